/*
 * Shows the summary of a finished or recorded trip. The trip arrives as a PathRecord serialized to
 * JSON in the intent. initMapSetting fills the start, end, time, average-speed and max-speed
 * fields, adds start and end markers and fits the map to both ends. DataTask then reads the
 * recorded points from a file, draws them as a polyline and sends them to LBSTraceClient, whose
 * callbacks fill in the mileage. initMapSetting relies on initView having already assigned
 * mMapView and the text views. Leaving through the back key or the title button posts
 * NAVIGATION_FINISH when navigationOver is true.
 */
package com.dorsator.sdk.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.amap.api.trace.TraceOverlay;
import com.dorsator.sdk.R;
import com.dorsator.sdk.base.HUDSDKBaseMapActivity;
import com.dorsator.sdk.bean.EventMsg;
import com.dorsator.sdk.entity.PathRecord;
import com.dorsator.sdk.utils.EventUtil;
import com.dorsator.sdk.utils.StringUtils;
import com.dorsator.sdk.utils.TimeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements TraceListener so it can pass itself to queryProcessedTrace, and the mileage text is
 * only set in those callbacks.
 */
public class NaviFinishActivity extends HUDSDKBaseMapActivity implements TraceListener {
    private AMap aMap;
    private TraceOverlay mTraceoverlay;
    private PathRecord record;
    private PolylineOptions mPolyoptions, tracePolytion;

    private DataTask task;

    TextView naviFinishTvStart;
    TextView naviFinishTvEnd;
    TextView naviFinishTvMileage;
    TextView naviFinishTvTime;
    TextView naviFinishTvAverageSpeed;
    TextView naviFinishTvMaxSpeed;
    LinearLayout naviFinishLlMenuButtom;
    private boolean isOut = false;
    TextView title;

    /**
     * 1 sets the "navigation ended" title and 2 the "details" title; it defaults to 1 when the
     * extra is absent.
     */
    private int from;
    private String endAddress = null;
    /**
     * Defaults to true when the extra is absent; while true, both exit paths post the
     * NAVIGATION_FINISH event.
     */
    private boolean navigationOver = true;
    private LBSTraceClient mTraceClient = null;
    /**
     * Stays -1 unless the four-argument actionStart supplied it, and is passed as the line ID of
     * the trace query.
     */
    private int routeId = -1;

