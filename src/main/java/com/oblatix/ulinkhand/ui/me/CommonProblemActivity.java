/*
 * Shows a static layout under a fixed title; it reads no data and sets no listeners.
 */
package com.oblatix.ulinkhand.ui.me;

import android.os.Bundle;

import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.WhiteTitleBaseActivity;

public class CommonProblemActivity extends WhiteTitleBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_problem);
		setTitleName("常见问题");
	}
}
