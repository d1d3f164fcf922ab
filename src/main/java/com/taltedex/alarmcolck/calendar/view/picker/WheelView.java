/*
 * Draws a wheel of adapter strings and keeps all of its scroll state in currentItem plus a pixel
 * offset smaller than an item. Touches go through a GestureDetector: drags call doScroll directly,
 * while flings start a Scroller that computeScroll drains frame by frame into doScroll. doScroll
 * turns each full item height of offset into a change of currentItem through setCurrentItem, which
 * notifies the changing listeners, and keeps the remainder for drawing. When the gesture or fling
 * ends, justify snaps the remainder away and reports the end to the scrolling listeners.
 */
package com.taltedex.alarmcolck.calendar.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of the adapter's items; the middle row is the current item. Dragging or flinging
 * moves it (unless scrolling is switched off); changing listeners hear every change of item.
 */
public class WheelView extends View {

    private static final int VALUE_COLOR = 0xFF333333;
    private static final int LOCKED_VALUE_COLOR = 0xFF999999;
    private static final int ITEM_COLOR = 0xFFAAAAAA;

    private WheelAdapter adapter;
    /**
     * Index into the adapter; setAdapter and setCurrentItem keep it in range whenever the adapter
     * has items.
     */
    private int currentItem;
    private boolean cyclic;
    private boolean scrollEnabled = true;
    private int visibleItems = 5;
    private int itemHeight;
    private String label;
    private int valueColor = VALUE_COLOR;

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // offset of the drawn items in pixels, between -itemHeight and itemHeight while scrolling
    private float scrollOffset;
    /**
     * True from the first drag step until justify, so onScrollingStarted and onScrollingFinished
     * fire once per gesture.
     */
    private boolean scrolling;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Scroller position already applied, so computeScroll passes only the change since the last
     * frame to doScroll.
     */
    private int lastScrollerY;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemHeight = dp(40);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setColor(ITEM_COLOR);
        itemPaint.setTextSize(sp(16));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(sp(20));
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch during a fling stops it, so the finger takes over the wheel where it is.
                if (scrolling) {
                    scroller.forceFinished(true);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous finger position minus the current one, so its negation
                // is positive when the finger moves down; that shifts the rows down and brings
                // earlier items towards the middle.
                startScrolling();
                doScroll(-distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Every fling starts from 0, hence the reset. The bounds are effectively open
                // because doScroll itself clamps a non-cyclic wheel and stops the scroller at its
                // ends.
                lastScrollerY = 0;
                int maxY = Integer.MAX_VALUE;
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -maxY, maxY);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Clamps the index to the last item of a shorter adapter; an empty adapter leaves it at 0.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Makes index the current item and tells the changing listeners; out-of-range indexes wrap when cyclic, else are ignored. */
    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // floorMod keeps the result non-negative: with 12 items, -1 becomes 11 and 13 becomes
            // 1.
            index = Math.floorMod(index, count);
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Zeroes the offset, so a caller in the middle of a scroll must save and restore its
            // remainder, as doScroll does.
            scrollOffset = 0;
            // Iterates over a copy, so a listener may add or remove listeners from inside its
            // callback.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Uses the same list as the changing listeners, so both names register for every change of the
     * current item.
     */
    public void addChangedListener(OnWheelChangedListener listener) {
        addChangingListener(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /** false stops touch scrolling. */
    public void setIsScroll(boolean scroll) {
        this.scrollEnabled = scroll;
    }

    /** 0 draws the current item in the normal colour, 1 in the grey of a locked wheel. */
    public void setValueTextColor(int mode) {
        valueColor = mode == 1 ? LOCKED_VALUE_COLOR : VALUE_COLOR;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setItemHeight(int heightDp) {
        itemHeight = dp(heightDp);
        requestLayout();
        invalidate();
    }

    public void setTextSize(int sizeSp) {
        itemPaint.setTextSize(sp(sizeSp));
        invalidate();
    }

    public void setValueTextSize(int sizeSp) {
        valuePaint.setTextSize(sp(sizeSp));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 5 visible rows of 40 dp give 200 dp plus padding, which resolveSize then
        // fits to the parent's limit.
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private String itemText(int index) {
        int count = adapter.getItemsCount();
        // A cyclic wheel wraps any index; otherwise an index past either end returns null, and
        // onDraw leaves that row blank.
        if (cyclic && count > 0) {
            index = Math.floorMod(index, count);
        } else if (index < 0 || index >= count) {
            return null;
        }
        return adapter.getItem(index);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // One row more than half on each side: with 5 visible rows, i runs from -3 to 3, so a row
        // sliding in during a scroll is already drawn.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = itemText(currentItem + i);
            if (text == null) {
                continue;
            }
            // Row i sits i item heights from the centre, shifted by the scroll remainder.
            float y = centerY + i * itemHeight + scrollOffset;
            Paint paint = i == 0 ? valuePaint : itemPaint;
            if (i == 0) {
                paint.setColor(valueColor);
                if (label != null && label.length() > 0) {
                    text = text + label;
                }
            }
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs vertically on y, instead
            // of putting the baseline there.
            canvas.drawText(text, centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
        // Borrows itemPaint for the two selection lines and restores its colour afterwards, so the
        // next frame's item text keeps ITEM_COLOR.
        Paint line = itemPaint;
        int color = line.getColor();
        line.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, line);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, line);
        line.setColor(color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true even when scrolling is off, so the touch is still consumed and is not
        // passed on.
        if (!scrollEnabled || !isEnabled() || adapter == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Stops scrolling parents from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // On a release or cancel that the detector did not consume, with no fling running, the
        // wheel snaps now; a fling snaps instead in computeScroll when it ends.
        if (!gestureDetector.onTouchEvent(event) && (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // The scroller runs opposite to the fling velocity (see onFling), so negating its
            // movement gives offsets with the velocity's sign.
            doScroll(-(y - lastScrollerY));
            lastScrollerY = y;
            if (scroller.isFinished()) {
                justify();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /**
     * Whole item heights of offset become item changes. With itemHeight 100, currentItem 5 and
     * offset 250, steps is 2, target is 3 and 50 px remain. The int cast truncates towards zero,
     * so an offset of -250 gives steps -2 and target 7.
     */
    private void doScroll(float delta) {
        scrollOffset += delta;
        int steps = (int) (scrollOffset / itemHeight);
        int target = currentItem - steps;
        int count = adapter.getItemsCount();
        if (!cyclic) {
            // A non-cyclic wheel past its first item pins target at 0, caps the offset at half an
            // item beyond it and stops any fling. For example, currentItem 1 and offset 350 give
            // steps 1, offset 150 and remainder 50.
            if (target < 0) {
                steps = currentItem;
                target = 0;
                scrollOffset = Math.min(scrollOffset, steps * itemHeight + itemHeight / 2f);
                scroller.forceFinished(true);
            } else if (target >= count) {
                // Mirror case at the last item: with 10 items, currentItem 8 and offset -350,
                // steps becomes -1, target 9, offset -150 and remainder -50.
                steps = currentItem - count + 1;
                target = count - 1;
                scrollOffset = Math.max(scrollOffset, steps * itemHeight - itemHeight / 2f);
                scroller.forceFinished(true);
            }
        }
        // The remainder is taken before setCurrentItem, which zeroes scrollOffset, and written
        // back after it.
        float rest = scrollOffset - steps * itemHeight;
        if (target != currentItem) {
            setCurrentItem(target);
        }
        scrollOffset = rest;
        invalidate();
    }

    /** Snaps to the nearest item once the finger or the fling stops. */
    private void justify() {
        // More than half an item left over moves one step. A negative offset means the rows moved
        // up, so the next item; a positive one gives the previous item, unless a non-cyclic wheel
        // is already at that end.
        if (Math.abs(scrollOffset) > itemHeight / 2f) {
            int target = currentItem + (scrollOffset < 0 ? 1 : -1);
            if (cyclic || (target >= 0 && target < adapter.getItemsCount())) {
                setCurrentItem(target);
            }
        }
        scrollOffset = 0;
        invalidate();
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }
}
