package com.dorsator.sdk.entity;

import org.litepal.crud.DataSupport;

/**
 * A favourite place, persisted by LitePal. Coordinates are kept as strings and matched as text.
 */
public class CollectAddressEntity extends DataSupport {
    private String table;//地点名称
    private String detailDesc;//详细地址
    private String lat;
    private String lon;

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
}
