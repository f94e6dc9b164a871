// Stand-in for AMap's trace SDK (com.amap.api.trace.LBSTraceClient): "processes" a recorded track.
// There is no road matching (that needs AMap's servers and map data): the given points come back
// as LatLng with the summed great-circle distance between them (metres) and a waiting time of 0,
// through onFinished on the main looper. An empty or missing track fails through onRequestFailed.
package com.amap.api.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LBSTraceClient {
    public static final int TYPE_AMAP = 1;

    private static LBSTraceClient instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context application;

    private LBSTraceClient(Context application) {
        this.application = application;
    }

    /** One client per application (a new Application gets a new client). */
    public static synchronized LBSTraceClient getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.application != app) {
            instance = new LBSTraceClient(app);
        }
        return instance;
    }

    /** Callable from any thread; the listener is called on the main looper. */
    public void queryProcessedTrace(final int lineID, List<TraceLocation> locations, int coordType,
                                    final TraceListener listener) {
        if (locations == null || locations.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRequestFailed(lineID, "轨迹点为空");
                }
            });
            return;
        }
        final List<LatLng> points = new ArrayList<>();
        double distance = 0;
        for (TraceLocation t : locations) {
            // coordType is ignored, so points come back as given, and onTraceProcessing is never
            // called; the SDK converts GPS or Baidu coordinates to AMap's and reports segments as
            // it goes.
            LatLng p = new LatLng(t.getLatitude(), t.getLongitude());
            if (!points.isEmpty()) {
                distance += AMapUtils.calculateLineDistance(points.get(points.size() - 1), p);
            }
            points.add(p);
        }
        final int metres = (int) Math.round(distance);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onFinished(lineID, points, metres, 0);
            }
        });
    }

    /** Drops pending callbacks; the next getInstance makes a new client. */
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        synchronized (LBSTraceClient.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
