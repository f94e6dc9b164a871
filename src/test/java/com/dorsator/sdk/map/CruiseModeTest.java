/*
 * Walks cruise mode in one long test. The main map is opened, and the HUD client in HUDSDK's
 * static mBLEService is swapped by reflection for CruiseRecordingBle, which records every
 * setCruise call. Cruise is entered from the compass, and fix() feeds GPS fixes carrying a
 * satellite count and a bearing of 90. Speed, the weak-signal banner, distance and driving time
 * are checked, then map unlock and relock, voice off, the settings dialog and exit. Finally a
 * navigation is started from a saved trip to show the navigation map still follows the car.
 */
package com.dorsator.sdk.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNaviView;
import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.ble.BLEService;
import com.dorsator.sdk.dialog.CruiseSetDialog;
import com.dorsator.sdk.navi.NavigationActivity;
import com.dorsator.sdk.record.TripRecordsTest;
import com.dorsator.sdk.utils.StringUtils;
import com.dorsator.sdk.utils.tts.TTSController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Cruise mode from the main map's compass: figures from fixes, weak GPS, lock, settings, HUD on/off, exit; navigation after it. */
@RunWith(RobolectricTestRunner.class)
public class CruiseModeTest {

    /** The HUD client with its cruise switch noted (its payload is blank, so the call is what can be seen). */
    static class CruiseRecordingBle extends BLEService {
        /**
         * Holds each argument in call order. The test expects [true] after entering cruise and
         * [true, false] after leaving it.
         */
        final List<Boolean> cruise = new ArrayList<>();

        @Override
        public void setCruise(boolean isContains) {
            cruise.add(isContains);
            // The real setCruise still runs, so the recorder only watches and changes no
            // behaviour.
            super.setCruise(isContains);
        }
    }

