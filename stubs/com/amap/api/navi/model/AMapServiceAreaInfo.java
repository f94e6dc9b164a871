// Stand-in for AMap's navigation SDK (com.amap.api.navi): a service area ahead. The stand-in
// engine has no such data and never creates one.
package com.amap.api.navi.model;

public class AMapServiceAreaInfo {
}
