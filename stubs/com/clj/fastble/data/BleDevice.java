/*
 * Stand-in for com.clj.fastble.data.BleDevice as the project's modified FastBle fork has it: the
 * Android BluetoothDevice with its RSSI, plus the HUD state the app keeps on the connected device
 * (versions, labels, update progress, OBD info). BleManager.connect builds a fresh one, so this
 * state starts over on every connection. -1 marks "unknown" for the versions, progress and
 * verification value, as the callers test.
 */
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

/**
 * Unlike FastBle's BleDevice, this stub does not implement Parcelable and has no getKey or
 * getDevice, so the wrapped BluetoothDevice cannot be read back from it.
 */
public class BleDevice {

    private final BluetoothDevice mDevice;
    private final int mRssi;

    private boolean updateFileDown;
    private boolean getDeviceVersion;
    private int serviceLabel;
    private int deviceLabel;
    private double serviceHardwareVersion = -1;
    private double hardwareVersion = -1;
    private int hardwareVersionCode;
    private double updateProgress = -1;
    private int verificationValue = -1;
    private double cacheVersion;
    private int cachePosition;
    private String deviceName;
    private String obdDeviceId;
    private int obdDeviceVersion;

    /** scanRecord and timestampNanos are taken as FastBle takes them; nothing in the app reads them back. */
    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        // FastBle keeps scanRecord and timestampNanos and returns them from getScanRecord and
        // getTimestampNanos; this stub ignores both arguments.
        mDevice = device;
        mRssi = rssi;
    }

    public String getName() {
        return mDevice == null ? null : mDevice.getName();
    }

    public String getMac() {
        return mDevice == null ? null : mDevice.getAddress();
    }

    public int getRssi() {
        return mRssi;
    }

    public boolean isUpdateFileDown() {
        return updateFileDown;
    }

    public void setUpdateFileDown(boolean updateFileDown) {
        this.updateFileDown = updateFileDown;
    }

    public boolean isGetDeviceVersion() {
        return getDeviceVersion;
    }

    public void setGetDeviceVersion(boolean getDeviceVersion) {
        this.getDeviceVersion = getDeviceVersion;
    }

    public int getServiceLabel() {
        return serviceLabel;
    }

    public void setServiceLabel(int serviceLabel) {
        this.serviceLabel = serviceLabel;
    }

    public int getDeviceLabel() {
        return deviceLabel;
    }

    public void setDeviceLabel(int deviceLabel) {
        this.deviceLabel = deviceLabel;
    }

    public double getServiceHardwareVersion() {
        return serviceHardwareVersion;
    }

    public void setServiceHardwareVersion(double serviceHardwareVersion) {
        this.serviceHardwareVersion = serviceHardwareVersion;
    }

    public double getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(double hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public int getHardwareVersionCode() {
        return hardwareVersionCode;
    }

    public void setHardwareVersionCode(int hardwareVersionCode) {
        this.hardwareVersionCode = hardwareVersionCode;
    }

    public double getUpdateProgress() {
        return updateProgress;
    }

    public void setUpdateProgress(double updateProgress) {
        this.updateProgress = updateProgress;
    }

    public int getVerificationValue() {
        return verificationValue;
    }

    public void setVerificationValue(int verificationValue) {
        this.verificationValue = verificationValue;
    }

    public double getCacheVersion() {
        return cacheVersion;
    }

    public void setCacheVersion(double cacheVersion) {
        this.cacheVersion = cacheVersion;
    }

    public int getCachePosition() {
        return cachePosition;
    }

    public void setCachePosition(int cachePosition) {
        this.cachePosition = cachePosition;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getObdDeviceId() {
        return obdDeviceId;
    }

    public void setObdDeviceId(String obdDeviceId) {
        this.obdDeviceId = obdDeviceId;
    }

    public int getObdDeviceVersion() {
        return obdDeviceVersion;
    }

    public void setObdDeviceVersion(int obdDeviceVersion) {
        this.obdDeviceVersion = obdDeviceVersion;
    }
}
