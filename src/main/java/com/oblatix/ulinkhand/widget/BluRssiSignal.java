/*
 * Draws a five-bar signal meter from a Bluetooth RSSI value in dBm. setRssi stores the reading and
 * invalidates. onDraw draws all five bars in light grey, then redraws the first rssiLevel bars in
 * blue over them. Bar i sits at i sixths of the width and rises i sixths of the height. Only the
 * XML-style constructors exist.
 */
package com.oblatix.ulinkhand.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BluRssiSignal extends View{


    private Context context;

    private int blueRssi;

    public BluRssiSignal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public BluRssiSignal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
    }

    public void setRssi(int rssi) {
        blueRssi = rssi;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int rssiLevel = 0;

        int stepHeight = getHeight() / 6;
        int stepWidth = getWidth() / 6;

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#E3E3E3"));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        // Bars are two thirds of a sixth of the width wide, leaving gaps between them; integer
        // division truncates.
        paint.setStrokeWidth(stepWidth*2/3);
       for (int i=1; i<=5; i++){
           // Bar i runs from the bottom edge up to height - i * stepHeight, so each bar is one
           // step taller than the last.
           canvas.drawLine(stepWidth * i, getHeight() -stepHeight*i, stepWidth * i, getHeight() ,paint);
       }
        paint.setColor(Color.parseColor("#49A7FF"));
        // Thresholds are 12 dB apart. For example, -90 fails -72 and -84 but passes -96, giving 3
        // blue bars; anything below -120 stays at 0, leaving all bars grey.
        if (blueRssi >= -72) {
            rssiLevel = 5;
        }else if(blueRssi >= -84){
            rssiLevel = 4;
        }else if(blueRssi >= -96){
            rssiLevel = 3;
        }else if(blueRssi >= -108){
            rssiLevel = 2;
        }else if(blueRssi >= -120){
            rssiLevel = 1;
        }
        for (int i=1; i<=rssiLevel; i++){
            canvas.drawLine(stepWidth * i, getHeight() -stepHeight*i, stepWidth * i, getHeight() ,paint);
        }

    }
}
