/*
 * Pages between months with a ViewFlipperLayout that holds two MonthView pages. Each move first
 * loads the date into the page not being shown and then flips to it, so both directions call
 * showNext and use opposite slide animations. Settings such as first day, listeners and schedule
 * reloads are applied to both pages so they stay in step, while selection and threshold queries
 * read only the current page. On each ACTION_DOWN it asks the CalendarScrollView set through
 * setParent not to intercept the gesture.
 */
package com.taltedex.alarmcolck.calendar.monthview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

import common.ScreenUtils;

public class MonthPagerView extends RelativeLayout {

    public static final int MONTH_PAGER_ID = 12;
    public static final String PREF_FILE_NAME = "first_day";
    public static final String PREF_KEY_FIRST_DAY = "first_day";
    public static final int FIRST_DAY_TYPE_0 = 0;
    public static final int FIRST_DAY_TYPE_1 = 1;
    /**
     * The from and to values are fractions of this view's own width: 1f starts one full width to
     * the right, and -1f one full width to the left.
     */
    TranslateAnimation slideInFromRight = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
    TranslateAnimation slideOutToLeft = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
            Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
    TranslateAnimation slideInFromLeft = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
    TranslateAnimation slideOutToRight = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
            Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
    private ViewFlipperLayout flipper;
    private int touchSlop;
    private float touchDownX;
    private float touchDownY;
    private int firstDayType;
    /**
     * Null until setParent is called. allowParentIntercept needs it set.
     */
    private CalendarScrollView parent;

    private int maxHeight;
    private int pagerHeight;

    private float density;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;

    public MonthPagerView(Context context) {
        super(context);
        this.init(context);
    }

    public MonthPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public MonthPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    private void addFlipper(Context context) {
        flipper = new ViewFlipperLayout(context);
        View view = createMonthView();
        flipper.addChildView(view);
        view = createMonthView();
        flipper.addChildView(view);
        flipper.getCurrentView().requestFocus();

        flipper.setBackgroundColor(Color.TRANSPARENT);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, pagerHeight);
        addView(flipper, layoutParams);
    }

    private int getFirstDay(Context context) {
        SharedPreferences firstDaySP = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        int firstDay = firstDaySP.getInt(PREF_KEY_FIRST_DAY, FIRST_DAY_TYPE_0);
        // Same mapping as in CalendarScrollView: a stored 0, or none, gives Monday, and anything
        // else gives Sunday.
        return firstDay == FIRST_DAY_TYPE_0 ? Calendar.MONDAY : Calendar.SUNDAY;
    }

    @SuppressLint("NewApi")
    private void init(Context context) {
        this.setId(MONTH_PAGER_ID);
        density = getContext().getResources().getDisplayMetrics().density;
        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
        firstDayType = getFirstDay(context);
        // The month height plus 33 dp; at density 2 with a 600 px month this is 666 px. It also
        // fixes the flipper's height in addFlipper.
        pagerHeight = ScreenUtils.getMonthViewHeight(context)
                + (int) (33 * density);
        maxHeight = pagerHeight;
        addFlipper(context);
    }

    // 创建月视图
    public View createMonthView() {
        // Each page starts on today's month with the current first-day setting.
        MonthView monthView = new MonthView(getContext(), flipper);
        monthView.setParent(this);

        Calendar today = Calendar.getInstance();
        monthView.setup(today, firstDayType, ScreenUtils.getMonthViewHeight(getContext()));

        monthView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        return monthView;
    }

    public void showNextMonth(Calendar date, boolean slide) {
        MonthView nextView = getNextView();
        // The hidden page is given the date before the flip, so it appears already filled in.
        nextView.setupDate(getContext(), date, date);

        if (slide) {
            slideInFromLeft.setDuration(500);
            slideOutToRight.setDuration(500);
            flipper.setInAnimation(slideInFromLeft);
            flipper.setOutAnimation(slideOutToRight);
            flipper.showNext();
        } else {
            flipper.showNextWithoutAnimation();
        }
    }

    public void showPreviousMonth(Calendar date, boolean slide) {
        MonthView nextView = getNextView();
        // The same steps as showNextMonth, but with the animation pair mirrored.
        nextView.setupDate(getContext(), date, date);

        if (slide) {
            slideInFromRight.setDuration(500);
            slideOutToLeft.setDuration(500);
            flipper.setInAnimation(slideInFromRight);
            flipper.setOutAnimation(slideOutToLeft);
            flipper.showNext();
        } else {
            flipper.showNextWithoutAnimation();
        }
    }

    public void allowParentIntercept() {
        this.parent.requestDisallowInterceptTouchEvent(false);
    }

    public MonthView getCurrentView() {
        return (MonthView) flipper.getCurrentView();
    }

    public int getFirstDayType() {
        return firstDayType;
    }

    public int getLineHeight() {
        return ((MonthView) flipper.getCurrentView()).getLineHeight();
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMinHeight() {
        // Returns the same value as getLineHeight: one row of the current page.
        return ((MonthView) flipper.getCurrentView()).getLineHeight();
    }

    public MonthView getNextView() {
        return (MonthView) flipper.getNextView();
    }

    public Calendar getSelectedDate() {
        return ((MonthView) flipper.getCurrentView()).getSelected();
    }

    public int getWeekThresHold() {
        MonthView currentView = ((MonthView) flipper.getCurrentView());
        return currentView.getMarginTop()
                - (currentView.getHeight() / 6 - getLineHeight())
                + currentView.getCurrentLine()
                * (getLineHeight() + currentView.getMarginTop());
    }

    public void reloadSchedules() {
        ((MonthView) flipper.getCurrentView()).reloadSchedule();
        ((MonthView) flipper.getNextView()).reloadSchedule();
    }

    public void loadSpecialDays() {
        if (flipper != null) {
            ((MonthView) flipper.getCurrentView()).getSpecialDays();
            ((MonthView) flipper.getNextView()).getSpecialDays();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns false, so it never takes the gesture itself. It only stops the parent from
        // stealing it, which also releases the parent's velocity tracker.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && this.parent != null) {
            this.parent.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    /**
     * 第一天设置
     */
    public void setFirstDayType(int firstDayType) {
        // Stored here so that pages created later also use it.
        this.firstDayType = firstDayType;
        ((MonthView) flipper.getCurrentView()).setFirstDayType(firstDayType);
        ((MonthView) flipper.getNextView()).setFirstDayType(firstDayType);
    }

    public void setOnDateChangedListener(WeekView.OnDateChangeListener listener) {
        ((MonthView) flipper.getCurrentView())
                .setOnDateChangedListener(listener);
        ((MonthView) flipper.getNextView()).setOnDateChangedListener(listener);
    }

    public void setParent(CalendarScrollView parent) {
        this.parent = parent;
    }

    public void setSelectedDate(Calendar date) {
        ((MonthView) flipper.getCurrentView()).setSelected(date);
    }

}
