/*
 * Runs the route planning screen. It shows start and end labels and replaces the history fragment
 * with a route plan fragment once both endpoints are known. Picks from the location chooser come
 * back through onActivityResult. When the launch bundle sets FLAG_SDK_INTO, the screen also drives
 * the HUD Bluetooth device through EventBus messages handled in onEvent: scanning, connecting,
 * authentication, version checks and upgrade progress. EventBus registration happens in initData
 * and is undone in onDestroy, which in SDK mode also tears down the SDK.
 */
package com.dorsator.sdk.route;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.clj.fastble.data.BleDevice;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.dorsator.sdk.Config;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.api.ApiReplyListener;
import com.dorsator.sdk.api.CommonRequest;
import com.dorsator.sdk.base.HUDSDKBaseActivity;
import com.dorsator.sdk.bean.EventMsg;
import com.dorsator.sdk.bean.LocationMessage;
import com.dorsator.sdk.entity.VersionBean;
import com.dorsator.sdk.map.HUDMainActivity;
import com.dorsator.sdk.navi.NaviManager;
import com.dorsator.sdk.utils.EventUtil;
import com.dorsator.sdk.utils.StringUtils;
import com.dorsator.sdk.utils.tts.TTSController;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * 路径规划
 * 路径图-导航-抬头显示菜单
 */

public class RoutePlanActivity extends HUDSDKBaseActivity {
    private String TAG=RoutePlanActivity.class.getSimpleName();

    private TextView startName;
    private TextView endName;
    /**
     * Null until the current fix, a bundle extra or a chooser result supplies it; both endpoints
     * must be non-null before a route fragment is built from a chooser result.
     */
    private LocationMessage mStartLocation;
    private LocationMessage mEndLocation;
    /**
     * Read from the launch bundle. It gates every onEvent branch, the scan posted on each resume,
     * and the SDK teardown in onDestroy.
     */
    private boolean isSdkInto=false;

    @Override
    public int initLayoutId() {
        return R.layout.hud_route_plan_layout;
    }

    @Override
    public void initView() {
        viewOnClick(R.id.hud_routeReturn);
        startName=findViewById(R.id.hud_startLocation);
        endName=findViewById(R.id.hud_endLocation);

        // The history fragment is the initial content; initData replaces it when a launch bundle
        // is present. Later code reads the last attached fragment, so one is expected to be there.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.hud_fragment,new RouteHistoryFragment())
                .commitAllowingStateLoss();

        viewOnClick(R.id.hud_chooseStartLocation);
        viewOnClick(R.id.hud_chooseEndLocation);
    }

    @Override
    public void initData() {

        // Must stay paired with the unregister in onDestroy, otherwise onEvent keeps receiving
        // messages for a destroyed screen.
        EventUtil.register(this);

        setStatusBarColor(R.color.hud_route_plan_title_color);
        // The current fix is only the default start; a START_LOCATION extra below overrides both
        // the value and the label.
        if (HUDSDK.getLocation()!=null){
            mStartLocation = HUDSDK.getLocation();
            startName.setText(R.string.hud_my_location);
        }

        Bundle bundle=getData();
        if (bundle!=null){

            if (bundle.containsKey("START_LOCATION")) {
                mStartLocation=bundle.getParcelable("START_LOCATION");
                startName.setText(mStartLocation.getName());
            }

            // END_LOCATION is read without a containsKey check, and its name is used at the end of
            // this block, so any launch bundle has to carry it.
            mEndLocation=bundle.getParcelable("END_LOCATION");
            isSdkInto = bundle.getBoolean("FLAG_SDK_INTO", false);
            if (isSdkInto) {
                getMyLocation();
            }
            RoutePlanFragment routePlanFragment=new RoutePlanFragment();
            Bundle bundleFragment=new Bundle();
            // The start may still be null here if neither HUDSDK nor the bundle supplied one; the
            // fragment receives whatever is set.
            bundleFragment.putParcelable("start",mStartLocation);
            bundleFragment.putParcelable("end",mEndLocation);
            routePlanFragment.setArguments(bundleFragment);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.hud_fragment,routePlanFragment)
                    .commitAllowingStateLoss();
            endName.setText(mEndLocation.getName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isSdkInto) {
            // In SDK mode each return to this screen posts a scan event, which onEvent turns into
            // a BLE search, so scanning restarts after leaving and coming back.
            EventUtil.post(new EventMsg<>("device_scanning", "扫描"));
        }
    }

