package com.oblatix.ulinkhand;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

/**
 * Base of the screens with the white title bar: a white status bar with dark icons above it.
 */
public class WhiteTitleBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only from API 23, where dark icons can be set; a white bar with light icons would hide
        // the icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.WHITE);
        }
        StatusBarUtil.darkMode(this, true);
    }
}
