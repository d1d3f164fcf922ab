/*
 * ViewPager that turns the page when a released drag covers more than a set fraction of its width,
 * whatever its speed. The down X is kept from both touch paths and judged on release; a zero
 * fraction or no adapter leaves plain ViewPager behaviour.
 */
package com.taltedex.alarmcolck.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The lock screens' pager. A drag released after more than the minimum page offset (a fraction
 * of the width) turns the page, however slow it was.
 */
public class LockViewPager extends ViewPager {

    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private float minPageOffset;
    private float downX;

    public LockViewPager(Context context) {
        super(context);
    }

    public LockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinPageOffset(float minPageOffset) {
        this.minPageOffset = minPageOffset;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Also taken here because once a child gets the down event, onTouchEvent never sees
        // ACTION_DOWN.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && minPageOffset > 0 && getAdapter() != null) {
            float dx = event.getX() - downX;
            int target = getCurrentItem() + (dx < 0 ? 1 : -1);
            // Example: width 1080 and fraction 0.25 give a threshold of 270 px; a dx of -300
            // targets the next page, which is kept only if it exists.
            if (Math.abs(dx) > getWidth() * minPageOffset && target >= 0 && target < getAdapter().getCount()) {
                // Passing the release to ViewPager first ends its drag before setCurrentItem picks
                // the page.
                super.onTouchEvent(event);
                setCurrentItem(target, true);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
