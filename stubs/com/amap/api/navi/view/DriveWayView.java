// Stand-in for AMap's navigation SDK (com.amap.api.navi): the lane view. A plain View with a
// plain background that keeps the lane information it is given.
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.navi.model.AMapLaneInfo;

public class DriveWayView extends View {
    private AMapLaneInfo laneInfo;
    private byte[] laneBackgroundInfo;
    private byte[] laneRecommendedInfo;

    public DriveWayView(Context context) {
        this(context, null);
    }

    public DriveWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void loadDriveWayBitmap(AMapLaneInfo laneInfo) {
        this.laneInfo = laneInfo;
        invalidate();
    }

    public void loadDriveWayBitmap(byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
        this.laneBackgroundInfo = laneBackgroundInfo;
        this.laneRecommendedInfo = laneRecommendedInfo;
        invalidate();
    }
}
