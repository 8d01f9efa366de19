/*
 * Shows one page of phone setup text chosen by an integer extra whose key is the show_phone_id
 * string resource. Each id from 0 to 10 picks a title and a string resource for the single text
 * view. findView runs first because initData writes into contentText.
 */
package com.oblatix.ulinkhand.ui.me;

import android.os.Bundle;
import android.widget.TextView;

import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.WhiteTitleBaseActivity;

public class DetailPhoneSetActivity extends WhiteTitleBaseActivity {
	private TextView contentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_phone_set);
		findView();
		initData();
	}

	private void initData() {
		
		// getIntExtra returns -1 when the extra is missing. That value, and any value outside 0 to
		// 10, falls to default, leaving the title unset and the text as the layout gives it.
		int id = getIntent().getIntExtra(getString(R.string.show_phone_id), -1);
		switch (id) {
		// These ids match the ones PhoneSetActivity puts for each row; e.g. its first row sends 0
		// and gets this case. Changing one side needs the same change on the other.
		case 0:
			setTitleName("权限介绍");
			contentText.setText(getString(R.string.phone_set_answer));
			break;
		case 1:
			setTitleName("华为手机设置");
			contentText.setText(getString(R.string.huawei_phone_set));
			break;
		case 2:
			setTitleName("OPPO手机设置");
			contentText.setText(getString(R.string.oppo_phone_set));
			break;
		case 3:
			setTitleName("小米手机设置");
			contentText.setText(getString(R.string.xiaomi_phone_set));
			break;
		case 4:
			setTitleName("Vivo手机设置");
			contentText.setText(getString(R.string.vivo_phone_set));
			break;
		case 5:
			setTitleName("魅族手机设置");
			contentText.setText(getString(R.string.meizu_phone_set));
			break;
		case 6:
			setTitleName("一加手机设置");
			contentText.setText(getString(R.string.one_phone_set));
			break;
		case 7:
			setTitleName("三星手机设置");
			contentText.setText(getString(R.string.samsung_phone_set));
			break;
		case 8:
			setTitleName("锤子手机设置");
			contentText.setText(getString(R.string.chuizi_phone_set));
			break;
		case 9:
			setTitleName("HTC手机设置");
			contentText.setText(getString(R.string.htc_phone_set));
			break;
		case 10:
			setTitleName("其他手机设置");
			contentText.setText(getString(R.string.other_phone_set));
			break;
		default:
			break;
		}
	}

	private void findView() {
		contentText = (TextView) findViewById(R.id.phone_set_introduce_text);
	}
}
