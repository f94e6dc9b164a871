package com.dorsator.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;

import com.dorsator.sdk.map.HUDMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** The app started from its launcher reaches the main map on a first run once privacy and disclaimer are agreed. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void firstRunReachesTheMainMap() throws Exception {
        PhoneHost phone = new PhoneHost().launch();
        Dialog privacy = PhoneHost.openDialog();
        assertTrue(privacy instanceof PrivacyDialog);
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
    }
}
