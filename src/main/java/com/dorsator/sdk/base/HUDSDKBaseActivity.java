/*
 * Abstract base activity that sets up the screen, tracks call state and runs the device upgrade,
 * authentication and navigation prompts for its subclasses. onCreate sets the status bar, inflates
 * the layout the subclass gives, registers a call-state receiver if permissions allow, then calls
 * initView and initData. Dialog helpers keep one instance per kind in fields, and the message
 * dialog is shared by several prompts. mBaseHandler runs the timed upgrade steps. The download,
 * prompts and upgrade start are linked through connected-device state and shared-store keys such
 * as "device_upgrade_file_path", "UPDATE_TIME" and "DEVICE_BACKSTAGE_UPGRADE".
 */
package com.dorsator.sdk.base;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.clj.fastble.data.BleDevice;
import pub.devrel.easypermissions.EasyPermissions;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.api.ApiReplyListener;
import com.dorsator.sdk.api.CommonRequest;
import com.dorsator.sdk.api.DownUpdateFileModelImpl;
import com.dorsator.sdk.api.ResultEntity;
import com.dorsator.sdk.bean.EventMsg;
import com.dorsator.sdk.bean.LocationMessage;
import com.dorsator.sdk.dialog.AuthenticationConfirmationDialog;
import com.dorsator.sdk.dialog.FileUploadProgressDialog;
import com.dorsator.sdk.dialog.HintDialog;
import com.dorsator.sdk.dialog.LoadingDialog;
import com.dorsator.sdk.dialog.OrdinaryMsgDialog;
import com.dorsator.sdk.map.HUDMainActivity;
import com.dorsator.sdk.map.MapLocation;
import com.dorsator.sdk.navi.NaviManager;
import com.dorsator.sdk.navi.NaviPath;
import com.dorsator.sdk.navi.NavigationActivity;
import com.dorsator.sdk.receiver.PhoneReceiver;
import com.dorsator.sdk.route.RoutePlan;
import com.dorsator.sdk.utils.ByteUtils;
import com.dorsator.sdk.utils.EventUtil;
import com.dorsator.sdk.utils.FileUtil;
import com.dorsator.sdk.utils.HUDLog;
import com.dorsator.sdk.utils.ToastUtil;
import com.dorsator.sdk.utils.statusbar.StatusBarUtil;
import com.orhanobut.logger.Logger;
import com.tamic.novate.util.NetworkUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply initLayoutId and initView. Clicks on views registered through viewOnClick
 * reach onClick(int), which subclasses may override.
 */
