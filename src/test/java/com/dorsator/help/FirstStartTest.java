package com.dorsator.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.map.HUDMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app started from its launcher: on a first run privacy and disclaimer are agreed, the defaults are written and
 * the main map opens; a later start goes straight to the main map.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void firstRunReachesTheMainMapAndALaterStartSkipsThePrompts() throws Exception {
        PhoneHost phone = new PhoneHost().launch();
        Dialog privacy = PhoneHost.openDialog();
        assertTrue(privacy instanceof PrivacyDialog);
        assertFalse(shadowOf(privacy).isCancelable());
        assertTrue(HUDSDK.getShared().getBoolean("navi_setting_road_ahead", false));
        assertEquals(1, HUDSDK.getShared().getInt("navi_setting_planning_mode"));
        assertEquals(5, HUDSDK.getShared().getInt("navi_setting_day_night"));
        assertTrue(HUDSDK.getShared().getBoolean("navi_voice_switch", false));
        PhoneUser.toMainMap(phone);

        // leave (Back twice), then start again from the launcher
        phone.foreground().onBackPressed();
        phone.foreground().onBackPressed();
        phone.run(200);
        assertNull(phone.foreground());

        PhoneHost later = new PhoneHost().launch();
        assertFalse(PhoneHost.openDialog() instanceof PrivacyDialog);
        later.run(3000);
        assertEquals(HUDMainActivity.class, later.foreground().getClass());
    }
}
