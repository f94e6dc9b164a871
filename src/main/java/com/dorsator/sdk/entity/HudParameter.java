/*
 * Carries HUD settings across Android process or component boundaries by implementing Parcelable.
 * writeToParcel flattens the fields in a fixed order, and CREATOR rebuilds an object through the
 * Parcel constructor, which reads them back in that same order. Everything between those steps is
 * a plain getter/setter pair with no checks.
 */
package com.dorsator.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * hud 模块传递数据
 */
public class HudParameter implements Parcelable{
    private int light;

    private int volume;

    private int theme;

    /**
     * The only non-int field. It is sent as a single byte because Parcel has no direct boolean
     * write used here.
     */
    private boolean brightnessMode;

    private int speedLimit;

    private int speedChange;

    private int obdMode;

    private int roadNameShow;

    private int remainShow;

    private int clockShow;

    public HudParameter() {
    }



    /**
     * Reads must follow writeToParcel's order exactly: light, volume, theme, brightness byte,
     * speedLimit, speedChange, obdMode, roadNameShow, remainShow, clockShow. Reordering or adding
     * a field on one side only shifts every later value into the wrong field.
     */
    protected HudParameter(Parcel in) {
        light = in.readInt();
        volume = in.readInt();
        theme = in.readInt();
        // Any nonzero byte becomes true. For example, true is written as 1 and read back as true,
        // and 0 reads as false.
        brightnessMode = in.readByte() != 0;
        speedLimit = in.readInt();
        speedChange = in.readInt();
        obdMode = in.readInt();
        roadNameShow = in.readInt();
        remainShow = in.readInt();
        clockShow = in.readInt();
    }

    /**
     * Android looks up this public static final field named CREATOR to unparcel the type. newArray
     * only allocates an array of nulls of the requested size.
     */
    public static final Creator<HudParameter> CREATOR = new Creator<HudParameter>() {
        @Override
        public HudParameter createFromParcel(Parcel in) {
            return new HudParameter(in);
        }

        @Override
        public HudParameter[] newArray(int size) {
            return new HudParameter[size];
        }
    };

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public boolean isBrightnessMode() {
        return brightnessMode;
    }

    public void setBrightnessMode(boolean brightnessMode) {
        this.brightnessMode = brightnessMode;
    }

    public int getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(int speedLimit) {
        this.speedLimit = speedLimit;
    }

    public int getSpeedChange() {
        return speedChange;
    }

    public void setSpeedChange(int speedChange) {
        this.speedChange = speedChange;
    }

    public int getObdMode() {
        return obdMode;
    }

    public void setObdMode(int obdMode) {
        this.obdMode = obdMode;
    }

    public int getRoadNameShow() {
        return roadNameShow;
    }

    public void setRoadNameShow(int roadNameShow) {
        this.roadNameShow = roadNameShow;
    }

    public int getRemainShow() {
        return remainShow;
    }

    public void setRemainShow(int remainShow) {
        this.remainShow = remainShow;
    }

    public int getClockShow() {
        return clockShow;
    }

    public void setClockShow(int clockShow) {
        this.clockShow = clockShow;
    }

    @Override
    public String toString() {
        return "HudParameter{" +
                "light=" + light +
                ", volume=" + volume +
                ", theme=" + theme +
                ", brightnessMode=" + brightnessMode +
                ", speedLimit=" + speedLimit +
                ", speedChange=" + speedChange +
                ", obdMode=" + obdMode +
                ", roadNameShow=" + roadNameShow +
                ", remainShow=" + remainShow +
                ", clockShow=" + clockShow +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(light);
        parcel.writeInt(volume);
        parcel.writeInt(theme);
        parcel.writeByte((byte) (brightnessMode ? 1 : 0));
        parcel.writeInt(speedLimit);
        parcel.writeInt(speedChange);
        parcel.writeInt(obdMode);
        parcel.writeInt(roadNameShow);
        parcel.writeInt(remainShow);
        parcel.writeInt(clockShow);
    }
}
