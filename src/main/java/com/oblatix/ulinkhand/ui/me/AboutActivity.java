package com.oblatix.ulinkhand.ui.me;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.WhiteTitleBaseActivity;
import com.oblatix.ulinkhand.service.HudDeviceManager;
import com.oblatix.ulinkhand.ui.HtmlActivity;

/**
 * About screen: shows the app version and, once a HUD has reported them, the firmware and software
 * versions.
 */
public class AboutActivity extends WhiteTitleBaseActivity {
	private TextView vn, hvn, hvn1;
	private View hv1, hv2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_about);
		setTitleBgColor(Color.WHITE);
		setTitleName(R.string.about);
		vn = (TextView) findViewById(R.id.version_name);
		hvn = (TextView) findViewById(R.id.hard_vn);
		hvn1 = (TextView) findViewById(R.id.hard_vn_1);
		hv1 = findViewById(R.id.hard_1);
		hv2 = findViewById(R.id.hard_2);
		vn.setText("版本号 V3.0.5");
		findViewById(R.id.yinsi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HtmlActivity.start(AboutActivity.this, "隐私政策", "http://pages.example/test-html/ulink.html");
			}
		});
		findViewById(R.id.user_agreement).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HtmlActivity.start(AboutActivity.this, "用户协议", "http://pages.example/test-html/ulink_user_agreement.html");
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		HudDeviceManager manager = HudDeviceManager.getInstance(this);
		// The version rows stay hidden unless both version strings are present and the parsed
		// software version is nonzero, so a partly reported device shows nothing.
		if (TextUtils.isEmpty(manager.firmwareVersion) || TextUtils.isEmpty(manager.softwareVersion) || manager.getSoftwareVersionF() == 0) {
			return;
		}
		// This only ever makes the rows visible; a later resume with empty versions leaves the
		// earlier text showing.
		hv1.setVisibility(View.VISIBLE);
		hv2.setVisibility(View.VISIBLE);
		hvn.setText("V" + manager.firmwareVersion);
		hvn1.setText("V" + manager.softwareVersion);
	}
}
