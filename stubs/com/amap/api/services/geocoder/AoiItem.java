// Stand-in for AMap's search SDK (com.amap.api.services.geocoder.AoiItem): an area of interest
// found by reverse geocoding.
package com.amap.api.services.geocoder;

public class AoiItem {
    private final String aoiName;

    AoiItem(String aoiName) {
        this.aoiName = aoiName;
    }

    public String getAoiName() {
        return aoiName;
    }
}
