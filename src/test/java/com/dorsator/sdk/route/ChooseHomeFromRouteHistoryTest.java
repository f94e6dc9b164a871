/*
 * Covers home and company from the planner screen in one test. While neither is set, each button
 * only toasts and the history fragment stays. Editing home opens the chooser, where a search for
 * 故宫 lists one result with a km distance. Picking it opens the map screen titled for home, and
 * confirming stores it as common address 1. The home button then fills the end and swaps in the
 * route-plan fragment. toast() is also used by ChooseFromSearchScreenTest.
 */
package com.dorsator.sdk.route;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.search.SearchPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 4 from the route screen: set home by searching a place and confirming it on the map, then go home. */
@RunWith(RobolectricTestRunner.class)
public class ChooseHomeFromRouteHistoryTest {

    /**
     * Returns the text of the latest toast shown, or null if none has been shown; the toast's view
     * must be a TextView or the cast throws.
     */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    @Test
    public void homeChosenBySearchIsStoredAndPlanned() throws Exception {
        PhoneHost phone = PhoneUser.toMainMap(new PhoneHost().launch());
        PhoneUser.fix(phone.run(2000), 39.903179, 116.397755);
        RoutePlanActivity plan = (RoutePlanActivity) PhoneUser.click(phone, R.id.hud_route);
        TextView end = plan.findViewById(R.id.hud_endLocation);

        PhoneUser.click(phone, R.id.hud_routeHome);
        assertEquals(plan.getString(R.string.not_have_home_location), toast());
        // A second tap while the first toast shows: the latest toast is now the company message.
        PhoneUser.click(phone, R.id.hud_routeCompany); // while the first toast still shows
        assertEquals(plan.getString(R.string.not_have_company_location), toast());
        // With no end set, the planner keeps showing the route history.
        assertTrue(plan.getSupportFragmentManager().findFragmentById(R.id.hud_fragment) instanceof RouteHistoryFragment);

        HUDChooseLocationActivity choose = (HUDChooseLocationActivity) PhoneUser.click(phone, R.id.hud_editHome);
        ((EditText) choose.findViewById(R.id.location_search_input_et)).setText("故宫");
        // Gives the search 500 ms to fill the result list.
        phone.run(500);
        RecyclerView results = choose.findViewById(R.id.rlv_list_result);
        assertArrayEquals(new String[]{"故宫博物院"}, SearchPhone.titles(results));
        // The distance from the fix at 天安门广场 is shown with a km suffix.
        assertTrue(PhoneUser.text(results, 0, R.id.item_search_juli).endsWith("km"));
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        phone.run(500);

        LocationMapActivity map = (LocationMapActivity) phone.foreground();
        assertEquals(map.getString(R.string.location_map_title_home), ((TextView) map.findViewById(R.id.location_map_title)).getText().toString());
        assertEquals("故宫博物院", ((TextView) map.findViewById(R.id.location_map_name)).getText().toString());
        PhoneUser.click(phone, R.id.location_map_confirm);
        assertEquals(RoutePlanActivity.class, phone.foreground().getClass());
        assertEquals("故宫博物院", HUDSDK.getCommonAddress(1).getName());
        assertEquals("东城区景山前街4号", HUDSDK.getCommonAddress(1).getAddressDesc());
        // Setting home leaves the company unset.
        assertNull(HUDSDK.getCommonAddress(2));

        PhoneUser.click(phone, R.id.hud_routeHome);
        assertEquals("故宫博物院", end.getText().toString());
        // Once an end is set, the history fragment is replaced by the route-plan fragment.
        assertTrue(plan.getSupportFragmentManager().findFragmentById(R.id.hud_fragment) instanceof RoutePlanFragment);
    }
}
