// Stand-in for AMap's map SDK (com.amap.api.maps.CameraUpdate): one change of the map camera, made
// by CameraUpdateFactory and applied by AMap.moveCamera/animateCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final int NEW_LAT_LNG = 1;
    static final int ZOOM_TO = 2;
    static final int CHANGE_TILT = 3;
    static final int CHANGE_BEARING = 4;
    static final int NEW_LAT_LNG_BOUNDS = 5;

    final int kind;
    final LatLng latLng;
    final float value;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(int kind, LatLng latLng, float value, LatLngBounds bounds, int padding) {
        this.kind = kind;
        this.latLng = latLng;
        this.value = value;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this update, from the current one on a map view of the given pixel size. */
    CameraPosition apply(CameraPosition cur, int viewWidth, int viewHeight) {
        switch (kind) {
            case NEW_LAT_LNG:
                return new CameraPosition(latLng, cur.zoom, cur.tilt, cur.bearing);
            case ZOOM_TO:
                return new CameraPosition(cur.target, value, cur.tilt, cur.bearing);
            case CHANGE_TILT:
                return new CameraPosition(cur.target, cur.zoom, value, cur.bearing);
            case CHANGE_BEARING:
                return new CameraPosition(cur.target, cur.zoom, cur.tilt, value);
            case NEW_LAT_LNG_BOUNDS:
                return fitBounds(cur, viewWidth, viewHeight);
            default:
                return cur;
        }
    }

    /**
     * Centre of the bounds; the zoom is the largest at which the bounds fit inside the view less the
     * padding on each side (kept unchanged while the view has no size or the bounds are one point).
     */
    private CameraPosition fitBounds(CameraPosition cur, int w, int h) {
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        float zoom = cur.zoom;
        double spanX = Projection.worldX(ne.longitude, 0) - Projection.worldX(sw.longitude, 0);
        double spanY = Projection.worldY(sw.latitude, 0) - Projection.worldY(ne.latitude, 0);
        double availW = w - 2.0 * padding;
        double availH = h - 2.0 * padding;
        if (availW > 0 && availH > 0 && (spanX > 0 || spanY > 0)) {
            double zx = spanX > 0 ? Math.log(availW / spanX) / Math.log(2) : Double.MAX_VALUE;
            double zy = spanY > 0 ? Math.log(availH / spanY) / Math.log(2) : Double.MAX_VALUE;
            zoom = (float) Math.min(zx, zy);
        }
        return new CameraPosition(centre, zoom, cur.tilt, cur.bearing);
    }
}
