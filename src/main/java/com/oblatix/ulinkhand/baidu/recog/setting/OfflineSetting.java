/*
 * Settings screen built from the setting_offline XML, with its own title set.
 */
package com.oblatix.ulinkhand.baidu.recog.setting;

import com.oblatix.ulinkhand.R;

public class OfflineSetting extends CommonSetting {

    public OfflineSetting() {
        setting = R.xml.setting_offline;
        title = "离线识别设置";
    }

}
