package com.dorsator.sdk.voice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.ImageView;

import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;

import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;

/** Test helper: the speech the user gives the phone's recogniser, and what the screen shows. */
final class VoiceTestSupport {

    private VoiceTestSupport() {
    }

    static ShadowSpeechRecognizer recognizer() {
        SpeechRecognizer latest = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // Null until a recogniser has been created, so callers must check.
        return latest == null ? null : shadowOf(latest);
    }

    /** Runs the phone until a new listening session has started, up to 5 s; returns its Intent. */
    static Intent awaitListening(PhoneHost phone, Intent before) {
        // Compared by reference: seeing the same Intent again does not count as a new session.
        assertTrue("the recogniser was not started", PhoneUser.runUntil(phone, 5000,
                () -> recognizer() != null && recognizer().getLastRecognizerIntent() != null
                        && recognizer().getLastRecognizerIntent() != before));
        return recognizer().getLastRecognizerIntent();
    }

    static Bundle words(String text) {
        Bundle bundle = new Bundle();
        ArrayList<String> list = new ArrayList<>();
        list.add(text);
        // One candidate under RESULTS_RECOGNITION, the key the platform recogniser uses for its
        // results.
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, list);
        return bundle;
    }

    /** Starts listening with the mic button and says the text, as a final result. */
    static void say(PhoneHost phone, String text) {
        ShadowSpeechRecognizer r = recognizer();
        Intent before = r == null ? null : r.getLastRecognizerIntent();
        // The screen must not be listening already, as a tap on a listening mic stops it instead
        // of starting.
        phone.foreground().findViewById(com.dorsator.sdk.R.id.voice_iv_start).performClick();
        awaitListening(phone, before);
        recognizer().triggerOnResults(words(text));
    }

    static int icon(ImageView view) {
        // Compares the resource id the drawable was created from, not its pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static void assertShows(View view, String text) {
        // The failure message lists every text the view shows.
        assertTrue(text + " not in " + PhoneHost.texts(view), PhoneHost.texts(view).contains(text));
    }
}
