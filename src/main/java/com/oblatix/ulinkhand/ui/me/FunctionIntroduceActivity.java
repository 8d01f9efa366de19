/*
 * Shows two rows that each open HudIntroduceActivity. Each passes a title string and a string
 * resource id under that activity's key constants, so one screen renders both introductions.
 */
package com.oblatix.ulinkhand.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.WhiteTitleBaseActivity;

public class FunctionIntroduceActivity extends WhiteTitleBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function_introduce);
		setTitleName("产品功能");
		findViewById(R.id.product_features_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FunctionIntroduceActivity.this, HudIntroduceActivity.class);
						intent.putExtra(HudIntroduceActivity.title_name_key, "HUD简介");
						// The resource id is sent as an int, not as text. HudIntroduceActivity
						// reads it with getIntExtra and resolves it by passing it to setText.
						intent.putExtra(HudIntroduceActivity.content_key, R.string.hud_introduce);
						startActivity(intent);
					}
				});
		findViewById(R.id.obd).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FunctionIntroduceActivity.this, HudIntroduceActivity.class);
				intent.putExtra(HudIntroduceActivity.title_name_key, "OBD简介");
				intent.putExtra(HudIntroduceActivity.content_key, R.string.obd_introduce);
				startActivity(intent);
			}
		});
	}
}
