// Stand-in for AMap's navigation SDK (com.amap.api.navi): how the navigation view draws the
// route. The stand-in view draws no route, so the options are only kept.
package com.amap.api.navi.model;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Keeps the route drawing settings set on it. This stub has no getters and draws nothing, whereas
 * AMap's navigation view styles the route with them.
 */
public class RouteOverlayOptions {
    private Rect rect;
    private float lineWidth;
    private int arrowColor;
    private Bitmap jamTraffic;
    private Bitmap slowTraffic;
    private Bitmap smoothTraffic;
    private Bitmap veryJamTraffic;
    private Bitmap unknownTraffic;
    private Bitmap normalRoute;

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setArrowColor(int arrowColor) {
        this.arrowColor = arrowColor;
    }

    public void setJamTraffic(Bitmap jamTraffic) {
        this.jamTraffic = jamTraffic;
    }

    public void setSlowTraffic(Bitmap slowTraffic) {
        this.slowTraffic = slowTraffic;
    }

    public void setSmoothTraffic(Bitmap smoothTraffic) {
        this.smoothTraffic = smoothTraffic;
    }

    public void setVeryJamTraffic(Bitmap veryJamTraffic) {
        this.veryJamTraffic = veryJamTraffic;
    }

    public void setUnknownTraffic(Bitmap unknownTraffic) {
        this.unknownTraffic = unknownTraffic;
    }

    public void setNormalRoute(Bitmap normalRoute) {
        this.normalRoute = normalRoute;
    }
}
