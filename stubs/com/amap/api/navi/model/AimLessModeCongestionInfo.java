// Stand-in for AMap's navigation SDK (com.amap.api.navi): a congestion ahead in aimless mode.
// Congestion comes from AMap's live traffic, which the stand-in does not have, so the engine never
// reports one; the class only carries the getters the listeners read.
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
    private String roadName;
    private int congestionStatus;
    private double eventLon;
    private double eventLat;
    private int length;
    private int time;
    private AMapCongestionLink[] amapCongestionLinks = new AMapCongestionLink[0];

    public String getRoadName() {
        return roadName;
    }

    public int getCongestionStatus() {
        return congestionStatus;
    }

    public double getEventLon() {
        return eventLon;
    }

    public double getEventLat() {
        return eventLat;
    }

    public int getLength() {
        return length;
    }

    public int getTime() {
        return time;
    }

    public AMapCongestionLink[] getAmapCongestionLinks() {
        return amapCongestionLinks;
    }
}
