package com.dorsator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.dorsator.help.PhoneHost;
import com.dorsator.sdk.bean.LocationMessage;
import com.dorsator.sdk.entity.HudParameter;
import com.dorsator.sdk.entity.RoutePlanningEntity;
import com.dorsator.sdk.map.HUDMainActivity;
import com.dorsator.sdk.map.MapLocation;
import com.dorsator.sdk.navi.NavigationActivity;
import com.dorsator.sdk.record.NaviFinishActivity;
import com.dorsator.sdk.route.RoutePlanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The SDK's public calls as a host app makes them after HUDSDK.init (run by the application). */
@RunWith(RobolectricTestRunner.class)
public class HUDSDKTest {

    /** The host app's screen: it keeps the result navigation hands back. */
    public static class Host extends Activity {
        /**
         * Stays -1 until onActivityResult runs, so asserting 7 later shows that a result really
         * came back.
         */
        int requestCode = -1;
        int resultCode;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
        }
    }

    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        PhoneHost.server();
        // With the table emptied, the history in the navigation test holds only that test's two
        // trips.
        DataSupport.deleteAll(RoutePlanningEntity.class);
    }

    @Test
    public void hostOpensTheMapAndRoutePlanningWithItsEnds() {
        // Host is started through PhoneHost so it sits on the followed stack and can receive
        // results.
        PhoneHost phone = new PhoneHost().start(new Intent(app, Host.class));
        Host host = (Host) phone.foreground();
        // The form with only the Activity opens the main map; finishing it and running 300 ms puts
        // Host back in front before the next call.
        HUDSDK.startNavigation(host);
        phone.run(1000);
        assertEquals(HUDMainActivity.class, phone.foreground().getClass());
        phone.foreground().finish();
        phone.run(300);

        // Arguments run start latitude, longitude and name, then end latitude, longitude and name,
        // then an empty string. The first point of the first calculated path must match the start
        // latitude to within 1e-6.
        HUDSDK.startRoutePlan(host, 39.903179, 116.397755, "天安门广场", 39.902822, 116.427287, "北京站", "");
        phone.run(1500);
        Activity plan = phone.foreground();
        assertEquals(RoutePlanActivity.class, plan.getClass());
        assertEquals("天安门广场", ((TextView) plan.findViewById(R.id.hud_startLocation)).getText().toString());
        assertEquals("北京站", ((TextView) plan.findViewById(R.id.hud_endLocation)).getText().toString());
        assertEquals(View.VISIBLE, plan.findViewById(R.id.hud_route1).getVisibility());
        LatLng first = toLatLng(AMapNavi.getInstance(app).getNaviPaths().values().iterator().next().getCoordList().get(0));
        assertEquals(39.903179, first.latitude, 1e-6);
    }

    @Test
    public void hostNavigationIsRecordedAndReturnsItsResult() {
        PhoneHost phone = new PhoneHost().start(new Intent(app, Host.class));
        Host host = (Host) phone.foreground();

        // This form takes no request code; the started screen's "data" bundle must carry
        // FLAG_SDK_INTO true and navi 1.
        HUDSDK.startNavigation(host, 39.903179, 116.397755, "天安门广场", 39.902822, 116.427287, "北京站", "");
        phone.run(1500);
        Activity navi = phone.foreground();
        assertEquals(NavigationActivity.class, navi.getClass());
        Bundle data = navi.getIntent().getBundleExtra("data");
        assertTrue(data.getBoolean("FLAG_SDK_INTO"));
        assertEquals(1, data.getInt("navi"));
        // isStartNavigation is true while the navigation screen is open and false once exit has
        // reached the finish screen.
        assertTrue(HUDSDK.isStartNavigation());
        exit(phone);
        assertFalse(HUDSDK.isStartNavigation());
        phone.foreground().finish();
        phone.run(300);

        // The trailing 7 is the request code; after exit, Host's onActivityResult must have
        // received 7 with RESULT_OK.
        HUDSDK.startNavigation(host, 39.903179, 116.397755, "天安门广场", 39.911565, 116.410886, "王府井步行街", "东城区王府井大街", 7);
        phone.run(1500);
        assertEquals(NavigationActivity.class, phone.foreground().getClass());
        exit(phone);
        assertEquals(7, host.requestCode);
        assertEquals(Activity.RESULT_OK, host.resultCode);

        // History is newest first: the second trip's destination is at index 0 and the first
        // trip's at index 1.
        List<RoutePlanningEntity> history = HUDSDK.getHistoryRoutePlan();
        assertEquals(2, history.size());
        assertEquals("王府井步行街", history.get(0).getEndDesc());
        assertEquals("北京站", history.get(1).getEndDesc());
        // Type 3 returns the latest destination, including its coordinates.
        LocationMessage last = HUDSDK.getCommonAddress(3);
        assertEquals("王府井步行街", last.getName());
        assertEquals(39.911565, last.getLatLng().latitude, 1e-6);
    }

    @Test
    public void gettersReturnTheStoredValuesAndDestroyTearsDown() {
        HUDSDK.getShared().putString("navigation_company", ""); // as installed (the other test navigated)
        for (int type = 1; type <= 3; type++) { // none set: null, asked again too
            assertNull(HUDSDK.getCommonAddress(type));
            assertNull(HUDSDK.getCommonAddress(type));
        }
        LocationMessage home = new LocationMessage();
        home.setLatLng(new LatLng(39.881913, 116.410829));
        home.setName("天坛公园");
        home.setAddressDesc("东城区天坛东里甲1号");
        // Type 1 reads the JSON stored under go_home; type 2 reads a different key, so it stays
        // null.
        HUDSDK.getShared().putString("go_home", JSON.toJSONString(home));
        assertEquals("天坛公园", HUDSDK.getCommonAddress(1).getName());
        assertEquals(116.410829, HUDSDK.getCommonAddress(1).getLatLng().longitude, 1e-6);
        assertNull(HUDSDK.getCommonAddress(2));

        HUDSDK.getShared().putInt("DEVICE_LIGHT_PARAMETER", 7);
        HUDSDK.getShared().putInt("HUD_SETTING_ROAD_NAME", 0);
        // Light and road-name values come from the keys just written; remain-show reads 1 even
        // though no key was set for it here.
        HudParameter parameter = HUDSDK.getHudParameter();
        assertEquals(7, parameter.getLight());
        assertEquals(0, parameter.getRoadNameShow());
        assertEquals(1, parameter.getRemainShow());

        // A HUD connected as the device screen connects it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertFalse(HUDSDK.isConnected());
        HUDSDK.getBleClient().connectDevice("00:11:22:33:44:55", null, false);
        new PhoneHost().run(1000);
        assertTrue(HUDSDK.isConnected());

        AMapNavi engine = AMapNavi.getInstance(app);
        // After destroy, the connection reports false, MapLocation is no longer initialised, and
        // AMapNavi.getInstance returns a new engine object.
        HUDSDK.destroyHudSDk();
        assertFalse(HUDSDK.isConnected());
        assertFalse(MapLocation.isInit());
        assertNotSame(engine, AMapNavi.getInstance(app));
    }

    private static void exit(PhoneHost phone) {
        // The sign-out button opens a confirmation dialog; its OK button ends the navigation, and
        // after 1 s the finish screen must be in front.
        phone.foreground().findViewById(R.id.sign_out_text).performClick();
        PhoneHost.openDialog().findViewById(R.id.ordinary_msg_ok).performClick();
        phone.run(1000);
        assertEquals(NaviFinishActivity.class, phone.foreground().getClass());
    }

    /**
     * Turns the navigation engine's coordinate type into the map LatLng so latitudes can be
     * compared.
     */
    private static LatLng toLatLng(com.amap.api.navi.model.NaviLatLng p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }
}
