package com.dorsator.sdk.navi;

import static com.dorsator.sdk.navi.NaviTestPhone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.dorsator.help.PhoneHost;
import com.dorsator.sdk.R;
import com.dorsator.sdk.route.RoutePlanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.security.Permission;
import java.time.Duration;

/** Leaving the app while navigating: it says navigation goes on, and navigation keeps running. */
@RunWith(RobolectricTestRunner.class)
public class NaviBackgroundTest {

    @Test
    public void leavingWhileNavigatingSaysNavigationGoesOn() throws Exception {
        NaviTestPhone.setUp();
        PhoneHost phone = NaviTestPhone.planToStation();
        phone.foreground().findViewById(R.id.route_plan_simulate_navi).performClick();
        phone.run(7000);
        Activity navi = phone.foreground();
        String before = text(navi, R.id.surplus_mileage_text);

        phone.home();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.backstage_you_navigate),
                shadowOf(tts).getLastSpokenText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(before, text(navi, R.id.surplus_mileage_text));
    }
}
