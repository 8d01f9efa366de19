/*
 * Logs at error level each time an instance is constructed, before onCreate runs; onCreate only
 * calls super, so no layout is shown.
 */
package com.oblatix.ulinkhand.ui.hud;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class MoveCarTrackActivity extends AppCompatActivity {

    private static final String TAG = "MoveCarTrackActivity";

    public MoveCarTrackActivity() {
        Log.e(TAG, "MoveCarTrackActivity: ");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
