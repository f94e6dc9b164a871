// Stand-in for AMap's navigation SDK (com.amap.api.navi): a traffic facility or camera ahead.
// Facilities come from AMap's road data, which the stand-in does not have, so the engine never
// reports one; the class only carries the getters the listeners read.
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
    private int broadcastType;
    private int limitSpeed;
    private int distance;

    public int getBroadcastType() {
        return broadcastType;
    }

    public int getLimitSpeed() {
        return limitSpeed;
    }

    public int getDistance() {
        return distance;
    }
}
