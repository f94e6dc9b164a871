package com.dorsator.sdk.navi;

import static com.dorsator.sdk.navi.NaviTestPhone.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorsator.help.PhoneHost;
import com.dorsator.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lane view on the navigation screen: shown as the car nears a turn, gone once it has passed it. */
@RunWith(RobolectricTestRunner.class)
public class NaviLaneTest {

    @Test
    public void lanesShowNearTheTurnAndGoAfterIt() throws Exception {
        NaviTestPhone.setUp();
        PhoneHost phone = new PhoneHost();
        Activity plan = NaviTestPhone.planTo(phone, NaviTestPhone.WANGFUJING, "王府井步行街", "东城区王府井大街");
        plan.findViewById(R.id.hud_route2).performClick();
        plan.findViewById(R.id.route_plan_simulate_navi).performClick();
        phone.run(1500);
        Activity navi = phone.foreground();
        assertEquals(NavigationActivity.class, navi.getClass());
        assertFalse(shown(navi, R.id.mDriveWayView));

        // The turn is about 740 m ahead at 120 km/h: the lanes come within 300 m of it.
        int shownAt = -1;
        // One simulated second per pass, for up to 40 s; shownAt is the first pass on which the
        // lanes are seen.
        for (int s = 0; s < 40 && shownAt < 0; s++) {
            phone.run(1000);
            if (shown(navi, R.id.mDriveWayView)) {
                shownAt = s;
            }
        }
        // At 120 km/h (about 33 m/s), the 440 m to the 300 m point takes about 13 s, so 8 leaves
        // slack.
        assertTrue(shownAt >= 8);
        // Past the turn the lanes go.
        phone.run(12000);
        assertFalse(shown(navi, R.id.mDriveWayView));
    }
}
