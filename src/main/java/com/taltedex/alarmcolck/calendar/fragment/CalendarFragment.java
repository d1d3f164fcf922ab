/*
 * Hosts a calendar screen with a scrollable month pager and an info area below it, plus a one-week
 * strip that becomes visible when the month scroller reports its week threshold. The shared state
 * is the single selectedDate field. Month taps, week swipes, the today button and the date wheel
 * dialog each set it, then refresh the title, the other grid and the info area so they all agree.
 * onCreate must run before onCreateView because initLayout reads context and density. initLayout
 * builds the scroller and the week switcher before initViews wires the buttons. A global layout
 * listener measures the title bar and the frame once, then gives the info area the remaining
 * height.
 */
package com.taltedex.alarmcolck.calendar.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.AllEdit;
import com.taltedex.alarmcolck.calendar.monthview.CalendarScrollView;
import com.taltedex.alarmcolck.calendar.monthview.InfoContainer;
import com.taltedex.alarmcolck.calendar.monthview.MainFrame;
import com.taltedex.alarmcolck.calendar.monthview.MonthPagerView;
import com.taltedex.alarmcolck.calendar.monthview.WeekView;
import com.taltedex.alarmcolck.calendar.monthview.ViewFlipperLayout;
import com.taltedex.alarmcolck.calendar.schedule.ScheduleList;
import com.taltedex.alarmcolck.calendar.view.ViewPagerFragment;
import com.taltedex.alarmcolck.calendar.view.picker.DateWheelDialog;

