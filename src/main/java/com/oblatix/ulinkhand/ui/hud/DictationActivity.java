/*
 * Declares an activity with no layout, fields or behavior of its own.
 */
package com.oblatix.ulinkhand.ui.hud;

import android.support.v7.app.AppCompatActivity;

public class DictationActivity extends AppCompatActivity {
}
