/*
 * Serializable pair of a start address and start time. Both default to null and 0 until set, and
 * nothing is validated.
 */
package com.dorsator.sdk.entity;

import java.io.Serializable;

/**
 * 地图模块数据记录到老定位模块
 */
public class NavigationDataRecord implements Serializable {
    private String startAddress; //起始点地址
    private long startTime; //开始时间

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
