package com.dorsator.sdk.navi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.dorsator.help.PhoneHost;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.bean.LocationMessage;
import com.dorsator.sdk.route.RoutePlanActivity;

import org.robolectric.RuntimeEnvironment;

/** What the navigation tests share: where the phone is and the way to navigation. */
final class NaviTestPhone {

    /**
     * HOME is also the position setUp stores as my location, so routes planned with planTo start
     * from here.
     */
    static final LatLng HOME = new LatLng(39.903179, 116.397755);   // 天安门广场
    static final LatLng STATION = new LatLng(39.902822, 116.427287); // 北京站
    static final LatLng WANGFUJING = new LatLng(39.911565, 116.410886);

    private NaviTestPhone() {
    }

    /** Location granted, the first start's defaults stored, and the phone at HOME as the main map leaves it. */
    static void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The permission is granted before any activity starts, so screens that check for location
        // find it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PhoneHost.server();
        HUDSDK.getShared().putBoolean("navi_voice_switch", true);
        HUDSDK.getShared().putInt("navi_setting_planning_mode", 1);
        LocationMessage me = new LocationMessage();
        me.setLatLng(HOME);
        // The name is the "my location" label, not a place name, as the main map leaves it.
        me.setName(app.getString(R.string.hud_my_location));
        HUDSDK.setLocation(me);
    }

    /** The main map's "route" on a picked place: the planner with the place as its end, routes shown. */
    static Activity planTo(PhoneHost phone, LatLng end, String name, String address) {
        LocationMessage place = new LocationMessage();
        place.setLatLng(end);
        place.setName(name);
        place.setAddressDesc(address);
        Bundle data = new Bundle();
        data.putParcelable("END_LOCATION", place);
        phone.start(new Intent(RuntimeEnvironment.getApplication(), RoutePlanActivity.class).putExtra("data", data));
        // Half a second of queued work lets the planner show its routes before the foreground
        // activity is returned.
        phone.run(500);
        return phone.foreground();
    }

    /** The planner on 北京站, on a phone of its own. */
    static PhoneHost planToStation() {
        // A new PhoneHost, so the planner is the only screen started on it.
        PhoneHost phone = new PhoneHost();
        planTo(phone, STATION, "北京站", "东城区毛家湾胡同甲13号");
        return phone;
    }

    static boolean shown(Activity a, int id) {
        // Throws a NullPointerException if id is not in a's layout, since findViewById then
        // returns null.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
