/*
 * Watches vertical drags on its first non-spinner child through onInterceptTouchEvent. Once a drag
 * goes past that child's scroll range in an allowed direction, it takes the rest of the gesture in
 * onTouchEvent. On release, a pull of at least threshold switches to refreshing, places the
 * spinner at the pulled edge and calls the listener. While refreshing, no new pull is intercepted
 * until setRefreshing(false) is called.
 */
package com.taltedex.alarmcolck.calendar.view.swipe2refresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh around one scrolling child, at its top, its bottom or both: a pull of 64 dp past
 * the child's end calls the listener with the direction; a progress spinner shows while refreshing.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(RefreshDirection direction);
    }

    private RefreshDirection direction = RefreshDirection.TOP;
    private OnRefreshListener listener;
    private boolean refreshing;
    private final ProgressBar progress;
    private final int touchSlop;
    private final float threshold;
    private float downY;
    /**
     * Direction of the pull in progress, or null while the child keeps the touches; set in
     * onInterceptTouchEvent and cleared on release.
     */
    private RefreshDirection pulling;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 64 dp in pixels, for example 128 px at density 2.
        threshold = 64 * getResources().getDisplayMetrics().density;
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the inflated children, so getTarget finds the content first and the spinner
        // is drawn above it.
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setDirection(RefreshDirection direction) {
        this.direction = direction;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setColorSchemeColors(int... colors) {
        if (colors.length > 0) {
            // Only the first colour tints the spinner; an empty call changes nothing.
            progress.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            // Adds the spinner if it has no parent yet, for example when the layout was built in
            // code and onFinishInflate never ran.
            if (progress.getParent() == null) {
                addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progress.getLayoutParams();
            if (params != null) {
                // Reads pulling, which onTouchEvent still holds when it calls here, so a bottom
                // pull shows the spinner at the bottom; any other call puts it at the top.
                params.gravity = Gravity.CENTER_HORIZONTAL | (pulling == RefreshDirection.BOTTOM ? Gravity.BOTTOM : Gravity.TOP);
                progress.setLayoutParams(params);
            }
            progress.bringToFront();
        }
        progress.setVisibility(refreshing ? VISIBLE : GONE);
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            // The first child that is not the spinner is the content being pulled.
            if (getChildAt(i) != progress) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean allows(RefreshDirection d) {
        return direction == RefreshDirection.BOTH || direction == d;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        if (target == null || refreshing || !isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // dy is positive when the finger moved down. A top pull needs the child to be
                // unable to scroll further up, and a bottom pull needs it to be unable to scroll
                // further down.
                if (dy > touchSlop && allows(RefreshDirection.TOP) && !target.canScrollVertically(-1)) {
                    pulling = RefreshDirection.TOP;
                } else if (-dy > touchSlop && allows(RefreshDirection.BOTTOM) && !target.canScrollVertically(1)) {
                    pulling = RefreshDirection.BOTTOM;
                }
                // Returning true takes the following events away from the child.
                return pulling != null;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling == null) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            float dy = ev.getY() - downY;
            // Only an UP counts; a cancelled pull is dropped. The length is signed by direction:
            // with a threshold of 128 px, a top pull with dy 150 refreshes, while a bottom pull
            // needs dy of -128 or less.
            if (action == MotionEvent.ACTION_UP && (pulling == RefreshDirection.TOP ? dy : -dy) >= threshold && listener != null) {
                setRefreshing(true);
                listener.onRefresh(pulling);
            }
            pulling = null;
        }
        return true;
    }
}
