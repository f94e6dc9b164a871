// Stand-in for AMap's map SDK (com.amap.api.maps.offlinemap.OfflineMapCity): one city's offline map
// (name, size in bytes) and its download state and percentage, which OfflineMapManager changes.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {
    private final String city;
    private final String code;
    private final long size;
    int state = OfflineMapStatus.CHECKUPDATES;
    int completeCode;
    String downloadedVersion;
    /** False when the list has no map data for the city: its download fails. */
    boolean available = true;

    OfflineMapCity(String city, String code, long size) {
        this.city = city;
        this.code = code;
        this.size = size;
    }

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    public long getSize() {
        return size;
    }

    public int getState() {
        return state;
    }

    public int getcompleteCode() {
        return completeCode;
    }

    @Override
    public String toString() {
        return city + "(" + state + ", " + completeCode + "%)";
    }
}
