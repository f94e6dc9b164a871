// Stand-in for AMap's navigation SDK (com.amap.api.navi): the car position the engine reports
// during navigation (on the path) and in aimless mode (the fix).
package com.amap.api.navi.model;

public class AMapNaviLocation {
    private final NaviLatLng coord;

    public AMapNaviLocation(NaviLatLng coord) {
        this.coord = coord;
    }

    public NaviLatLng getCoord() {
        return coord;
    }
}
