/*
 * Settings screen built from the setting_nlu XML, with its own title.
 */
package com.oblatix.ulinkhand.baidu.recog.setting;

import com.oblatix.ulinkhand.R;

public class NluSetting extends CommonSetting {

    public NluSetting() {
        setting = R.xml.setting_nlu;
        title = "语义理解设置";
    }

}
