// Stand-in for AMap's search SDK (com.amap.api.services.geocoder.RegeocodeQuery): a reverse-geocoding
// request (point, search radius in metres, coordinate type).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;
    final float radius;
    final String latLonType; // kept; GeocodeSearch reads every point as GCJ-02

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
        this.latLonType = latLonType;
    }
}
