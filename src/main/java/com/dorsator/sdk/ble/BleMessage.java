package com.dorsator.sdk.ble;

/**
 * One queued BLE write: a chunk of at most 20 bytes, or a whole priority frame.
 */
public class BleMessage {
    private final byte[] message;

    public BleMessage(byte[] message) {
        this.message = message;
    }

    public byte[] getMessage() {
        return message;
    }
}
