/*
 * Hosts the month pager, a bottom bar and the event list in one vertical scroll view that settles
 * at one of two offsets: 0, showing the whole month, or getScrollRange(), which is the month
 * height minus the week view height. Touches feed a VelocityTracker, and on release settleScroll
 * picks an end from fling speed or drag distance. Separately, the first scroll change starts a
 * debounce runnable that calls snapScroll once no scroll change has come for scrollCheckDelay ms.
 * Each scroll change goes to the ScrollListener together with a flag for whether the offset has
 * passed the current month page's week threshold. A one-shot pending listener fires when the
 * offset reaches the range.
 */
package com.taltedex.alarmcolck.calendar.monthview;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;

import com.taltedex.alarmcolck.R;

import java.util.Calendar;

import common.ScreenUtils;

/**
 * 日历视图
 */
public class CalendarScrollView extends ScrollView {

    /**
     * Fixed view id set in the constructor.
     */
    public static final int SCROLL_VIEW_ID = 3888;
    /**
     * Multiplied by density in initView to give minDragDistance; for example, 25 at density 2
     * gives 50 px.
     */
    private static final int DRAG_THRESHOLD_DP = 25;
    /**
     * Multiplied by density to give minFlingVelocity in px per second, which matches the units of
     * computeCurrentVelocity(1000); for example, 400 at density 2 gives 800 px/s.
     */
    private static final int FLING_VELOCITY_BASE = 400;
    LinearLayout contentLayout;
    FrameLayout extraPaddingView;
    private int viewWidth;

    private int viewHeight;

    private int weekViewHeight;

    private int contentHeight;

    private int minDragDistance;

    private int minFlingVelocity;

    private int maxFlingVelocity;

    private VelocityTracker velocityTracker;

    private float lastTouchY;

    private float density;

    private MonthPagerView monthPager;

    private int infoHeight;

    // 日历事件容器，在列表中显示日历事件相关信息
    InfoContainer infoContainer;

    FragmentManager fragmentManager;

    /**
     * The onScrollChanged and onOverScrolled callbacks receive the same arguments as the view's
     * own overrides of those methods.
     */
    public interface ScrollListener {

        /**
         * 通知 ScrollView 的 Y 轴滚动位置的改变
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                            boolean clampedY);

        void onSwipeStateChanged(boolean started);

        /**
         * 当Y轴滚动位置越过周视图阀值时通知
         */
        void onWeekThresholdChanged(boolean above);
    }

    /**
     * Written only in onScrollChanged, and only while a scrollListener is set, so without a
     * listener it stays false and isMonthMode stays true.
     */
    boolean aboveWeekThreshold = false;

    /**
     * The debounce window in ms. lastScrollTime == -1 means no scroll burst is being watched.
     */
    private long scrollCheckDelay = 100L;
    private long lastScrollTime = -1;
    /**
     * Re-posts itself every scrollCheckDelay ms until more than that time has passed since the
     * last scroll change. It then marks the burst as ended with -1 and snaps the offset.
     */
    private Runnable scrollCheckRunnable = new Runnable() {

        @Override
        public void run() {
            if (System.currentTimeMillis() - lastScrollTime > scrollCheckDelay) {
                lastScrollTime = -1;
                snapScroll();
            } else {
                CalendarScrollView.this.postDelayed(this, scrollCheckDelay);
            }
        }
    };

    private ScrollListener scrollListener;
    /**
     * Fired at most once, on the first scroll change whose offset is at or past the range, and
     * then cleared.
     */
    private ScrollListener pendingScrollListener = null;
    /**
     * Set when a touch starts while the offset is strictly between 0 and the range. The rest of
     * that gesture is then swallowed.
     */
    private boolean consumingTouch = false;
    private boolean scrollLocked = false;

    public void setScrollLocked(boolean locked) {
        scrollLocked = locked;
    }


    public CalendarScrollView(Context context, FragmentManager fragmentManager) {
        super(context);
        setId(SCROLL_VIEW_ID);
        this.fragmentManager = fragmentManager;
        initView(context);
    }

