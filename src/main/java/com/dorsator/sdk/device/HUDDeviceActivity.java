/*
 * Shows the BLE devices known to the SDK's BLE client and lets the user rescan, connect by tapping
 * a row, or disconnect through the adapter's button. Results come back as EventBus `EventMsg`
 * events, which refresh the list and settle the `loadingDialog` created by a tap. `loadingDialog`
 * is shared by the tap handler, the connect callback and `eventAction`, and is set to null after
 * an outcome so later events leave it alone. The subscription starts in `initData` and ends in
 * `finish`. When navigation is active, an 8-second countdown posts `EXIT_IN_NAVIGATION` and closes
 * the screen, and each connect outcome restarts it.
 */
package com.dorsator.sdk.device;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.clj.fastble.data.BleDevice;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.dorsator.loadingdialog.view.LoadingDialog;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.adapter.MyDeviceAdapter;
import com.dorsator.sdk.base.HUDSDKBaseActivity;
import com.dorsator.sdk.bean.EventMsg;
import com.dorsator.sdk.ble.OnBleListener;
import com.dorsator.sdk.utils.EventUtil;
import com.dorsator.sdk.utils.ToastUtil;

import java.util.ArrayList;

public class HUDDeviceActivity extends HUDSDKBaseActivity{
    private LinearLayout rightLl;
    private ListView mList;
    private LoadingDialog loadingDialog;
    /**
     * Last list taken from the BLE client. Item clicks index into it by position, so it must stay
     * the same list the adapter shows. It is null until `onResume` runs.
     */
    private ArrayList<BleDevice> deviceList = null;
    private MyDeviceAdapter mAdapter;
    /**
     * Created only if navigation was active in `initData`; otherwise it stays null and every
     * restart or cancel below is skipped.
     */
    private CountDownTimer countDownTimer;

    @Override
    public int initLayoutId() {
        return R.layout.activity_hud_device;
    }

