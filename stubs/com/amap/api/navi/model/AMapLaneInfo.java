// Stand-in for AMap's navigation SDK (com.amap.api.navi): lane information at a turn ahead, as the
// stand-in engine derives it from the turn: each lane's direction and the lanes it recommends.
package com.amap.api.navi.model;

public class AMapLaneInfo {
    private final byte[] backgroundLane;
    private final byte[] frontLane;

    public AMapLaneInfo(byte[] backgroundLane, byte[] frontLane) {
        this.backgroundLane = backgroundLane;
        this.frontLane = frontLane;
    }
}
