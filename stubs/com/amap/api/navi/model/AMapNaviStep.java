// Stand-in for AMap's navigation SDK (com.amap.api.navi): one step of a calculated path. In the
// stand-in a step is one straight segment with its length, time, traffic lights, road name and
// the manoeuvre icon at its end, and whether it is expressway.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviStep {
    private final List<NaviLatLng> coords;
    private final int length;
    private final int time;
    private final int trafficLightNumber;
    private final int iconType;
    private final String roadName;
    private final boolean expressway;

    public AMapNaviStep(List<NaviLatLng> coords, int length, int time, int trafficLightNumber,
                        int iconType, String roadName, boolean expressway) {
        this.coords = coords;
        this.length = length;
        this.time = time;
        this.trafficLightNumber = trafficLightNumber;
        this.iconType = iconType;
        this.roadName = roadName;
        this.expressway = expressway;
    }

    public List<NaviLatLng> getCoords() {
        return coords;
    }

    /** Metres. */
    public int getLength() {
        return length;
    }

    /** Seconds. */
    public int getTime() {
        return time;
    }

    public int getTrafficLightNumber() {
        return trafficLightNumber;
    }

    public int getIconType() {
        return iconType;
    }

    public String getRoadName() {
        return roadName;
    }

    public boolean isExpressway() {
        return expressway;
    }
}
