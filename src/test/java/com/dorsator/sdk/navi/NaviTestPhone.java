package com.dorsator.sdk.navi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.dorsator.help.PhoneHost;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.bean.LocationMessage;
import com.dorsator.sdk.route.RoutePlanActivity;

import org.robolectric.RuntimeEnvironment;

/** The user's part shared by the navigation tests: where the phone is, the way to navigation, touches. */
final class NaviTestPhone {

    static final LatLng HOME = new LatLng(39.903179, 116.397755);   // 天安门广场
    static final LatLng STATION = new LatLng(39.902822, 116.427287); // 北京站

    private NaviTestPhone() {
    }

    /** Location granted, the first start's defaults stored, and the phone at HOME as the main map leaves it. */
    static void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PhoneHost.server();
        HUDSDK.getShared().putBoolean("navi_voice_switch", true);
        HUDSDK.getShared().putInt("navi_setting_planning_mode", 1);
        LocationMessage me = new LocationMessage();
        me.setLatLng(HOME);
        me.setName(app.getString(R.string.hud_my_location));
        HUDSDK.setLocation(me);
    }

    /** The main map's "route" on a picked place: the planner with the place as its end, routes shown. */
    static PhoneHost planToStation() {
        LocationMessage end = new LocationMessage();
        end.setLatLng(STATION);
        end.setName("北京站");
        end.setAddressDesc("东城区毛家湾胡同甲13号");
        Bundle data = new Bundle();
        data.putParcelable("END_LOCATION", end);
        PhoneHost phone = new PhoneHost().start(new Intent(RuntimeEnvironment.getApplication(), RoutePlanActivity.class)
                .putExtra("data", data));
        phone.run(500);
        return phone;
    }

    /** A finger's tap: pressed while it clicks, as a touch does (the menu's check boxes only answer to pressed clicks). */
    static void tap(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }

    /** A touch on the navigation map, which unlocks the car. */
    static void touchMap(Activity activity) {
        View map = activity.findViewById(R.id.navigation_navi_view);
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    static void fix(double lat, double lon, float speedMs) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        l.setSpeed(speedMs);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
