/*
 * Registers the helper on the running application and records each callback in order while two
 * activities start and stop. Front should fire on the first start only, and resume on each resumed
 * activity. Back should fire after the last stop, not when one screen stops while another is still
 * started.
 */
package com.dorsator.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Front/back detection, which HUDSDK uses to announce background navigation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppFrontBackHelperTest {

    @Test
    public void frontAndBackFireOnlyOnTheFirstStartAndLastStop() {
        final List<String> calls = new ArrayList<>();
        // A one-element array lets the anonymous listener hand the resumed activity back to the
        // test.
        final Activity[] resumed = new Activity[1];
        new AppFrontBackHelper().register(RuntimeEnvironment.getApplication(),
                new AppFrontBackHelper.OnAppStatusListener() {
                    @Override
                    public void onFront(Activity activity) {
                        calls.add("front");
                    }

                    @Override
                    public void onBack() {
                        calls.add("back");
                    }

                    @Override
                    public void onResume(Activity activity) {
                        calls.add("resume");
                        resumed[0] = activity;
                    }
                });

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // A second screen opens over the first, then the first stops: the app stays in front.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // The second screen is still started when the first stops, so no back is reported here.
        first.pause().stop();
        // The latest resume was the second screen, not the first.
        assertSame(second.get(), resumed[0]);
        second.pause().stop();

        assertEquals("[front, resume, resume, back]", calls.toString());
    }
}
