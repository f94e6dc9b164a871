/*
 * Runs one BLE scan at a time and passes each matching device to an OnBleScanListener at most once
 * per scan. startScan stops any earlier scan, stores the listener, the scanner and a fresh
 * ScanCallback, posts a timeout on the main-looper handler and starts the scanner. Every result
 * then goes through handleResult, which drops repeats by address and filters by name and service
 * UUID. Each stop runs through stopScanner, which clears the callback, scanner and listener
 * together, so a callback that no longer equals mCallback ignores whatever the scanner still
 * delivers. stopScan reports onScanStop; stopScanOnNotReport and scan failures do not.
 */
package com.dorsator.sdk.utils.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Timed BLE scan through the adapter's BluetoothLeScanner. A result is reported when its name
 * contains one of the configured names ("" matches any device, named or not) and, when service
 * UUIDs are configured, its advertisement lists one of them. Each address is reported once per
 * scan. The scan ends by itself after the scan time with onScanStop.
 */
public class BluetoothScan {

    private final BluetoothAdapter mAdapter;
    /**
     * Bound to the main looper, so the timeout, and with it the onScanStop it triggers, runs on
     * the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ScanConfig mScanConfig = new ScanConfig();

    private OnBleScanListener mListener;
    private BluetoothLeScanner mScanner;
    private ScanCallback mCallback;
    /**
     * Addresses already reported in the current scan; cleared at each startScan, so a device seen
     * in an earlier scan is reported again.
     */
    private final Set<String> mReported = new HashSet<>();

    /**
     * Posted for scanTime ms by startScan and removed by every stopScanner call, so a stopped or
     * replaced scan never ends the next one early.
     */
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    public BluetoothScan(BluetoothAdapter adapter) {
        mAdapter = adapter;
    }

    public void setScanConfig(ScanConfig scanConfig) {
        // Null restores the defaults: no name or UUID filter and a 10 000 ms scan time. The
        // filters and timeout are built at the next startScan, but matchName and matchUuid read
        // the config on each result, so a change also affects a running scan's matching.
        mScanConfig = scanConfig == null ? new ScanConfig() : scanConfig;
    }

    public void startScan(OnBleScanListener listener) {
        // A scan still running is replaced without a report.
        stopScanOnNotReport();

        // Nothing has been stored yet on this path, so a failure here leaves the object idle.
        BluetoothLeScanner scanner = mAdapter == null ? null : mAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            // Bluetooth is off or missing.
            if (listener != null) {
                listener.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
            }
            return;
        }

