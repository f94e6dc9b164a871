package com.dorsator.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;

import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.map.HUDMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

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
        privacy.findViewById(R.id.tvAgree).performClick();

        MainActivity main = (MainActivity) phone.foreground();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertNotNull(request);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        phone.run(3500);
        assertEquals(DisclaimerActivity.class, phone.foreground().getClass());
        phone.foreground().findViewById(R.id.agree_btn).performClick();
        phone.run(1000);
        assertEquals(HUDMainActivity.class, phone.foreground().getClass());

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
