/*
 * Draws one week row of a calendar and lets the user pick a day or slide to the neighbouring week.
 * setDates stores the first shown day and the selection, then rebuildDays fills day numbers, lunar
 * or festival labels, per-cell text positions and holiday status, and starts an AsyncTask for
 * event and reminder marks. onDraw paints the seven cells through drawDays. Touches go through a
 * GestureDetector: a horizontal drag prepares the pager's other WeekView one week earlier or later
 * and draws it alongside this one. A release past the threshold, or a fling, animates the slide,
 * flips the pager and reports the new view's selected date.
 */
package com.taltedex.alarmcolck.calendar.monthview;

import app.alarm.LunarCalendar;
import app.calendar.reminder.HolidayManager;
import app.data.HolidayProvider;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleAlarmManager;

import common.DateUtils;
import common.ScreenUtils;
import common.SlideAnimations;

import animation.AnimationHelper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

/**
 * A single week row of the calendar, swiped horizontally inside {@link ViewFlipperLayout}.
 * Selection changes are reported through {@link OnDateChangeListener}.
 */
@SuppressLint("ViewConstructor") 
public class WeekView extends View {

    private boolean touchDown = false;
    // 滑动距离
    private float scrollDx;
    /**
     * With scrollDx, the running sum of GestureDetector scroll deltas for the current gesture.
     * GestureDetector reports previous minus current position, so the sum is positive when the
     * finger moves left.
     */
    private float scrollDy;
    protected Context context;
    // 滑动起始位置Y
    private int startOffsetY;
    // Y轴最大偏移量
    private int maxOffsetY;
    // 竖向偏移
    private int offsetY;
    // 左右边距
    private int padding = 8;
    protected boolean canFlip = true;
    // 横向偏移
    private int offsetX;
    // 松手后触发翻页的最小滑动距离，随宽度调整
    private static int cellWidth = 32;
    /**
     * touchMode holds STATE_IDLE, STATE_PRESSED or one MODE_ value. The MODE_ values are separate
     * bits tested with &, and both STATE_ values give 0 against either bit.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PRESSED = 1;
    private static final int MODE_VERTICAL = 32;
    private static final int MODE_HORIZONTAL = 64;
    // 一周的第一天
    public static final int FIRST_DAY_MONDAY = 2;
    /**
     * The two values equal Calendar.MONDAY and Calendar.SUNDAY. setFirstDayType tests only
     * FIRST_DAY_MONDAY and handles any other value as Sunday-first.
     */
    public static final int FIRST_DAY_SUNDAY = 1;
    /**
     * Pixels the current swipe animation still has to cover. It feeds the animation duration and
     * the remainder check in QuinticInterpolator.
     */
    private float animDistance = 0;
    // 滑动模式，默认静止
    private int touchMode = STATE_IDLE;
    /**
     * Measured width from onSizeChanged. It is the distance a completed swipe travels and the
     * offset at which the neighbouring week is drawn.
     */
    private int viewWidthPx;
    /**
     * Set once a horizontal drag has moved. While set, taps do not select a day. ACTION_UP,
     * ACTION_CANCEL and resetState clear it.
     */
    private boolean scrolling = false;
    /**
     * Width used to lay out the cells, taken from the screen width in initPaints rather than from
     * layout. Because of that, rebuildDays can place text before the view is measured.
     */
    private int viewWidth;
    private int viewHeight;
    // 侧边间距
    int sideMargin = 0;
    /**
     * True from the start of animateSwipe until its end callback. During that time onTouchEvent
     * rejects every event.
     */
    private boolean animating = false;
    /**
     * Private and never assigned in this class, so it keeps the Java default of 0. Any
     * horizontal-dominant scroll of at least one pixel passes the check in handleScroll.
     */
    private static int swipeThreshold;
    /**
     * Sign of the current horizontal drag: 1 when scrollDx is positive, -1 when negative, 0 before
     * it is known. A sign change re-prepares the neighbour on the other side.
     */
    private int swipeDirection;
    /**
     * Set by handleFling. ACTION_UP then returns early, so the release threshold does not start a
     * second animation.
     */
    private boolean flung;
    private Handler handler;
    // 画笔
    private Paint solarPaint;    // 公历
    private Paint lunarPaint;    // 农历
    /**
     * drawDays resets this paint and its siblings at the start of every cell, because the selected
     * cell turns them all white.
     */
    private Paint markPaint;
    private Paint selectPaint;
    private Paint todayPaint;
    private Paint holidayLunarPaint;
    private Paint weekPaint;
    /**
     * Full date of the selected day. It can lie outside this week, in which case selectedIndex
     * falls outside 0..6 and no cell is highlighted.
     */
    private Calendar selectedDate;
    // 选中日期及高亮
    private int selectedIndex;
    /**
     * Bounds of the selection oval. drawDays recomputes it on every draw.
     */
    private RectF selectRect = new RectF();
    /**
     * Extra pixels added to every side of the selection oval. animateHighlight drives it from an
     * animator and redraws each frame.
     */
    float highlightPadding = 0;
    private RectF todayRect = new RectF();
    // 数据
    int[] dayStatus;
    /**
     * Day-of-month strings for the seven cells. drawDays parses them back to ints for the dot
     * lookup and the text nudge.
     */
    private String solarTexts[];
    /**
     * Text under each day number: the lunar day name, or a solar term, holiday, workday or
     * festival name that replaces it.
     */
    private String lunarTexts[];
    /**
     * Picks the solar-term colour in drawDays. It is set for solar terms and also for holiday-map
     * and workday-map entries, and it is checked before holidayFlags.
     */
    boolean solarTermFlags[];
    boolean holidayFlags[];
    /**
     * hasReminders and hasEvents are indexed by day-of-month number, not by cell. They stay null
     * until SpecialDaysTask delivers, so drawDays shows no dots until then.
     */
    boolean hasReminders[];
    boolean hasEvents[];
    /**
     * The most recently started marks task. onPostExecute compares against it, so results from an
     * older task that finishes late are dropped.
     */
    private SpecialDaysTask marksTask;
    /**
     * Leftmost day of the row. Cell i shows baseDate plus i days.
     */
    private Calendar baseDate;
    // 监听器,密度
    private OnDateChangeListener dateListener = null;
    /**
     * A field initializer runs right after super(context), so getContext already works here.
     * baseStroke below depends on this value being initialised first.
     */
    private float density = this.getContext().getResources().getDisplayMetrics().density;
    private Paint boldPaint;
    /**
     * Draws the white character on the day-status badges.
     */
    private Paint badgePaint;
    /** When true, taps do not change the selected day. */
    public boolean locked = false;
    /**
     * Two density-independent pixels, for example 6 px at density 3.
     */
    private float baseStroke = 2 * density;
    /**
     * Per-cell drawing coordinates. rebuildDays computes them once so that drawDays only reads
     * them.
     */
    private float[] solarX,solarY,lunarX,lunarY,markX,markY,badgeX,badgeY;
    private float[] strokeDashes = new float[] { baseStroke, baseStroke,
            baseStroke, baseStroke, baseStroke, baseStroke, baseStroke,
            baseStroke
    };
    // 翻页容器、手势检测与动画插值
    private final ViewFlipperLayout pager;
    /**
     * Receives every event that onTouchEvent forwards and calls back into GestureListener, which
     * routes to onTouchDown, handleScroll, handleFling and selectTappedDay.
     */
    private final GestureDetector gestureDetector;
    private final QuinticInterpolator interpolator;

