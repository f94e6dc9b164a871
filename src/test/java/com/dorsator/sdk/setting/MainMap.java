package com.dorsator.sdk.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.dorsator.help.R;
import com.dorsator.sdk.map.HUDMainActivity;

import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/** Test helper: a first start up to the main map, as the user agrees to it, and location fixes. */
public final class MainMap {

    private MainMap() {
    }

    /** Starts the app, agrees privacy and disclaimer and grants the asked permissions except those named. */
    public static PhoneHost open(String... denied) throws Exception {
        return agree(new PhoneHost().launch(), denied);
    }

    /** On the first-start privacy dialog: agrees, answers the permission request, agrees the disclaimer. */
    public static PhoneHost agree(PhoneHost phone, String... denied) {
        Dialog privacy = PhoneHost.openDialog();
        assertNotNull(privacy);
        privacy.findViewById(R.id.tvAgree).performClick();

        MainActivity main = (MainActivity) phone.foreground();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        List<String> deny = Arrays.asList(denied);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            if (deny.contains(permission)) {
                results[i] = PackageManager.PERMISSION_DENIED;
            } else {
                results[i] = PackageManager.PERMISSION_GRANTED;
                shadowOf(main.getApplication()).grantPermissions(permission);
            }
        }
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);

        phone.run(3500);
        assertEquals(DisclaimerActivity.class, phone.foreground().getClass());
        phone.foreground().findViewById(R.id.agree_btn).performClick();
        phone.run(1000);
        assertEquals(HUDMainActivity.class, phone.foreground().getClass());
        return phone;
    }

    /** A GPS fix at the given place, as the phone's location service reports it. */
    public static void fix(PhoneHost phone, double lat, double lon) {
        Activity activity = phone.foreground();
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
        phone.run(500);
    }
}
