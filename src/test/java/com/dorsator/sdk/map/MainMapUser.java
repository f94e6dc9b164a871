package com.dorsator.sdk.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;

import java.time.Duration;

/** The user's hand on the main map: a later start from the launcher, taps and long presses on the map. */
final class MainMapUser {

    private MainMapUser() {
    }

    /** A later start (privacy and disclaimer agreed before, permissions granted) that reaches the main map. */
    static PhoneHost openMainMap() throws Exception {
        // The launcher needs about 3 s of looper time to reach the main map.
        PhoneHost phone = PhoneUser.laterStart().run(3000);
        assertEquals(HUDMainActivity.class, phone.foreground().getClass());
        return phone;
    }

    static void tap(MapView map, LatLng at) {
        float[] p = screenPoint(map, at);
        PhoneUser.touch(map, p[0], p[1]);
        // The looper is idled for 400 ms after the touch, so whatever the tap sets off runs before
        // the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    static void longPress(MapView map, LatLng at) {
        float[] p = screenPoint(map, at);
        long down = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        // The finger is held for 1000 ms of looper time, longer than the platform's long-press
        // timeout, before it lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, p[0], p[1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Where a coordinate shows on the map view (Web Mercator, 256-pixel tiles). */
    private static float[] screenPoint(MapView map, LatLng at) {
        CameraPosition camera = map.getMap().getCameraPosition();
        // At zoom 17 the world is 256 × 2^17 = 33,554,432 px wide, so 0.001° of longitude is about
        // 93 px.
        double size = 256 * Math.pow(2, camera.zoom);
        double x = worldX(at.longitude, size) - worldX(camera.target.longitude, size) + map.getWidth() / 2.0;
        double y = worldY(at.latitude, size) - worldY(camera.target.latitude, size) + map.getHeight() / 2.0;
        return new float[]{(float) x, (float) y};
    }

    private static double worldX(double longitude, double size) {
        // At longitude 0 this gives size / 2, for example 128 px at zoom 0.
        return (longitude + 180) / 360 * size;
    }

    private static double worldY(double latitude, double size) {
        double s = Math.sin(Math.toRadians(latitude));
        // At latitude 0 the log term is 0, so y is size / 2. Northern latitudes give smaller y,
        // toward the top.
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size;
    }
}
