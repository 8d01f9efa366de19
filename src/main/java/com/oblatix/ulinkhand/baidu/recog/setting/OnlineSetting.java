/*
 * Settings screen built from the setting_online XML, with its own title set.
 */
package com.oblatix.ulinkhand.baidu.recog.setting;

import com.oblatix.ulinkhand.R;

public class OnlineSetting extends CommonSetting {

    public OnlineSetting() {
        setting = R.xml.setting_online;
        title = ("在线识别设置");
    }

}
