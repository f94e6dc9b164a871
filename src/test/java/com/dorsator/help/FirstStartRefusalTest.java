/*
 * Checks that declining either first-start prompt ends the process with status 0 and keeps the
 * stored flag, so the prompt appears again. Just before the refusing click, trapExit installs a
 * SecurityManager whose checkExit throws ExitTrapped, which turns System.exit into an exception
 * the test catches to read the status. releaseExit removes the manager both inline, before the
 * later asserts, and after each test.
 */
package com.dorsator.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.dorsator.sdk.HUDSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.security.Permission;

/** Refusing the privacy terms or the disclaimer ends the app (System.exit, trapped here) and asks again next time. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartRefusalTest {

    /** Thrown instead of ending the JVM. */
    private static class ExitTrapped extends SecurityException {
        /**
         * The status argument that the app passed to System.exit.
         */
        final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }

    private static void trapExit() {
        // Both checkPermission overrides return without checking, so only exits are intercepted
        // and the app's other work goes on unhindered.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
    }

    @After
    public void releaseExit() {
        // Running in @After also removes the manager when an assertion fails inside the try, so
        // later tests in the same JVM start without it.
        System.setSecurityManager(null);
    }

    @Test
    public void refusingPrivacyEndsTheAppAndItAsksAgain() throws Exception {
        HUDSDK.getShared().putBoolean("app_first_start", true);
        PhoneHost phone = new PhoneHost().launch();
        Dialog privacy = PhoneHost.openDialog();
        assertTrue(privacy instanceof PrivacyDialog);
        // The trap is installed only after launch, so the app's startup runs with normal exit
        // behaviour.
        trapExit();
        try {
            privacy.findViewById(R.id.tvExit).performClick();
            // This is reached only if the click returned without calling System.exit.
            fail("the app did not end");
        } catch (ExitTrapped e) {
            assertEquals(0, e.status);
        }
        releaseExit();
        // The first-start flag is still true, so the next launch shows the privacy dialog again.
        assertTrue(HUDSDK.getShared().getBoolean("app_first_start", false));
    }

    @Test
    public void disagreeingWithTheDisclaimerEndsTheApp() throws Exception {
        HUDSDK.getShared().putBoolean("app_first_start", false);
        HUDSDK.getShared().putBoolean("APP_AGREE_DISCLAIMER", false);
        PhoneHost phone = new PhoneHost().launch();
        MainActivity main = (MainActivity) phone.foreground();
        // The request that the launch made; a new int array is all zeros, which equals
        // PERMISSION_GRANTED for every permission.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        // 3.5 s of phone time lets the app move on to the disclaimer screen.
        phone.run(3500);
        Activity disclaimer = phone.foreground();
        assertEquals(DisclaimerActivity.class, disclaimer.getClass());
        trapExit();
        try {
            disclaimer.findViewById(R.id.disagree_btn).performClick();
            fail("the app did not end");
        } catch (ExitTrapped e) {
            assertEquals(0, e.status);
        }
        releaseExit();
        assertTrue(disclaimer.isFinishing());
        assertFalse(HUDSDK.getShared().getBoolean("APP_AGREE_DISCLAIMER", true));
    }
}
