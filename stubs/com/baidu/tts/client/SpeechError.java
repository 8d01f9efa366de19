/*
 * Stand-in for Baidu's TTS SDK (not served here): why a text was not spoken.
 */
package com.baidu.tts.client;

public class SpeechError {
    public final int code;
    public final String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
