/*
 * Stand-in for FastBle's com.clj.fastble.scan.BleScanRuleConfig: only the auto-connect flag, which
 * BleManager.connect passes to BluetoothDevice.connectGatt.
 */
package com.clj.fastble.scan;

public class BleScanRuleConfig {

    private final boolean mAutoConnect;

    private BleScanRuleConfig(boolean autoConnect) {
        mAutoConnect = autoConnect;
    }

    public boolean isAutoConnect() {
        return mAutoConnect;
    }

    /**
     * FastBle's Builder also sets scan filters and a timeout; this one cannot.
     */
    public static class Builder {

        private boolean mAutoConnect = false;

        public Builder setAutoConnect(boolean autoConnect) {
            mAutoConnect = autoConnect;
            return this;
        }

        public BleScanRuleConfig build() {
            return new BleScanRuleConfig(mAutoConnect);
        }
    }
}
