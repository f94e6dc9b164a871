// Stand-in for AMap's navigation SDK (com.amap.api.navi): the navigation map view. A plain View
// with a solid background that owns one AMap (through a MapView of its size, which gets its
// touches) and the view options. While navigating it keeps the car in the camera; a touch unlocks
// the car (show mode 3) and, with auto lock on, it locks again (show mode 1) after 6 s untouched.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;

public class AMapNaviView extends View {
    private static final int BACKGROUND = 0xFFF2EFE9;
    private static final long RELOCK_MS = 6000;
    private static final int MODE_LOCKED = 1;
    private static final int MODE_UNLOCKED = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MapView mapView;
    private AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
    private AMapNaviViewListener naviViewListener;
    private AMapNavi navi;
    private boolean carLocked = true;

    private final Runnable relock = new Runnable() {
        @Override
        public void run() {
            setCarLocked(true);
        }
    };

    public AMapNaviView(Context context) {
        this(context, null);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MapView is never added as a child or drawn, so this stub shows only its background
        // colour. AMap's view shows the navigation map.
        mapView = new MapView(context);
        setBackgroundColor(BACKGROUND);
        setClickable(true);
    }

    public AMap getMap() {
        return mapView.getMap();
    }

    public AMapNaviViewOptions getViewOptions() {
        return viewOptions;
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        if (options == null) {
            return;
        }
        viewOptions = options;
        setKeepScreenOn(options.isScreenAlwaysBright());
        getMap().moveCamera(CameraUpdateFactory.changeTilt(options.getTilt()));
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        naviViewListener = listener;
    }

    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        navi = AMapNavi.getInstance(getContext());
        navi.addNaviView(this);
        // The host sets its listener right after onCreate; the view reports once it is attached.
        post(new Runnable() {
            @Override
            public void run() {
                if (naviViewListener != null) {
                    naviViewListener.onNaviViewLoaded();
                    naviViewListener.onNaviViewShowMode(carLocked ? MODE_LOCKED : MODE_UNLOCKED);
                }
            }
        });
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onDestroy() {
        handler.removeCallbacks(relock);
        if (navi != null) {
            navi.removeNaviView(this);
            navi = null;
        }
        mapView.onDestroy();
    }

    /** Called by AMapNavi with each car position. */
    void onCarMoved(NaviLatLng position) {
        if (carLocked) {
            getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(position.getLatitude(), position.getLongitude())));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mapView.layout(0, 0, w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mapView.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            setCarLocked(false);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
        }
        handler.removeCallbacks(relock);
        if (viewOptions.isAutoLockCar()) {
            handler.postDelayed(relock, RELOCK_MS);
        }
        return true;
    }

    /** Route overview: unlocks the car and reports show mode 2. */
    public void displayOverview() {
        // This stub only changes the lock state and reports it. The camera is not moved to show
        // the whole route, as AMap's overview does.
        handler.removeCallbacks(relock);
        carLocked = false;
        if (naviViewListener != null) {
            naviViewListener.onLockMap(false);
            naviViewListener.onNaviViewShowMode(2);
        }
    }

    /** Locks the car again (show mode 1). */
    public void recoverLockMode() {
        handler.removeCallbacks(relock);
        carLocked = false;
        setCarLocked(true);
    }

    private void setCarLocked(boolean locked) {
        if (carLocked == locked) {
            return;
        }
        carLocked = locked;
        if (naviViewListener != null) {
            naviViewListener.onLockMap(locked);
            naviViewListener.onNaviViewShowMode(locked ? MODE_LOCKED : MODE_UNLOCKED);
        }
    }
}