    /**
     * Speed is in m/s. The satellites extra drives the weak-GPS banner, shown at 2 and hidden at 9
     * in the test. The bearing is fixed at 90, which is the angle expected for the car marker.
     */
    private static void fix(PhoneHost phone, double lat, double lon, float speed, int satellites) {
        Location location = PhoneUser.gps(lat, lon, speed);
        Bundle extras = new Bundle();
        extras.putInt("satellites", satellites);
        location.setExtras(extras);
        location.setBearing(90);
        PhoneUser.fix(phone, location, 2100);
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void cruiseMode() throws Exception {
        PhoneHost phone = PhoneUser.toMainMap(new PhoneHost().launch());
        // This first fix is given before the client swap, at zero speed with 8 satellites, so the
        // main map has a position before cruise opens.
        fix(phone, 39.9000, 116.4000, 0, 8);
        CruiseRecordingBle ble = new CruiseRecordingBle();
        ble.init(RuntimeEnvironment.getApplication());
        Field client = HUDSDK.class.getDeclaredField("mBLEService");
        client.setAccessible(true);
        // The field is static, so set() takes null as its target. The swap has to happen before
        // the compass click, or the setCruise(true) made on entering would not be recorded.
        client.set(null, ble);

        Activity cruise = PhoneUser.click(phone, R.id.hud_compass);
        assertEquals(IntelligentCruiseActivity.class, cruise.getClass());
        assertEquals(Arrays.asList(true), ble.cruise);

        // Speed, weak GPS, distance and time from the fixes; north up, the car turns to the heading, the compass not.
        fix(phone, 39.9000, 116.4000, 3.5f, 2);
        List<Marker> markers = ((MapView) cruise.findViewById(R.id.mMapView)).getMap().getMapScreenMarkers();
        assertEquals(0f, markers.get(0).getRotateAngle(), 0.01f); // compass
        assertEquals(90f, markers.get(1).getRotateAngle(), 0.01f); // car
        assertEquals(View.VISIBLE, shown(cruise, R.id.gps_signal_rl));
        assertEquals("12", PhoneUser.text(cruise, R.id.navigation_speed_text)); // 3.5 m/s in km/h
        fix(phone, 39.9045, 116.4000, 12.9f, 9);
        assertEquals(View.GONE, shown(cruise, R.id.gps_signal_rl));
        // 12.9 m/s × 3.6 = 46.44 km/h is shown as "46", and 3.5 m/s gives 12.6 shown as "12", so
        // the figure is cut, not rounded.
        assertEquals("46", PhoneUser.text(cruise, R.id.navigation_speed_text));
        // 0.0045 degrees of latitude is about 500 m, below one kilometre, so the value is shown in
        // whole metres with the metre unit.
        double metres = AMapUtils.calculateLineDistance(new LatLng(39.9000, 116.4000), new LatLng(39.9045, 116.4000));
        assertEquals(String.valueOf(Math.round(metres)), PhoneUser.text(cruise, R.id.surplus_mileage_text));
        assertEquals(cruise.getString(R.string.meter), PhoneUser.text(cruise, R.id.mileage_unit_text));
        // Two minutes pass before the next fix, which is the time expected in the driven-time
        // field.
        phone.run(120000);
        fix(phone, 39.9135, 116.4000, 15f, 9);
        // The second leg, 0.009 degrees or about 1000 m, brings the total to about 1500 m. That
        // crosses one kilometre, so the text switches to StringUtils.m2km2 with the kilometre
        // unit.
        metres += AMapUtils.calculateLineDistance(new LatLng(39.9045, 116.4000), new LatLng(39.9135, 116.4000));
        assertEquals(StringUtils.m2km2((int) Math.round(metres)), PhoneUser.text(cruise, R.id.surplus_mileage_text));
        assertEquals(cruise.getString(R.string.kilometre), PhoneUser.text(cruise, R.id.mileage_unit_text));
        assertEquals("2", PhoneUser.text(cruise, R.id.surplus_hour_text)); // 2 min and some seconds driven
        assertEquals(View.VISIBLE, shown(cruise, R.id.surplus_hour_text));

        // Touching the map unlocks it; "continue" locks it on the car again.
        MapView mapView = cruise.findViewById(R.id.mMapView);
        AMap map = mapView.getMap();
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN with no UP is enough to unlock the map.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        phone.run(200);
        assertEquals(View.VISIBLE, shown(cruise, R.id.navigation_continue_text));
        assertEquals(View.VISIBLE, shown(cruise, R.id.speech_img));
        assertEquals(View.GONE, shown(cruise, R.id.navi_info_ll));
        // Voice off: no cruise prompt is spoken any more.
        CompoundButton voice = cruise.findViewById(R.id.speech_img);
        // The switch is first forced to checked, so the next press always turns voice off whatever
        // state was stored.
        if (!voice.isChecked()) {
            PhoneUser.press(voice);
        }
        PhoneUser.press(voice);
        assertFalse(HUDSDK.getShared().getBoolean("navi_voice_switch"));
        TTSController.getInstance(cruise).speek("前方测速");
        // With voice off, the last spoken text must differ from the prompt just passed to speek.
        assertNotEquals("前方测速", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        PhoneUser.click(phone, R.id.navigation_continue_text);
        assertEquals(View.GONE, shown(cruise, R.id.navigation_continue_text));
        assertEquals(View.VISIBLE, shown(cruise, R.id.navi_info_ll));
        // After continue, the camera target is back on the last fix, 39.9135, 116.4000.
        assertEquals(new LatLng(39.9135, 116.4000), map.getCameraPosition().target);

        // Settings: 3D heading-up and no electronic eye, saved and applied.
        PhoneUser.click(phone, R.id.setting_text);
        // The cast fails if the dialog opened by the settings text is not a CruiseSetDialog.
        CruiseSetDialog dialog = (CruiseSetDialog) PhoneHost.openDialog();
        dialog.findViewById(R.id.three_d_view).performClick();
        dialog.findViewById(R.id.electronic_eye_view).performClick();
        dialog.findViewById(R.id.cruise_complete_btn).performClick();
        phone.run(200);
        assertFalse(dialog.isShowing());
        // The stored angle of 1 and a camera tilt of 60 degrees together show the 3D choice is
        // both saved and applied.
        assertEquals(1, HUDSDK.getShared().getInt("cruise_visual_angle", 0));
        assertFalse(HUDSDK.getShared().getBoolean("CRUISE_ELECTRONIC_EYE_BROADCAST", true));
        assertEquals(60f, map.getCameraPosition().tilt, 0.01f);

        // Exit after confirming: the HUD is told cruise is off.
        PhoneUser.click(phone, R.id.sign_out_text);
        // Exiting needs the confirmation dialog's OK. Only after that does the recorder get false.
        PhoneHost.openDialog().findViewById(R.id.ordinary_msg_ok).performClick();
        phone.run(500);
        assertEquals(Arrays.asList(true, false), ble.cruise);
        assertEquals(HUDMainActivity.class, phone.foreground().getClass());

        // Navigation still works after cruise: a route is planned and the navigation map follows the car.
        TripRecordsTest.saveTrip(System.currentTimeMillis() - 3600000L, 20, 10000, 70, "天安门", "望京",
                new double[][]{{39.90, 116.39}, {39.99, 116.40}});
        // The trip saved an hour earlier with two points is the first row of the records list. Its
        // navigation button opens NavigationActivity.
        Activity records = TripRecordsTest.openRecords(phone);
        RecyclerView list = records.findViewById(R.id.rlv_more_history);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_trip_history_tv_navi).performClick();
        phone.run(1000);
        Activity navigation = phone.foreground();
        assertEquals(NavigationActivity.class, navigation.getClass());
        fix(phone, 39.9400, 116.4000, 12f, 9);
        fix(phone, 39.9500, 116.4000, 12f, 9);
        LatLng car = ((AMapNaviView) navigation.findViewById(R.id.navigation_navi_view)).getMap().getCameraPosition().target;
        // Two fixes 0.01 degrees apart are given. The camera staying within 50 m of the last one
        // shows the navigation map follows the car.
        assertTrue("navigation map at " + car, AMapUtils.calculateLineDistance(car, new LatLng(39.95, 116.40)) < 50);
    }
}
