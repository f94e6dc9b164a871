/*
 * Holds one entry of an offline map list: a province or a city, with its level in the list and the
 * name of its parent. The flag isProvince and the two entity fields are set separately, so a
 * caller must keep them consistent, for example by setting the flag and the province together for
 * a province entry.
 */
package com.dorsator.sdk.set;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapProvince;

/**
 * 离线地图实体类
 */

class OfflineMap {
    /**
     * 层级
     */
    private int level = 0;
    /**
     * 是否为省份目录
     */
    private boolean isProvince = false;
    /**
     * 省份实体类
     */
    private OfflineMapProvince province;
    /**
     * 城市实体类
     */
    private OfflineMapCity city;
    /**
     * 条目的父级名称
     */
    private String parentName;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public boolean isProvince() {
        return isProvince;
    }

    /**
     * Sets only the flag; the overload below sets the province object, and neither one changes the
     * other.
     */
    public void setProvince(boolean province) {
        isProvince = province;
    }

    public OfflineMapProvince getProvince() {
        return province;
    }

    public void setProvince(OfflineMapProvince province) {
        this.province = province;
    }

    public OfflineMapCity getCity() {
        return city;
    }

    public void setCity(OfflineMapCity city) {
        this.city = city;
    }

    /**
     * Prints every field, including the province and city objects' own toString text.
     */
    @Override
    public String toString() {
        return "OfflineMap{" +
                "level=" + level +
                ", isProvince=" + isProvince +
                ", province=" + province +
                ", city=" + city +
                ", parentName='" + parentName + '\'' +
                '}';
    }
}
