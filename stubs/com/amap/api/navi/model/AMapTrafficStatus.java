// Stand-in for AMap's navigation SDK (com.amap.api.navi): one traffic span of a path. The
// stand-in has no live traffic, so the engine reports the path as one span of status 0 (unknown).
package com.amap.api.navi.model;

public class AMapTrafficStatus {
    private final int status;
    private final int length;

    public AMapTrafficStatus(int status, int length) {
        this.status = status;
        this.length = length;
    }

    public int getStatus() {
        return status;
    }

    public int getLength() {
        return length;
    }
}
