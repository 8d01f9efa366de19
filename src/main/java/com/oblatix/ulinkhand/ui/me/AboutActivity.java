/*
 * Shows the about screen. onCreate sets a fixed version label and wires two rows that open web
 * pages through HtmlActivity. onResume reads the firmware and software version strings from the
 * shared HudDeviceManager instance. It reveals the two version rows only when both strings are
 * non-empty and getSoftwareVersionF() is not zero; otherwise the rows keep the visibility the
 * layout gives them.
 */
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

public class AboutActivity extends WhiteTitleBaseActivity {
	private TextView versionNameText, firmwareVersionText, softwareVersionText;
	/**
	 * Rows holding the firmware and software versions; only onResume makes them visible.
	 */
	private View firmwareRow, softwareRow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_about);
		setTitleBgColor(Color.WHITE);
		setTitleName(R.string.about);
		versionNameText = (TextView) findViewById(R.id.version_name);
		firmwareVersionText = (TextView) findViewById(R.id.hard_vn);
		softwareVersionText = (TextView) findViewById(R.id.hard_vn_1);
		firmwareRow = findViewById(R.id.hard_1);
		softwareRow = findViewById(R.id.hard_2);
		// The label is a fixed string and does not follow the device or the package version.
		versionNameText.setText("版本号 V3.0.5");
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
		// This runs on every resume, so versions learned while the screen was in the background
		// appear on return. The early return leaves the rows as they were, so once shown they are
		// never hidden again here.
		if (TextUtils.isEmpty(manager.firmwareVersion) || TextUtils.isEmpty(manager.softwareVersion) || manager.getSoftwareVersionF() == 0) {
			return;
		}
		firmwareRow.setVisibility(View.VISIBLE);
		softwareRow.setVisibility(View.VISIBLE);
		// "V" is prefixed here, so a stored "1.2" shows as "V1.2".
		firmwareVersionText.setText("V" + manager.firmwareVersion);
		softwareVersionText.setText("V" + manager.softwareVersion);
	}
}
