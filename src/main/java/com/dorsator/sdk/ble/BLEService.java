package com.dorsator.sdk.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.amap.api.location.AMapLocation;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import org.greenrobot.eventbus.EventBus;
import com.dorsator.sdk.Config;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.bean.EventMsg;
import com.dorsator.sdk.map.MapLocation;
import com.dorsator.sdk.odb.ODBSocket;
import com.dorsator.sdk.utils.ByteUtils;
import com.dorsator.sdk.utils.DateUtils;
import com.dorsator.sdk.utils.EventUtil;
import com.dorsator.sdk.utils.FileUtil;
import com.dorsator.sdk.utils.HUDLog;
import com.dorsator.sdk.utils.StringUtils;
import com.dorsator.sdk.utils.ToastUtil;
import com.dorsator.sdk.utils.ble.BluetoothScan;
import com.dorsator.sdk.utils.zipbitmap.ZipImagePackage;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Held as a process-wide singleton: getInstance creates one lazily, and init also assigns itself
 * to the static field, so whichever object was initialised last is the one other callers reach.
 */
public class BLEService {

    private static final String TAG = "";
    /**
     * Posted one second after disconnectFromUser queues its blanking commands; the handler then
     * calls disconnectHud.
     */
    private static final int ACTION_DISCONNECT_DEVICE = -1;
    /**
     * Handled by marking the link as explicitly closed and posting device_disconnected;
     * connectDevice, a successful connect and the reconnect branch of onDeviceDisConnect remove
     * any pending copy so it cannot fire after a new connection.
     */
    private static final int MESSAGE_RECONNECT = -999999;
    /**
     * Scheduled 3 s after every queued write and after each heartbeat reply from the device; when
     * it fires and the link is up, heartBeat runs, so heartbeats only go out after 3 s without
     * other traffic.
     */
    private static final int ACTION_HEART_SEND = 0;
    /**
     * Scheduled 10 s after a heartbeat; it only resends while heartCount shows an unanswered
     * heartbeat, and any write removes it again.
     */
    private static final int ACTION_RE_HEART_SEND = 2;
    /**
     * Carries the road name in obj; actionRoadName reposts it every 10 s while its delay flag is
     * set, until stopNavi, a newer name or a disconnect removes it.
     */
    private static final int ACTION_ROAD_NAME = 3;
    /**
     * Carries a MAC address in obj; posted 1.5 s after the scan sees the saved device address.
     */
    private static final int ACTION_CONNECT_BLE = 4;
    /**
     * Reconnect attempt to mReconnectDevice, posted 1 s or 2 s after a drop depending on which
     * branch of onDeviceDisConnect ran.
     */
    private static final int ACTION_RECONNECTION_HUD = 1;
    /**
     * Posted with a 5 s delay by the first write while no response wait is pending, and removed
     * when a notification arrives.
     */
    private static final int ACTION_DATA_NOT_REPONSE = 16;
    /**
     * Fires 2 s after the most recent sendData call and ends the queue's priority mode;
     * sendJunctionMapData also ends it directly after its last packet.
     */
    private static final int MESSAGE_PRIORITY_SEND = 5;
    /**
     * Image bytes per junction-map data packet; for example a 200-byte image goes out as packets
     * of 80, 80 and 40 bytes.
     */
    private static final int CROSS_PACK_SIZE = 80;
    private static BLEService instance;
    private Context mContext;
    /**
     * Devices found in the current scan round, cleared at the start of each searchBLE call and
     * used by checkDevice so each MAC is reported once per round.
     */
    private ArrayList<BleDevice> deviceList = new ArrayList<>();

    /**
     * Set only in onConnectSuccess and cleared on disconnect or notify failure; write and sendData
     * send nothing while it is null, and isConnected and the reply parser take their device from
     * it.
     */
    private BleDevice mCurrentConnectDevice;
    /**
     * Index of the firmware chunk to send next; static, so every instance shares it, and advanced
     * by one on each chunk acknowledgement.
     */
    private static int sendUpdateFileId;
    /**
     * Holds received notification text until a full '^'...'$' frame is present; replaced with an
     * empty buffer on each connect so fragments from an earlier link are dropped.
     */
    private StringBuffer mDataString = new StringBuffer();

    /**
     * True while a firmware update session is running; the resend timer only acts while it is set.
     */
    private boolean startUpdate = false;
    /**
     * When true, sendUpdateDataWithId returns without sending; disconnect, cancelDeviceUpgrade and
     * the final update result all set it.
     */
    private boolean cancelUpdate = false;
    /**
     * Set when the device acknowledges a chunk and cleared after each chunk is written, so the
     * resend timer repeats a chunk only when no acknowledgement came back.
     */
    private boolean isUpdateReply = false;
    /**
     * Created once in init and restarted for each update session; ticks every 3 s.
     */
    private CountDownTimer replyCountDownTimer = null;

    /**
     * Counts resend-timer ticks since the last acknowledgement or session start; the current chunk
     * is resent on the third tick and the count goes back to 0.
     */
    private int upTimer = 0;
    /**
     * Number of heartbeats sent since the device last answered one; reaching 3 makes heartBeat
     * treat the link as lost.
     */
    private int heartCount = 0;
    /**
     * Set by a heartbeat timeout; makes onDeviceDisConnect schedule a reconnect when a device
     * address is saved, and keeps the connection sound silent on the next successful connect,
     * which then clears it.
     */
    private boolean timeOut = false;
    /**
     * Device to reconnect to, stored on each successful connect and on heartbeat timeout; the
     * reconnect listener clears it whatever the outcome.
     */
    private BleDevice mReconnectDevice = null;
    //判断断开连接是用户操作的还是异常导致的
    private boolean disconnectTime = true;
    /**
     * Guards connectDevice against overlapping attempts and keeps the scan from restarting itself;
     * cleared on failure, success, disconnect and in disconnectHud.
     */
    private boolean isConnecting = false;
    /**
     * True between a write and the next notification; keeps waitFromDataReponse from posting a
     * second 5 s message while one is pending.
     */
    private boolean waitFromDataReponse = false;
    /**
     * Set by disconnectFromUser so write drops every later frame and stops heartbeats;
     * connectDevice clears it first.
     */
    private boolean isDisconnectFromUser = false;
    /**
     * Pending periodic requests to the device; each is created on demand, stopped and set to null
     * when its reply arrives, and torn down together by stopPostTime.
     */
    private RequestDeviceID mRequestDeviceID;
    private RequestDeviceVersion mRequestDeviceVersion;
    private RequestOBDMessage mRequestOBDMessage;
    private OBDLocationMessage mOBDLocationMessage;
    /**
     * Created and configured on the first searchBLE call and reused afterwards.
     */
    private BluetoothScan mBluetoothScan;

    /**
     * Built with the Handler(Callback) constructor, so it runs on the looper of the thread that
     * constructs this object; the timed actions of the class are routed through it, and the whole
     * switch is wrapped so an exception is printed instead of escaping.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            try {
                switch (msg.what) {
                    case ACTION_CONNECT_BLE:
                        String mac = msg.obj.toString();
                        connectDevice(mac, null, false);
                        break;
                    case ACTION_HEART_SEND:
                        // The message can outlive the link, so the heartbeat is only sent while
                        // still connected.
                        if (isConnected()) {
                            heartBeat();

                        }
                        break;
                    case ACTION_RE_HEART_SEND:
                        // heartCount above 0 means the last heartbeat has not been answered;
                        // cancelling ACTION_HEART_SEND first keeps one heartbeat from going out
                        // twice.
                        if (isConnected() && heartCount > 0) {
                            cancelHeartTimer();
                            reHeartBeat();
                        }
                        break;
                    case ACTION_DISCONNECT_DEVICE:
                        disconnectHud();
                        break;
                    case MESSAGE_PRIORITY_SEND:
                        if (mPostBleData != null) {
                            mPostBleData.stopPriority();
                        }
                        break;
                    case ACTION_ROAD_NAME:
                        String roadName = (String) msg.obj;
                        // Resends with the delay flag set, so the name keeps repeating every 10 s.
                        actionRoadName(roadName, true);
                        break;
                    case ACTION_RECONNECTION_HUD: {
                        // Nothing to reconnect to, for example after an earlier reconnect's
                        // listener cleared the field.
                        if (mReconnectDevice == null) {
                            return false;
                        }
                        // Drops any half-open link before connecting again; passing true as the
                        // reconnect flag keeps the connection sound silent.
                        disconnectHud();
                        connectDevice(mReconnectDevice.getMac(), new OnBleListener.OnBleConnectListener() {
                            @Override
                            public void onConneced(int error) {
                                mReconnectDevice = null;
                                // -1 is the code onConnectFail passes; a success reports 0 from
                                // registerBleNotify instead.
                                if (error == -1) {
                                    EventUtil.post(new EventMsg<>("device_disconnected", ""));
                                }
                            }
                        }, true);
                    }
                    break;
                    case ACTION_DATA_NOT_REPONSE:
                        break;
                    case MESSAGE_RECONNECT:
                        disconnectTime = true;
                        EventUtil.post(new EventMsg<>("device_disconnected", ""));
                        break;
                    default:

                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    });
    /**
     * Outgoing queue created in init; frames reach the device through it, and it is told about
     * connect, disconnect and user disconnect.
     */
    private PostBleData mPostBleData;
    /**
     * Firmware image split into chunks by ByteUtils; its size is announced in startDeviceUpdate
     * and it is indexed by sendUpdateFileId.
     */
    private ArrayList<byte[]> bytesData = null;
    private ODBSocket mODBSocket = new ODBSocket();
    /**
     * Running counts of frames that failed the checksum and frames that passed, posted as debug
     * events and reset on each connect.
     */
    private int errorNumber = 0;
    private int packNumber = 0;
    /**
     * Lazy creation; the returned object still needs init before scanning, connecting or updating.
     */
    public static BLEService getInstance() {
        if (instance == null) {
            instance = new BLEService();
        }
        return instance;
    }

