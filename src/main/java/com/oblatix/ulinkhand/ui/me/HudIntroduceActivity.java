/*
 * Renders a title and a body taken from intent extras under title_name_key and content_key. The
 * callers in FunctionIntroduceActivity pass the body as a string resource id.
 */
package com.oblatix.ulinkhand.ui.me;

import android.os.Bundle;
import android.widget.TextView;

import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.WhiteTitleBaseActivity;

public class HudIntroduceActivity extends WhiteTitleBaseActivity {
	public static final String title_name_key = "title_name";
	/**
	 * Key for an int string resource id, not for the text itself.
	 */
	public static final String content_key = "content_key";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hud_introduce);
		setTitleName(getIntent().getStringExtra(title_name_key));
		((TextView) findViewById(R.id.content)).setText(getIntent().getIntExtra(content_key, 0));
	}
}
