/*
 * Drives real navigation with hand-made location fixes along the straight line from HOME to
 * STATION. On arrival it checks that the trip summary opens, the planner closes and the navigation
 * flag clears. A second test checks how NaviDataManager sums the distance driven from successive
 * remaining distances.
 */
package com.dorsator.sdk.navi;

import static com.dorsator.help.PhoneUser.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.record.NaviFinishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Real navigation follows the phone's location fixes and ends on arrival. */
@RunWith(RobolectricTestRunner.class)
public class NaviRealTest {

    @Test
    public void realNavigationFollowsFixesToArrival() throws Exception {
        NaviTestPhone.setUp();
        PhoneHost phone = NaviTestPhone.planToStation();
        Activity plan = phone.foreground();
        // The direct route, so the fixes below lie on it.
        plan.findViewById(R.id.hud_route1).performClick();
        plan.findViewById(R.id.route_plan_start_navi).performClick();
        phone.run(1000);
        Activity navi = phone.foreground();
        assertEquals(NavigationActivity.class, navi.getClass());
        assertFalse(navi.findViewById(R.id.navigation_pause_img).isShown());

        double lat0 = NaviTestPhone.HOME.latitude;
        double lon0 = NaviTestPhone.HOME.longitude;
        double dLat = NaviTestPhone.STATION.latitude - lat0;
        double dLon = NaviTestPhone.STATION.longitude - lon0;
        // Fixes at 25% and then 60% of the way: the second must change the remaining mileage
        // shown, and the speed text follows the fix's third argument (10 shows as 36).
        PhoneUser.fix(phone, PhoneUser.gps(lat0 + dLat * 0.25, lon0 + dLon * 0.25, 10), 1500);
        String quarter = text(navi, R.id.surplus_mileage_text);
        assertEquals("36", text(navi, R.id.navigation_speed_text));
        PhoneUser.fix(phone, PhoneUser.gps(lat0 + dLat * 0.6, lon0 + dLon * 0.6, 10), 1500);
        assertNotEquals(quarter, text(navi, R.id.surplus_mileage_text));
        assertTrue(HUDSDK.isStartNavigation());

        // A fix exactly at the station, with 0 in place of 10, must end navigation and open the
        // summary.
        PhoneUser.fix(phone, PhoneUser.gps(NaviTestPhone.STATION.latitude, NaviTestPhone.STATION.longitude, 0), 1500);
        assertEquals(NaviFinishActivity.class, phone.foreground().getClass());
        assertTrue(plan.isFinishing() || plan.isDestroyed());
        assertFalse(HUDSDK.isStartNavigation());
    }

    @Test
    public void aLongerRerouteKeepsTheDistanceDriven() {
        NaviDataManager record = NaviDataManager.getInstance();
        // The manager is a shared instance, so its record is cleared before and after to keep
        // other tests apart.
        record.clearRecord();
        record.setNaviData(12000, 40);
        record.setNaviData(9000, 50);
        assertEquals(3000, record.getTotalDistance());
        // Driven distance grows only by drops in the remaining distance: 12000 to 9000 adds 3000,
        // the rise to 10500 adds nothing, and 10500 to 8500 adds 2000, for 5000.
        record.setNaviData(10500, 50); // rerouted onto a longer way
        assertEquals(3000, record.getTotalDistance());
        record.setNaviData(8500, 50);
        assertEquals(5000, record.getTotalDistance());
        record.clearRecord();
    }
}
