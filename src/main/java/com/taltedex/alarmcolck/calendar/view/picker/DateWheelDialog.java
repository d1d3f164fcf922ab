/*
 * Shows a date picker dialog with year, month and day wheels that work in either solar or lunar
 * mode, plus a strip of five weekday labels around the chosen date. Each constructor sets its
 * flags first and then calls initView. initView inflates the layout, wires the mode, year and
 * button clicks, and ends in updateWheels, which builds all three wheel adapters from a solar
 * date. Wheel positions are the only stored selection. getSolarYear, getSolarMonth and getSolarDay
 * read them back, converting lunar positions with LunarConverter.lunarToSolar, and the wheel
 * listeners and refreshWeekLabels reuse those getters. Callers register listeners with the
 * chainable setters and read the result from the dialog passed to onDateSet.
 */
package com.taltedex.alarmcolck.calendar.view.picker;

import app.alarm.LunarCalendar;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calendar.reminder.DateHelper;
import app.data.LunarConverter;

import com.taltedex.alarmcolck.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DateWheelDialog extends Dialog {

    /**
     * Bounds of the year wheel: position i maps to year MIN_YEAR + i, so 1901 is position 0 and
     * 2048 is position 147.
     */
    private static int MIN_YEAR = 1901;
    private static int MAX_YEAR = 2048;

    /**
     * Assigned only in updateWheels; their current positions are the dialog's whole selection,
     * read by every getSolar method.
     */
    private WheelView yearWheel, monthWheel, dayWheel;
    /**
     * 当前是阳历还是阴历。true：阳历; false:阴历。
     */
    private boolean solarMode;
    /**
     * 是否显示农历闰月
     */
    private boolean leapMonthEnabled = true;
    /**
     * 当前是否显示年。true：显示; false:不显示。
     */
    private boolean yearChecked;
    /**
     * 是否是截至时间的结束日期选择
     */
    private boolean deadLineMode = false;


    Context context;

    /**
     * Weekday labels for the two days before, the selected day (weekText3) and the two days after,
     * filled by refreshWeekLabels.
     */
    private TextView weekText1, weekText2, weekText3, weekText4, weekText5;
    private LinearLayout weekLayout;

    /**
     * Called from the positive button after dismiss; may stay null.
     */
    private OnDateSetListener dateSetListener;

    /**
     * Called from the deadline row, which is wired only when deadLineMode is true.
     */
    private OnDeadLineClickListener deadLineListener;

    /**
     * Always shows the year wheel and hides the year toggle row. A year above MAX_YEAR switches to
     * lunar mode, so updateWheels positions the year wheel from LunarCalendar.getLunarYear()
     * instead of the out-of-range year.
     */
    public DateWheelDialog(Context context,
                           boolean solarMode,
                           int year, int month, int day) {
        super(context);
        this.context = context;
        yearChecked = true;
        boolean solar = solarMode;
        if (year > MAX_YEAR) {
            solar = false;
        }
        initView(solar, year, month, day);
        findViewById(R.id.year_select_layout).setVisibility(View.GONE);
    }

    public DateWheelDialog(Context context,
                           boolean yearChecked,
                           boolean solarMode,
                           int year, int month, int day) {
        super(context);
        this.context = context;
        // The flags must be set before initView, because initView and updateWheels read
        // yearChecked to pick the checkbox image, the year wheel visibility and whether leap
        // months count.
        this.yearChecked = yearChecked;
        initView(solarMode, year, month, day);
        findViewById(R.id.year_select_layout).setVisibility(View.VISIBLE);
    }

    /**
     * @param leapMonthEnabled 是否展示闰月数据
     */
    public DateWheelDialog(Context context,
                           boolean yearChecked,
                           boolean solarMode,
                           int year, int month, int day,
                           boolean leapMonthEnabled) {
        super(context);
        this.context = context;
        this.yearChecked = yearChecked;
        // leapMonthEnabled likewise has to be in place before initView builds the lunar month
        // list.
        this.leapMonthEnabled = leapMonthEnabled;
        initView(solarMode, year, month, day);
        findViewById(R.id.year_select_layout).setVisibility(View.VISIBLE);
    }

    /**
     * @param leapMonthEnabled 是否展示闰月数据
     * @param deadLineMode     是否是截至时间的结束日期选择
     */
    public DateWheelDialog(Context context,
                           boolean yearChecked,
                           boolean solarMode,
                           int year, int month, int day,
                           boolean leapMonthEnabled,
                           boolean deadLineMode) {
        super(context);
        this.context = context;
        this.yearChecked = yearChecked;
        this.leapMonthEnabled = leapMonthEnabled;
        // initView reads deadLineMode to choose between the deadline row and the solar/lunar
        // toggle, so it is set first.
        this.deadLineMode = deadLineMode;
        initView(solarMode, year, month, day);
        findViewById(R.id.year_select_layout).setVisibility(View.GONE);
    }


    /**
     * 填充月份数据。月份数组包含闰月数据
     */
    private String[] buildMonthNames(int year) {
        List<String> monthNames = new ArrayList<String>();

        // Forcing the leap month to 0 when the year is hidden keeps the list at 12 entries,
        // matching the getSolar methods, which skip leap handling unless yearChecked.
        int leapMonth = LunarCalendar.getLeapMonth(year);
        if (!yearChecked) {
            leapMonth = 0;
        }
        for (int i = 1; i <= 12; i++) {
            monthNames.add(LunarCalendar.getMonthName(i, false));
            // The leap entry goes right after its regular month. With leap month 4 the list is 1,
            // 2, 3, 4, leap 4, 5 up to 12, which is 13 entries, so every later month sits one
            // position further on.
            if (leapMonthEnabled && i == leapMonth) {
                monthNames.add(LunarCalendar.getMonthName(i, true));
            }
        }
        String arrayStr[] = new String[monthNames.size()];
        monthNames.toArray(arrayStr);

        return arrayStr;
    }

    /**
     * 填充日数据
     */
    private String[] buildDayNames(int year, int month) {
        List<String> dayNames = new ArrayList<String>();
        int leapMonth = LunarCalendar.getLeapMonth(year);
        if (!yearChecked) {
            leapMonth = 0;
        }
        // month here is the wheel position plus one, not a lunar month number. With leap month 4,
        // month 5 is the leap entry and takes getLeapMonthDays, month 6 maps back to regular month
        // 5, and months up to 4 are used as they are. With no leap month, or with leap months
        // disabled, month passes straight through.
        int days = (leapMonthEnabled && leapMonth != 0 && month == leapMonth + 1) ? LunarCalendar.getLeapMonthDays(year)
            : LunarCalendar.getMonthDays(year, leapMonthEnabled && leapMonth != 0 && month > leapMonth ? month - 1 : month);
        for (int i = 1; i <= days; i++) {
            dayNames.add(LunarCalendar.getDayName(i));
        }
        String arrayStr[] = new String[dayNames.size()];
        dayNames.toArray(arrayStr);
        return arrayStr;
    }

    private void initView(boolean solarMode,
                          int year,
                          int month,
                          int day) {

        this.solarMode = solarMode;
        // Android requires requestWindowFeature before setContentView, so the window setup comes
        // before inflating the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.birthday_picker_date_layout);
        Window window = getWindow();
        // The transparent window background leaves only the inflated layout's own drawing visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;

        weekText1 = (TextView) findViewById(R.id.week_text1);
        weekText2 = (TextView) findViewById(R.id.week_text2);
        weekText3 = (TextView) findViewById(R.id.week_text3);
        weekText4 = (TextView) findViewById(R.id.week_text4);
        weekText5 = (TextView) findViewById(R.id.week_text5);
        weekLayout = (LinearLayout) findViewById(R.id.week_layout);

        // Only one of the two rows stays visible: the deadline row when deadLineMode is true,
        // otherwise the solar/lunar toggle.
        if (deadLineMode) {
            //截至时间的结束日期选择
            ViewGroup lunarLayout = (ViewGroup) findViewById(R.id.dead_line_select_layout);
            lunarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog dismisses before the callback, which receives the dialog itself.
                    dismiss();
                    if (deadLineListener != null) {
                        deadLineListener.onClick(DateWheelDialog.this);
                    }
                }
            });
            findViewById(R.id.lunar_select_layout).setVisibility(View.GONE);
        } else {
            //阴历阳历切换
            ViewGroup lunarLayout = (ViewGroup) findViewById(R.id.lunar_select_layout);
            ImageView boxImg = (ImageView) lunarLayout.findViewById(R.id.box);
            // The box drawn checked means lunar mode.
            if (this.solarMode) {
                boxImg.setImageResource(R.drawable.box_uncheck);
            } else {
                boxImg.setImageResource(R.drawable.box_check);
            }
            lunarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The date is read before solarMode flips, because the getters interpret wheel
                    // positions according to the current mode. Flipping first would read lunar
                    // positions as solar ones, or the reverse. updateWheels then rebuilds the
                    // wheels at the same date in the new mode.
                    final int year = getSolarYear();
                    final int month = getSolarMonth();
                    final int day = getSolarDay();
                    DateWheelDialog.this.solarMode = !DateWheelDialog.this.solarMode;
                    // Update checkbox.
                    ImageView boxImg = (ImageView) v.findViewById(R.id
                        .box);
                    if (DateWheelDialog.this.solarMode) {
                        boxImg.setImageResource(R.drawable.box_uncheck);
                    } else {
                        boxImg.setImageResource(R.drawable.box_check);
                    }
                    updateWheels(year, month, day);
                }
            });
            findViewById(R.id.dead_line_select_layout).setVisibility(View.GONE);
        }


        ViewGroup yearLayout = (ViewGroup) findViewById(R.id.year_select_layout);
        ImageView box1Img = (ImageView) yearLayout.findViewById(R.id.box1);
        // The box drawn checked means the year is hidden, which also hides the centre weekday
        // label.
        if (yearChecked) {
            box1Img.setImageResource(R.drawable.box_uncheck);
            weekText3.setVisibility(View.VISIBLE);
        } else {
            weekText3.setVisibility(View.GONE);
            box1Img.setImageResource(R.drawable.box_check);
        }
        yearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the mode toggle, the date is captured before yearChecked changes, since
                // yearChecked decides whether the leap month counts when lunar positions are
                // converted.
                int year = getSolarYear();
                int month = getSolarMonth();
                int day = getSolarDay();
                yearChecked = !yearChecked;
                ImageView boxImg1 = (ImageView) v.findViewById(R.id.box1);
                if (yearChecked) {
                    boxImg1.setImageResource(R.drawable.box_uncheck);
                    weekText3.setVisibility(View.VISIBLE);
                } else {
                    weekText3.setVisibility(View.GONE);
                    boxImg1.setImageResource(R.drawable.box_check);
                }
                updateWheels(year, month, day);

            }
        });
        findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel restores the mode and date passed to initView before closing; these are
                // the captured parameters, not the fields.
                DateWheelDialog.this.solarMode = solarMode;
                updateWheels(year, month, day);
                dismiss();
            }
        });

        findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // dismiss runs first. The listener then reads the choice back through the dialog's
                // getters, which still hold the wheel positions.
                dismiss();
                if (dateSetListener != null) {
                    dateSetListener.onDateSet(DateWheelDialog.this);
                }
            }
        });

        // This first call creates the wheel references, so no getter may run before it.
        updateWheels(year, month, day);
    }


    /**
     * Chainable; the listener is used only when the dialog was built in deadLineMode.
     */
    public DateWheelDialog setOnDeadLineClickListener(OnDeadLineClickListener deadLineListener) {
        this.deadLineListener = deadLineListener;
        return this;
    }


    /**
     * Chainable; with no listener the positive button just closes the dialog.
     */
    public DateWheelDialog setOnDateSetListener(OnDateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
        return this;
    }

    public interface OnDeadLineClickListener {

        void onClick(DateWheelDialog dialog);

    }

    public interface OnDateSetListener {

        void onDateSet(DateWheelDialog dialog);

    }

    /**
     * Returns the solar day of month of the selection. In solar mode it is the day position plus
     * one. In lunar mode the wheel positions are turned into a lunar year, month and day, and
     * those are converted.
     */
    public int getSolarDay() {
        // May need to convert.
        if (solarMode) {
            return dayWheel.getCurrentItem() + 1;
        } else {
            // Need to convert from lunar to solar.
            int month = monthWheel.getCurrentItem() + 1;
            // Undoes the leap shift from buildMonthNames. With leap month 4, position 4 gives
            // month 5, which steps back to 4 and, being the leap month, becomes 16. Position 5
            // gives 6, which becomes 5. Skipped when leap months are off or the year is hidden,
            // since the list then has no leap entry.
            if (leapMonthEnabled && yearChecked) {
                int leapMonth = LunarCalendar.getLeapMonth(yearWheel.getCurrentItem() + MIN_YEAR);
                if (leapMonth > 0 && month > leapMonth) {
                    month--;
                    if (month == leapMonth) {
                        // 闰月以月份加12表示
                        month += 12;
                    }
                }
            }
            int day = dayWheel.getCurrentItem() + 1;

            // Index 2 of the result is taken as the day; getSolarYear and getSolarMonth read
            // indexes 0 and 1 of the same call.
            int[] ints = LunarConverter.lunarToSolar(yearWheel.getCurrentItem() + MIN_YEAR, month, day);
            return ints[2];
        }

    }

    /**
     * Returns a 0-based month, the form java.util.Calendar uses. That is the solar wheel position
     * as it stands, or the converted month minus one, so a converted month 3 returns 2.
     */
    public int getSolarMonth() {
        // May need to convert.
        if (solarMode) {
            return monthWheel.getCurrentItem();
        } else {
            // Need to convert from lunar to solar.
            int month = monthWheel.getCurrentItem() + 1;
            // Same leap adjustment as in getSolarDay.
            if (leapMonthEnabled && yearChecked) {
                int leapMonth = LunarCalendar.getLeapMonth(yearWheel.getCurrentItem() + MIN_YEAR);
                if (leapMonth > 0 && month > leapMonth) {
                    month--;
                    if (month == leapMonth) {
                        // 闰月以月份加12表示
                        month += 12;
                    }
                }
            }
            int day = dayWheel.getCurrentItem() + 1;
            int[] ints = LunarConverter.lunarToSolar(yearWheel.getCurrentItem() + MIN_YEAR, month, day);
            return ints[1] - 1;
        }

    }

    /**
     * Raw 1-based day position; in lunar mode this is the lunar day, not converted.
     */
    public int getDayIndex() {
        return dayWheel.getCurrentItem() + 1;
    }

    /**
     * Raw month position. In lunar mode it includes the leap-entry shift, so it is not always the
     * month minus one.
     */
    public int getMonthIndex() {
        return monthWheel.getCurrentItem();
    }

    /**
     * Builds the solar date at 00:00; seconds and milliseconds keep the values from
     * Calendar.getInstance(). Each getter converts on its own, so lunar mode runs the conversion
     * three times.
     */
    public Calendar getSelectedCalendar() {
        Calendar c = Calendar.getInstance();
        c.set(getSolarYear(), getSolarMonth(), getSolarDay(), 0, 0);
        return c;
    }

    /**
     * Solar year: the year position plus MIN_YEAR, or in lunar mode index 0 of the conversion
     * result.
     */
    public int getSolarYear() {
        // May need to convert.
        if (solarMode) {
            return yearWheel.getCurrentItem() + MIN_YEAR;
        } else {
            // Need to convert from lunar to solar.
            int month = monthWheel.getCurrentItem() + 1;
            if (leapMonthEnabled && yearChecked) {
                int leapMonth = LunarCalendar.getLeapMonth(yearWheel.getCurrentItem() + MIN_YEAR);
                if (leapMonth > 0 && month > leapMonth) {
                    month--;
                    if (month == leapMonth) {
                        // 闰月以月份加12表示
                        month += 12;
                    }

                }
            }
            int day = dayWheel.getCurrentItem() + 1;
            int[] ints = LunarConverter.lunarToSolar(yearWheel.getCurrentItem() + MIN_YEAR, month, day);
            return ints[0];
        }

    }


    /**
     * Takes a solar date with a 0-based month and rebuilds all three wheels for the current
     * solarMode and yearChecked, then attaches change listeners. A LunarCalendar built from that
     * date supplies the lunar month and day used in lunar mode.
     */
    public void updateWheels(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        LunarCalendar lunarCalendar = new LunarCalendar(calendar);

        // thirty holds the months given 31 days and twenty_nine those given 30; any other month is
        // February.
        final String[] thirty = {"1", "3", "5", "7", "8", "10", "12"};
        final String[] twenty_nine = {"4", "6", "9", "11"};
        final List<String> thirtyList = Arrays.asList(thirty);
        final List<String> twenty_nineList = Arrays.asList(twenty_nine);

        yearWheel = (WheelView) findViewById(R.id.year);
        // Hidden when yearChecked is false, but the getters still read its position.
        if (!yearChecked) {
            yearWheel.setVisibility(View.GONE);
        } else {
            yearWheel.setVisibility(View.VISIBLE);
        }

        yearWheel.setAdapter(new NumericWheelAdapter(MIN_YEAR, MAX_YEAR));// 设置"年"的显示数据
        yearWheel.setCyclic(false);// 不可循环滚动
        if (solarMode) {
            // For example, 2024 goes to position 123.
            yearWheel.setCurrentItem(year - MIN_YEAR);
        } else {
            // Lunar mode positions the year from LunarCalendar.getLunarYear(), not from the year
            // argument.
            yearWheel.setCurrentItem(LunarCalendar.getLunarYear() - MIN_YEAR);
        }

        monthWheel = (WheelView) findViewById(R.id.month);
        if (solarMode) {
            monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
            // The solar month wheel shows 1 to 12, but its position equals the 0-based month, so
            // month 0 shows 1.
            monthWheel.setCurrentItem(month);
        } else {
            monthWheel.setAdapter(new ArrayWheelAdapter<String>(buildMonthNames(LunarCalendar.getLunarYear())));
            // currentMonth starts one above getLunarMonth() and is shifted once more past a leap
            // entry; the wheel then takes currentMonth - 1. With leap month 4 and currentMonth 6,
            // the shift gives 7 and position 6, which is month 6 in the 13-entry list.
            int currentMonth = lunarCalendar.getLunarMonth();
            currentMonth++;

            // 以下情况月份位置后移一位：
            // #1:  当前月 > 闰月 && 闰月 > 0
            // #2:  当前闰月
            boolean condition1 = (currentMonth > (LunarCalendar.getLeapMonth(LunarCalendar.getLunarYear()))
                && (LunarCalendar.getLeapMonth(LunarCalendar.getLunarYear())) > 0);
            boolean condition2 = lunarCalendar.isLeapMonth();
            // The shift uses the same leapMonthEnabled and yearChecked test as buildMonthNames, so
            // it happens only when the list has a leap entry.
            if (leapMonthEnabled && yearChecked && (condition1 || condition2)) {
                currentMonth++;
            }
            monthWheel.setCurrentItem(currentMonth - 1);
        }
        monthWheel.setCyclic(true);// 可循环滚动

        dayWheel = (WheelView) findViewById(R.id.day);
        dayWheel.setCyclic(true);// 可循环滚动
        if (solarMode) {
            if (thirtyList.contains(String.valueOf(month + 1))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (twenty_nineList.contains(String.valueOf(month + 1))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                // Gregorian rule: 2000 and 2024 give 29 days, while 1900 and 2023 give 28.
                if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                } else {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
            dayWheel.setCurrentItem(day - 1);
        } else {
            // The lunar day list depends on the year and month positions set just above, so those
            // must be set first.
            dayWheel.setAdapter(new ArrayWheelAdapter<String>(buildDayNames(yearWheel.getCurrentItem() + MIN_YEAR, monthWheel.getCurrentItem() + 1)));
            dayWheel.setCurrentItem(lunarCalendar.getLunarDay() - 1);
        }

        // Runs once every wheel has an adapter and a position, since it reads the date back
        // through the getters.
        refreshWeekLabels();


        // A year change rebuilds the day list for the new year in solar mode. In lunar mode it
        // rebuilds both the month and day lists, because the leap month differs between years.
        OnWheelChangedListener yearWheelListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int currentYear = newValue + MIN_YEAR;
                if (solarMode) {
                    if (thirtyList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                    } else if (twenty_nineList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                    } else {
                        if ((currentYear % 4 == 0 && currentYear % 100 != 0) || currentYear % 400 == 0) {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                        } else {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                        }
                    }
                } else {
                    monthWheel.setAdapter(new ArrayWheelAdapter<String>(buildMonthNames(currentYear)));
                    dayWheel.setAdapter(new ArrayWheelAdapter<String>(buildDayNames(currentYear, monthWheel.getCurrentItem() + 1)));
                }

                // Clamps positions that fell past the new list. In solar mode, day position 28
                // (the 29th) in February of a leap year becomes 27 when a common year leaves 28
                // days. In lunar mode, a 13-entry month list shrinking to 12 moves position 12 to
                // 11.
                if (monthWheel.getCurrentItem() >= monthWheel.getAdapter().getItemsCount()) {
                    monthWheel.setCurrentItem(monthWheel.getAdapter().getItemsCount() - 1, true);
                }
                if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
                    dayWheel.setCurrentItem(dayWheel.getAdapter().getItemsCount() - 1, true);
                }

                // 刷新顶部周数据
                refreshWeekLabels();

            }
        };

        yearWheel.addChangingListener(yearWheelListener);


        // A month change rebuilds only the day list. currentMonth is the position plus one, the
        // form buildDayNames expects.
        OnWheelChangedListener monthWheelListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int currentMonth = newValue + 1;
                if (solarMode) {
                    if (thirtyList.contains(String.valueOf(currentMonth))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                    } else if (twenty_nineList.contains(String.valueOf(currentMonth))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                    } else {
                        // The year comes from the year wheel, so February follows the year
                        // currently shown.
                        if (((yearWheel.getCurrentItem() + MIN_YEAR) % 4 == 0 && (yearWheel.getCurrentItem() + MIN_YEAR) % 100 != 0) ||
                            (yearWheel.getCurrentItem() + MIN_YEAR) % 400 == 0) {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                        } else {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                        }
                    }
                } else {
                    dayWheel.setAdapter(new ArrayWheelAdapter<String>(buildDayNames(yearWheel.getCurrentItem() + MIN_YEAR, currentMonth)));
                }
                // For example, 31 March moved to April: position 30 is past the 30 entries and
                // drops to 29.
                if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
                    dayWheel.setCurrentItem(dayWheel.getAdapter().getItemsCount() - 1, true);
                }
                // 刷新顶部周数据
                refreshWeekLabels();

            }
        };
        monthWheel.addChangingListener(monthWheelListener);

        // A day change alters no other list; only the weekday strip needs refreshing.
        OnWheelChangedListener dayWheelListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // 刷新顶部周数据
                refreshWeekLabels();
            }
        };
        dayWheel.addChangingListener(dayWheelListener);
    }

    /**
     * Fills the five weekday labels from the solar date the wheels now show. The centre label
     * reads 今天 when that date is today and shows its weekday otherwise; the outer labels show the
     * two days before and after.
     */
    private void refreshWeekLabels() {
        final int year = getSolarYear();
        final int month = getSolarMonth();
        final int day = getSolarDay();

        // 中间显示选中日期的星期，两侧依次显示前后两天的星期
        Calendar today = Calendar.getInstance();
        Calendar selectedOne = Calendar.getInstance();
        // Months come 0-based from getSolarMonth, matching Calendar.set.
        selectedOne.set(year, month, day);

        if (selectedOne.get(Calendar.YEAR) == today.get(Calendar.YEAR) && selectedOne.get(Calendar.MONTH) == today.get(Calendar.MONTH)
            && selectedOne.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
            weekText3.setText("今天");
        } else {
            weekText3.setText(DateHelper.getWeekLabel(selectedOne.get(Calendar.DAY_OF_WEEK)));
        }

        // Each neighbour is a clone stepped with add(Calendar.DATE, ...), which rolls across month
        // and year ends, so 1 March steps back to the last day of February.
        Calendar weekText2Calendar = (Calendar) selectedOne.clone();
        weekText2Calendar.add(Calendar.DATE, -1);
        weekText2.setText(DateHelper.getWeekLabel(weekText2Calendar.get(Calendar.DAY_OF_WEEK)));

        Calendar weekText1Calendar = (Calendar) weekText2Calendar.clone();
        weekText1Calendar.add(Calendar.DATE, -1);
        weekText1.setText(DateHelper.getWeekLabel(weekText1Calendar.get(Calendar.DAY_OF_WEEK)));

        Calendar weekText4Calendar = (Calendar) selectedOne.clone();
        weekText4Calendar.add(Calendar.DATE, 1);
        weekText4.setText(DateHelper.getWeekLabel(weekText4Calendar.get(Calendar.DAY_OF_WEEK)));

        Calendar weekText5Calendar = (Calendar) weekText4Calendar.clone();
        weekText5Calendar.add(Calendar.DATE, 1);
        weekText5.setText(DateHelper.getWeekLabel(weekText5Calendar.get(Calendar.DAY_OF_WEEK)));

    }

    /**
     * Inverse of yearChecked, which the year toggle row flips.
     */
    public boolean isYearHidden() {
        return !yearChecked;
    }

    /**
     * The current mode after any toggling; cancel resets it to the initial mode.
     */
    public boolean isSolar() {
        return solarMode;
    }

}
