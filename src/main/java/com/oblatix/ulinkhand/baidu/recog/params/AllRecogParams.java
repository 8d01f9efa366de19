/*
 * Collects the recognizer's parameters from preferences into a map that MyRecognizer turns into
 * recognizer intent extras. The key constants serve both as preference keys and as map keys, so
 * the two stay in step. It also creates the directory for recognition files.
 */
package com.oblatix.ulinkhand.baidu.recog.params;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblatix.ulinkhand.baidu.recog.params.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The recognizer's parameters, read from the recognition settings screens.
 */
public class AllRecogParams {
    /**
     * The same strings are read back by MyRecognizer.start from the fetched map.
     */
    public static final String LANGUAGE = "language";
    public static final String LANGUAGE_MODEL = "language_model";
    public static final String PARTIAL_RESULTS = "partial_results";
    public static final String PREFER_OFFLINE = "prefer_offline";

    /**
     * 识别录音等文件的保存目录
     */
    public void initSamplePath(Context context) {
        // The directory lies in the app's internal files dir, so it needs no storage permission.
        FileUtil.makeDir(new File(context.getFilesDir(), "baiduASR").getAbsolutePath());
    }

    public Map<String, Object> fetch(SharedPreferences sp) {
        Map<String, Object> params = new HashMap<>();
        // Unset preferences give the defaults; e.g. empty preferences yield zh-CN, free_form,
        // partial results on and offline off.
        params.put(LANGUAGE, sp.getString(LANGUAGE, "zh-CN"));
        params.put(LANGUAGE_MODEL, sp.getString(LANGUAGE_MODEL, "free_form"));
        params.put(PARTIAL_RESULTS, sp.getBoolean(PARTIAL_RESULTS, true));
        params.put(PREFER_OFFLINE, sp.getBoolean(PREFER_OFFLINE, false));
        return params;
    }
}
