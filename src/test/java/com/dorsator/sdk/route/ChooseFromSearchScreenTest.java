/*
 * Covers home and company from the search screen in one test. Go-company toasts and stays put
 * while no company is set. The company is then picked on the map at the current fix, and home is
 * taken as my location from the next fix. A later fix moves the location but not home. Common
 * address 1 holds home and 2 holds the company, as the asserts show, and each go button opens the
 * route screen with that address as its end.
 */
package com.dorsator.sdk.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4 from the search screen: company picked on the map at the current fix, home taken as my location;
 * go company / go home open the route screen with that end, and say so while none is set.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseFromSearchScreenTest {

    @Test
    public void companyOnTheMapAndHomeAsMyLocation() throws Exception {
        PhoneHost phone = PhoneUser.toMainMap(new PhoneHost().launch());
        // The map picker later names the place after this fix, 天安门广场.
        PhoneUser.fix(phone.run(2000), 39.903179, 116.397755); // 天安门广场
        SearchActivity search = (SearchActivity) PhoneUser.click(phone, R.id.hud_search);
        PhoneUser.click(phone, R.id.search_rl_go_company);
        // Reads the latest toast through ChooseHomeFromRouteHistoryTest.toast.
        assertEquals(search.getString(R.string.not_have_company_location), ChooseHomeFromRouteHistoryTest.toast());
        assertEquals(SearchActivity.class, phone.foreground().getClass());

        // The edit icon chooses the company, while tapping the row plans a route to it.
        PhoneUser.click(phone, R.id.search_iv_go_company);
        LocationMapActivity map = (LocationMapActivity) PhoneUser.click(phone, R.id.hud_locationOnMap);
        assertEquals("天安门广场", ((TextView) map.findViewById(R.id.location_map_name)).getText().toString());
        PhoneUser.click(phone, R.id.location_map_confirm);
        assertEquals(SearchActivity.class, phone.foreground().getClass());
        assertEquals("天安门广场", HUDSDK.getCommonAddress(2).getName());
        // Home is still unset after the company is chosen.
        assertNull(HUDSDK.getCommonAddress(1));

        PhoneUser.click(phone, R.id.search_iv_go_home);
        // Home is taken from the fix that arrives after my location is chosen, here 天坛公园.
        PhoneUser.click(phone, R.id.hud_myLocation);
        PhoneUser.fix(phone.run(2000), 39.881913, 116.410829); // 天坛公园
        assertEquals(39.881913, HUDSDK.getLocation().getLatLng().latitude, 1e-6);
        assertEquals(SearchActivity.class, phone.foreground().getClass());
        assertEquals("天坛公园", HUDSDK.getCommonAddress(1).getName());
        // Driving on does not move home.
        PhoneUser.fix(phone.run(2000), 39.918058, 116.397026);
        assertEquals("天坛公园", HUDSDK.getCommonAddress(1).getName());
        assertEquals(39.918058, HUDSDK.getLocation().getLatLng().latitude, 1e-6);
        assertEquals(39.881913, HUDSDK.getCommonAddress(1).getLatLng().latitude, 1e-6);

        RoutePlanActivity plan = (RoutePlanActivity) PhoneUser.click(phone, R.id.search_rl_go_company);
        assertEquals("天安门广场", ((TextView) plan.findViewById(R.id.hud_endLocation)).getText().toString());
        // The planner is left through its own back button before home's route is opened.
        plan.findViewById(R.id.hud_routeReturn).performClick();
        phone.run(500);
        plan = (RoutePlanActivity) PhoneUser.click(phone, R.id.search_rl_go_home);
        assertEquals("天坛公园", ((TextView) plan.findViewById(R.id.hud_endLocation)).getText().toString());
    }
}
