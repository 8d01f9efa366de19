/*
 * A car dashboard ImageView that shows the dial_plate drawable and draws four red needles (speed,
 * engine speed, water temperature and fuel) plus a digital speed readout. Each setter clamps its
 * input, converts it to a needle angle in degrees stored in a Raw field, and invalidates. onDraw
 * turns each angle into a short line near that dial's centre. All coordinates are fractions of the
 * view width, so the drawing scales with the image. The initial Raw values match each setter's
 * result for its minimum input.
 */
package com.oblatix.ulinkhand.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.oblatix.ulinkhand.R;

public class DialPlateView extends ImageView {

    private Context context;
    private float density;
    /**
     * Set in onMeasure, which Android runs before onDraw; onDraw uses it for the needle stroke
     * width.
     */
    private float radius;
    //车速
    private int mSpeed;

    private int speedRaw = 47;
    private int rotateRaw = 45;
    private int oilMassRaw = 373;
    private int waterTmpRaw = 168;

    public DialPlateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }
    public DialPlateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        setImageDrawable(getResources().getDrawable(R.mipmap.dial_plate));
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
            // AT_MOST and UNSPECIFIED both fall back to 250 by 132 dp, ignoring any maximum the
            // parent gives.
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


    /**
     * Sets the speed.
     *
     * @param speed
     *            the new speed value
     */
    public void setSpeed(int speed) {
        if (speed > 220) {
            speed = 220;
        } else if (speed < 0){
            speed = 0;
        }
        this.mSpeed = speed;
        // Maps 0 to 220 onto 47 to 317 degrees, a 270-degree sweep; 110 gives 110 * 270 / 220 + 47
        // = 182 after integer truncation.
        speedRaw = speed * 270 / 220 + 47;
        invalidate();
    }

    public void setOilMass(int oilMass) {
        if (oilMass <= 0) {
            oilMass = 0;
        } else if (oilMass > 100){
            oilMass = 100;
        }
        // Fuel runs backwards: 0 gives 373 and 100 gives 283; 50 gives 373 - 45 = 328.
        oilMassRaw = 373-(90 * oilMass / 100);
        invalidate();
    }

    public void setRotate(int rotate) {
        if (rotate <= 0) {
            rotate = 0;
        } else if (rotate > 8000){
            rotate = 8000;
        }
        // Maps 0 to 8000 onto 45 to 205 degrees; 4000 gives 45 + 80 = 125.
        rotateRaw = 45+(rotate * 160/8000);
        invalidate();
    }

    public void setWaterTem(int waterTem) {
        if (waterTem <= 70) {
            waterTem = 70;
        } else if (waterTem > 110){
            waterTem = 110;
        }
        // Maps 70 to 110 onto 168 to 260 degrees; 90 gives 168 + 20 * 92 / 40 = 214.
        waterTmpRaw = 168 + (waterTem - 70) * 92 / 40;
        invalidate();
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
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2 * density);


        //速度指针
        //起点
        float needleXStart = (float) (498.0 * width / 1000 - 150.0 * width / 1000
                * Math.sin(speedRaw * Math.PI / 180));
        float needleYStart = (float) (233.0 * width / 1000 + 150.0 * width / 1000
                * Math.cos(speedRaw * Math.PI / 180));
        //终点
        float needleXEnd = (float) (498.0 * width / 1000 - 3.2 * width / 100
                * Math.sin(speedRaw * Math.PI / 180));
        float needleYEnd = (float) (233.0 * width / 1000 + 3.2 * width / 100
                * Math.cos(speedRaw * Math.PI / 180));
        canvas.drawLine(needleXStart, needleYStart, needleXEnd, needleYEnd,
                paint);

        //旋转转速指针
        //起点
        float rotatePointXStart = (float) (223.5 * width / 1000 - 125.0 * width / 1000
                * Math.sin(rotateRaw * Math.PI / 180));
        float rotatePointYStart = (float) (221.0 * width / 1000 + 125.0 * width / 1000
                * Math.cos(rotateRaw * Math.PI / 180));
        //终点
        float needleRotatePointXEnd = (float) (223.5 * width / 1000 - 3.0 * width / 100
                * Math.sin(rotateRaw * Math.PI / 180));
        float rotatePointYEnd = (float) (221.0 * width / 1000 + 3.0 * width / 100
                * Math.cos(rotateRaw * Math.PI / 180));
        canvas.drawLine(rotatePointXStart, rotatePointYStart,
                needleRotatePointXEnd, rotatePointYEnd,
                paint);

        //水温表指针
        //起点
        float waterPointXStart = (float) (785.0 * width / 1000 - 125.0 * width / 1000
                * Math.sin(waterTmpRaw * Math.PI / 180));
        float waterPointYStart = (float) (175.0 * width / 1000 + 125.0 * width / 1000
                * Math.cos(waterTmpRaw * Math.PI / 180));
        //终点

        float waterPointXEnd = (float) (785.0 * width / 1000 - 2.55 * width / 100
                * Math.sin(waterTmpRaw * Math.PI / 180));
        float waterPointYEnd = (float) (175.0 * width / 1000 + 2.55 * width / 100
                * Math.cos(waterTmpRaw * Math.PI / 180));
        canvas.drawLine(waterPointXStart, waterPointYStart,
                waterPointXEnd, waterPointYEnd,
                paint);

        //油量表指针
        //起点
        float oilPointXStart = (float) (785.0 * width / 1000 - 125.0 * width / 1000
                * Math.sin(oilMassRaw * Math.PI / 180));
        float oilPointYStart = (float) (259.0 * width / 1000 + 125.0 * width / 1000
                * Math.cos(oilMassRaw * Math.PI / 180));
        //终点

        float oilPointXEnd = (float) (785.0 * width / 1000 - 2.5 * width / 100
                * Math.sin(oilMassRaw * Math.PI / 180));
        float oilPointYEnd = (float) (259.0 * width / 1000 + 2.5 * width / 100
                * Math.cos(oilMassRaw * Math.PI / 180));
        canvas.drawLine(oilPointXStart, oilPointYStart,
                oilPointXEnd, oilPointYEnd,
                paint);

        //画速度数字背景
        paint.setColor(Color.GRAY);
        // A grey box behind the speed digits, in the same width-based coordinates as the needles.
        canvas.drawRect(
                new Rect(438 * width / 1000,
                         360 * width / 1000,
                         558 * width / 1000,
                         (int) (412.5 * width / 1000)),
                paint);

        //画速度数字
        paint.setColor(Color.WHITE);
        // Text size is 48/1500 of the width, so it scales with the dial.
        paint.setTextSize(48 * width / 1500);
        String text = "" + mSpeed;

        // Subtracting the measured text width right-aligns the number, so its last digit ends at
        // 0.553w whatever the number of digits.
        float x = (float) (553 * width / 1000.0) - paint.measureText(text);
        canvas.drawText(text, x, (float) (394 * width / 1000.0),
                paint);

        Path path = new Path();
    }
}
