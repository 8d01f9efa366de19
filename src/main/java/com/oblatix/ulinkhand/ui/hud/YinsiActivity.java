/*
 * Shows the user agreement and privacy policy screen: sets the layout and title, and lets the
 * content text scroll.
 */
package com.oblatix.ulinkhand.ui.hud;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.WhiteTitleBaseActivity;

public class YinsiActivity extends WhiteTitleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinsi);
        setTitleName("用户协议与隐私政策");


        TextView contentYinsi = (TextView) findViewById(R.id.contentYinsi);
        // ScrollingMovementMethod lets the TextView scroll its own text by touch without an
        // enclosing ScrollView.
        contentYinsi.setMovementMethod(ScrollingMovementMethod.getInstance());

    }
}
