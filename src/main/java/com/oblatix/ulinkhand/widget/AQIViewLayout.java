/*
 * An ImageView subclass whose three constructors chain into an empty init hook, so it draws and
 * behaves as a plain ImageView.
 */
package com.oblatix.ulinkhand.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AQIViewLayout extends ImageView {

    public AQIViewLayout(Context context) {
        this(context, null);
    }

    public AQIViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AQIViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

    }


}
