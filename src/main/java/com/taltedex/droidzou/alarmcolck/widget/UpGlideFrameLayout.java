/*
 * Lets the user push this layout upward to unlock. During a drag the layout follows the finger
 * upward, and on release a fast or long upward swipe calls LockOverListener.onLockOver; otherwise
 * the layout snaps back. Each gesture is measured from the position and time recorded on its own
 * down event.
 */
package com.taltedex.droidzou.alarmcolck.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.base.layout.BaseFrameLayout;
import com.taltedex.droidzou.alarmcolck.listener.LockOverListener;

public class UpGlideFrameLayout extends BaseFrameLayout {
    /**
     * These are raw screen Y values, so moving the view with setTranslationY does not change the
     * positions measured.
     */
    private float downY;
    private float lastY;

    // 滑动多少认为该方向的触摸操作有效
    private float slideThreshold;
    // 滑动多远释放为解锁命令
    private float flingDistance;
    /**
     * Called on release without a null check, so it has to be set before a gesture ends.
     */
    private LockOverListener lockOverListener;

    private long downTime;


    public UpGlideFrameLayout(Context context) {
        this(context, null);
    }

    public UpGlideFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpGlideFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // The thresholds are in dp converted to pixels: density 3 gives 30 and 180 pixels.
        slideThreshold = 10 * density;
        flingDistance = 60 * density;
    }

    public void setLockOverListener(LockOverListener lockOverListener) {
        this.lockOverListener = lockOverListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                lastY = downY;
                downTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:
                final float y = event.getRawY();
                if (y < downY) { // 要求向上滑动才能产生移动效果
                    // The translation changes only after the finger has moved more than
                    // slideThreshold since the last change, so the layout follows in steps.
                    if (Math.abs(y - lastY) > slideThreshold) {
                        lastY = y;
                        setTranslationY(y - downY);
                    }
                } else {
                    setTranslationY(0);
                }
                break;

            case MotionEvent.ACTION_UP:
                final float newY = event.getRawY();
                float space = downY - newY;
                // This is speed in pixels per millisecond: 300 pixels in 200 ms gives 1.5, above
                // 1, which unlocks even short of flingDistance.
                space = space / (System.currentTimeMillis() - downTime);
                if (space > 1) {
                    lockOverListener.onLockOver();
                } else {
                    if (downY - newY > flingDistance) {
                        lockOverListener.onLockOver();
                    } else {
                        setTranslationY(0);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setTranslationY(0);
                break;
        }
        // Every event is consumed, so the layout receives the whole gesture.
        return true;
    }
}
