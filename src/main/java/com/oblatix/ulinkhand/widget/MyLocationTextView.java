/*
 * Draws a round my-location button: a white disc with a thin gray rim, and inside it a gray ring
 * with four short outward ticks around a filled gray dot. All shapes are centred in the view,
 * sized from its shorter side and inset by amounts scaled by the screen density read in the
 * constructor.
 */
package com.oblatix.ulinkhand.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyLocationTextView extends View {

    private Paint paint;
    private float density;
    private MyLocationTextView.OnClickListener onClickListener;

    public MyLocationTextView(Context context) {
        this(context, null);
    }

    public MyLocationTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLocationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only an EXACTLY spec is honoured. Any other mode, AT_MOST included, gives 40dp, so at
        // density 2 an unconstrained side measures 80px.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : (int) (40 * density);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : (int) (40 * density);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // Both radii are the shorter side less a density-scaled inset, halved: for an 80x80px view
        // at density 2, bigRadius is (80 - 40) / 2 = 20 and smallRadius is (80 - 48) / 2 = 16.
        float bigRadius = ((width > height ? height : getWidth()) - 20 * density) / 2;
        float smallRadius = ((width > height ? height : width) - 24 * density) / 2;
        int smallerSide = width > height ? height : getWidth();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);

        // background circle
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(width / 2, height / 2, smallerSide / 2, paint);

        // foreground circle
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(Color.rgb(0x99, 0x99, 0x99));
        // The radius is reduced by one stroke width so the 1dp stroke, which is centred on the
        // radius, lies wholly inside the view.
        canvas.drawCircle(width / 2, height / 2, smallerSide / 2 - density, paint);

        // location
        paint.setStrokeWidth((float) (density * 1.5));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(width / 2, height / 2, bigRadius, paint);

        // Each tick runs 3dp outward from the ring along an axis; at density 2 with bigRadius 20,
        // the left tick spans from 26px to 20px left of centre.
        canvas.drawLine(width / 2 - bigRadius - 3 * density, height / 2, width / 2 - bigRadius, height / 2, paint);
        canvas.drawLine(width / 2 + bigRadius + 3 * density, height / 2, width / 2 + bigRadius, height / 2, paint);

        canvas.drawLine(width / 2, height / 2 - bigRadius - 3 * density, width / 2, height / 2 - bigRadius, paint);
        canvas.drawLine(width / 2, height / 2 + bigRadius + 3 * density, width / 2, height / 2 + bigRadius, paint);

        // The dot reuses the gray set for the rim, since the colour is not changed after that.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(width / 2, height / 2, smallRadius, paint);

    }

    private void setOnClickListener(MyLocationTextView.OnClickListener onClickListener) {
        this.onClickListener.onClick(this);
        this.onClickListener = onClickListener;
    }

    interface OnClickListener {
        void onClick(MyLocationTextView myLocationTextView);
    }

}