    /**
     * 计算当前滑动状态
     *
     * @param currentY
     */
    private void settleScroll(float currentY) {
        // Does nothing except clear the tracker unless the offset is strictly between the two rest
        // positions.
        boolean scrollDown = false;
        if (getScrollY() > 0 && getScrollY() < getScrollRange()) {
            // Gives the velocity in px per second, capped at the system maximum fling speed. A
            // negative y value means the finger moved up.
            velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
            int yVelocity = (int) velocityTracker.getYVelocity();
            int absYVelocity = Math.abs(yVelocity);
            if (absYVelocity > minFlingVelocity) {
                scrollDown = yVelocity < 0;
            } else {
                // lastTouchY comes from the ACTION_DOWN seen in onInterceptTouchEvent. For
                // example, with contentHeight 700 the threshold is 100: a drag of +60 goes to the
                // end, +150 to the top, -150 to the end, and -60 to the top.
                float slideSum = currentY - lastTouchY;
                // 当两次点击之间的距离超过月视图高度的7分之一时，允许滑动
                float threshold = (float) contentHeight / 7;
                if (slideSum > 0) {
                    scrollDown = !(Math.abs(slideSum) > threshold);
                } else {
                    scrollDown = Math.abs(slideSum) > threshold;
                }
            }
            velocityTracker.clear();
            // The scroll is posted to the next animation frame. The final copy is needed so the
            // runnable can capture the flag.
            final boolean scrollToEnd = scrollDown;
            // smoothScrollTo为滚动到制定的位置上
            ViewCompat.postOnAnimation(this, new Runnable() {
                @Override
                public void run() {
                    if (scrollToEnd) {
                        smoothScrollTo(0, getScrollRange());// 滚动到末尾
                    } else {
                        smoothScrollTo(0, 0);// 滚动回顶部
                    }
                }
            });
        } else {
            velocityTracker.clear();
            return;
        }
    }

    /**
     * A stored 0, or a missing preference, means Monday; any other value means Sunday.
     */
    private int getFirstDay(Context context) {
        SharedPreferences firstDaySP = context.getSharedPreferences(
                MonthPagerView.PREF_FILE_NAME, Context.MODE_PRIVATE);
        int firstDay = firstDaySP.getInt(MonthPagerView.PREF_KEY_FIRST_DAY,
                MonthPagerView.FIRST_DAY_TYPE_0);
        return firstDay == MonthPagerView.FIRST_DAY_TYPE_0 ? Calendar.MONDAY
                : Calendar.SUNDAY;
    }

