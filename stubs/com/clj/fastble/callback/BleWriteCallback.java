/*
 * Stand-in for FastBle's com.clj.fastble.callback.BleWriteCallback: BleManager.write reports each
 * 20-byte piece it wrote (1-based index, piece count, the piece) or why the write failed.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
