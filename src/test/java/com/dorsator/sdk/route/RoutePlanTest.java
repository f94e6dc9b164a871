/*
 * Route planning on a Robolectric phone. setUp grants location, stores a location the way the main
 * map does on its first fix, and empties the route history. The first test picks the end by search
 * and the start by my location, expects three routes, and navigates the second, checking that the
 * engine's path length is unchanged. The second seeds three history rows through save and checks
 * newest-first order, delete, replanning a row and clear-all. laidOut gives lists a size so that
 * getChildAt finds rows.
 */
package com.dorsator.sdk.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.bean.LocationMessage;
import com.dorsator.sdk.entity.RoutePlanningEntity;
import com.dorsator.sdk.navi.NavigationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Route planning: ends chosen, up to three routes, one picked and navigated; the route history. */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Permission is granted before any activity starts, in the same order as
        // NaviTestPhone.setUp.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PhoneHost.server();
        // What the main map stores on its first fix.
        LocationMessage me = new LocationMessage();
        me.setLatLng(new LatLng(39.903179, 116.397755));
        me.setName("天安门广场");
        HUDSDK.setLocation(me);
        // Empties the history so that the counts asserted later, 1 and 3, come only from this
        // test.
        DataSupport.deleteAll(RoutePlanningEntity.class);
    }

    @Test
    public void endsChosenThreeRoutesOnePickedAndNavigated() {
        // From the main map's route button: no launch data, the history shows.
        PhoneHost phone = new PhoneHost().start(new Intent(app, RoutePlanActivity.class));
        Activity plan = phone.foreground();
        // Started without launch data, the planner shows the my-location string as its start.
        assertEquals(app.getString(R.string.hud_my_location), PhoneUser.text(plan, R.id.hud_startLocation));

        // End: search, pick a result, confirm it on the map.
        plan.findViewById(R.id.hud_chooseEndLocation).performClick();
        phone.run(300);
        ((EditText) phone.foreground().findViewById(R.id.location_search_input_et)).setText("故宫");
        phone.run(1000);
        // Without laidOut the list has no child views and getChildAt(0) would be null.
        RecyclerView results = laidOut((RecyclerView) phone.foreground().findViewById(R.id.rlv_list_result));
        results.getChildAt(0).performClick();
        phone.run(1000);
        phone.foreground().findViewById(R.id.location_map_confirm).performClick();
        phone.run(1000);
        // Confirming on the map returns to the same planner instance.
        assertEquals(plan, phone.foreground());
        assertEquals("故宫博物院", PhoneUser.text(plan, R.id.hud_endLocation));

        // Start: my location, from a fix.
        plan.findViewById(R.id.hud_chooseStartLocation).performClick();
        phone.run(300);
        phone.foreground().findViewById(R.id.hud_myLocation).performClick();
        // Choosing my location takes the start from this fix, given 1500 ms to arrive.
        PhoneUser.fix(phone, PhoneUser.gps(39.9075, 116.3972, 0), 1500);
        assertEquals(plan, phone.foreground());
        assertEquals("故宫博物院", PhoneUser.text(plan, R.id.hud_endLocation));
        assertTrue(PhoneUser.text(plan, R.id.hud_startLocation).length() > 0);

        // Three routes, each with time and distance; the selected one's tolls and lights.
        phone.run(1000);
        for (int id : new int[]{R.id.hud_route1, R.id.hud_route2, R.id.hud_route3}) {
            assertEquals(View.VISIBLE, plan.findViewById(id).getVisibility());
        }
        // The distance ends with either the metre or the kilometre unit string.
        assertTrue(PhoneUser.text(plan, R.id.hud_distance2).endsWith(app.getString(R.string.meter))
                || PhoneUser.text(plan, R.id.hud_distance2).endsWith(app.getString(R.string.kilometre)));
        assertTrue(PhoneUser.text(plan, R.id.hud_routeTime3).length() > 0);
        assertTrue(PhoneUser.text(plan, R.id.route_plan_overview).contains("红绿灯"));

        // Pick the second route and start real navigation: that route is navigated.
        AMapNavi engine = AMapNavi.getInstance(app);
        // Selecting the second tab makes it the engine's current path, and its length is read
        // before navigation starts so it can be compared after.
        plan.findViewById(R.id.hud_route2).performClick();
        int second = engine.getNaviPath().getAllLength();
        plan.findViewById(R.id.route_plan_start_navi).performClick();
        phone.run(1000);
        assertEquals(NavigationActivity.class, phone.foreground().getClass());
        // The navigation screen's data bundle carries navi = 1.
        assertEquals(1, ((Bundle) phone.foreground().getIntent().getBundleExtra("data")).getInt("navi"));
        assertEquals(second, engine.getNaviPath().getAllLength());
        assertTrue(HUDSDK.isStartNavigation());

        List<RoutePlanningEntity> history = HUDSDK.getHistoryRoutePlan();
        assertEquals(1, history.size());
        assertEquals("故宫博物院", history.get(0).getEndDesc());
    }

    @Test
    public void historyListsNewestFirstReplansDeletesOneAndClearsAll() {
        // Times 1000, 2000 and 3000: newest first puts 天坛公园 at row 0 and 北京站 at row 2.
        save("天安门广场", 39.903179, 116.397755, "北京站", 39.902822, 116.427287, 1000);
        save("天安门广场", 39.903179, 116.397755, "王府井步行街", 39.911565, 116.410886, 2000);
        save("北京西站", 39.894955, 116.321337, "天坛公园", 39.881913, 116.410829, 3000);

        PhoneHost phone = new PhoneHost().start(new Intent(app, RoutePlanActivity.class));
        Activity plan = phone.foreground();
        RecyclerView list = laidOut((RecyclerView) plan.findViewById(R.id.hud_historyList));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("天坛公园", PhoneUser.text(list.getChildAt(0), R.id.hud_toLocation));
        assertEquals("北京站", PhoneUser.text(list.getChildAt(2), R.id.hud_toLocation));

        // Delete the middle row after confirming.
        list.getChildAt(1).findViewById(R.id.hud_delete).performClick();
        PhoneUser.answer(phone, "确定");
        // Lays the list out again so its child views match the adapter after the delete.
        laidOut(list);
        assertEquals(2, DataSupport.findAll(RoutePlanningEntity.class).size());
        assertEquals(0, DataSupport.where("endDesc = ?", "王府井步行街").find(RoutePlanningEntity.class).size());

        // Tap the newest row: it is planned again from its stored ends.
        list.getChildAt(0).findViewById(R.id.hud_main).performClick();
        phone.run(1000);
        assertEquals("北京西站", PhoneUser.text(plan, R.id.hud_startLocation));
        assertEquals("天坛公园", PhoneUser.text(plan, R.id.hud_endLocation));
        assertEquals(View.VISIBLE, plan.findViewById(R.id.hud_route1).getVisibility());
        // Takes whichever path the map's iterator yields first; the start latitude is checked on
        // that path only.
        assertEquals(39.894955, AMapNavi.getInstance(app).getNaviPaths().values().iterator().next().getCoordList().get(0).getLatitude(), 1e-6);

        // Back on a fresh planner, clear all after confirming.
        phone.foreground().findViewById(R.id.hud_routeReturn).performClick();
        phone.run(300);
        phone.start(new Intent(app, RoutePlanActivity.class));
        phone.foreground().findViewById(R.id.hud_clearAll).performClick();
        PhoneUser.answer(phone, "确定");
        assertEquals(0, DataSupport.findAll(RoutePlanningEntity.class).size());
        // Checks the adapter of the new planner, not of the list used earlier.
        assertEquals(0, ((RecyclerView) phone.foreground().findViewById(R.id.hud_historyList)).getAdapter().getItemCount());
    }

    /**
     * Each call adds a new row, using the end name as its address details.
     */
    private static void save(String start, double sLat, double sLon, String end, double eLat, double eLon, long time) {
        RoutePlanningEntity e = new RoutePlanningEntity();
        e.setStartDesc(start);
        e.setStartLat(sLat);
        e.setStartLon(sLon);
        e.setEndDesc(end);
        e.setEndLat(eLat);
        e.setEndLon(eLon);
        e.setAddressDetails(end);
        e.setTime(time);
        e.save();
    }

    /** Lays the list out on a phone-sized area, so its rows exist as views. */
    private static RecyclerView laidOut(RecyclerView list) {
        // Measures the list exactly at 1080 by 1920 pixels, so enough rows are created for indexes
        // 0 to 2.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
