/*
 * Shows a static layout. It extends AppCompatActivity directly and handles going back through its
 * own back image, which finishes the activity. findView must run before eventView, which sets the
 * listener on the view findView finds.
 */
package com.oblatix.ulinkhand.ui.me;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.oblatix.ulinkhand.R;

public class ObdIntroduceActivity extends AppCompatActivity{

	private ImageView backImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_obd_introduce);
		findView();
		eventView();
	}

	private void eventView() {
		backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void findView() {
		backImage = (ImageView) findViewById(R.id.back_image);
	}
}
