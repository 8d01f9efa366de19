/*
 * Stand-in for the rollviewpager library (not served here): a pager view.
 */
package com.jude.rollviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class RollPagerView extends ViewPager {
    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
