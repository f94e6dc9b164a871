package com.dorsator.sdk.search;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsator.help.DisclaimerActivity;
import com.dorsator.help.MainActivity;
import com.dorsator.help.PhoneHost;
import com.dorsator.sdk.R;
import com.dorsator.sdk.map.HUDMainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** Test helper: the user's part of reaching the main map, location fixes, swipes and dialog buttons. */
public final class SearchPhone {

    private SearchPhone() {
    }

    /** Launches the app (lat NaN: no fix yet), agrees to privacy, grants the permissions, agrees to the disclaimer, gives a fix. */
    public static PhoneHost mainMap(double lat, double lon) throws Exception {
        PhoneHost phone = new PhoneHost().launch();
        Dialog privacy = PhoneHost.openDialog();
        privacy.findViewById(R.id.tvAgree).performClick();
        MainActivity main = (MainActivity) phone.foreground();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertNotNull(request);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        phone.run(3500);
        assertEquals(DisclaimerActivity.class, phone.foreground().getClass());
        phone.foreground().findViewById(R.id.agree_btn).performClick();
        phone.run(1000);
        assertEquals(HUDMainActivity.class, phone.foreground().getClass());
        if (!Double.isNaN(lat)) {
            fix(phone, lat, lon);
        }
        return phone;
    }

    /** A GPS fix through Android's LocationManager, after the app's 2 s update interval. */
    public static void fix(PhoneHost phone, double lat, double lon) {
        phone.run(2000);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
        phone.run(300);
    }

    /** Clicks a view of the Activity in front and lets the phone run. */
    public static Activity click(PhoneHost phone, int id) {
        phone.foreground().findViewById(id).performClick();
        phone.run(500);
        return phone.foreground();
    }

    /** Clicks the confirm button of the open OrdinaryMsgDialog. */
    public static void confirm(PhoneHost phone) {
        Dialog dialog = PhoneHost.openDialog();
        assertNotNull("no dialog open", dialog);
        dialog.findViewById(R.id.ordinary_msg_ok).performClick();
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
        return shownText((ViewGroup) row, button);
    }

    private static View shownText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText()) && child.isShown()) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = shownText((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The title texts of the rows a list shows, top to bottom. */
    public static String[] titles(RecyclerView list) {
        String[] out = new String[list.getChildCount()];
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.item_search_title);
            out[i] = title == null ? null : title.getText().toString();
        }
        return out;
    }

    /** The text of a TextView in row position of a list. */
    public static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
