// Stand-in for AMap's navigation SDK (com.amap.api.navi): cruise (aimless mode) statistics, the
// time and distance driven since aimless mode started, summed by the engine from location fixes.
package com.amap.api.navi.model;

public class AimLessModeStat {
    private final int aimlessModeTime;
    private final int aimlessModeDistance;

    public AimLessModeStat(int aimlessModeTime, int aimlessModeDistance) {
        this.aimlessModeTime = aimlessModeTime;
        this.aimlessModeDistance = aimlessModeDistance;
    }

    /** Seconds. */
    public int getAimlessModeTime() {
        return aimlessModeTime;
    }

    /** Metres. */
    public int getAimlessModeDistance() {
        return aimlessModeDistance;
    }
}
