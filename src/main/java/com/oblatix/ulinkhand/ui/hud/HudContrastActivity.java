/*
 * Inflates the HUD contrast layout and looks up its title, contrast text, seek bar and back image,
 * but sets no values or listeners on them.
 */
package com.oblatix.ulinkhand.ui.hud;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblatix.ulinkhand.R;

public class HudContrastActivity extends AppCompatActivity {

    private TextView headerTitleTV;
    private TextView contrastTV;
    private SeekBar contrastSB;
    private ImageView backIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hud_contrast);
        // These lookups come after setContentView because findViewById returns null before a
        // layout is set.
        headerTitleTV = (TextView) findViewById(R.id.header_title);
        contrastTV = (TextView) findViewById(R.id.contrast_tv);
        contrastSB = (SeekBar) findViewById(R.id.contrast_seek_bar);
        backIV = (ImageView) findViewById(R.id.back_image);
    }
}
