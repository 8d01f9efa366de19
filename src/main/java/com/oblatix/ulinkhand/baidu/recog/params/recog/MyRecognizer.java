/*
 * Drives the platform SpeechRecognizer: it is created on the first start, reused by later ones and
 * destroyed by release. start turns a parameter map from AllRecogParams into RecognizerIntent
 * extras, and the platform callbacks are passed to IRecogListener with their texts wrapped as JSON
 * in RecogResult. A session ends with onAsrExit after either an error or the final result. The
 * prefer-offline flag set by loadOfflineEngine lasts until the object is discarded and also
 * decides whether release reports an unload.
 */
package com.oblatix.ulinkhand.baidu.recog.params.recog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.oblatix.ulinkhand.baidu.recog.params.AllRecogParams;
import com.oblatix.ulinkhand.baidu.recog.params.recog.listener.IRecogListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * 语音识别：由系统的 SpeechRecognizer 识别，事件交给 IRecogListener
 */
public class MyRecognizer {
    private final Context context;
    private final IRecogListener listener;
    private SpeechRecognizer speechRecognizer;
    /**
     * Set by loadOfflineEngine; while true, every start prefers offline and release reports
     * onOfflineUnLoaded.
     */
    private boolean preferOffline;

    public MyRecognizer(Context context, IRecogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadOfflineEngine(Map<String, Object> params) {
        // Only a Boolean TRUE counts; a missing key or any other value gives false.
        preferOffline = Boolean.TRUE.equals(params.get(AllRecogParams.PREFER_OFFLINE));
        // Loaded is reported at once, whatever the flag's value.
        listener.onOfflineLoaded();
    }

    public void start(Map<String, Object> params) {
        // The recognizer and its listener are set up only once and then reused until release
        // clears them.
        if (speechRecognizer == null) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
            speechRecognizer.setRecognitionListener(recognitionListener);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Casts throw ClassCastException for values of the wrong type; a map from
        // AllRecogParams.fetch supplies all four keys with the right types.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, (String) params.get(AllRecogParams.LANGUAGE));
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, (String) params.get(AllRecogParams.LANGUAGE_MODEL));
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, (Boolean) params.get(AllRecogParams.PARTIAL_RESULTS));
        // Either source turns offline on, e.g. loadOfflineEngine with true followed by start with
        // fetch's default false still prefers offline.
        intent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, preferOffline || Boolean.TRUE.equals(params.get(AllRecogParams.PREFER_OFFLINE)));
        speechRecognizer.startListening(intent);
    }

    public void stop() {
        if (speechRecognizer != null) {
            // stopListening ends audio capture, but results still arrive through onResults.
            speechRecognizer.stopListening();
        }
    }

    public void cancel() {
        if (speechRecognizer != null) {
            // cancel stops without delivering results.
            speechRecognizer.cancel();
        }
    }

    public void release() {
        if (speechRecognizer != null) {
            // Nulling after destroy makes the next start create a fresh recognizer.
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
        // The unload is reported only when loadOfflineEngine had turned offline on.
        if (preferOffline) {
            listener.onOfflineUnLoaded();
        }
    }

    /**
     * The texts of a result bundle, at least one (empty when none came), and the bundle as JSON.
     */
    private static String[] texts(Bundle results) {
        ArrayList<String> list = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // A null or empty list becomes [""], so listeners can always read index 0.
        return list == null || list.isEmpty() ? new String[]{""} : list.toArray(new String[0]);
    }

    /**
     * Builds the result JSON; e.g. a final result of ["hi"] gives result_type final_result,
     * results_recognition ["hi"] and error 0.
     */
    private static RecogResult recogResult(String type, String[] texts, int error) {
        try {
            JSONObject json = new JSONObject()
                    .put("result_type", type)
                    .put("results_recognition", new JSONArray(Arrays.asList(texts)))
                    .put("error", error);
            return new RecogResult(json.toString());
        } catch (JSONException e) {
            // On a JSON failure an empty object is returned, so callers never get a null result.
            return new RecogResult("{}");
        }
    }

    private final RecognitionListener recognitionListener = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle params) {
            listener.onAsrReady();
        }

        @Override
        public void onBeginningOfSpeech() {
            listener.onAsrBegin();
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
            listener.onAsrEnd();
        }

        @Override
        public void onError(int error) {
            // The sub-error code is always 0 and the results are an empty array; onAsrExit follows
            // so a StatusRecogListener returns to STATUS_NONE.
            listener.onAsrFinishError(error, 0, "speech recognition error " + error, recogResult("error", new String[0], error));
            listener.onAsrExit();
        }

        @Override
        public void onResults(Bundle results) {
            String[] texts = texts(results);
            RecogResult result = recogResult("final_result", texts, 0);
            // Order is final result, finish, exit: a StatusRecogListener passes through
            // STATUS_FINISHED and ends at STATUS_NONE.
            listener.onAsrFinalResult(texts, result);
            listener.onAsrFinish(result);
            listener.onAsrExit();
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            String[] texts = texts(partialResults);
            // Partial results go only to onAsrPartialResult; no finish or exit follows.
            listener.onAsrPartialResult(texts, recogResult("partial_result", texts, 0));
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    };
}
