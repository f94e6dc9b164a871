/*
 * Stand-in for Baidu TTS's com.baidu.tts.client.SpeechSynthesizerListener: the callbacks
 * SpeechSynthesizer reports an utterance's synthesis and playback through (utteranceId first).
 */
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {

    void onSynthesizeStart(String utteranceId);

    void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress);

    void onSynthesizeFinish(String utteranceId);

    void onSpeechStart(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId, SpeechError error);
}
