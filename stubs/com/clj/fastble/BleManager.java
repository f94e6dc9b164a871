/*
 * Stand-in for FastBle's com.clj.fastble.BleManager (the project used a modified fork).
 * connect(mac) connects the Android BluetoothDevice for that address with connectGatt and reports
 * the BluetoothGatt Android returns; disconnect/disconnectAllDevice/destroy and a link loss seen by
 * the GATT callback report onDisConnected. notify() and write() work on the connected link, whose
 * far end is the plain HUD device in HudDevice: writes are split into 20-byte pieces handed to it,
 * and its answers come back through the notify callback. Callbacks run on the main looper.
 */
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one Link per MAC in a shared map. connect posts onConnectSuccess on the main looper as
 * soon as connectGatt returns a BluetoothGatt, while FastBle waits for the GATT link and service
 * discovery. So isConnected, notify and write treat a link as up before Android has connected it.
 */
public class BleManager {

    private static final int SPLIT_SIZE = 20;

    private static BleManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** One link per MAC, from connect() until it is dropped; connected once onConnectSuccess ran. */
    private final Map<String, Link> links = new ConcurrentHashMap<>();
    private Context context;
    private BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().build();

    private static final class Link {
        final BleDevice device;
        final BluetoothGatt gatt;
        final BleGattCallback callback;
        volatile boolean connected;
        volatile BleNotifyCallback notifyCallback;

        Link(BleDevice device, BluetoothGatt gatt, BleGattCallback callback) {
            this.device = device;
            this.gatt = gatt;
            this.callback = callback;
        }
    }

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    /** The tree passes any Context (possibly null); the application context is kept. */
    public void init(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
        }
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void initScanRule(BleScanRuleConfig config) {
        if (config != null) {
            scanRuleConfig = config;
        }
    }

    /** Links come up at once here and operations finish at once, so there is no timeout to apply. */
    public BleManager setOperateTimeout(int operateTimeout) {
        // The timeout is ignored and only this is returned. FastBle keeps it as the limit for each
        // read, write or notify operation.
        return this;
    }

    public BleManager setConnectOverTime(long connectOverTime) {
        // Also ignored. In FastBle this bounds how long a connect attempt may run before
        // onConnectFail is reported.
        return this;
    }

