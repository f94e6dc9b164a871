/*
 * Stand-in for FastBle's com.clj.fastble.callback.BleNotifyCallback: BleManager.notify reports
 * whether notifications were enabled, then hands on each notification the HUD device sends.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