    /**
     * Constructor
     * @param context {@link Context}.
     * @param pager the flipper that holds this view and the next one.
     * @param rowHeight height of the row in pixels.
     **/
    public WeekView(Context context, ViewFlipperLayout pager, int rowHeight) {
        super(context);
        Arrays.fill(this.strokeDashes, this.baseStroke);
        // Adds 8 px on the left and right. The layout maths reads the padding field directly
        // rather than the view's padding getters.
        this.setPadding(padding, 0, padding, 0);
        this.rowHeight = rowHeight;
        this.context = context;
        this.pager = pager;
        this.gestureDetector = new GestureDetector(context, new GestureListener());
        // With long press enabled, GestureDetector stops delivering onScroll once a long press
        // fires. Disabling it keeps a held-then-dragged finger able to swipe.
        this.gestureDetector.setIsLongpressEnabled(false);
        this.interpolator = new QuinticInterpolator();
        // Must run before any rebuildDays: it allocates the coordinate and solarTexts arrays and
        // sets viewWidth.
        this.initPaints(context);
    }

    // 重建即将显示的视图
    private void rebuildNext(WeekView view) {
        // Recomputes the target view's labels, positions and marks. slideToNext has already set
        // its baseDate and selectedDate.
        view.rebuildDays();
    }

    // 判断是否为今天
    private boolean isToday(int day) {
        // Compares year, month and day of baseDate plus day with the current time, ignoring the
        // time of day. Calendar.add rolls the year, so 29 Dec 2024 plus 3 is 1 Jan 2025.
        Calendar cur = Calendar.getInstance();
        Calendar cd = (Calendar) baseDate.clone();
        cd.add(Calendar.DATE, day);
        return cur.get(Calendar.YEAR) == cd.get(Calendar.YEAR)
                && cur.get(Calendar.MONTH) == cd.get(Calendar.MONTH)
                && cur.get(Calendar.DAY_OF_MONTH) == cd.get(Calendar.DAY_OF_MONTH);
    }

    // 滑动动画
    private View animateSwipe(final boolean isForward, float start, float end,
            float velocity) {
        // Setting this first blocks all touches until onAnimationEnd clears it.
        animating = true;

        // Remaining travel: a 1080 px view dragged to offset -200 has 880 px left.
        animDistance = end - Math.abs(start);
        // A negative start means the content moved right, so the target becomes the negative width
        // and the slide continues in that direction.
        if (start < 0) {
            end *= -1;
        }
        // ObjectAnimator drives the "viewStartX" property through setViewStartX, which moves
        // offsetX and redraws each frame.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this,
                "viewStartX", start, end);
        animator.setDuration(SlideAnimations.computeDuration(animDistance, Math.abs(end), velocity));
        animator.setInterpolator(interpolator);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Clears the offsets on both views so neither keeps a translated drawing after the
                // flip.
                offsetX = 0;
                touchMode = STATE_IDLE;

                resetState();

                WeekView nextView = (WeekView) pager.getNextView();
                nextView.offsetX = 0;
                nextView.touchMode = STATE_IDLE;

                // The neighbour prepared by slideToNext becomes the current view without a second
                // animation.
                pager.showNextWithoutAnimation();

                WeekView currentView = (WeekView) pager.getCurrentView();
                // Reports the new current view's selection with animate false. The listener is
                // dereferenced without a check, so both views in the pager need one set.
                currentView.dateListener.onDateSelected(
                        currentView.selectedDate, false);