    private void initView(Context context) {
        // density must be set here because addWeekHeader and addBottomBar below size their views
        // from it. With density still 0, every dp size would be 0.
        density = context.getResources().getDisplayMetrics().density;
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setFadingEdgeLength(0);
        setVerticalFadingEdgeEnabled(false);
        setVerticalScrollBarEnabled(false);
        setSmoothScrollingEnabled(true);
        setFillViewport(true); // 初始化为全屏
        // getScrollRange() is the month view height minus the week view height.
        weekViewHeight = ScreenUtils.getWeekViewHeight(context);
        contentHeight = ScreenUtils.getMonthViewHeight(context);

        /* 布局： weekHeader 在 scrollContent 之上
         * 注意：RelativeLayout布局后面比前面顶层，所以 先add（scrollContent）后add（weekHeader）
         *
         */

        // 周列表
        LinearLayout weekHeader = new LinearLayout(context);
        weekHeader.setOrientation(LinearLayout.VERTICAL);
        addWeekHeader(context, weekHeader);

        contentLayout = new LinearLayout(context);
        contentLayout.setFocusable(true);
        contentLayout.setFocusableInTouchMode(true);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.removeAllViews();

        // 月视图
        monthPager = new MonthPagerView(context);
        // Converts dp to px by truncating: 3 dp at density 2.75 is (int) 8.25 = 8 px.
        monthPager.setPadding((int) (3 * density), 0, (int) (3 * density), (int) (5 * density));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((int) (5 * density), 0, (int) (5 * density), 0);
        contentLayout.addView(monthPager, layoutParams);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        // The vertical order inside contentLayout is month pager, then bottom bar, then event
        // list.
        addBottomBar(context, contentLayout);
        addInfoContainer(context, contentLayout);

        RelativeLayout scrollContent = new RelativeLayout(context); // 布局完成

        scrollContent.addView(contentLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        scrollContent.addView(weekHeader, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        // A ScrollView throws if it gets more than one child, so it is cleared before the single
        // wrapper is added.
        removeAllViews();
        /* add顶层日历视图 */
        addView(scrollContent, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // set threshold
        ViewConfiguration conf = ViewConfiguration.get(context);
        density = context.getResources().getDisplayMetrics().density;
        minDragDistance = (int) (DRAG_THRESHOLD_DP * density);
        minFlingVelocity = (int) (FLING_VELOCITY_BASE * density);
        // maxFlingVelocity caps the velocity in settleScroll, and minFlingVelocity is the speed
        // above which a release counts as a fling.
        maxFlingVelocity = conf.getScaledMaximumFlingVelocity();
    }

    private void addBottomBar(Context context, ViewGroup container) {
        // 创建多余的空间
        int extraBottomSpace = (int) (1 * this.density);
        // Kept in a field so setExtraPadding can toggle it.
        extraPaddingView = new FrameLayout(context);
        LinearLayout.LayoutParams extraBottomLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, extraBottomSpace);
        extraPaddingView.setLayoutParams(extraBottomLp);
        // Example at density 2: getWASHeight() is 21 px and extraBottomSpace is 2 px, so this bar
        // is 19 px tall plus a 10 px bottom margin.
        LinearLayout weekContainer = new LinearLayout(context);
        weekContainer.setGravity(Gravity.BOTTOM);
        FrameLayout bottomBar = new FrameLayout(context);
        bottomBar.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        bottomBar.setBackgroundResource(R.drawable.shape_corner_down);
        weekContainer.addView(bottomBar);

        // 根据占位来做大小
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, getWASHeight() - extraBottomSpace);
        linearLayoutParams.setMargins((int) (3 * density), 0, (int) (3 * density), (int) (5 * density));
        weekContainer.setLayoutParams(linearLayoutParams);
        container.addView(weekContainer);
    }

    private void addInfoContainer(Context context, ViewGroup container) {
        // 日历事件信息容器
        infoContainer = new InfoContainer(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        container.addView(infoContainer, layoutParams);
    }

    /**
     * VelocityTracker对象用于跟踪触摸屏event事件
     */
    private void resetVelocityTracker() {
        // Starts a fresh tracker or empties the existing one, so each gesture's velocity counts
        // only its own events.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    /**
     * Recreates the tracker after releaseVelocityTracker has dropped it, without clearing
     * movements already recorded.
     */
    private void ensureVelocityTracker() {
        if (null == velocityTracker) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * 初始化一周的显示
     */
    private void addWeekHeader(Context context, ViewGroup container) {
        LinearLayout weekContainer = new LinearLayout(context);
        weekContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int) (33 * density));
        layoutParams.gravity = Gravity.CENTER;
        // The negative bottom margin of 1 dp pulls the following content up by one dp under the
        // header row.
        layoutParams.setMargins((int) (5 * density), 0, (int) (5 * density), -(int) (1 * density));
        weekContainer.setLayoutParams(layoutParams);
        weekContainer.setPadding((int) (5 * density), (int) (10 * density), (int) (5 * density),
                (int) (6 * density));

        String[] weeks;
        // The labels must use the same first-day rule as the month pages, or the columns would not
        // line up.
        if (getFirstDay(context) == Calendar.MONDAY) {
            weeks = new String[]{"一", "二", "三", "四", "五", "六", "日",};
        } else {
            weeks = new String[]{"日", "一", "二", "三", "四", "五", "六",};
        }

        for (int i = 0; i < weeks.length; i++) {
            TextView view = new TextView(context);
            view.setIncludeFontPadding(false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // All seven labels have the same weight, so each gets one seventh of the row width.
            lp.weight = 0.1f;
            view.setTextSize(15);
            view.setText(weeks[i]);

            view.setTextColor(getResources().getColor(R.color.main_text_color));
            view.setLayoutParams(lp);
            view.setGravity(Gravity.CENTER);
            weekContainer.addView(view);
        }

        container.addView(weekContainer);
    }

    private void snapScroll() {
        // Example at density 2 with a week height of 100 px: edge is 260. With a range of 800,
        // offsets 261 to 540 snap to 830, offsets 1 to 260 snap to 0, and offsets above 540 are
        // left alone.
        int edge = ScreenUtils.getWeekViewHeight(getContext()) + (int) (80 * density);
        if (getScrollY() > edge && getScrollY() <= getScrollRange() - edge) {
            smoothScrollTo(0, getScrollRange() + (int) (15 * density));
        } else if (getScrollY() > 0 && getScrollY() <= edge) {
            smoothScrollTo(0, 0);
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void onScrollStart() {
    }

    /**
     * Returns the tracker to the system pool. The next onTouchEvent obtains a new one.
     */
    private void releaseVelocityTracker() {
        if (null != velocityTracker) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
    }

    public boolean fullScroll(int direction) {
        isAtTop();
        return superFullScroll(direction);
    }

    private boolean superFullScroll(int direction) {
        return super.fullScroll(direction);
    }

    public InfoContainer getInfoContainer() {
        return infoContainer;
    }

    public int getInfoHeight() {
        return infoHeight;
    }

    /**
     * For example, a month height of 700 px and a week height of 100 px give a range of 600 px.
     */
    public int getScrollRange() {
        return contentHeight - weekViewHeight;
    }

    /**
     * 10.5 dp, truncated: 21 px at density 2.
     */
    public int getWASHeight() {
        return (int) (10.5 * density);
    }

    public boolean isAtTop() {
        return (getScrollY() <= 0);
    }

    /**
     * Only records the down position and starts a clean velocity track. Whether to intercept is
     * left to ScrollView.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = ev.getY();
            resetVelocityTracker();
            velocityTracker.addMovement(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                  boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // A clamped offset means the scroll has hit an end, so the velocity collected so far is
        // dropped.
        if (clampedY) {
            resetVelocityTracker();
        }
        if (scrollListener != null) {
            this.scrollListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int range = getScrollRange();
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);

            // The threshold is read from the current month page on every change, and the listener
            // is told the result each time, not only when it flips. Offset 0 always counts as
            // below.
            if (t >= monthPager.getWeekThresHold() && t != 0) {
                this.scrollListener.onWeekThresholdChanged(true);
                this.aboveWeekThreshold = true;
            } else {
                this.aboveWeekThreshold = false;
                this.scrollListener.onWeekThresholdChanged(false);
            }
        }
        // Checked whether or not scrollListener is set.
        if (t >= range) {
            if (pendingScrollListener != null) {
                pendingScrollListener.onScrollChanged(l, t, oldl, oldt);
                pendingScrollListener = null;
            }
        }
        // Only the first change of a burst posts the debounce runnable. Later changes just move
        // lastScrollTime forward.
        if (this.lastScrollTime == -1) {
            onScrollStart();
            postDelayed(scrollCheckRunnable, scrollCheckDelay);
        }
        this.lastScrollTime = System.currentTimeMillis();
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    /**
     * Every event is recorded before branching, so settleScroll sees the whole gesture.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        ensureVelocityTracker();
        velocityTracker.addMovement(ev);
        // A touch that begins while the view rests between the two positions is consumed in full:
        // moves skip super.onTouchEvent, and release skips settleScroll.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && getScrollY() > 0
                && getScrollY() < getScrollRange()) {
            this.consumingTouch = true;
            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Release or cancel of a normal gesture settles to an end, and the consuming flag is
            // reset for the next gesture.
            if (!this.consumingTouch) {
                settleScroll(ev.getY());
            }
            this.consumingTouch = false;
        } else if (this.consumingTouch) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Month mode: not scrolled past the week threshold (the week strip is hidden). */
    public boolean isMonthMode() {
        return !aboveWeekThreshold;
    }

    public boolean isMonthScrolling() {
        // Delegates to whichever month page the flipper is showing right now.
        return monthPager.getCurrentView().isScrolling();
    }

    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // A child that claims the gesture (MonthPagerView on ACTION_DOWN) makes this view drop its
        // velocity data.
        if (disallowIntercept) {
            releaseVelocityTracker();
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public void setExtraPadding(boolean show) {
        if (show) {
            // GONE removes the 1 dp spacer from layout entirely. INVISIBLE would keep its height.
            extraPaddingView.setVisibility(View.VISIBLE);
        } else {
            extraPaddingView.setVisibility(View.GONE);
        }
    }

    public void setInfoHeight(int height) {
        // Subtracts the same 33 dp used for the weekday header row; a height of 1000 at density 2
        // stores 934.
        infoHeight = height - (int) (33 * density);
    }

    public void setOnScrollChangedListener(ScrollListener mListener) {
        this.scrollListener = mListener;
    }

    public void fullScrollWithListener(int direction, ScrollListener listener) {
        // If fullScroll does not reach the range (for example when scrolling up), the listener
        // stays pending until a later scroll does.
        pendingScrollListener = listener;
        this.fullScroll(direction);

    }

    public void setInfoDate(Calendar calendar) {
        infoContainer.setDate(calendar);
    }
}
