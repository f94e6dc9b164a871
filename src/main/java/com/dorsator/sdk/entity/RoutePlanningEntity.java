/*
 * Holds a planned route: start and end coordinates with descriptions, extra address details and a
 * time value. It extends LitePal's DataSupport for database storage and implements Parcelable for
 * Android transfer. writeToParcel and the Parcel constructor must keep the same field order.
 * Coordinates are stored exactly as passed in, with no rounding.
 */
package com.dorsator.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * 路径规划实体类
 */
public class RoutePlanningEntity extends DataSupport implements Parcelable,Cloneable {
    private double startLat;
    private double startLon;
    private String startDesc;
    private double endLat;
    private double endLon;
    private String endDesc;
    private String addressDetails;
    private long time;

    public RoutePlanningEntity() {
    }

    /**
     * Reads in the same order writeToParcel writes: startLat, startLon, startDesc, endLat, endLon,
     * endDesc, addressDetails, time. Any mismatch silently puts values into the wrong fields.
     */
    protected RoutePlanningEntity(Parcel in) {
        startLat = in.readDouble();
        startLon = in.readDouble();
        // readString returns null when writeString was given null, so the string fields survive
        // the round trip as null.
        startDesc = in.readString();
        endLat = in.readDouble();
        endLon = in.readDouble();
        endDesc = in.readString();
        addressDetails = in.readString();
        time = in.readLong();
    }

    /**
     * Android finds this public static final CREATOR by name to rebuild instances. newArray only
     * allocates an empty array.
     */
    public static final Creator<RoutePlanningEntity> CREATOR = new Creator<RoutePlanningEntity>() {
        @Override
        public RoutePlanningEntity createFromParcel(Parcel in) {
            return new RoutePlanningEntity(in);
        }

        @Override
        public RoutePlanningEntity[] newArray(int size) {
            return new RoutePlanningEntity[size];
        }
    };

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getStartLat() {
        return startLat;
    }

    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    public double getStartLon() {
        return startLon;
    }

    public void setStartLon(double startLon) {
        this.startLon = startLon;
    }

    public String getStartDesc() {
        return startDesc;
    }

    public void setStartDesc(String startDesc) {
        this.startDesc = startDesc;
    }

    public double getEndLat() {
        return endLat;
    }

    public void setEndLat(double endLat) {
        this.endLat = endLat;
    }

    public double getEndLon() {
        return endLon;
    }

    public void setEndLon(double endLon) {
        this.endLon = endLon;
    }

    public String getEndDesc() {
        return endDesc;
    }

    public void setEndDesc(String endDesc) {
        this.endDesc = endDesc;
    }

    public String getAddressDetails() {
        return addressDetails;
    }

    public void setAddressDetails(String addressDetails) {
        this.addressDetails = addressDetails;
    }

    @Override
    public String toString() {
        return "RoutePlanningEntity{" +
                "startLat=" + startLat +
                ", startLon=" + startLon +
                ", startDesc='" + startDesc + '\'' +
                ", endLat=" + endLat +
                ", endLon=" + endLon +
                ", endDesc='" + endDesc + '\'' +
                ", addressDetails='" + addressDetails + '\'' +
                ", time=" + time +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are included in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(startLat);
        parcel.writeDouble(startLon);
        parcel.writeString(startDesc);
        parcel.writeDouble(endLat);
        parcel.writeDouble(endLon);
        parcel.writeString(endDesc);
        parcel.writeString(addressDetails);
        parcel.writeLong(time);
    }
}
