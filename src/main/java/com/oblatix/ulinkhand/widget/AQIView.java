/*
 * Draws an air-quality value as a segmented ring centred in the view, coloured band by band.
 * setAqiValue stores the value and invalidates. onDraw then draws one 50-degree arc for each
 * completed 50-unit band, followed by a partial arc for the remainder. Before each arc,
 * setPaintColor switches the single shared Paint to that band's colour. Every arc starts from 120
 * degrees, so the ring grows clockwise from the lower left. Values above 500 are clamped inside
 * onDraw, which overwrites the stored value.
 */
package com.oblatix.ulinkhand.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class AQIView extends View {

    /**
     * Shared by every draw; onDraw resets its colour, style and stroke width on each pass, so the
     * 5dp width set in init never reaches the screen.
     */
    private Paint paint;
    private Context mContext;
    private float density;

    // AQI指数
    private int mAqiValue = 1;

    public AQIView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public AQIView(Context context) {
        this(context, null);
    }

    public AQIView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;

        // 获取屏幕密度
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        density = dm.density;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setStrokeWidth(density * 5);
        paint.setStyle(Paint.Style.FILL);
    }


    /**
     * 设置AQI值并重绘
     * @param aqiValue AQI值大小
     */
    public void setAqiValue(int aqiValue) {
        // No range check here; values above 500 are only clamped later, when onDraw runs.
        mAqiValue = aqiValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // 画圆宽和高
        int diameter;

        // 判断大小
        if (width > height) {
            diameter = height;
        } else {
            diameter = width;
        }

        // Band 0's green must be applied here, because setPaintColor leaves the paint unchanged
        // for index 0.
        paint.setColor(Color.rgb(8, 226, 8));
        paint.setStyle(Paint.Style.STROKE);
        // Ring thickness is a sixth of the shorter side; the arc rectangle below is inset by
        // diameter/12, half that thickness, so the stroke stays inside the view.
        paint.setStrokeWidth(diameter / 6);



        // 画背景的颜色
        int colorIndex;

        // The clamp writes back to the field, so later draws and callers see 500 rather than the
        // original value.
        if (mAqiValue > 500) {
            mAqiValue = 500;
        }


        // One pass per full 50-unit band; for 175, passes 0 to 2 draw green, yellow and orange
        // arcs starting at 120, 170 and 220 degrees.
        for (int i = 0; i < mAqiValue / 50; i++) {
            // Passes 4 and 5 (200 to 300) share colour slot 4; passes 6 and above use slot 5.
            if (i == 5 || i == 4) {
                colorIndex = 4;
            } else if (i >= 6) {
                colorIndex = 5;
            } else {
                colorIndex = i;
            }
            setPaintColor(colorIndex);

            // With the 500 clamp, i never reaches 10, so full arcs come only from passes 0 to 3
            // and pass 5. Pass 5 uses slot 4, so the 200 to 300 range fills the single slot
            // starting at 320 degrees.
            if (i != 4 && (i < 6 || i >= 10)) {
                canvas.drawArc(new RectF(
                                (width / 2) - (diameter / 2) + (diameter / 12),
                                (height / 2) - (diameter / 2) + (diameter / 12),
                                (width / 2) + (diameter / 2) - (diameter / 12),
                                (height / 2) + (diameter / 2) - (diameter / 12)),
                        120 + colorIndex * 50,
                        50,
                        false,
                        paint);
            }
        }

        // 画当前值所对应的颜色，是要按照AQI范围分段的
        if (!(mAqiValue == 50 || mAqiValue == 100 || mAqiValue == 150
                ||mAqiValue == 200 || mAqiValue == 300)) {
            // 弧线起始位置序号
            int startIndex;
            // 弧度缩放除数
            int divisor;
            // For 200 to 299, the remainder counts from 200 and is halved; 260 gives (260 - 200) /
            // 2 = 30 degrees from 320.
            if ((mAqiValue / 50) >= 4 && (mAqiValue / 50) < 6) {
                // 当前数值在200~300之间，取出其中的中间值，来计算弧度
                setPaintColor(4);
                startIndex = 4;
                colorIndex = 4;
                divisor = 2;
            } else if (mAqiValue / 50 >= 6) {
                // 当前数值大于等于300，超出部分按四分之一计算弧度
                setPaintColor(5);
                // For 300 and above, the arc starts at 370 degrees (slot 5), counts from 300 and
                // is divided by 4; 500 gives 50 degrees and 400 gives 25.
                startIndex = 5;
                colorIndex = 6;
                divisor = 4;
            } else {
                // 当前数值小于200，按正常计算
                setPaintColor(mAqiValue / 50);
                startIndex = mAqiValue / 50;
                colorIndex = mAqiValue / 50;
                divisor = 1;
            }

            canvas.drawArc(
                    new RectF(
                            (width / 2) - (diameter / 2) + (diameter / 12),
                            (height / 2) - (diameter / 2) + (diameter / 12),
                            (width / 2) + (diameter / 2) - (diameter / 12),
                            (height / 2) + (diameter / 2) - (diameter / 12)),

                    120 + startIndex * 50,

                    (mAqiValue - (colorIndex * 50)) / divisor,
                    false,
                    paint);
        }

    }


    /**
     * 设置画笔颜色
     *
     * @param index 颜色序号
     */
    private void setPaintColor(int index) {
        // Index 0 and unknown indices leave the current colour in place, so the caller must
        // already hold the colour it wants.
        switch (index) {
            // 0-50 保持当前颜色
            case 0:
                break;

            // 50-100 黄色R:	254	G:	254	B:	9
            case 1:
                paint.setColor(Color.rgb(254, 254, 9));
                break;

            // 100-150 橙色R:	243	G:	172	B:	36
            case 2:
                paint.setColor(Color.rgb(243, 172, 36));
                break;

            // 150-200 红色R:	252	G:	76	B:	80
            case 3:
                paint.setColor(Color.rgb(252, 76, 80));
                break;

            // 200-300 紫色R:	176	G:	21	B:	176
            case 4:
                paint.setColor(Color.rgb(176, 21, 176));
                break;

            // 300-500 褐色R:	149	G:	37	B:	60
            case 5:
                paint.setColor(Color.rgb(149, 37, 60));
                break;

            default:
                break;
        }
    }
}
