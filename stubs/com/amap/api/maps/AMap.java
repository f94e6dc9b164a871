// Stand-in for AMap's map SDK (com.amap.api.maps.AMap): the map behind a MapView. Nothing is drawn;
// it keeps what the code sets (camera, markers, lines, listeners, traffic and my-location switches,
// UiSettings) and tells the camera listener about every camera change. Taps, long presses and
// drags on the MapView are turned into map coordinates (Web Mercator) for the click, long-click,
// POI-click (places of the stand-in's place list) and touch listeners.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.PlaceData;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 19f;
    private static final float MAX_TILT = 60f;
    /** A tap this close (in dp) to a place of the place list counts as a tap on that POI. */
    private static final float POI_HIT_DP = 24f;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private boolean buildingsShown = true;
    private MyLocationStyle myLocationStyle;
    private OnPOIClickListener poiClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapTouchListener mapTouchListener;
    private boolean dragging;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public interface OnPOIClickListener {
        void onPOIClick(Poi poi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent motionEvent);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.apply(camera, mapView.getWidth(), mapView.getHeight()), true);
    }

    /** No animation frames: the camera jumps to the end position, with the same callbacks. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public void setTrafficEnabled(boolean enabled) {
        // Only stored, as are the other layer switches here. The SDK's map shows or hides its
        // real-time traffic layer when this changes.
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stored. This stub starts no locating and draws no location dot, which the SDK's map
        // does once this is enabled.
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void showBuildings(boolean show) {
        buildingsShown = show;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    /** The markers on the map now (removed ones have left the list). */
    public List<Marker> getMapScreenMarkers() {
        // Returns every marker in the list wherever it lies, while the SDK's method gives only the
        // markers inside the visible part of the map.
        return new ArrayList<>(markers);
    }

    public void setOnPOIClickListener(OnPOIClickListener listener) {
        poiClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    /** The stand-in's map is ready at once, so the listener is called on the next main-loop turn. */
    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMapLoaded();
                }
            });
        }
    }

    private void setCamera(CameraPosition next, boolean finished) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        float tilt = Math.max(0f, Math.min(MAX_TILT, next.tilt));
        float bearing = ((next.bearing % 360f) + 360f) % 360f;
        LatLng target = next.target != null ? next.target : camera.target;
        CameraPosition clamped = new CameraPosition(target, zoom, tilt, bearing);
        if (clamped.equals(camera)) {
            return;
        }
        camera = clamped;
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            if (finished) {
                cameraChangeListener.onCameraChangeFinish(camera);
            }
        }
    }

    // ---- touch input from MapView ----

    void onTouchEvent(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChangeFinish(camera);
            }
        }
    }

    void onTap(float x, float y) {
        PlaceData.Place place = poiClickListener == null ? null : placeAt(x, y);
        if (place != null) {
            poiClickListener.onPOIClick(new Poi(place.name, new LatLng(place.latitude, place.longitude), place.id));
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(screenToLatLng(x, y));
        }
    }

    void onLongPress(float x, float y) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(screenToLatLng(x, y));
        }
    }

    /** A drag moves the map with the finger: the camera target moves the other way. */
    void onDrag(float dx, float dy) {
        if (!uiSettings.areGesturesEnabled()) {
            return;
        }
        dragging = true;
        LatLng target = screenToLatLng(mapView.getWidth() / 2f + dx, mapView.getHeight() / 2f + dy);
        setCamera(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing), false);
    }

    void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        poiClickListener = null;
        mapLongClickListener = null;
        mapClickListener = null;
        cameraChangeListener = null;
        mapTouchListener = null;
    }

    void restoreCamera(CameraPosition position) {
        camera = position;
    }

    private LatLng screenToLatLng(float x, float y) {
        double cx = Projection.worldX(camera.target.longitude, camera.zoom);
        double cy = Projection.worldY(camera.target.latitude, camera.zoom);
        return Projection.fromWorld(cx + x - mapView.getWidth() / 2.0, cy + y - mapView.getHeight() / 2.0, camera.zoom);
    }

    private PlaceData.Place placeAt(float x, float y) {
        double cx = Projection.worldX(camera.target.longitude, camera.zoom) - mapView.getWidth() / 2.0;
        double cy = Projection.worldY(camera.target.latitude, camera.zoom) - mapView.getHeight() / 2.0;
        double limit = POI_HIT_DP * mapView.getResources().getDisplayMetrics().density;
        PlaceData.Place best = null;
        double bestDistance = limit;
        for (PlaceData.Place p : PlaceData.all()) {
            double px = Projection.worldX(p.longitude, camera.zoom) - cx;
            double py = Projection.worldY(p.latitude, camera.zoom) - cy;
            double d = Math.hypot(px - x, py - y);
            if (d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }
}
