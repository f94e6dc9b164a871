/*
 * Opens the main map through MainMapUser.openMainMap and watches the app's update check. With the
 * installed version below the server's newest, an AlertDialog offers the update. Confirming it
 * downloads an APK into the app's external files and starts an ACTION_VIEW intent with the
 * package-archive type. With appVersionCode raised to the server's newest, no dialog and no toast
 * appear.
 */
package com.dorsator.sdk.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.server.HudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

/** The app's own update, checked against the server stand-in when the main map opens. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @Test
    public void aNewerVersionIsDownloadedAndTheInstallerOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true); // unknown sources allowed before
        PhoneHost phone = MainMapUser.openMainMap();
        // The offer only appears once the check's answer has arrived, so runUntil polls for up to
        // 10000 ms.
        assertTrue(PhoneUser.runUntil(phone, 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，是否立即更新？", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent install = null;
        // The download finishes asynchronously, so the phone advances 100 ms at a time for at most
        // 100 rounds (10 s). Each round drains every started activity and keeps only an
        // ACTION_VIEW one.
        for (int i = 0; i < 100 && install == null; i++) {
            phone.run(100);
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(started.getAction())) {
                    install = started;
                }
            }
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The length of the served resource is counted byte by byte and compared with the saved
        // file, so a partial download fails the size check.
        File apk = new File(app.getExternalFilesDir(null), "apk/hud-help-3.0.12.apk");
        InputStream served = HudServer.class.getResourceAsStream("data/hud-help-3.0.12.apk");
        long size = 0;
        while (served.read() >= 0) {
            size++;
        }
        assertEquals(size, apk.length());
    }

    @Test
    public void withNoNewerVersionNothingIsOffered() throws Exception {
        int installed = HUDSDK.appVersionCode;
        // The finally block puts the static back, so later tests in the same JVM see the installed
        // version.
        HUDSDK.appVersionCode = 262; // the server's newest
        try {
            PhoneHost phone = MainMapUser.openMainMap();
            // The phone runs 5000 ms so the check has time to answer before the test asserts that
            // nothing was shown.
            phone.run(5000);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertNull(ShadowToast.getTextOfLatestToast()); // the check only logs its answer
        } finally {
            HUDSDK.appVersionCode = installed;
        }
    }
}
