/*
 * Stand-in for Baidu TTS's com.baidu.tts.client.SpeechError: an error code and description passed
 * to SpeechSynthesizerListener.onError.
 */
package com.baidu.tts.client;

public class SpeechError {

    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
