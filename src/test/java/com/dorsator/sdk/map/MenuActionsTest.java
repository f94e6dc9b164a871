/*
 * Runs one user session on the main map. First, a place is tapped and navigation is pressed before
 * any fix, which gives only a failure toast. After a fix is given, the voice screen is opened and
 * closed, and a search result is chosen and shown in the address menu with its distance. Route
 * planning is then opened for the tapped hotel, and finally navigation is started.
 * NavigationActivity's data must carry the fix as start and the hotel as end, and LitePal must
 * hold exactly one route row for it.
 */
package com.dorsator.sdk.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.R;
import com.dorsator.sdk.bean.LocationMessage;
import com.dorsator.sdk.entity.RoutePlanningEntity;
import com.dorsator.sdk.navi.NavigationActivity;
import com.dorsator.sdk.route.RoutePlanActivity;
import com.dorsator.sdk.search.SearchActivity;
import com.dorsator.sdk.voice.VoiceDiscernActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** From the main map: search and voice open their screens, a searched place shows in the menu, and the menu plans or navigates. */
@RunWith(RobolectricTestRunner.class)
public class MenuActionsTest {

    /**
     * MainMapUser.tap turns this coordinate into screen pixels for the current camera, so the tap
     * lands on the hotel wherever the map is.
     */
    private static final LatLng HOTEL = new LatLng(39.9087, 116.4074); // 北京饭店 in the place list

    @Test
    public void searchPlanAndNavigate() throws Exception {
        PhoneHost phone = MainMapUser.openMainMap();
        HUDMainActivity main = (HUDMainActivity) phone.foreground();

        // navigate before the first fix: there is no start yet, the user is told so
        MainMapUser.tap(main.mMapView, HOTEL);
        // A place is picked but there is no fix yet. The main map stays in front and a toast
        // reports that the location failed.
        PhoneUser.press(main.findViewById(R.id.hud_navi));
        phone.run(500);
        assertEquals(main, phone.foreground());
        assertEquals("定位失败，无法发起导航", ShadowToast.getTextOfLatestToast());
        // This fix is later expected as the navigation's start and is the origin of the distance
        // shown in the menu.
        PhoneUser.fix(phone, 39.9075, 116.4040);

        // voice opens its screen; Back returns
        PhoneUser.press(main.findViewById(R.id.hud_voice));
        phone.run(500);
        assertEquals(VoiceDiscernActivity.class, phone.foreground().getClass());
        phone.foreground().finish();
        phone.run(200);
        assertEquals(main, phone.foreground());

        // search: the chosen result shows in the menu
        PhoneUser.press(main.findViewById(R.id.hud_search));
        phone.run(500);
        SearchActivity search = (SearchActivity) phone.foreground();
        ((EditText) search.findViewById(R.id.search_et_input)).setText("王府井");
        // The phone runs so the search can answer the typed text before the result list is read.
        phone.run(500);
        RecyclerView results = search.findViewById(R.id.rlv_search_list);
        results.getChildAt(0).performClick();
        phone.run(500);
        assertEquals(main, phone.foreground());
        assertEquals(View.VISIBLE, main.findViewById(R.id.hud_address_menu).getVisibility());
        assertEquals("王府井步行街", ((TextView) main.findViewById(R.id.hud_address_name)).getText().toString());
        // From 39.9075, 116.4040 the result lies about 452 m north and 588 m east, which is about
        // 742 m and is shown as 0.74km.
        assertEquals("0.74km", PhoneUser.text(main, R.id.hud_address_distance)); // from the fix
        // The camera is moved onto the chosen result.
        assertEquals(new LatLng(39.911565, 116.410886), main.mMapView.getMap().getCameraPosition().target);

        // plan the route to a picked place
        MainMapUser.tap(main.mMapView, HOTEL);
        // The hotel is tapped again before each menu action, so each action gets its own picked
        // place.
        PhoneUser.press(main.findViewById(R.id.hud_menu_road));
        phone.run(500);
        RoutePlanActivity plan = (RoutePlanActivity) phone.foreground();
        // The route screen takes the place under "END_LOCATION", while NavigationActivity uses
        // "end".
        LocationMessage end = plan.getData().getParcelable("END_LOCATION");
        assertEquals("北京饭店", end.getName());
        assertEquals(HOTEL, end.getLatLng());
        assertEquals("北京饭店", ((TextView) plan.findViewById(R.id.hud_endLocation)).getText().toString());
        plan.finish();
        phone.run(200);

        // navigate now: the route is calculated, navigation opens and the trip goes into the history
        MainMapUser.tap(main.mMapView, HOTEL);
        PhoneUser.press(main.findViewById(R.id.hud_navi));
        phone.run(1000);
        assertEquals(NavigationActivity.class, phone.foreground().getClass());
        Bundle data = ((NavigationActivity) phone.foreground()).getData();
        // A "navi" of 1 is what this start from the menu puts into the navigation data.
        assertEquals(1, data.getInt("navi"));
        assertEquals(HOTEL, ((LocationMessage) data.getParcelable("end")).getLatLng());
        assertEquals(new LatLng(39.9075, 116.4040), ((LocationMessage) data.getParcelable("start")).getLatLng());
        // DataSupport.findAll reads every stored route row. Exactly one row exists after both the
        // plan screen and the navigation have been opened.
        List<RoutePlanningEntity> history = DataSupport.findAll(RoutePlanningEntity.class);
        assertEquals(1, history.size());
        assertEquals("北京饭店", history.get(0).getEndDesc());
        // Exact double equality holds because the stored coordinates are compared with the same
        // constants that were tapped.
        assertTrue(history.get(0).getEndLat() == HOTEL.latitude && history.get(0).getEndLon() == HOTEL.longitude);
    }
}
