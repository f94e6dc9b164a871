package com.dorsator.sdk.record;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.dorsator.help.DisclaimerActivity;
import com.dorsator.help.MainActivity;
import com.dorsator.help.PhoneHost;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.map.HUDMainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** Test helper: the app started from its launcher up to the main map, and location fixes fed through Android. */
public final class TripPhone {

    private TripPhone() {
    }

    /** Launcher, privacy agreed, permissions granted, disclaimer agreed: the main map in front. */
    public static PhoneHost mainMap() throws Exception {
        PhoneHost phone = new PhoneHost().launch();
        Dialog privacy = PhoneHost.openDialog();
        privacy.findViewById(com.dorsator.help.R.id.tvAgree).performClick();
        MainActivity main = (MainActivity) phone.foreground();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        phone.run(3500);
        if (phone.foreground() instanceof DisclaimerActivity) {
            phone.foreground().findViewById(com.dorsator.help.R.id.agree_btn).performClick();
            phone.run(1000);
        }
        assertEquals(HUDMainActivity.class, phone.foreground().getClass());
        return phone;
    }

    /** One GPS fix through Android's LocationManager (speed in m/s). */
    public static void fix(PhoneHost phone, double lat, double lon, float speed) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setSpeed(speed);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(location);
        phone.run(100);
    }

    /** Clicks the view with this id on the Activity in front and lets the phone run. */
    public static Activity click(PhoneHost phone, int id) {
        phone.foreground().findViewById(id).performClick();
        phone.run(500);
        return phone.foreground();
    }

    static boolean located() {
        return HUDSDK.getLocation() != null && HUDSDK.getLocation().getLatLng() != null;
    }
}
