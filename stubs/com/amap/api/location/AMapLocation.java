// Stand-in for AMap's location SDK (com.amap.api.location.AMapLocation): an android Location plus
// what AMap adds to it: error code, GPS accuracy status, and the address part (city, city code,
// AOI name, description) that AMapLocationClient fills in from the stand-in's place list.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** The app lacks the location permission. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int GPS_ACCURACY_GOOD = 1;
    public static final int GPS_ACCURACY_BAD = 0;
    public static final int GPS_ACCURACY_UNKNOWN = -1;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private int gpsAccuracyStatus = GPS_ACCURACY_UNKNOWN;
    private String city = "";
    private String cityCode = "";
    private String aoiName = "";
    private String description = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getDescription() {
        return description;
    }

    void setError(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setGpsAccuracyStatus(int gpsAccuracyStatus) {
        this.gpsAccuracyStatus = gpsAccuracyStatus;
    }

    void setAddress(String city, String cityCode, String aoiName, String description) {
        this.city = city;
        this.cityCode = cityCode;
        this.aoiName = aoiName;
        this.description = description;
    }

    @Override
    public String toString() {
        return "AMapLocation{" + getProvider() + " " + getLatitude() + "," + getLongitude() + ", errorCode=" + errorCode
                + ", city=" + city + ", aoiName=" + aoiName + ", description=" + description + "}";
    }
}
