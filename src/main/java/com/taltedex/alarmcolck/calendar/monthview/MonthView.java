/*
 * Draws one month as a seven-column grid, each cell holding its day number, a lunar date, solar
 * term or festival label, today and selection circles, schedule dots and rest or workday badges,
 * and slides to the adjacent month on a horizontal drag or fling. setup creates the Paints, then
 * updateMonth fills per-cell text arrays, measures them into coordinates and starts loading marks;
 * onDraw paints from that state. During a horizontal drag the flipper's next MonthView is rebuilt
 * for the neighbouring month and drawn beside this one, and an animation on viewStartX completes
 * the slide before the flipper swaps them.
 */
package com.taltedex.alarmcolck.calendar.monthview;

import app.alarm.LunarCalendar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleAlarmManager;

import animation.AnimationHelper;
import app.calendar.reminder.HolidayManager;
import app.data.HolidayProvider;

import common.DateUtils;
import common.ScreenUtils;
import common.SlideAnimations;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

/**
 * Every per-cell array below is indexed by row * 7 + column counted from gridStart, the first
 * shown day, which may lie in the previous month.
 */
@SuppressLint("ViewConstructor")
public class MonthView extends View {

    /**
     * Touch states are tested as bit masks with &, so VERTICAL and HORIZONTAL are distinct bits;
     * PENDING means a finger is down but the drag direction is not decided yet.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PENDING = 1;
    private static final int STATE_VERTICAL = 32;
    private static final int STATE_HORIZONTAL = 64;
    /**
     * Static, so shared by every MonthView; onSizeChanged sets it to a seventh of the width and
     * ACTION_UP uses it as the drag distance that commits a month change.
     */
    private static int cellWidth = 32;
    /**
     * Accumulated horizontal scroll, in pixels, that must be exceeded before a pending drag
     * becomes horizontal.
     */
    private static int swipeThreshold = 16;
    /**
     * Holiday status per cell from getSpecialDays; drawDays paints 1 as a rest badge and 2 as a
     * workday badge.
     */
    int[] dayTypes;
    float density;
    /**
     * Number of leading cells before the 1st, derived from the 'first_day' preference; drawDays
     * subtracts it from a cell index to get the day of month that hasEvent and scheduleFlags are
     * indexed by.
     */
    int firstDayOffset;
    /**
     * Indexed by day of month, not by cell; null until LoadSchedulesTask delivers it.
     */
    boolean[] hasEvent;
    boolean[] holidayFlags;
    /**
     * True where the cell's date lies in monthDate's month; set by layoutDays.
     */
    boolean[] inMonthFlags;
    /**
     * Per-cell second line: lunar day, lunar month name, solar term, holiday or festival, filled
     * by loadDayTexts.
     */
    String[] lunarTexts;
    String[] solarTexts;
    /**
     * Set for solar terms and also for statutory holidays and make-up workdays, so all of them are
     * drawn in the solar term colour.
     */
    boolean[] solarTermFlags;
    private Paint badgePaint;
    private Paint boldPaint;
    private float cellPadding;
    /**
     * getNextView supplies the MonthView that prepareAdjacentMonth fills with the previous or
     * following month and that onDraw paints beside this one.
     */
    private final ViewFlipperLayout flipper;
    private final GestureDetector gestureDetector;
    /**
     * Days between gridStart and the 1st, counted against firstDayType; setSelectedDate adds it to
     * turn a day of month into a cell index.
     */
    private int leadingDays;
    private MonthPagerView parent;
    private Paint selectionPaint;
    private Paint strokePaint;
    private Paint dayTextPaint;
    private Paint weekPaint;
    private Paint lunarTextPaint;
    private Paint lunarPaint;
    private int maxStartY;
    private final EaseOutInterpolator interpolator;
    private Handler handler;
    private int contentWidth;
    private int viewWidth;
    int gutter;
    float[] dashArray;
    /**
     * Set by each scroll event and cleared on ACTION_UP or CANCEL; while set, taps are ignored and
     * isScrolling can report a horizontal drag.
     */
    private boolean scrollActive;
    /**
     * Sum of GestureDetector distances since the last reset; a positive X total means the finger
     * moved left.
     */
    private float scrollDistanceX;
    private float scrollDistanceY;
    /**
     * When true, the next scroll event zeroes both accumulators before adding; set on ACTION_DOWN
     * and when a drag toward an out-of-range month is refused.
     */
    private boolean scrollReset;
    protected boolean idle;
    /**
     * Consumed by the first onDraw, which clamps viewStartY once.
     */
    private boolean needsLayout;
    private int padding;
    /**
     * Sign of scrollOffset recorded during a horizontal drag; 0 means not yet recorded, and a
     * later sign change prepares the other neighbour month.
     */
    private int swipeDirection;
    private int touchState;
    private boolean swipeEnabled;
    /**
     * Pixels added on every side of the selection circle, driven by startProgressAnimation.
     */
    float animProgress;
    /**
     * Height available for all rows; updateMonth divides it by weekCount to get each row's height.
     */
    private int gridHeight;
    /**
     * Row height minus lineHeight: the gap above each line of cells.
     */
    private int marginTop;
    /**
     * True while the month slide animation runs; onTouchEvent refuses every event meanwhile.
     */
    private boolean animating;
    /**
     * Set when a fling starts the slide so the ACTION_UP handling that follows does not start a
     * second animation.
     */
    private boolean flinging;
    private RectF highlightRect;
    private int viewStartY;
    private int currentLine;
    /**
     * Horizontal pixel shift of the grid; onDraw translates by its negative, so a positive value
     * moves this month left and reveals the following month on the right.
     */
    private int scrollOffset;
    /**
     * Week start as a Calendar DAY_OF_WEEK value, compared with gridStart's weekday in
     * updateMonth.
     */
    private int firstDayType;
    private int weekCount;
    /**
     * Cell index of the selected date, or -1 before any selection is made.
     */
    private int selectedIndex;
    /**
     * Height of a cell's content area, from ScreenUtils.getCellHeight.
     */
    private int lineHeight;
    private Paint dotPaint;
    public int themeColor;
    private Calendar selectedDate;
    /**
     * Date of the first cell: the 1st of the month moved back to the nearest firstDayType.
     */
    private Calendar gridStart;
    protected Context context;
    private Calendar monthDate;
    int pendingOffset;
    /**
     * Alarm marks from getMonthMarks, indexed by day of month like hasEvent and checked before it.
     */
    private boolean[] scheduleFlags;
    private final float minFlingDistance;
    private float animDistance;
    private WeekView.OnDateChangeListener dateChangedListener;
    private boolean isCurrentMonth;

    /**
     * Text baselines from layoutDays, already including the 33dp header offset that drawDays and
     * handleTap also assume.
     */
    float[] solarX; // 阳历x坐标
    float[] solarY; // 阳历y坐标
    float[] lunarX; // 阴历x坐标
    float[] lunarY; // 阴历y坐标
    /**
     * Centre of the event dot, 5dp below the lunar baseline.
     */
    float[] dotX;
    float[] dotY;
    /**
     * Anchor of the rest or workday badge near the cell's top-left corner.
     */
    float[] badgeX;
    float[] badgeY;

