// Stand-in for AMap's navigation SDK (com.amap.api.navi): one congested link of an
// AimLessModeCongestionInfo (never reported by the stand-in engine, which has no live traffic).
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapCongestionLink {
    private int congestionStatus;
    private List<NaviLatLng> coords = new ArrayList<>();

    public int getCongestionStatus() {
        return congestionStatus;
    }

    public List<NaviLatLng> getCoords() {
        return coords;
    }
}
