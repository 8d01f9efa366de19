/*
 * Tracks where a recognition session stands by setting status as events arrive; subclasses can
 * extend the callbacks and read status. With MyRecognizer a session moves from READY to SPEAKING
 * to RECOGNITION to FINISHED, and onAsrExit returns it to NONE after both success and error.
 */
package com.oblatix.ulinkhand.baidu.recog.params.recog.listener;

import com.oblatix.ulinkhand.baidu.recog.params.recog.RecogResult;

/**
 * Keeps the recognizer's state in status as its events arrive.
 */
public class StatusRecogListener implements IRecogListener {
    /**
     * The values are only assigned to status here; they start at 2 and count up in session order.
     */
    public static final int STATUS_NONE = 2;
    public static final int STATUS_READY = 3;
    public static final int STATUS_SPEAKING = 4;
    public static final int STATUS_RECOGNITION = 5;
    public static final int STATUS_FINISHED = 6;
    public static final int STATUS_LONG_SPEECH_FINISHED = 7;

    /**
     * Protected so subclasses can read it; it starts as STATUS_NONE before any session.
     */
    protected int status = STATUS_NONE;

    @Override
    public void onAsrReady() {
        status = STATUS_READY;
    }

    @Override
    public void onAsrBegin() {
        status = STATUS_SPEAKING;
    }

    @Override
    public void onAsrEnd() {
        status = STATUS_RECOGNITION;
    }

    /**
     * Partial results leave the state unchanged.
     */
    @Override
    public void onAsrPartialResult(String[] results, RecogResult recogResult) {
    }

    @Override
    public void onAsrOnlineNluResult(String nluResult) {
        // An NLU result ends the session just as a final result does.
        status = STATUS_FINISHED;
    }

    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        status = STATUS_FINISHED;
    }

    @Override
    public void onAsrFinish(RecogResult recogResult) {
        status = STATUS_FINISHED;
    }

    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String errorMessage, RecogResult recogResult) {
        // An error also counts as finished; the following onAsrExit then resets the state.
        status = STATUS_FINISHED;
    }

    @Override
    public void onAsrLongFinish() {
        status = STATUS_LONG_SPEECH_FINISHED;
    }

    @Override
    public void onOfflineLoaded() {
    }

    @Override
    public void onOfflineUnLoaded() {
    }

    @Override
    public void onAsrExit() {
        // Reset after every session, so the next onAsrReady starts from NONE.
        status = STATUS_NONE;
    }
}
