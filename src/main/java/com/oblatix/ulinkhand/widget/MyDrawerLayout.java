/*
 * A DrawerLayout subclass that adds a boolean isSlid flag, true by default, which setSlid
 * overwrites; drawer dragging, opening and closing are inherited unchanged from DrawerLayout.
 */
package com.oblatix.ulinkhand.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

public class MyDrawerLayout extends DrawerLayout{

    private static final String TAG = "MyDrawerLayout";
    public MyDrawerLayout(Context context) {
        super(context);
    }

    public MyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean isSlid = true;


    /**
     * 设置 isSlid 标志
     * @param slid 新的标志值
     */
    public void setSlid(boolean slid) {
        isSlid = slid;
    }
}
