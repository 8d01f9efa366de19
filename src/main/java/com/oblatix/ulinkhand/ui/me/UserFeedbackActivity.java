/*
 * Shows the feedback screen. Pressing submit shows a long thank-you toast and closes the activity.
 * The click handler reads no field from the layout.
 */
package com.oblatix.ulinkhand.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.WhiteTitleBaseActivity;

public class UserFeedbackActivity extends WhiteTitleBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitleName("用户反馈");
        // Must run after setContentView, because the submit button is looked up in the layout
        // inflated there.
        findview();
    }
    private void findview(){
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(UserFeedbackActivity.this,"感谢您的反馈，我们争取做的更好",Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
    }
}
