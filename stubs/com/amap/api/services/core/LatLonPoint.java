// Stand-in for AMap's search SDK (com.amap.api.services.core.LatLonPoint): a latitude/longitude pair
// as the search API takes and returns it.
package com.amap.api.services.core;

/**
 * Holds one latitude/longitude pair. Equality compares both doubles exactly, and hashCode combines
 * them the same way, so equal points hash alike.
 */
public class LatLonPoint {
    private double latitude;
    private double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LatLonPoint)) {
            return false;
        }
        LatLonPoint p = (LatLonPoint) o;
        return latitude == p.latitude && longitude == p.longitude;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
