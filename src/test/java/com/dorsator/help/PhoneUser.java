package com.dorsator.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.map.HUDMainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The user's part of a phone under Robolectric: first and later starts, location fixes, taps, swipes, dialog answers. */
public final class PhoneUser {

    /** The permissions the first start asks for (MainActivity's list). */
    public static final String[] ASKED = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.REQUEST_INSTALL_PACKAGES, Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_PRIVILEGED};

    private PhoneUser() {
    }

    /**
     * On the first start's privacy dialog: agrees, grants the asked permissions except those named, agrees the
     * disclaimer; the main map is then in front.
     */
    public static PhoneHost toMainMap(PhoneHost phone, String... denied) {
        Dialog privacy = PhoneHost.openDialog();
        assertNotNull(privacy);
        privacy.findViewById(R.id.tvAgree).performClick();

        MainActivity main = (MainActivity) phone.foreground();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertNotNull(request);
        List<String> deny = Arrays.asList(denied);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            if (deny.contains(permission)) {
                results[i] = PackageManager.PERMISSION_DENIED;
            } else {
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

    /** A later start: privacy and disclaimer agreed and the asked permissions granted before; the app launched. */
    public static PhoneHost laterStart() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        HUDSDK.getShared().putBoolean("app_first_start", false);
        HUDSDK.getShared().putBoolean("APP_AGREE_DISCLAIMER", true);
        return new PhoneHost().launch();
    }

    /** A GPS fix taken now at the given place, accurate to 5 m, with the speed in m/s. */
    public static Location gps(double lat, double lon, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setSpeed(speed);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** Hands the fix to Android's LocationManager, as the phone's location service does; the phone runs the given time. */
    public static void fix(PhoneHost phone, Location location, long millis) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        phone.run(millis);
    }

    /** A GPS fix at the given place, standing; the phone runs 200 ms. */
    public static void fix(PhoneHost phone, double lat, double lon) {
        fix(phone, gps(lat, lon, 0), 200);
    }

    /** Runs the phone until the condition holds (checked each 100 ms), at most the given time; returns whether it held. */
    public static boolean runUntil(PhoneHost phone, long maxMillis, BooleanSupplier condition) {
        for (long done = 0; done < maxMillis; done += 100) {
            if (condition.getAsBoolean()) {
                return true;
            }
            phone.run(100);
        }
        return condition.getAsBoolean();
    }

    /** Clicks the view with this id on the Activity in front, lets the phone run and returns the Activity then in front. */
    public static Activity click(PhoneHost phone, int id) {
        phone.foreground().findViewById(id).performClick();
        phone.run(500);
        return phone.foreground();
    }

    /** A finger press on a control: pressed while the click runs, as on a touch screen; then the main looper runs. */
    public static void press(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A short touch (down, up 50 ms later) at a point of the view. */
    public static void touch(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the button with this text in the open dialog and lets the phone run. */
    public static void answer(PhoneHost phone, String button) {
        Dialog dialog = PhoneHost.openDialog();
        assertNotNull("no dialog open", dialog);
        View tap = shownText(dialog.getWindow().getDecorView(), button);
        assertNotNull("the dialog shows no " + button, tap);
        tap.performClick();
        phone.run(300);
    }

    /** Drags the row at position to the left, as a finger does, and taps the menu button it shows. */
    public static void swipeAndTap(PhoneHost phone, RecyclerView list, int position, String button) {
        View tap = swipe(phone, list, position, button);
        assertNotNull("swipe shows no " + button, tap);
        tap.performClick();
        phone.run(300);
    }

    /** Drags the row at position to the left; returns the menu button with that text it shows, or null. */
    public static View swipe(PhoneHost phone, RecyclerView list, int position, String button) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getWidth() * 0.8f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    x - step * 40, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x - 400, y, 0));
        phone.run(200);
        return shownText(row, button);
    }

    private static View shownText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the TextView with this id in the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id on the Activity. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id in row position of a list. */
    public static String text(RecyclerView list, int position, int id) {
        return text(list.findViewHolderForAdapterPosition(position).itemView, id);
    }
}
