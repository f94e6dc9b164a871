/*
 * Pairs a caller-chosen integer id with a computed AMapNaviPath route so the route can be held and
 * looked up by that id; both fields can be changed through setters without any check.
 */
package com.dorsator.sdk.navi;

import com.amap.api.navi.model.AMapNaviPath;

/**
 * 已计算的路径路线信息
 **/
public class NaviPath {

    private int id;
    private AMapNaviPath mAMapNaviPath;

    public NaviPath(int id, AMapNaviPath mAMapNaviPath) {
        this.id = id;
        this.mAMapNaviPath = mAMapNaviPath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public AMapNaviPath getAMapNaviPath() {
        return mAMapNaviPath;
    }

    public void setAMapNaviPath(AMapNaviPath aMapNaviPath) {
        mAMapNaviPath = aMapNaviPath;
    }

}