    /**
     * Loads event and alarm marks off the UI thread. Both are applied in onPostExecute on the UI
     * thread, and only while the view still shows the month the task was started for.
     */
    class LoadSchedulesTask extends AsyncTask<Void, Void, boolean[]> {

        /**
         * Snapshot taken when the task is created on the UI thread; monthDate itself is changed in
         * place by updateMonth and replaced by setupDate, so onPostExecute compares this copy to
         * tell whether the view moved on.
         */
        private final Calendar month = (Calendar) monthDate.clone();
        private boolean[] events;


        @Override
        protected boolean[] doInBackground(Void... params) {

            // A null context returns null and leaves events null, so onPostExecute keeps both
            // existing mark arrays and only redraws.
            Context context = getContext();

            if (context == null) {
                return null;
            }

            // Months that DateUtils.isLoadable rejects get an all-false array of 43 slots, so no
            // event dots appear.
            if (DateUtils.isLoadable(month)) {

                events = ScheduleAlarmManager.getDayMarks(context, month, 0, 0L);

            } else {

                events = new boolean[43];
            }

            // The return value becomes the alarm marks, while the day marks travel through the
            // events field.
            return ScheduleAlarmManager.getMonthMarks(context, month, 0L);
        }

        @Override
        protected void onPostExecute(boolean[] schedules) {

            // Marks for a month the view no longer shows are discarded; a null array keeps
            // whatever the view already had.
            if (DateUtils.isSameMonth(month, monthDate)) {
                if (events != null) {
                    hasEvent = events;
                }
                if (schedules != null) {
                    scheduleFlags = schedules;
                }
                invalidate();
            }
            super.onPostExecute(schedules);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Only fields and gesture handling are prepared here; the view cannot draw until setup has
     * created the Paints and the grid arrays that drawDays dereferences.
     */
    public MonthView(Context context, ViewFlipperLayout flipper) {
        super(context);
        scrollReset = false;
        idle = true;
        needsLayout = true;
        animDistance = 0f;
        swipeEnabled = true;
        touchState = 0;
        scrollActive = false;
        padding = 8;
        isCurrentMonth = false;
        gutter = 0;
        dashArray = new float[8];
        animProgress = 0f;
        animating = false;
        highlightRect = new RectF();
        themeColor = 3650903;
        selectedIndex = -1;
        // Every dp size in this class is multiplied by this density.
        density = getContext().getResources().getDisplayMetrics().density;

        minFlingDistance = ScreenUtils.getSwipeUnit(getContext()) * 6.0f;
        // The 8 px horizontal padding is also the left inset of every cell in layoutDays and
        // drawDays.
        setPadding(padding, 0, padding, 0);
        cellPadding = 2 * density;
        Arrays.fill(dashArray, cellPadding);

        // 15dp subtracted from the screen width in initPaints to give contentWidth.
        gutter = (int) (15 * density);

        this.context = context;
        this.flipper = flipper;
        // Long press is off so a held finger still turns into a scroll or a tap.
        gestureDetector = new GestureDetector(context, new SwipeGestureListener());
        gestureDetector.setIsLongpressEnabled(false);
        interpolator = new EaseOutInterpolator();
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
    }

    /**
     * Points the flipper's next view at the month before (direction > 0) or after (direction <= 0)
     * this one and rebuilds it; callers pass -scrollOffset, so dragging left prepares the
     * following month. Returns true for the following month. Today's date is used when the target
     * is the current month, but updateMonth resets the day to the 1st either way and then selects
     * today for the current month.
     */
    private boolean prepareAdjacentMonth(int direction) {
        MonthView view = (MonthView) flipper.getNextView();
        view.monthDate = (Calendar) monthDate.clone();
        boolean isNext = false;
        if (direction > 0) {
            view.monthDate.add(Calendar.MONTH, -1);
        } else {
            view.monthDate.add(Calendar.MONTH, 1);
            isNext = true;
        }
        Calendar date = Calendar.getInstance();

        if (DateUtils.isSameMonth(date, view.monthDate)) {
            view.monthDate = Calendar.getInstance();
        } else {
            view.monthDate.set(Calendar.DAY_OF_MONTH, 1);
        }

        refreshView(view);
        return isNext;
    }

    /**
     * Creates every Paint that layoutDays measures with and drawDays paints with, so it must run
     * before the first updateMonth. contentWidth, the width the cells are laid across, is fixed
     * here from the screen width rather than the view width.
     */
    private void initPaints(Context context) {

        contentWidth = ScreenUtils.getScreenWidth(context) - gutter;

        // 选中
        selectionPaint = new Paint();
        selectionPaint.setColor(context.getResources().getColor(R.color.main_color));
        selectionPaint.setAntiAlias(true);

        // 阳历
        dayTextPaint = new Paint();
        dayTextPaint.setColor(getResources().getColor(R.color.white));
        int textSize = getResources().getDimensionPixelSize(R.dimen.solor_size);
        dayTextPaint.setTextSize(textSize * density);
        dayTextPaint.setAntiAlias(true);

        // 描边
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(1.0f * density);
        strokePaint.setColor(context.getResources().getColor(R.color.main_color));
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Style.STROKE);

        dotPaint = new Paint();
        dotPaint.setColor(context.getResources().getColor(R.color.main_color));
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Style.FILL);


