package com.dorsator.sdk.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.dorsator.help.PhoneHost;
import com.dorsator.sdk.HUDSDK;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The user's hand on the main map: a later start from the launcher, location fixes, presses, taps and long presses. */
final class MainMapUser {

    private MainMapUser() {
    }

    /** A later start (privacy and disclaimer agreed before, permissions granted) that reaches the main map. */
    static PhoneHost openMainMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.REQUEST_INSTALL_PACKAGES,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_PRIVILEGED);
        HUDSDK.getShared().putBoolean("app_first_start", false);
        HUDSDK.getShared().putBoolean("APP_AGREE_DISCLAIMER", true);
        PhoneHost phone = new PhoneHost().launch();
        phone.run(3000);
        assertEquals(HUDMainActivity.class, phone.foreground().getClass());
        return phone;
    }

    /** A GPS fix delivered through Android's LocationManager. */
    static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger press on a control: pressed while the click runs, as on a touch screen. */
    static void press(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(MapView map, LatLng at) {
        float[] p = screenPoint(map, at);
        long down = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        map.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    static void longPress(MapView map, LatLng at) {
        float[] p = screenPoint(map, at);
        long down = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, p[0], p[1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Where a coordinate shows on the map view (Web Mercator, 256-pixel tiles). */
    private static float[] screenPoint(MapView map, LatLng at) {
        CameraPosition camera = map.getMap().getCameraPosition();
        double size = 256 * Math.pow(2, camera.zoom);
        double x = worldX(at.longitude, size) - worldX(camera.target.longitude, size) + map.getWidth() / 2.0;
        double y = worldY(at.latitude, size) - worldY(camera.target.latitude, size) + map.getHeight() / 2.0;
        return new float[]{(float) x, (float) y};
    }

    private static double worldX(double longitude, double size) {
        return (longitude + 180) / 360 * size;
    }

    private static double worldY(double latitude, double size) {
        double s = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size;
    }
}
