/*
 * Lets the user drag the layout upward and fires a callback once the release is fast or far
 * enough. onTouchEvent follows the gesture from down to up, moving the view through translationY
 * on upward moves and resetting it on downward moves, cancels and short slow releases.
 * setLockOverListener has to be called before the first release, which invokes the listener
 * unchecked.
 */
package com.taltedex.alarmcolck.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltedex.alarmcolck.adapter.EventCallback;

public class UpGlideFrameLayout extends FrameLayout {

    private float touchSlop;
    private float downY;
    private float lastY;
    private float slideLimit;
    private long downTime;
    private EventCallback lockOverListener;

    public UpGlideFrameLayout(@NonNull Context context) {
        this(context, null);

    }

    public UpGlideFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public UpGlideFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Thresholds in pixels: on density 3, touchSlop is 30 px and slideLimit 180 px.
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = 10 * density;
        slideLimit = 60 * density;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Always returns true so the view keeps getting the MOVE and UP of a gesture whose DOWN it
        // took. Raw screen Y is used because getY would shift with the view's own translation.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                lastY = downY;
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                float rawY = event.getRawY();
                float deltaY = rawY - downY; // 计算滑动的距离
                if (deltaY < 0) { // 只处理上滑的情况
                    // Moves only after the finger travels more than touchSlop since the last
                    // applied step: with slop 30 and down at 1000, y 980 changes nothing, y 960
                    // translates to -40 and sets lastY to 960.
                    if (Math.abs(rawY - lastY) > touchSlop) {
                        lastY = rawY;
                        setTranslationY(deltaY); // 将布局向上平移相同的距离
                    }
                } else {// 不能下滑
                    setTranslationY(0);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Upward now gives a positive deltaY; velocity is px per ms, so 300 px in 200 ms
                // (1.5) fires, while 150 px in 500 ms (0.3) under slideLimit 180 snaps back.
                // Firing leaves the translation in place.
                deltaY = downY - event.getRawY();
                float velocity = deltaY / (System.currentTimeMillis() - downTime);
                if (velocity > 1) {
                    lockOverListener.onEvent();
                } else {
                    if (deltaY > slideLimit) {
                        lockOverListener.onEvent();
                    } else {
                        setTranslationY(0);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setTranslationY(0);
                break;
        }
        return true;
    }


    public void setLockOverListener(EventCallback lockOverListener) {
        this.lockOverListener = lockOverListener;
    }
}
