/*
 * Plain mutable holder for eleven int HUD settings that callers fill through setters and read back
 * through getters. Nothing is validated or derived, so each getter returns exactly what its setter
 * last received, or 0 if it was never set. toString gathers every field into one line for logging.
 */
package com.dorsator.sdk.entity;

public class HUDConfig {
    /**
     * Every field is a primitive int, so an unset value reads as 0 rather than null. No setter
     * checks ranges, so negative or out-of-range numbers are stored unchanged.
     */
    private int light;
    private int volume;
    private int theme;
    private int autoBrightness;
    private int angle;
    private int speedLimit;
    private int adjustSpeed;
    private int odb;
    /**
     * The three display switches are ints, not booleans; this class gives no meaning to particular
     * values, so callers on both sides must agree on them.
     */
    private int isShowRoadName;//是否显示道路名称
    private int isShowClock;//是否显示时钟
    private int isShowRemainTime;//是否显示剩余距离及时间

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

    public int getAutoBrightness() {
        return autoBrightness;
    }

    public void setAutoBrightness(int autoBrightness) {
        this.autoBrightness = autoBrightness;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(int speedLimit) {
        this.speedLimit = speedLimit;
    }

    public int getAdjustSpeed() {
        return adjustSpeed;
    }

    public void setAdjustSpeed(int adjustSpeed) {
        this.adjustSpeed = adjustSpeed;
    }

    public int getOdb() {
        return odb;
    }

    public void setOdb(int odb) {
        this.odb = odb;
    }

    public int getIsShowRoadName() {
        return isShowRoadName;
    }

    public void setIsShowRoadName(int isShowRoadName) {
        this.isShowRoadName = isShowRoadName;
    }

    public int getIsShowClock() {
        return isShowClock;
    }

    public void setIsShowClock(int isShowClock) {
        this.isShowClock = isShowClock;
    }

    public int getIsShowRemainTime() {
        return isShowRemainTime;
    }

    public void setIsShowRemainTime(int isShowRemainTime) {
        this.isShowRemainTime = isShowRemainTime;
    }

    @Override
    public String toString() {
        // All eleven fields appear in declaration order, including the three display switches.
        // Adding a field means updating this string by hand.
        return "HUDConfig{" +
                "light=" + light +
                ", volume=" + volume +
                ", theme=" + theme +
                ", autoBrightness=" + autoBrightness +
                ", angle=" + angle +
                ", speedLimit=" + speedLimit +
                ", adjustSpeed=" + adjustSpeed +
                ", odb=" + odb +
                ", isShowRoadName=" + isShowRoadName +
                ", isShowClock=" + isShowClock +
                ", isShowRemainTime=" + isShowRemainTime +
                '}';
    }
}
