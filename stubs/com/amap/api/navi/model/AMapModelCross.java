// Stand-in for AMap's navigation SDK (com.amap.api.navi): model crossing picture. The stand-in
// engine has no crossing data and never creates one.
package com.amap.api.navi.model;

public class AMapModelCross {
}
