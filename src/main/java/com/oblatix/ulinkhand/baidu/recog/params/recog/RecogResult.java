package com.oblatix.ulinkhand.baidu.recog.params.recog;

/**
 * A recognition result, kept as the JSON it came in.
 */
public class RecogResult {
    private final String origalJson;

    public RecogResult(String origalJson) {
        this.origalJson = origalJson;
    }

    public String getOrigalJson() {
        return origalJson;
    }
}
