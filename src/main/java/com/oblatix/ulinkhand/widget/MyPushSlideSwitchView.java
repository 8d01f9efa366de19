/*
 * Renders an on/off switch from three bitmaps, a track for each state and a ball, and toggles it
 * on a tap or a drag of the ball. Touch handling records the drag as an offset in
 * ballMoveDistance. onDraw places the ball from that offset and, after the finger lifts, steps the
 * ball back toward rest a few pixels per frame. On the first frame after an up it decides the
 * final state and tells the checked listener. The slide listener hears true when a press lands on
 * the switch and false on every up or cancel.
 */
package com.oblatix.ulinkhand.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oblatix.ulinkhand.LogTool;
import com.oblatix.ulinkhand.R;

public class MyPushSlideSwitchView extends View {

    private static final String TAG = "MyPushSlideSwitchView";

    private boolean isChecked;
    private Bitmap ballBitmap;
    private Bitmap unselectedBitmap;
    private Bitmap selectedBitmap;
    private Paint paint;

    // down event
    private float downX;
    private float downY;
    private boolean isDown;
    private float density;

    private Rect mDest;
    /**
     * The ball's full travel: track width minus ball width, taken from the unselected track
     * bitmap.
     */
    private int mostMoveDistance;
    /**
     * Set when a pressed gesture ends. While it is set, onDraw keeps stepping the ball toward rest
     * and new presses are ignored.
     */
    private boolean isUp;
    private boolean isClick;
    private boolean moving;

    private int alpha = 255; // Transparency alpha
    /**
     * Drag offset from the ball's rest position: 0 to mostMoveDistance when unchecked,
     * -mostMoveDistance to 0 when checked.
     */
    private float ballMoveDistance;
    /**
     * Holds ACTION_UP from onTouchEvent until the next onDraw consumes it and resets it to -1.
     */
    private int action;

    private MyPushSlideSwitchView.OnCheckedListener onCheckedListener = null;

    /**
     * Changes the state without notifying either listener, and redraws even when the state is
     * unchanged.
     */
    public void setChecked(boolean isChecked) {
        if (this.isChecked != isChecked) {
            this.isChecked = isChecked;
        }
        invalidate();
    }
    private MyPushSlideSwitchView.OnSlideChangeListener onSlideChangeListener = null;

    private Handler handler;

    public MyPushSlideSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MyPushSlideSwitchView(Context context) {
        this(context, null);
    }

