// Stand-in for AMap's navigation SDK (com.amap.api.navi): a route notice from AMap's servers. The
// stand-in engine has none and never creates one.
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
}