    public BluetoothGatt connect(final String mac, final BleGattCallback callback) {
        callback.onStartConnect();
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            fail(callback, new BleDevice(null, 0, null, 0), "Bluetooth not enable!");
            return null;
        }
        if (mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            fail(callback, new BleDevice(null, 0, null, 0), "invalid mac: " + mac);
            return null;
        }
        BluetoothDevice remote = adapter.getRemoteDevice(mac);
        final BleDevice bleDevice = new BleDevice(remote, 0, null, System.currentTimeMillis());
        Link old = links.remove(mac);
        if (old != null) {
            closeGatt(old);
        }
        final BluetoothGatt gatt = remote.connectGatt(context, scanRuleConfig.isAutoConnect(), gattCallback);
        if (gatt == null) {
            fail(callback, bleDevice, "connectGatt gave no BluetoothGatt");
            return null;
        }
        final Link link = new Link(bleDevice, gatt, callback);
        links.put(mac, link);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (links.get(mac) != link) {
                    return; // dropped before it came up
                }
                link.connected = true;
                HudDevice.attach(mac);
                callback.onConnectSuccess(bleDevice, gatt, BluetoothGatt.GATT_SUCCESS);
            }
        });
        return gatt;
    }

    public boolean isConnected(BleDevice bleDevice) {
        return bleDevice != null && isConnected(bleDevice.getMac());
    }

    public boolean isConnected(String mac) {
        if (mac == null) {
            return false;
        }
        Link link = links.get(mac);
        return link != null && link.connected;
    }

    public void disconnect(BleDevice bleDevice) {
        if (bleDevice != null && isConnected(bleDevice.getMac())) {
            drop(bleDevice.getMac(), true, BluetoothGatt.GATT_SUCCESS);
        }
    }

    public void disconnectAllDevice() {
        for (String mac : new ArrayList<>(links.keySet())) {
            if (isConnected(mac)) {
                drop(mac, true, BluetoothGatt.GATT_SUCCESS);
            }
        }
    }

    /** Drops every link; links still coming up are cancelled without a callback. */
    public void destroy() {
        for (String mac : new ArrayList<>(links.keySet())) {
            drop(mac, true, BluetoothGatt.GATT_SUCCESS);
        }
    }

    public void notify(final BleDevice bleDevice, final String uuidService, final String uuidNotify,
                       final BleNotifyCallback callback) {
        // No descriptor is written here. notify only checks the UUIDs against HudDevice and stores
        // the callback, where FastBle enables notification on the characteristic through Android's
        // GATT.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Link link = bleDevice == null ? null : links.get(bleDevice.getMac());
                if (link == null || !link.connected) {
                    callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
                } else if (!HudDevice.SERVICE_UUID.equalsIgnoreCase(uuidService)
                        || !HudDevice.NOTIFY_UUID.equalsIgnoreCase(uuidNotify)) {
                    callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support notify!"));
                } else {
                    link.notifyCallback = callback;
                    callback.onNotifySuccess();
                }
            }
        });
    }

    public void write(final BleDevice bleDevice, final String uuidService, final String uuidWrite,
                      final byte[] data, final BleWriteCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String mac = bleDevice == null ? null : bleDevice.getMac();
                Link link = mac == null ? null : links.get(mac);
                BleException error = null;
                if (data == null || data.length == 0) {
                    error = new BleException(BleException.ERROR_CODE_OTHER, "data is Null!");
                } else if (link == null || !link.connected) {
                    error = new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!");
                } else if (!HudDevice.SERVICE_UUID.equalsIgnoreCase(uuidService)
                        || !HudDevice.WRITE_UUID.equalsIgnoreCase(uuidWrite)) {
                    error = new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support write!");
                }
                if (error != null) {
                    if (callback != null) {
                        callback.onWriteFailure(error);
                    }
                    return;
                }
                // Nothing is written to a GATT characteristic; each piece goes to
                // HudDevice.receive. For example, 45 bytes give total 3 and pieces of 20, 20 and
                // 5. Each piece gets onWriteSuccess(i+1, 3, piece) at once, without waiting for an
                // Android write callback as FastBle does.
                int total = (data.length + SPLIT_SIZE - 1) / SPLIT_SIZE;
                for (int i = 0; i < total; i++) {
                    byte[] piece = Arrays.copyOfRange(data, i * SPLIT_SIZE, Math.min(data.length, (i + 1) * SPLIT_SIZE));
                    HudDevice.receive(mac, piece);
                    if (callback != null) {
                        callback.onWriteSuccess(i + 1, total, piece);
                    }
                }
            }
        });
    }

    /** Called by HudDevice on the main looper: one notification from the device at mac. */
    void deliverNotification(String mac, byte[] piece) {
        Link link = links.get(mac);
        if (link != null && link.connected && link.notifyCallback != null) {
            link.notifyCallback.onCharacteristicChanged(piece);
        }
    }

    private void drop(String mac, final boolean active, final int status) {
        final Link link = links.remove(mac);
        if (link == null) {
            return;
        }
        HudDevice.detach(mac);
        closeGatt(link);
        if (link.connected) {
            link.connected = false;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    link.callback.onDisConnected(active, link.device, link.gatt, status);
                }
            });
        }
    }

    private void closeGatt(Link link) {
        link.gatt.disconnect();
        link.gatt.close();
    }

    private void fail(final BleGattCallback callback, final BleDevice bleDevice, final String why) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_OTHER, why));
            }
        });
    }

    /** Link loss reported by Android (e.g. a simulated connection change) counts as a passive disconnect. */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, int newState) {
            if (newState != BluetoothProfile.STATE_DISCONNECTED) {
                return;
            }
            final String mac = gatt.getDevice().getAddress();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Link link = links.get(mac);
                    if (link != null && link.gatt == gatt) {
                        drop(mac, false, status);
                    }
                }
            });
        }
    };
}
