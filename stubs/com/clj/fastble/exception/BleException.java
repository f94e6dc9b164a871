/*
 * Stand-in for FastBle's com.clj.fastble.exception.BleException: an error code and description
 * handed to the failure callbacks; the tree only prints it.
 */
package com.clj.fastble.exception;

/**
 * Here the code and description are readable only through toString. FastBle's class also has
 * getCode and getDescription.
 */
public class BleException {

    public static final int ERROR_CODE_GATT = 101;
    public static final int ERROR_CODE_OTHER = 102;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "'}";
    }
}
