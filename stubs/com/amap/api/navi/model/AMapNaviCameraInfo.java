// Stand-in for AMap's navigation SDK (com.amap.api.navi): a road camera. The stand-in engine has
// no camera data and never creates one.
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
}
