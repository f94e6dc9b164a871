// Stand-in for AMap's navigation SDK (com.amap.api.navi): the display options of AMapNaviView.
// They are kept; the stand-in view applies the tilt, the screen-always-bright flag and the
// automatic re-lock of the car, and draws nothing else.
package com.amap.api.navi;

import android.graphics.Bitmap;

import com.amap.api.navi.model.RouteOverlayOptions;

/**
 * The setters only store their values, and AMapNaviView reads just three of them: it applies the
 * tilt and the screen-always-bright flag once, when the options are passed to setViewOptions, but
 * it checks the auto-lock flag on every touch, so changing autoLockCar on the object already set
 * takes effect at once, while a new tilt needs another setViewOptions call.
 */
public class AMapNaviViewOptions {
    private Bitmap endPointBitmap;
    private Bitmap fourCornersBitmap;
    private int tilt;
    private boolean layoutVisible;
    private boolean compassEnabled;
    private boolean trafficBarEnabled;
    private boolean screenAlwaysBright;
    private boolean settingMenuEnabled;
    private boolean routeListButtonShow;
    private double pointToCenterX = 0.5;
    private double pointToCenterY = 0.5;
    private RouteOverlayOptions routeOverlayOptions;
    private boolean autoChangeZoom;
    private boolean afterRouteAutoGray;
    private boolean modeCrossDisplayShow;
    private boolean realCrossDisplayShow;
    private boolean laneInfoShow;
    private Bitmap carBitmap;
    private boolean cameraInfoUpdateEnabled;
    private boolean cameraBubbleShow;
    private boolean trafficInfoUpdateEnabled;
    private boolean naviNight;
    private int leaderLineColor;
    private boolean autoNaviViewNightMode;
    private boolean autoLockCar = true;

    public void setEndPointBitmap(Bitmap endPointBitmap) {
        this.endPointBitmap = endPointBitmap;
    }

    public void setFourCornersBitmap(Bitmap fourCornersBitmap) {
        this.fourCornersBitmap = fourCornersBitmap;
    }

    public void setTilt(int tilt) {
        this.tilt = tilt;
    }

    public void setLayoutVisible(boolean layoutVisible) {
        this.layoutVisible = layoutVisible;
    }

    public void setCompassEnabled(boolean compassEnabled) {
        this.compassEnabled = compassEnabled;
    }

    public void setTrafficBarEnabled(boolean trafficBarEnabled) {
        this.trafficBarEnabled = trafficBarEnabled;
    }

    public void setScreenAlwaysBright(boolean screenAlwaysBright) {
        this.screenAlwaysBright = screenAlwaysBright;
    }

    public void setSettingMenuEnabled(boolean settingMenuEnabled) {
        this.settingMenuEnabled = settingMenuEnabled;
    }

    public void setRouteListButtonShow(boolean routeListButtonShow) {
        this.routeListButtonShow = routeListButtonShow;
    }

    /** Where the car sits, as fractions of the view width and height. */
    public void setPointToCenter(double x, double y) {
        this.pointToCenterX = x;
        this.pointToCenterY = y;
    }

    public void setRouteOverlayOptions(RouteOverlayOptions routeOverlayOptions) {
        this.routeOverlayOptions = routeOverlayOptions;
    }

    public void setAutoChangeZoom(boolean autoChangeZoom) {
        this.autoChangeZoom = autoChangeZoom;
    }

    public void setAfterRouteAutoGray(boolean afterRouteAutoGray) {
        this.afterRouteAutoGray = afterRouteAutoGray;
    }

    public void setModeCrossDisplayShow(boolean modeCrossDisplayShow) {
        this.modeCrossDisplayShow = modeCrossDisplayShow;
    }

    public void setRealCrossDisplayShow(boolean realCrossDisplayShow) {
        this.realCrossDisplayShow = realCrossDisplayShow;
    }

    public void setLaneInfoShow(boolean laneInfoShow) {
        this.laneInfoShow = laneInfoShow;
    }

    public void setCarBitmap(Bitmap carBitmap) {
        this.carBitmap = carBitmap;
    }

    public void setCameraInfoUpdateEnabled(boolean cameraInfoUpdateEnabled) {
        this.cameraInfoUpdateEnabled = cameraInfoUpdateEnabled;
    }

    public void setCameraBubbleShow(boolean cameraBubbleShow) {
        this.cameraBubbleShow = cameraBubbleShow;
    }

    public void setTrafficInfoUpdateEnabled(boolean trafficInfoUpdateEnabled) {
        this.trafficInfoUpdateEnabled = trafficInfoUpdateEnabled;
    }

    public void setNaviNight(boolean naviNight) {
        this.naviNight = naviNight;
    }

    public void setLeaderLineEnabled(int color) {
        this.leaderLineColor = color;
    }

    public void setAutoNaviViewNightMode(boolean autoNaviViewNightMode) {
        this.autoNaviViewNightMode = autoNaviViewNightMode;
    }

    public void setAutoLockCar(boolean autoLockCar) {
        this.autoLockCar = autoLockCar;
    }

    int getTilt() {
        return tilt;
    }

    boolean isScreenAlwaysBright() {
        return screenAlwaysBright;
    }

    boolean isAutoLockCar() {
        return autoLockCar;
    }
}
