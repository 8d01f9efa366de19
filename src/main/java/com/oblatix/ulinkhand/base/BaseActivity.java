package com.oblatix.ulinkhand.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base for activities that set getLayoutId() as their content, then run initData, initView and
 * eventView once onCreate has finished, so views bound there are ready.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is set here, before onPostCreate, so the init methods can find views. A
        // subclass's onCreate code runs after this line.
        setContentView(getLayoutId());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Data first, so that initView can show it; events last, once the views are set up.
        initData();
        initView();
        eventView();
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void eventView();
}
