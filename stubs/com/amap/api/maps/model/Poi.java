// Stand-in for AMap's map SDK (com.amap.api.maps.model.Poi): a point of interest tapped on the map
// (name, position, id), handed to AMap.OnPOIClickListener.
package com.amap.api.maps.model;

public class Poi {
    private final String name;
    private final LatLng coordinate;
    private final String poiId;

    public Poi(String name, LatLng coordinate, String poiId) {
        this.name = name;
        this.coordinate = coordinate;
        this.poiId = poiId;
    }

    public String getName() {
        return name;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }
}
