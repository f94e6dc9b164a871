// Stand-in for AMap's navigation SDK (com.amap.api.navi): one calculated drive path (its
// coordinates, steps, total length and time, toll cost), built by the stand-in AMapNavi.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPath {
    private final List<NaviLatLng> coordList;
    private final List<AMapNaviStep> steps;
    private final int allLength;
    private final int allTime;
    private final int tollCost;

    public AMapNaviPath(List<NaviLatLng> coordList, List<AMapNaviStep> steps, int allLength, int allTime, int tollCost) {
        this.coordList = coordList;
        this.steps = steps;
        this.allLength = allLength;
        this.allTime = allTime;
        this.tollCost = tollCost;
    }

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    public List<AMapNaviStep> getSteps() {
        return steps;
    }

    /** Metres. */
    public int getAllLength() {
        return allLength;
    }

    /** Seconds. */
    public int getAllTime() {
        return allTime;
    }

    /** Yuan. */
    public int getTollCost() {
        return tollCost;
    }
}
