// Stand-in for AMap's navigation SDK (com.amap.api.navi): the older navigation-info type of
// AMapNaviListener.onNaviInfoUpdated. The stand-in engine reports through NaviInfo only.
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
