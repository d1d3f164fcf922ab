/*
 * A ViewPager whose height follows the selected page. addPage records each page view by index, and
 * selectPage chooses which one to measure. onMeasure measures that page at its natural height and
 * forces the pager to exactly that height. Swiping can be turned off with setScrollble.
 */
package com.taltedex.alarmcolck.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class SignViewPager extends ViewPager {

    private int contentHeight = 0;

    private int measurePosition;

    /**
     * The size tests in selectPage and onMeasure treat the keys as 0 to n-1, so pages are expected
     * to be added under contiguous indexes starting at 0.
     */
    private HashMap<Integer, View> pages = new LinkedHashMap<Integer, View>();

    private boolean scrollable = true;

    public SignViewPager(Context context) {
        super(context);
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void selectPage(int position) {
        measurePosition = position;
        if (pages.size() > position) {

            // Casts to RelativeLayout params, so the pager must sit in a RelativeLayout.
            // contentHeight here is the height from the last measure pass.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, contentHeight);
            } else {
                params.height = contentHeight;
            }
            this.setLayoutParams(params);
        }
    }

    public void addPage(View child, int page) {
        pages.put(page, child);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (pages.size() > measurePosition) {
            View child = pages.get(measurePosition);
            // An unspecified height lets the page report its full content height; with no page
            // added yet, the pager stays at height 0.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            contentHeight = child.getMeasuredHeight();
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches are consumed so the pager does not swipe, while returning false from
        // onInterceptTouchEvent leaves child views their own touches.
        if (!scrollable) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setScrollble(boolean scrollble) {
        this.scrollable = scrollble;
    }

    public SignViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
