// Stand-in for AMap's navigation SDK (com.autonavi.tbt): the old traffic-facility type of one
// AMapNaviListener.OnUpdateTrafficFacility overload. The stand-in engine has no facility data and
// never creates one.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