        mListener = listener;
        mScanner = scanner;
        mReported.clear();
        final ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // Results from a callback that was stopped or replaced since then are dropped.
                if (mCallback == this) {
                    handleResult(result);
                }
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                if (results == null) {
                    return;
                }
                for (ScanResult result : results) {
                    // Checked before each item because the listener call inside handleResult may
                    // stop or restart the scan partway through a batch.
                    if (mCallback != this) {
                        return;
                    }
                    handleResult(result);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                if (mCallback != this) {
                    return;
                }
                // Read before stopping, since stopScanner clears mListener.
                OnBleScanListener l = mListener;
                stopScanOnNotReport();
                if (l != null) {
                    l.onScanFailed(errorCode);
                }
            }
        };
        mCallback = callback;
        // Posted before startScan because results, and a stop, can come inside that call; such a
        // stop removes this timeout again.
        mHandler.postDelayed(mTimeout, mScanConfig.scanTime);

        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        try {
            // Results may arrive (and the scan may be stopped) inside this call.
            scanner.startScan(buildFilters(), settings, callback);
        } catch (SecurityException | IllegalStateException e) {
            // Stops only if the failed call still belongs to this scan; if a listener already
            // stopped or replaced it inside startScan, the newer state is left alone.
            if (mCallback == callback) {
                stopScanOnNotReport();
            }
            if (listener != null) {
                listener.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
            }
        }
    }

    /**
     * Stops the running scan and reports onScanStop.
     */
    public void stopScan() {
        // Taken first because stopScanner clears mListener; when no scan is running nothing is
        // reported, so onScanStop comes at most once per scan.
        OnBleScanListener listener = mListener;
        if (!stopScanner()) {
            return;
        }
        if (listener != null) {
            listener.onScanStop();
        }
    }

    /**
     * Stops the running scan without reporting onScanStop.
     */
    public void stopScanOnNotReport() {
        stopScanner();
    }

    /**
     * @return true when a scan was running
     */
    private boolean stopScanner() {
        // The fields are cleared before calling the scanner, so any result still delivered to the
        // old callback fails its mCallback check and is ignored.
        mHandler.removeCallbacks(mTimeout);
        ScanCallback callback = mCallback;
        BluetoothLeScanner scanner = mScanner;
        mCallback = null;
        mScanner = null;
        mListener = null;
        if (callback == null) {
            return false;
        }
        try {
            scanner.stopScan(callback);
        } catch (SecurityException | IllegalStateException e) {
            // Bluetooth went off: the scan is over anyway.
        }
        return true;
    }

    /**
     * Null means an unfiltered scan. With UUIDs set, the scanner only delivers advertisements
     * carrying one of them; matchUuid checks the same in software. Empty entries are skipped, and
     * a list holding only empty entries also gives null.
     */
    private List<ScanFilter> buildFilters() {
        String[] uuids = mScanConfig.serviceUUID;
        if (uuids == null) {
            return null;
        }
        List<ScanFilter> filters = new ArrayList<>();
        for (String uuid : uuids) {
            if (!TextUtils.isEmpty(uuid)) {
                filters.add(new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(uuid)).build());
            }
        }
        return filters.isEmpty() ? null : filters;
    }

    /**
     * The address is recorded only after both filters pass, so a device rejected once (for example
     * before its name is known) can still be reported by a later result.
     */
    private void handleResult(ScanResult result) {
        if (result == null || result.getDevice() == null) {
            return;
        }
        BluetoothDevice device = result.getDevice();
        String address = device.getAddress();
        if (mReported.contains(address)) {
            return;
        }
        ScanRecord record = result.getScanRecord();
        if (!matchName(deviceName(device, record)) || !matchUuid(record)) {
            return;
        }
        mReported.add(address);
        OnBleScanListener listener = mListener;
        if (listener != null) {
            // Hands over the raw advertisement bytes, or null when the result has no scan record.
            listener.onScan(device, record == null ? null : record.getBytes(), result.getRssi());
        }
    }

    /**
     * Prefers the name in the advertisement; otherwise falls back to the device's name from the
     * adapter, which can throw SecurityException without Bluetooth permission, and that case
     * counts as no name.
     */
    private static String deviceName(BluetoothDevice device, ScanRecord record) {
        String name = record == null ? null : record.getDeviceName();
        if (name == null) {
            try {
                name = device.getName();
            } catch (SecurityException e) {
                name = null;
            }
        }
        return name;
    }

    /**
     * Substring match: with names {"AB"} a device called "XAB-2" matches, while one with no name
     * is tested as "" and fails. An entry "" matches every device; null entries are skipped; a
     * null or empty array accepts all.
     */
    private boolean matchName(String name) {
        String[] names = mScanConfig.scanName;
        if (names == null || names.length == 0) {
            return true;
        }
        String n = name == null ? "" : name;
        for (String filter : names) {
            if (filter != null && n.contains(filter)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only non-empty configured UUIDs count; if there are none, every record passes. Otherwise the
     * record must advertise one of them, compared as strings ignoring case, so upper- and
     * lower-case forms of the same UUID match; a record with no service list fails.
     */
    private boolean matchUuid(ScanRecord record) {
        String[] uuids = mScanConfig.serviceUUID;
        boolean configured = false;
        if (uuids != null) {
            for (String uuid : uuids) {
                if (!TextUtils.isEmpty(uuid)) {
                    configured = true;
                    break;
                }
            }
        }
        if (!configured) {
            return true;
        }
        List<ParcelUuid> advertised = record == null ? null : record.getServiceUuids();
        if (advertised == null) {
            return false;
        }
        for (ParcelUuid parcelUuid : advertised) {
            for (String uuid : uuids) {
                if (!TextUtils.isEmpty(uuid) && parcelUuid.getUuid().toString().equalsIgnoreCase(uuid)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static class ScanConfig {
        private String[] scanName;
        private String[] serviceUUID;
        /**
         * Milliseconds, used directly as the postDelayed delay of the timeout.
         */
        private int scanTime = 10 * 1000;

        public void setScanName(String[] scanName) {
            this.scanName = scanName;
        }

        public void setServiceUUID(String[] serviceUUID) {
            this.serviceUUID = serviceUUID;
        }

        public void setScanTime(int scanTime) {
            this.scanTime = scanTime;
        }
    }

    public interface OnBleScanListener {
        void onScan(BluetoothDevice device, byte[] scanRecord, int rssi);

        void onScanFailed(int errorCode);

        void onScanStop();
    }
}
