package com.dorsator.sdk.entity;

import org.litepal.crud.DataSupport;

/**
 * A search-history row, persisted by LitePal; listed newest first by time.
 */
public class SearchHistrotyEntity extends DataSupport {
    private String table;//地点名称
    private String detailDesc;//详细地址
    private String lat;
    private String lon;
    private long time;

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getDetailDesc() {
        return detailDesc;
    }

    public void setDetailDesc(String detailDesc) {
        this.detailDesc = detailDesc;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
