/*
 * Wraps ScrollView so that a drag reaching the top or bottom edge of the view jumps the content,
 * then passes every touch on to the normal scroll handling.
 */
package com.oblatix.ulinkhand.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_MOVE) {
            float offSet = ev.getY();
            // A move at or above the top edge jumps to the top. One at or below the bottom edge
            // scrolls a whole view height further, which ScrollView clamps to its content.
            if(offSet <= 0)
                scrollTo(0,0);
            if(offSet >= this.getHeight())
                scrollBy(0,this.getHeight());
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
