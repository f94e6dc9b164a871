// Stand-in for AMap's navigation SDK (com.amap.api.navi): lane information. The stand-in engine
// has no lane data, so it never creates one; the type is passed through the listener and the lane
// view.
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
