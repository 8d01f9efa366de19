/*
 * Opens a web page under a title. start packs both values into the intent under the TITLE and URL
 * keys, and onCreate reads them back out of the same intent.
 */
package com.oblatix.ulinkhand.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.WhiteTitleBaseActivity;

/**
 * Shows a web page under a title.
 */
public class HtmlActivity extends WhiteTitleBaseActivity {
    private static final String TITLE = "title";
    private static final String URL = "url";

    /**
     * Either value may be null. getStringExtra then returns null on the other side.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, HtmlActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        // setContentView runs first, so web_view from activity_html exists when it is looked up
        // below.
        setTitleName(getIntent().getStringExtra(TITLE));
        ((WebView) findViewById(R.id.web_view)).loadUrl(getIntent().getStringExtra(URL));
    }
}
