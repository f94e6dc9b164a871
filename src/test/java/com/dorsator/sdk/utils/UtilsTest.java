/*
 * Checks Utils under Robolectric at xhdpi: dp and px conversion by screen density, and the
 * top-Activity query when no task runs.
 */
package com.dorsator.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Unit conversions and the top-Activity query. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "xhdpi")
public class UtilsTest {

    @Test
    public void dpAndPxConvertByTheDensity() {
        Application app = RuntimeEnvironment.getApplication();
        // xhdpi has a density of 2.0, so 10 dp → 20 px, and px2dip reverses it: 20 px → 10 dp.
        assertEquals(20f, Utils.dip2px(app, 10), 0f);
        assertEquals(10f, Utils.px2dip(app, 20), 0f);
    }

    @Test
    public void noRunningTaskGivesNoTopActivity() {
        // With no running task, getTopActivity returns null rather than throwing.
        assertNull(Utils.getTopActivity(RuntimeEnvironment.getApplication()));
    }
}