    @Override
    public void onClick(int resId) {
        if (resId==R.id.hud_chooseStartLocation){
            //选择起点
            Bundle bundle=new Bundle();
            // The chooser is asked for a start (2); onActivityResult uses the same code, 2 for
            // start and 3 for end, to decide which endpoint to set.
            bundle.putInt("LOCATION",2);
            startActivity(HUDChooseLocationActivity.class,Config.REQUEST_LOCATION,bundle);
        } else if (resId==R.id.hud_chooseEndLocation){
            //选择终点
            Bundle bundle=new Bundle();
            bundle.putInt("LOCATION",3);
            startActivity(HUDChooseLocationActivity.class,Config.REQUEST_LOCATION,bundle);
        } else if (resId==R.id.hud_routeReturn){
            //返回
            finish();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventUtil.unregister(this);

        // Clears the navigation listener regardless of mode, before the SDK-only teardown below.
        NaviManager.removeListener();

        if (isSdkInto) {
            HUDSDK.destroyHudSDk();

        }
    }

    /**
     * Returns the displayed text, which may be the "my location" string, a name, an address
     * description or empty, not necessarily mStartLocation's name.
     */
    public String getStartName(){
        return startName.getText().toString();
    }

    /**
     * Changes only the two labels; mStartLocation and mEndLocation keep their values.
     */
    public void setStartAndEnd(String startLocation,String endLocation){
        startName.setText(startLocation);
        endName.setText(endLocation);
    }

    /**
     * Changes only the field; endName keeps its old text until something else sets it.
     */
    public void setEndLocation(LocationMessage locationMessage){
        mEndLocation=locationMessage;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from request 100 closes this screen as well; any other result leaves it
        // open.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }else if (requestCode==Config.REQUEST_LOCATION){
            if (resultCode == Activity.RESULT_OK && data!=null){

                // A result without KEY_LOCATION defaults to 3 and is treated as the end point.
                int keyLocation=data.getIntExtra("KEY_LOCATION",3);
                LocationMessage locationMessage=data.getParcelableExtra("LOCATION");
                if (keyLocation==2){
                    //设置起点
                    mStartLocation=locationMessage;
                    // Label fallback order is name, then address description, then empty. For
                    // example, a point with no name but an address shows the address.
                    if (StringUtils.isNonNull(locationMessage.getName())){
                        startName.setText(locationMessage.getName());
                    }else if (StringUtils.isNonNull(locationMessage.getAddressDesc())){
                        startName.setText(locationMessage.getAddressDesc());
                    }else {
                        startName.setText("");
                    }
                }else if (keyLocation==3){
                    //设置终点
                    mEndLocation=locationMessage;
                    if (StringUtils.isNonNull(locationMessage.getName())){
                        endName.setText(locationMessage.getName());
                    }else if (StringUtils.isNonNull(locationMessage.getAddressDesc())){
                        endName.setText(locationMessage.getAddressDesc());
                    }else {
                        endName.setText("");
                    }
                }

                // Picking one endpoint while the other is still null updates only the label and
                // keeps the current fragment.
                if (mStartLocation!=null && mEndLocation!=null){
                    FragmentManager fragmentManager=getSupportFragmentManager();
                    List<Fragment> fragmentList=fragmentManager.getFragments();
                    // If the last attached fragment is already a route plan, the new one gets its
                    // paths through setPaths. Otherwise it gets them through "start"/"end"
                    // arguments, as in initData. Either way a fresh fragment replaces the
                    // container.
                    if (fragmentList.get(fragmentList.size()-1) instanceof RoutePlanFragment){
                        RoutePlanFragment routePlanFragment=new RoutePlanFragment();
                        routePlanFragment.setPaths(mStartLocation,mEndLocation);
                        fragmentManager
                                .beginTransaction()
                                .replace(R.id.hud_fragment,routePlanFragment)
                                .commitAllowingStateLoss();

                    }else {
                        RoutePlanFragment routePlanFragment=new RoutePlanFragment();
                        Bundle bundleFragment=new Bundle();
                        bundleFragment.putParcelable("start",mStartLocation);
                        bundleFragment.putParcelable("end",mEndLocation);
                        routePlanFragment.setArguments(bundleFragment);
                        fragmentManager
                                .beginTransaction()
                                .replace(R.id.hud_fragment,routePlanFragment)
                                .commitAllowingStateLoss();

                    }
                }
            }
        }
    }


