/*
 * Stand-in for Baidu TTS's com.baidu.tts.client.TtsMode, the engine mode initTts takes. Android's
 * TextToSpeech does the speaking here, so the mode changes nothing.
 */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, MIX
}
