/*
 * Shows the activity_move_car layout and does nothing more; it keeps no state and handles no
 * input.
 */
package com.oblatix.ulinkhand.ui.hud;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.oblatix.ulinkhand.R;

public class MoveCarPhoneActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_car);
    }
}