    /**
     * Delivered on the main thread, so dialogs and handler messages below are issued from it.
     * Outside SDK mode every message is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg msg) {
        if (!isSdkInto) {
            return;
        }

        if (msg == null) {
            return;
        }

        if (TextUtils.isEmpty(msg.msgType)) {
            return;
        }
        // Dispatch is by exact msgType string; unknown types fall through without effect.
        String type = msg.msgType;
        if (TextUtils.equals(type, "device_scanning")) {
            //扫描
            HUDSDK.getBleClient().searchBLE(null);
        }else
        if (TextUtils.equals(type, "connect_device")) {
            //连接
            HUDSDK.getBleClient().stopSearchBle(false);
            // For connect_device the content must be a BleDevice; scanning is stopped before
            // connecting by its MAC.
            BleDevice bleDevice = (BleDevice) msg.msgContent;
            HUDSDK.getBleClient().connectDevice(bleDevice.getMac(), null, false);
        } else if (TextUtils.equals(type, "device_disconnected")) {
            //连接的设备 断开
            String text = HUDSDK.getShared().getBoolean("device_send_disconnect", false) ? "设备主动断开" : "";
            // The shared device_send_disconnect flag only adds a suffix to the hint. The repost
            // below then restarts scanning through this same handler.
            showHintDialog(HUDSDK.getApp_activity(), getString(R.string.device_connection_has_been_interrupted)
                    + text);
            //开始搜索
            EventUtil.post(new EventMsg<>("device_scanning", "扫描"));
        } else if (TextUtils.equals(type, "device_notify_response_success")) {
            //1秒后获取信息
            mBaseHandler.sendEmptyMessageDelayed(FLAG_DEVICE_DELAY_TRANSMISSION,1000);
        } else if (TextUtils.equals(type, "DEVICE_CHECK_BY_ID")) {
            // State 1 skips the check entirely. Any other value is reset to 0 before
            // checkDevice(0) runs.
            if (HUDSDK.getShared().getInt("DEVICE_ID_STATE")==1){
                return;
            }
            HUDSDK.getShared().putInt("DEVICE_ID_STATE", 0);
            checkDevice(0);
        } else if (TextUtils.equals(type, "AUTHENTICATION_CONFIRMATION_GET_DEVICE_INFO")) {
            closeAuthenticationConfirmationDialog();
            // Content "101" means the code was declined and the HUD is disconnected. Otherwise app
            // data, version and parameters are requested and the authentication flag is cleared.
            if (((String) msg.msgContent).equals("101")) {
                //不同意认证码
                HUDSDK.getBleClient().disconnectHud();
            } else {
                HUDSDK.getBleClient().getAppData();

                HUDSDK.getBleClient().getDeviceVersion();

                HUDSDK.getBleClient().getDeviceParameters();

                HUDSDK.getShared().putBoolean("device_authentication_state", false);
            }
        } else if (TextUtils.equals(type, "SHOW_ALL_VIEW_DIALOG")) {
            // The content must be a map holding String values under dialog_show_hint and
            // dialog_show_code.
            HashMap map = (HashMap) msg.msgContent;
            showAuthenticationConfirmation(HUDSDK.getApp_activity(), (String) map.get("dialog_show_hint"), (String) map.get("dialog_show_code"));
        } else if (TextUtils.equals(type, "get_device_version")) {
            //获取设备版本
            BleDevice bleDevice = HUDSDK.getBleClient().getCurrentConnectDevice();
            if (bleDevice == null) {
                return;
            }
            //获取控制器版本的更新文件
            CommonRequest.checkIsLatestRelease(this, 1, String.valueOf(HUDSDK.getBleClient().getCurrentConnectDevice().getHardwareVersionCode()),
                    bleDevice.getDeviceLabel(), HUDSDK.getShared().getInt("DEVICE_UPDATE_SOFT_STATE"), new ApiReplyListener.OnCheckVersion() {
                        @Override
                        public void checkSucceed(VersionBean bean) {
                            if (!TextUtils.isEmpty(bean.getFileUrl())) {
                                //更新控制器文件
                                downControllerFile(bean.getFileUrl(), true);
                            }
                        }

                        @Override
                        public void checkError(String errHint) {
                        }
                    });
            //根据id查询设备名称
            findDeviceNameById();
            updateDeviceFileType();
            bleDevice.setGetDeviceVersion(true);
            mBaseHandler.sendEmptyMessage(FLAG_VERSION_COMPARE);
        } else if (TextUtils.equals(type, "DEVICE_UPDATA_INFO")) {
            //设备升级信息
            BleDevice bleDevice = HUDSDK.getBleClient().getCurrentConnectDevice();
            if (bleDevice == null) {
                return;
            }
            //升级文件存在缓存文件 位置
            String path = HUDSDK.getShared().getString("device_upgrade_file_path", "");
            // An interrupted upgrade resumes only when the cached version equals the server
            // version and a non-zero position is cached. It restarts at the next packet, so a
            // cached position 41 resumes at 42, after loading the file at path. Otherwise the
            // update dialog is shown with that path.
            if (bleDevice.getCacheVersion() == bleDevice.getServiceHardwareVersion() && bleDevice.getCachePosition() != 0) {
                //继续后台升级
                HUDSDK.getShared().putBoolean("DEVICE_BACKSTAGE_UPGRADE", true);
                HUDSDK.getBleClient().continueDeviceUpgrade(bleDevice.getCachePosition() + 1);
                HUDSDK.getBleClient().getFileData(path);
                HUDSDK.getBleClient().sendUpdateDataWithId(bleDevice.getCachePosition() + 1);
            } else {
                //有新版本
                showUpdateHintDialog(HUDSDK.getApp_activity(), HUDMainActivity.oldServerVersion, path);
            }
        } else if (TextUtils.equals(type, "device_upgrade_progress")) {
            //设备升级进度
            if (backstageUpgrade) {
                return;
            }
            BleDevice bleDevice = HUDSDK.getBleClient().getCurrentConnectDevice();
            if (bleDevice == null) {
                return;
            }
            // The content must be a Double; the value is stored on the device before it is
            // checked.
            bleDevice.setUpdateProgress((Double) msg.msgContent);
            // Exactly 100 is shown unchanged. Any other value is multiplied by 100, rounded
            // half-up to two decimals and stored back, so 0.4567 becomes 45.67.
            if (bleDevice.getUpdateProgress() == 100) {
                showUpgradeDialog(HUDSDK.getApp_activity(), bleDevice.getUpdateProgress());
            } else {
                bleDevice.setUpdateProgress(new BigDecimal(bleDevice.getUpdateProgress() * 100)
                        .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                showUpgradeDialog(HUDSDK.getApp_activity(), bleDevice.getUpdateProgress());
            }
        } else if (TextUtils.equals(type, "DEVICE_UPDATE_SUCCESS")) {
            //设备升级成功
            BleDevice bleDevice = HUDSDK.getBleClient().getCurrentConnectDevice();
            if (bleDevice == null) {
                return;
            }
            // msgContent must be an Integer. FLAG_RESTART_DEVICE is sent to the handler one second later.
            bleDevice.setVerificationValue((Integer) msg.msgContent);
            mBaseHandler.sendEmptyMessageDelayed(FLAG_RESTART_DEVICE,1000);
        } else if (TextUtils.equals(type, "NAVIGATION_BACKSTAGE_YOU")) {
            //后台导航你
            TTSController.getInstance(this).speek(getString(R.string.backstage_you_navigate));
        }

    }
}
