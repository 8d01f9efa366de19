/*
 * Events of one recognition session. MyRecognizer calls ready, begin, end, partial and final
 * results, finish or finish error, and then exit to close each session; it reports offline loaded
 * and unloaded around the recognizer's lifetime. It never calls onAsrOnlineNluResult or
 * onAsrLongFinish.
 */
package com.oblatix.ulinkhand.baidu.recog.params.recog.listener;

import com.oblatix.ulinkhand.baidu.recog.params.recog.RecogResult;

/**
 * 识别引擎的事件回调
 */
public interface IRecogListener {
    void onAsrReady();

    void onAsrBegin();

    void onAsrEnd();

    void onAsrPartialResult(String[] results, RecogResult recogResult);

    void onAsrOnlineNluResult(String nluResult);

    void onAsrFinalResult(String[] results, RecogResult recogResult);

    void onAsrFinish(RecogResult recogResult);

    void onAsrFinishError(int errorCode, int subErrorCode, String errorMessage, RecogResult recogResult);

    void onAsrLongFinish();

    void onOfflineLoaded();

    void onOfflineUnLoaded();

    void onAsrExit();
}
