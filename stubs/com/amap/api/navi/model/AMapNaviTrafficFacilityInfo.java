// Stand-in for AMap's navigation SDK (com.amap.api.navi): a traffic facility or camera ahead. The
// stand-in engine reports one speed-limit sign per step, its limit taken from the step's road class.
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
    private final int broadcastType;
    private final int limitSpeed;
    private final int distance;

    public AMapNaviTrafficFacilityInfo(int broadcastType, int limitSpeed, int distance) {
        this.broadcastType = broadcastType;
        this.limitSpeed = limitSpeed;
        this.distance = distance;
    }

    public int getBroadcastType() {
        return broadcastType;
    }

    /** km/h. */
    public int getLimitSpeed() {
        return limitSpeed;
    }

    /** Metres from the car. */
    public int getDistance() {
        return distance;
    }
}
