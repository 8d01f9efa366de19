/*
 * Relative layout that swallows a touch release arriving within 300ms of the last accepted
 * release. A quick double tap therefore produces at most one click through the normal
 * RelativeLayout handling.
 */
package com.oblatix.ulinkhand.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class NavigationRelativeLayout extends RelativeLayout {

    /**
     * Milliseconds, compared with System.currentTimeMillis. lastClickTime starts at 0, so the
     * first up is always accepted.
     */
    private final long CLICK_EVENT_INTERVAL = 300;
    private Context mContext;
    private long lastClickTime;

    public NavigationRelativeLayout(Context context) {
        this(context, null);
    }

    public NavigationRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                long currentTime = System.currentTimeMillis();
                // A rapid repeat reaches the superclass as a cancel, which clears the pressed state
                // and the pending long press without a click; lastClickTime stays on the first
                // accepted up.
                if (currentTime - lastClickTime < CLICK_EVENT_INTERVAL) {
                    // A copy is changed and recycled, so the event delivered to this view is left
                    // as it was.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return false;
                }
                lastClickTime = currentTime;
                break;
        }
        // Down, move and cancel events, and accepted ups, go through unchanged.
        return super.onTouchEvent(event);
    }
}
