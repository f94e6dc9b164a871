/*
 * Holds two public integers, distance and status, with no behaviour.
 */
package com.dorsator.sdk.ble;

public class NaviProgress {

    public int distance;
    public int status;
}
