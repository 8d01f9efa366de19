/*
 * Returns a map holding only the prefer-offline flag set to true, which
 * MyRecognizer.loadOfflineEngine reads to make later starts prefer offline.
 */
package com.oblatix.ulinkhand.baidu.recog.params;

import java.util.HashMap;
import java.util.Map;

/**
 * 离线识别引擎参数
 */
public class OfflineRecogParams {
    public static Map<String, Object> fetchOfflineParams() {
        Map<String, Object> params = new HashMap<>();
        params.put(AllRecogParams.PREFER_OFFLINE, true);
        return params;
    }
}
