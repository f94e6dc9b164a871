/*
 * Groups two callbacks: onSearch receives each scanned BleDevice, and onConneced receives an int
 * error after connecting.
 */
package com.dorsator.sdk.ble;

import com.clj.fastble.data.BleDevice;

public interface OnBleListener {

    interface OnBLESearchListener {

        public void onSearch(BleDevice bleDevice);
    }

    interface OnBleConnectListener {

         public void onConneced(int error);
    }
}