    public MyPushSlideSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);

        unselectedBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.push_button_unselected_bg);
        selectedBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.push_button_selected_bg);
        ballBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.push_button_ball_selected);
        mostMoveDistance = unselectedBitmap.getWidth() - ballBitmap.getWidth();

        mDest = new Rect(0, 0, unselectedBitmap.getWidth(), unselectedBitmap.getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is the selected track bitmap's, whatever the parent's measure specs.
        int width = selectedBitmap.getWidth();
        int height = selectedBitmap.getHeight();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isChecked) {
            canvas.drawBitmap(unselectedBitmap, 0, 0, paint);
            // This clamp writes back to the field, so a negative offset left from the checked side
            // becomes 0 once the switch draws unchecked.
            if (ballMoveDistance < 0) {
                ballMoveDistance = 0;
            } else if (ballMoveDistance > mostMoveDistance) {
                ballMoveDistance = mostMoveDistance;
            }
            canvas.drawBitmap(ballBitmap, ballMoveDistance, 0, paint);

            // After an unchecked release the ball slides left 8px per frame, or 10 after a tap,
            // redrawing until the offset reaches 0.
            if (!moving && ballMoveDistance > 0 && isUp) {
                ballMoveDistance -= isClick ? 10 : 8;
                if (ballMoveDistance <= 0) {
                    ballMoveDistance = 0;
                    isUp = false;
                    isClick = false;
                }
                invalidate();
            } else {
                isUp = false;
                isClick = false;
            }

        } else {
            canvas.drawBitmap(selectedBitmap, 0, 0, paint);
            // When checked, the ball rests at the right end, so the non-positive offset is added
            // to mostMoveDistance.
            float distance = mostMoveDistance + ballMoveDistance;
            if (distance < 0) {
                distance = 0;
            } else if (distance > mostMoveDistance) {
                distance = mostMoveDistance;
            }
            canvas.drawBitmap(ballBitmap, distance, 0, paint);

            // This mirrors the unchecked case: the negative offset grows toward 0 in steps until
            // the ball is back at the right end.
            if (!moving && isUp && distance < mostMoveDistance) {
                ballMoveDistance += isClick ? 10 : 8;
                if (ballMoveDistance > 0) {
                    ballMoveDistance = 0;
                    isUp = false;
                    isClick = false;
                }
                invalidate();
            } else {
                isUp = false;
                isClick = false;
            }

        }
        LogTool.e(TAG, " * * * * * * * * * * * * onDraw: " + (action == MotionEvent.ACTION_UP) + "\nballMoveDistance = " + ballMoveDistance + "; mostMoveDistance = " + mostMoveDistance);
        // The state is decided after one animation step has already run. With mostMoveDistance 60
        // and an unchecked drag to 36, the step leaves 28, which is not above 30, so the switch
        // stays unchecked and the ball slides back; a drag to 40 leaves 32 and checks it. A tap
        // has already flipped isChecked in onTouchEvent, so it skips this test. The checked
        // listener is called even when the state did not change.
        if (action == MotionEvent.ACTION_UP) {
            // finished by user's touch and slide
            action = -1;
            if (!isClick) {
                if (ballMoveDistance > mostMoveDistance / 2) {
                    isChecked = true;
                } else if (ballMoveDistance < -mostMoveDistance / 2) {
                    isChecked = false;
                }
            }
            OnCheckedListener onCheckedListener = this.onCheckedListener;
            if (onCheckedListener != null) {
                onCheckedListener.onSwitchChange(this, isChecked);
            }
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = selectedBitmap.getWidth();
        int height = selectedBitmap.getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogTool.e(TAG, "- - - - - - ↓ ↓ ↓ down: " + "; isUp = " + isUp + "; moving = " + moving);
                downX = event.getX();
                downY = event.getY();

                // A press counts only when it lands strictly inside the bitmap and the previous
                // release has settled, with isUp and isClick both clear.
                if (downX > 0 && downX < width && !isUp && !isClick) {
                    if (downY > 0 && downY < height) {
                        isDown = true;
                        MyPushSlideSwitchView.OnSlideChangeListener onSlideChangeListener1 = this.onSlideChangeListener;
                        if (onSlideChangeListener1 != null) {
                            onSlideChangeListener1.onSlideChange(this, true);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDown) {
                    float moveX = event.getX();
                    // The offset is measured from the press point, not from the last move, so each
                    // move replaces it. Moves under 3dp leave moving false, so the gesture can
                    // still end as a tap.
                    ballMoveDistance = moveX - downX;
                    if (Math.abs(ballMoveDistance) < 3 * density) {
                        break;
                    } else {
                        moving = true;
                    }
                    // A drag only counts when it starts on the ball's half: the left half when
                    // unchecked, the right half when checked. Any other leaves the ball in place.
                    if (isChecked && downX < width / 2 || !isChecked && downX > width / 2) {
                        ballMoveDistance = 0;
                        break;
                    }
                    // A drag toward the side the ball already sits on is discarded.
                    if (ballMoveDistance < 0 && !isChecked || ballMoveDistance > 0 && isChecked) {
                        //No event
                        ballMoveDistance = 0;
                    }
                    LogTool.e(TAG, "← → ← → ← → ballMoveDistance = " + ballMoveDistance + "; moveX = " + moveX);
                    // Clamp so the ball stays on the track, at most mostMoveDistance either way.
                    if (ballMoveDistance > mostMoveDistance) {
                        ballMoveDistance = mostMoveDistance;
                    } else if (ballMoveDistance < -mostMoveDistance) {
                        ballMoveDistance = -mostMoveDistance;
                    }

                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                action = MotionEvent.ACTION_UP;
                MyPushSlideSwitchView.OnSlideChangeListener onSlideChangeListener = this.onSlideChangeListener;
                if (onSlideChangeListener != null) {
                    onSlideChangeListener.onSlideChange(this, false);
                }
                if (isDown) {
                    // A release with no move past 3dp is a tap. It flips the state here and makes
                    // onDraw skip its half-way test.
                    if (!moving) {
                        isChecked = !isChecked;
                        isClick = true;
                    }
                    moving = false;
                    isDown = false;
                    isUp = true;
                    LogTool.e(TAG, " - - - - - - - - - -  ↑ ↑ ↑ up : ");
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A parent took the gesture: the ball settles back and nothing is toggled.
                if (this.onSlideChangeListener != null) {
                    this.onSlideChangeListener.onSlideChange(this, false);
                }
                if (isDown) {
                    moving = false;
                    isDown = false;
                    isUp = true;
                    invalidate();
                }
                break;
        }

        // Returning true for every event keeps the moves and the up of a gesture coming to this
        // view after its down.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public void setOnChangeListener(MyPushSlideSwitchView.OnCheckedListener onCheckedListener) {
        this.onCheckedListener = onCheckedListener;
    }

    public void setOnSlideChangeListener(MyPushSlideSwitchView.OnSlideChangeListener onSlideChangeListener) {
        this.onSlideChangeListener = onSlideChangeListener;
    }

    public interface OnCheckedListener {
        void onSwitchChange(MyPushSlideSwitchView switchView, boolean isChecked);
    }

    public interface OnSlideChangeListener {
        void onSlideChange(MyPushSlideSwitchView switchView, boolean isSlide);
    }

}
