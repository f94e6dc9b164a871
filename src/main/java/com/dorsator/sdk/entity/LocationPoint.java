package com.dorsator.sdk.entity;

import org.litepal.crud.DataSupport;

/**
 * Persisted through LitePal's DataSupport; setters normalise values, so stored data is already
 * rounded or truncated.
 */
public class LocationPoint extends DataSupport {
    private double latitude; //纬度  单位度(°)
    private double longitude;//经度  单位度(°)
    private float speed;//速度   单位 (公里/小时)
    private float bearing;//方向   即车辆行驶的方向 单位度(°)
    private long time;//时间 单位毫秒 (UTC, time in milliseconds since January 1, 1970). 即自1970年1月1日UTC时至今的毫秒数
    private long startTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        // Stored rounded to 6 decimals, e.g. 39.9087243 becomes 39.908724.
        this.latitude = roundCoordinate(latitude);
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = roundCoordinate(longitude);
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * 设置速度（公里/小时
     * @param speed 速度（米/秒
     */
    public void setSpeed(float speed) {
        // Converts m/s to km/h and drops the fraction: 10.5 m/s gives 37.8, stored as 37.0.
        this.speed = (int)(speed * 3600 / 1000);
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        // Drops the fractional degrees, e.g. 123.9 becomes 123.0.
        this.bearing = (int) bearing;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * 经纬度保留6位小数
     * @param coordinate 经纬度
     * @return 保留6位小数的经伟度
     */
    private static double roundCoordinate(double coordinate) {
        // Math.round rounds half up, so 0.0000005 becomes 0.000001 and -0.0000005 becomes 0.
        long longValue = Math.round(coordinate * 1e6); // rounding to long
        return longValue / 1e6;
    }

}
