package com.dorsator.sdk.voice;

import static com.dorsator.sdk.voice.VoiceTestSupport.awaitListening;
import static com.dorsator.sdk.voice.VoiceTestSupport.say;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.bean.LocationMessage;
import com.dorsator.sdk.navi.NavigationActivity;
import com.dorsator.sdk.route.RoutePlanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The spoken phrases and what each one does: home, company, "去…", "…导航到…", no hit. */
@RunWith(RobolectricTestRunner.class)
public class VoicePhraseTest {

    private PhoneHost phone;

    @Test
    public void phrasesPlanNavigateOrSayWhatIsMissing() throws Exception {
        phone = PhoneUser.toMainMap(new PhoneHost().launch());
        // The click returns the screen it opened.
        VoiceDiscernActivity voice = (VoiceDiscernActivity) PhoneUser.click(phone, R.id.hud_voice);
        awaitListening(phone, null);
        // The screen starts listening as it opens; a tap on the mic stops it first.
        voice.findViewById(R.id.voice_iv_start).performClick();
        // Lets the stop settle before the next phrase starts listening again.
        phone.run(300);

        // Before the first fix a place is still found, but there is no start to navigate from.
        say(phone, "导航去天坛公园");
        // Lets the place search finish and its toast show.
        idle();
        assertEquals("定位失败，无法发起导航", toast());
        // Every trip below needs this fix as its start.
        PhoneUser.fix(phone, 39.9087, 116.3975);

        // With no saved home or company, each phrase only toasts.
        say(phone, "回家");
        phone.run(300);
        assertEquals("请先设置家的位置", toast());
        say(phone, "导航到公司");
        phone.run(300);
        assertEquals("请先设置公司的位置", toast());

        // Stored as the JSON the voice screen reads: name, addressDesc and latLng with latitude
        // and longitude.
        HUDSDK.getShared().putString("go_home",
                "{\"name\":\"北京大学\",\"addressDesc\":\"海淀区颐和园路5号\",\"latLng\":{\"latitude\":39.992923,\"longitude\":116.310316}}");
        HUDSDK.getShared().putString("go_company",
                "{\"name\":\"清华大学\",\"addressDesc\":\"海淀区双清路30号\",\"latLng\":{\"latitude\":40.00366,\"longitude\":116.326836}}");

        // A plain phrase opens route planning under END_LOCATION; a phrase with 导航 opens
        // navigation under "end".
        assertTrip(voice, "回家", RoutePlanActivity.class, "END_LOCATION", "北京大学");
        assertTrip(voice, "导航回家", NavigationActivity.class, "end", "北京大学");
        assertTrip(voice, "去公司", RoutePlanActivity.class, "END_LOCATION", "清华大学");
        assertTrip(voice, "导航去公司", NavigationActivity.class, "end", "清华大学");
        assertTrip(voice, "去天坛公园", RoutePlanActivity.class, "END_LOCATION", "天坛公园");
        assertTrip(voice, "导航去天坛公园", NavigationActivity.class, "end", "天坛公园");
        // A leading 请 and the form "导航到" still match; the place is the text after 到.
        assertTrip(voice, "请导航到故宫博物院", NavigationActivity.class, "end", "故宫博物院");

        // A place the search cannot find only toasts, and no screen is started.
        say(phone, "月球背面");
        idle();
        assertEquals("搜索结果为空", toast());
        assertNull(shadowOf(voice).getNextStartedActivityForResult());
    }

    /** Says the phrase and checks the screen it opens and the place it hands on (not opened here). */
    private void assertTrip(VoiceDiscernActivity voice, String phrase, Class<?> screen, String key, String place) {
        say(phone, phrase);
        idle();
        // Taken off the phone's queue, so the phone does not open it.
        Intent started = shadowOf(voice).getNextStartedActivityForResult().intent;
        // Robolectric also records startActivityForResult on the plain queue; draining both keeps
        // the next phrase from reading this one.
        shadowOf(voice).getNextStartedActivity();
        // The phrase is the message, so a failure names it.
        assertEquals(phrase, screen.getName(), started.getComponent().getClassName());
        Bundle data = started.getBundleExtra("data");
        LocationMessage end = data.getParcelable(key);
        assertEquals(phrase, place, end.getName());
    }

    /** The text of the toast on screen (the app's toasts carry their own TextView); then lets it go. */
    private String toast() {
        String text = ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
        // Lets the toast go, so the next read cannot return this one again.
        phone.run(1200);
        return text;
    }

    private static void idle() {
        // Runs main-looper tasks due within one second of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
