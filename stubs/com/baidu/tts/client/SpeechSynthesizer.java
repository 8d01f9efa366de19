/*
 * Stand-in for Baidu's TTS SDK (not served here). Baidu's engine can't be had, so each text is
 * handed to the platform's android.speech.tts.TextToSpeech, and its start, end or error reaches
 * the listener as onSpeechStart, onSpeechFinish or onError.
 */
package com.baidu.tts.client;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";
    /** The code reported when the platform refuses a text. */
    public static final int ERROR_SPEAK = -1;

    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<>();
    private Context context;
    private String appId;
    private String apiKey;
    private String secretKey;
    private int audioStreamType = -1;
    private TextToSpeech textToSpeech;
    private SpeechSynthesizerListener listener;
    private int utterance;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
    }

    /**
     * Speaker, volume, speed and pitch are only stored and never applied to the platform engine.
     * Baidu's engine uses them to shape the voice.
     */
    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public void setAudioStreamType(int audioStreamType) {
        this.audioStreamType = audioStreamType;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /**
     * The mode, app id and keys are ignored and 0 is always returned. Baidu's engine authenticates
     * here and can return an error code.
     */
    public int initTts(TtsMode mode) {
        // Bound to the application, so the engine outlives the activity that set the context.
        textToSpeech = new TextToSpeech(context.getApplicationContext(), null);
        // Only start, done and error are relayed, so the onSynthesize and progress callbacks never
        // fire in this stub.
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                if (listener != null) {
                    listener.onSpeechStart(utteranceId);
                }
            }

            @Override
            public void onDone(String utteranceId) {
                if (listener != null) {
                    listener.onSpeechFinish(utteranceId);
                }
            }

            @Override
            public void onError(String utteranceId) {
                if (listener != null) {
                    listener.onError(utteranceId, new SpeechError(ERROR_SPEAK, "speech failed"));
                }
            }
        });
        return 0;
    }

    public int speak(String text) {
        String utteranceId = String.valueOf(utterance++);
        Bundle bundle = new Bundle();
        if (audioStreamType >= 0) {
            bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, audioStreamType);
        }
        if (textToSpeech == null || textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, bundle, utteranceId) != TextToSpeech.SUCCESS) {
            if (listener != null) {
                listener.onError(utteranceId, new SpeechError(ERROR_SPEAK, "speech refused"));
            }
            return ERROR_SPEAK;
        }
        return 0;
    }

    public int stop() {
        return textToSpeech == null ? 0 : textToSpeech.stop();
    }

    /** Shuts the engine down and drops the listener; initTts starts a new engine. */
    public void release() {
        if (textToSpeech != null) {
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        listener = null;
    }
}
