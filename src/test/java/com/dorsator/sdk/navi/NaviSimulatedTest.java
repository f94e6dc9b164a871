/*
 * Runs simulated navigation to the station from the route planner and checks the navigation screen
 * step by step. It covers the destination banner giving way to turn guidance, pause and resume,
 * the map controls, the exit dialog, and the trip record and summary at the end. Motion is read
 * from the remaining-mileage text, which changes only while the simulated car moves.
 */
package com.dorsator.sdk.navi;

import static com.dorsator.help.PhoneUser.text;
import static com.dorsator.sdk.navi.NaviTestPhone.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNaviView;
import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.entity.PathRecord;
import com.dorsator.sdk.record.NaviFinishActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Simulated navigation from the route planner: guidance on screen, its menu, and the end of the trip. */
@RunWith(RobolectricTestRunner.class)
public class NaviSimulatedTest {

    @Before
    public void setUp() throws Exception {
        NaviTestPhone.setUp();
        // Deleting stored trips first makes the single PathRecord checked at the end this run's
        // own.
        DataSupport.deleteAll(PathRecord.class);
    }

    @Test
    public void simulatedNavigationGuidesFromStartToEnd() {
        PhoneHost phone = NaviTestPhone.planToStation();
        Activity plan = phone.foreground();
        plan.findViewById(R.id.route_plan_simulate_navi).performClick();
        phone.run(1500);
        Activity navi = phone.foreground();
        assertEquals(NavigationActivity.class, navi.getClass());
        assertTrue(HUDSDK.isStartNavigation());
        // The destination banner first, then the next turn.
        assertTrue(shown(navi, R.id.navigation_destination_info_cl));
        assertEquals("北京站", text(navi, R.id.destination_name_text));
        // The banner shows for the first seconds; five seconds later it is gone, and the turn
        // panel holds the next road and the distance to it.
        phone.run(5000);
        assertFalse(shown(navi, R.id.navigation_destination_info_cl));
        assertTrue(shown(navi, R.id.navigation_title_1l));
        assertTrue(text(navi, R.id.current_distance_text).length() > 0);
        assertEquals("目的地", text(navi, R.id.top_road_name_text));
        assertEquals("120", text(navi, R.id.navigation_speed_text));
        assertTrue(text(navi, R.id.surplus_mileage_text).length() > 0);
        assertTrue(text(navi, R.id.surplus_time_text).length() > 0);

        // Pause holds the car, resume drives on.
        CheckBox pause = navi.findViewById(R.id.navigation_pause_img);
        assertTrue(pause.isShown());
        PhoneUser.press(pause);
        // The mileage text is the measure of motion: it is unchanged over 5 s while paused and
        // changed within 3 s of resuming.
        String paused = text(navi, R.id.surplus_mileage_text);
        phone.run(5000);
        assertEquals(paused, text(navi, R.id.surplus_mileage_text));
        PhoneUser.press(pause);
        phone.run(3000);
        assertNotEquals(paused, text(navi, R.id.surplus_mileage_text));

        // To the end: the trip is stored, the summary opens, the planner got RESULT_OK and closed.
        phone.run(120000);
        // Two simulated minutes reach the station. The trip is then stored once, and the planner
        // that started navigation is finishing or gone.
        assertEquals(NaviFinishActivity.class, phone.foreground().getClass());
        assertTrue(plan.isFinishing() || plan.isDestroyed());
        assertFalse(HUDSDK.isStartNavigation());
        List<PathRecord> records = DataSupport.findAll(PathRecord.class);
        assertEquals(1, records.size());
        assertEquals("北京站", records.get(0).getEndDesc());
        // Only a lower bound is checked, since the stored distance is text that depends on the
        // route driven.
        assertTrue(Double.parseDouble(records.get(0).getmDistance()) > 2);
    }

    @Test
    public void menuOverviewAngleTrafficVoiceZoomContinueAndExit() {
        PhoneHost phone = NaviTestPhone.planToStation();
        Activity plan = phone.foreground();
        plan.findViewById(R.id.route_plan_simulate_navi).performClick();
        // Seven seconds get past the destination banner before the controls are used.
        phone.run(7000);
        Activity navi = phone.foreground();
        AMapNaviView map = navi.findViewById(R.id.navigation_navi_view);

        // Overview: the camera stops following the car; back to the car: it follows again.
        CheckBox overview = navi.findViewById(R.id.navigation_panorama_img);
        PhoneUser.press(overview);
        // While in overview the camera target stays put for 2 s; pressing again returns to
        // following the car, so the target moves.
        LatLng held = map.getMap().getCameraPosition().target;
        phone.run(2000);
        assertEquals(held, map.getMap().getCameraPosition().target);
        PhoneUser.press(overview);
        phone.run(2000);
        assertNotEquals(held, map.getMap().getCameraPosition().target);

        // A touch on the map brings up the map controls.
        PhoneUser.touch(navi.findViewById(R.id.navigation_navi_view), 10, 10);
        // Within 200 ms of the touch the controls are up, and the continue button is the sign of
        // that; the presses below act on those controls.
        phone.run(200);
        assertTrue(shown(navi, R.id.navigation_continue_text));
        float tilt = map.getMap().getCameraPosition().tilt;
        PhoneUser.press(navi.findViewById(R.id.navigation_pattern_img));
        assertNotEquals(tilt, map.getMap().getCameraPosition().tilt, 0.1f);
        boolean traffic = map.getMap().isTrafficEnabled();
        PhoneUser.press(navi.findViewById(R.id.navigation_traffic_img));
        assertEquals(!traffic, map.getMap().isTrafficEnabled());
        PhoneUser.press(navi.findViewById(R.id.speech_img));
        // Turning voice off is stored in the shared preferences under navi_voice_switch.
        assertFalse(HUDSDK.getShared().getBoolean("navi_voice_switch"));
        float zoom = map.getMap().getCameraPosition().zoom;
        navi.findViewById(R.id.map_enlarge_img).performClick();
        // Each enlarge press zooms in by exactly one level.
        assertEquals(zoom + 1, map.getMap().getCameraPosition().zoom, 0.01f);
        navi.findViewById(R.id.navigation_continue_text).performClick();
        phone.run(200);
        assertFalse(shown(navi, R.id.navigation_continue_text));

        // Exit asks first; cancel keeps navigating, confirm ends it.
        navi.findViewById(R.id.sign_out_text).performClick();
        // Each sign-out press opens the dialog anew: cancel leaves the navigation screen in front,
        // and ok ends navigation and opens the summary.
        PhoneHost.openDialog().findViewById(R.id.ordinary_msg_cancel).performClick();
        phone.run(500);
        assertEquals(navi, phone.foreground());
        navi.findViewById(R.id.sign_out_text).performClick();
        PhoneHost.openDialog().findViewById(R.id.ordinary_msg_ok).performClick();
        phone.run(1000);
        assertEquals(NaviFinishActivity.class, phone.foreground().getClass());
        assertTrue(plan.isFinishing() || plan.isDestroyed());
        assertFalse(HUDSDK.isStartNavigation());
    }
}