    @Override
    public void initView() {
        mList = findViewById(R.id.rlv_list_bluetooth);
        rightLl = findViewById(R.id.right_ll);
        // Clicks on `right_ll` go to this activity's `onClick`, which starts a rescan.
        rightLl.setOnClickListener(this);
        findViewById(R.id.root_ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HUDDeviceActivity.this.finish();
            }
        });
    }

    @Override
    public void initData() {
        setStatusBarColor(R.color.color_blue_4562e9);
        EventUtil.register(this);
        mAdapter = new MyDeviceAdapter(this);
        // Buttons inside adapter rows also reach `onClick`, where the `R.id.disconnect` branch
        // handles them.
        mAdapter.setOnClickListener(this);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only one connection is allowed: tapping the connected device does nothing, and
                // tapping any other device only shows a toast.
                if (HUDSDK.getBleClient().isConnected()) {
                    BleDevice bleDevice = HUDDeviceActivity.this.deviceList.get(position);
                    BleDevice currentConnectBleDevice = HUDSDK.getBleClient().getCurrentConnectDevice();
                    if (bleDevice.getMac().equals(currentConnectBleDevice.getMac())) {
                        return;
                    }
                    ToastUtil.showShortToast(HUDDeviceActivity.this, getString(R.string.in_the_connection_please_disconnect_the_current_device_first));
                } else {
                    loadingDialog = new LoadingDialog(HUDDeviceActivity.this);
                    loadingDialog.setLoadingText(getString(R.string.connection))
                            .setSuccessText(getString(R.string.connection_success))
                            .setFailedText(getString(R.string.connection_failed))
                            .setInterceptBack(false)
                            .setLoadSpeed(LoadingDialog.Speed.SPEED_TWO)
                            .setRepeatCount(0)
                            .show();
                    // The running scan is stopped before connecting to the chosen MAC.
                    HUDSDK.getBleClient().stopSearchBle(false);

                    String deviceMac = mAdapter.getItem(position).getMac();
                    HUDSDK.getBleClient().connectDevice(deviceMac, new OnBleListener.OnBleConnectListener() {
                        @Override
                        public void onConneced(int status) {
                            // Status -1 marks the dialog failed. Whatever the status, the
                            // reference is dropped afterwards, so the connect events handled in
                            // `eventAction` no longer find this dialog.
                            if (status == -1) {
                                if (loadingDialog != null) {
                                    loadingDialog.loadFailed();
                                }
                            }
                            loadingDialog = null;
                        }
                    }, false);
                }
            }
        });

        if(HUDSDK.isStartNavigation()){
            // Total 8000 ms with 1000 ms ticks. `onTick` does nothing, so only `onFinish` matters.
            // If no restart happens within 8 s, the exit event is posted and the screen closes.
            countDownTimer = new CountDownTimer(1000 * 8, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // 导航中退出导航
                    EventUtil.post(new EventMsg("EXIT_IN_NAVIGATION", true));
                    HUDDeviceActivity.this.finish();
                }
            }.start();
        }
        // 判断蓝牙是否开启
        if (!HUDSDK.getBleClient().bleIsEnabled()) {
            // With Bluetooth off, the enable prompt appears only when auto-open is configured;
            // otherwise nothing happens.
            if(HUDSDK.IsAutoOpenBle()){
                //没有打开蓝牙，弹出dialog
                turnOnBluetooth();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so that returning to the screen shows the client's current scan
        // results.
        deviceList = HUDSDK.getBleClient().getDeviceList();
        mAdapter.setData(deviceList);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.right_ll) {
            // The rescan button is ignored unless the shared `navi_hud_switch` flag is true.
            if(!HUDSDK.getShared().getBoolean("navi_hud_switch")){
                return;
            }
            // 判断蓝牙是否开启
            if (HUDSDK.getBleClient().bleIsEnabled()) {
                if (HUDSDK.getBleClient().isConnected()) {
                    ToastUtil.showShortToast(this, getString(R.string.in_the_connection_please_disconnect_the_current_device_first));
                } else {
                    // Empties the shown list first. The scan is then stopped and started again, so
                    // a scan already in progress restarts from scratch.
                    if (deviceList != null) {
                        deviceList.clear();
                    }
                    mAdapter.notifyDataSetChanged();
                    HUDSDK.getBleClient().stopSearchBle(false);  // 调停止搜索
                    HUDSDK.getBleClient().searchBLE(null);
                }
            } else {
                if (HUDSDK.IsAutoOpenBle()) {
                    // 没有打开蓝牙，弹出dialog
                    turnOnBluetooth();
                }
            }
        } else if (viewId == R.id.disconnect) {   // 断开连接
            // Stores null under `DEVICE_ADDRESS` before the user-initiated disconnect.
            HUDSDK.getShared().putString("DEVICE_ADDRESS",null);
            HUDSDK.getBleClient().disconnectFromUser();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the main thread because every branch touches views. A null message or an empty
     * `msgType` is ignored, and dispatch compares the type string exactly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAction(EventMsg eventMsg) {
        if (eventMsg == null) {
            return;
        }
        if (TextUtils.isEmpty(eventMsg.msgType)) {
            return;
        }
        String key = eventMsg.msgType;
        if(TextUtils.equals(key,"device_find")){
            // 搜寻到设备
            deviceList = HUDSDK.getBleClient().getDeviceList();
            mAdapter.setData(deviceList);
        } else if(TextUtils.equals(key,"device_connected_success")){
            // 连接成功
            if (loadingDialog != null) {
                loadingDialog.loadSuccess();
            }
            loadingDialog = null;
            deviceList = HUDSDK.getBleClient().getDeviceList();
            mAdapter.setData(deviceList);

            // Cancel followed by start gives the countdown a full 8 s from this event. For
            // example, an event arriving 5 s in moves the exit from 8 s to 13 s.
            if(HUDSDK.isStartNavigation()){
                if(countDownTimer != null){
                    countDownTimer.cancel();
                    // 导航开始获取设备信息失败超时倒计时
                    countDownTimer.start();
                }
            }
        } else if(TextUtils.equals(key,"device_disconnected")){
            // 连接断开
            if(loadingDialog != null){
                loadingDialog.loadFailed();
            }
            loadingDialog = null;
            mAdapter.notifyDataSetChanged();

            if(HUDSDK.isStartNavigation()){
                if(countDownTimer != null){
                    countDownTimer.cancel();
                    // 导航开始获取设备信息失败超时倒计时
                    countDownTimer.start();
                }
            }
        } else if(TextUtils.equals(key,"DEVICE_CONNECT_OVERTIME")){
            // 设备连接超时
            if (loadingDialog != null) {
                loadingDialog.setFailedText(getString(R.string.connection_timed_out));
                loadingDialog.loadFailed();
            }
            loadingDialog = null;
            mAdapter.notifyDataSetChanged();

            if(HUDSDK.isStartNavigation()){
                if(countDownTimer != null){
                    countDownTimer.cancel();
                    // 导航开始获取设备信息失败超时倒计时
                    countDownTimer.start();
                }
            }
        } else if (TextUtils.equals(key, "BLUETOOTH_SHUTDOWN")) {
            // 蓝牙关闭
            deviceList.clear();
            mAdapter.notifyDataSetChanged();
        } else if(TextUtils.equals(key,"CONNECT_ERROR")){
            if (loadingDialog != null) {
                loadingDialog.setFailedText(getString(R.string.connection_failed));
                loadingDialog.loadFailed();
                loadingDialog = null;
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        super.finish();
        EventUtil.unregister(this);
        if(HUDSDK.isIsStartNavigation()){
            if(countDownTimer != null){
                countDownTimer.cancel();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // `REQUEST_CODE_BLUETOOTH_ON` comes from the base class. On return from the enable
        // request, the client's enabled state is queried again.
        if (requestCode == REQUEST_CODE_BLUETOOTH_ON) {
            HUDSDK.getBleClient().bleIsEnabled();
        }
    }
}
