/*
 * Draws a two-dial car dashboard. It stretches the car_dashboard bitmap over the view, then
 * strokes two side-by-side dials in blue: the left dial's outer arc, tick marks for both dials,
 * and a circle for the right dial. Green dots mark both centres. Measuring follows the same rule
 * as DialPlateView: exact sizes are kept, otherwise 250 by 132 dp. The bitmap is decoded again on
 * every draw.
 */
package com.oblatix.ulinkhand.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.oblatix.ulinkhand.R;

public class MyDialPlateView extends View {

    private Context context;
    private float density;
    private float radius;

    public MyDialPlateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public MyDialPlateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 获取屏幕密度
        density = context.getResources().getDisplayMetrics().density;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width;
        int height;

        // 设置宽度
        if (widthMode == MeasureSpec.EXACTLY) {
            // 直接设置值的情况, 如：android:layout_width="87dp"
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = (int) (density * 250);
        }

        // 设置高度
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = (int) (density * 132);
        }
        setMeasuredDimension(width, height);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw
        int height = getHeight();
        int width = getWidth();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLUE);

        paint.setStrokeWidth(2 * density);


        //先存入对象bitmap，再调用函数绘制

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at half resolution in each dimension, quartering the pixel count.
        options.inSampleSize = 2;

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.car_dashboard,options);

        // The bitmap is first drawn at its own size at the origin, then stretched over the whole
        // view by the next call, which paints on top of it.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.drawBitmap(bitmap,null,new Rect(0,0,width,height),paint);

        int tickCount;
        int tickDegrees;

        // Radius is the largest that fits two dials whose centers lie radius*sqrt(3) apart: width
        // / 3.732 when the width is the limit, else half the height, whichever is smaller.
        if (width / 3.732 < height / 2.0) {
            radius = (float) (width * 1 / 3.732);
        } else {
            radius = (height / 2);
        }

        //右侧表盘中心
        float pointXStart = (float) (width / 2 + (radius * 1.732) / 2);
        float pointYStart = height / 2;


        //左侧表盘中心
        float pointXStart2 = (float) (width / 2 - (radius * 1.732) / 2);

        //左侧表盘外圈弧线
        canvas.drawArc(density * 2 - 1, 1 * density, 2 * radius - 1, height - 1 * density,
                29, 302, false, paint);

        // Pass 0 is the left dial, with 17 ticks 12 degrees apart; pass 1 is the right dial, with
        // 15 ticks 18 degrees apart.
        for (int j = 0; j < 2; j++) {

            if (j == 0) {
                tickCount = 17;
            } else {
                tickCount = 15;
            }

            if (j == 0) {
                tickDegrees = 12;
            } else {
                tickDegrees = 18;
            }

            for (int i = 0; i < tickCount; i++) {
                float pointXStart3;
                float pointYStart3;
                float pointXEnd3;
                float pointYEnd3;

                if (j == 0) {
                    pointXStart3 = pointXStart2;
                } else {
                    pointXStart3 = pointXStart;
                }
                // 终点
                if (j == 0) {
                    pointXEnd3 = pointXStart2;
                } else {
                    pointXEnd3 = pointXStart;
                }

                // Tick angle is 30 + (i + 1) * step degrees, measured from straight down and
                // clockwise: 42 to 234 on the left dial, 48 to 300 on the right. Both dials share
                // the centre y, pointYStart.
                pointXStart3 = pointXStart3 - (float) (radius * Math.sin(Math.PI / 6 + (i + 1) * tickDegrees * Math.PI / 180));
                pointYStart3 = (float) (pointYStart + radius * Math.cos(Math.PI / 6 + (i + 1) * tickDegrees * Math.PI / 180));

                float tempRadius;
                // Even ticks reach in to 0.75 of the radius and odd ones to 0.8, so every other
                // tick is longer.
                if (i % 2 == 0) {
                    tempRadius = (float) 0.75;
                } else {
                    tempRadius = (float) 0.8;
                }

                pointYEnd3 = (float) (pointYStart + tempRadius * radius * Math.cos(Math.PI / 6 + (i + 1) * tickDegrees * Math.PI / 180));
                pointXEnd3 = pointXEnd3 - (float) (tempRadius * radius * Math.sin(Math.PI / 6 + (i + 1) * tickDegrees * Math.PI / 180));
                canvas.drawLine(pointXStart3, pointYStart3, pointXEnd3, pointYEnd3, paint);
            }
        }
        canvas.drawCircle(pointXStart,
        pointYStart, radius - 1 * density, paint);

        // Set just before the two filled centre dots, the only shapes drawn after it.
        paint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 1));

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GREEN);
        canvas.drawCircle(pointXStart2,
                pointYStart, 10 * density, paint);

        canvas.drawCircle(pointXStart,
                pointYStart, 10 * density, paint);


        canvas.translate(10,10);//坐标系移动


    }


}
