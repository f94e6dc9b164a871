package com.dorsator.sdk.baiduvoice_shibie.recognization;

import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import com.dorsator.sdk.baiduvoice_shibie.VoiceRecognitionStatus;

import java.util.ArrayList;

/**
 * Turns the recogniser's callbacks into Handler messages: what is a VoiceRecognitionStatus code
 * and obj is never null (partial text, final text, the volume as digits 0..500, the error text,
 * "" for the other states).
 */
public class MessageStatusRecogListener implements RecognitionListener {

    private final Handler handler;

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    private void send(int what, String obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        send(VoiceRecognitionStatus.VOICE_INIT_SUCCESS, "");
    }

    @Override
    public void onBeginningOfSpeech() {
        send(VoiceRecognitionStatus.VOICE_USER_START_SPEAK, "");
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        // rmsdB runs about -2..10; the screen's mic icon has steps at 100, 200, 300 and 400.
        long volume = Math.round((rmsdB + 2f) * 500f / 12f);
        volume = Math.max(0, Math.min(500, volume));
        send(VoiceRecognitionStatus.VOICE_VOLUME_VALUE, String.valueOf(volume));
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int error) {
        send(VoiceRecognitionStatus.VOICE_RECOGNITION_ERROR, errorText(error) + "(" + error + ")");
        send(VoiceRecognitionStatus.VOICE_ASR_EXIT, "");
    }

    @Override
    public void onResults(Bundle results) {
        String text = firstResult(results);
        if (text == null) {
            onError(SpeechRecognizer.ERROR_NO_MATCH);
            return;
        }
        send(VoiceRecognitionStatus.VOICE_RECOGNITION_RESULT, trimPunctuation(text));
        send(VoiceRecognitionStatus.VOICE_RECOGNITION_FINISH, "");
        send(VoiceRecognitionStatus.VOICE_ASR_EXIT, "");
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        String text = firstResult(partialResults);
        if (text != null) {
            send(VoiceRecognitionStatus.VOICE_USER_SPEAKING, text);
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    private static String firstResult(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        ArrayList<String> list = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (list == null || list.isEmpty() || list.get(0) == null || list.get(0).trim().isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * The screen matches whole phrases ("导航回家"), so trailing punctuation is dropped.
     */
    private static String trimPunctuation(String text) {
        String s = text.trim();
        while (!s.isEmpty() && "。，,.！!？?、；;：: ".indexOf(s.charAt(s.length() - 1)) >= 0) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    private static String errorText(int error) {
        switch (error) {
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                return "网络超时";
            case SpeechRecognizer.ERROR_NETWORK:
                return "网络错误";
            case SpeechRecognizer.ERROR_AUDIO:
                return "录音出错";
            case SpeechRecognizer.ERROR_SERVER:
                return "识别服务出错";
            case SpeechRecognizer.ERROR_CLIENT:
                return "识别客户端出错";
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return "没有检测到说话";
            case SpeechRecognizer.ERROR_NO_MATCH:
                return "没有识别出内容";
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                return "识别引擎忙";
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return "没有录音权限";
            case SpeechRecognizer.ERROR_TOO_MANY_REQUESTS:
                return "请求过于频繁";
            case SpeechRecognizer.ERROR_SERVER_DISCONNECTED:
                return "识别服务已断开";
            case SpeechRecognizer.ERROR_LANGUAGE_NOT_SUPPORTED:
                return "不支持该语言";
            case SpeechRecognizer.ERROR_LANGUAGE_UNAVAILABLE:
                return "该语言暂不可用";
            default:
                return "识别错误";
        }
    }
}
