// Stand-in for AMap's map SDK (com.amap.api.maps.MapView): a plain View with a solid background
// that owns one AMap. Taps, long presses and drags are passed on to that AMap; the lifecycle
// methods keep the camera across onSaveInstanceState/onCreate and release the map on onDestroy.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends View {
    private static final String KEY_CAMERA = "com.amap.api.maps.MapView.camera";
    private static final int BACKGROUND = 0xFFF2EFE9;

    private AMap map;
    private GestureDetector gestureDetector;

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(BACKGROUND);
        setClickable(true);
        setLongClickable(true);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                getMap().onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                getMap().onLongPress(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                getMap().onDrag(distanceX, distanceY);
                return true;
            }
        });
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] saved = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(KEY_CAMERA);
        if (saved != null && saved.length == 5) {
            getMap().restoreCamera(new CameraPosition(new LatLng(saved[0], saved[1]),
                    (float) saved[2], (float) saved[3], (float) saved[4]));
        }
    }

    /**
     * Empty here, as are onPause and onLowMemory, because this stub draws nothing. The SDK's
     * MapView uses these calls to resume, pause and trim its map rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            CameraPosition c = getMap().getCameraPosition();
            outState.putDoubleArray(KEY_CAMERA, new double[]{c.target.latitude, c.target.longitude,
                    c.zoom, c.tilt, c.bearing});
        }
    }

    public void onDestroy() {
        if (map != null) {
            map.onDestroy();
        }
    }

    public void onLowMemory() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getMap().onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
