/*
 * Shows a fixed usage-notes screen: it inflates its layout below the white title bar and sets the
 * title text.
 */
package com.oblatix.ulinkhand.ui.me;

import android.os.Bundle;

import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.WhiteTitleBaseActivity;

/**
 * 使用须知
 */

public class UseIntroduceActivity extends WhiteTitleBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_introduce);
        setTitleName("使用须知");
    }
}
