// Stand-in for AMap's navigation SDK (com.amap.api.navi): one guidance update of the engine
// (what is left of the path and of the current step, speed, road names, manoeuvre icon).
package com.amap.api.navi.model;

public class NaviInfo {
    private final int pathRetainDistance;
    private final int pathRetainTime;
    private final int curStep;
    private final int curStepRetainDistance;
    private final int currentSpeed;
    private final int iconType;
    private final String currentRoadName;
    private final String nextRoadName;

    public NaviInfo(int pathRetainDistance, int pathRetainTime, int curStep, int curStepRetainDistance,
                    int currentSpeed, int iconType, String currentRoadName, String nextRoadName) {
        this.pathRetainDistance = pathRetainDistance;
        this.pathRetainTime = pathRetainTime;
        this.curStep = curStep;
        this.curStepRetainDistance = curStepRetainDistance;
        this.currentSpeed = currentSpeed;
        this.iconType = iconType;
        this.currentRoadName = currentRoadName;
        this.nextRoadName = nextRoadName;
    }

    /** Metres left to the destination. */
    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    /** Seconds left to the destination. */
    public int getPathRetainTime() {
        return pathRetainTime;
    }

    public int getCurStep() {
        return curStep;
    }

    /** Metres left to the end of the current step. */
    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    /** km/h. */
    public int getCurrentSpeed() {
        return currentSpeed;
    }

    /** Manoeuvre at the end of the current step (2 left, 3 right, 9 straight, 10 way point, 15 destination...). */
    public int getIconType() {
        return iconType;
    }

    public String getCurrentRoadName() {
        return currentRoadName;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }
}
