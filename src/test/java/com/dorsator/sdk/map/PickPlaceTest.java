package com.dorsator.sdk.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.R;
import com.dorsator.sdk.entity.CollectAddressEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Picking a place on the main map: POI tap or long press, the menu, the favourite toggle, and Back. */
@RunWith(RobolectricTestRunner.class)
public class PickPlaceTest {

    private static final LatLng HOTEL = new LatLng(39.9087, 116.4074); // 北京饭店 in the place list

    @Test
    public void pickSaveAndLeave() throws Exception {
        PhoneHost phone = MainMapUser.openMainMap();
        HUDMainActivity main = (HUDMainActivity) phone.foreground();
        AMap map = main.mMapView.getMap();
        View menu = main.findViewById(R.id.hud_address_menu);
        // This fix is the origin for the distance in the menu.
        PhoneUser.fix(phone, 39.9075, 116.4040);

        // POI tap: marker, name, reverse-geocoded address, distance from my fix
        MainMapUser.tap(main.mMapView, HOTEL);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals("北京饭店", PhoneUser.text(main, R.id.hud_address_name));
        assertEquals("北京市东城区东长安街33号", PhoneUser.text(main, R.id.hud_address_details));
        // From 39.9075,116.4040 to the hotel is about 133 m north and 290 m east, so about 319 m,
        // shown as 0.32km.
        assertEquals("0.32km", PhoneUser.text(main, R.id.hud_address_distance));
        List<Marker> markers = map.getMapScreenMarkers();
        // Only the picked place has a marker.
        assertEquals(1, markers.size());
        assertEquals(HOTEL, markers.get(0).getPosition());

        // favourite: saved, shown as saved when the place is picked again, then deleted
        CheckBox collect = main.findViewById(R.id.hud_address_collect);
        PhoneUser.press(collect);
        List<CollectAddressEntity> saved = DataSupport.findAll(CollectAddressEntity.class);
        assertEquals(1, saved.size());
        // The name is read back through getTable, and lat/lon are stored as text in the same
        // digits as HOTEL.
        assertEquals("北京饭店", saved.get(0).getTable());
        assertEquals("北京市东城区东长安街33号", saved.get(0).getDetailDesc());
        assertEquals("39.9087", saved.get(0).getLat());
        assertEquals("116.4074", saved.get(0).getLon());
        MainMapUser.tap(main.mMapView, new LatLng(39.9060, 116.4000)); // empty map: menu and marker go
        assertEquals(View.GONE, menu.getVisibility());
        assertTrue(map.getMapScreenMarkers().isEmpty());
        MainMapUser.tap(main.mMapView, HOTEL);
        // Picking a saved place again shows the checkbox as checked, taken from the stored
        // favourite.
        assertTrue(collect.isChecked());
        PhoneUser.press(collect);
        // A second press deletes the row, and the table ends up empty.
        assertTrue(DataSupport.findAll(CollectAddressEntity.class).isEmpty());

        // long press near 王府井步行街: no name from the press, the reverse geocoder gives it
        MainMapUser.longPress(main.mMapView, new LatLng(39.9105, 116.4095));
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals("王府井步行街", PhoneUser.text(main, R.id.hud_address_name));
        assertEquals("北京市东城区王府井大街", PhoneUser.text(main, R.id.hud_address_details));
        // The earlier marker was cleared, so get(0) is the long-pressed one, placed within 1e-6 of
        // the press.
        LatLng pressed = map.getMapScreenMarkers().get(0).getPosition();
        assertEquals(39.9105, pressed.latitude, 1e-6);
        assertEquals(116.4095, pressed.longitude, 1e-6);

        // Back: the menu closes first, then two presses leave
        main.onBackPressed();
        assertEquals(View.GONE, menu.getVisibility());
        // The first Back only closes the menu and does not count towards leaving.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // No time passes between the presses, so the third Back falls inside the double-press
        // window.
        assertFalse(main.isFinishing());
        // Keep the view now, because after the screen closes it can no longer be looked up.
        View hud = main.findViewById(R.id.hug_img); // blinks while no HUD is connected
        main.onBackPressed();
        // 200 ms lets the finish complete before foreground() is read.
        phone.run(200);
        assertEquals(null, phone.foreground());
        Object shown = hud.getBackground();
        phone.run(3000);
        assertSame(shown, hud.getBackground()); // the closed screen's HUD icon blinks no more
    }
}
