// Stand-in for AMap's navigation SDK (com.amap.api.navi): the outcome of a route calculation,
// the error code (0 on success) and the ids of the paths that were built.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private final int errorCode;
    private final int[] routeid;

    public AMapCalcRouteResult(int errorCode, int[] routeid) {
        this.errorCode = errorCode;
        this.routeid = routeid;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** Null when the calculation failed. */
    public int[] getRouteid() {
        return routeid;
    }
}
