package com.oblatix.ulinkhand;

import android.os.Bundle;

/**
 * Base of the screens with the white title bar: dark status bar icons over it.
 */
public class WhiteTitleBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.darkMode(this, true);
    }
}