        weekPaint = new Paint();
        weekPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.solor_size) * density);
        weekPaint.setAntiAlias(true);
        weekPaint.setColor(context.getResources().getColor(R.color.week_color));

        // 阴历
        lunarPaint = new Paint();
        int textSize2 = getResources().getDimensionPixelSize(R.dimen.lunar_size);
        lunarPaint.setTextSize(textSize2 * density);
        lunarPaint.setAntiAlias(true);
        lunarPaint.setColor(getResources().getColor(R.color.month_lunar_color));

        lunarTextPaint = new Paint();
        lunarTextPaint.setColor(getResources().getColor(R.color.month_lunar_color));
        lunarTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.lunar_size) * density);
        lunarTextPaint.setAntiAlias(true);

        boldPaint = new Paint();
        boldPaint.setFakeBoldText(true);
        boldPaint.setTextSize(9 * density);
        boldPaint.setColor(Color.parseColor("#ffffff"));
        boldPaint.setStrokeWidth(0 * density);
        boldPaint.setStyle(Style.FILL);

        badgePaint = new Paint();
        badgePaint.setFakeBoldText(true);
        badgePaint.setTextSize(9 * density);
        badgePaint.setColor(Color.parseColor("#ffffff"));
        badgePaint.setStrokeWidth(0 * density);
        badgePaint.setStyle(Style.FILL);
    }

    /**
     * Rebuilds the given view with no explicit selection, so updateMonth picks today or the 1st.
     */
    private void refreshView(MonthView view) {
        view.updateMonth(null);
    }

    /**
     * Compares only year and month with the current clock; the day is ignored.
     */
    private boolean isSameMonth(Calendar date) {
        Calendar today = Calendar.getInstance();
        return date.get(Calendar.YEAR) == today.get(Calendar.YEAR) && date.get(Calendar.MONTH) == today.get(Calendar.MONTH);
    }

    /**
     * The cell's date is gridStart plus index days; true when it matches today's year, month and
     * day.
     */
    private boolean isTodayAt(int index) {
        Calendar date = Calendar.getInstance();
        Calendar target = (Calendar) gridStart.clone();
        target.add(Calendar.DAY_OF_MONTH, index);
        return date.get(Calendar.YEAR) == target.get(Calendar.YEAR) && date.get(Calendar.MONTH) == target.get(Calendar.MONTH)
                && date.get(Calendar.DATE) == target.get(Calendar.DATE);
    }

    /**
     * Only the upper bound is enforced here; handleScroll also clamps at 0.
     */
    private void clampScrollY(int w, int h) {

        if (viewStartY > maxStartY) {
            viewStartY = maxStartY;
        }
    }

    /**
     * Slides this view from startX to endX through the viewStartX property, which ObjectAnimator
     * drives by calling setViewStartX. animDistance is the pixels still to travel: with viewWidth
     * 1080 and startX -300 it is 780, and endX becomes -1080 so the slide continues in the drag's
     * direction. SlideAnimations.computeDuration turns that distance and the fling velocity, 0
     * after a plain release, into a duration.
     */
    private View animateScroll(boolean backward, float startX, float endX, float velocityX) {
        animating = true;
        animDistance = endX - Math.abs(startX);
        if (startX < 0) {
            endX = -1 * endX;
        }
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "viewStartX", startX, endX);
        anim.setDuration(SlideAnimations.computeDuration(animDistance, Math.abs(endX), velocityX));
        anim.setInterpolator(interpolator);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both views go back to idle with zero offset before the flipper swaps them, so
                // the incoming view draws unshifted; the new current view's listener is then told
                // about its selection as a non-tap change.
                scrollOffset = 0;
                touchState = STATE_IDLE;
                final MonthView next = (MonthView) flipper.getNextView();
                next.scrollOffset = 0;
                next.touchState = STATE_IDLE;
                flipper.showNextWithoutAnimation();
                final MonthView view = (MonthView) flipper.getCurrentView();
                if (view != null) {
                    final WeekView.OnDateChangeListener listener = view.dateChangedListener;
                    if (listener != null) {
                        listener.onDateSelected(view.selectedDate, false);
                    }
                }
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        anim.start();
        return null;
    }

    /**
     * Steps one month in the sign of distance and lets DateUtils decide whether that month is
     * outside the browsable range; distance must be nonzero, which both calls in handleScroll
     * ensure.
     */
    private boolean isMonthBeyondLimit(int distance) {
        Calendar date = (Calendar) monthDate.clone();
        date.add(Calendar.MONTH, distance / Math.abs(distance));
        return DateUtils.isMonthBeyondLimit(distance, date);
    }

    private void setSelectedDate(Calendar selected) {

        selectedDate = (Calendar) selected.clone();
        selectedIndex = selected.get(Calendar.DAY_OF_MONTH) - monthDate.get(Calendar.DAY_OF_MONTH) + leadingDays;
        currentLine = (selectedIndex / 7);
    }

    /**
     * Finds the first out-of-month cell bordering an in-month cell: the cell before the 1st when
     * there are leading days, otherwise the cell after the last day. Falls back to 42.
     */
    private int getEmptyPosition() {
        int index = 0;
        for (index = 0; index < inMonthFlags.length; index++) {
            if (!inMonthFlags[index]) {
                if (((index > 0) && inMonthFlags[index - 1]) || inMonthFlags[index + 1])
                    return index;
            }
        }
        return 42;
    }

    /**
     * Width of one cell: contentWidth less both paddings, split in seven. With contentWidth 1035
     * and padding 8 it is 1019 / 7, about 145.6.
     */
    private float getRectWidth() {
        return (this.contentWidth - this.padding * 2) * 1f / 7f;
    }

    /**
     * Every gesture starts pending with no offset; clearing flinging lets the next ACTION_UP
     * handle a release without a fling.
     */
    private void handleDown(MotionEvent e) {
        touchState = STATE_PENDING;
        scrollOffset = 0;
        flinging = false;
        invalidate();
    }

    /**
     * Paints every cell in row-major order. Colours are reset at the start of each cell because
     * the selected cell and faded out-of-month cells change the shared Paints, and the change
     * would otherwise carry into the next cell. Weekend columns use weekPaint and lunarPaint, the
     * others dayTextPaint and lunarTextPaint.
     */
    private void drawDays(Canvas canvas) {

        // marginTop * 3 / 3 equals marginTop; the 33dp term is the header height that layoutDays,
        // handleTap and onSizeChanged also use.
        int top = marginTop * 3 / 3 + (int) (33 * density);
        int weekend = 0;
        int index = 0;

        // The 'first_day' preference decides the weekend columns here, separately from
        // firstDayType.
        SharedPreferences preferences = context.getSharedPreferences("first_day", Context.MODE_PRIVATE);
        int first_day = preferences.getInt("first_day", 0);

        for (int i = 0; i < weekCount; i++) {// 逐行

            for (int cell = 0; cell < 7; cell++) {// 画天

                dayTextPaint.setColor(getResources().getColor(R.color.main_text_color));
                dotPaint.setColor(context.getResources().getColor(R.color.main_color)); // 设置圆的颜色
                if (solarTermFlags[index]) {
                    // setColor(int color) 设置Paint的颜色。
                    lunarTextPaint.setColor(context.getResources().getColor(R.color.month_jieqi_color));
                } else if (holidayFlags[index]) {
                    lunarTextPaint.setColor(context.getResources().getColor(R.color.month_holiday_color));
                } else {
                    lunarTextPaint.setColor(getResources().getColor(R.color.month_lunar_color));
                }
                // 周末列
                weekend = (first_day == 0 && (cell % 7 > 4)) ? 1 : 0;
                // With value 0 (Monday first) the weekend columns are 5 and 6; with any other
                // value they are 0 and 6, the Sunday-first layout.
                if (first_day != 0) {
                    if (cell % 7 == 6 || cell % 7 == 0) {
                        weekend = 1;
                    }
                }

                weekPaint.setColor(context.getResources().getColor(R.color.week_color));
                lunarPaint.setColor(getResources().getColor(R.color.month_lunar_color));
                // The selected cell gets a filled circle of radius min(width, height) / 2 - 1dp
                // centred in the cell and grown by animProgress on every side; with width 145.6,
                // height 150 and density 3 that radius is 69.8. Its texts, dot and week paints
                // then turn white to stand out on the fill.
                if (selectedIndex == index) {

                    float desWidth = getRectWidth();
                    float desHeight = lineHeight;
                    float radius = Math.min(desWidth, desHeight) * 0.5f - density * 1.0f;
                    highlightRect.left = desWidth / 2 - radius + cell * desWidth + padding - animProgress;
                    highlightRect.top = desHeight / 2 - radius + top - animProgress;
                    highlightRect.right = desWidth / 2 - radius + radius * 2 + cell * desWidth + padding + animProgress;
                    highlightRect.bottom = desHeight / 2 - radius + radius * 2 + top + animProgress;

                    selectionPaint.setColor(context.getResources().getColor(R.color.main_color));

                    selectionPaint.setStyle(Style.STROKE);
                    selectionPaint.setStrokeWidth(1.0f * density);
                    canvas.drawOval(highlightRect, selectionPaint);
                    selectionPaint.setStyle(Style.FILL);
                    canvas.drawOval(highlightRect, selectionPaint);
                    dayTextPaint.setColor(Color.WHITE);
                    lunarTextPaint.setColor(Color.WHITE);
                    dotPaint.setColor(Color.WHITE);
                    weekPaint.setColor(Color.WHITE);
                    lunarPaint.setColor(Color.WHITE);
                } else {

                    // Today is outlined only when it is in this month and not selected; an
                    // out-of-month copy of today gets no ring.
                    if (inMonthFlags[index] && isTodayAt(index)) {

                        float desWidth = getRectWidth();
                        float desHeight = lineHeight;
                        float radius = Math.min(desWidth, desHeight) * 0.5f - density * 1.0f;
                        highlightRect.left = desWidth / 2 - radius + cell * desWidth + padding;
                        highlightRect.top = desHeight / 2 - radius + top;
                        highlightRect.right = desWidth / 2 - radius + radius * 2 + cell * desWidth + padding;
                        highlightRect.bottom = desHeight / 2 - radius + radius * 2 + top;

                        canvas.drawArc(highlightRect, 0, 360, true, strokePaint);

                    }

                }

                // Converts the cell index to a day of month: with firstDayOffset 2, index 2 is day
                // 1. Leading cells give 0 or less and are skipped; alarms are checked before
                // events, though both draw the same dot.
                int day = index + 1 - firstDayOffset;
                if ((scheduleFlags != null && scheduleFlags.length > day && day > 0 && scheduleFlags[day])) {// 闹钟
                    canvas.drawCircle(dotX[index], dotY[index], 2.2f * density, dotPaint);
                } else if (hasEvent != null && hasEvent.length > day && day > 0 && hasEvent[day]) {// 事件
                    canvas.drawCircle(dotX[index], dotY[index], 2.2f * density, dotPaint);
                }
                // 休班以及调班
                if (dayTypes != null) {
                    // Rest badge: a 15dp rounded square placed 4dp left of and 10dp above the
                    // badge anchor, with the character drawn inside; unselected out-of-month cells
                    // use semi-transparent versions of the colours.
                    if (index >= 0 && dayTypes.length > index && dayTypes[index] == 1) {// 休息

                        float h = Math.min(getRectWidth(), lineHeight);
                        RectF rectF = new RectF();
                        rectF.left = badgeX[index] - 4f * density;
                        rectF.top = badgeY[index] - 10f * density;
                        rectF.right = rectF.left + 15 * density;
                        rectF.bottom = rectF.top + 15 * density;

                        Paint paint1 = new Paint();
                        paint1.setAntiAlias(true);
                        paint1.setStrokeWidth(1.0f * density);
                        paint1.setStyle(Style.FILL);

                        if (!inMonthFlags[index] && selectedIndex != index) {
                            // 非本月日期淡化显示
                            badgePaint.setColor(Color.parseColor("#80ffffff"));
                            paint1.setColor(Color.parseColor("#80EB2283"));
                        } else {
                            badgePaint.setColor(Color.parseColor("#ffffff"));
                            paint1.setColor(Color.parseColor("#EB2283"));
                        }

                        canvas.drawRoundRect(rectF, 8, 8, paint1);
                        String text = "休";
                        canvas.drawText(text, badgeX[index] - 1.0f * density, badgeY[index] + 1.0f * density, badgePaint);

                    } else if (index >= 0 && dayTypes.length > index && dayTypes[index] == 2) {// 班

                        // Workday badge: same geometry and fading as the rest badge, in a
                        // different colour.
                        float h = getRectWidth();
                        RectF rectF = new RectF();
                        rectF.left = badgeX[index] - 4f * density;
                        rectF.top = badgeY[index] - 10f * density;
                        rectF.right = rectF.left + 15 * density;
                        rectF.bottom = rectF.top + 15 * density;

                        Paint paint1 = new Paint();
                        paint1.setAntiAlias(true);
                        paint1.setColor(Color.parseColor("#2DAF80"));
                        paint1.setStrokeWidth(1.0f * density);
                        paint1.setStyle(Style.FILL);
                        if (!inMonthFlags[index] && selectedIndex != index) {
                            badgePaint.setColor(Color.parseColor("#80ffffff"));
                            paint1.setColor(Color.parseColor("#802DAF80"));
                        } else {
                            badgePaint.setColor(Color.parseColor("#ffffff"));
                            paint1.setColor(Color.parseColor("#2DAF80"));
                        }
                        canvas.drawRoundRect(rectF, 8, 8, paint1);
                        String text = "班";
                        canvas.drawText(text, badgeX[index] - 1.0f * density, badgeY[index] + 1.0f * density, badgePaint);

                    }
                }

                // Only unselected out-of-month cells are faded here; selected or in-month weekend
                // cells keep the colours chosen above.
                if (weekend == 1) {// 画周六日
                    if (!inMonthFlags[index] && selectedIndex != index) {
                        weekPaint.setColor(Color.parseColor("#8014D39F"));
                        if (solarTermFlags[index]) {
                            // setColor(int color) 设置Paint的颜色。
                            lunarPaint.setColor(Color.parseColor("#8025F9A0"));
                        } else if (holidayFlags[index]) {
                            lunarPaint.setColor(Color.parseColor("#80158FFF"));
                        } else {
                            lunarPaint.setColor(context.getResources().getColor(R.color.no_this_month_lunar_color));
                        }

                    }

                    if (Integer.parseInt(solarTexts[index]) >= 30) {
                        canvas.drawText(lunarTexts[index], lunarX[index] - 1.0f * density, lunarY[index], lunarPaint);
                    } else {
                        canvas.drawText(lunarTexts[index], lunarX[index], lunarY[index], lunarPaint);
                    }
                    canvas.drawText(solarTexts[index], solarX[index], solarY[index], weekPaint);
                } else {// 画1-5
                    // Same fading as the weekend branch, applied to the weekday Paints.
                    if (!inMonthFlags[index] && selectedIndex != index) {
                        dayTextPaint.setColor(context.getResources().getColor(R.color.no_this_month));
                        if (solarTermFlags[index]) {
                            // setColor(int color) 设置Paint的颜色。
                            lunarTextPaint.setColor(Color.parseColor("#8025F9A0"));
                        } else if (holidayFlags[index]) {
                            lunarTextPaint.setColor(Color.parseColor("#80158FFF"));
                        } else {
                            lunarTextPaint.setColor(context.getResources().getColor(R.color.no_this_month_lunar_color));
                        }
                    }

                    if (Integer.parseInt(solarTexts[index]) >= 30) {
                        canvas.drawText(lunarTexts[index], lunarX[index] - 1.0f * density, lunarY[index], lunarTextPaint);
                    } else {
                        canvas.drawText(lunarTexts[index], lunarX[index], lunarY[index], lunarTextPaint);
                    }
                    canvas.drawText(solarTexts[index], solarX[index], solarY[index], dayTextPaint);
                }
                index++;
            }
            // Each row advances by the gap plus the cell height, the same step layoutDays uses.
            top += marginTop + lineHeight;
        }
    }

    /**
     * Runs from the GestureDetector during ACTION_UP, before onTouchEvent checks flinging, so
     * flinging a horizontal drag starts the slide with its velocity and the release logic then
     * stops. A fling during a vertical drag only returns to idle.
     */
    private void handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        stopAnimation();
        flinging = true;
        if ((touchState & STATE_HORIZONTAL) != 0) {
            final boolean siwpeingBackward = (int) e2.getX() - (int) e1.getX() < 0;
            animateScroll(siwpeingBackward, scrollOffset, viewWidth, velocityX);
        } else if ((touchState & STATE_VERTICAL) != 0) {
            touchState = STATE_IDLE;
            scrollOffset = 0;
        }

    }

    /**
     * Forwards GestureDetector callbacks to the handle methods and consumes each one.
     */
    class SwipeGestureListener extends SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            handleDown(e);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            handleFling(e1, e2, velocityX, velocityY);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            handleScroll(e1, e2, distanceX, distanceY);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            handleTap(e);
            return true;
        }
    }

    /**
     * Accumulates scroll distances for the gesture and decides its direction once: a pending drag
     * becomes horizontal when |x| * 3 > |y| and |x| > 16, for example x 20 and y 5, and vertical
     * when it is steeper and |y| > 64. Once horizontal, scrollOffset follows the total X; on a
     * sign change the other neighbour month is prepared, or, when that month is out of range, the
     * drag falls back to pending and its distance is discarded.
     */
    private void handleScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        stopAnimation();
        // ACTION_DOWN sets scrollReset, so the totals restart with each gesture.
        if (scrollReset) {
            scrollDistanceX = 0f;
            scrollDistanceY = 0f;
            scrollReset = false;
        }
        scrollDistanceX += distanceX;
        scrollDistanceY += distanceY;
        int ix = (int) scrollDistanceX;
        int iy = (int) scrollDistanceY;
        if (touchState == STATE_PENDING) {
            final int absIX = Math.abs(ix);
            final int absIY = Math.abs(iy);
            swipeDirection = 0;
            if (absIX * 3 > absIY) {
                if (absIX > swipeThreshold) {
                    // The horizontal drag starts only when the next month is within range.
                    // Otherwise the next scroll event discards the accumulated distance and the
                    // gesture stays pending.
                    if (!isMonthBeyondLimit(ix)) {
                        touchState = STATE_HORIZONTAL;
                        scrollOffset = ix;
                        prepareAdjacentMonth(-scrollOffset);
                    } else {
                        scrollReset = true;
                    }
                }
            } else if (absIY > 64) {
                // A vertical drag is reported to the parent pager through allowParentIntercept.
                touchState = STATE_VERTICAL;
                if (parent != null) {
                    parent.allowParentIntercept();
                }
            }
        } else if ((touchState & STATE_HORIZONTAL) != 0) {
            scrollOffset = ix;
            if (scrollOffset != 0) {
                int dir = (scrollOffset > 0) ? 1 : -1;
                // The first nonzero offset records the direction; a later sign change means the
                // finger crossed back past its start.
                if (swipeDirection == 0) {
                    swipeDirection = dir;
                } else if (dir != swipeDirection) {
                    if (isMonthBeyondLimit(scrollOffset)) {
                        scrollReset = true;
                        scrollOffset = 0;
                        swipeDirection = 0;
                        touchState = STATE_PENDING;
                    } else {
                        prepareAdjacentMonth(-scrollOffset);
                        swipeDirection = dir;
                    }
                }
            }
        }
        // viewStartY is kept within 0 to maxStartY during vertical drags.
        if ((STATE_VERTICAL & touchState) != 0) {
            if (viewStartY < 0) {
                viewStartY = 0;
            } else if (viewStartY > maxStartY) {
                viewStartY = maxStartY;
            }
        }
        // Marks that this gesture scrolled, which blocks the tap handler.
        scrollActive = true;
        invalidate();
    }

    /**
     * Maps the touch point to a cell by walking rows and columns. After removing the 33dp header,
     * rows step by lineHeight + marginTop while y lies below current + lineHeight; with marginTop
     * 30 and lineHeight 120, y 200 gives row 1. Columns use contentWidth / 7 without the padding,
     * so x 300 with width 147.9 gives column 2. Any grid cell, including other months' days, can
     * be selected; touches below the last row give an index past the arrays and are ignored.
     */
    private void handleTap(MotionEvent e) {
        if (!swipeEnabled || scrollActive) {
            return;
        }
        float kWidth = contentWidth * 1.0f / 7f;
        float current = marginTop * 3 / 3;
        float beginX = 0;
        int row = 0;
        int col = 0;
        float y = e.getY() - (int) (33 * density);
        while (y > current + lineHeight) {
            current += lineHeight + marginTop;
            row++;

        }

        float x = e.getX();
        while (x > beginX + kWidth) {
            beginX += kWidth;
            col++;
        }

        int index = (row * 7) + col;

        if (index < inMonthFlags.length) {
            selectedIndex = index;

            currentLine = row;
            selectedDate = (Calendar) gridStart.clone();
            selectedDate.add(Calendar.DAY_OF_MONTH, selectedIndex);
            invalidate();

            int day = selectedDate.get(Calendar.DAY_OF_MONTH);

            if (dateChangedListener != null) {

                // The listener runs in a later message on this thread's Handler, after the tap
                // returns and the redraw has been requested.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        dateChangedListener.onDateSelected(selectedDate, true);
                    }
                });

            }
        }
    }

    /**
     * Walks the weekCount * 7 cells from gridStart with separate solar day, lunar day and weekday
     * counters, rebuilding the LunarCalendar only at a lunar month boundary instead of per cell.
     * Each cell starts with its lunar day, or the lunar month name on its first day; a solar term,
     * statutory holiday or make-up workday then replaces it, and a lunar or solar festival
     * replaces that in turn.
     */
    private void loadDayTexts() {

        lunarTexts = new String[weekCount * 7];
        solarTexts = new String[weekCount * 7];

        solarTermFlags = new boolean[weekCount * 7];
        holidayFlags = new boolean[weekCount * 7];

        HolidayManager holidayManager = new HolidayManager();

        Calendar clonedDate = (Calendar) gridStart.clone();
        int day = clonedDate.get(Calendar.DATE);// 获取日期
        int countDays = clonedDate.getActualMaximum(Calendar.DAY_OF_MONTH);// 获取日期当月天数
        int weekDay = clonedDate.get(Calendar.DAY_OF_WEEK);// 获取星期几

        HolidayProvider provider = new HolidayProvider(this.getContext());

        // Term indexes run two per month from January: month 0 gives 0 and 1, December gives 22
        // and 23. These, and the holiday and workday maps, are fetched for the shown month only.
        int[] solarTermDays = new int[2];
        // 一年两个节气在每个月、
        solarTermDays[0] = HolidayProvider.getSolarTermDay(monthDate.get(Calendar.YEAR), 2 * (monthDate.get(Calendar.MONTH) + 1) - 2);
        solarTermDays[1] = HolidayProvider.getSolarTermDay(monthDate.get(Calendar.YEAR), 2 * (monthDate.get(Calendar.MONTH) + 1) - 1);
        // 这里只可能有两个二十四节气
        Map<String, String> holidayMap = provider.getHolidayMap(monthDate.get(Calendar.YEAR), monthDate.get(Calendar.MONTH) + 1);
        Map<String, String> workdayMap = provider.getWorkdayMap(monthDate.get(Calendar.YEAR), monthDate.get(Calendar.MONTH) + 1);

        LunarCalendar lunar = new LunarCalendar(clonedDate);

        int lunarDay = lunar.getLunarDay();
        int lunarMonth = lunar.getLunarMonth();
        int monthDays = 0;
        // monthDays is the length of the current lunar month, leap or not; the loop compares
        // lunarDay with it to detect the rollover.
        if (lunar.isLeapMonth()) {
            monthDays = LunarCalendar.getLeapMonthDays(LunarCalendar.getLunarYear());
        } else {
            monthDays = LunarCalendar.getMonthDays(LunarCalendar.getLunarYear(), lunar.getLunarMonth() + 1);
        }
        for (int labelIndex = 0; labelIndex < weekCount * 7; labelIndex++) {

            lunarTexts[labelIndex] = "";
            solarTexts[labelIndex] = String.valueOf(day);

            clonedDate.set(Calendar.DATE, day);
            if (lunarDay == 1) {// 阴历新月
                clonedDate.set(Calendar.DATE, day);
                // 重新对阴历进行赋值。
                lunar = new LunarCalendar(clonedDate);
                if (lunar.isLeapMonth()) { // 如果为闰月
                    lunarTexts[labelIndex] = "闰" + lunar.toString();
                } else {
                    lunarTexts[labelIndex] = lunar.toString();
                }
            } else {
                lunarTexts[labelIndex] = LunarCalendar.getChineseDay(lunarDay);
            }

            // 显示节气及节假日名称
            if (day == solarTermDays[0] || day == solarTermDays[1]) {
                int position = day;
                String term = null;
                term = provider.getSolarTermName(clonedDate.get(Calendar.YEAR), clonedDate.get(Calendar.MONTH) + 1, position);

                if (term.length() > 1) {
                    solarTermFlags[labelIndex] = true;
                    lunarTexts[labelIndex] = term;// 显示节气
                }
            } else if (holidayMap.containsKey(DateUtils.dateFormat.format(clonedDate.getTime()))) {// 法定节假日
                String term = holidayMap.get(DateUtils.dateFormat.format(clonedDate.getTime()));

                solarTermFlags[labelIndex] = true;
                lunarTexts[labelIndex] = term;

            } else if (workdayMap.containsKey(DateUtils.dateFormat.format(clonedDate.getTime()))) {// 补班日：
                String term = workdayMap.get(DateUtils.dateFormat.format(clonedDate.getTime()));

                solarTermFlags[labelIndex] = true;
                lunarTexts[labelIndex] = term;

            }

            // 传统节日：正月初一 中秋节等 (a leap month repeats no festival)
            String festival = lunar.isLeapMonth() ? "" : holidayManager.getLunarFestivalByDate(lunarMonth, lunarDay, monthDays);
            // On 1 January a lunar festival is replaced by that date's solar festival text;
            // otherwise the lunar festival wins over every earlier label.
            if (festival.length() > 1) {
                if (clonedDate.get(Calendar.MONTH) + 1 == 1 && day == 1) {
                    festival = holidayManager.getFestivalByDate(clonedDate.get(Calendar.YEAR), clonedDate.get(Calendar.MONTH), day, weekDay);
                }
                holidayFlags[labelIndex] = true;
                lunarTexts[labelIndex] = festival;

            } else {// 非传统节日时查询阳历节日
                festival = holidayManager.getFestivalByDate(clonedDate.get(Calendar.YEAR), clonedDate.get(Calendar.MONTH), day, weekDay);
                if (festival.length() > 1) {
                    holidayFlags[labelIndex] = true;
                    lunarTexts[labelIndex] = festival;
                } else {
                    lunarTexts[labelIndex] = lunarTexts[labelIndex];
                }
            }

            lunarDay++;
            day++;
            weekDay++;// 星期天 从1开始

            // Solar rollover: clonedDate moves to the 1st of the next month so later date lookups
            // and the next lunar rebuild use the right month.
            if (day > countDays) { // 判断阳历是否要新的一个月。
                clonedDate.add(Calendar.MONTH, 1);
                clonedDate.set(Calendar.DAY_OF_MONTH, 1);// 设置日期为这个月的第一天
                day = 1;
                countDays = clonedDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            // Lunar rollover: the calendar is rebuilt from the next cell's solar date, so the next
            // cell starts the new lunar month with correct day, month and length.
            if (lunarDay > monthDays) {// 农历
                clonedDate.set(Calendar.DATE, day);
                lunar = new LunarCalendar(clonedDate);
                lunarDay = lunar.getLunarDay();
                lunarMonth = lunar.getLunarMonth();
                if (lunar.isLeapMonth()) {
                    monthDays = LunarCalendar.getLeapMonthDays(LunarCalendar.getLunarYear());
                } else {
                    monthDays = LunarCalendar.getMonthDays(LunarCalendar.getLunarYear(), lunar.getLunarMonth() + 1);
                }
            }
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so 8 wraps to 1.
            if (weekDay > 7) {
                weekDay = 1;
            }
        }
    }

    private void layoutDays() {

        int month = this.monthDate.get(Calendar.MONTH);
        Calendar clonedDate = (Calendar) gridStart.clone();
        int top = marginTop * 3 / 3;

        solarX = new float[weekCount * 7];
        solarY = new float[weekCount * 7];
        lunarX = new float[weekCount * 7];
        lunarY = new float[weekCount * 7];
        dotX = new float[weekCount * 7];
        dotY = new float[weekCount * 7];

        inMonthFlags = new boolean[weekCount * 7];
        badgeX = new float[weekCount * 7];
        badgeY = new float[weekCount * 7];

        float rectWidth = getRectWidth();
        int num = 0;
        for (int i = 0; i < weekCount; i++) {
            float added = padding;
            for (int j = 0; j < 7; j++) {

                solarX[num] = added + (rectWidth - dayTextPaint.measureText(solarTexts[num])) / 2;// 中间点 - 字体的一半

                solarY[num] = (lineHeight - (dayTextPaint.descent() + dayTextPaint.ascent())) * 0.5f - lineHeight / 6.0f + top + (int) (33 * density);

                lunarX[num] = added + (rectWidth - lunarTextPaint.measureText(lunarTexts[num])) / 2;

                lunarY[num] = solarY[num] + 13 * density;

                dotX[num] = rectWidth / 2 + added;
                dotY[num] = lunarY[num] + 5 * density;

                // Comparing month numbers alone is enough because the grid only reaches into the
                // two neighbouring months.
                if (clonedDate.get(Calendar.MONTH) == month) {
                    inMonthFlags[num] = true;
                } else {
                    inMonthFlags[num] = false;
                }
                // 工作 休息

                badgeX[num] = added + 3 * density;
                badgeY[num] = top + 9 * density + (int) (33 * density);

                clonedDate.add(Calendar.DATE, 1);
                added += rectWidth;
                num++;
            }
            top += marginTop + lineHeight;
        }
    }

    /**
     * Centres a bitmap's size on the cell from getEmptyPosition, lifted by 2dp.
     */
    @SuppressWarnings("unused")
    private RectF getBitmapRect(Bitmap bit) {
        RectF rc = getCellRect(getEmptyPosition());
        return new RectF(rc.centerX() - bit.getWidth() / 2f, rc.centerY() - bit.getHeight() / 2f - 2 * density, rc.centerX() + bit.getWidth() / 2f, rc.centerY()
                + bit.getHeight() / 2f - 2 * density);
    }

    /**
     * Cell bounds from its index: row pos / 7 stepped by lineHeight + marginTop, column pos % 7
     * stepped by the cell width after the left padding. The 33dp header offset used when drawing
     * is not included.
     */
    private RectF getCellRect(int pos) {
        float desWidth = getRectWidth();
        RectF ret = new RectF();
        int startY = marginTop * 3 / 3;
        int expandlineHeight = lineHeight + marginTop;
        ret.top = startY + (pos / 7) * expandlineHeight;
        ret.bottom = ret.top + lineHeight;
        ret.left = padding + pos % 7 * desWidth;
        ret.right = ret.left + desWidth;
        return ret;
    }

    /**
     * Quintic ease-out: p = (f - 1)^5 + 1, so p is 0 at f 0, about 0.969 at f 0.5 and 1 at f 1;
     * most of the slide happens early.
     */
    private class EaseOutInterpolator implements Interpolator {
        public EaseOutInterpolator() {
        }

        @Override
        public float getInterpolation(float f) {
            float fm1 = f - 1;
            float p = (((fm1 * fm1) * fm1) * fm1) * fm1 + 1;
            if ((1 - p) * animDistance < 1f) {
                stopAnimation();
            }
            return p;
        }
    }

    /**
     * Stores the week start and grid height, then creates the Paints before setupDate lays out the
     * month, the order layoutDays needs.
     */
    public void setup(Calendar current, int firstDayType, int gridHeight) {
        this.firstDayType = firstDayType;
        this.gridHeight = gridHeight;
        lineHeight = ScreenUtils.getCellHeight(getContext());// 行高
        initPaints(getContext());
        setupDate(getContext(), current, null);
    }

    public boolean isScrolling() {
        return scrollActive && (touchState & STATE_HORIZONTAL) != 0;
    }

    /**
     * Rebuilds all per-month state in order: grid start, leading counts, row height, selection,
     * then texts, layout, marks and day types, each step reading what an earlier one set. With the
     * 1st on a Wednesday and a Monday week start, gridStart steps back two days, so leadingDays is
     * 2.
     */
    public void updateMonth(Calendar select) {

        monthDate.set(Calendar.DAY_OF_MONTH, 1);
        weekCount = DateUtils.getWeekCount(monthDate, firstDayType);
        gridStart = (Calendar) monthDate.clone();
        leadingDays = 0;
        while (gridStart.get(Calendar.DAY_OF_WEEK) != firstDayType) {
            gridStart.add(Calendar.DAY_OF_YEAR, -1);
            leadingDays++;
        }
        // firstDayOffset follows the 'first_day' preference: Monday first maps Sunday (1) to 6 and
        // other days to day - 2, Sunday first gives day - 1; a Wednesday 1st gives 2 or 3.
        firstDayOffset = monthDate.get(Calendar.DAY_OF_WEEK);

        SharedPreferences preferences = context.getSharedPreferences("first_day", Context.MODE_PRIVATE);
        int first_day = preferences.getInt("first_day", 0);
        if (first_day == 0) {// 设置周一
            if (firstDayOffset == 1) {
                firstDayOffset = 6;
            } else {
                firstDayOffset = firstDayOffset - 2;
            }
        } else {// 周日
            firstDayOffset = firstDayOffset - 1;
        }

        // Rows share gridHeight evenly: 900 px over 6 weeks gives 150 per row, and with lineHeight
        // 120 marginTop is 30.
        int height = gridHeight / weekCount;
        marginTop = height - lineHeight;
        isCurrentMonth = isSameMonth(monthDate);
        if (select == null) {
            if (isCurrentMonth) {
                setSelectedDate(Calendar.getInstance());
            } else {
                setSelectedDate(monthDate);
            }
        } else {
            setSelectedDate(select);
        }
        // Old marks are dropped so the previous month's dots and badges never draw on this grid
        // while the task runs.
        scheduleFlags = null;
        dayTypes = null;
        hasEvent = null;
        loadDayTexts();// 设置阴历显示
        layoutDays();// 设置坐标

        // Marks arrive later on the UI thread; day types are computed synchronously right after.
        new LoadSchedulesTask().execute();

        getSpecialDays();
        invalidate();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (handler == null) {
            handler = getHandler();
        }
    }

    /**
     * Detaching returns the view to its idle flags; reset also stops the next onDraw from clamping
     * viewStartY.
     */
    protected void onDetachedFromWindow() {
        reset();
        super.onDetachedFromWindow();
    }

    public void reset() {
        idle = true;
        needsLayout = false;
        scrollActive = false;
    }

    /**
     * Rebuilds the grid for the new week start and keeps the current selection when it lies in
     * the shown month.
     */
    public void setFirstDayType(int type) {
        this.firstDayType = type;
        boolean inMonth = DateUtils.isSameMonth(selectedDate, monthDate);
        updateMonth(inMonth ? selectedDate : null);
    }

    /**
     * Draws this month shifted by -scrollOffset and, during a horizontal drag, draws the neighbour
     * one view-width to the right (positive offset) or left by calling its onDraw on the same
     * canvas. The neighbour's touchState is forced idle first, so its onDraw paints only itself
     * and never recurses into another neighbour.
     */
    @SuppressLint("WrongCall")
    protected void onDraw(Canvas canvas) {
        if (needsLayout) {
            clampScrollY(this.getWidth() - gutter, this.getHeight());
            needsLayout = false;
        }
        canvas.save();
        canvas.translate(-scrollOffset, 0);
        canvas.save();
        drawDays(canvas);
        canvas.restore();
        if ((touchState & STATE_HORIZONTAL) != 0) {
            final int edge = scrollOffset > 0 ? viewWidth : -viewWidth;
            canvas.translate(edge, -0);

            MonthView next = (MonthView) flipper.getNextView();
            next.touchState = STATE_IDLE;
            next.onDraw(canvas);
            canvas.translate(-edge, 0);
        } else {
            canvas.translate(scrollOffset, -0);
        }
        canvas.restore();
    }

    /**
     * Copies each animated value from AnimationHelper into animProgress and redraws, which grows
     * the selection circle.
     */
    public void startProgressAnimation() {
        AnimationHelper.startAnimation(getContext(), new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                animProgress = value.floatValue();
                invalidate();
            }
        });
    }

    /**
     * Recomputes the grid height below the 33dp header and the shared swipe threshold; the new
     * gridHeight changes row heights only from the next updateMonth.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.viewWidth = w;
        gridHeight = h - (int) (33 * density);
        cellWidth = w / 7;

        clampScrollY(w, h);
    }

    /**
     * Feeds every event to the GestureDetector and adds release handling: a horizontal drag longer
     * than cellWidth slides to the neighbour, a shorter one snaps back. Events are refused while
     * the slide animation runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (animating)
            return false;

        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                scrollReset = true;
                swipeEnabled = true;
                gestureDetector.onTouchEvent(event);
                return true;

            case MotionEvent.ACTION_MOVE:
                gestureDetector.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_UP:
                scrollReset = false;
                gestureDetector.onTouchEvent(event);
                if (!swipeEnabled) {
                    swipeEnabled = true;
                    scrollOffset = 0;
                    invalidate();
                    return true;
                }
                // A fling already started the slide inside the detector call above.
                if (flinging)
                    return true;

                if (scrollActive) {
                    scrollActive = false;
                    invalidate();
                }
                if ((touchState & STATE_HORIZONTAL) != 0) {
                    // With a 1080 px view cellWidth is 154, so releasing after more than 154 px
                    // completes the month change.
                    if (Math.abs(scrollOffset) > cellWidth) {
                        animateScroll(scrollOffset > 0, scrollOffset, viewWidth, 0);
                        return true;
                    } else {
                        invalidate();
                        scrollOffset = 0;
                    }
                }
                return true;

            // Cancel drops the drag without animating.
            case MotionEvent.ACTION_CANCEL:
                gestureDetector.onTouchEvent(event);
                scrollActive = false;
                touchState = STATE_IDLE;
                scrollOffset = 0;
                invalidate();
                return true;
            default:
                if (gestureDetector.onTouchEvent(event))
                    return true;
                else
                    return super.onTouchEvent(event);
        }
    }

    /**
     * Starts another LoadSchedulesTask for the shown month; its result replaces the marks only if
     * the month is still the same.
     */
    public void reloadSchedule() {// 刷新日程标识
        new LoadSchedulesTask().execute();
    }

    private void stopAnimation() {

    }

    public int getCurrentLine() {
        return currentLine;// 现在所占行
    }

    public void setOnDateChangedListener(WeekView.OnDateChangeListener onDateChangeListener) {
        this.dateChangedListener = onDateChangeListener;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setParent(MonthPagerView parent) {
        this.parent = parent;
    }

    public Calendar getSelected() {
        return selectedDate;
    }

    /**
     * A date in another month first rebuilds the grid for that month with it selected;
     * setSelectedDate then computes the index against the rebuilt grid.
     */
    public void setSelected(Calendar calendar) {

        if (!DateUtils.isSameMonth(calendar, monthDate)) {
            setupDate(getContext(), calendar, calendar);
        }
        setSelectedDate(calendar);
        invalidate();
    }

    /**
     * Only the upper limit is applied here.
     */
    public void setViewStartY(int viewStartY) {

        if (viewStartY > maxStartY) {
            this.viewStartY = maxStartY;
        } else {
            this.viewStartY = viewStartY;
        }
        invalidate();
    }

    /**
     * Called through reflection by the ObjectAnimator in animateScroll, which finds it from the
     * property name viewStartX; the fraction of the animated value is dropped.
     */
    @SuppressWarnings("unused")
    public void setViewStartX(float x) {
        scrollOffset = (int) x;
        invalidate();
    }

    /**
     * Copies the date so updateMonth's in-place changes do not touch the caller's Calendar.
     */
    public void setupDate(Context context, Calendar time, Calendar select) {

        monthDate = (Calendar) time.clone();
        lineHeight = ScreenUtils.getCellHeight(context);
        updateMonth(select);
    }

    /**
     * Fills 42 of the 52 slots of dayTypes with HolidayManager status, cell by cell. The leading
     * count uses the same 'first_day' rule as firstDayOffset: the first firstDayOfWeek cells walk
     * from that many days before the 1st, the rest from the 1st onward into the next month.
     */
    public void getSpecialDays() {

        dayTypes = new int[52];
        HolidayManager holidayManager = new HolidayManager();
        Calendar calendar = (Calendar) monthDate.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        Calendar firstDayCalendar = (Calendar) calendar.clone();
        if (firstDayOfWeek > 0) {

            SharedPreferences preferences = context.getSharedPreferences("first_day", Context.MODE_PRIVATE);
            int first_day = preferences.getInt("first_day", 0);
            if (first_day == 0) {// 设置周一
                if (firstDayOfWeek == 1) {
                    firstDayOfWeek = 6;
                } else {
                    firstDayOfWeek = firstDayOfWeek - 2;
                }
            } else {// 周日
                firstDayOfWeek = firstDayOfWeek - 1;
            }
            firstDayCalendar.add(Calendar.DAY_OF_MONTH, -firstDayOfWeek);
        }
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < 42; i++) {
            if (firstDayOfWeek > i) {
                dayTypes[i] = holidayManager.getHolidayStatus(firstDayCalendar);
                firstDayCalendar.add(Calendar.DATE, 1);
            } else {
                dayTypes[i] = holidayManager.getHolidayStatus(calendar);
                calendar.add(Calendar.DATE, 1);
            }
        }
    }
}