public abstract class HUDSDKBaseActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int PERMISSION_REQUEST = 101;

    /**
     * Set to the activity itself in onCreate and null before that, so helpers that use it must run
     * after creation.
     */
    public Context mContext;
    private String TAG = HUDSDKBaseActivity.class.getSimpleName();
    //是否后台升级
    public boolean backstageUpgrade = false;
    private HintDialog hintDialog = null;
    /**
     * Shared by the update, cancel-upgrade, restart and continue-navigation prompts. Each of them
     * returns without changing anything while another one is showing, and closeOrdinaryDialog
     * clears the field so the next prompt builds a fresh dialog.
     */
    private OrdinaryMsgDialog ordinaryMsgDialog = null;
    private FileUploadProgressDialog fileUploadProgressDialog = null;
    private AuthenticationConfirmationDialog authenticationConfirmationDialog = null;
    private LoadingDialog loadingDialog = null;
    //通话广播接收者
    private PhoneReceiver phoneReceiver;

    /**
     * Request code used by turnOnBluetooth; the result comes back through onActivityResult, which
     * subclasses can override.
     */
    public int REQUEST_CODE_BLUETOOTH_ON = 99; // 打开手机蓝牙
    public final int FLAG_DEVICE_DELAY_TRANSMISSION = 100;//升级文件延时传输
    public final int FLAG_VERSION_COMPARE = 101;//版本对比
    public final int FLAG_RESTART_DEVICE = 102;//重启设备
    public final int FLAG_GET_DEVICE_ID_RESPONSE = 103;//获取设备ID是否得到响应
    /**
     * Posted 5000 ms after the restart prompt appears so the prompt closes by itself. Either
     * prompt button removes it.
     */
    private final int FLAG_NEXT_TIME = 104;//延时关闭重启提示框
    private DownUpdateFileModelImpl downUpdateFileModel = null;
    /**
     * Built without an explicit Looper, so it runs on the thread that constructs the activity,
     * normally the main thread. It drives the version comparison after a download, the restart
     * prompt and the device-ID retries.
     */
    public Handler mBaseHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Asks the device for its update version only when every check passes: the
                    // file is downloaded, the device version is known, the link is connected, the
                    // labels match, the hardware versions differ, and a file path is stored.
                    // Example: labels 5 and 5 with versions 1.06 and 1.05 send the request; labels
                    // 5 and 7 send nothing.
                    case FLAG_VERSION_COMPARE: {
                        //判断版本
                        BleDevice bleDevice = HUDSDK.getBleClient().getCurrentConnectDevice();
                        if (bleDevice != null && bleDevice.isUpdateFileDown()) {// 判断车机文件是否下载完成
                            if (bleDevice.isGetDeviceVersion() && HUDSDK.getBleClient().isConnected()) {
                                if (bleDevice.getServiceLabel() == bleDevice.getDeviceLabel()) {
                                    // Both values are doubles compared exactly. A file version
                                    // parsed from "1.06" equals a device version of 1.06 produced
                                    // the same way, so no request is made.
                                    if (bleDevice.getServiceHardwareVersion() != bleDevice.getHardwareVersion()) {
                                        String file_path = HUDSDK.getShared().getString("device_upgrade_file_path", "");
                                        if (!TextUtils.isEmpty(file_path)) {
                                            HUDSDK.getBleClient().getDeviceUpdateVersion();
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // Closes the progress dialog before showing the restart prompt on the app's
                    // current activity, then schedules FLAG_NEXT_TIME so an unanswered prompt
                    // closes after 5 seconds.
                    case FLAG_RESTART_DEVICE:
                        closeUpgradeDialog();
                        showRestartDeviceDialog(HUDSDK.getApp_activity(), mBaseHandler, FLAG_NEXT_TIME);
                        mBaseHandler.sendEmptyMessageDelayed(FLAG_NEXT_TIME, 5000);

                        break;
                    // Each missed reply adds one to the shared static counter. Starting from 0,
                    // the first two misses resend getDeviceID. The third sets "DEVICE_ID_STATE" to
                    // 1 and checks the device with state 1 instead, and that value is later sent
                    // by updateDeviceFileType.
                    case FLAG_GET_DEVICE_ID_RESPONSE:
                        HUDMainActivity.idTimeNumber += 1;
                        if (HUDMainActivity.idTimeNumber >= 3) {
                            HUDSDK.getShared().putInt("DEVICE_ID_STATE", 1);
                            checkDevice(1);
                        } else {
                            HUDSDK.getBleClient().getDeviceID();
                        }
                        break;
                    case FLAG_NEXT_TIME:
                        closeOrdinaryDialog();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false means the message is not marked as consumed, so the Handler's own
            // handleMessage still runs afterwards.
            return false;
        }
    });
    //是否在后台
    private boolean isbackground = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // The order matters. The layout must be set before initView looks up views, and initData
        // runs last so it can rely on the views being ready.
        super.onCreate(savedInstanceState);
        mContext = this;
        setStatusBar();
        setContentView(initLayoutId());
        registerPhoneReceiver();
        initView();
        initData();
    }

    /**
     * On API 23 and above, the status bar uses dark icons and content is laid out behind it. On
     * API 21–22 it is made transparent with a stable fullscreen layout. Older versions are left
     * unchanged.
     */
    private void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * @method 设置状态栏颜色
     */
    public void setStatusBarColor(@ColorRes int resId) {
        // Turns the color resource id into a color value before passing it to StatusBarUtil.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, resId), 0);
    }

    //设置点击
    public void viewOnClick(@IdRes int id) {
        // An id that is not in the current layout is ignored without error.
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    //启动一个activity，没有任何参数
    public void startActivity(Class<?> clz) {
        startActivity(new Intent(this, clz));
    }

    //启动一个activity，带一个requestCode
    public void startActivity(Class<?> clz, int requestCode) {
        startActivityForResult(new Intent(this, clz), requestCode);
    }

    //启动一个activity，带一个Bundle参数
    public void startActivity(Class<?> clz, Bundle data) {
        // The Bundle is stored under the "data" extra key, which is the key getData reads back.
        Intent intent = new Intent(this, clz);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    //启动一个activity，带一个requestCode，Bundle参数
    public void startActivity(Class<?> clz, int requestCode, Bundle data) {
        Intent intent = new Intent(this, clz);
        intent.putExtra("data", data);
        startActivityForResult(intent, requestCode);
    }

    //    获取跳转过来的数据
    public Bundle getData() {
        // Returns null when the activity was started without a Bundle under "data".
        return getIntent().getBundleExtra("data");
    }

    public abstract void initView();

    public abstract int initLayoutId();


    @Override
    public void onClick(View v) {
        // Passes only the view id on, so subclasses can handle clicks with a switch on ids.
        onClick(v.getId());
    }

    //    空的默认实现，按需实现点击事件
    public void onClick(int id) {

    }

    public void initData() {

    }

    public void showMsg(int code, String msg) {

        // The code argument is not used; only the text is shown, as a short toast.
        ToastUtil.showShortToast(this, msg);
    }

    /**
     * 显示loading弹窗
     */
    public void showLoading(String msg) {
        // Creates the loading dialog once and reuses it with new text. closeLoadingDialog
        // dismisses it but keeps the instance.
        if (loadingDialog != null) {
            loadingDialog.setMsg(msg);
            loadingDialog.show();
        } else {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMsg(msg);
            loadingDialog.show();
        }
    }

    public void closeLoadingDialog() {

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    public void showAuthenticationConfirmation(Activity activity, String hintText, String errorCode) {
        // Builds a new dialog on every call and keeps it in the field, so
        // closeAuthenticationConfirmationDialog can dismiss the latest one.
        authenticationConfirmationDialog = new AuthenticationConfirmationDialog(activity);
        authenticationConfirmationDialog.setErrorCode(errorCode);
        authenticationConfirmationDialog.setHintText(hintText);
        if (!authenticationConfirmationDialog.isShowing()) {
            authenticationConfirmationDialog.show();
        }
    }

    public void closeAuthenticationConfirmationDialog() {

        if (authenticationConfirmationDialog != null) {
            if (authenticationConfirmationDialog.isShowing()) {
                authenticationConfirmationDialog.dismiss();
            }
        }
        // Clearing the field makes the next call start from a new dialog.
        if (authenticationConfirmationDialog != null) {
            authenticationConfirmationDialog = null;
        }
    }

    /**
     * @method 显示更新信息dialog
     */
    public void showUpdateHintDialog(Activity activity, int[] serverVersion, String path) {
        Logger.d("--------------提示更新信息-------------");
        // Returns without prompting if the user chose "later" within the last 7 days (604,800,000
        // ms). Example: cancelling at time T and calling again at T plus 3 days shows nothing. A
        // stored value of 0 never blocks the prompt.
        long updateTime = HUDSDK.getShared().getLong("UPDATE_TIME", 0);
        if ((System.currentTimeMillis() - updateTime) < 7 * 24 * 60 * 60 * 1000L) {
            return;
        }
        if (ordinaryMsgDialog == null) {
            ordinaryMsgDialog = new OrdinaryMsgDialog(activity);
        }
        // Does nothing if another prompt is already using the shared dialog.
        if (!ordinaryMsgDialog.isShowing()) {
            ordinaryMsgDialog.setStrOk(getString(R.string.confirm)).setStrCancel(getString(R.string.cancel))
                    .setStrContent(getString(R.string.the_device_software_has_a_version_that_can_be_updated))
                    .setStrTitle(getString(R.string.notifyTitle))
                    .setOnActionClickListener(new OrdinaryMsgDialog.OnActionClickListener() {
                        @Override
                        public void doAction() {
                            if (HUDSDK.getBleClient() != null) {
                                // Reads serverVersion[0] and serverVersion[1], so the array needs
                                // at least two elements.
                                HUDLog.e(TAG, "VERSION==" + serverVersion[0] + "." + serverVersion[1]);
                                HUDLog.e(TAG, "=====开始升级=======");
                                //将上一次的点击再说时间置为0
                                HUDSDK.getShared().putLong("UPDATE_TIME", 0);
                                HUDSDK.getShared().putBoolean("DEVICE_BACKSTAGE_UPGRADE", false);
                                HUDSDK.getBleClient().setCancelUpdate(false);
                                HUDSDK.getBleClient().startDeviceUpdate(path, serverVersion, 0);
                            }
                            closeOrdinaryDialog();
                        }
                    }).setOnCancelClickListener(new OrdinaryMsgDialog.OnCancelClickListener() {
                @Override
                public void cancel() {
                    // Records the current time, which starts the 7-day wait checked at the top of
                    // this method.
                    HUDSDK.getShared().putLong("UPDATE_TIME", System.currentTimeMillis());
                    closeOrdinaryDialog();
                }
            }).show();
        }
    }

    public void closeOrdinaryDialog() {
        // Dismisses the dialog if it is showing, then drops the reference so later prompts rebuild
        // it with their own text and listeners.
        if (ordinaryMsgDialog != null) {
            if (ordinaryMsgDialog.isShowing()) {
                ordinaryMsgDialog.dismiss();
            }
        }
        if (ordinaryMsgDialog != null) {
            ordinaryMsgDialog = null;
        }
    }

    /**
     * @method 显示取消升级提示
     */
    private void showCancelUpgrade(Activity activity) {
        // Confirmation step shown when the user cancels from the progress dialog. Confirming sets
        // the device progress to -1, cancels the upgrade, posts "DEVICE_CANCEL_UPGRADE" and closes
        // the progress dialog.
        if (ordinaryMsgDialog == null) {
            ordinaryMsgDialog = new OrdinaryMsgDialog(activity);
        }
        if (!ordinaryMsgDialog.isShowing()) {
            ordinaryMsgDialog.setStrOk(getString(R.string.confirm)).setStrCancel(getString(R.string.cancel))
                    .setStrContent(getString(R.string.confirm_the_exit_cancel_upgrade))
                    .setStrTitle(getString(R.string.notifyTitle))
                    .setOnActionClickListener(new OrdinaryMsgDialog.OnActionClickListener() {
                        @Override
                        public void doAction() {
                            if (HUDSDK.getBleClient() != null) {
                                BleDevice bleDevice = HUDSDK.getBleClient().getCurrentConnectDevice();
                                if (bleDevice != null) {
                                    bleDevice.setUpdateProgress(-1);
                                }
                                HUDSDK.getBleClient().cancelDeviceUpgrade();
                                EventUtil.post(new EventMsg<String>("DEVICE_CANCEL_UPGRADE", "取消升级"));
                                closeUpgradeDialog();
                            }
                        }
                    }).setOnCancelClickListener(new OrdinaryMsgDialog.OnCancelClickListener() {
                @Override
                public void cancel() {
                    closeOrdinaryDialog();
                }
            }).show();

        }
    }

    /**
     * @method 显示升级对话框
     */
    public void showUpgradeDialog(Activity activity, double progress) {
        // Called repeatedly with new progress values. It returns early if the user chose
        // background upgrade, even from another activity since the flag is read from the store, or
        // if this activity is paused.
        backstageUpgrade = HUDSDK.getShared().getBoolean("DEVICE_BACKSTAGE_UPGRADE", false);
        if (backstageUpgrade) {
            return;
        }
        if (isbackground) {
            return;
        }
        // The dialog is created once and cannot be dismissed with back. Later calls only update
        // the title and progress.
        if (fileUploadProgressDialog == null) {
            fileUploadProgressDialog = new FileUploadProgressDialog(activity);
            fileUploadProgressDialog.setCancelable(false);
        }
        fileUploadProgressDialog.setStrTitle(getString(R.string.upgrades));
        fileUploadProgressDialog.setCurrentProgress(progress);
        // Listeners are attached only when the dialog is first shown, so updates made while it is
        // already showing just move the progress.
        if (!fileUploadProgressDialog.isShowing()) {
            HUDLog.e(TAG, "=========show up progress==========");
            fileUploadProgressDialog.setCurrentProgress(progress)
                    .setCancelUploadFileListener(new FileUploadProgressDialog.CancelUploadFileListener() {
                        @Override
                        public void onCancel() {
                            showCancelUpgrade(HUDSDK.getApp_activity());
                        }

                        @Override
                        public void onBackstageUpgrade() {
                            // Storing the flag keeps progress hidden on later calls until an
                            // upgrade is restarted from the update prompt or the restart prompt,
                            // which both set it back to false.
                            HUDSDK.getShared().putBoolean("DEVICE_BACKSTAGE_UPGRADE", true);
                            backstageUpgrade = true;
                            fileUploadProgressDialog.dismiss();
                            fileUploadProgressDialog = null;
                        }
                    }).show();
        }

    }

    public void closeUpgradeDialog() {
        // Safe to call when no dialog exists. The field is cleared either way, so the next
        // progress update builds a new dialog.
        if (fileUploadProgressDialog != null) {
            fileUploadProgressDialog.dismiss();
        }
        fileUploadProgressDialog = null;
    }

    /**
     * @method 显示重启设备对话框
     */
    public void showRestartDeviceDialog(Activity activity, Handler handler, final int flag) {

        // A verification value of 1 shows the restart texts; any other value shows the
        // verification-failure texts. The value is stored as the dialog tag for the confirm button
        // to read.
        if (ordinaryMsgDialog == null) {
            ordinaryMsgDialog = new OrdinaryMsgDialog(activity);
        }
        if (!ordinaryMsgDialog.isShowing()) {
            BleDevice bleDevice = HUDSDK.getBleClient().getCurrentConnectDevice();
            // With no connected device the prompt is not shown. The auto-close message the caller
            // scheduled still fires later and simply clears the field.
            if (bleDevice == null) {
                return;
            }
            ordinaryMsgDialog.setTag(bleDevice.getVerificationValue());

            ordinaryMsgDialog.setStrOk(bleDevice.getVerificationValue() == 1 ? getString(R.string.reboot_immediately) : getString(R.string.restart))
                    .setStrCancel(bleDevice.getVerificationValue() == 1 ? getString(R.string.take_effect_next_time) : getString(R.string.next_time))
                    .setStrContent(bleDevice.getVerificationValue() == 1 ? getString(R.string.restart_device_hints) : getString(R.string.verification_failure_hints))
                    .setStrTitle(getString(R.string.notifyTitle))
                    .setOnCancelClickListener(new OrdinaryMsgDialog.OnCancelClickListener() {
                        @Override
                        public void cancel() {
                            if (null != handler) {
                                // Removes the pending auto-close message for this flag so it
                                // cannot fire after the user has already answered.
                                handler.removeMessages(flag);
                            }

                        }
                    })
                    .setOnActionClickListener(new OrdinaryMsgDialog.OnActionClickListener() {
                        @Override
                        public void doAction() {
                            if (null != handler) {
                                handler.removeMessages(flag);
                            }

                            // A tag of 0 restarts the upgrade using the stored file path and the
                            // version set by downControllerFile. Any other tag, including -1,
                            // closes the progress dialog, resets the device and shows a loading
                            // dialog until the device returns.
                            if (ordinaryMsgDialog.getTag() == 0) {
                                //版本校验失败后重新升级
                                HUDSDK.getShared().putBoolean("DEVICE_BACKSTAGE_UPGRADE", false);
                                bleDevice.setVerificationValue(-1);
                                HUDSDK.getBleClient().setCancelUpdate(false);
                                String file_path = HUDSDK.getShared().getString("device_upgrade_file_path", "");
                                HUDSDK.getBleClient().startDeviceUpdate(file_path, HUDMainActivity.oldServerVersion, 0);
                            } else {
                                closeUpgradeDialog();
                                HUDSDK.getBleClient().resetDevice();
                                showLoading(getString(R.string.reboot_of_equipment));
                            }
                            closeOrdinaryDialog();
                        }
                    }).show();
        }
    }

    //注册通话广播
    private void registerPhoneReceiver() {
        //检查电话权限
        if (null == phoneReceiver && EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE,
                Manifest.permission.PROCESS_OUTGOING_CALLS)) {
            //创建IntentFilter对象
            IntentFilter filter = new IntentFilter();
            filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            phoneReceiver = new PhoneReceiver(new PhoneReceiver.OnPhoneListener() {
                @Override
                public void onPhoneResume(String phone) {
                    HUDLog.e(TAG, "phone======" + phone);
                    // A call event sends the number with false; going idle sends true and an empty
                    // number.
                    HUDSDK.getBleClient().haveCall(false, phone);

                }

                @Override
                public void onPhoneIdle() {
                    HUDSDK.getBleClient().haveCall(true, "");

                }
            });
            //注册广播接收者
            registerReceiver(phoneReceiver, filter);
        }
    }

    /**
     * Reuses one hint dialog and dismisses it after 1500 ms (2 × 750). The instance is kept for
     * the next call.
     */
    public void showHintDialog(String hintText) {
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
        }
        hintDialog.setHintText(hintText);
        if (!hintDialog.isShowing()) {
            hintDialog.show();
        }
        // A Handler with no arguments uses the calling thread's Looper, so this must be called
        // from a thread that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hintDialog != null) {
                    if (hintDialog.isShowing()) {
                        hintDialog.dismiss();
                    }
                }

            }
        }, 2 * 750l);
    }

    /**
     * closeTime is in milliseconds. After it passes, the dialog is dismissed and the field
     * cleared. A timer left from an earlier call still fires: a 1500 ms hint shown at t=0,
     * followed by another at t=1000, closes the second one at t=1500.
     */
    public void showHintDialog(String hintText, int closeTime) {
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
        }
        hintDialog.setHintText(hintText);
        if (!hintDialog.isShowing()) {
            hintDialog.show();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (hintDialog != null) {
                        if (hintDialog.isShowing()) {
                            hintDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hintDialog = null;

            }
        }, closeTime);
    }

    /**
     * Always dismisses any previous hint and builds a new one on the given activity, so the hint
     * appears on that activity's window. It is dismissed and cleared after 1500 ms.
     */
    public void showHintDialog(Activity activity, String hintText) {
        try {
            if (hintDialog != null) {
                hintDialog.dismiss();
            }
            hintDialog = new HintDialog(activity);
            hintDialog.setHintText(hintText);
            hintDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (hintDialog != null) {
                        if (hintDialog.isShowing()) {
                            hintDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (hintDialog != null) {
                    hintDialog = null;
                }
            }
        }, 2 * 750l);
    }

    /**
     * @method 继续导航
     */
    public void showContinueNavigation(Context mContext) {
        // Returns without prompting when there is no saved common address at index 3.
        if (HUDSDK.getCommonAddress(3) == null) {
            return;
        }
        if (ordinaryMsgDialog == null) {
            ordinaryMsgDialog = new OrdinaryMsgDialog(this);
        }
        if (!ordinaryMsgDialog.isShowing()) {
            ordinaryMsgDialog.setStrOk(getString(R.string.confirm)).setStrCancel(getString(R.string.cancel))
                    .setStrContent(String.format(getString(R.string.destination_deails), HUDSDK.getCommonAddress(3).getName()))
                    .setStrTitle(getString(R.string.do_you_want_to_continue_with_last_navigation))
                    .setOnCancelClickListener(new OrdinaryMsgDialog.OnCancelClickListener() {
                        @Override
                        public void cancel() {
                            // Declining still closes the dialog and sets "NAVIGATION_STATE" to
                            // true.
                            closeOrdinaryDialog();
                            HUDSDK.getShared().putBoolean("NAVIGATION_STATE", true);
                        }
                    }).setOnActionClickListener(new OrdinaryMsgDialog.OnActionClickListener() {
                @Override
                public void doAction() {
                    // Needs a current location, which getMyLocation stores. The dialog closes as
                    // soon as the route request is sent, before any result arrives, and a failed
                    // route calculation does nothing.
                    if (HUDSDK.getLocation() != null) {
                        NaviManager.getIntance().calculateDriveRoute(new LatLng(HUDSDK.getLocation().getLatLng().latitude, HUDSDK.getLocation().getLatLng().longitude), HUDSDK.getCommonAddress(3).getLatLng(), new RoutePlan() {
                            @Override
                            public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
                                List<NaviPath> mNaviPaths = NaviManager.returnRoutePlan(aMapCalcRouteResult);
                                if (mNaviPaths != null && mNaviPaths.size() > 0) {
                                    AMapNavi instance = NaviManager.getIntance().getAMapNavi();
                                    // Picks the first route returned, then opens navigation with
                                    // the end point, start point and navi=1 in the "data" Bundle.
                                    int pathId = mNaviPaths.get(0).getId();//取第一条路线的方案id
                                    instance.selectRouteId(pathId);

                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("end", HUDSDK.getCommonAddress(3));
                                    bundle.putParcelable("start", HUDSDK.getLocation());
                                    bundle.putInt("navi", 1);
                                    startActivity(NavigationActivity.class, bundle);
                                }
                            }

                            @Override
                            public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

                            }
                        });
                    } else {
                        // Uses the context passed in, which hides the field of the same name.
                        ToastUtil.showShortToast(mContext, "定位失败，无法发起导航");
                    }
                    closeOrdinaryDialog();
                }
            }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //取消广播的注册
    private void unRegisterPhoneReceiver() {
        if (phoneReceiver != null) {
            // Unregisters only if a receiver was registered in onCreate. The field is not cleared
            // afterwards.
            unregisterReceiver(phoneReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterPhoneReceiver();
    }

    /**
     * @method 开启蓝牙
     */
    public void turnOnBluetooth() {
        // Opens the system prompt to turn Bluetooth on. The result arrives in onActivityResult
        // with REQUEST_CODE_BLUETOOTH_ON (99).
        Intent turnOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(turnOn, REQUEST_CODE_BLUETOOTH_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isbackground = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isbackground = true;

    }

    /**
     * @method 鉴权设备状态校验
     */
    public void checkDevice(int state) {
        // Checks nothing with the server unless a device is connected, a device id is stored for
        // its address, and the network is available.
        if (!HUDSDK.getBleClient().isConnected()) {
            return;
        }
        String deviceId = HUDSDK.getShared().getDeviceId(HUDSDK.getBleClient().getDeviceAddress());
        if (deviceId == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            return;
        }
        //按应用类型选择编号，其他类型默认为1002
        String appCode = "1002";
        // Chooses the app code from the app type: "APP_TYPE_HUD" gives "1000", "APP_TYPE_ONE"
        // gives "1003", and anything else gives "1002".
        if (HUDSDK.APP_TYPE.equals("APP_TYPE_HUD")) {
            appCode = "1000";
        } else if (HUDSDK.APP_TYPE.equals("APP_TYPE_ONE")) {
            appCode = "1003";
        }
        CommonRequest.checkIsValid(HUDSDKBaseActivity.this, deviceId, state, appCode, new ApiReplyListener.OnCheckDeviceVersion() {
            @Override
            public void checkSucceed(boolean isVersion) {
                // When the check passes, it asks the device for app data, version and parameters
                // in that order, and records that the device is authenticated. The isVersion
                // argument is not read.
                HUDSDK.getBleClient().getAppData();
                HUDSDK.getBleClient().getDeviceVersion();
                HUDSDK.getBleClient().getDeviceParameters();
                HUDSDK.getShared().putBoolean("device_authentication_state", true);
            }

            @Override
            public void checkError(String error) {

            }

            @Override
            public void checkFail(ResultEntity error) {
                // The server's error text and code are posted as "SHOW_ALL_VIEW_DIALOG" so a
                // listening screen can guide the user to register the device. checkError is
                // ignored.
                Map<String, String> map = new HashMap<String, String>();
                map.put("dialog_show_hint", error.getErrorMsg());
                map.put("dialog_show_code", error.getErrorCode());
                //检测设备是否在服务器注册，引导用户注册
                EventUtil.post(new EventMsg<Map<String, String>>("SHOW_ALL_VIEW_DIALOG", map));
            }
        });

    }

    /**
     * @method 下载控制器文件
     */
    public void downControllerFile(String url, boolean isVersion) {

        HUDLog.e(TAG, "===========下载升级文件=============");
        // Files go to <external files dir>/HUD/updateFile/, and the directory is created if
        // needed.
        StringBuilder builder = new StringBuilder();
        builder.append(getExternalFilesDir(null).getAbsolutePath());
        builder.append("/");
        builder.append("HUD");
        builder.append("/");
        builder.append("updateFile");
        builder.append("/");
        FileUtil.createOrExistsDir(builder.toString());
        File file = new File(builder.toString());
        File[] files = file.listFiles();
        // Deletes every file whose name differs from the last segment of the URL. Example: for
        // ".../fw_1.06.bin", only an existing "fw_1.06.bin" is kept.
        if (files != null && files.length > 0) {
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            for (File file1 : files) {
                if (!file1.getName().equals(fileName)) {
                    file1.delete();
                }
            }
        }
        if (downUpdateFileModel == null) {
            downUpdateFileModel = new DownUpdateFileModelImpl();
        }
        downUpdateFileModel.downUpdateFile(this, url, builder.toString(), new DownUpdateFileModelImpl.UpdateDownListener() {
            @Override
            public void responseResult(final File file) {
                HUDLog.e(TAG, "=======下载完成=========");
                // The path is saved before the device check below, so it is stored even when no
                // device is connected.
                HUDSDK.getShared().putString("device_upgrade_file_path", file.getAbsolutePath());

                HashMap<String, Object> verMap = ByteUtils.getVersionFromFile(file);
                BleDevice bleDevice = HUDSDK.getBleClient().getCurrentConnectDevice();
                if (bleDevice == null) {
                    return;
                }
                bleDevice.setUpdateFileDown(true);
                if (verMap != null) {
                    // Assumes the version string contains a dot and that the label is stored as an
                    // Integer in the map.
                    bleDevice.setServiceHardwareVersion(Double.parseDouble((String) verMap.get("device_service_version")));
                    bleDevice.setServiceLabel((int) verMap.get("device_service_label"));
                    // The version the update announces to the device ("1.06" -> 1, 6).
                    String[] version = ((String) verMap.get("device_service_version")).split("\\.");
                    HUDMainActivity.oldServerVersion[0] = Integer.parseInt(version[0]);
                    HUDMainActivity.oldServerVersion[1] = Integer.parseInt(version[1]);
                } else {
                    // A file without readable version data stores -1 for both the version and the
                    // label. The compare step then makes no request unless the device label is
                    // also -1.
                    bleDevice.setServiceHardwareVersion(-1.0);
                    bleDevice.setServiceLabel(-1);
                }

                // true continues straight to the version comparison; false only announces that the
                // server version was fetched.
                if (isVersion) {
                    mBaseHandler.sendEmptyMessage(FLAG_VERSION_COMPARE);
                } else {
                    EventUtil.post(new EventMsg<String>("EVENTBUS_GET_SERVER_VERSION", "获取成功"));
                }
            }

            @Override
            public void downFaile() {
                BleDevice bleDevice = HUDSDK.getBleClient().getCurrentConnectDevice();
                if (bleDevice == null) {
                    return;
                }
                // Clearing the flag makes the FLAG_VERSION_COMPARE step skip the update request.
                bleDevice.setUpdateFileDown(false);
            }

            @Override
            public void downProgress(int progress) {

            }
        });

    }

    /**
     * @method 获取定位信息
     */

    public void getMyLocation() {
        // Every location update replaces the stored location with a new message holding the
        // coordinates, city, area name and city code. showContinueNavigation reads this stored
        // location. Errors are ignored.
        MapLocation.startLocation(new MapLocation.OnLocationListener() {
            @Override
            public void onLocationChange(AMapLocation location) {
                LocationMessage locationMessage = new LocationMessage();
                locationMessage.setLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
                locationMessage.setCity(location.getCity());
                locationMessage.setName(location.getAoiName());
                locationMessage.setCityCode(location.getCityCode());
                HUDSDK.setLocation(locationMessage);
            }

            @Override
            public void onLocationError() {

            }
        });
    }

    /**
     * @method 根据车机ID获取设备名称
     */
    public void findDeviceNameById() {
        BleDevice bleDevice = HUDSDK.getBleClient().getCurrentConnectDevice();
        if (bleDevice == null) {
            return;
        }

        // Looks up the name by the device label. On success it renames the connected device object
        // and posts "FLAG_GET_DEVICE_NAME"; failures are ignored.
        CommonRequest.findDeviceNameById(HUDSDKBaseActivity.this, bleDevice.getDeviceLabel(), new ApiReplyListener.onFindDeviceNameById() {
            @Override
            public void checkSucceed(String name) {
                //设置车机名
                bleDevice.setDeviceName(name);
                EventUtil.post(new EventMsg<String>("FLAG_GET_DEVICE_NAME", "获取到设备名称"));

            }

            @Override
            public void checkError(String error) {

            }

            @Override
            public void checkFail(ResultEntity response) {

            }
        });

    }

    /**
     * @method 更新安装文件类型 应用当前文件状态
     */
    public void updateDeviceFileType() {
        // Uses the same connection and stored-id checks as checkDevice, without the network check.
        // It sends "DEVICE_ID_STATE" (set to 1 after three missed ID replies), the device id and
        // the label. All responses are ignored.
        if (!HUDSDK.getBleClient().isConnected()) {
            return;
        }
        String deviceId = HUDSDK.getShared().getDeviceId(HUDSDK.getBleClient().getDeviceAddress());
        if (deviceId == null) {
            return;
        }
        BleDevice bleDevice = HUDSDK.getBleClient().getCurrentConnectDevice();
        if (bleDevice == null) {
            return;
        }
        CommonRequest.updateDeviceFileType(this, HUDSDK.getShared().getInt("DEVICE_ID_STATE"), deviceId, bleDevice.getDeviceLabel(), new ApiReplyListener.onFindDeviceNameById() {
            @Override
            public void checkSucceed(String name) {

            }

            @Override
            public void checkError(String error) {

            }

            @Override
            public void checkFail(ResultEntity response) {

            }
        });

    }
}
