/*
 * An ImageView that reports press state to one listener: true when a touch goes down, false when
 * it lifts or is cancelled. Every event then goes through ImageView's own handling, and that
 * result is returned. Android sends the later UP or CANCEL only if the DOWN was consumed, for
 * example when the view is clickable or has a click listener.
 */
package com.oblatix.ulinkhand.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 长按 onTouch 响应View
 */
public class ContrastImageView extends ImageView {

    /**
     * Notified with true on ACTION_DOWN and false on ACTION_UP or ACTION_CANCEL.
     */
    private OnLongTimeClickListener mListener;

    public ContrastImageView(Context context) {
        super(context);
    }

    public ContrastImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    public ContrastImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //在这个方法里进行消息的处理
        int eventType = event.getAction();
        //事件类型分为 2 类：按下、抬起

        switch (eventType) {
            case MotionEvent.ACTION_DOWN:
                /*监听器设置判断 */
                if (mListener != null){
                    mListener.onEvent(true);                                                //事件监听回调
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                /* 判断监听器是否存在，如果存在则进行事件回调*/
                if (mListener != null){
                    mListener.onEvent(false);                                               //事件监听回调
                }
                break;

                default:
                    break;
        }

        return super.onTouchEvent(event);           //保留父视图的默认触摸处理

    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks, because both branches check
     * for null.
     */
    public void setOnLongTimeClickListener(OnLongTimeClickListener listener){
        this.mListener = listener;
    }
    /**
     *  自定义ListenerView监听器
     */
    public interface OnLongTimeClickListener{
        /**
         * 自定义事件回调
         * @param bool 是否按下
         */
        void onEvent(boolean bool);
    }
}
