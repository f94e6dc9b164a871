// Stand-in for AMap's map SDK (com.amap.api.maps.model.MyLocationStyle): how the map shows the
// user's own position (display type, icon, interval, accuracy-circle colours). Kept, not drawn.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int myLocationType = 4;
    private BitmapDescriptor myLocationIcon;
    private long interval = 2000;
    private int strokeColor;
    private float strokeWidth;
    private int radiusFillColor;

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }
}