    /**
     * Stores the context, makes this the shared instance, initialises BleManager and creates the
     * send queue and the update resend timer. Any exception is printed and swallowed, which can
     * leave those fields unset.
     */
    public void init(Context context) {
        try {
            mContext = context;
            instance = this;
            BleManager.getInstance().init(context);
            mPostBleData = new PostBleData();
            // The timer is kept across repeated init calls; only the queue is recreated.
            if (replyCountDownTimer == null) {
                // A duration of Long.MAX_VALUE keeps onFinish out of reach in practice; the timer
                // runs until cancelled, ticking every 3000 ms.
                replyCountDownTimer = new CountDownTimer(Long.MAX_VALUE, 3000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isConnected()) {
                            upTimer++;
                            if (upTimer > 2) {
                                // Resends the current chunk only when no acknowledgement came back
                                // and the update is running and not cancelled; the counter resets
                                // either way, so checks happen on every third tick.
                                if (!isUpdateReply && !cancelUpdate && startUpdate) {
                                    sendUpdateDataWithId(sendUpdateFileId);
                                }
                                upTimer = 0;
                            }
                        } else {
                            // Link gone: the timer stops itself, and a new session restarts it.
                            upTimer = 0;
                            replyCountDownTimer.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                };
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Scans for the display and starts again whenever a 30 s scan window ends. Nothing happens
     * before init, with Bluetooth off, while already connected, or while the stored
     * navi_hud_switch setting is false.
     */
    public void searchBLE(final OnBleListener.OnBLESearchListener listener) {


        if (mContext == null) {

            return;
        }
        boolean blueEnabled = bleIsEnabled();
        if (!blueEnabled) {
            return;
        }
        if (isConnected()) {
            return;
        }
        boolean navi_hud_switch = HUDSDK.getShared().getBoolean("navi_hud_switch");

        if (!navi_hud_switch) {
            return;
        }

        if (mBluetoothScan == null) {

            mBluetoothScan = new BluetoothScan(BleManager.getInstance().getBluetoothAdapter());
            BluetoothScan.ScanConfig scanConfig = new BluetoothScan.ScanConfig();
            scanConfig.setScanName(new String[]{"", "", "", ""});
            // Filters on the configured service UUID.
            scanConfig.setServiceUUID(new String[]{Config.BLE_SERVICE_UUID_STRING});
            scanConfig.setScanTime(1000 * 30);
            mBluetoothScan.setScanConfig(scanConfig);
        }

        // Emptying the list lets devices seen in an earlier round be reported again, and dropping
        // a pending ACTION_CONNECT_BLE avoids a stale auto-connect.
        deviceList.clear();
        mHandler.removeMessages(ACTION_CONNECT_BLE);
        mBluetoothScan.startScan(new BluetoothScan.OnBleScanListener() {
            @Override
            public void onScan(BluetoothDevice device, byte[] scanRecord, int rssi) {

                // Each MAC is reported once per round.
                if (checkDevice(device)) {
                    return;
                }

                BleDevice bleDevice = new BleDevice(device, rssi, scanRecord, 0);

                deviceList.add(bleDevice);
                if (listener != null) {
                    listener.onSearch(bleDevice);
                }
                EventUtil.post(new EventMsg<>("device_find", ""));

                // Auto-connect: when a saved DEVICE_ADDRESS is non-empty and this MAC contains it,
                // the scan stops and connectDevice runs 1.5 s later through the handler.
                if (!TextUtils.isEmpty(HUDSDK.getShared().getString("DEVICE_ADDRESS", "")) && bleDevice.getMac().contains(HUDSDK.getShared().getString("DEVICE_ADDRESS", ""))) {
                    Message obtain = Message.obtain();
                    obtain.what = ACTION_CONNECT_BLE;
                    obtain.obj = bleDevice.getMac();
                    mHandler.sendMessageDelayed(obtain, 1500);
                    stopSearchBle(false);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                HUDLog.e("", errorCode + "");
            }

            @Override
            public void onScanStop() {
                if (isConnecting || mContext == null) {
                    return;
                }
                searchBLE(listener);
            }

        });

    }

    /**
     * 判断设备是否已在扫描列表中
     *
     * @param device
     * @return
     */
    private boolean checkDevice(BluetoothDevice device) {
        for (BleDevice d : deviceList) {
            if (d.getMac().equals(device.getAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * true calls the scanner's stopScan; false calls stopScanOnNotReport, which connectDevice and
     * the auto-connect path use.
     */
    public void stopSearchBle(boolean isConnected) {
        HUDLog.e("", "");
        if (mBluetoothScan != null) {
            if (isConnected) {
                mBluetoothScan.stopScan();
            } else {
                mBluetoothScan.stopScanOnNotReport();
            }
        }
    }

    /**
     * 取消心跳包
     */
    private void cancelHeartTimer() {
        mHandler.removeMessages(ACTION_HEART_SEND);
    }

    /**
     * 判断蓝牙是否打开
     *
     * @return
     */
    public boolean bleIsEnabled() {
        return BleManager.getInstance().isBlueEnable();
    }

    /**
     * 获取扫描出的设备列表
     *
     * @return
     */
    public ArrayList<BleDevice> getDeviceList() {
        // Returns the live list, not a copy. When connected but no scan has filled it, the current
        // device is added so callers still see the connected display.
        if (deviceList == null) {
            return null;
        }

        if (isConnected() && deviceList.size() == 0) {
            deviceList.add(mCurrentConnectDevice);
        }
        return deviceList;
    }

    /**
     * Connects to a MAC through BleManager with 3 s operation and connect timeouts; ignored when
     * the address is null or another attempt is running. On success the device is saved, the
     * service and characteristic UUIDs are resolved and registerBleNotify completes setup; the
     * listener gets -1 on failure and 0 after notifications are registered. isReConnect only
     * decides whether the connection sound plays.
     */
    public void connectDevice(String deviceAddress, final OnBleListener.OnBleConnectListener listener, final boolean isReConnect) {
        try {
            // Cleared before the null check, so even an ignored call re-enables writes after a
            // user disconnect.
            isDisconnectFromUser = false;
            if (deviceAddress == null) {
                return;
            }
            if (isConnecting) {
                return;
            }

            // A new link starts with no pending response wait.
            waitFromDataReponse = false;

            // Scanning is stopped and any queued MESSAGE_RECONNECT dropped so neither interferes
            // with this attempt.
            stopSearchBle(false);
            mHandler.removeMessages(MESSAGE_RECONNECT);
            mDataString = new StringBuffer();
            isConnecting = true;
            HUDLog.e("", "");
            // Any other link is dropped before the new connect, so at most one device stays
            // connected.
            BleManager.getInstance().disconnectAllDevice();
            BleScanRuleConfig.Builder builder = new BleScanRuleConfig.Builder();
            // Auto-connect is turned off in the scan rule applied before the connect call.
            builder.setAutoConnect(false);
            BleScanRuleConfig build = builder.build();
            BleManager.getInstance().initScanRule(build);
            BleManager.getInstance().setOperateTimeout(3000).setConnectOverTime(3000).connect(deviceAddress, new BleGattCallback() {

                @Override
                public void onStartConnect() {
                    HUDLog.i("", "");
                }

                @Override
                public void onConnectFail(BleDevice bleDevice, BleException e) {
                    // Clears the guard so a later attempt can run, tells the queue the link is
                    // gone and posts CONNECT_ERROR with the MAC.
                    isConnecting = false;

                    if (listener != null) {
                        listener.onConneced(-1);
                    }
                    if (mPostBleData != null) {
                        mPostBleData.bleDisconnect();
                    }
                    BleManager.getInstance().disconnectAllDevice();
                    EventBus.getDefault().post(new EventMsg<>("CONNECT_ERROR", bleDevice.getMac()));
                    HUDLog.e("", e.toString());

                }

                @Override
                public void onConnectSuccess(final BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    try {
                        isConnecting = false;
                        HUDLog.e("", bleDevice.getMac() + ">");
                        // Also remembered as the reconnect target, and the MAC is persisted as
                        // DEVICE_ADDRESS so later scans auto-connect to it.
                        mCurrentConnectDevice = bleDevice;

                        mReconnectDevice = bleDevice;

                        // Debug counters restart per connection.
                        errorNumber = 0;
                        packNumber = 0;
                        HUDSDK.getShared().putString("DEVICE_ADDRESS", bleDevice.getMac());
                        EventUtil.post(new EventMsg<>("device_connected_success", ""));
                        //第一次连接才提醒
                        if (!timeOut && !isReConnect && disconnectTime) {
                            try {
                                MediaPlayer mediaPlayer = MediaPlayer.create(mContext, R.raw.edog_dingdong);
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        // The player is released once playback finishes, so each
                                        // connect creates and frees its own player.
                                        mp.reset();
                                        mp.release();
                                    }
                                });
                                mediaPlayer.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Both flags are reset here, after the sound check that reads them, so the
                        // next unexpected drop falls into the rescan-and-reconnect case.
                        timeOut = false;

                        disconnectTime = false;
                        mHandler.removeMessages(MESSAGE_RECONNECT);
                        // When the configured service is absent, every characteristic of every
                        // service is examined: a notify-capable one sets the notify UUID,
                        // otherwise a write-capable one sets both the service and write UUIDs.
                        // Later matches overwrite earlier ones, and the values go into the shared
                        // Config fields that registerBleNotify reads.
                        BluetoothGattService service = gatt.getService(UUID.fromString(Config.BLE_SERVICE_UUID_STRING));
                        if (service == null) {
                            List<BluetoothGattService> services = gatt.getServices();
                            for (BluetoothGattService gattService : services) {
                                List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics();
                                for (BluetoothGattCharacteristic bluetoothGattCharacteristic : characteristics) {
                                    if ((bluetoothGattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                                        Config.BLE_NOTIFY_UUID_STRING = bluetoothGattCharacteristic.getUuid().toString();
                                    } else if ((bluetoothGattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                                        Config.BLE_SERVICE_UUID_STRING = gattService.getUuid().toString();
                                        Config.BLE_WRITE_UUID_STRING = bluetoothGattCharacteristic.getUuid().toString();
                                    }
                                }
                            }
                        }
                        // Notification registration is deferred by one second inside
                        // registerBleNotify.
                        registerBleNotify(bleDevice, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override

                public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {

                    // Every disconnect, requested or not, funnels into onDeviceDisConnect.
                    onDeviceDisConnect(status);
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down everything tied to the link, then decides what happens next. A heartbeat timeout
     * with a saved address schedules a reconnect in 2 s; otherwise a true disconnectTime (link
     * closed through disconnectHud) posts device_disconnected, and a false one means the drop was
     * unexpected, so a reconnect is scheduled in 1 s and scanning restarts.
     */
    private void onDeviceDisConnect(int status) {

        try {
            isConnecting = false;

            if (mODBSocket != null) {
                mODBSocket.closeAllSocket();
            }
            // Passing true clears the wait flag but leaves any pending ACTION_DATA_NOT_REPONSE in
            // the handler.
            removeWaitFromDataReponse(true);
            HUDLog.e("", status + "");
            BleManager.getInstance().disconnectAllDevice();
            stopPostTime();

            heartCount = 0;
            mHandler.removeMessages(ACTION_RE_HEART_SEND);
            mHandler.removeMessages(ACTION_RECONNECTION_HUD);
            setNavigationDataRecord("", DateUtils.getDateString("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()), "".getBytes());
            cancelHeartTimer();
            if (mPostBleData != null) {
                mPostBleData.bleDisconnect();
            }
            // A running firmware update is stopped and its resend timer cancelled;
            // continueDeviceUpgrade starts a new session afterwards.
            startUpdate = false;
            cancelUpdate = true;
            if (replyCountDownTimer != null) {
                replyCountDownTimer.cancel();
            }
            // Cleared before the branch below, so write sends nothing until a new connect
            // succeeds.
            mCurrentConnectDevice = null;
            if (HUDSDK.getShared().getString("DEVICE_ADDRESS", null) != null && timeOut) {
                heartCount = 0;
                mHandler.sendEmptyMessageDelayed(ACTION_RECONNECTION_HUD, 2 * 1000);
            } else {
                if (disconnectTime) {
                    EventUtil.post(new EventMsg<>("device_disconnected", ""));
                } else {
                    heartCount = 0;
                    mHandler.removeMessages(MESSAGE_RECONNECT);
                    mHandler.sendEmptyMessageDelayed(ACTION_RECONNECTION_HUD, 1000);
                    // With a null listener, scan results are only posted as events; the 1 s
                    // reconnect message runs alongside the scan.
                    searchBLE(null);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 1 s after connecting, then subscribes to the notify characteristic using the UUIDs
     * resolved in onConnectSuccess; the delay uses a new Handler on the calling thread's looper.
     */
    private void registerBleNotify(final BleDevice bleDevice, final OnBleListener.OnBleConnectListener listener) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().notify(
                        bleDevice,
                        Config.BLE_SERVICE_UUID_STRING,
                        Config.BLE_NOTIFY_UUID_STRING,
                        new BleNotifyCallback() {
                            @Override
                            public void onNotifySuccess() {
                                HUDLog.d("", "-------注册通知成功--------");
                                // This is the point where the link counts as usable: the queue
                                // gets the device, the listener gets 0, the heartbeat count is
                                // reset and the first heartbeat is due 3 s later.
                                if (mPostBleData != null) {
                                    mPostBleData.connectBle(mCurrentConnectDevice);
                                }

                                if (listener != null) {
                                    listener.onConneced(0);
                                }
                                heartCount = 0;
                                EventUtil.post(new EventMsg<>("device_notify_response_success", "通知注册成功"));
                                mHandler.sendEmptyMessageDelayed(ACTION_HEART_SEND, 3000);
                                // One second later the device ID is requested, the current hour
                                // and minute are sent, and OBD information is queried;
                                // setCurrentTimeToDevice also pushes the last known location.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getDeviceID();
                                        setCurrentTimeToDevice(Integer.parseInt(StringUtils.timeToString("HH", System.currentTimeMillis())), Integer.parseInt(StringUtils.timeToString("mm", System.currentTimeMillis())));
                                        queryOBDMessage();
                                    }
                                }, 1000);
                            }

                            @Override
                            public void onNotifyFailure(BleException e) {

                                // Without notifications the link is unusable, so it is torn down;
                                // disconnectHud sets disconnectTime, so onDeviceDisConnect reports
                                // the drop rather than reconnecting.
                                cancelHeartTimer();
                                mCurrentConnectDevice = null;
                                ToastUtil.showShortToast(mContext, "");
                                HUDLog.e("", "");
                                disconnectHud();

                            }

                            @Override
                            public void onCharacteristicChanged(byte[] data) {

                                // Fragments arrive as UTF-8 text and are appended, except an empty
                                // one or a bare "^$". For example "^AAAA" followed by "BB$" leaves
                                // "^AAAABB$" in the buffer after the second call, and the loop
                                // below extracts that frame.
                                String string = new String(data, StandardCharsets.UTF_8);
                                if (!TextUtils.isEmpty(string) && !string.equals("^$")) {
                                    mDataString.append(string);
                                }
                                // Any notification, even one that is not stored, counts as a
                                // response and cancels the 5 s no-response message.
                                removeWaitFromDataReponse(false);
                                // Extracts and parses frames while the buffer holds both markers;
                                // repareData returning null means the '^' it found has no closing
                                // '$' yet, so the loop stops and waits for more data.
                                while (!TextUtils.isEmpty(string) && !string.equals("^$") && mDataString.toString().contains("^") && mDataString.toString().contains("$")) {

                                    String frame = repareData();

                                    if (frame == null) {
                                        break;
                                    }
                                    parseReceiveData(frame);
                                }
                            }
                        });
            }
        }, 1000);

    }

    /**
     * User-initiated disconnect: clears queued frames and every pending handler message, sends the
     * blanking command twice, then disconnects after 1 s. The blanking writes have to happen
     * before isDisconnectFromUser is set, because write discards every frame once that flag is
     * true.
     */
    public void disconnectFromUser() {

        if (mPostBleData != null) {
            mPostBleData.clear();
        }
        mHandler.removeCallbacksAndMessages(null);
        dismissDevice();
        dismissDevice();
        if (mPostBleData != null) {
            mPostBleData.setDisconnectFromUser(true);
        }
        isDisconnectFromUser = true;
        mHandler.sendEmptyMessageDelayed(ACTION_DISCONNECT_DEVICE, 1000);
    }

    /**
     * Closes every BLE link and cancels all handler work, including heartbeats, road-name repeats
     * and pending reconnects, then tells the queue and stops the periodic requests. Setting
     * disconnectTime makes the resulting onDisConnected callback report the drop instead of
     * reconnecting, unless timeOut was set by a heartbeat timeout.
     */
    public void disconnectHud() {
        isConnecting = false;
        BleManager.getInstance().disconnectAllDevice();
        mHandler.removeMessages(ACTION_HEART_SEND);
        mHandler.removeMessages(ACTION_RE_HEART_SEND);
        mHandler.removeCallbacksAndMessages(null);
        if (mPostBleData != null) {
            mPostBleData.bleDisconnect();
        }
        stopPostTime();

        disconnectTime = true;
    }

    /**
     * Stops each periodic request and nulls it so the next getDeviceID, getDeviceVersion or
     * queryOBDMessage builds a fresh one; exceptions from stop are only printed.
     */
    private void stopPostTime() {
        try {
            if (mRequestDeviceVersion != null) {
                mRequestDeviceVersion.stop();
            }
            mRequestDeviceVersion = null;
            if (mRequestOBDMessage != null) {
                mRequestOBDMessage.stop();
            }
            mRequestOBDMessage = null;
            if (mRequestDeviceID != null) {
                mRequestDeviceID.stop();
            }
            mRequestDeviceID = null;
            if (mOBDLocationMessage != null) {
                mOBDLocationMessage.stop();
            }
            mOBDLocationMessage = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设备更新  开始执行更新
     *
     * @param fileId 起始块序号
     */
    public void continueDeviceUpgrade(int fileId) {
        // The first call of a session resets the reply and cancel flags, starts the resend timer
        // and marks the update as running; later calls only move the chunk index. The timer comes
        // from init, so init must have run.
        if (!startUpdate) {
            isUpdateReply = false;
            cancelUpdate = false;
            startUpdate = true;
            replyCountDownTimer.start();
            upTimer = 0;
        }
        sendUpdateFileId = fileId;
    }

    public void cancelDeviceUpgrade() {
        // Stops chunk sending and the resend timer; sendUpdateDataWithId returns early until
        // continueDeviceUpgrade or setCancelUpdate clears the cancel flag.
        HUDLog.e("", "");
        startUpdate = false;
        cancelUpdate = true;

        if (replyCountDownTimer != null) {
            replyCountDownTimer.cancel();
        }
    }

    public void setCancelUpdate(boolean cancelUpdate) {
        this.cancelUpdate = cancelUpdate;
    }

    public boolean isConnected() {
        // Asks BleManager about the device stored from the last successful connect.
        return BleManager.getInstance().isConnected(mCurrentConnectDevice);
    }

    public String getDeviceAddress() {
        // Returns the MAC only when BleManager still reports that address as connected, otherwise
        // null.
        if (mCurrentConnectDevice == null) {
            return null;
        }
        if (BleManager.getInstance().isConnected(mCurrentConnectDevice.getMac())) {
            return mCurrentConnectDevice.getMac();
        }
        return null;
    }

    public BleDevice getCurrentConnectDevice() {
        return mCurrentConnectDevice;
    }

    /**
     * Cuts the first complete '^'...'$' frame out of mDataString and returns it with both markers,
     * or null when no '^' exists or no '$' follows it. A second '^' before the '$' means the
     * earlier frame was cut off, so everything before that '^' is discarded and the search
     * restarts: "xx^ab^cd$ef" becomes "^cd$ef", returns "^cd$" and leaves "ef". When a frame is
     * found at once, text before its '^' stays in the buffer.
     */
    private String repareData() {

        int start = mDataString.indexOf("^");

        if (start < 0) {

            return null;
        }
        int end = -1;

        for (int i = start + 1; i < mDataString.length(); i++) {
            String string = mDataString.substring(i, i + 1);
            if (string.equals("$")) {
                end = i;
                break;
            }
            if (string.equals("^")) {
                mDataString.delete(0, i);
                return repareData();
            }
        }
        if (end == -1) {
            return null;
        }
        String result = mDataString.substring(start, end + 1);

        mDataString.delete(start, end + 1);
        return result;
    }

    public void send() {
        // Builds a standalone heartbeat-style frame and writes it. The 7-byte array is 52 64, two
        // checksum bytes, 0C and two zero bytes; the sum 0x52 + 0x64 + 0x0C = 194 gives checksum
        // bytes 00 C2.
        try {
            /**
             * 1、当设备不需要额外的交换新的数据时，手机发送该指令与设备进行心跳检测
             * 2、心跳时间间隔：约每3秒1次
             */
            byte[] temp = {(byte) (0x0C & 0xff)};
            byte[] data = new byte[temp.length + 4 + 2];//0x52 0x64
            data[0] = (byte) (0x52 & 0xff);
            data[1] = (byte) (0x64 & 0xff);
            data[2] = 0x00;//校验和
            data[3] = 0x00;//校验和
            System.arraycopy(temp, 0, data, 4, temp.length);
            data[2] = 0;
            data[3] = 0;
            int dataCode = 0;
            // The checksum bytes were zeroed just before, so the sum covers only the other bytes.
            for (int j = 0; j < data.length; j++) {
                dataCode += (data[j] & 0xFF);
            }
            data[2] = (byte) (dataCode >> 8 & 0xFF);
            data[3] = (byte) (0xFF & dataCode);
            // NO_WRAP keeps the Base64 text on one line, so no line breaks land between the '^'
            // and '$' markers the receiver splits on.
            String string = Base64.encodeToString(data, Base64.NO_WRAP);
            byte[] buf = "^".getBytes();
            byte[] buf1 = string.getBytes();
            byte[] buf2 = "$".getBytes();
            // Concatenates '^', the Base64 text and '$' into one array; the command builders below
            // repeat the same framing.
            byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
            for (int i = 0; i < nbuf.length; i++) {
                if (i < buf.length) {
                    nbuf[i] = buf[i];
                } else if (i < buf1.length + buf.length) {
                    nbuf[i] = buf1[i - buf.length];
                } else {
                    nbuf[i] = buf2[i - buf.length - buf1.length];
                }
            }
            write(nbuf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Priority path used by the junction-map senders: the whole frame goes to the queue's
     * priorityWrite without the 20-byte split that write does. Each call pushes the next heartbeat
     * 3 s out and restarts the 2 s timer that ends priority mode, so the mode lasts until 2 s
     * after the last packet.
     */
    private void sendData(byte[] data) {

        if (mCurrentConnectDevice == null) {
            return;
        }
        if (mPostBleData == null) {
            return;
        }
        BleMessage bleMessage = new BleMessage(data);
        mPostBleData.priorityWrite(bleMessage);
        mHandler.removeMessages(ACTION_HEART_SEND);
        mHandler.removeMessages(ACTION_RE_HEART_SEND);
        mHandler.sendEmptyMessageDelayed(ACTION_HEART_SEND, 3000);

        mHandler.removeMessages(MESSAGE_PRIORITY_SEND);
        mHandler.sendEmptyMessageDelayed(MESSAGE_PRIORITY_SEND, 2000);
    }

    private synchronized void write(byte[] data) {
        // Common send path for most commands; synchronized on this object, so two callers of write
        // cannot interleave their pieces. The frame is dropped after a user disconnect, with no
        // connected device or before init.
        try {
            /*
              如果用户主动断开连接，不发送任何协议
             */
            if (isDisconnectFromUser) {
                mHandler.removeMessages(ACTION_HEART_SEND);
                mHandler.removeMessages(ACTION_RE_HEART_SEND);
                return;
            }
            if (mCurrentConnectDevice == null) {
                return;
            }
            if (mPostBleData == null) {
                return;
            }

            // Splits the frame into 20-byte pieces in order; for example a 47-byte frame becomes
            // pieces of 20, 20 and 7 bytes.
            int l = 20;
            int count = 0;
            int len = data.length;
            while (count < len) {
                l = Math.min(len - count, 20);
                byte[] mByte = new byte[l];
                for (int i = 0; i < l; i++) {
                    mByte[i] = data[count + i];
                }
                BleMessage bleMessage = new BleMessage(mByte);
                mPostBleData.write(bleMessage);
                count += l;
            }
            // After queuing, a response wait is armed, the pending 10 s heartbeat resend is
            // dropped and the next heartbeat is pushed to 3 s from now.
            waitFromDataReponse();
            mHandler.removeMessages(ACTION_HEART_SEND);
            mHandler.removeMessages(ACTION_RE_HEART_SEND);
            mHandler.sendEmptyMessageDelayed(ACTION_HEART_SEND, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void waitFromDataReponse() {
        // Only the first write of a quiet period posts the 5 s message; later writes leave it
        // running.
        if (!waitFromDataReponse) {
            waitFromDataReponse = true;
            mHandler.sendEmptyMessageDelayed(ACTION_DATA_NOT_REPONSE, 5000);
        }

    }

    private void removeWaitFromDataReponse(boolean isRecv) {
        // Clears the wait flag; with isRecv false, as on each notification, the pending 5 s
        // message is also removed.
        waitFromDataReponse = false;
        if (!isRecv) {
            mHandler.removeMessages(ACTION_DATA_NOT_REPONSE);
        }

    }

    /**
     * 开始导航
     *
     * @param taskName 任务名
     */
    public void startNavi(String taskName) {
        // Records the task name through createNavigationRecord, then sends a navigation frame with
        // an empty payload, which copyNaviData turns into the header and command byte 0x07 alone.
        createNavigationRecord(taskName);
        byte[] bytes = {};
        write(copyNaviData(bytes));
    }

    /**
     * 结束导航
     */
    public void stopNavi() {
        // Drops any pending road-name repeat so the name stops being resent after navigation ends.
        mHandler.removeMessages(ACTION_ROAD_NAME);
        byte[] data = {};
        // calcChecksum leaves arrays shorter than 4 bytes untouched.
        calcChecksum(data);
        String string = Base64.encodeToString(data, Base64.NO_WRAP);
        byte[] buf = "^".getBytes();
        byte[] buf1 = string.getBytes();
        byte[] buf2 = "$".getBytes();
        byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
        for (int i = 0; i < nbuf.length; i++) {
            if (i < buf.length) {
                nbuf[i] = buf[i];
            } else if (i < buf1.length + buf.length) {
                nbuf[i] = buf1[i - buf.length];
            } else {
                nbuf[i] = buf2[i - buf.length - buf1.length];
            }
        }
        write(nbuf);
    }

    /**
     * 导航进度刷新
     *
     * @param sumDistance
     * @param sumTime
     * @param naviProgresses
     */
    public void naviProgress(int sumDistance, int sumTime, List<NaviProgress> naviProgresses) {
        // Layout: 52 64, checksum, 07 0C, total distance and total time as 4-byte big-endian
        // values, a count byte, then per entry one status byte and a 4-byte big-endian distance.
        // Two entries give 6 + 4 + 4 + 1 + 2 × 5 = 25 bytes.
        byte[] data = new byte[6 + 4 + 4 + 1 + naviProgresses.size() * (1 + 4)];
        int k = 0;
        data[k++] = (byte) (0x52 & 0xff);
        data[k++] = (byte) (0x64 & 0xff);
        data[k++] = 0x00;
        data[k++] = 0x00;
        data[k++] = (byte) 0x07;
        data[k++] = (byte) 0x0c;
        // Masks and shifts pick each byte from most to least significant; 1500 (0x5DC) becomes 00
        // 00 05 DC. The byte cast keeps only the low 8 bits, so the sign of the shift result does
        // not matter.
        data[k++] = (byte) ((sumDistance & 0xff000000) >> 24);
        data[k++] = (byte) ((sumDistance & 0x00ff0000) >> 16);
        data[k++] = (byte) ((sumDistance & 0x0000ff00) >> 8);
        data[k++] = (byte) (sumDistance & 0x000000ff);
        data[k++] = (byte) ((sumTime & 0xff000000) >> 24);
        data[k++] = (byte) ((sumTime & 0x00ff0000) >> 16);
        data[k++] = (byte) ((sumTime & 0x0000ff00) >> 8);
        data[k++] = (byte) (sumTime & 0x000000ff);
        // The count is stored in a single byte, so only its low 8 bits are sent.
        data[k++] = (byte) naviProgresses.size();
        // Entries are sent in list order.
        for (NaviProgress np : naviProgresses) {
            data[k++] = (byte) np.status;
            data[k++] = (byte) ((np.distance & 0xff000000) >> 24);
            data[k++] = (byte) ((np.distance & 0x00ff0000) >> 16);
            data[k++] = (byte) ((np.distance & 0x0000ff00) >> 8);
            data[k++] = (byte) (np.distance & 0x000000ff);
        }
        calcChecksum(data);
        String string = Base64.encodeToString(data, Base64.NO_WRAP);
        byte[] buf = "^".getBytes();
        byte[] buf1 = string.getBytes();
        byte[] buf2 = "$".getBytes();
        byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
        for (int i = 0; i < nbuf.length; i++) {
            if (i < buf.length) {
                nbuf[i] = buf[i];
            } else if (i < buf1.length + buf.length) {
                nbuf[i] = buf1[i - buf.length];
            } else {
                nbuf[i] = buf2[i - buf.length - buf1.length];
            }
        }
        write(nbuf);
    }

    /**
     * 区间测速
     *
     * @param remainDisatnce 剩余距离
     * @param sumDistance
     * @param averageSpeed
     * @param limitSpeed
     */
    public void intervalVelocity(int remainDisatnce, int sumDistance, int averageSpeed, int limitSpeed) {
        // 13-byte frame: 52 64, checksum, 07 0A, the low byte of remainDisatnce and of
        // sumDistance, a speed band, and limitSpeed as 4-byte big-endian.
        byte[] data = new byte[13];
        int k = 0;
        data[k++] = (byte) (0x52 & 0xff);
        data[k++] = (byte) (0x64 & 0xff);
        data[k++] = 0x00;
        data[k++] = 0x00;
        data[k++] = (byte) 0x07;
        data[k++] = (byte) 0x0A;
        // Only the low 8 bits of each distance survive the cast.
        data[k++] = (byte) remainDisatnce;
        data[k++] = (byte) sumDistance;
        // Bands of 10 starting at 30: up to 30 is 1, each further 10 adds 1, above 110 is 10. For
        // example 65 falls in the up-to-70 band and sends 5.
        if (averageSpeed <= 30) {
            data[k++] = 1;
        } else if (averageSpeed <= 40) {
            data[k++] = 2;
        } else if (averageSpeed <= 50) {
            data[k++] = 3;
        } else if (averageSpeed <= 60) {
            data[k++] = 4;
        } else if (averageSpeed <= 70) {
            data[k++] = 5;
        } else if (averageSpeed <= 80) {
            data[k++] = 6;
        } else if (averageSpeed <= 90) {
            data[k++] = 7;
        } else if (averageSpeed <= 100) {
            data[k++] = 8;
        } else if (averageSpeed <= 110) {
            data[k++] = 9;
        } else {
            data[k++] = 10;
        }
        data[k++] = (byte) ((limitSpeed & 0xff000000) >> 24);
        data[k++] = (byte) ((limitSpeed & 0x00ff0000) >> 16);
        data[k++] = (byte) ((limitSpeed & 0x0000ff00) >> 8);
        data[k++] = (byte) (limitSpeed & 0x000000ff);
        calcChecksum(data);
        String string = Base64.encodeToString(data, Base64.NO_WRAP);
        byte[] buf = "^".getBytes();
        byte[] buf1 = string.getBytes();
        byte[] buf2 = "$".getBytes();
        byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
        for (int i = 0; i < nbuf.length; i++) {
            if (i < buf.length) {
                nbuf[i] = buf[i];
            } else if (i < buf1.length + buf.length) {
                nbuf[i] = buf1[i - buf.length];
            } else {
                nbuf[i] = buf2[i - buf.length - buf1.length];
            }
        }
        write(nbuf);
    }

    /**
     * 发送路况
     *
     * @param condition 交通状态
     * @param roadName
     */
    public void actionRoadCondition(int condition, int roadName) {
        byte[] data = {};
        calcChecksum(data);
        String string = Base64.encodeToString(data, Base64.NO_WRAP);
        byte[] buf = "^".getBytes();
        byte[] buf1 = string.getBytes();
        byte[] buf2 = "$".getBytes();
        byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
        for (int i = 0; i < nbuf.length; i++) {
            if (i < buf.length) {
                nbuf[i] = buf[i];
            } else if (i < buf1.length + buf.length) {
                nbuf[i] = buf1[i - buf.length];
            } else {
                nbuf[i] = buf2[i - buf.length - buf1.length];
            }
        }
        write(nbuf);
    }

    /**
     * 转向信息
     *
     * @param distance 转向距离
     * @param turnType 转向方式
     * @param modeType
     * @param roadName 道路名
     */
    public void actionTurnInfo(int distance, int turnType, boolean modeType, int roadName) {
        write(copyNaviData(new byte[]{}));
    }

    /**
     * 发送道路名称
     *
     * @param roadName 道路名称
     * @param delay    是否10秒后重发
     */
    public void actionRoadName(String roadName, boolean delay) {

        // An empty or null name sends the road-name command with length 0 and schedules no repeat.
        // Otherwise the name is sent as UTF-8 with a one-byte length, and when delay is true the
        // same name is reposted every 10 s through ACTION_ROAD_NAME.
        if (roadName == null || roadName.isEmpty()) {
            byte[] data = new byte[2];
            int k = 0;
            data[k++] = Config.COMMAND_ROAD_NAME;
            data[k++] = 0;
            write(copyNaviData(data));
            return;
        }

        // Removing the pending repeat first keeps at most one repeat scheduled, so a new name
        // replaces the old one.
        mHandler.removeMessages(ACTION_ROAD_NAME);

        byte[] buf = roadName.getBytes(StandardCharsets.UTF_8);
        // The length byte caps the name at 255 bytes, and longer names are cut at that byte count.
        // "Main St" is 7 bytes and gives a payload of the command, 07 and those 7 bytes.
        int len = Math.min(buf.length, 0xff);
        byte[] data = new byte[2 + len];
        int k = 0;
        data[k++] = Config.COMMAND_ROAD_NAME;
        data[k++] = (byte) len;
        System.arraycopy(buf, 0, data, k, len);

        write(copyNaviData(data));
        if (delay) {
            Message msg = Message.obtain();
            msg.what = ACTION_ROAD_NAME;
            msg.obj = roadName;
            mHandler.sendMessageDelayed(msg, 10 * 1000);

        }
    }

    /**
     * 发送车道线
     *
     * @param laneType 车道数据, 起始为第一个车道数据
     */
    public void actionLane(int[] laneType) {
        // Sends twelve lane bytes after the lane command. The array must hold at least 12 entries
        // or indexing throws; each entry outside 1 to 12 is sent as 0, so {3, 0, 15, ...} starts
        // 03 00 00.
        byte[] data = new byte[13];
        int k = 0;
        data[k++] = Config.COMMAND_LANE;
        data[k++] = laneType[0] > 0 && laneType[0] <= 12 ? (byte) laneType[0] : 0;
        data[k++] = laneType[1] > 0 && laneType[1] <= 12 ? (byte) laneType[1] : 0;
        data[k++] = laneType[2] > 0 && laneType[2] <= 12 ? (byte) laneType[2] : 0;
        data[k++] = laneType[3] > 0 && laneType[3] <= 12 ? (byte) laneType[3] : 0;
        data[k++] = laneType[4] > 0 && laneType[4] <= 12 ? (byte) laneType[4] : 0;
        data[k++] = laneType[5] > 0 && laneType[5] <= 12 ? (byte) laneType[5] : 0;
        data[k++] = laneType[6] > 0 && laneType[6] <= 12 ? (byte) laneType[6] : 0;
        data[k++] = laneType[7] > 0 && laneType[7] <= 12 ? (byte) laneType[7] : 0;
        data[k++] = laneType[8] > 0 && laneType[8] <= 12 ? (byte) laneType[8] : 0;
        data[k++] = laneType[9] > 0 && laneType[9] <= 12 ? (byte) laneType[9] : 0;
        data[k++] = laneType[10] > 0 && laneType[10] <= 12 ? (byte) laneType[10] : 0;
        data[k++] = laneType[11] > 0 && laneType[11] <= 12 ? (byte) laneType[11] : 0;
        write(copyNaviData(data));
    }

    /**
     * 电子眼数据
     *
     * @param hasCamera 是否有电子眼
     * @param distance  距离
     */
    public void actionCamera(boolean hasCamera, int distance) {
        write(copyNaviData(new byte[]{}));
    }

    /**
     * 发送限速信息
     *
     * @param limit 限速
     */
    public void actionSpeedLimit(int limit) {
        // Two-byte payload: the speed-limit command, then a band. A limit of 0 or below leaves the
        // band byte at 0; otherwise the bands match intervalVelocity, so 45 sends 3 and 120 sends
        // 10.
        byte[] data = new byte[2];
        int k = 0;
        data[k++] = Config.COMMAND_SPEED_LIMIT;
        if (limit <= 0) {
            k++; // skip byte
        } else if (limit <= 30) {
            data[k++] = 1;
        } else if (limit <= 40) {
            data[k++] = 2;
        } else if (limit <= 50) {
            data[k++] = 3;
        } else if (limit <= 60) {
            data[k++] = 4;
        } else if (limit <= 70) {
            data[k++] = 5;
        } else if (limit <= 80) {
            data[k++] = 6;
        } else if (limit <= 90) {
            data[k++] = 7;
        } else if (limit <= 100) {
            data[k++] = 8;
        } else if (limit <= 110) {
            data[k++] = 9;
        } else {
            data[k++] = 10;
        }
        write(copyNaviData(data));
    }

    /**
     * 发送到达时间和目的地距离
     *
     * @param totalDistance 总距离
     * @param eta           下次路口时间剩余
     * @param distance      下一路口距离（米）
     */
    public void setRemainingTimeAndDistance(float totalDistance, int eta, int distance) {
        byte[] data = {};

        calcChecksum(data);
        String string = Base64.encodeToString(data, Base64.NO_WRAP);
        byte[] buf = "^".getBytes();
        byte[] buf1 = string.getBytes();
        byte[] buf2 = "$".getBytes();
        byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
        for (int i = 0; i < nbuf.length; i++) {
            if (i < buf.length) {
                nbuf[i] = buf[i];
            } else if (i < buf1.length + buf.length) {
                nbuf[i] = buf1[i - buf.length];
            } else {
                nbuf[i] = buf2[i - buf.length - buf1.length];
            }
        }
        write(nbuf);


    }

    /**
     * 获取默认的设备ID
     */
    public void getDeviceID() {
        try {
            // Only starts a request when none is pending; the reply handler stops it and sets the
            // field to null, and a disconnect does the same through stopPostTime.
            if (mRequestDeviceID == null) {
                mRequestDeviceID = new RequestDeviceID(mPostBleData);
                mRequestDeviceID.request();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备版本信息
     */
    public void getDeviceVersion() {
        try {
            // Unlike getDeviceID, an existing request object is reused and request is called again
            // on every call.
            if (mRequestDeviceVersion == null) {
                mRequestDeviceVersion = new RequestDeviceVersion(mPostBleData);
            }
            mRequestDeviceVersion.request();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备当前参数
     */
    public void getDeviceParameters() {

        byte[] data = {};

        calcChecksum(data);
        String string = Base64.encodeToString(data, Base64.NO_WRAP);
        byte[] buf = "^".getBytes();
        byte[] buf1 = string.getBytes();
        byte[] buf2 = "$".getBytes();
        byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
        for (int i = 0; i < nbuf.length; i++) {
            if (i < buf.length) {
                nbuf[i] = buf[i];
            } else if (i < buf1.length + buf.length) {
                nbuf[i] = buf1[i - buf.length];
            } else {
                nbuf[i] = buf2[i - buf.length - buf1.length];
            }
        }
        write(nbuf);
    }

    /**
     * 获取设备更新版本
     */
    public void getDeviceUpdateVersion() {
        byte[] data = {};

        calcChecksum(data);
        String string = Base64.encodeToString(data, Base64.NO_WRAP);
        byte[] buf = "^".getBytes();
        byte[] buf1 = string.getBytes();
        byte[] buf2 = "$".getBytes();
        byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
        for (int i = 0; i < nbuf.length; i++) {
            if (i < buf.length) {
                nbuf[i] = buf[i];
            } else if (i < buf1.length + buf.length) {
                nbuf[i] = buf1[i - buf.length];
            } else {
                nbuf[i] = buf2[i - buf.length - buf1.length];
            }
        }
        write(nbuf);
    }

    /**
     * 设置油量数据刷新
     *
     * @param fuelType 油量状态
     * @param oilQ      油量
     */
    public void setFuelAndTemp(int fuelType, int oilQ) {
        // 8-byte frame with command 08 0B; byte 6 packs the two values as fuelType + oilQ × 2, so
        // fuelType 1 and oilQ 40 send 81, and byte 7 stays 0.
        byte[] data = new byte[8];
        int k = 0;
        data[k++] = 0x52;
        data[k++] = 0x64;
        data[k++] = 0x00;
        data[k++] = 0x00;
        data[k++] = (byte) 0x08;
        data[k++] = (byte) 0x0b;
        data[k++] = (byte) (fuelType + oilQ * 2);
        calcChecksum(data);
        String string = Base64.encodeToString(data, Base64.NO_WRAP);
        byte[] buf = "^".getBytes();
        byte[] buf1 = string.getBytes();
        byte[] buf2 = "$".getBytes();
        byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
        for (int i = 0; i < nbuf.length; i++) {
            if (i < buf.length) {
                nbuf[i] = buf[i];
            } else if (i < buf1.length + buf.length) {
                nbuf[i] = buf1[i - buf.length];
            } else {
                nbuf[i] = buf2[i - buf.length - buf1.length];
            }
        }
        write(nbuf);

    }

    /**
     * 获取更新文件数据
     *
     * @param filePath 文件地址
     */
    public void getFileData(String filePath) {

        // Loads the file and splits it into update chunks without announcing anything to the
        // device; an unreadable file returns early and leaves the previous chunk list in place.
        try {
            byte[] bytes = FileUtil.file2byte(filePath);
            if (bytes == null) {
                return;
            }

            HUDLog.e("", "" + filePath + "" + bytes.length);
            bytesData = ByteUtils.shardLocalUpdateDataToArr(bytes);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 开始设备更新
     *
     * @param filePath     文件本地地址
     * @param versions     int 型  两个数值 大版本  本版本
     * @param sendUpdateId 起始块序号
     */
    public void startDeviceUpdate(String filePath, int[] versions, int sendUpdateId) {

        // Announces an update: 13-byte frame 52 64, checksum, 0B, the start command, major and
        // minor version bytes, the chunk count as 4-byte big-endian and a final 0x10; 300 chunks
        // give 00 00 01 2C. versions needs two entries. No chunk is sent here; the device's 0xCB
        // 0x0B 0x01 reply starts sending from sendUpdateId and starts the resend timer.
        try {
            byte[] bytes = FileUtil.file2byte(filePath);
            if (bytes == null) {
                return;
            }
            // Set before the file is split so the accept reply starts from this chunk; an
            // unreadable file returns earlier and leaves the previous index.
            sendUpdateFileId = sendUpdateId;
            byte[] mVersions = new byte[13];
            int k = 0;
            mVersions[k++] = (byte) 0x52;
            mVersions[k++] = (byte) 0x64;
            mVersions[k++] = 0x00;
            mVersions[k++] = 0x00;
            mVersions[k++] = 0x0b;
            mVersions[k++] = Config.COMMAND_DEVICE_START_UPDATE;
            mVersions[k++] = (byte) (versions[0] & 0xff);
            mVersions[k++] = (byte) (versions[1] & 0xff);
            bytesData = ByteUtils.shardLocalUpdateDataToArr(bytes);

            int dataSize = bytesData.size();
            mVersions[k++] = (byte) ((dataSize >> 24) & 0xff);
            mVersions[k++] = (byte) ((dataSize >> 16) & 0xff);
            mVersions[k++] = (byte) ((dataSize >> 8) & 0xff);
            mVersions[k++] = (byte) ((dataSize) & 0xff);
            mVersions[k++] = (byte) (0x10 & 0xff);
            HUDLog.e("", "" + versions[0] + "." + versions[1] + "" + dataSize);
            calcChecksum(mVersions);
            String string = Base64.encodeToString(mVersions, Base64.NO_WRAP);
            byte[] buf = "^".getBytes();
            byte[] buf1 = string.getBytes();
            byte[] buf2 = "$".getBytes();
            byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
            for (int i = 0; i < nbuf.length; i++) {
                if (i < buf.length) {
                    nbuf[i] = buf[i];
                } else if (i < buf1.length + buf.length) {
                    nbuf[i] = buf1[i - buf.length];
                } else {
                    nbuf[i] = buf2[i - buf.length - buf1.length];
                }
            }
            write(nbuf);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送更新文件
     *
     * @param fileId 从某一文件块开始更新
     */
    public void sendUpdateDataWithId(int fileId) {

        // Sends one firmware chunk, or, once the index is past the last chunk, reports 100 percent
        // and sends the completion check. Returns early when the update was cancelled, no chunks
        // exist, or the chunk list was never loaded (the resulting exception is caught).
        try {
            if (cancelUpdate) {
                return;
            }
            cancelUpdate = false;
            if (bytesData.size() == 0) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        double sent = fileId;
        double total = bytesData.size();
        double c = 1;
        try {
            // Progress is the share of chunks already sent, rounded half-up to two decimals: chunk
            // 37 of 150 gives 24.666... and posts 24.67.
            double t = (sent * c) / (total * c);

            if (fileId > bytesData.size() - 1) {
                //数据块已全部发送
                EventUtil.post(new EventMsg<>("device_upgrade_progress", (double) 100));
                verifyTheUpdateDataComplete0x04();
                return;
            }
            BigDecimal bg = new BigDecimal(t * 100);
            double percentage = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            EventUtil.post(new EventMsg<>("device_upgrade_progress", percentage));
            byte[] data = bytesData.get(fileId);
            // 10-byte header (52 64, checksum, 0B, the data command, the chunk index as 4-byte
            // big-endian) followed by the chunk bytes.
            byte[] updateData = new byte[data.length + 10];
            int k = 0;
            updateData[k++] = ((byte) 0x52);
            updateData[k++] = ((byte) 0x64);
            updateData[k++] = ((byte) 0x00);
            updateData[k++] = ((byte) 0x00);
            updateData[k++] = ((byte) 0x0b);
            updateData[k++] = Config.COMMAND_DEVICE_UPDATE_DATA;

            updateData[k++] = (byte) ((fileId >> 24) & 0xff);
            updateData[k++] = (byte) ((fileId >> 16) & 0xff);
            updateData[k++] = (byte) ((fileId >> 8) & 0xff);
            updateData[k++] = (byte) ((fileId) & 0xff);

            int n = k;
            for (int i = 0; i < data.length; i++) {
                updateData[n++] = data[i];
            }

            calcChecksum(updateData);
            HUDLog.e("", "" + ByteUtils.bytesToHexString(updateData));
            String string = Base64.encodeToString(updateData, Base64.NO_WRAP);
            byte[] buf = "^".getBytes();
            byte[] buf1 = string.getBytes();
            byte[] buf2 = "$".getBytes();
            byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
            for (int i = 0; i < nbuf.length; i++) {
                if (i < buf.length) {
                    nbuf[i] = buf[i];
                } else if (i < buf1.length + buf.length) {
                    nbuf[i] = buf1[i - buf.length];
                } else {
                    nbuf[i] = buf2[i - buf.length - buf1.length];
                }
            }

            write(nbuf);
            // Cleared after sending so the resend timer repeats this chunk until the device's 0x0B
            // 0x06 reply sets it again.
            isUpdateReply = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //校验更新数据是否完整
    private void verifyTheUpdateDataComplete0x04() {
        // Sent once every chunk has gone out; the device's 0xCB 0x04 reply, handled in
        // parseReceiveData, posts the result and ends the session.
        byte[] data = {};

        calcChecksum(data);

        String string = Base64.encodeToString(data, Base64.NO_WRAP);
        byte[] buf = "^".getBytes();
        byte[] buf1 = string.getBytes();
        byte[] buf2 = "$".getBytes();
        byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
        for (int i = 0; i < nbuf.length; i++) {
            if (i < buf.length) {
                nbuf[i] = buf[i];
            } else if (i < buf1.length + buf.length) {
                nbuf[i] = buf1[i - buf.length];
            } else {
                nbuf[i] = buf2[i - buf.length - buf1.length];
            }
        }
        write(nbuf);


    }

    /**
     * 恢复出厂设置
     */
    public void resetDevice() {
        byte[] data = {};

        calcChecksum(data);
        String string = Base64.encodeToString(data, Base64.NO_WRAP);
        byte[] buf = "^".getBytes();
        byte[] buf1 = string.getBytes();
        byte[] buf2 = "$".getBytes();
        byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
        for (int i = 0; i < nbuf.length; i++) {
            if (i < buf.length) {
                nbuf[i] = buf[i];
            } else if (i < buf1.length + buf.length) {
                nbuf[i] = buf1[i - buf.length];
            } else {
                nbuf[i] = buf2[i - buf.length - buf1.length];
            }
        }
        write(nbuf);
    }


    /**
     * 设置当前时间
     *
     * @param hour 时
     * @param min  分
     */
    private void setCurrentTimeToDevice(int hour, int min) {
        // 8-byte frame with command 08 08 and the hour and minute bytes, sent right after
        // notifications are registered. If a last location is known it is sent too, with altitude
        // offset by 32768 and speed 0: an altitude of 50.4 becomes (int) 32818.4 = 32818.
        byte[] data = new byte[8];
        int k = 0;
        data[k++] = 0x52;
        data[k++] = 0x64;
        data[k++] = 0x00;//校验和
        data[k++] = 0x00;//校验和
        data[k++] = 0x08;
        data[k++] = 0x08;
        data[k++] = (byte) hour;
        data[k++] = (byte) min;
        calcChecksum(data);


        String string = Base64.encodeToString(data, Base64.NO_WRAP);
        byte[] buf = "^".getBytes();
        byte[] buf1 = string.getBytes();
        byte[] buf2 = "$".getBytes();
        byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
        for (int i = 0; i < nbuf.length; i++) {
            if (i < buf.length) {
                nbuf[i] = buf[i];
            } else if (i < buf1.length + buf.length) {
                nbuf[i] = buf1[i - buf.length];
            } else {
                nbuf[i] = buf2[i - buf.length - buf1.length];
            }
        }
        write(nbuf);
        AMapLocation currentLocation = MapLocation.getLastLocation();
        if (currentLocation != null) {
            sendGPSMessageWithDate(currentLocation.getLatitude(), currentLocation.getLongitude(), (int) (32768 + currentLocation.getAltitude()), 0);
        }

    }

    /**
     * 发送车机定位数据
     *
     * @param latitude
     * @param longitude
     * @param altitude
     * @param speed
     */
    public void sendGPSMessageWithDate(double latitude, double longitude, int altitude, float speed) {
        try {
            // 34-byte location frame with command 10 04 and a 1 flag, then UTC time, longitude,
            // latitude, altitude and speed, padded with nine zero bytes: 7 + 6 + 4 + 4 + 2 + 2 + 9
            // = 34.
            byte[] data = new byte[34];
            int k = 0;
            data[k++] = 0x52;
            data[k++] = 0x64;
            data[k++] = 0x00;
            data[k++] = 0x00;
            data[k++] = (byte) 16 & 0xff;
            data[k++] = 0x04;
            data[k++] = (byte) 1 & 0xff;
            //日期  年月日 时分秒
            Calendar calendar = Calendar.getInstance();
            // Subtracting the zone and daylight-saving offsets turns local time into UTC before
            // the fields are read.
            calendar.add(Calendar.MILLISECOND, -(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)));
            int year = calendar.get(Calendar.YEAR);         //年
            int month = calendar.get(Calendar.MONTH) + 1;   //月
            int day = calendar.get(Calendar.DAY_OF_MONTH);  //日
            int hour = calendar.get(Calendar.HOUR_OF_DAY);  //时
            int minute = calendar.get(Calendar.MINUTE);     //分
            int second = calendar.get(Calendar.SECOND);     //秒
            // Sent as hour, minute, second, then year modulo 1000, the 1-based month and the day.
            data[k++] = (byte) hour;
            data[k++] = (byte) minute;
            data[k++] = (byte) second;
            data[k++] = (byte) (year % 1000);
            data[k++] = (byte) month;
            data[k++] = (byte) day;
            // Coordinates go through getGPSValueWithRawValue and are written big-endian, longitude
            // before latitude.
            long longitudeLong = getGPSValueWithRawValue(longitude);
            data[k++] = (byte) ((longitudeLong & 0xff000000) >> 24);
            data[k++] = (byte) ((longitudeLong & 0x00ff0000) >> 16);
            data[k++] = (byte) ((longitudeLong & 0x0000ff00) >> 8);
            data[k++] = (byte) (longitudeLong & 0x000000ff);
            long latitudeLong = getGPSValueWithRawValue(latitude);
            data[k++] = (byte) ((latitudeLong & 0xff000000) >> 24);
            data[k++] = (byte) ((latitudeLong & 0x00ff0000) >> 16);
            data[k++] = (byte) ((latitudeLong & 0x0000ff00) >> 8);
            data[k++] = (byte) (latitudeLong & 0x000000ff);
            // Only the low 16 bits of altitude are sent.
            data[k++] = (byte) ((altitude & 0x0000ff00) >> 8);
            data[k++] = (byte) (altitude & 0x000000ff);
            // Speed is sent in tenths as a 16-bit value: 12.5 becomes 125 (00 7D).
            int speedShort = (int) (speed * 10);
            data[k++] = (byte) ((speedShort & 0x0000ff00) >> 8);
            data[k++] = (byte) (speedShort & 0x000000ff);
            data[k++] = 0x00;
            data[k++] = 0x00;
            data[k++] = 0x00;
            data[k++] = 0x00;
            data[k++] = 0x00;
            data[k++] = 0x00;
            data[k++] = 0x00;
            data[k++] = 0x00;
            data[k++] = 0x00;
            calcChecksum(data);


            String string = Base64.encodeToString(data, Base64.NO_WRAP);
            byte[] buf = "^".getBytes();
            byte[] buf1 = string.getBytes();
            byte[] buf2 = "$".getBytes();
            byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
            for (int i = 0; i < nbuf.length; i++) {
                if (i < buf.length) {
                    nbuf[i] = buf[i];
                } else if (i < buf1.length + buf.length) {
                    nbuf[i] = buf1[i - buf.length];
                } else {
                    nbuf[i] = buf2[i - buf.length - buf1.length];
                }
            }
            write(nbuf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long getGPSValueWithRawValue(double raw) {
        // Scales degrees by 1,000,000 and truncates toward zero. Negative values become
        // sign-magnitude: bit 31 set above the magnitude. -33.5 gives a magnitude of 33500000
        // (0x1FF2B60, 25 binary digits), padded with a leading 1 and six zeros to 32 digits, which
        // is 0x81FF2B60. Positive values pass unchanged, such as 120.5 to 120500000.
        long gpsValue = (long) (raw * 1000000);
        if (gpsValue < 0) {
            gpsValue = -gpsValue;
            String maxBinary = Long.toBinaryString(gpsValue);
            if (maxBinary.length() < 32) {
                StringBuilder maxBinaryHeader = new StringBuilder("1");
                for (int i = 0; i < 32 - maxBinary.length() - 1; i++) {
                    maxBinaryHeader.append("0");
                }
                maxBinary = maxBinaryHeader + maxBinary;
            } else {
                // A magnitude already 32 digits or longer has its top digit replaced by 1.
                maxBinary = "1" + maxBinary.substring(1);
            }
            gpsValue = Long.parseLong(maxBinary, 2);
        }
        return gpsValue;
    }


    /**
     * 设置屏幕亮度
     *
     * @param luminance 亮度
     */
    public void setLuminance(int luminance) {
        byte[] data = {};

        calcChecksum(data);

        String string = Base64.encodeToString(data, Base64.NO_WRAP);
        byte[] buf = "^".getBytes();
        byte[] buf1 = string.getBytes();
        byte[] buf2 = "$".getBytes();
        byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
        for (int i = 0; i < nbuf.length; i++) {
            if (i < buf.length) {
                nbuf[i] = buf[i];
            } else if (i < buf1.length + buf.length) {
                nbuf[i] = buf1[i - buf.length];
            } else {
                nbuf[i] = buf2[i - buf.length - buf1.length];
            }
        }
        write(nbuf);
    }

    /**
     * 设置音量
     *
     * @param volume 音量
     */
    public void setVolume(int volume) {
        byte[] data = {};

        calcChecksum(data);
        String string = Base64.encodeToString(data, Base64.NO_WRAP);
        byte[] buf = "^".getBytes();
        byte[] buf1 = string.getBytes();
        byte[] buf2 = "$".getBytes();
        byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
        for (int i = 0; i < nbuf.length; i++) {
            if (i < buf.length) {
                nbuf[i] = buf[i];
            } else if (i < buf1.length + buf.length) {
                nbuf[i] = buf1[i - buf.length];
            } else {
                nbuf[i] = buf2[i - buf.length - buf1.length];
            }
        }
        write(nbuf);
    }

    /**
     * 超速提醒数据
     */
    public void setOverSpeedReminding(int soundSet, int speed, int voiceAlarm, int speedCamera) {
        byte[] data = {};

        calcChecksum(data);
        String string = Base64.encodeToString(data, Base64.NO_WRAP);
        byte[] buf = "^".getBytes();
        byte[] buf1 = string.getBytes();
        byte[] buf2 = "$".getBytes();
        byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
        for (int i = 0; i < nbuf.length; i++) {
            if (i < buf.length) {
                nbuf[i] = buf[i];
            } else if (i < buf1.length + buf.length) {
                nbuf[i] = buf1[i - buf.length];
            } else {
                nbuf[i] = buf2[i - buf.length - buf1.length];
            }
        }
        write(nbuf);
    }

    /**
     * 设置速度校正
     *
     * @param correction 校正值
     */
    public void setSpeedCorrection(int correction) {
        byte[] data = {};

        calcChecksum(data);
        String string = Base64.encodeToString(data, Base64.NO_WRAP);
        byte[] buf = "^".getBytes();
        byte[] buf1 = string.getBytes();
        byte[] buf2 = "$".getBytes();
        byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
        for (int i = 0; i < nbuf.length; i++) {
            if (i < buf.length) {
                nbuf[i] = buf[i];
            } else if (i < buf1.length + buf.length) {
                nbuf[i] = buf1[i - buf.length];
            } else {
                nbuf[i] = buf2[i - buf.length - buf1.length];
            }
        }
        write(nbuf);
    }


    /**
     * 设置HUD 角度
     *
     * @param angle 角度
     */
    public void setDeviceAngle(int angle) {
        byte[] data = {};

        calcChecksum(data);
        String string = Base64.encodeToString(data, Base64.NO_WRAP);
        byte[] buf = "^".getBytes();
        byte[] buf1 = string.getBytes();
        byte[] buf2 = "$".getBytes();
        byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
        for (int i = 0; i < nbuf.length; i++) {
            if (i < buf.length) {
                nbuf[i] = buf[i];
            } else if (i < buf1.length + buf.length) {
                nbuf[i] = buf1[i - buf.length];
            } else {
                nbuf[i] = buf2[i - buf.length - buf1.length];
            }
        }
        write(nbuf);

    }

    /**
     * 设置OBDModel
     *
     * @param model 模式
     */
    public void setObdModel(int model) {

        byte[] data = {};

        calcChecksum(data);
        String string = Base64.encodeToString(data, Base64.NO_WRAP);
        byte[] buf = "^".getBytes();
        byte[] buf1 = string.getBytes();
        byte[] buf2 = "$".getBytes();
        byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
        for (int i = 0; i < nbuf.length; i++) {
            if (i < buf.length) {
                nbuf[i] = buf[i];
            } else if (i < buf1.length + buf.length) {
                nbuf[i] = buf1[i - buf.length];
            } else {
                nbuf[i] = buf2[i - buf.length - buf1.length];
            }
        }
        write(nbuf);
    }

    /**
     * 依据不同状态显示不同model
     *
     * @param autoReconnection 自动连接
     * @param findDevice       寻找设备
     */
    public void setShowModelToDevice(int model, int autoReconnection, int findDevice) {

        byte[] data = {};

        calcChecksum(data);
        String string = Base64.encodeToString(data, Base64.NO_WRAP);
        byte[] buf = "^".getBytes();
        byte[] buf1 = string.getBytes();
        byte[] buf2 = "$".getBytes();
        byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
        for (int i = 0; i < nbuf.length; i++) {
            if (i < buf.length) {
                nbuf[i] = buf[i];
            } else if (i < buf1.length + buf.length) {
                nbuf[i] = buf1[i - buf.length];
            } else {
                nbuf[i] = buf2[i - buf.length - buf1.length];
            }
        }
        write(nbuf);

    }

    /**
     * 设备有电话时，发送电话号码提示信息
     *
     * @param isIdle      为true时不发送号码
     * @param phoneNumber 电话号码
     */
    public void haveCall(boolean isIdle, String phoneNumber) {

        try {
            // Frame: 52 64, checksum, command 09, a length byte, then the number's UTF-8 bytes.
            // When isIdle is true the length byte is 0 and the number is not copied, though the
            // array keeps its full size with zeros. "123" gives a 9-byte frame; a null number
            // throws before anything is sent.
            byte[] mPhoneNumber = phoneNumber.getBytes("UTF-8");
            int len = mPhoneNumber.length;
            byte[] data = new byte[6 + len];
            int k = 0;
            data[k++] = (byte) 0x52;
            data[k++] = (byte) 0x64;
            data[k++] = (byte) 0x00;
            data[k++] = (byte) 0x00;
            data[k++] = (byte) 0x09;
            data[k++] = (byte) (isIdle ? 0 : len & 0xff);
            if (!isIdle) {
                System.arraycopy(mPhoneNumber, 0, data, k, len);
            }
            calcChecksum(data);

            String string = Base64.encodeToString(data, Base64.NO_WRAP);
            byte[] buf = "^".getBytes();
            byte[] buf1 = string.getBytes();
            byte[] buf2 = "$".getBytes();
            byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
            for (int i = 0; i < nbuf.length; i++) {
                if (i < buf.length) {
                    nbuf[i] = buf[i];
                } else if (i < buf1.length + buf.length) {
                    nbuf[i] = buf1[i - buf.length];
                } else {
                    nbuf[i] = buf2[i - buf.length - buf1.length];
                }
            }
            write(nbuf);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置APPData数据 0x08, 0x20
     */
    public void setAppData(int naviModel, int odbOnOff, int naviEyesOnOff, int upLoadOnOff) {

        // 11-byte frame with command 08 20, a fixed 01 and the four settings, each cast to one
        // byte; parseReceiveData calls this to answer the device's 0xCA 0x20 report.
        byte[] d = {
                (byte) 0x52, (byte) 0x64,
                0x00, 0x00, // 校验和
                0x08, 0x20, // command: 2
                0x01,
                (byte) naviModel, // navi model: 1
                (byte) odbOnOff,
                (byte) naviEyesOnOff,
                (byte) upLoadOnOff, // upload on/off: 1
        };

        calcChecksum(d);
        String string = Base64.encodeToString(d, Base64.NO_WRAP);
        byte[] buf = "^".getBytes();
        byte[] buf1 = string.getBytes();
        byte[] buf2 = "$".getBytes();
        byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
        for (int i = 0; i < nbuf.length; i++) {
            if (i < buf.length) {
                nbuf[i] = buf[i];
            } else if (i < buf1.length + buf.length) {
                nbuf[i] = buf1[i - buf.length];
            } else {
                nbuf[i] = buf2[i - buf.length - buf1.length];
            }
        }
        write(nbuf);

    }

    /**
     * 设置ODB上传数据
     *
     * @param index 上传目标
     */
    public void setODBUpload(int index) {

        byte[] data = {};

        calcChecksum(data);
        String string = Base64.encodeToString(data, Base64.NO_WRAP);
        byte[] buf = "^".getBytes();
        byte[] buf1 = string.getBytes();
        byte[] buf2 = "$".getBytes();
        byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
        for (int i = 0; i < nbuf.length; i++) {
            if (i < buf.length) {
                nbuf[i] = buf[i];
            } else if (i < buf1.length + buf.length) {
                nbuf[i] = buf1[i - buf.length];
            } else {
                nbuf[i] = buf2[i - buf.length - buf1.length];
            }
        }
        write(nbuf);

    }

    /**
     * 获取APPData数值
     */
    public void getAppData() {

        byte[] data = {};

        calcChecksum(data);
        String string = Base64.encodeToString(data, Base64.NO_WRAP);
        byte[] buf = "^".getBytes();
        byte[] buf1 = string.getBytes();
        byte[] buf2 = "$".getBytes();
        byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
        for (int i = 0; i < nbuf.length; i++) {
            if (i < buf.length) {
                nbuf[i] = buf[i];
            } else if (i < buf1.length + buf.length) {
                nbuf[i] = buf1[i - buf.length];
            } else {
                nbuf[i] = buf2[i - buf.length - buf1.length];
            }
        }
        write(nbuf);
    }

    private void reHeartBeat() {
        // Called when the 10 s resend fires; sends another heartbeat only while the previous one
        // is still unanswered.
        if (!isConnected()) {
            return;
        }
        if (heartCount > 0) {
            cancelHeartTimer();
            heartBeat();

        }
    }

    /**
     * 心跳包
     */
    private void heartBeat() {

        /**
         * 1、当设备不需要额外的交换新的数据时，手机发送该指令与设备进行心跳检测
         * 2、心跳时间间隔：约每3秒1次
         */

        try {
            // Three heartbeats sent without a reply: the device is kept for reconnecting, timeOut
            // is set and the link is closed, so onDeviceDisConnect schedules a reconnect in 2 s
            // when an address is saved.
            if (heartCount >= 3) {
                HUDLog.e("", "=========心跳超时未回复");

                mReconnectDevice = mCurrentConnectDevice;
                heartCount = 0;
                timeOut = true;
                disconnectHud();
                return;
            }
            byte[] data = {};

            calcChecksum(data);
            String string = Base64.encodeToString(data, Base64.NO_WRAP);

            byte[] buf = "^".getBytes();
            byte[] buf1 = string.getBytes();
            byte[] buf2 = "$".getBytes();
            byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
            for (int i = 0; i < nbuf.length; i++) {
                if (i < buf.length) {
                    nbuf[i] = buf[i];
                } else if (i < buf1.length + buf.length) {
                    nbuf[i] = buf1[i - buf.length];
                } else {
                    nbuf[i] = buf2[i - buf.length - buf1.length];
                }
            }
            // The write reschedules ACTION_HEART_SEND 3 s later and drops the 10 s resend, so with
            // a silent device this method runs every 3 s: the count goes 1, 2, 3 and the fourth
            // call times out. Only the device's heartbeat reply in parseReceiveData sets it back
            // to 0.
            write(nbuf);

            heartCount++;
            if (heartCount != 0) {
                // The 10 s resend only runs if no write happens in between, since write removes
                // it.
                mHandler.sendEmptyMessageDelayed(ACTION_RE_HEART_SEND, 10000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 是否支持巡航
     *
     * @param isContains 是否支持
     */
    public void setCruise(boolean isContains) {

        byte[] data = {};

        calcChecksum(data);
        String string = Base64.encodeToString(data, Base64.NO_WRAP);
        byte[] buf = "^".getBytes();
        byte[] buf1 = string.getBytes();
        byte[] buf2 = "$".getBytes();
        byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
        for (int i = 0; i < nbuf.length; i++) {
            if (i < buf.length) {
                nbuf[i] = buf[i];
            } else if (i < buf1.length + buf.length) {
                nbuf[i] = buf1[i - buf.length];
            } else {
                nbuf[i] = buf2[i - buf.length - buf1.length];
            }
        }
        write(nbuf);
    }

    /**
     * 巡航相关设置
     *
     * @param isOpen   巡航是否开启
     * @param setValue 设置巡航速度
     * @param isUp     加速或减速
     */
    public void setCruiseInfo(int isOpen, int setValue, int isUp) {
        byte[] data = {};

        calcChecksum(data);
        String string = Base64.encodeToString(data, Base64.NO_WRAP);
        byte[] buf = "^".getBytes();
        byte[] buf1 = string.getBytes();
        byte[] buf2 = "$".getBytes();
        byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
        for (int i = 0; i < nbuf.length; i++) {
            if (i < buf.length) {
                nbuf[i] = buf[i];
            } else if (i < buf1.length + buf.length) {
                nbuf[i] = buf1[i - buf.length];
            } else {
                nbuf[i] = buf2[i - buf.length - buf1.length];
            }
        }
        write(nbuf);
    }


    /**
     * 发送路口图
     *
     * @param zipImagePackage
     */

    public void sendJunctionMap(ZipImagePackage zipImagePackage) {
        // Header frame for a junction image, sent on the priority path: 52 64, checksum, 12 01,
        // image index, 0x66, height and width as 16-bit big-endian, the packet count as 16-bit
        // big-endian and the packet size. For a 200-byte image the count is 200 / 80 + 1 = 3. The
        // package must not be null.
        if (zipImagePackage.getImageData() == null || zipImagePackage.getImageData().length == 0) {
            return;
        }
        byte[] data = new byte[]{
                (byte) 0x52, (byte) 0x64, // 固定
                0x00, 0x00, // 校验和
                (byte) 0x12, // 命令号
                (byte) 0x01, // 子命令
                (byte) zipImagePackage.getIndex(),
                (byte) 0x66,
                (byte) (zipImagePackage.getHeight() >> 8),
                (byte) (zipImagePackage.getHeight() & 0xff),
                (byte) (zipImagePackage.getWidth() >> 8),
                (byte) (zipImagePackage.getWidth() & 0xff),
                (byte) ((zipImagePackage.getImageData().length / CROSS_PACK_SIZE + 1) >> 8),
                (byte) ((zipImagePackage.getImageData().length / CROSS_PACK_SIZE + 1) & 0xff),
                (byte) CROSS_PACK_SIZE
        };

        calcChecksum(data);
        HUDLog.d("", "" + zipImagePackage.getImageData().length);
        byte[] d = ("^" + Base64.encodeToString(data, Base64.NO_WRAP) + "$").getBytes();
        sendData(d);
    }


    /**
     * 分包发送路口图
     *
     * @param zipImagePackage
     */
    public void sendJunctionMapData(ZipImagePackage zipImagePackage) {

        // Sends the image in CROSS_PACK_SIZE pieces on the priority path, each with an 11-byte
        // header of 52 64, checksum, 12 02, image index and the 4-byte big-endian packet number.
        // The packet count rounds up: 200 bytes give (200 + 79) / 80 = 3 packets of 80, 80 and 40
        // bytes. Priority mode ends right after the last packet is queued.
        if (zipImagePackage == null) {
            return;
        }
        if (zipImagePackage.getImageData() == null || zipImagePackage.getImageData().length <= 0) {
            return;
        }

        byte[] imageData = zipImagePackage.getImageData();
        int allPackage = (imageData.length + CROSS_PACK_SIZE - 1) / CROSS_PACK_SIZE;

        HUDLog.d("", String.format("---------路口图 总共%s个包------", allPackage));

        for (int i = 0; i < allPackage; i++) {

            List<Byte> list = new ArrayList<>();
            list.add((byte) 0x52); // header
            list.add((byte) 0x64);
            list.add((byte) 0); // checksum
            list.add((byte) 0);
            list.add((byte) 0x12); // command
            list.add((byte) 0x02); // subcommand
            list.add((byte) zipImagePackage.getIndex());
            list.add(((byte) (i >> 24)));
            list.add(((byte) (i >> 16)));
            list.add(((byte) (i >> 8)));
            list.add(((byte) (i)));

            int n = i * CROSS_PACK_SIZE;
            for (int j = 0; j < CROSS_PACK_SIZE; j++) {
                // Stops at the end of the image, so only the last packet can be short.
                if (n + j >= imageData.length) {
                    break;
                }
                list.add(imageData[n + j]);
            }

            byte[] data = new byte[list.size()];
            for (int j = 0; j < list.size(); j++) {
                data[j] = list.get(j);
            }

            calcChecksum(data);
            byte[] d = ("^" + Base64.encodeToString(data, Base64.NO_WRAP) + "$").getBytes();
            sendData(d);
        }

        if (mPostBleData != null) {
            mPostBleData.stopPriority();
        } else {
            HUDLog.e("", "===========null==============");
        }
    }

    /**
     * 直接发送OBD指令  command 0x1002
     */
    public void sendDataToOBDWithHost(String host, int port, byte[] socketData) {

        // Forwards raw socket data: the payload is each dot-separated part of host as one byte,
        // the port as 16-bit big-endian, then socketData, preceded by 52 64, checksum, 10 02 and
        // the payload length as 16 bits. A four-part host with a 20-byte payload gives length 26
        // (00 1A) and a 34-byte frame. A non-numeric host part throws NumberFormatException, which
        // is caught, and nothing is sent.
        try {
            List<Byte> list = new ArrayList<>();
            String[] split = host.split("\\.");
            for (int i = 0; i < split.length; i++) {
                list.add((byte) Integer.parseInt(split[i]));
            }

            list.add((byte) ((port & 0xff00) >> 8));
            list.add((byte) (port & 0xff));

            for (byte b : socketData) {
                list.add(b);
            }

            byte[] data = new byte[list.size() + 8];

            data[0] = (byte) 0x52;
            data[1] = (byte) 0x64;
            data[2] = 0x00;
            data[3] = 0x00;
            data[4] = (byte) 0x10;
            data[5] = (byte) 0x02;
            data[6] = (byte) ((list.size() & 0xff00) >> 8);
            data[7] = (byte) (list.size() & 0xff);

            for (int i = 8; i < data.length; i++) {
                data[i] = list.get(i - 8);
            }

            calcChecksum(data);

            String string = Base64.encodeToString(data, Base64.NO_WRAP);
            byte[] buf = "^".getBytes();
            byte[] buf1 = string.getBytes();
            byte[] buf2 = "$".getBytes();
            byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
            for (int i = 0; i < nbuf.length; i++) {
                if (i < buf.length) {
                    nbuf[i] = buf[i];
                } else if (i < buf1.length + buf.length) {
                    nbuf[i] = buf1[i - buf.length];
                } else {
                    nbuf[i] = buf2[i - buf.length - buf1.length];
                }
            }

            String s = replaceBase64(new String(nbuf));

            write(s.getBytes());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private String replaceBase64(String string) {
        // Strips newline, carriage-return and space characters from the framed text.
        return string.replace("\n", "").replace("\r", "").replace(" ", "");
    }

    /**
     * 获取OBDMessage
     */
    private void queryOBDMessage() {

        try {
            // Starts an OBD information request only when none is pending; a 0xD0 0x03 reply with
            // a non-zero ID stops it.
            if (mRequestOBDMessage == null) {
                mRequestOBDMessage = new RequestOBDMessage(mPostBleData);
                mRequestOBDMessage.request();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 推送CAN数据
     */
    public void sendDataToOBDWithHost0x07(String appType, int version, byte[] socketData) {

        try {
            appType = String.format("", appType, version);
            int len1 = appType.getBytes().length + 1;
            int len = socketData.length + len1 + 1;
            byte[] data = {};
            List<Byte> list = new ArrayList<>();
            for (int i = 0; i < 9; i++) {
                list.add(data[i]);
            }


            for (byte b : appType.getBytes()) {
                list.add(b);
            }

            // A zero byte ends the appType text before the socket data.
            list.add((byte) 0x00);

            for (byte b : socketData) {
                list.add(b);
            }

            byte[] data1 = new byte[list.size()];
            for (int i = 0; i < data1.length; i++) {
                data1[i] = list.get(i);
            }

            // write
            calcChecksum(data1);

            byte[] d = ("^" + Base64.encodeToString(data1, Base64.NO_WRAP) + "$").getBytes();
            write(d);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 用8位数据块计算校验和
     */
    private static void calcChecksum(byte[] data) {
        // Arrays shorter than 4 bytes have no checksum field and are left as they are. Otherwise
        // bytes 2 and 3 are zeroed, all bytes are summed as unsigned values and the low 16 bits of
        // the sum are stored big-endian. Example: 52 64 00 00 08 08 0C 1E sums to 82 + 100 + 8 + 8
        // + 12 + 30 = 240, giving 00 F0.
        if (data.length < 4) {
            return;
        }

        data[2] = 0;
        data[3] = 0;
        int checksum = 0;
        for (byte value : data) {
            checksum += (value & 0xFF);
        }
        data[2] = (byte) ((checksum >> 8) & 0xFF);
        data[3] = (byte) (0xFF & checksum);
    }

    private boolean checkCode(byte[] bytes) {
        // Recomputes the checksum on a copy and compares hex text with the received bytes, so a
        // frame passes only when bytes 2 and 3 equal the sum of the rest.
        byte[] data = Arrays.copyOf(bytes, bytes.length);
        calcChecksum(data);
        String nowString = ByteUtils.bytesToHexString(data);
        String oldString = ByteUtils.bytesToHexString(bytes);
        return nowString.equals(oldString);
    }

    /**
     * 消隐仪表，用户主动断开时发送
     */
    public void dismissDevice() {
        byte[] data = {};
        calcChecksum(data);
        byte[] nbuf = ("^" + Base64.encodeToString(data, Base64.NO_WRAP) + "$").getBytes();
        write(nbuf);
    }

    private byte[] copyNaviData(byte[] naviData) { // 加上协议头和校验和
        // The payload goes after command 0x07 at byte 4; a road-name payload of the command, 02,
        // 'A', 'B' becomes a 9-byte array before Base64 and framing.
        byte[] data = new byte[5 + naviData.length];
        data[0] = (byte) 0x52; // header
        data[1] = (byte) 0x64;
        data[2] = 0x00;
        data[3] = 0x00;
        data[4] = 0x07; // command
        System.arraycopy(naviData, 0, data, 5, naviData.length);
        calcChecksum(data);
        String string = Base64.encodeToString(data, Base64.NO_WRAP);// 这里要经过base64编码
        byte[] buf = "^".getBytes();
        byte[] buf1 = string.getBytes();
        byte[] buf2 = "$".getBytes();
        byte[] nbuf = new byte[buf.length + buf1.length + buf2.length];
        for (int i = 0; i < nbuf.length; i++) {
            if (i < buf.length) {
                nbuf[i] = buf[i];
            } else if (i < buf1.length + buf.length) {
                nbuf[i] = buf1[i - buf.length];
            } else {
                nbuf[i] = buf2[i - buf.length - buf1.length];
            }
        }
        return nbuf;
    }


    private void parseReceiveData(String data) {
        // Decodes one frame: the markers are removed, the Base64 text is decoded to hex and then
        // to bytes, and the checksum is checked, counting failures and successes as debug events.
        // Frames of 10 bytes or fewer, or without the 52 64 header, are ignored; the rest are
        // dispatched on byte 4 (reply command) and byte 5 (subcommand). Only NumberFormatException
        // is caught at this level.
        try {
            // Frames shorter than 4 characters, such as a bare "^$", are ignored before decoding.
            if (data.length() < 4) {
                return;
            }


            // Removes every '^' and '$', not just the outer two.
            data = data.replace("^", "").replace("$", "");
            byte[] bytes;
            try {
                bytes = ByteUtils.hexStringToBytes(ByteUtils.decode64(data));
                if (!checkCode(bytes)) {
                    //包错误数++
                    errorNumber++;
                    HUDLog.e("", "校验数据出错:" + ByteUtils.bytesToHexString(bytes));
                    EventBus.getDefault().post(new EventMsg<>("EVENT_DEBUG_ERROR_PACK", errorNumber));
                    return;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            //包数++
            packNumber++;
            EventBus.getDefault().post(new EventMsg<>("EVENT_DEBUG_PACK", packNumber));
            if (bytes == null) {
                return;
            }

            // A valid checksum is not enough: replies of 10 bytes or fewer reach none of the
            // branches below.
            if (bytes.length <= 10) {
                return;
            }

            if (bytes[0] != 0x52 || bytes[1] != 0x64) {
                return;
            }

            if ((bytes[4] & 0xFF) == (0xC1 & 0xFF) && (bytes[5] & 0xFF) == (0xC & 0xFF)) { //收到设备设备端发送的心跳指令
                // Device heartbeat: the unanswered count resets, the pending resend is dropped and
                // the next heartbeat is due in 3 s.
                heartCount = 0;
                mHandler.removeMessages(ACTION_RE_HEART_SEND);
                mHandler.sendEmptyMessageDelayed(ACTION_HEART_SEND, 3000);

            } else if (bytes.length > 17 && (bytes[4] & 0xFF) == (0xCC & 0xFF) && (bytes[5] & 0xFF) == (0xC & 0xFF)) { //返回设备默认ID
                // Device ID reply: the pending ID request ends and bytes 6 to 17 become a hex ID
                // stored under the current MAC, so a device must be connected.
                if (mRequestDeviceID != null) {
                    mRequestDeviceID.stop();
                }
                mRequestDeviceID = null;

                byte deviceId[] = new byte[12];
                for (int i = 0; i < 12; i++) {
                    deviceId[i] = bytes[i + 6];
                }
                String sDeviceID = ByteUtils.bytesToHexString(deviceId);
                HUDSDK.getShared().putDeviceId(mCurrentConnectDevice.getMac(), sDeviceID);
                EventUtil.post(new EventMsg<>("DEVICE_CHECK_BY_ID", sDeviceID));

            } else if ((bytes[4] & 0xFF) == (0xCB & 0xFF) && (bytes[5] & 0xFF) == (0x03 & 0xFF)) { //返回设备版本信息
                // Version reply: bytes 6 and 7 form major.minor with the minor padded to two
                // digits, so 02 05 gives "2.05" and a hardware code of (2 << 8) | 5 = 517; byte 8
                // is stored as the device label.
                if (mRequestDeviceVersion != null) {
                    mRequestDeviceVersion.stop();
                }
                mRequestDeviceVersion = null;
                int v1 = bytes[6] & 0xff;
                int v2 = bytes[7] & 0xff;
                String v2s = v2 < 10 ? "0" + v2 : String.valueOf(v2);
                String v = v1 + "." + v2s;
                HUDLog.e("", "" + v);
                int id = bytes[8] & 0xff;
                HashMap<String, Object> map = new HashMap<>();
                map.put("device_version", v);
                map.put("GET_DEIVCE_ID", id);
                if (mCurrentConnectDevice != null) {
                    mCurrentConnectDevice.setHardwareVersionCode(((bytes[6] & 0xff) << 8) | (bytes[7] & 0xff));
                    mCurrentConnectDevice.setHardwareVersion(Double.parseDouble(v));
                    mCurrentConnectDevice.setDeviceLabel(id);
                }
                EventUtil.post(new EventMsg<>("get_device_version", map));
            } else if ((bytes[4] & 0xFF) == (0xCB & 0xFF)) {

                // Subcommand 8: cached version from bytes 6 and 7 without padding (06 07 gives
                // "6.7"), and a position from bytes 13 to 16 big-endian, so 00 00 01 2C gives 300.
                if (bytes[5] == 8) {

                    int bByte6 = bytes[6] & 0xFF;
                    int bByte7 = bytes[7] & 0xFF;

                    HUDLog.e("", "" + bByte6 + "." + bByte7);
                    String v = bByte6 + "." + bByte7;

                    //取高位
                    int wb8 = bytes[13] & 0xff;
                    int wb9 = bytes[14] & 0xff;
                    int wb10 = bytes[15] & 0xff;
                    int positionHigh = wb8 << 24 | wb9 << 16 | wb10 << 8;

                    int position = positionHigh | (bytes[16] & 0xFF);

                    HUDLog.e("", "version==>" + v + " position=>" + position);

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("device_version", v);
                    map.put("GET_DEIVCE_ID", position);
                    if (mCurrentConnectDevice != null) {
                        mCurrentConnectDevice.setCacheVersion(Double.parseDouble(v));
                        mCurrentConnectDevice.setCachePosition(position);
                    }
                    EventBus.getDefault().post(new EventMsg<>("DEVICE_UPDATA_INFO", map));
                    return;
                }

                // Device accepted the update announcement: chunk sending starts at
                // sendUpdateFileId and the resend timer starts.
                if (bytes[5] == 0x0b && bytes[6] == 0x01) {
                    startUpdate = true;
                    sendUpdateDataWithId(sendUpdateFileId);
                    replyCountDownTimer.start();
                    upTimer = 0;
                    return;
                }

                // Chunk acknowledged: the resend counter resets and the next chunk goes out;
                // sendUpdateDataWithId sends the completion check once the index passes the last
                // chunk.
                if (bytes[5] == 0x0b && bytes[6] == 0x06) {
                    //回复成功
                    upTimer = 0;

                    isUpdateReply = true;
                    sendUpdateFileId++;
                    sendUpdateDataWithId(sendUpdateFileId);
                    return;
                }

                // Final update result from byte 6 is posted and the session ends: the timer stops
                // and further chunk sends are blocked.
                if (bytes[5] == 0x04) {

                    byte updateResult = bytes[6];
                    HUDLog.e("", "" + updateResult);
                    EventUtil.post(new EventMsg<>("DEVICE_UPDATE_SUCCESS", (int) updateResult));
                    isUpdateReply = true;
                    startUpdate = false;
                    replyCountDownTimer.cancel();
                    cancelUpdate = true;

                }


            } else if ((bytes[4] & 0xFF) == (0xCA & 0xFF) && bytes[5] == 0xffffffaa) {
                //返回设备设置信息

                byte lightSetting = bytes[7];
                //HUD光照值
                if (lightSetting == 0x02) {
                    // Light setting 02 is stored as 0, 01 as 2, anything else as 1.
                    HUDSDK.getShared().putInt("DEVICE_LIGHT_PARAMETER", 0);
                } else if (lightSetting == 0x01) {
                    HUDSDK.getShared().putInt("DEVICE_LIGHT_PARAMETER", 2);
                } else {
                    HUDSDK.getShared().putInt("DEVICE_LIGHT_PARAMETER", 1);
                }

                byte brightness = bytes[8];
                // Byte 8 is stored under DEVICE_VOLUME_PARAMETER.
                HUDSDK.getShared().putInt("DEVICE_VOLUME_PARAMETER", brightness);
                byte voiceValue = bytes[9];

                byte lightSwitch = bytes[10];

                //HUD 光感开关
                HUDSDK.getShared().putBoolean("DEVICE_BRIGHTNESS_AUTOMATIC", lightSwitch == 0x01);

                byte speedLimitFlags = bytes[12];
                // Speed-limit flags: bit 0 sets the 60 entry, bit 1 the 80 entry, bit 2 the 100
                // entry, and any value of 8 or more the 120 entry. For 0x0B (11): 11 % 2 = 1, 11 /
                // 2 % 2 = 1, 11 / 4 % 2 = 0, 11 / 8 = 1, giving 1, 1, 0, 1.
                if (speedLimitFlags % 0x02 == 0) {
                    HUDSDK.getShared().putInt("DEVICE_SPEED_LIMIT_60", 0);
                } else {
                    HUDSDK.getShared().putInt("DEVICE_SPEED_LIMIT_60", 1);
                }
                if (speedLimitFlags / 0x02 % 0x02 == 0) {
                    HUDSDK.getShared().putInt("DEVICE_SPEED_LIMIT_80", 0);
                } else {
                    HUDSDK.getShared().putInt("DEVICE_SPEED_LIMIT_80", 1);
                }
                if (speedLimitFlags / 0x04 % 0x02 == 0) {
                    HUDSDK.getShared().putInt("DEVICE_SPEED_LIMIT_100", 0);
                } else {
                    HUDSDK.getShared().putInt("DEVICE_SPEED_LIMIT_100", 1);
                }
                if (speedLimitFlags / 0x08 == 0) {
                    HUDSDK.getShared().putInt("DEVICE_SPEED_LIMIT_120", 0);

                } else {
                    HUDSDK.getShared().putInt("DEVICE_SPEED_LIMIT_120", 1);
                }
                // The raw flag byte is stored as well.
                HUDSDK.getShared().putInt("DEVICE_SPEED_LIMIT_PARAMETER", bytes[12]);

                byte speedCorrection = bytes[13];
                HUDSDK.getShared().putInt("DEVICE_SPEED_CORRECTION_PARAMETER", speedCorrection);
                byte obdMode = bytes[16];
                HUDSDK.getShared().putInt("DEVICE_OBD_PARAMETER", obdMode);
                byte[] displayFlags = new byte[1];
                // Bytes 18 and 19 are optional and read only when the frame is long enough; bit 0
                // of byte 18 is road name, bit 1 remaining time, and any value of 4 or more turns
                // the clock on.
                if (bytes.length > 18) {
                    displayFlags[0] = bytes[18];
                    int remainingTime = displayFlags[0] / 0x02 % 0x02;
                    if (displayFlags[0] % 0x02 == 0) {
                        HUDSDK.getShared().putInt("HUD_SETTING_ROAD_NAME", 0);
                    } else {
                        HUDSDK.getShared().putInt("HUD_SETTING_ROAD_NAME", 1);
                    }
                    if (remainingTime == 0) {
                        HUDSDK.getShared().putInt("HUD_SETTING_REMAINING_TIME", 0);

                    } else {
                        HUDSDK.getShared().putInt("HUD_SETTING_REMAINING_TIME", 1);
                    }
                    if (displayFlags[0] / 0x04 == 0) {
                        HUDSDK.getShared().putInt("HUD_SETTING_CLOCK", 0);
                    } else {
                        HUDSDK.getShared().putInt("HUD_SETTING_CLOCK", 1);
                    }
                }
                byte[] oilTempFlags = new byte[1];
                if (bytes.length > 19) {
                    // Bit 0 of byte 19 is stored as the oil setting and bit 1 as the temperature
                    // setting.
                    oilTempFlags[0] = bytes[19];
                    HUDLog.e("", "" + oilTempFlags[0] % 0x02);
                    HUDSDK.getShared().putInt("HUD_SETTING_OIL", oilTempFlags[0] % 0x02);
                    int temperature = oilTempFlags[0] / 0x02 % 0x02;
                    HUDLog.e("", "" + temperature);
                    HUDSDK.getShared().putInt("HUD_SETTING_TEMP", temperature);
                }

                EventBus.getDefault().post(new EventMsg<>("DEVICE_GET_INFO", "获取到设备信息"));


            } else if ((bytes[4] & 0xFF) == (0xCD & 0xFF) && bytes[5] == 0x0D) {
                // 设备端主动断开
                HUDLog.e("", "设备主动断开====");
                // Device-initiated disconnect notice: it is recorded and the
                // device_send_disconnect flag is set; nothing here closes the link.
                setNavigationDataRecord("设备主动断开:", DateUtils.getDateString("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()), bytes);
                HUDSDK.getShared().putBoolean("device_send_disconnect", true);

            } else if (bytes[5] == 0x07 && bytes[6] == 0x06) {

                // Road-name acknowledgement, matched on bytes 5 and 6 only, for any command byte
                // not caught by an earlier branch.
                EventUtil.post(new EventMsg<>("DEVICE_ROAD_NAME_REPLY", ""));

            } else if ((bytes[4] & 0xFF) == (0xCA & 0xFF) && bytes[5] == 0x20) {

                // Settings report: for APP_TYPE_ONE the fixed settings 1, 0, 1, 0 are pushed back
                // without reading the report. Otherwise byte 7 of 0 means the device holds none,
                // so defaults are stored locally and 1, 1, 1, 0 is pushed; any other value adopts
                // bytes 8 to 11 as the local settings.
                if (HUDSDK.APP_TYPE.equals("APP_TYPE_ONE")) {

                    setAppData(1, 0, 1, 0);
                    return;
                }
                if (bytes[7] == 0) {
                    HUDSDK.getShared().putBoolean("navi_lu_kou_mo_ni_img", true);
                    HUDSDK.getShared().putInt("NAVI_SETTING_NAVI_EYE_TYPE", 1);
                    HUDSDK.getShared().putInt("HUD_SETTING_ROAD", 1);
                    HUDSDK.getShared().putInt("KEY_ODB_UPLOAD", 0);
                    setAppData(1, 1, 1, 0);
                } else {
                    boolean obdOnOff = bytes[8] == 1;
                    int naviEyeType = bytes[9];
                    int road = bytes[10];
                    int upload = bytes[11];
                    HUDSDK.getShared().putBoolean("navi_lu_kou_mo_ni_img", obdOnOff);
                    HUDSDK.getShared().putInt("NAVI_SETTING_NAVI_EYE_TYPE", naviEyeType);
                    HUDSDK.getShared().putInt("HUD_SETTING_ROAD", road);
                    HUDSDK.getShared().putInt("KEY_ODB_UPLOAD", upload);
                    EventBus.getDefault().post(new EventMsg<>("DEVICE_UPDATE_APP_DATA", "获取到设备信息"));
                }
                HUDLog.e("", "");

            } else if ((bytes[4] & 0xFF) == (0xD0 & 0xFF)) {

                if (bytes[5] == 1) {

                    if (bytes.length > 12) {
                        // OBD socket request: bytes 6 and 7 give a length covering the 4 IP bytes,
                        // the 2 port bytes and the data, so 26 means 20 data bytes starting at
                        // byte 14, and a frame shorter than 34 bytes is dropped. The data goes to
                        // that IP and port through mODBSocket.
                        int socketTag = ((bytes[6] & 0xFF) << 8) | (bytes[7] & 0xFF);
                        //IP
                        int ip1 = bytes[8] & 0xFF;
                        int ip2 = bytes[9] & 0xFF;
                        int ip3 = bytes[10] & 0xFF;
                        int ip4 = bytes[11] & 0xFF;

                        String ip = mContext.getString(R.string.ip_string_format, ip1, ip2, ip3, ip4);
                        //端口号
                        int port = ((bytes[12] & 0xFF) << 8) | (bytes[13] & 0xFF);
                        int dataLength = socketTag - 6;
                        if (dataLength <= 0) {
                            dataLength = 0;
                        }
                        byte[] socketData = new byte[dataLength];
                        //指令字段
                        if (bytes.length < 14 + dataLength) {
                            return;
                        }
                        for (int i = 0; i < socketData.length; i++) {
                            socketData[i] = bytes[i + 14];
                        }
                        HUDLog.e("", ip + " : " + port + " data=>" + ByteUtils.bytesToHexString(socketData));
                        mODBSocket.sendSocket(ip, port, socketData);

                    }

                } else if (bytes[5] == 2) {
                    HUDLog.e("", "OBD数据发送成功");
                } else if (bytes[5] == 3) {

                    if (bytes.length > 19) {
                        // OBD information: the 12-byte ID keeps only its last 11 hex characters
                        // and bytes 18 and 19 form the version. An ID other than all zeros ends
                        // the OBD query and starts the location request once.
                        byte[] deviceId = new byte[12];
                        System.arraycopy(bytes, 6, deviceId, 0, 12);
                        String id = ByteUtils.bytesToHexString(deviceId);
                        //去除无用的ID
                        id = id.substring(id.length() - 11, id.length());
                        int version = ((bytes[18] & 0xFF) << 8) | (bytes[19] & 0xFF);

                        if (mCurrentConnectDevice != null) {
                            mCurrentConnectDevice.setObdDeviceId(id);
                            mCurrentConnectDevice.setObdDeviceVersion(version);
                        }
                        /***请求OBD数据*****/

                        if (!id.equals("00000000000")) {
                            if (mRequestOBDMessage != null) {
                                mRequestOBDMessage.stop();
                            }
                            mRequestOBDMessage = null;
                            if (mOBDLocationMessage == null) {
                                mOBDLocationMessage = new OBDLocationMessage(mPostBleData);
                                mOBDLocationMessage.request();
                            }
                        }
                        EventBus.getDefault().post(new EventMsg<>("DEVICE_OBD_INFO", "获取到OBD数据信息"));
                    }

                } else if (bytes[5] == 6) { //推送CAN转socket数据
                    // CAN-to-socket forward: byte 8 is the length of a "host:port" text starting
                    // at byte 9, and the data length is the 16-bit length minus that text and one
                    // byte. With a 14-byte address and length 40, 25 data bytes start at byte 23
                    // and the frame needs at least 48 bytes.
                    int socketTag = ((bytes[6] & 0xFF) << 8) | (bytes[7] & 0xFF);
                    int len = bytes[8];
                    byte[] addressBytes = new byte[len];
                    for (int i = 0; i < addressBytes.length; i++) {
                        addressBytes[i] = bytes[i + 9];
                    }

                    String address = new String(addressBytes, StandardCharsets.UTF_8);

                    String[] hostAndPort = address.split(":");

                    int port = Integer.parseInt(hostAndPort[1]);
                    String ip = hostAndPort[0];
                    int dataLength = socketTag - len - 1;
                    byte[] socketData = new byte[dataLength];
                    //指令字段
                    if (bytes.length < 9 + len + dataLength) {
                        return;
                    }
                    for (int i = 0; i < socketData.length; i++) {
                        socketData[i] = bytes[i + 9 + len];
                    }
                    HUDLog.e("", "" + ip + " : " + port + " data=>" + ByteUtils.bytesToHexString(socketData));
                    mODBSocket.sendSocket(ip, port, socketData);
                }

            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    public void destroy() {

        // Clears the context and the shared instance, so scan restarts stop and the next
        // getInstance builds a new object that needs init again, then releases BleManager and
        // closes any link.
        try {
            mContext = null;
            instance = null;
            isConnecting = false;
            BleManager.getInstance().destroy();
            stopSearchBle(false);

            disconnectHud();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createNavigationRecord(String taskName) { }

    private void setNavigationDataRecord(String label, String time, byte[] bytes) { }

    public void clearNavigationRecord() { }

}
