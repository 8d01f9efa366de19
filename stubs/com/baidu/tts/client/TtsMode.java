/*
 * Stand-in for Baidu's TTS SDK (not served here): where speech is synthesized.
 */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE
}
