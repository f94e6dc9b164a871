package com.dorsator.sdk.voice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsator.help.PhoneHost;

import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the speech the user gives the phone's recogniser, and what the screen shows. */
final class VoiceTestSupport {

    private VoiceTestSupport() {
    }

    static ShadowSpeechRecognizer recognizer() {
        SpeechRecognizer latest = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        return latest == null ? null : shadowOf(latest);
    }

    /** Runs the phone until a new listening session has started, up to 5 s; returns its Intent. */
    static Intent awaitListening(PhoneHost phone, Intent before) {
        for (int i = 0; i < 50; i++) {
            ShadowSpeechRecognizer r = recognizer();
            if (r != null && r.getLastRecognizerIntent() != null && r.getLastRecognizerIntent() != before) {
                return r.getLastRecognizerIntent();
            }
            phone.run(100);
        }
        throw new AssertionError("the recogniser was not started");
    }

    static Bundle words(String text) {
        Bundle bundle = new Bundle();
        ArrayList<String> list = new ArrayList<>();
        list.add(text);
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, list);
        return bundle;
    }

    /** Starts listening with the mic button and says the text, as a final result. */
    static void say(PhoneHost phone, String text) {
        ShadowSpeechRecognizer r = recognizer();
        Intent before = r == null ? null : r.getLastRecognizerIntent();
        phone.foreground().findViewById(com.dorsator.sdk.R.id.voice_iv_start).performClick();
        awaitListening(phone, before);
        recognizer().triggerOnResults(words(text));
    }

    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void assertShows(View view, String text) {
        assertTrue(text + " not in " + texts(view), texts(view).contains(text));
    }
}
