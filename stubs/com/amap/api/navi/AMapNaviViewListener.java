// Stand-in for AMap's navigation SDK (com.amap.api.navi): callbacks of AMapNaviView for its host
// screen: the view is ready, and the car is locked or unlocked by a touch on the map.
package com.amap.api.navi;

public interface AMapNaviViewListener {
    void onNaviViewLoaded();

    void onLockMap(boolean isLock);

    /** 1 = car locked (navigating), 2 = route overview, 3 = map moved by the user. */
    void onNaviViewShowMode(int showMode);
}
