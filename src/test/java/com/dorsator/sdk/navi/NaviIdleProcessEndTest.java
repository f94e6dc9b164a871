/*
 * Checks that the app, left in the background with no navigation, ends its own process. A security
 * manager turns System.exit into a SecurityException, so the exit can be caught and its status
 * read.
 */
package com.dorsator.sdk.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorsator.help.PhoneHost;
import com.dorsator.sdk.route.RoutePlanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.time.Duration;

/** Without navigation, Home and 10 minutes in the background end the process. */
@RunWith(RobolectricTestRunner.class)
public class NaviIdleProcessEndTest {

    @Test
    public void withoutNavigationHomeAndTenMinutesEndTheProcess() throws Exception {
        NaviTestPhone.setUp();
        PhoneHost phone = new PhoneHost().start(new android.content.Intent(RuntimeEnvironment.getApplication(), RoutePlanActivity.class));
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything else, so only exit is blocked while this manager is
        // installed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            phone.home();
            // Nine minutes must pass without an exit; a SecurityException thrown here escapes the
            // outer try and fails the test.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
                fail("the process was not ended");
            } catch (SecurityException e) {
                assertEquals("exit 0", e.getMessage());
            }
        } finally {
            // Restores the previous manager so later code in the same JVM can exit as before.
            System.setSecurityManager(previous);
        }
    }
}
