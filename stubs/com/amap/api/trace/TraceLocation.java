// Stand-in for AMap's trace SDK (com.amap.api.trace.TraceLocation): one recorded track point
// (a bean, so fastjson can store it inside PathRecord).
package com.amap.api.trace;

public class TraceLocation {
    private double latitude;
    private double longitude;

    public TraceLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