    /**
     * The record travels as a fastjson string under "datas" and is parsed back in initMapSetting;
     * no routeId is sent, so -1 is used.
     */
    public static void actionStart(Activity context, PathRecord pathRecord, int from) {
        Intent intent = new Intent(context, NaviFinishActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("datas", JSON.toJSONString(pathRecord));
        context.startActivity(intent);
    }

    public static void actionStart(Activity context, PathRecord pathRecord, int from, int routeId) {
        Intent intent = new Intent(context, NaviFinishActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("routeId", routeId);
        intent.putExtra("datas", JSON.toJSONString(pathRecord));
        context.startActivity(intent);
    }

    /**
     * A non-empty endAddress replaces the record's own end description on screen.
     */
    public static void actionStart(Activity context, PathRecord datas, int from, String endAddress, boolean navigationOver) {
        Intent intent = new Intent(context, NaviFinishActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("endAddress", endAddress);
        intent.putExtra("navigationOver", navigationOver);
        intent.putExtra("datas", JSON.toJSONString(datas));
        context.startActivity(intent);
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_navi_finish;
    }

    @Override
    public void initView() {
        naviFinishTvStart = findViewById(R.id.navi_finish_tv_start);
        naviFinishTvEnd = findViewById(R.id.navi_finish_tv_end);
        naviFinishTvMileage = findViewById(R.id.navi_finish_tv_mileage);
        naviFinishTvTime = findViewById(R.id.navi_finish_tv_time);
        naviFinishTvAverageSpeed = findViewById(R.id.navi_finish_tv_average_speed);
        naviFinishTvMaxSpeed = findViewById(R.id.navi_finish_tv_max_speed);
        naviFinishLlMenuButtom = findViewById(R.id.navi_finish_ll_menu_buttom);
        mMapView = findViewById(R.id.mapView);
        title = findViewById(R.id.root_title_text);
        findViewById(R.id.root_ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    public void initData() {
        setStatusBarColor(R.color.white);
    }

    @Override
    public void initMapSetting() {
        isOut = false;
        // Must run first because aMap is used below to move the camera and add markers.
        initMapView();

        from = getIntent().getIntExtra("from", 1);
        String datas = getIntent().getStringExtra("datas");
        endAddress = getIntent().getStringExtra("endAddress");
        navigationOver = getIntent().getBooleanExtra("navigationOver", true);
        record = JSON.parseObject(datas, PathRecord.class);
        if (from == 1) {
            title.setText("导航结束");
        } else if (from == 2) {
            title.setText("导航详情");
        }
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(record.getmStartLat(), record.getmStartLon())));
        naviFinishTvStart.setText(record.getStartDesc());
        if (TextUtils.isEmpty(endAddress)) {
            naviFinishTvEnd.setText(record.getEndDesc());
        } else {
            naviFinishTvEnd.setText(endAddress);
        }
        naviFinishTvMaxSpeed.setText(String.valueOf(record.getMaxSpeed()));
        // The returned string is both shown and parsed as a number of minutes below, so a
        // non-numeric result throws NumberFormatException here.
        String paoshiTime = TimeUtils.getTimeMin(record.getEndTime(), record.getStartTime());
        naviFinishTvTime.setText(paoshiTime);
        double min = Double.valueOf(paoshiTime);
        // Trips under one minute show "暂无" instead of a speed, so a near-zero duration is never
        // divided by.
        if (min < 1) {
            naviFinishTvAverageSpeed.setText("暂无");
        } else {
            // Distance per minute times 60 gives a per-hour rate, truncated to int; for example, a
            // distance of "12" over 30 minutes gives 12 / 30 * 60 = 24.
            double speed = Double.valueOf(record.getmDistance()) / Double.valueOf(min) * 60;
            naviFinishTvAverageSpeed.setText(String.valueOf((int) speed));
        }
        initpolyline();
        // The trace client and routeId are set before the task starts because doInBackground reads
        // both.
        mTraceClient = LBSTraceClient.getInstance(getApplicationContext());
        routeId = getIntent().getIntExtra("routeId", -1);
        LatLngBounds.Builder build = new LatLngBounds.Builder();
        build.include(new LatLng(record.getmStartLat(), record.getmStartLon()));
        build.include(new LatLng(record.getmEndLat(), record.getmEndLon()));
        // This first fit uses only the start and end points with 150 px padding; onPostExecute
        // later refits the camera to every recorded point.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(build.build(), 150));
        //添加起点 左标记
        aMap.addMarker(new MarkerOptions().position(new LatLng(record.getmStartLat(), record.getmStartLon())).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_finish_start_2)));
        //添加终点 右标记
        aMap.addMarker(new MarkerOptions().position(new LatLng(record.getmEndLat(), record.getmEndLon())).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_finish_end_2)));
        // Each activity creates one task and runs it once; onDestroy cancels it.
        task = new DataTask();
        task.execute(record);

    }

    /**
     * 初始化线路颜色
     */
    private void initpolyline() {
        // The blue 15-wide line that onPostExecute fills with the raw recorded points.
        mPolyoptions = new PolylineOptions();
        mPolyoptions.width(15);
        mPolyoptions.color(Color.parseColor("#0091FF"));
        mPolyoptions.setCustomTexture(null);

        tracePolytion = new PolylineOptions();
        tracePolytion.width(40);
        tracePolytion.setCustomTexture(null);

    }

    /**
     * 初始化AMap对象
     */
    private void initMapView() {
        aMap = mMapView.getMap();
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        // All gestures are off, so the map only moves through the camera calls in this class.
        uiSettings.setAllGesturesEnabled(false);//不可以拖动
        mTraceoverlay = new TraceOverlay(aMap);
    }

    @Override
    protected void onDestroy() {
        if (task != null && !task.isCancelled()) {
            // cancel(true) interrupts the one-second sleep in doInBackground, which ends in its
            // catch block, and onPostExecute is then not called.
            task.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {
    }

    @Override
    public void onRequestFailed(int lineID, String errorInfo) {
        // On failure the record's own distance string is shown unconverted. If no point file
        // exists, no query is made, and neither callback ever sets the mileage.
        naviFinishTvMileage.setText(record.getmDistance());
        mTraceClient.destroy();
    }

    @Override
    public void onFinished(int lineID, List<LatLng> linepoints, int distance, int waitingtime) {
        // On success the processed trace's distance, converted by m2km3, replaces the record's
        // value. The client is destroyed after either outcome.
        naviFinishTvMileage.setText(StringUtils.m2km3(distance));
        mTraceClient.destroy();
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the back key's up event posts the event; super.onKeyUp still handles the key
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (navigationOver) {
                    EventUtil.post(new EventMsg<String>("NAVIGATION_FINISH", "导航关闭"));
                }
                isOut = true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Called from the title's left button; it posts the same event as the back key, then finishes.
     */
    void back() {
        if (navigationOver) {
            EventUtil.post(new EventMsg<String>("NAVIGATION_FINISH", "导航关闭"));
        }
        finish();
    }

    /**
     * Takes the PathRecord as its only parameter. It returns the list of recorded LatLng points,
     * or null when there is no file or an exception occurs.
     */
    private class DataTask extends AsyncTask<Object, Object, Object> {
        private PathRecord record;
        @Override
        protected Object doInBackground(Object... params) {
            try {
                record = (PathRecord)params[0];
                Thread.sleep(1000);
                // Points live in the app's external files directory under HUD/location. If
                // getExternalFilesDir returns null, the NullPointerException is caught and the
                // task returns null.
                File dir = new File(NaviFinishActivity.this.getExternalFilesDir(null).getAbsolutePath() + "/HUD/location");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Each trip's file is named after the record's start time, so the start time must
                // match the one used when the points were written.
                File file = new File(dir.getAbsolutePath() + "/" + record.getStartTime());
                // A missing or empty file skips both drawing and the trace query, and the task
                // returns null.
                if (file.exists() && file.length() > 0) {
                    StringBuilder builder = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new FileReader(file));
                    String s = reader.readLine();
                    while (s != null) {
                        builder.append(s);
                        s = reader.readLine();
                    }
                    reader.close();
                    // Points are space-separated "lat,lon" tokens; for example, "30.1,120.2
                    // 30.2,120.3" yields two points.
                    String[] ds = builder.toString().trim().split(" ");
                    List<LatLng> points = null;
                    if (ds.length > 0) {
                        points = new ArrayList<>();
                        List<TraceLocation> traceLocations = new ArrayList<>();
                        for (String d : ds) {
                            // Tokens without a comma are skipped, and only the first two comma
                            // fields are read, as latitude then longitude.
                            if (d.contains(",")) {
                                String[] ld = d.split(",");
                                points.add(new LatLng(Double.parseDouble(ld[0]), Double.parseDouble(ld[1])));
                                TraceLocation traceLocation = new TraceLocation();
                                traceLocation.setLatitude(Double.parseDouble(ld[0]));
                                traceLocation.setLongitude(Double.parseDouble(ld[1]));
                                traceLocations.add(traceLocation);
                            }
                        }
                        // Results arrive in onFinished or onRequestFailed.
                        mTraceClient.queryProcessedTrace(routeId, traceLocations, LBSTraceClient.TYPE_AMAP, NaviFinishActivity.this);
                    }
                    // May be an empty list if no token held a comma; onPostExecute draws nothing
                    // in that case.
                    return points;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (o == null) {
                return;
            }
            try {
                List<LatLng> points = (List<LatLng>)o;
                if (points.size() > 0) {
                    // The same points go to the polyline and, through traceLocations, to the trace
                    // query.
                    aMap.addPolyline(mPolyoptions.addAll(points));

                    // 缩放地图，使所有Polyline 都在屏幕可视区域内
                    LatLngBounds.Builder b = LatLngBounds.builder();
                    // Fitting to every point replaces the earlier start-and-end camera fit.
                    for (LatLng p : points) {
                        b.include(p);
                    }
                    LatLngBounds bounds = b.build();
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
