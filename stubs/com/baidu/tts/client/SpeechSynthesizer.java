/*
 * Stand-in for Baidu TTS's com.baidu.tts.client.SpeechSynthesizer. It hands the text on to Android's
 * TextToSpeech (made by initTts with the context given to setContext) and reports each utterance to
 * the listener: onSynthesizeStart + onSpeechStart when playback starts, onSpeechProgressChanged as
 * Android reports spoken ranges, then onSpeechProgressChanged(text length) + onSynthesizeFinish +
 * onSpeechFinish when it is done, onError on an engine error. No audio data is handed out, so
 * onSynthesizeDataArrived is not called. When the engine does not take the text (no engine yet,
 * not ready) the start and finish calls are still made, at once on the main looper, so callers
 * move on. The Baidu keys are not needed; PARAM_VOLUME, PARAM_SPEED, PARAM_PITCH ("0".."15", default "5")
 * are applied to the Android engine, PARAM_SPEAKER is kept only.
 */
package com.baidu.tts.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";

    private static SpeechSynthesizer instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    /** Text length per utterance still under way, for the final progress report. */
    private final Map<String, Integer> lengths = new ConcurrentHashMap<>();
    private Context context;
    private volatile SpeechSynthesizerListener listener;
    private TextToSpeech tts;
    private int nextUtterance;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        applyParams();
        return 0;
    }

    /** Creates the Android engine; -1 when no context was given. */
    public int initTts(TtsMode mode) {
        if (context == null) {
            return -1;
        }
        if (tts == null) {
            tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS && tts != null) {
                        tts.setLanguage(Locale.CHINA);
                    }
                }
            });
            tts.setOnUtteranceProgressListener(progressListener);
            applyParams();
        }
        return 0;
    }

    /** Queues the text after anything still being spoken; -1 for empty text, else 0. */
    public int speak(String text) {
        if (text == null || text.isEmpty()) {
            return -1;
        }
        final String id = String.valueOf(nextUtterance++);
        lengths.put(id, text.length());
        int result = TextToSpeech.ERROR;
        if (tts != null) {
            Bundle bundle = new Bundle();
            // Levels 5 to 15 all give Android's full volume 1.0 (e.g. level 5: 6/6 = 1.0), unlike
            // Baidu, where volume keeps rising up to level 15.
            bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Math.min(1f, (level(PARAM_VOLUME) + 1) / 6f));
            result = tts.speak(text, TextToSpeech.QUEUE_ADD, bundle, id);
        }
        if (result != TextToSpeech.SUCCESS) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    started(id);
                    finished(id);
                }
            });
        }
        return 0;
    }

    public int stop() {
        mainHandler.removeCallbacksAndMessages(null);
        lengths.clear();
        if (tts != null) {
            tts.stop();
        }
        return 0;
    }

    public void release() {
        stop();
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
    }

    /** A 0..15 level param; missing or out of range gives the default 5. */
    private int level(String key) {
        try {
            int v = Integer.parseInt(params.get(key).trim());
            return v >= 0 && v <= 15 ? v : 5;
        } catch (RuntimeException e) {
            return 5;
        }
    }

    private void applyParams() {
        if (tts != null) {
            // level 5 is Android's normal 1.0
            tts.setSpeechRate((level(PARAM_SPEED) + 1) / 6f);
            tts.setPitch((level(PARAM_PITCH) + 1) / 6f);
        }
    }

    private void started(String id) {
        SpeechSynthesizerListener l = listener;
        if (l != null) {
            l.onSynthesizeStart(id);
            l.onSpeechStart(id);
        }
    }

    private void finished(String id) {
        Integer length = lengths.remove(id);
        SpeechSynthesizerListener l = listener;
        if (l != null) {
            l.onSpeechProgressChanged(id, length == null ? 0 : length);
            l.onSynthesizeFinish(id);
            l.onSpeechFinish(id);
        }
    }

    private void failed(String id, int code) {
        lengths.remove(id);
        SpeechSynthesizerListener l = listener;
        if (l != null) {
            l.onError(id, new SpeechError(code, "TextToSpeech error " + code));
        }
    }

    private final UtteranceProgressListener progressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            started(utteranceId);
        }

        @Override
        public void onRangeStart(String utteranceId, int start, int end, int frame) {
            SpeechSynthesizerListener l = listener;
            if (l != null) {
                l.onSpeechProgressChanged(utteranceId, start);
            }
        }

        @Override
        public void onDone(String utteranceId) {
            finished(utteranceId);
        }

        @Override
        public void onStop(String utteranceId, boolean interrupted) {
            lengths.remove(utteranceId);
        }

        @Override
        public void onError(String utteranceId) {
            failed(utteranceId, TextToSpeech.ERROR);
        }

        @Override
        public void onError(String utteranceId, int errorCode) {
            failed(utteranceId, errorCode);
        }
    };
}
