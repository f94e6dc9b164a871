/*
 * Checks the licence path when a remembered HUD connects. The HUD's ID is read and stored per MAC,
 * and the server's refusal shows as an authentication dialog with the server's hint. The link
 * stays up until the user confirms that dialog, and confirming closes it and drops the link.
 */
package com.dorsator.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.ble.BleTestKit;
import com.dorsator.sdk.ble.HudApp;
import com.dorsator.sdk.dialog.AuthenticationConfirmationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: on connect the HUD's ID is read and checked by the server, which refuses; confirming drops the HUD. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLicenceCheckTest {

    @Test
    public void refusedDeviceShowsServerMessageAndConfirmDisconnects() throws Exception {
        PhoneHost phone = HudApp.launchAndConnect(RuntimeEnvironment.getApplication(), true);

        // Fifteen seconds of phone time covers the ID read and the server round trip before the
        // refusal dialog opens.
        assertTrue(PhoneUser.runUntil(phone, 15000, () -> PhoneHost.openDialog() instanceof AuthenticationConfirmationDialog));
        assertEquals("48554401A0B1C2D3E4F50617", HUDSDK.getShared().getDeviceId(BleTestKit.MAC));
        Dialog dialog = PhoneHost.openDialog();
        assertEquals("设备未授权，请联系经销商注册", ((TextView) dialog.findViewById(R.id.hint_text)).getText().toString());
        // The refusal alone does not disconnect; the link ends only after the confirm tap below.
        HudApp.assertConnected(true);

        dialog.findViewById(R.id.confirm_text).performClick();
        // One second lets the click's dismissal and the disconnect complete before both are
        // checked.
        phone.run(1000);
        assertFalse(dialog.isShowing());
        HudApp.assertConnected(false);
    }
}
