package com.oblatix.ulinkhand.baidu.recog.params.recog;

/**
 * A recognition result, kept as the JSON it came in.
 */
public class RecogResult {
    /**
     * Kept as given; it is "{}" when MyRecognizer failed to build the JSON.
     */
    private final String originalJson;

    public RecogResult(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
