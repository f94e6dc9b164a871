// Stand-in for Novate's com.tamic.novate.Throwable: the error handed to BaseSubscriber.onError,
// wrapping the cause with a code (the HTTP status, or one of the codes below).
package com.tamic.novate;

public class Throwable extends Exception {
    public static final int UNKNOWN = 1000;
    public static final int NETWORK_ERROR = 1002;

    private final int code;

    public Throwable(java.lang.Throwable cause, int code) {
        super(cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
