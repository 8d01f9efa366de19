/*
 * A View that keeps its Context and, in onDraw, builds a Paint in the gray_2 colour but draws
 * nothing with it, so only what View itself draws, such as a background, appears.
 * Context.getColor(int) needs API level 23 or later.
 */
package com.oblatix.ulinkhand.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.oblatix.ulinkhand.R;

public class IncreaseButton extends View {

    private Context mContext;
    public IncreaseButton(Context context) {
        this(context, null);
    }

    public IncreaseButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IncreaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(mContext.getColor(R.color.gray_2));
        paint.setDither(true);


    }
}
