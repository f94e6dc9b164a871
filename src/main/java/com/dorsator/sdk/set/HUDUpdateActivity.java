/*
 * Shows the connected HUD device's current hardware version next to the server's version, or its
 * upgrade state, and redraws whenever a related event arrives. setDeviceVersion reads the device
 * from the SDK's BLE client and picks the text from which of its fields are -1. The progress and
 * success events write new values onto that device object before redrawing, and success also
 * queues FLAG_RESTART_DEVICE on the base handler one second later. EXIT_IN_NAVIGATION closes the
 * screen. The activity is registered for events in onCreate and unregistered in onDestroy.
 */
package com.dorsator.sdk.set;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.base.HUDSDKBaseActivity;
import com.dorsator.sdk.bean.EventMsg;
import com.dorsator.sdk.utils.EventUtil;

public class HUDUpdateActivity extends HUDSDKBaseActivity {

    private TextView nowVersion, newVersion;
    private RelativeLayout layoutNewVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.color.white);
        EventUtil.register(this);
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_hud_update;
    }

    @Override
    public void initView() {
        nowVersion = findViewById(R.id.nowVersion);
        newVersion = findViewById(R.id.newVersion);
        layoutNewVersion = findViewById(R.id.layoutNewVersion);
        layoutNewVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Draws once at start; with no connected device, setDeviceVersion returns and the layout's
        // own text stays.
        setDeviceVersion();
    }

    private void setDeviceVersion() {
        BleDevice currentConnectDevice = HUDSDK.getBleClient().getCurrentConnectDevice();
        if (currentConnectDevice == null) {
            return;
        }
        // A value of -1 means that field is unknown. The checks run in order: a verification value
        // means waiting for restart, then a progress value means upgrading, then a newer server
        // version shows both numbers. For example, hardware 3 and server 5, with verification and
        // progress both -1, shows now "3" and new "5".
        if (currentConnectDevice.getHardwareVersion() != -1 && currentConnectDevice.getServiceHardwareVersion() != -1) {
            if (currentConnectDevice.getVerificationValue() != -1) {
                newVersion.setText(getString(R.string.wait_restart));
            } else if (currentConnectDevice.getUpdateProgress() != -1) {
                newVersion.setText(getString(R.string.upgrading_click_view_progress));
            } else if (currentConnectDevice.getServiceHardwareVersion() > currentConnectDevice.getHardwareVersion()) {
                nowVersion.setText(String.valueOf(currentConnectDevice.getHardwareVersion()));
                newVersion.setText(String.valueOf(currentConnectDevice.getServiceHardwareVersion()));
            } else {
                nowVersion.setText(String.valueOf(currentConnectDevice.getHardwareVersion()));
                newVersion.setText(R.string.not_update);
            }
        } else if (currentConnectDevice.getHardwareVersion() != -1) {
            nowVersion.setText(String.valueOf(currentConnectDevice.getHardwareVersion()));
            newVersion.setText(R.string.not_update);
        } else {
            // Neither version is known yet, so both fields show the acquiring text.
            nowVersion.setText(getString(R.string.connection_device_acquisition));
            newVersion.setText(getString(R.string.connection_device_acquisition));
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAction(final EventMsg msg) {
        final String msgType = msg.msgType;
        if (msgType.equals("get_device_version")) {// 获取设备版本号

            setDeviceVersion();

        } else if (msgType.equals("device_upgrade_progress")) {// 更新进度
            BleDevice currentConnectDevice = HUDSDK.getBleClient().getCurrentConnectDevice();
            if (currentConnectDevice == null) {
                return;
            }
            // For this event the content must be a Double, or the cast throws; once set to
            // anything but -1, the redraw below shows the upgrading text.
            currentConnectDevice.setUpdateProgress((Double) msg.msgContent);

            // 弹出提示框
            showUpgradeDialog(HUDSDK.getApp_activity(), currentConnectDevice.getUpdateProgress());
            // Runs after the progress is stored, so the upgrading branch is taken.
            setDeviceVersion();

        } else if (msgType.equals("DEVICE_UPDATE_SUCCESS")) { // 自更新成功

            BleDevice currentConnectDevice = HUDSDK.getBleClient().getCurrentConnectDevice();
            if (currentConnectDevice == null) {
                return;
            }
            // For this event the content must be an Integer; any value but -1 makes
            // setDeviceVersion show the waiting-for-restart text first.
            currentConnectDevice.setVerificationValue((Integer) msg.msgContent);

            setDeviceVersion();
            // Queued after the redraw, so the screen shows the restart text while the one-second
            // delay runs.
            mBaseHandler.sendEmptyMessageDelayed(FLAG_RESTART_DEVICE, 1000);

        } else if (msgType.equals("EXIT_IN_NAVIGATION")) {// 退出导航时关闭本页面
            finish();
        } else if (msgType.equals("DEVICE_CANCEL_UPGRADE")) {

            // After a cancel, the text is rebuilt from whatever state the device object holds now.
            setDeviceVersion();

        } else if (msgType.equals("EVENTBUS_GET_SERVER_VERSION")) {

            // A server version that has just arrived may now let the newer-version branch be
            // taken.
            setDeviceVersion();

        } else if (msgType.equals("FLAG_GET_DEVICE_NAME")) {


            setDeviceVersion();

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the subscription taken in onCreate, so no redraw is attempted after the activity
        // is destroyed.
        EventUtil.unregister(this);
    }
}
