package com.dorsator.sdk.navi;

import static com.dorsator.help.PhoneUser.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.dorsator.help.PhoneHost;
import com.dorsator.sdk.R;
import com.dorsator.sdk.bean.LocationMessage;
import com.dorsator.sdk.map.HUDMainActivity;
import com.dorsator.sdk.route.RoutePlanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

/** Leaving the app while navigating: it says navigation goes on, navigation keeps running, and its notification brings the app back. */
@RunWith(RobolectricTestRunner.class)
public class NaviBackgroundTest {

    @Test
    public void leavingWhileNavigatingSaysNavigationGoesOn() throws Exception {
        NaviTestPhone.setUp();
        // The main map opens the planner, as the app does, and listens for the notification's tap.
        PhoneHost phone = new PhoneHost().start(new Intent(RuntimeEnvironment.getApplication(), HUDMainActivity.class));
        LocationMessage end = new LocationMessage();
        end.setLatLng(NaviTestPhone.STATION);
        end.setName("北京站");
        Bundle data = new Bundle();
        data.putParcelable("END_LOCATION", end);
        ((HUDMainActivity) phone.foreground()).startActivity(RoutePlanActivity.class, data);
        phone.run(1500);
        phone.foreground().findViewById(R.id.route_plan_simulate_navi).performClick();
        // After 7 s the simulated car is on its way, so the remaining mileage has a value to
        // compare against.
        phone.run(7000);
        Activity navi = phone.foreground();
        String before = text(navi, R.id.surplus_mileage_text);

        // Going Home must make the TTS speak the background-navigation string.
        phone.home();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.backstage_you_navigate),
                shadowOf(tts).getLastSpokenText());
        // With the app in the background, 3 s on the main looper must still change the remaining
        // mileage.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(before, text(navi, R.id.surplus_mileage_text));

        // The location notification shows; a tap on it brings the app back (BringToFrontReceiver).
        Application app = RuntimeEnvironment.getApplication();
        // The location notification is posted under id 1000.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1000);
        // Drain the queue so that the next started activity read below can only come from the tap.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Activities started before the tap are not its doing.
        }
        notification.contentIntent.send();
        // Idle so the PendingIntent's broadcast is delivered before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HUDMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
