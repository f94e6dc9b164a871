/*
 * Describes one recorded trip. It holds start and end coordinates, the list of trace points along
 * the way, summary figures, and start/end times and descriptions. It extends LitePal's
 * DataSupport, so it can be saved as a database row. It also implements Serializable so it can be
 * passed as a Java-serialized object. The class only stores values and does no calculation.
 */
package com.dorsator.sdk.entity;

import com.amap.api.trace.TraceLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 轨迹记录
 */
public class PathRecord extends DataSupport implements Serializable {
    private double mStartLat; //开始纬度
    private double mStartLon; //开始经度
    private double mEndLat; //结束纬度
    private double mEndLon; //结束经度
    /**
     * Starts as an empty list, so the getter returns null only after setmPathLinePoints(null) has
     * been called.
     */
    private List<TraceLocation> mPathLinePoints = new ArrayList<>(); //记录的路线地址集合
    /**
     * Distance, duration and average speed are kept as Strings and never parsed here, so any
     * formatting or unit conversion is up to the caller.
     */
    private String mDistance;//路程
    private String mDuration;//时长 单位 秒
    private String mAveragespeed;//平均速度
    private long startTime;//开始时间
    private long endTime;//结束时间
    /**
     * Defaults to 0 until setmId assigns a value. The class does not generate or check it.
     */
    private int mId = 0; //路径ID 此次记录的id
    private int maxSpeed; //最大速度
    private String startDesc;
    private String endDesc;

    /**
     * Explicitly null, which is also the default. Unlike the other descriptions, it is not
     * included in toString.
     */
    private String endDetailsDesc = null;

    public PathRecord() {
    }

    public double getmStartLat() {
        return mStartLat;
    }

    public void setmStartLat(double mStartLat) {
        this.mStartLat = mStartLat;
    }

    public double getmStartLon() {
        return mStartLon;
    }

    public void setmStartLon(double mStartLon) {
        this.mStartLon = mStartLon;
    }

    public double getmEndLat() {
        return mEndLat;
    }

    public void setmEndLat(double mEndLat) {
        this.mEndLat = mEndLat;
    }

    public double getmEndLon() {
        return mEndLon;
    }

    public void setmEndLon(double mEndLon) {
        this.mEndLon = mEndLon;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing points through it changes
     * this record.
     */
    public List<TraceLocation> getmPathLinePoints() {
        return mPathLinePoints;
    }

    /**
     * Keeps the reference as given without copying. Later changes the caller makes to that list
     * show up here, and passing null replaces the default empty list.
     */
    public void setmPathLinePoints(List<TraceLocation> mPathLinePoints) {
        this.mPathLinePoints = mPathLinePoints;
    }

    public String getmDistance() {
        return mDistance;
    }

    public void setmDistance(String mDistance) {
        this.mDistance = mDistance;
    }

    public String getmDuration() {
        return mDuration;
    }

    public void setmDuration(String mDuration) {
        this.mDuration = mDuration;
    }

    public String getmAveragespeed() {
        return mAveragespeed;
    }

    public void setmAveragespeed(String mAveragespeed) {
        this.mAveragespeed = mAveragespeed;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public String getStartDesc() {
        return startDesc;
    }

    public void setStartDesc(String startDesc) {
        this.startDesc = startDesc;
    }

    public String getEndDesc() {
        return endDesc;
    }

    public void setEndDesc(String endDesc) {
        this.endDesc = endDesc;
    }

    public String getEndDetailsDesc() {
        return endDetailsDesc;
    }

    public void setEndDetailsDesc(String endDetailsDesc) {
        this.endDetailsDesc = endDetailsDesc;
    }

    @Override
    public String toString() {
        // The point list is printed through List.toString, so a long trace makes very long output.
        // endDetailsDesc is left out.
        return "PathRecord{" +
                "mStartLat=" + mStartLat +
                ", mStartLon=" + mStartLon +
                ", mEndLat=" + mEndLat +
                ", mEndLon=" + mEndLon +
                ", mPathLinePoints=" + mPathLinePoints +
                ", mDistance='" + mDistance + '\'' +
                ", mDuration='" + mDuration + '\'' +
                ", mAveragespeed='" + mAveragespeed + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", mId=" + mId +
                ", maxSpeed=" + maxSpeed +
                ", startDesc='" + startDesc + '\'' +
                ", endDesc='" + endDesc + '\'' +
                '}';
    }
}
