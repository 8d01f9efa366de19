/*
 * Base activity for screens with a title bar: back can be wired to a view's click and calls
 * onBackPressed, while the title setters look views up by id in whatever layout the subclass has
 * set.
 */
package com.oblatix.ulinkhand;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

   public void back(View view) {
        onBackPressed();
    }

    public void setTitleName(CharSequence charSequence) {
        TextView titleName = (TextView) findViewById(R.id.title_name);
        // Layouts without a title_name view are skipped silently.
        if(titleName != null) {
            titleName.setText(charSequence);
        }
    }

    public void setTitleName(int id) {
        setTitleName(getText(id));
    }

    public void setTitleBgColor(int color) {
        View v = findViewById(R.id.title_layout);
        v.setBackgroundColor(color);
    }
}
