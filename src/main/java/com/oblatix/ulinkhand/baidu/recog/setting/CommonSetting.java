/*
 * Base preference activity. Each subclass sets an XML resource and a title in its constructor, and
 * onCreate loads that XML, then walks the tree under the "root_screen" preference. Every
 * preference that is not a checkbox shows its stored value from the default SharedPreferences as
 * its summary. This class is registered as the change listener, so the summary follows new values.
 * Checkbox preferences keep the summaries from their XML.
 */
package com.oblatix.ulinkhand.baidu.recog.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import java.util.Map;

public abstract class CommonSetting extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
    /**
     * Must be assigned by the subclass constructor, which runs before onCreate reads it.
     */
    protected int setting;
    protected String title = "通用设置";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(title);
        addPreferencesFromResource(setting);

        // The loaded XML needs a PreferenceScreen keyed root_screen for the walk to start.
        PreferenceScreen root = (PreferenceScreen) findPreference("root_screen");
        bind(root);
    }

    /**
     * Recurses into nested groups, so leaf preferences at any depth are bound.
     */
    private void bind(PreferenceGroup group) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CommonSetting.this);

        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (preference instanceof PreferenceGroup) {
                bind((PreferenceGroup) preference);
            } else {
                if (preference instanceof CheckBoxPreference) {
                } else {
                    // A key with no stored value gets an empty summary. Any other value is turned
                    // into text by concatenation, so a stored Integer 16000 becomes "16000".
                    Map<String, ?> map = sharedPreferences.getAll();
                    Object val = map.get(preference.getKey());
                    String text = "";

                    if (val != null) {
                        text += val;
                    }
                    preference.setSummary(text);
                    preference.setOnPreferenceChangeListener(this);
                }
            }
        }
    }

    /**
     * Returning true lets the new value be stored. The summary shows it through "" + newValue, so
     * a null value shows as "null".
     */
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference instanceof CheckBoxPreference) {
        } else {
            String text = newValue + "";
            preference.setSummary(text);
        }
        return true;
    }

}