                animating = false;
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
            }
        });
        animator.start();

        return null;
    }

    // 返回 true 时禁止向该方向滑动
    private boolean isWeekBeyondLimit(int distance) {
        Calendar cur = (Calendar) baseDate.clone();
        // A positive distance checks the next week's first day (7 days on), a negative one the
        // previous week's last day (1 day back).
        cur.add(Calendar.DAY_OF_MONTH, distance > 0 ? 7 : -1);
        // True makes handleScroll refuse horizontal mode in that direction.
        return DateUtils.isBeyondLimit(distance, cur);
    }

    // 选取日期
    private void selectDate(Calendar date) {
        // A copy, so the later in-place add in selectTappedDay cannot change the caller's
        // Calendar.
        selectedDate = (Calendar) date.clone();
        int last = selectedIndex;
        // Index as a day-of-year difference. When the week crosses New Year it wraps by baseDate's
        // year length: with base 29 Dec 2024 (day 364) and selection 2 Jan 2025 (day 2), 2 - 364 +
        // 366 = 4.
        selectedIndex = date.get(Calendar.DAY_OF_YEAR) - baseDate.get(Calendar.DAY_OF_YEAR);
        if (selectedIndex < 0) {
            selectedIndex = selectedIndex + baseDate.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        // The selection hook runs only when the index actually changes.
        if (last != selectedIndex) {
            onSelectionChanged(last, selectedIndex);
        }
    }

    // 根据选中年月日重构日子显示
    private void rebuildDays() {
        // Day numbers come from successive days starting at baseDate, so a week spanning months
        // shows, for example, 30 31 1 2 3 4 5.
        Calendar t = (Calendar) baseDate.clone();
        for (int i = 0; i < 7; i++) {
            solarTexts[i] = t.get(Calendar.DATE) + "";
            t.add(Calendar.DATE, 1);
        }
        DateUtils.alignToWeekday(t, baseDate.get(Calendar.DAY_OF_WEEK));
        loadLunarTexts();
        // Cell width after side padding: (1065 - 16) / 7 is about 149.9 px.
        float width = (this.viewWidth - this.padding * 2) * 1.0f / 7;
        float offsetX = padding;
        for (int i = 0; i < 7; i++) {
            // Each text is centred in its cell. The solar baseline is set so the glyph box sits at
            // mid-row, then raised by a sixth of rowHeight (30 px for a 180 px row). The lunar
            // text sits 13 dp below it.
            this.solarX[i] = offsetX + (width - solarPaint.measureText(solarTexts[i]))
                    / 2;
            // solar Y
            solarY[i] = (rowHeight - (solarPaint.descent() + solarPaint.ascent())) * 0.5f
                    - rowHeight / 6f;

            // lunar X
            lunarX[i] = offsetX
                    + (width - lunarPaint.measureText(lunarTexts[i])) / 2;
            // lunar Y
            lunarY[i] = this.solarY[i] + 13 * density;

            // The event dot is centred in the cell, 5 dp under the lunar baseline. The status
            // badge is anchored 3 dp in from the cell's left edge and 9 dp from the top.
            markX[i] = width / 2 + offsetX;
            markY[i] = lunarY[i] + 5 * density;

            badgeX[i] = 3* density + offsetX;
            badgeY[i] = 9 * density;

            offsetX += width;
        }

        // Drops marks from the previous week so no stale dots or badges are drawn before the new
        // data arrives.
        hasEvents = null;
        dayStatus=null;
        hasReminders = null;
        // Recomputes selectedIndex against the new baseDate.
        selectDate(this.selectedDate);

        // Replacing marksTask makes any still-running older task's result be ignored.
        marksTask = new SpecialDaysTask();
        marksTask.execute();
        // Holiday status is computed synchronously, so badges are ready at the next draw.
        this.getSpecialDays() ;
        this.invalidate();
    }

    // 每天格子的宽度
    private float getRectWidth() {
        // Same seven-way split of the padded width that rebuildDays and drawDays compute inline.
        return (this.viewWidth - this.padding * 2) * 1.0f / 7;
    }

    private void onTouchDown(MotionEvent e) {
        // STATE_PRESSED lets the first onScroll of this gesture choose the axis.
        touchMode = STATE_PRESSED;
        offsetX = 0;
        flung = false;
        invalidate();
    }


    private int rowHeight;
    private void drawDays(Canvas canvas) {



        // First-day setting, read on every draw. A missing value counts as 0.
        SharedPreferences preferences = context.getSharedPreferences("first_day",Context.MODE_PRIVATE);
        int firstDayType = preferences.getInt("first_day",0);

        Calendar cd = (Calendar) baseDate.clone();
        for (int i = 0; i < 7; i++) {


            solarPaint.setColor(getResources().getColor(R.color.main_text_color));
            markPaint.setColor(getResources().getColor(R.color.main_color));
            if (solarTermFlags[i]) {
                lunarPaint.setColor(context.getResources().getColor(
                        R.color.month_jieqi_color));
            } else if (holidayFlags[i]) {
                lunarPaint.setColor(context.getResources().getColor(
                        R.color.month_holiday_color));
            } else {
                lunarPaint
                        .setColor(getResources().getColor(R.color.month_lunar_color));
            }

            boolean isWeekend = false;
            // Setting 0 treats the last two columns as weekend. Any other value treats the first
            // and last columns as weekend. Weekend columns use weekPaint and holidayLunarPaint.
            if(firstDayType == 0 && i%7 >4 ) isWeekend = true;
            if(firstDayType != 0 && (i%7 == 6 || i%7 == 0)) isWeekend = true;
            weekPaint.setColor(context.getResources().getColor(R.color.week_color));
            holidayLunarPaint.setColor(context.getResources().getColor(
                    R.color.month_lunar_color));

            // Selection circle: the radius is half the smaller of cell width and row height, minus
            // 1 dp, widened by highlightPadding. A 150 px cell in a 180 px row at density 3 gives
            // 72 px. The outline and the fill use the same colour.
            if (selectedIndex == i) {
                float width = (this.viewWidth - this.padding * 2) * 1.0f / 7;
                float maxRadus = Math.min(width, rowHeight) * 0.5f - density;
                this.selectRect.left = i * width + width / 2 - maxRadus + this.padding
                        - highlightPadding;
                this.selectRect.top = rowHeight / 2f - maxRadus - highlightPadding;
                this.selectRect.right = this.selectRect.left + maxRadus * 2 + highlightPadding * 2;
                this.selectRect.bottom = this.selectRect.top + maxRadus * 2 + highlightPadding * 2;
                // Draw the selected rect.
                this.selectPaint.setColor(context.getResources().getColor(
                        R.color.main_color));
                selectPaint.setStyle(Style.STROKE);
                selectPaint.setStrokeWidth(1 * density);
                canvas.drawOval(this.selectRect, this.selectPaint);
                selectPaint.setStyle(Style.FILL);
                canvas.drawOval(this.selectRect, this.selectPaint);
                this.solarPaint.setColor(Color.WHITE);
                this.lunarPaint.setColor(Color.WHITE);
                this.markPaint.setColor(Color.WHITE);
                this.weekPaint.setColor(Color.WHITE);
                this.holidayLunarPaint.setColor(Color.WHITE);
            } else if (isToday(i)) {
                float width = (this.viewWidth - this.padding * 2) * 1.0f / 7;
                float maxRadus = Math.min(width, this.rowHeight) * 0.5f - density;
                this.todayRect.left = i * width + width / 2 - maxRadus + this.padding;
                this.todayRect.top = rowHeight / 2f - maxRadus;
                this.todayRect.right = this.todayRect.left + maxRadus * 2;
                this.todayRect.bottom = this.todayRect.top + maxRadus * 2;
                // Draw the today rect.
                    canvas.drawArc(this.todayRect, 0, 360, true, todayPaint);
            }
            if (i != 0) cd.add(Calendar.DAY_OF_MONTH, 1);

            // Status 1 and status 2 each draw a 15 dp rounded square in its own colour with a
            // white character. Any other status draws no badge.
            if ((dayStatus != null )) {
                if (dayStatus[i]==1) {
                    RectF mRctF = new RectF();
                    mRctF.left = badgeX[i] - 4*density;
                    mRctF.top = badgeY[i]  -10 * density;
                    mRctF.right = mRctF.left +  15 * density;
                    mRctF.bottom = mRctF.top +  15 * density;
                    Paint mPaint = new Paint();
                    mPaint.setAntiAlias(true);
                    mPaint.setStrokeWidth( 1 * density);
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(Color.parseColor("#EB2283"));
                    canvas.drawRoundRect(mRctF, 8, 8, mPaint);

                    badgePaint.setColor(Color.parseColor("#ffffff"));

                    canvas.drawText("休",badgeX[i] - 1*density , badgeY[i] + 1*density,badgePaint);
                }else if(dayStatus[i]==2){
                    RectF mRctF = new RectF();
                    mRctF.left = badgeX[i] - 4*density;
                    mRctF.top = badgeY[i]  -10 * density;
                    mRctF.right = mRctF.left +  15 * density;
                    mRctF.bottom = mRctF.top +  15 * density;
                    Paint mPaint = new Paint();
                    mPaint.setAntiAlias(true);
                    mPaint.setColor(Color.parseColor("#2DAF80"));
                    mPaint.setStrokeWidth( 1 * density);
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(Color.parseColor("#2DAF80"));
                    canvas.drawRoundRect(mRctF, 8, 8, mPaint);

                    badgePaint.setColor(Color.parseColor("#ffffff"));

                    canvas.drawText("班",badgeX[i] - 1*density , badgeY[i] + 1*density,badgePaint);


                }


            }
            if (isWeekend) {
                // Solar numbers of 30 and above shift the lunar label 1 dp left. The same rule
                // applies on the non-weekend branch.
                if(Integer.parseInt(solarTexts[i]) >= 30){
                    canvas.drawText(lunarTexts[i], lunarX[i] - 1 * density,
                            lunarY[i],
                            holidayLunarPaint);
                }
                else {
                canvas.drawText(lunarTexts[i], lunarX[i],
                        lunarY[i],
                        holidayLunarPaint);
                }
                canvas.drawText(solarTexts[i], solarX[i], solarY[i], weekPaint);
            } else {
                if(Integer.parseInt(solarTexts[i]) >= 30){
                    canvas.drawText(lunarTexts[i], lunarX[i] - 1 * density
                            ,
                            lunarY[i],
                            lunarPaint);
                }
                else {
                    canvas.drawText(lunarTexts[i], lunarX[i],
                            lunarY[i],
                            lunarPaint);
                }
                canvas.drawText(solarTexts[i], solarX[i], solarY[i],
                        solarPaint);
            }
            // The dot is drawn when either mark array has an entry for this day-of-month number.
            // The length and null checks skip arrays that are missing or too short.
            int day_i = Integer.parseInt(solarTexts[i]);
            if ((hasEvents != null && day_i > 0 && hasEvents.length > day_i && hasEvents[day_i])
                    || (hasReminders != null && day_i > 0
                    && hasReminders.length > day_i && hasReminders[day_i])) {
                canvas.drawCircle(markX[i], markY[i], 2.2f * density, markPaint);
            }
        }



    }

    private void handleFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY) {
        cancelPending();
        // Marks the gesture as flung so ACTION_UP returns before its release-threshold logic.
        this.flung = true;

        // A horizontal fling always completes the slide, timed using the fling velocity. A
        // vertical fling only resets the state.
        if ((this.touchMode & MODE_HORIZONTAL) != 0) {

            int startX = (int) e1.getX();
            int endX = (int) e2.getX();
            boolean isForward = endX - startX < 0 ? true : false;
            animateSwipe(isForward, this.offsetX,
                    this.viewWidthPx, velocityX);
        } else if ((this.touchMode & MODE_VERTICAL) != 0) {
            touchMode = STATE_IDLE;
            offsetX = 0;
        }
    }

    private void handleScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
        cancelPending();
        // The first scroll after ACTION_DOWN restarts the sums, so each gesture measures from its
        // own start.
        if (this.touchDown) {
            scrollDx = 0;
            scrollDy = 0;
            this.touchDown = false;
        }
        scrollDx += distanceX;
        scrollDy += distanceY;
        int tmpDx = (int) scrollDx;
        int tmpDy = (int) scrollDy;

        if (this.touchMode == STATE_PRESSED) {
            int dxAbs = Math.abs(tmpDx);
            int dyAbs = Math.abs(tmpDy);
            this.startOffsetY = offsetY;
            this.swipeDirection = 0;

            // The axis is chosen once, on the first scroll while pressed. Horizontal needs the
            // larger x distance to pass swipeThreshold and the week that way to lie within range.
            // Otherwise any gesture with dy >= dx becomes vertical.
            if (dxAbs > dyAbs) {
                if (dxAbs > swipeThreshold
                        && !this.isWeekBeyondLimit(tmpDx)) {
                    this.touchMode = MODE_HORIZONTAL;
                    // Dragging left gives a positive tmpDx and a negative distance, so slideToNext
                    // prepares the next week. Dragging right prepares the previous week.
                    this.offsetX = tmpDx;

                    slideToNext(-tmpDx);
                }
            } else {
                this.touchMode = MODE_VERTICAL;
            }
        } else if ((this.touchMode & MODE_HORIZONTAL) != 0) {
            // While dragging, offsetX follows the summed distance. Reversing direction past the
            // start rebuilds the neighbour for the other side.
            this.offsetX = tmpDx;

            if (tmpDx != 0) {
                int newDir = tmpDx > 0 ? 1 : -1;
                if (this.swipeDirection == 0) {
                    this.swipeDirection = newDir;
                } else if (newDir != this.swipeDirection) {
                    slideToNext(-offsetX);
                    this.swipeDirection = newDir;
                }
            }

            this.scrolling = true;
            this.invalidate();
        }
    }

    private void selectTappedDay(MotionEvent e) {
        // Releasing a drag is not treated as a tap.
        if (this.scrolling) {
            return;
        }

        float x = e.getX();
        // Hit-testing splits the full viewWidth into seven columns without the padding used for
        // drawing. The loop subtracts a column per step: x = 400 with 150 px columns stops at
        // column 2.
        float width = this.viewWidth * 1.0f / 7;
        int lastSlectIndex = selectedIndex;
        for (int i = 0; i < 7; i++) {
            if (x < width) {
                // Tapping the column that is already selected changes nothing and sends no
                // callback.
                if (i == lastSlectIndex) {
                    break;
                }
                // Moves the selection by the column difference. From an out-of-week index of 10,
                // tapping column 2 subtracts 8 days and lands on baseDate plus 2.
                if (selectedDate == null) {
                    selectedDate = (Calendar) baseDate.clone();
                    selectedDate.add(Calendar.DATE, i);
                } else {
                    selectedDate.add(Calendar.DATE, i
                            - selectedIndex);
                }
                selectedIndex = i;
                onSelectionChanged(lastSlectIndex, selectedIndex);

                // This rectangle is overwritten by drawDays before it is ever drawn.
                float maxRadus = Math.min(width, this.rowHeight) * 0.5f - 5;
                this.selectRect.left = selectedIndex * width + width / 2 - maxRadus;
                this.selectRect.top = rowHeight / 2f - maxRadus;
                this.selectRect.right = this.selectRect.left + maxRadus * 2;
                this.selectRect.bottom = this.selectRect.top + maxRadus * 2;

                if (this.dateListener != null) {
                    this.dateListener.onDateSelected(selectedDate, false);
                }
                invalidate();
                break;
            }

            x -= width;
        }
    }

    /**
     * Walks the seven days keeping three counters in step: solar day, lunar day and weekday. Each
     * rolls over at its own limit, so the lunar calendar is recomputed only at a lunar month
     * boundary.
     */
    private void loadLunarTexts() {
        lunarTexts = new String[7];
        solarTermFlags = new boolean[7];
        holidayFlags = new boolean[7];

        HolidayManager holiday = new HolidayManager();
        Calendar dt = (Calendar) baseDate.clone();
        int solarDay = dt.get(Calendar.DAY_OF_MONTH);

        int solarLastDay = dt.getActualMaximum(Calendar.DAY_OF_MONTH);
        int weekDay = dt.get(Calendar.DAY_OF_WEEK);

        HolidayProvider holidayProvider = new HolidayProvider(getContext());
        LunarCalendar lunar = new LunarCalendar(dt);
        int lunarDay = lunar.getDay();
        int lunarMonth = lunar.getMonth();

        // Length of the current lunar month. It is used to detect when lunarDay passes the month's
        // end.
        int lunarLastDay = lunar.isLeapMonth() ?LunarCalendar.leapMonthDays(LunarCalendar.getCurrentYear())
                : LunarCalendar.monthDays(LunarCalendar.getCurrentYear(), lunar.getMonth() + 1);

        for (int i = 0; i < 7; i++) {
            lunarTexts[i] = "";
            String tempLunarStr = "";
            // Points dt at this cell's date before any lookups for the cell.
            dt.set(Calendar.DAY_OF_MONTH, solarDay);

            // The first day of a lunar month shows the month name, prefixed with 闰 for a leap
            // month. Other days show the day name.
            if (lunarDay == 1) {
                dt.set(Calendar.DAY_OF_MONTH, solarDay);
                LunarCalendar lunarCalendar = new LunarCalendar(dt);
                tempLunarStr = lunarCalendar.isLeapMonth() ?
                        "闰"+lunarCalendar.toString() : lunarCalendar.toString();
            } else {
                tempLunarStr = LunarCalendar.getDayName(lunarDay);
            }

            // The two solar-term days of this Gregorian month, at indices month*2-2 and month*2-1;
            // for March that is 4 and 5.
            int firstTermDay = HolidayProvider.getSolarTermDay(dt.get(Calendar.YEAR),
                    (dt.get(Calendar.MONTH) + 1) * 2 - 2);
            int secondTermDay = HolidayProvider.getSolarTermDay(dt.get(Calendar.YEAR),
                    (dt.get(Calendar.MONTH) + 1) * 2 - 1);

            Map<String, String> holidayMap = holidayProvider.getHolidayMap(dt.get(Calendar.YEAR),
                    dt.get(Calendar.MONTH) + 1);
            Map<String, String> workdayMap = holidayProvider.getWorkdayMap(
                    dt.get(Calendar.YEAR), dt.get(Calendar.MONTH) + 1);
            // Label priority is solar term, then holiday, then make-up workday. A lunar
            // festival found below then overrides all of these, and a solar festival applies only
            // when there is no lunar festival.
            if (solarDay == firstTermDay || solarDay == secondTermDay) {
                String holidayName = holidayProvider.getSolarTermName(dt.get(Calendar.YEAR), dt.get(Calendar.MONTH) + 1,
                        solarDay);
                // A solar-term name replaces the lunar text only if it is longer than one
                // character.
                if(holidayName.length() > 1){
                    tempLunarStr = holidayName;
                    solarTermFlags[i] = true;
                }
            }
            // 判断给定的阳历是否是节气节日
            else if (holidayMap.containsKey(DateUtils.dateFormat.format(dt.getTime()))) {
                String holidayName = holidayMap.get(DateUtils.dateFormat.format(dt.getTime()));
                tempLunarStr = holidayName;
                solarTermFlags[i] = true;
            } else if (workdayMap
                    .containsKey(DateUtils.dateFormat.format(dt.getTime()))) {
                String holidayName = workdayMap.get(DateUtils.dateFormat.format(dt.getTime()));
                tempLunarStr = holidayName;
                solarTermFlags[i] = true;
            }

            // 农历节日
            String festival = lunar.isLeapMonth() ? "" : holiday.getLunarFestivalByDate(lunarMonth, lunarDay,
                    lunarLastDay);
            if (festival.length() > 1) {
                // On 1 January the solar festival label is used even when a lunar festival falls
                // on the same day.
                if ((dt.get(Calendar.MONTH) + 1) == 1 && solarDay == 1) {
                    tempLunarStr = holiday.getFestivalByDate(dt.get(Calendar.YEAR),
                            dt.get(Calendar.MONTH), solarDay, weekDay);
                } else {
                    tempLunarStr = festival;
                }
                holidayFlags[i] = true;
            } else { // 公历节日
                festival = holiday.getFestivalByDate(dt.get(Calendar.YEAR),
                        dt.get(Calendar.MONTH), solarDay, weekDay);
                if (festival.length() > 1) {
                    tempLunarStr = festival;
                    holidayFlags[i] = true;
                }
            }

            lunarTexts[i] = tempLunarStr;

            lunarDay++;
            solarDay++;
            weekDay++;
            // Month rollover: after 31 January the day counter reaches 32, so dt moves to February
            // and restarts at 1.
            if (solarDay > solarLastDay) {
                dt.add(Calendar.MONTH, 1);
                dt.set(Calendar.DAY_OF_MONTH, 1);
                solarDay = 1;
                solarLastDay = dt.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            // Past the lunar month's end, the lunar date is rebuilt from the actual solar date
            // rather than incremented.
            if (lunarDay > lunarLastDay) {
                dt.set(Calendar.DAY_OF_MONTH, solarDay);
                lunar = new LunarCalendar(dt);
                lunarDay = lunar.getDay();
                lunarMonth = lunar.getMonth();

                lunarLastDay = lunar.isLeapMonth() ? LunarCalendar.leapMonthDays(LunarCalendar.getCurrentYear()) : LunarCalendar.monthDays(
                        LunarCalendar.getCurrentYear(), lunar.getMonth() + 1);
            }
            // Weekday runs from Calendar.SUNDAY (1) to SATURDAY (7) and wraps back to 1.
            if (weekDay > 7) {
                weekDay = 1;
            }
        }
    }

    private boolean slideToNext(int distance) {
        // Gives the pager's other view this week's base shifted one week. Its selection becomes
        // its first day, or today when today falls in that week. For example, base Mon 6 dragged
        // left gives Mon 13.
        WeekView upcomingView = (WeekView) pager.getNextView();
        upcomingView.baseDate = (Calendar) baseDate.clone();
        upcomingView.selectedDate = (Calendar) selectedDate.clone();
        boolean isForward = distance > 0 ? false : true;
        if (isForward) {
            upcomingView.baseDate.add(Calendar.WEEK_OF_YEAR, 1);
        } else {
            upcomingView.baseDate.add(Calendar.WEEK_OF_YEAR, -1);
        }

        upcomingView.selectedDate = (Calendar) upcomingView.baseDate.clone();
        if (upcomingView.isInCurrentWeek(Calendar.getInstance())) {
            upcomingView.selectedDate = Calendar.getInstance();
        }
        rebuildNext(upcomingView);
        return isForward;
    }


    public void animateHighlight(){
        // AnimationHelper supplies the animated padding values, and each frame redraws the
        // selection oval.
        AnimationHelper.startHighlightAnimation(getContext(), new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                highlightPadding = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    private void onSelectionChanged(int oldIndex, int newIndex) {
    }

    private void initPaints(Context context) {
        // sideMargin is 15 dp and is subtracted from the screen width to give viewWidth below.
        this.sideMargin = (int) (15 * density);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        // -1 means no cell is selected until selectDate runs.
        this.selectedIndex = -1;

        // 选中日期paint
        selectPaint = new Paint();
        selectPaint.setColor(this.context.getResources().getColor(R.color.main_color));
        selectPaint.setAntiAlias(true);

        solarPaint = new Paint();
        solarPaint.setColor(getResources().getColor(R.color.white));
        solarPaint.setTextSize(getResources().getDimensionPixelSize(
                R.dimen.solor_size) * density);
        solarPaint.setAntiAlias(true);

        todayPaint = new Paint();
        todayPaint.setStrokeWidth(1 * density);
        todayPaint.setColor(this.context.getResources().getColor(
                R.color.main_color));
        todayPaint.setAntiAlias(true);
        todayPaint.setStyle(Style.STROKE);

        markPaint = new Paint();
        markPaint.setColor(Color.parseColor("#7fffffff"));
        markPaint.setAntiAlias(true);
        markPaint.setStyle(Style.FILL);

        lunarPaint = new Paint();
        lunarPaint.setColor(getResources().getColor(R.color.month_lunar_color));
        lunarPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.lunar_size)
                * density);
        lunarPaint.setAntiAlias(true);

        weekPaint = new Paint();
        weekPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.solor_size)
                 * density);
        weekPaint.setAntiAlias(true);
        weekPaint.setColor(this.context.getResources().getColor(R.color.week_color));

        holidayLunarPaint = new Paint();
        holidayLunarPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.lunar_size)
                 * density);
        holidayLunarPaint.setAntiAlias(true);
        holidayLunarPaint.setColor(this.context.getResources().getColor(
                R.color.month_lunar_color));

        boldPaint = new Paint();
        boldPaint.setFakeBoldText(true);
        boldPaint.setTextSize((float)(10.67 * density));
        boldPaint.setColor(Color.parseColor("#ffffff"));
        boldPaint.setStrokeWidth(0 * density);
        boldPaint.setStyle(Style.FILL);

        badgePaint = new Paint();
        badgePaint.setFakeBoldText(true);
        badgePaint.setTextSize((float)(10.67 * density));
        badgePaint.setColor(Color.parseColor("#ffffff"));
        badgePaint.setStrokeWidth(0 * density);
        badgePaint.setStyle(Style.FILL);

        viewWidth = ScreenUtils.getScreenWidth(context) - sideMargin;
        solarX= new float[7];
        solarY= new float[7];
        lunarX= new float[7];
        lunarY= new float[7];
        markX = new float[7];
        markY = new float[7];
        badgeX = new float[7];
        badgeY = new float[7];
        solarTexts= new String[7];
    }

    public void reloadMarks(){
        // Refetches event and reminder marks for the current baseDate without recomputing labels.
        // The new task supersedes any pending one.
        marksTask = new SpecialDaysTask();
        marksTask.execute();
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Captured only once, on the first attach.
        if (this.handler == null) {
            handler = this.getHandler();
        }
    }

    protected void onDetachedFromWindow() {
        // Clears scrolling so a view detached mid-drag does not start out blocking taps.
        this.resetState();
        super.onDetachedFromWindow();
    }

    @SuppressLint("WrongCall")
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Shifts this week by the drag offset so it slides with the finger.
        canvas.translate(-offsetX, 0);

        canvas.save();
        this.drawDays(canvas);
        canvas.restore();

        // During a horizontal drag the neighbour is drawn on the same canvas one view width to the
        // right (dragging left) or left. Forcing its touchMode idle stops its onDraw from drawing
        // a further neighbour.
        if ((touchMode & MODE_HORIZONTAL) != 0) {
            float width = offsetX > 0 ? this.viewWidthPx : -this.viewWidthPx;
            canvas.translate(width, -0);
            WeekView nextView = (WeekView) pager.getNextView();
            nextView.touchMode = STATE_IDLE;
            nextView.onDraw(canvas);
            canvas.translate(-width, 0);
        } else {
            canvas.translate(offsetX, -0);
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Swipes use the measured width, and cellWidth becomes the release threshold.
        this.viewWidthPx = w;
        this.viewHeight = h;
        cellWidth = w / 7;
    }


    // 处理触摸事件的时候,GestureListener,返回是否消耗掉此事件
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Rejects all input during a slide animation, so no new drag can start mid-flip.
        if (this.animating) {
            return false;
        }

        switch (action) {
            // Returning true on ACTION_DOWN makes the view receive the rest of the gesture.
            case MotionEvent.ACTION_DOWN:
                this.touchDown = true;
                gestureDetector.onTouchEvent(motionEvent);
                return true;
            case MotionEvent.ACTION_UP:
                this.touchDown = false;
                this.gestureDetector.onTouchEvent(motionEvent);
                if (flung) {
                    return true;
                }

                if (scrolling) {
                    scrolling = false;
                    invalidate();
                }

                // Release threshold: in a 1080 px view (cellWidth 154), a 200 px drag completes
                // the slide and a 100 px drag snaps back to offset 0.
                if ((touchMode & MODE_HORIZONTAL) != 0) {
                    final int absOffset = Math.abs(offsetX);
                    if (absOffset > cellWidth) {
                        animateSwipe(offsetX > 0, offsetX,
                                this.viewWidthPx, 0);
                    } else {
                        invalidate();
                        this.offsetX = 0;
                    }
                }

                return true;
            case MotionEvent.ACTION_MOVE:
                this.gestureDetector.onTouchEvent(motionEvent);
                return true;
            // A cancelled gesture drops any partial drag back to the resting position.
            case MotionEvent.ACTION_CANCEL:
                this.gestureDetector.onTouchEvent(motionEvent);
                scrolling = false;
                touchMode = STATE_IDLE;
                offsetX = 0;
                invalidate();
                return true;
            default:
                if (gestureDetector.onTouchEvent(motionEvent)) {
                    return true;
                }

                return super.onTouchEvent(motionEvent);
        }
    }

    public void resetState() {
        // Called after each swipe and on detach, so taps work again.
        canFlip = true;
        scrolling = false;
    }

    private void cancelPending() {
    }

    public boolean isInCurrentWeek(Calendar date) {
        // Window from baseDate's midnight up to but excluding midnight seven days later. A time on
        // the seventh day after baseDate is outside it.
        Calendar monday = (Calendar) baseDate.clone();
        monday.set(Calendar.HOUR_OF_DAY, 0);
        monday.set(Calendar.MINUTE,0);
        monday.set(Calendar.SECOND, 0);
        monday.set(Calendar.MILLISECOND, 0);
        final Calendar next = (Calendar) monday.clone();
        next.add(Calendar.DATE, 7);
        return date.getTimeInMillis() >= monday.getTimeInMillis()
                && date.getTimeInMillis() < next.getTimeInMillis();
    }

    public void setFirstDayType(int dayType){
        // Moves an edge-aligned week to the other first day. Going to Monday-first from a Sunday
        // base adds one day, unless the selected day is a Sunday; then it goes back six days so
        // that Sunday ends the row. The Sunday-first branch mirrors this. Other bases are left
        // unchanged.
        if(dayType == FIRST_DAY_MONDAY){
            if(baseDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
                if(selectedDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
                    baseDate.add(Calendar.DAY_OF_MONTH,-6);
                }else{
                    baseDate.add(Calendar.DAY_OF_MONTH,1);
                }
                rebuildDays();
            }
        }else{ // FIRST_DAY_SUNDAY
            if(baseDate.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY){
                if(selectedDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
                    baseDate.add(Calendar.DAY_OF_MONTH,6);
                }else{
                    baseDate.add(Calendar.DAY_OF_MONTH,-1);
                }
                rebuildDays();
            }
        }
    }

    /**
     * Set a listener to listen the event of date changing.
     * 
     */
    public void setOnDateChange(OnDateChangeListener listener) {
        // animateSwipe calls this listener without a null check once a slide ends.
        this.dateListener = listener;
    }

    public void setSelected(Calendar date) {
        // Moves the highlight without calling the date listener.
        selectDate(date);
        invalidate();
    }

    // 横向偏移量
    public void setViewStartX(float offset) {
        // Setter named by the ObjectAnimator property "viewStartX". The float offset is truncated
        // to whole pixels.
        this.offsetX = (int) offset;
        invalidate();
    }

    // 竖向偏移量
    public void setViewStartY(int offset) {
        // maxOffsetY is private and never assigned here, so it stays 0 and any positive offset
        // becomes 0.
        if (offset > this.maxOffsetY) {
            offset = this.maxOffsetY;
        }
        this.offsetY = offset;
        invalidate();
    }

    /**
     * Set the base and selected date of this layout.
     *
     * @param date {@link Calendar}, the base date in this view.
     * @param selected {@link Calendar}, the selected date in this view.
     */
    public void setDates(Calendar date, Calendar selected) {
        // Entry point for content. It must run before the first draw, since drawDays and isToday
        // read baseDate.
        this.baseDate = (Calendar) date.clone();
        this.selectedDate = (Calendar) selected.clone();
        rebuildDays();
    }

    /**
     * 减速动画插值
     */
    private class QuinticInterpolator implements Interpolator {
        public QuinticInterpolator() {
        }

        @Override
        public float getInterpolation(float t) {
            // Ease-out curve (t - 1)^5 + 1: fast at first and reaching 1 at the end. Halfway
            // through, t = 0.5 gives 0.96875.
            t -= 1.0f;
            float result = t * t * t * t * t + 1;
            // Pixels still to travel at this point in the swipe.
            float remain = (1 - result) * animDistance;
            if (remain < 1) {
                cancelPending();
            }
            return result;
        }
    }

    /**
     * Listener for date selection.
     * 
     */
    public interface OnDateChangeListener {

        /**
         * 日期选择回调
         * @param date {@link Calendar}, 选择的日期
         * @param animate true for a tap on the month grid, which may slide to the tapped month.
         */
        void onDateSelected(Calendar date, boolean animate);
    }

    /**
     * 手势检测
     * 
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            onTouchDown(e);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The public locked flag blocks tap selection but not swiping.
            if (!locked) {
                selectTappedDay(e);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {
            handleFling(e1, e2, velocityX, velocityY);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            handleScroll(e1, e2, distanceX, distanceY);
            return true;
        }
    }

    class SpecialDaysTask extends AsyncTask<Void, Void, boolean[]> {
        /**
         * Filled on the background thread and handed to the view only in onPostExecute, together
         * with the result.
         */
        private boolean[] reminders;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected boolean[] doInBackground(Void... params) {
            // With no context the result is null, and onPostExecute then leaves the marks
            // unchanged.
            Context c = WeekView.this.getContext();
            if(c == null){
                return null;
            }
            // hasReminders and hasEvents are assigned only in onPostExecute, on the UI thread.
            reminders = ScheduleAlarmManager.getDayMarks(c, baseDate, 7, 0L);
            boolean[] marks = ScheduleAlarmManager.getDayMarks(c, baseDate, 7, 0L);
            return marks;
        }

        @Override
        protected void onPostExecute(boolean[] result) {
            // The identity check applies only the latest task's result, so a rebuild started
            // meanwhile is not overwritten with an older week's marks.
            if(result != null && this == marksTask){
                hasReminders = reminders;
                hasEvents = result;
                invalidate();
            }
            super.onPostExecute(result);
        }
    }

    public void getSpecialDays() {
        // 获取日的状态：休假日，补班日，工作日
        if (baseDate != null) {
            // Status codes are filled from baseDate onward, one per index, synchronously on the
            // calling thread. drawDays reads indexes 0 to 6, where 1 and 2 select the two badges.
            dayStatus = new int[52];
            HolidayManager holidayManager = new HolidayManager();
            Calendar cal_Days = (Calendar) baseDate.clone();
            for (int i = 0; i <= 7; i++) {
                dayStatus[i] = holidayManager.getHolidayStatus(cal_Days);
                cal_Days.add(Calendar.DATE, 1);
            }
        }
    }
}
