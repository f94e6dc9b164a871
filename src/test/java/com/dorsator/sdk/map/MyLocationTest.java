package com.dorsator.sdk.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My location on the main map: the fixes, the address, the shared location, re-centre, zoom, traffic, and a turn of the phone. */
@RunWith(RobolectricTestRunner.class)
public class MyLocationTest {

    @Test
    public void fixesMoveTheMapAndShowTheAddress() throws Exception {
        // This test runs through one phone session, so each step below starts from the state the
        // steps before it left: fixes, camera, zoom and traffic.
        PhoneHost phone = MainMapUser.openMainMap();
        HUDMainActivity main = (HUDMainActivity) phone.foreground();
        AMap map = main.mMapView.getMap();

        // The first fix centres the camera exactly on itself, and fills the address, the shared
        // location and the city from one point.
        PhoneUser.fix(phone, 39.9050123, 116.3980456);
        LatLng first = new LatLng(39.9050123, 116.3980456);
        assertEquals(first, map.getCameraPosition().target);
        assertEquals("在天安门广场附近", ((TextView) main.findViewById(R.id.hud_address_location)).getText().toString());
        assertEquals(first, HUDSDK.getLocation().getLatLng());
        assertEquals("北京市", HUDSDK.getLocation().getCity());

        // standing still: the fix is compared with the stored last one (under LOCATION_LATITUDE/LONGITUDE)
        phone.run(2000);
        // The same coordinates again leave the camera where it is, and the stored latitude keeps
        // all seven decimals as text.
        PhoneUser.fix(phone, 39.9050123, 116.3980456);
        assertEquals(first, map.getCameraPosition().target);
        assertEquals("39.9050123", HUDSDK.getShared().getString("LOCATION_LATITUDE", ""));

        // later fixes are shared; the map the user has moved away stays where it is
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(39.95, 116.45)));
        phone.run(2000);
        // This fix still reaches HUDSDK.getLocation(), but the camera stays on the point the user
        // moved it to.
        PhoneUser.fix(phone, 39.9060, 116.3990);
        assertEquals(new LatLng(39.9060, 116.3990), HUDSDK.getLocation().getLatLng());
        assertEquals(new LatLng(39.95, 116.45), map.getCameraPosition().target);

        // re-centre: zoom back to 15 and the next fix moves the map there
        PhoneUser.press(main.findViewById(R.id.hud_add));
        // hud_add steps the zoom by 0.5, so 15.5 here means the map started at 15.
        assertEquals(15.5f, map.getCameraPosition().zoom, 0.001f);
        PhoneUser.press(main.findViewById(R.id.hud_location));
        // Re-centre sets the zoom back to exactly 15, whatever it was before.
        assertEquals(15f, map.getCameraPosition().zoom, 0.001f);
        phone.run(2000);
        PhoneUser.fix(phone, 39.9070, 116.4000);
        assertEquals(new LatLng(39.9070, 116.4000), map.getCameraPosition().target);

        PhoneUser.press(main.findViewById(R.id.hud_sub));
        // hud_sub steps down by 0.5: 15 to 14.5.
        assertEquals(14.5f, map.getCameraPosition().zoom, 0.001f);

        // Traffic starts on, and each press of hud_road flips it.
        assertTrue(map.isTrafficEnabled());
        PhoneUser.press(main.findViewById(R.id.hud_road));
        assertFalse(map.isTrafficEnabled());
        PhoneUser.press(main.findViewById(R.id.hud_road));
        assertTrue(map.isTrafficEnabled());

        // turning the phone re-creates the screen; the fixes keep coming to the new one
        RuntimeEnvironment.setQualifiers("+land");
        // After recreate the old activity's map is stale, so the checks below read the new
        // foreground activity.
        main.recreate();
        phone.run(2000);
        HUDMainActivity turned = (HUDMainActivity) phone.foreground();
        PhoneUser.fix(phone, 39.9080, 116.4010);
        assertEquals(new LatLng(39.9080, 116.4010), HUDSDK.getLocation().getLatLng());
        assertEquals(new LatLng(39.9080, 116.4010), turned.mMapView.getMap().getCameraPosition().target);

        // the map on a longitude printing with five decimals still follows a fix that matches it to five
        PhoneUser.press(turned.findViewById(R.id.hud_location));
        phone.run(2000);
        // The two fixes agree to five decimals (116.41804 and 116.418041), yet the camera must
        // land exactly on the second one.
        PhoneUser.fix(phone, 39.9126451, 116.41804);
        phone.run(2000);
        PhoneUser.fix(phone, 39.9126452, 116.418041);
        assertEquals(new LatLng(39.9126452, 116.418041), turned.mMapView.getMap().getCameraPosition().target);
    }
}