import common.DateUtils;
import common.ScreenUtils;
import common.SlideAnimations;
import app.alarm.LunarCalendar;
import app.prefs.LifeInfoPreferences;
import app.data.ActivityHelper;
import app.data.HolidayProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarFragment extends ViewPagerFragment {

    /**
     * Name of the shared preferences file read by getFirstDayType; FIRST_DAY_KEY is the int entry
     * inside that file.
     */
    public static final String FIRST_DAY_PREF = "first_day";
    public static final String FIRST_DAY_KEY = "first_day";

    /**
     * Stored preference values; getFirstDayType maps 0 to Calendar.MONDAY and every other value,
     * including 1, to Calendar.SUNDAY.
     */
    public static final int FIRST_DAY_MONDAY = 0;
    public static final int FIRST_DAY_SUNDAY = 1;

    Context context;
    View rootView;
    /**
     * The one selected day read by the title, month pager, week strip and info area; every
     * assignment stores a clone, so later changes to the caller's Calendar do not move the
     * selection.
     */
    private Calendar selectedDate = Calendar.getInstance();
    private MainFrame mainFrame;
    private LinearLayout titleLayout;
    private TextView monthText, lunarText;
    private ImageView backTodayButton, allScheduleButton;
    FrameLayout bottomLayout;

    LinearLayout backCalendarLayout;
    ImageView backButton;

    LinearLayout weekDateLayout;
    /**
     * Holds a Calendar day-of-week constant (MONDAY or SUNDAY), not the 0/1 preference value, so
     * the week-start loops can compare it with DAY_OF_WEEK directly.
     */
    int firstDayType;
    LinearLayout weeksLayout;
    private ViewFlipperLayout weekSwitcher;
    private MonthPagerView monthView;
    private CalendarScrollView monthScrollLayout;
    private SwipeWeekLayout weekContainer;

    /**
     * Gate for the date wheel dialog opened by tapping the month or lunar title text.
     */
    boolean pickerEnabled = true;

    /**
     * Height of mainFrame minus the title bar, filled in by the layout observer.
     */
    private int infoHeight;
    int scrollRange;
    private int weekViewHeight;

    float density;
    private int screenWidth;
    private int screenHeight;
    private int titleHeight;    // 顶部导航栏高度

    /**
     * Absolute distance in pixels between the month scroller's position and its scroll range,
     * recomputed on each scroll and read later by a posted runnable.
     */
    int scrollOffset = 0;


    /**
     * 获取开始显示日历的那天
     */
    private int getFirstDayType(Context context) {
        // Falls back to FIRST_DAY_MONDAY when nothing was ever stored, so weeks start on Monday by
        // default.
        int val = context.getSharedPreferences(FIRST_DAY_PREF,
                Context.MODE_PRIVATE).getInt(FIRST_DAY_KEY, FIRST_DAY_MONDAY);
        if (val == FIRST_DAY_MONDAY) {
            return Calendar.MONDAY;
        } else {
            return Calendar.SUNDAY;
        }
    }

    /**
     * 根据窗口大小获取合适的主屏幕大小
     */
    private void updateScreenSize(ViewGroup frame) {
        // Only a first estimate: screen width minus 50dp (1080 - 100 = 980 at density 2.0) and
        // screen height minus the status bar; observeLayout later replaces both with mainFrame's
        // real size.
        int width = ScreenUtils.getScreenWidth(this.context);
        screenWidth = width - (int) (50 * (this.density));
        screenHeight = ScreenUtils.getScreenHeight(this.context) - ScreenUtils.getStatusBarHeight(this.context);
    }


    /**
     * Looks up the title bar widgets and attaches their listeners. Because it runs from initLayout
     * and again whenever the fragment is shown, each call repeats the lookups, rebuilds the seven
     * weekday labels and refreshes the title.
     */
    private void initViews() {
        backButton = (ImageView) this.rootView.findViewById(R.id.back_bt);

        backCalendarLayout = (LinearLayout) this.rootView.findViewById(R.id.back_calendar);

        backTodayButton = (ImageView) this.rootView.findViewById(R.id.back_today);
        allScheduleButton = (ImageView) this.rootView.findViewById(R.id.all_schedule_list);

        backTodayButton.setOnClickListener(todayClickListener);
        allScheduleButton.setOnClickListener(allScheduleClickListener);

        monthText = (TextView) this.rootView.findViewById(R.id.month);
        lunarText = (TextView) this.rootView.findViewById(R.id.lunar_text);
        // Must come after monthText and lunarText are found, since updateTitle writes to both.
        updateTitle();
        monthText.setOnClickListener(datePickClickListener);
        lunarText.setOnClickListener(datePickClickListener);

        initWeekLabels(firstDayType);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button leaves this fragment alone and only sends a broadcast with this
                // action.
                Intent backIntent = new Intent("com.taltedex.alarmcolck.action.back");
                getContext().sendBroadcast(backIntent);
            }

        });

    }

    /**
     * Requires rootView, mainFrame and bottomLayout from onCreateView, and context and density
     * from onCreate.
     */
    private void initLayout() {

        // Read first because createWeekView, monthView and initWeekLabels all align weeks to this
        // value.
        firstDayType = getFirstDayType(this.context);

        titleLayout = (LinearLayout) this.rootView.findViewById(R.id.title_layout);

        weekDateLayout = (LinearLayout) this.rootView.findViewById(R.id.week_date_layout);
        FrameLayout weekLayout = (FrameLayout) this.rootView.findViewById(R.id.week_layout);


        // initialize the month scroller
        // 月滚动
        monthScrollLayout = new CalendarScrollView(this.context, getChildFragmentManager());
        monthScrollLayout.setOnScrollChangedListener(monthScrollListener);
        // Emptying bottomLayout first keeps a repeated initLayout from stacking a second scroller.
        bottomLayout.removeAllViews();
        bottomLayout.addView(monthScrollLayout);

        // weekSwitcher is assigned before createWeekView runs because each WeekView receives it
        // in its constructor. Two pages let selectDate fill the hidden one and then flip to it.
        weekSwitcher = new ViewFlipperLayout(this.context);
        weekSwitcher.addChildView(createWeekView());
        weekSwitcher.addChildView(createWeekView());
        // Week strip height is the week grid height plus 8dp; for example, a 120px grid at density
        // 2.0 gives 136px.
        weekViewHeight = ScreenUtils.getWeekHeight(this.context) + (int) (8 * density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, weekViewHeight);
        weekContainer = new SwipeWeekLayout(this.context);
        weekContainer.removeAllViews();
        weekContainer.addView(weekSwitcher, params);
        // Stays hidden until onWeekThresholdChanged(true) arrives from the month scroller.
        weekContainer.setVisibility(View.INVISIBLE);
        weekContainer.setBackgroundResource(R.drawable.shape_corner_week_down);

        FrameLayout.LayoutParams paramsSlide = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, weekViewHeight);
        // 5dp side margins, which is 15px on each side at density 3.0.
        paramsSlide.setMargins((int) (5 * this.density), 0, (int) (5 * this.density), 0);
        weekLayout.removeAllViews();
        weekLayout.addView(weekContainer, paramsSlide);


        // The pager is created inside CalendarScrollView and found by its fixed id, so this lookup
        // only works after the scroller above exists.
        monthView = (MonthPagerView) monthScrollLayout.findViewById(MonthPagerView.MONTH_PAGER_ID);
        monthView.setParent(monthScrollLayout);
        monthView.setFirstDayType(firstDayType);
        monthView.setOnDateChangedListener(monthDateChangeListener);

        updateScreenSize(mainFrame);
        scrollRange = monthScrollLayout.getScrollRange();

        initViews();
        // Attached after the scroller is built because the observer's callback resizes
        // monthScrollLayout.
        observeLayout();

        ImageView addScheduleBt = (ImageView) this.rootView.findViewById(R.id.add_schedule_bt);
        addScheduleBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AllEdit.class);
                // The editor receives the selected day as epoch millis; 123 is the request code
                // the hosting activity gets back with the result.
                intent.putExtra("startTime", selectedDate.getTimeInMillis());
                ActivityHelper.getActivity(view).startActivityForResult(intent, 123);
            }
        });

    }


    /**
     * Waits for the first layout pass in which both the title bar and mainFrame have non-zero
     * height, records their sizes, then removes itself so the sizing runs once.
     */
    private void observeLayout() {
        titleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (titleLayout.getHeight() == 0 || mainFrame.getHeight() == 0) {
                    return;
                }
                titleHeight = titleLayout.getHeight();
                screenWidth = mainFrame.getWidth();
                screenHeight = mainFrame.getHeight();
                // removeGlobalOnLayoutListener is the pre-API-16 name for the same removal.
                if (Build.VERSION.SDK_INT < 16) {
                    titleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    titleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // For example, an 1800px frame under a 150px title gives infoHeight 1650.
                infoHeight = screenHeight - titleHeight;

                // Posting defers the resize until the current layout pass has finished, instead of
                // measuring and requesting layout from inside onGlobalLayout.
                new Handler().post(new Runnable() {
                    public void run() {
                        // The info area gets what is left after the week row and getWASHeight,
                        // e.g. 1650 - 130 - 100 = 1420; the scroller itself is then measured at
                        // exactly screenWidth by infoHeight.
                        monthScrollLayout.setInfoHeight(infoHeight
                                - ScreenUtils.getWeekHeight(context) - monthScrollLayout.getWASHeight());
                        monthScrollLayout.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(infoHeight, View.MeasureSpec.EXACTLY));
                        monthScrollLayout.requestLayout();
                    }
                });

            }
        });

    }

    private void updateMonthSelection() {
        monthView.setSelectedDate(selectedDate);
    }

    /**
     * 更新周的选择
     */
    private void updateWeekSelection() {
        // Only rewrites the visible week page and never flips, so no slide plays; a date outside
        // that week refills the same page in place.
        WeekView weekView = (WeekView) weekSwitcher.getCurrentView();
        if (weekView.isInCurrentWeek(selectedDate)) {
            weekView.setSelected(selectedDate);
        } else {
            Calendar firstDay = (Calendar) selectedDate.clone();
            // Steps back one day at a time to the week start; with Monday weeks and a Thursday
            // selected it steps back three days, and never more than six.
            while (firstDay.get(Calendar.DAY_OF_WEEK) != firstDayType) {
                firstDay.add(Calendar.DAY_OF_YEAR, -1);
            }
            weekView.setDates(firstDay, selectedDate);
        }

    }

    /**
     * Rebuilds the header row from scratch, ordered to match firstDayType.
     */
    private void initWeekLabels(int firstDayType) {
        weeksLayout = (LinearLayout) rootView.findViewById(R.id.weeks);
        weeksLayout.removeAllViews();
        String[] weekLabels;
        if (firstDayType == Calendar.MONDAY) {
            weekLabels = new String[]{"一", "二", "三", "四", "五", "六", "日"};
        } else {
            weekLabels = new String[]{"日", "一", "二", "三", "四", "五", "六"};
        }

        for (int i = 0; i < 7; i++) {
            TextView weekTextView = new TextView(context);
            weekTextView.setIncludeFontPadding(false);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // All seven labels get the same weight, so they split the row width evenly.
            params.weight = 0.1f;
            weekTextView.setTextSize(15);
            weekTextView.setText(weekLabels[i]);
            weekTextView.setTextColor(context.getResources().getColor(R.color.main_text_color));
            weekTextView.setLayoutParams(params);
            weekTextView.setGravity(Gravity.CENTER);

            weeksLayout.addView(weekTextView);
        }
    }

    /**
     * 滑动后选择时间的触发事件
     */
    WeekView.OnDateChangeListener weekDateChangeListener = new WeekView.OnDateChangeListener() {

        @Override
        public void onDateSelected(Calendar date, boolean animate) {
            // Cloned so the WeekView can go on changing its own Calendar without moving the
            // fragment's selection.
            selectedDate = (Calendar) date.clone();
            updateTitle();
            updateMonthSelection();
            updateCalendarData();
        }
    };

    /**
     * Moves the selection from the today button or the date dialog in week mode. A date in the
     * visible week only moves the highlight; any other date fills the hidden page with its week
     * and flips to that page.
     */
    private void selectDate(Calendar date, final boolean updateCalendar, boolean animate) {
        final WeekView currentWeek = (WeekView) weekSwitcher.getCurrentView();
        WeekView nextWeek = (WeekView) weekSwitcher.getNextView();

        // Captured before selectedDate changes; it sets the slide direction below.
        Calendar prevDate = currentWeek.getSelectedDate();

        selectedDate = (Calendar) date.clone();
        updateTitle();
        updateMonthSelection();
        if (currentWeek.isInCurrentWeek(date)) {
            currentWeek.setSelected(date);
            if (updateCalendar) {
                updateCalendarData();
            }
        } else {
            Calendar firstDay = (Calendar) date.clone();
            while (firstDay.get(Calendar.DAY_OF_WEEK) != firstDayType) {
                firstDay.add(Calendar.DAY_OF_YEAR, -1);
            }
            nextWeek.setDates(firstDay, date);

            if (animate) {
                // A later date slides in from the right and an earlier one from the left; moving
                // from the 3rd to the 20th slides the old week out to the left.
                if (date.after(prevDate)) {
                    weekSwitcher.setInAnimation(SlideAnimations.SLIDE_IN_FROM_RIGHT);
                    weekSwitcher.setOutAnimation(SlideAnimations.SLIDE_OUT_TO_LEFT);
                } else {
                    weekSwitcher.setInAnimation(SlideAnimations.SLIDE_IN_FROM_LEFT);
                    weekSwitcher.setOutAnimation(SlideAnimations.SLIDE_OUT_TO_RIGHT);
                }

                // With animation, the info area update waits until the flip has finished.
                weekSwitcher.showNext(new Runnable() {

                    @Override
                    public void run() {
                        if (updateCalendar) {
                            updateCalendarData();
                        }
                    }
                });
            } else {
                // Without animation the page flips at once and the info area is refreshed straight
                // away.
                weekSwitcher.showNextWithoutAnimation();
                updateCalendarData();
            }

        }
    }

    /**
     * Builds one week page preset to the week that contains selectedDate; weekSwitcher must
     * already be assigned because the WeekView is given it.
     */
    public View createWeekView() {
        WeekView weekView = new WeekView(
                this.context, weekSwitcher, ScreenUtils.getRowHeight(this.context));
        weekView.setBackgroundColor(Color.TRANSPARENT);

        Calendar cal = (Calendar) selectedDate.clone();
        Calendar first = (Calendar) cal.clone();
        while (first.get(Calendar.DAY_OF_WEEK) != firstDayType) {
            first.add(Calendar.DAY_OF_YEAR, -1);
        }
        weekView.setDates(first, cal);

        weekView.setOnDateChange(weekDateChangeListener);
        return weekView;
    }

    // 定义，当点击日期的时候 触发
    WeekView.OnDateChangeListener monthDateChangeListener = new WeekView.OnDateChangeListener() {

        @Override
        public void onDateSelected(Calendar date, boolean animate) {
            // An animated tap on a day from another month while in month mode goes through
            // goToDate so the pager moves to that month. Any other selection only updates the
            // title, week strip and info area, because the pager already shows it.
            if (monthScrollLayout.isMonthMode() && animate
                    && date.get(Calendar.MONTH) != selectedDate.get(Calendar.MONTH)) {
                goToDate(date, true); // 调到那一个月
                return;
            }
            selectedDate = (Calendar) date.clone();
            updateTitle();
            updateWeekSelection();
            updateCalendarData();
        }
    };

    /**
     * Wraps the week strip and watches every touch passing through it, without consuming any, to
     * catch a downward fling that scrolls the month scroller back to its top.
     */
    class SwipeWeekLayout extends FrameLayout {
        private GestureDetectorCompat gestureDetector;
        private float flingDistance;
        private float flingVelocity;


        public SwipeWeekLayout(Context context) {
            super(context);
            initGesture(context);
        }

        private void initGesture(Context context) {
            // This gesture detector is used to detect when the user swipes down
            // from the week grid view; this will show the month calendar.
            gestureDetector = new GestureDetectorCompat(context, new FlingListener());

            ViewConfiguration.get(context);

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // If getMinimumFlingVelocity returns 50 at density 2.0, the threshold is 100; the
            // distance threshold is 50dp, i.e. 100px there.
            flingVelocity = ViewConfiguration.getMinimumFlingVelocity() * dm.density;
            flingDistance = 50 * dm.density;
        }

        class FlingListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Needs a downward velocity above the threshold and at least flingDistance of
                // downward travel between the first and last events.
                if (velocityY > 0 && velocityY > flingVelocity && (e2.getY() - e1.getY()) > flingDistance) {
                    monthScrollLayout.smoothScrollTo(0, 0);
                }
                // The return value only reaches the detector; dispatchTouchEvent ignores it, so
                // returning true does not block touches.
                return true;
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {

            // The detector sees each event first and normal dispatch then continues, so children
            // still get their taps and scrolls.
            gestureDetector.onTouchEvent(ev);
            return super.dispatchTouchEvent(ev);
        }


        @Override
        public void setBackgroundColor(int color) {
            super.setBackgroundColor(color);
        }

        @Override
        @Deprecated
        public void setBackgroundDrawable(Drawable d) {
            super.setBackgroundDrawable(d);
        }
    }


    /**
     * Keeps the weekday header, week strip and today button in step with the month scroller's
     * vertical position.
     */
    private CalendarScrollView.ScrollListener monthScrollListener = new CalendarScrollView.ScrollListener() {

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {

            // Absolute distance from the scroll range: with range 600, both t = 550 and t = 650
            // give 50.
            if (t >= monthScrollLayout.getScrollRange()) {
                scrollOffset = t - monthScrollLayout.getScrollRange();
            } else {
                scrollOffset = monthScrollLayout.getScrollRange() - t;
            }

            // Applied on the next animation frame and reads scrollOffset at that moment, so rapid
            // scrolls use the latest value.
            ViewCompat.postOnAnimation(weekDateLayout, new Runnable() {
                @Override
                public void run() {
                    // Within one action bar height of the range the header stays visible and is
                    // shifted by the offset so it slides away; farther out it is removed from
                    // layout.
                    if (scrollOffset <= ScreenUtils.getActionBarHeight(getActivity())) {
                        weekDateLayout.setVisibility(View.VISIBLE);
                        weekDateLayout.scrollTo(0, scrollOffset);
                    } else {
                        weekDateLayout.setVisibility(View.GONE);
                    }
                }
            });

            // The today button is considered only up to 33dp past the range; at range 600 and
            // density 2.0 that is t up to 666, and beyond it the button is hidden whatever the
            // date.
            if (t <= (monthScrollLayout.getScrollRange() + (int) (33 * density))) {
                updateTodayButton();
            } else {
                backTodayButton.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void onWeekThresholdChanged(boolean visible) {
            // The weekday labels and the week strip are always shown and hidden together.
            if (visible) {
                weekContainer.setVisibility(View.VISIBLE);
                weeksLayout.setVisibility(View.VISIBLE);
            } else {
                weeksLayout.setVisibility(View.GONE);
                weekContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

        }

        @Override
        public void onSwipeStateChanged(boolean started) {

        }
    };


    /**
     * In month mode the pager jumps via goToDate; otherwise the week strip animates to today's
     * week.
     */
    View.OnClickListener todayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (monthScrollLayout.isMonthMode()) {
                goToDate(Calendar.getInstance(), true);
            } else {
                selectDate(Calendar.getInstance(), true, true);
            }
        }
    };

    private void updateTodayButton() {
        // Hidden whenever today is already the selected day.
        if (DateUtils.isSameDay(selectedDate, Calendar.getInstance())) {
            backTodayButton.setVisibility(View.INVISIBLE);
        } else {
            backTodayButton.setVisibility(View.VISIBLE);
        }
    }


    View.OnClickListener allScheduleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Records an analytics event, then opens the schedule list with birthdayList set to
            // true and a custom transition.
            StatService.onEvent(getContext(), "点击全部列表", "点击全部列表");
            Intent intent = new Intent(getContext(), ScheduleList.class);
            intent.putExtra("birthdayList", true);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
        }
    };

    View.OnClickListener datePickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!pickerEnabled) {
                return;
            }


            // Opens on the current selection, passing Calendar's zero-based month unchanged.
            DateWheelDialog dlg = new DateWheelDialog(
                    context, true,
                    selectedDate.get(Calendar.YEAR),
                    selectedDate.get(Calendar.MONTH),
                    selectedDate.get(Calendar.DATE));
            dlg.setOnDateSetListener(new DateWheelDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DateWheelDialog dialog) {
                    // The chosen date takes the same month-mode or week-mode route as the today
                    // button.
                    if (monthScrollLayout.isMonthMode()) {
                        goToDate(dialog.getSelectedCalendar(), true);
                    } else {
                        selectDate(dialog.getSelectedCalendar(), true, true);
                    }
                }
            });

            dlg.show();

        }
    };

    /**
     * The scroll direction and the same-week check compare the pager's selected day with the
     * target date. When jumping to today, the pager's day is taken as today.
     */
    private void goToDate(Calendar date, boolean updateCalendar) {
        // A target in the same week only moves the month pager's highlight; otherwise the pager
        // pages forward or back to the target, with updateCalendar passed through. Either way the
        // title, week strip and info area are refreshed afterwards.
        Calendar curDate = monthView.getCurrentView().getSelected();
        if (DateUtils.isSameDay(date, Calendar.getInstance())) {
            curDate = (Calendar) date.clone();
        }
        boolean sameWeek = DateUtils.isSameWeek(curDate, date);
        if (sameWeek) {
            selectedDate = (Calendar) date.clone();
            updateMonthSelection();
        } else {
            // Going from the 10th of one month to the 2nd of the next pages forward; an earlier
            // target pages back.
            if (date.after(curDate)) {
                monthView.showNextMonth(date, updateCalendar);
            } else {
                monthView.showPreviousMonth(date, updateCalendar);
            }
            selectedDate = (Calendar) date.clone();
        }
        updateTitle();
        updateWeekSelection();
        updateCalendarData();
    }

    /**
     * Redraws both grids without reloading their marks and pushes selectedDate to the info area;
     * refreshViews is the variant that reloads data.
     */
    public void refresh() {
        updateTitle();
        monthView.invalidate();
        weekSwitcher.getCurrentView().invalidate();
        updateCalendarData();
    }

    /**
     * Reloads schedules and special days in the month pager and marks on both week pages, so the
     * hidden page is already current when selectDate flips to it.
     */
    public void refreshViews() {
        monthView.reloadSchedules();
        monthView.loadSpecialDays();
        ((WeekView) weekSwitcher.getCurrentView()).reloadMarks();
        ((WeekView) weekSwitcher.getNextView()).reloadMarks();
    }

    public void updateCalendarData() {
        monthScrollLayout
                .setInfoDate(selectedDate);
    }

    /**
     * Calls refresh(2) on the info container only when the scroller has one, then reloads every
     * grid's marks.
     */
    public void hideInfo() {
        InfoContainer ic = monthScrollLayout.getInfoContainer();
        if (ic != null) {
            ic.refresh(2);
        }
        refreshViews();
    }


    /**
     * Writes the year-month title and builds a lunar line from the GanZhi year, the zodiac year
     * and the lunar date of selectedDate. The lunar line is then hidden, so only the month text
     * shows. The today button is refreshed here because every selection change passes through this
     * method.
     */
    public void updateTitle() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月");
        monthText.setText(sdf.format(selectedDate.getTime()));

        new HolidayProvider(this.getContext());

        int selectedYear = selectedDate.get(Calendar.YEAR);
        // The HolidayProvider year helpers take a one-based month, hence the +1 on Calendar.MONTH.
        int selectedMonth = selectedDate.get(Calendar.MONTH) + 1;

        int selectedDay = selectedDate.get(Calendar.DAY_OF_MONTH);
        String year = HolidayProvider.getGanZhiYear(selectedYear, selectedMonth, selectedDay)
                + HolidayProvider.getZodiacYear(selectedYear, selectedMonth, selectedDay)
                + getString(R.string.nian);

        LunarCalendar lunarCalendar = new LunarCalendar(selectedDate);
        String lunarTextStr = year + lunarCalendar.getFullText();
        lunarText.setText(lunarTextStr);

        // 月历下不显示年份
        lunarText.setVisibility(View.GONE);

        updateTodayButton();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set here because initLayout, called from onCreateView, reads both context and density.
        this.context = this.getActivity();
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        this.density = metrics.density;

        LifeInfoPreferences lifeInfoPreferences = new LifeInfoPreferences(this.context);
        int holidayVersion = lifeInfoPreferences.getHolidayVersion();
        // Raises the stored holiday version to at least 2 and leaves any higher value alone.
        if (holidayVersion < 2) {
            lifeInfoPreferences.setHolidayVersion(2);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates a fresh view tree on every call, and initLayout then rebuilds the scroller and
        // week strip inside it.
        rootView = inflater.inflate(R.layout.my_list_layout, container, false);
        mainFrame = (MainFrame) rootView.findViewById(R.id.main_frame);
        bottomLayout = (FrameLayout) mainFrame.findViewById(R.id.bottom_layout);
        initLayout();

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible, the title widgets are looked up again and the
        // title and today button are refreshed from selectedDate.
        if (!hidden) {
            initViews();
        }
    }


}
