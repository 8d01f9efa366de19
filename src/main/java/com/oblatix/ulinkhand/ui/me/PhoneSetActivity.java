/*
 * Shows eleven setup rows and routes every tap through the single onClick. onClick maps the
 * clicked view id to a number from 0 to 10 and starts DetailPhoneSetActivity with it, keyed by the
 * show_phone_id string resource. The numbers must stay in step with the switch in
 * DetailPhoneSetActivity.initData, which turns each one back into a title and text.
 */
package com.oblatix.ulinkhand.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.WhiteTitleBaseActivity;

public class PhoneSetActivity extends WhiteTitleBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_set);
		setTitleName("手机初始设置");
		eventView();
	}

	/**
	 * Each row registers this activity itself as its listener, so adding a row needs a line here
	 * and a case in onClick.
	 */
	private void eventView() {
		findViewById(R.id.why_implement_phone_set_layout).setOnClickListener(this);
		findViewById(R.id.huawei_phone_set_layout).setOnClickListener(this);
		findViewById(R.id.oppo_phone_set_layout).setOnClickListener(this);
		findViewById(R.id.xiaomi_phone_set_layout).setOnClickListener(this);
		findViewById(R.id.vivo_phone_set_layout).setOnClickListener(this);
		findViewById(R.id.meizu_phone_set_layout).setOnClickListener(this);
		findViewById(R.id.one_phone_set_layout).setOnClickListener(this);
		findViewById(R.id.samsung_phone_set_layout).setOnClickListener(this);
		findViewById(R.id.chuizi_phone_set_layout).setOnClickListener(this);
		findViewById(R.id.htc_phone_set_layout).setOnClickListener(this);
		findViewById(R.id.other_phone_set_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, DetailPhoneSetActivity.class);

		// Switching on R.id values needs them to be compile-time constants, as they are in an
		// application module; in an Android library module they are not final and such a switch
		// does not compile.
		switch (v.getId()) {
		case R.id.why_implement_phone_set_layout:
			intent.putExtra(getString(R.string.show_phone_id), 0);
			break;
		case R.id.huawei_phone_set_layout:
			intent.putExtra(getString(R.string.show_phone_id), 1);
			break;
		case R.id.oppo_phone_set_layout:
			intent.putExtra(getString(R.string.show_phone_id), 2);
			break;
		case R.id.xiaomi_phone_set_layout:
			intent.putExtra(getString(R.string.show_phone_id), 3);
			break;
		case R.id.vivo_phone_set_layout:
			intent.putExtra(getString(R.string.show_phone_id), 4);
			break;
		case R.id.meizu_phone_set_layout:
			intent.putExtra(getString(R.string.show_phone_id), 5);
			break;
		case R.id.one_phone_set_layout:
			intent.putExtra(getString(R.string.show_phone_id), 6);
			break;
		case R.id.samsung_phone_set_layout:
			intent.putExtra(getString(R.string.show_phone_id), 7);
			break;
		case R.id.chuizi_phone_set_layout:
			intent.putExtra(getString(R.string.show_phone_id), 8);
			break;
		case R.id.htc_phone_set_layout:
			intent.putExtra(getString(R.string.show_phone_id), 9);
			break;
		case R.id.other_phone_set_layout:
			intent.putExtra(getString(R.string.show_phone_id), 10);
			break;
		}
		// An id with no case still starts DetailPhoneSetActivity without the extra; it then reads
		// -1 and shows no page text.
		startActivity(intent);
	}
}
