/*
 * Settings screen built from the setting_all XML, with its own title.
 */
package com.oblatix.ulinkhand.baidu.recog.setting;

import com.oblatix.ulinkhand.R;

public class AllSetting extends CommonSetting {

    public AllSetting() {
        setting = R.xml.setting_all;
        title = "全部识别设置";
    }

}
