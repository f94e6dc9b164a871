// Stand-in for AMap's navigation SDK (com.amap.api.navi): the traffic bar of a route. A plain
// View with a plain background that keeps the colours, lengths and traffic spans it is given.
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.navi.model.AMapTrafficStatus;

import java.util.List;

/**
 * In this stub, a light grey View whose colour setters and update only store their arguments and
 * invalidate. Nothing is painted, unlike AMap's bar, which draws traffic spans.
 */
public class TrafficProgressBar extends View {
    private boolean tmcBarTxtColor;
    private int unknownTrafficColor;
    private int smoothTrafficColor;
    private int slowTrafficColor;
    private int jamTrafficColor;
    private int veryJamTrafficColor;
    private int allLength;
    private int remainLength;
    private List<AMapTrafficStatus> trafficStatuses;

    public TrafficProgressBar(Context context) {
        this(context, null);
    }

    public TrafficProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void updateTmcBarTxtColor(boolean b) {
        tmcBarTxtColor = b;
    }

    public void setUnknownTrafficColor(int color) {
        unknownTrafficColor = color;
    }

    public void setSmoothTrafficColor(int color) {
        smoothTrafficColor = color;
    }

    public void setSlowTrafficColor(int color) {
        slowTrafficColor = color;
    }

    public void setJamTrafficColor(int color) {
        jamTrafficColor = color;
    }

    public void setVeryJamTrafficColor(int color) {
        veryJamTrafficColor = color;
    }

    public void update(int allLength, int remainLength, List<AMapTrafficStatus> trafficStatuses) {
        this.allLength = allLength;
        this.remainLength = remainLength;
        this.trafficStatuses = trafficStatuses;
        invalidate();
    }
}
