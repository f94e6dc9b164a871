// Stand-in for AMap's map SDK (com.amap.api.maps.offlinemap.OfflineMapStatus): the states of an
// offline city map, as OfflineMapCity.getState() and the download listener report them.
package com.amap.api.maps.offlinemap;

public class OfflineMapStatus {
    /** The download failed. */
    public static final int ERROR = -1;
    public static final int LOADING = 0;
    public static final int WAITING = 2;
    public static final int PAUSE = 3;
    public static final int SUCCESS = 4;
    /** Not downloaded. */
    public static final int CHECKUPDATES = 6;
    /** Downloaded, and a newer version is available. */
    public static final int NEW_VERSION = 7;
}
