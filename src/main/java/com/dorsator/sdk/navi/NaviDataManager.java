/*
 * Collects one trip's record during navigation: start and end places, top speed, distance driven
 * and a text file of visited coordinates. createRecord opens the record and its point file; the
 * navigation code then feeds setNaviData and setLocation. saveRecord writes the record to the
 * database when the trip is long enough, and clearRecord resets everything for the next trip. One
 * shared instance is reached through getInstance.
 */
package com.dorsator.sdk.navi;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.dorsator.sdk.entity.PathRecord;
import com.dorsator.sdk.utils.StringUtils;
import com.dorsator.sdk.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 导航数据管理存储服务
 */
public class NaviDataManager {

    private static NaviDataManager mNaviDataManager;

    private PathRecord pathRecord;

    private LatLng startLatLng;

    private int maxSpeed;

    /**
     * Largest route length seen so far, in the units of remainLength; setNaviData only ever raises
     * it.
     */
    private int distance;

    /**
     * Distance driven so far, derived as distance minus the latest remaining length.
     */
    private int totalDistance;

    /**
     * Point file opened by createRecord; it is null when opening failed or after clearRecord, and
     * setLocation then skips the write.
     */
    private RandomAccessFile randomFile;

    public static NaviDataManager getInstance() {
        // Created on the first call and shared afterwards, with no locking.
        if (mNaviDataManager == null) {
            mNaviDataManager = new NaviDataManager();
        }
        return mNaviDataManager;
    }

    /**
     * 创建记录对象
     *
     * @param mContext
     * @param startTime 开始的时间戳
     */
    public void createRecord(Context mContext, long startTime) {
        // Ignored while a record exists, so a second call before clearRecord keeps the first start
        // time.
        if (pathRecord == null) {
            pathRecord = new PathRecord();
            pathRecord.setStartTime(startTime);
            try {
                // getExternalFilesDir returns null when storage is unavailable: the record then
                // goes on without its point file. The path uses the start timestamp as the file name.
                File filesDir = mContext.getExternalFilesDir(null);
                if (filesDir == null) {
                    throw new IOException("external storage unavailable");
                }
                File dirLocationFile = new File(filesDir.getAbsolutePath() + "/HUD/location");
                if (!dirLocationFile.exists()) {
                    dirLocationFile.mkdirs();
                }
                File file = new File(dirLocationFile.getAbsolutePath() + "/" + pathRecord.getStartTime());
                if (!file.exists())
                    file.createNewFile();
                randomFile = new RandomAccessFile(file, "rw");
                // Seeks to the end so writes append when a file for this start time already
                // exists.
                randomFile.seek(randomFile.length());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置起始点信息
     */
    void setStartAddress(String startAddress, LatLng startLatLng) {
        if (pathRecord != null) {
            pathRecord.setStartDesc(startAddress);
            pathRecord.setmStartLat(startLatLng.latitude);
            pathRecord.setmStartLon(startLatLng.longitude);
        }
    }

    /**
     * 设置终点信息
     */
    void setEndAddress(String endPoiName, String endPoiAddress) {
        if (pathRecord != null) {
            pathRecord.setEndDesc(endPoiName);
            pathRecord.setEndDetailsDesc(endPoiAddress);
        }
    }


    /**
     * 更新道路基本信息
     *
     * @param remainLength 剩余长度
     * @param currentSpeed 当前速度
     */
    void setNaviData(int remainLength, int currentSpeed) {
        if (maxSpeed < currentSpeed) {
            maxSpeed = currentSpeed;
        }
        // The route length is the distance driven plus the largest remaining length; a reroute
        // that lengthens the route raises it and keeps the distance driven so far.
        if (distance < remainLength + totalDistance) {
            distance = remainLength + totalDistance;
        }
        // Example: a first call with remain 5000 sets distance 5000 and driven 0; remain 4200
        // gives driven 800; a reroute to remain 4500 lifts distance to 5300 while driven stays
        // 800.
        totalDistance = distance - remainLength;
    }

    /**
     * 记录途径坐标
     *
     * @param mLat 纬度
     * @param mLon 经度
     */
    void setLocation(double mLat, double mLon) {
        if (randomFile != null) {
            // Each point is appended as "lat,lon" and a space, encoded with the platform default
            // charset; the latest point also becomes the record's end point.
            String pointTxt = mLat + "," + mLon + " ";
            try {
                randomFile.write(pointTxt.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (pathRecord != null) {
            pathRecord.setmEndLat(mLat);
            pathRecord.setmEndLon(mLon);
        }
    }


    /**
     * 清理导航记录数据
     */
    void clearRecord() {
        // Resets every counter so the next createRecord starts a new trip.
        pathRecord = null;
        startLatLng = null;
        maxSpeed = 0;
        distance = 0;
        totalDistance = 0;
        if (randomFile != null) {
            try {
                randomFile.close();
                randomFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取已行驶距离
     */
    int getTotalDistance() {
        return totalDistance;
    }

    /**
     * 导航结束数据入库
     */
    void saveRecord() {
        if (pathRecord != null) {
            pathRecord.setEndTime(System.currentTimeMillis());
            // Average speed is the driven distance divided by TimeUtils.getTimeMin of the start
            // and end times, times 60, truncated to int; for example 6000 over 10 gives 36000.
            pathRecord.setmAveragespeed(String.valueOf((int) (totalDistance / Double.valueOf(TimeUtils.getTimeMin(pathRecord.getStartTime(), pathRecord.getEndTime())) * 60)));
            pathRecord.setmDistance(StringUtils.m2km3(totalDistance));
            pathRecord.setMaxSpeed(maxSpeed);
            // Trips under 1000 stay only in memory; saveOrUpdate matches on startTime, so saving
            // the same trip twice updates one row.
            if (totalDistance >= 1000)
                pathRecord.saveOrUpdate("startTime = ?", String.valueOf(pathRecord.getStartTime()));
        }
    }

    /**
     * 获取当前存储的数据
     */
    PathRecord getRecord() {
        return pathRecord;
    }

    @Override
    public String toString() {
        return pathRecord.toString();
    }
}
