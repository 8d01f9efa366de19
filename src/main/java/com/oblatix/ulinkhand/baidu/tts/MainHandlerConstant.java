/*
 * Shared int constants; as interface fields, each is implicitly public static final.
 */
package com.oblatix.ulinkhand.baidu.tts;

public interface MainHandlerConstant {
    int PRINT = 0;
    int UI_CHANGE_INPUT_TEXT_SELECTION = 1;
    int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;
    int INIT_SUCCESS = 2;

}
