/*
 * Shows a bottom-anchored picker whose wheels hold either Gregorian or lunar year, month and day,
 * plus an optional hour and minute, and reports the choice as Gregorian values. init builds the
 * window and buttons and then calls initWheels. initWheels rebuilds every wheel from a Gregorian
 * date and attaches listeners that resize the month and day lists when a higher wheel moves.
 * getYear, getMonth and getDay read the wheels and, in lunar mode, convert them with
 * LunarConverter. getHour and getMinute return -1 while their wheels are hidden. The init* fields
 * hold the last confirmed values, which OK updates and cancel restores.
 */
package com.taltedex.alarmcolck.calendar.view.picker;

import app.alarm.LunarCalendar;
import app.calendar.reminder.DateHelper;
import app.data.LunarConverter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltedex.alarmcolck.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Bottom-anchored dialog for picking a date and, unless all-day, a time. When solar is true the
 * wheels hold Gregorian year, month and day directly; otherwise they hold lunar months and days,
 * and the getters convert them back to Gregorian values. OK fires the listener; cancel restores
 * the last confirmed values.
 */
public class DateTimePickerDialog extends Dialog implements
        DialogInterface.OnCancelListener {

    /**
     * These wheel references are looked up again on each initWheels call, so the getters are
     * usable only after init has run it.
     */
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    /**
     * Year wheel index i stands for minYear + i; the range 1901..2049 gives 149 items, so index
     * 123 is 2024.
     */
    private static int minYear = 1901;
    private static int maxYear = 2049;

    private OnDateTimeSetListener listener;
    private TextView weekText1;
    private TextView weekText2;
    private TextView weekText3;
    private TextView weekText4;
    private TextView weekText5;
    private LinearLayout weekLayout;

    /**
     * Last confirmed Gregorian values, with month 0-based and hour and minute -1 when all-day;
     * init and the OK button set them, and cancel reads them back to restore the wheels.
     */
    private int initMonth;
    private int initYear;
    private int initMinute;
    private int initDay;
    private int initHour;
    /**
     * Tracks whether the hour and minute wheels are hidden; getCalendar uses it to choose 09:00.
     */
    private boolean allDay;
    /**
     * Chooses the title, and in setAllDay decides whether an all-day end moves to the next day.
     */
    private boolean startTime = true;
    /**
     * When true, initWheels turns scrolling off on every wheel.
     */
    private boolean scrollLocked = false;
    /**
     * Fixed at init: true keeps the wheels Gregorian, false makes the month and day wheels lunar.
     */
    private boolean solar;

    public DateTimePickerDialog(Context context, boolean solar, int year,
                                int month, int day, int hour, int minute, boolean start) {
        super(context);
        init(solar, year, month, day, hour, minute, start, true);
    }

    public DateTimePickerDialog(Context context, boolean solar, int year,
                                int month, int day, int hour, int minute) {
        super(context);
        init(solar, year, month, day, hour, minute, true, false);
    }

    /**
     * Takes the date from a Calendar; with allDay the hour and minute become -1, so init hides the
     * time wheels.
     */
    public DateTimePickerDialog(Context context, boolean solar, boolean allDay,
                                Calendar date, boolean start) {
        super(context);
        if (allDay) {
            init(solar, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                    date.get(Calendar.DAY_OF_MONTH), -1, -1, start, true);
        } else {
            init(solar, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                    date.get(Calendar.DAY_OF_MONTH),
                    date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE),
                    start, true);
        }
    }

    /**
     * A negative hour or minute means all-day. showWeekRow = false hides the week row and the lock
     * switch and forces the end-time title.
     */
    private void init(boolean solar, int year, int month, int day, int hour,
                      int minute, boolean start, boolean showWeekRow) {
        setCanceledOnTouchOutside(true);
        setOnCancelListener(this);
        this.startTime = start;
        this.initYear = year;
        this.initMonth = month;
        this.initDay = day;
        this.initHour = hour;
        this.initMinute = minute;

        this.solar = solar;
        // One negative component is enough to treat the dialog as all-day.
        if (hour < 0 || minute < 0) {
            allDay = true;
        } else {
            allDay = false;
        }

        // Android requires requestWindowFeature before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.picker_date_time_allday_layout);
        Window window = getWindow();
        // A transparent background with full width, wrapped height and bottom gravity makes the
        // layout sit as a sheet along the bottom edge.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;

        weekText1 = (TextView) findViewById(R.id.week_text1);
        weekText2 = (TextView) findViewById(R.id.week_text2);
        weekText3 = (TextView) findViewById(R.id.week_text3);
        weekText4 = (TextView) findViewById(R.id.week_text4);
        weekText5 = (TextView) findViewById(R.id.week_text5);

        weekLayout = (LinearLayout) findViewById(R.id.week_layout);

        final ImageView switchIcon = (ImageView) findViewById(R.id.switch_icon);
        TextView titleView = (TextView) findViewById(R.id.title);

        // Only the end-time dialog shows the scroll-lock switch; the showWeekRow check below can
        // still hide it.
        if (startTime) {
            titleView.setText("设置开始时间");
            switchIcon.setVisibility(View.GONE);
        } else {
            titleView.setText("设置结束时间");
            switchIcon.setVisibility(View.VISIBLE);
        }

        if (!showWeekRow) {
            switchIcon.setVisibility(View.GONE);
            weekLayout.setVisibility(View.GONE);
            titleView.setText("设置结束时间");
        } else {
            weekLayout.setVisibility(View.VISIBLE);
        }


        // 初始化滚动开关
        if (scrollLocked) {
            switchIcon.setBackgroundResource(R.drawable.switch_close_icon);
        } else {
            switchIcon.setBackgroundResource(R.drawable.switch_open_icon);
        }
        switchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollLocked = !scrollLocked;
                if (scrollLocked) {
                    switchIcon.setBackgroundResource(R.drawable.switch_close_icon);
                } else {
                    switchIcon.setBackgroundResource(R.drawable.switch_open_icon);
                }
                // Rebuilds from the current Gregorian readings, so the new lock state applies
                // without moving the selection.
                initWheels(getYear(), getMonth(), getDay(), getHour(), getMinute());

            }
        });

        findViewById(R.id.negative_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // dismiss does not fire the cancel listener, so this repeats onCancel's
                        // restore of allDay and of the wheels from the last confirmed values.
                        if (initHour < 0 || initMinute < 0) {
                            allDay = true;
                        } else {
                            allDay = false;
                        }

                        initWheels(initYear, initMonth, initDay, initHour, initMinute);
                        dismiss();
                    }
                });

        findViewById(R.id.positive_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Snapshot the selection so a later cancel restores to it; getHour and
                        // getMinute give -1 when all-day, so the restored allDay stays consistent.
                        initYear = getYear();
                        initMonth = getMonth();
                        initDay = getDay();
                        initHour = getHour();
                        initMinute = getMinute();

                        // The listener runs after dismiss and reads the result through the
                        // dialog's getters, which still see the wheels.
                        dismiss();
                        if (listener != null) {
                            listener.onDateTimeSet(DateTimePickerDialog.this);
                        }
                    }
                });

        // Wheels are built last, once the buttons and switch exist; the getters only work after
        // this call.
        initWheels(year, month, day, hour, minute);

    }

    /**
     * Reads the Gregorian date through the getters, so in lunar mode it shows the converted day.
     * When that date matches the device date, weekText3 gets the today label; otherwise it gets
     * DateHelper's label for Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7.
     */
    private void updateWeekText() {

        int year = getYear();
        int month = getMonth();
        int day = getDay();

        Calendar nowCal = Calendar.getInstance();
        Calendar curCal = Calendar.getInstance();
        curCal.set(year, month, day);

        if (curCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)
                && curCal.get(Calendar.MONTH) == nowCal.get(Calendar.MONTH)
                && curCal.get(Calendar.DAY_OF_MONTH) == nowCal.get(Calendar.DAY_OF_MONTH)) {
            weekText3.setText("今天");
        } else {
            weekText3.setText(DateHelper.getWeekLabel(curCal.get(Calendar.DAY_OF_WEEK)));
        }
    }

    /**
     * month is the 1-based position in the list from getMonthItems, which may include a leap
     * month. With leap month 4, positions 1-4 are months 1-4, and position 5 is the leap fourth
     * month, which reads getLeapMonthDays. Position 6 then queries month 5. With no leap month (0)
     * the position equals the month. Each day gets one label from getDayName.
     */
    private String[] getDayItems(int year, int month) {
        /**
         * 准备农历日期数据
         */
        List<String> lunarDays = new ArrayList<String>();
        int leapMonth = LunarCalendar.getLeapMonth(year);

        int dayCount = 0;


        int queryMonth = month;
        if (leapMonth != 0) {
            if (month > leapMonth) {
                queryMonth = month - 1;
            }
        }

        if (leapMonth != 0 && month == leapMonth + 1) {
            //闰月
            dayCount = LunarCalendar.getLeapMonthDays(year);
        } else {
            dayCount = LunarCalendar.getMonthDays(year, queryMonth);
        }

        for (int d = 1; d <= dayCount; d++) {
            String lunarString = LunarCalendar.getDayName(d);
            lunarDays.add(lunarString);
        }
        String[] result = new String[lunarDays.size()];
        lunarDays.toArray(result);
        return result;
    }

    /**
     * Returns 12 labels, or 13 when the year has a leap month; the leap month is inserted right
     * after its normal month, so with leap month 4 index 4 is the leap fourth. '月' is stripped
     * from each name. getDayItems and the getters' position arithmetic depend on this ordering.
     */
    private String[] getMonthItems(int year) {
        /**
         * 准备农历月份数据
         */
        List<String> lunarMonths = new ArrayList<String>();
        int leapMonth = LunarCalendar.getLeapMonth(year);
        for (int m = 1; m <= 12; m++) {
            // 正常月份
            String lunarString = LunarCalendar.getMonthName(m, false).replaceAll("月", "");
            lunarMonths.add(lunarString);
            if (m == leapMonth) {
                // 闰月
                lunarString = LunarCalendar.getMonthName(m, true).replaceAll("月",
                        "");
                lunarMonths.add(lunarString);
            }
        }
        String[] result = new String[lunarMonths.size()];
        lunarMonths.toArray(result);
        return result;
    }

    /**
     * Returns -1 while the minute wheel is hidden for all-day; otherwise the index, which equals
     * the minute because the adapter starts at 0.
     */
    public int getMinute() {
        if (minuteWheel.getVisibility() == View.VISIBLE) {
            return minuteWheel.getCurrentItem();
        }
        return -1;
    }

    /**
     * Returns a 0-based Gregorian month for Calendar. Lunar mode turns the wheel position back
     * into a lunar month, encoding the leap month as month + 12 for LunarConverter.lunarToSolar,
     * then takes element 1 of its result minus 1. With leap month 4, position 5 becomes 4 and then
     * 16, position 6 becomes 5, and position 3 stays 3.
     */
    public int getMonth() {

        if (solar) {
            return monthWheel.getCurrentItem();

        } else {

            int month = monthWheel.getCurrentItem() + 1;
            int leapMonth = LunarCalendar.getLeapMonth(yearWheel.getCurrentItem()
                    + minYear);

            if (leapMonth > 0) {
                if (month > leapMonth) {
                    month--;
                    if (month == leapMonth) {
                        month = month + 12;
                    }
                }
            }

            int[] solar = LunarConverter.lunarToSolar(yearWheel.getCurrentItem()
                    + minYear, month, dayWheel.getCurrentItem() + 1);

            return solar[1] - 1;
        }
    }

    /**
     * All-day events resolve to 09:00:00; seconds and milliseconds are zeroed, so two calls with
     * the same selection compare equal.
     */
    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        if (allDay) {
            calendar.set(getYear(), getMonth(), getDay(), 9, 0, 0);
        } else {
            calendar.set(getYear(), getMonth(), getDay(), getHour(),
                    getMinute(), 0);
        }
        return calendar;
    }

    /**
     * Lunar mode repeats getMonth's position mapping and keeps element 0 of the conversion. The
     * Gregorian year can differ from the lunar year wheel, for example for a day in the last lunar
     * month that falls after the Gregorian new year.
     */
    public int getYear() {
        if (solar) {
            return yearWheel.getCurrentItem() + minYear;

        } else {

            int month = monthWheel.getCurrentItem() + 1;

            int leapMonth = LunarCalendar.getLeapMonth(yearWheel.getCurrentItem()
                    + minYear);

            if (leapMonth > 0) {
                if (month > leapMonth) {
                    month--;
                    if (month == leapMonth) {
                        month = month + 12;
                    }
                }
            }

            int[] solar = LunarConverter.lunarToSolar(yearWheel.getCurrentItem()
                    + minYear, month, dayWheel.getCurrentItem() + 1);

            return solar[0];

        }

    }

    /**
     * Rebuilds all wheels from a Gregorian date (month 0-based) and the current allDay flag, then
     * attaches change listeners and applies scrollLocked. Wheels are set top-down because the
     * lunar day list reads the year and month wheels, and updateWeekText reads all three.
     */
    public void initWheels(int year, int month, int day, int hour, int minute) {

        Calendar date = Calendar.getInstance();
        date.set(year, month, day);

        // Supplies the lunar month and day for the passed date; only lunar mode uses it.
        LunarCalendar lunarCalendar = new LunarCalendar(date);

        // 1-based month numbers, as strings, for months of 31 and 30 days; any month in neither
        // list is treated as February.
        String mTextMonths[] = {"1", "3", "5", "7", "8", "10", "12"};
        String mTextShortMonths[] = {"4", "6", "9", "11"};

        final List<String> mMonthLengthOfLong = Arrays.asList(mTextMonths);
        final List<String> mMonthLengthOfShort = Arrays.asList(mTextShortMonths);

        yearWheel = (WheelView) findViewById(R.id.year);
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
                minYear, maxYear);
        yearWheel.setAdapter(numericWheelAdapter);
        yearWheel.setCyclic(false);
        if (solar) {
            yearWheel.setCurrentItem(year - minYear);

        } else {
            yearWheel.setCurrentItem(LunarCalendar.getLunarYear() - minYear);

        }

        monthWheel = (WheelView) findViewById(R.id.month);

        if (solar) {

            NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
                    1, 12);
            monthWheel.setAdapter(numericWheelAdapter2);
            // month is 0-based and the adapter starts at 1, so index 0 shows January.
            monthWheel.setCurrentItem(month);

        } else {

            ArrayWheelAdapter<String> monthAdapter = new ArrayWheelAdapter<String>(

                    getMonthItems(LunarCalendar.getLunarYear()));
            monthWheel.setAdapter(monthAdapter);
            // With leap month 4, queryMonth 5 shifts to 6 and selects index 5, just past the leap
            // entry at index 4.
            int queryMonth = lunarCalendar.getLunarMonth() + 1;
            // 闰月及其之后的月份在列表中后移一位
            if ((queryMonth > LunarCalendar.getLeapMonth(LunarCalendar.getLunarYear())
                    && LunarCalendar.getLeapMonth(LunarCalendar.getLunarYear()) > 0)
                    || lunarCalendar.isLeapMonth()) {
                queryMonth = queryMonth + 1;
            }
            monthWheel.setCurrentItem(queryMonth - 1);

        }

        monthWheel.setCyclic(true);

        dayWheel = (WheelView) findViewById(R.id.day);
        dayWheel.setCyclic(true);
        if (solar) {

            if (mMonthLengthOfLong.contains(String.valueOf(month + 1))) {
                NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(
                        1, 31);
                dayWheel.setAdapter(numericWheelAdapter3);
            } else if (mMonthLengthOfShort.contains(String.valueOf(month + 1))) {
                NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(
                        1, 30);
                dayWheel.setAdapter(numericWheelAdapter3);
            } else {
                // Gregorian leap rule: 2024 gets 29 days, 2023 gets 28, and 2000 gets 29.
                if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                else
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
            }
            // day is 1-based and the adapter starts at 1.
            dayWheel.setCurrentItem(day - 1);

        } else {

            // This must follow the year and month wheel setup, because it reads their current
            // positions.
            ArrayWheelAdapter<String> dayAdapter = new ArrayWheelAdapter<String>(
                    getDayItems(yearWheel.getCurrentItem() + minYear,
                            monthWheel.getCurrentItem() + 1));
            dayWheel.setAdapter(dayAdapter);

            dayWheel.setCurrentItem(lunarCalendar.getLunarDay() - 1);

        }

        // Runs after the three date wheels are set because it reads them through the getters.
        updateWeekText();

        hourWheel = (WheelView) findViewById(R.id.hour);
        minuteWheel = (WheelView) findViewById(R.id.min);
        // The getters test this visibility, so hiding the wheels is how all-day reaches
        // getCalendar and the listener.
        if (!allDay) {
            hourWheel.setVisibility(View.VISIBLE);
            minuteWheel.setVisibility(View.VISIBLE);

            yearWheel.setVisibility(View.VISIBLE);
            monthWheel.setVisibility(View.VISIBLE);

            numericWheelAdapter = new NumericWheelAdapter(0, 23);
            hourWheel.setAdapter(numericWheelAdapter);
            hourWheel.setCyclic(true);
            hourWheel.setCurrentItem(hour);

            numericWheelAdapter = new NumericWheelAdapter(0, 59);
            minuteWheel.setAdapter(numericWheelAdapter);
            minuteWheel.setCyclic(true);
            minuteWheel.setCurrentItem(minute);

        } else {

            hourWheel.setVisibility(View.GONE);
            minuteWheel.setVisibility(View.GONE);

            yearWheel.setVisibility(View.VISIBLE);
            monthWheel.setVisibility(View.VISIBLE);
        }

        OnWheelChangedListener yearListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The new index maps back to a year through minYear, so 123 becomes 2024.
                int year_num = newValue + minYear;

                // Solar: only February's length depends on the year, but the day adapter is
                // rebuilt whatever the month.
                if (solar) {

                    if (mMonthLengthOfLong.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
                                1, 31);
                        dayWheel.setAdapter(numericWheelAdapter);
                    } else if (mMonthLengthOfShort.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
                                1, 30);
                        dayWheel.setAdapter(numericWheelAdapter);
                    } else if ((year_num % 4 == 0) && (year_num % 100 != 0) || (year_num % 400 == 0)) {
                        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
                                1, 29);
                        dayWheel.setAdapter(numericWheelAdapter);
                    } else {
                        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
                                1, 28);
                        dayWheel.setAdapter(numericWheelAdapter);
                    }

                } else {

                    // Lunar: the new year may add or drop a leap month, so both the month list and
                    // the day list are rebuilt.
                    ArrayWheelAdapter<String> monthAdapter = new ArrayWheelAdapter<String>(
                            getMonthItems(year_num));
                    monthWheel.setAdapter(monthAdapter);

                    ArrayWheelAdapter<String> dayAdapter = new ArrayWheelAdapter<String>(
                            getDayItems(year_num, monthWheel.getCurrentItem() + 1));
                    dayWheel.setAdapter(dayAdapter);

                }

                // If the new year has 12 months, an index of 12 is out of range and moves to 11.
                if (monthWheel.getCurrentItem() >= monthWheel.getAdapter()
                        .getItemsCount()) {
                    monthWheel.setCurrentItem(monthWheel.getAdapter()
                            .getItemsCount() - 1, true);
                }

                // Clamp a day past the end of a shorter list: the 29th of February (index 28) in a
                // 28-item year moves to index 27.
                if (dayWheel.getCurrentItem() >= dayWheel.getAdapter()
                        .getItemsCount()) {
                    dayWheel.setCurrentItem(dayWheel.getAdapter()
                            .getItemsCount() - 1, true);
                }

                updateWeekText();

            }
        };
        yearWheel.addChangingListener(yearListener);

        OnWheelChangedListener monthListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // newValue is a 0-based index, so n_month is the 1-based month in solar mode and
                // the 1-based list position in lunar mode.
                int n_month = newValue + 1;

                if (solar) {

                    if (mMonthLengthOfLong.contains(String.valueOf(n_month))) {
                        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
                                1, 31);
                        dayWheel.setAdapter(numericWheelAdapter);
                    } else if (mMonthLengthOfShort
                            .contains(String.valueOf(n_month))) {
                        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
                                1, 30);

                        dayWheel.setAdapter(numericWheelAdapter);
                    } else {
                        if (((yearWheel.getCurrentItem() + minYear) % 4 == 0 && (yearWheel.getCurrentItem() + minYear) % 100 != 0)
                                || (yearWheel.getCurrentItem() + minYear) % 400 == 0) {
                            NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
                                    1, 29);
                            dayWheel.setAdapter(numericWheelAdapter);
                        } else {
                            NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
                                    1, 28);
                            dayWheel.setAdapter(numericWheelAdapter);
                        }
                    }

                } else {

                    ArrayWheelAdapter<String> dayAdapter = new ArrayWheelAdapter<String>(
                            getDayItems(yearWheel.getCurrentItem() + minYear,
                                    n_month));
                    dayWheel.setAdapter(dayAdapter);

                }

                // Clamp as in the year listener: the 31st (index 30) in a 30-day month lands on
                // index 29.
                if (dayWheel.getCurrentItem() >= dayWheel.getAdapter()
                        .getItemsCount()) {
                    dayWheel.setCurrentItem(dayWheel.getAdapter()
                            .getItemsCount() - 1, true);
                }

                updateWeekText();
            }
        };
        monthWheel.addChangingListener(monthListener);

        OnWheelChangedListener dayListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // A day change affects only the weekday label.
                updateWeekText();

            }
        };
        dayWheel.addChangingListener(dayListener);

        // Applied after the wheels are rebuilt, which is how the switch's click handler makes a
        // new lock state take effect.
        if (scrollLocked) {
            yearWheel.setIsScroll(false);
            monthWheel.setIsScroll(false);
            dayWheel.setIsScroll(false);
            hourWheel.setIsScroll(false);
            minuteWheel.setIsScroll(false);

            yearWheel.setValueTextColor(1);
            monthWheel.setValueTextColor(1);
            dayWheel.setValueTextColor(1);
            hourWheel.setValueTextColor(1);
            minuteWheel.setValueTextColor(1);


        } else {
            yearWheel.setIsScroll(true);
            monthWheel.setIsScroll(true);
            dayWheel.setIsScroll(true);
            hourWheel.setIsScroll(true);
            minuteWheel.setIsScroll(true);

            yearWheel.setValueTextColor(0);
            monthWheel.setValueTextColor(0);
            dayWheel.setValueTextColor(0);
            hourWheel.setValueTextColor(0);
            minuteWheel.setValueTextColor(0);

        }
    }

    public boolean isAllDay() {
        return allDay;
    }

    public boolean isScrollLocked() {
        return scrollLocked;
    }

    public boolean isSolar() {
        return solar;
    }

    /**
     * Reads the selection before changing allDay, because getHour and getMinute depend on wheel
     * visibility, which initWheels changes.
     */
    public void setAllDay(boolean allDay) {
        int year = getYear();
        int month = getMonth();
        int day = getDay();
        int hour = getHour();
        int minute = getMinute();
        this.allDay = allDay;
        if (!allDay) {
            // date keeps the current time of day, so the new hour is the hour after now with
            // minute 0. At 14:35 it becomes 15:00, and at 23:10 it becomes 0:00. Year, month and
            // day keep the selected date.
            Calendar date = Calendar.getInstance();
            date.set(year, month, day);
            date.add(Calendar.HOUR_OF_DAY, 1);
            hour = date.get(Calendar.HOUR_OF_DAY);
            minute = 0;
        } else {
            //全天事件
            if (!startTime) {
                //结束时间
                Calendar date = Calendar.getInstance();
                // For an end time, the date moves to the following calendar day.
                date.set(year, month, day);
                // Calendar carries the month and year over, so the last day of a month rolls to
                // day 1 of the next.
                date.add(Calendar.DAY_OF_MONTH, 1);
                year = date.get(Calendar.YEAR);
                month = date.get(Calendar.MONTH);
                day = date.get(Calendar.DAY_OF_MONTH);
            }
            // -1 makes initWheels hide the time wheels.
            hour = -1;
            minute = -1;
        }
        initWheels(year, month, day, hour, minute);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public DateTimePickerDialog setOnDateTimeSetListener(OnDateTimeSetListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Runs on back press and on a touch outside the dialog. It restores allDay and the wheels from
     * the last confirmed values, so reopening shows them.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

        if (initHour < 0 || initMinute < 0) {
            allDay = true;
        } else {
            allDay = false;
        }

        initWheels(initYear, initMonth, initDay, initHour, initMinute);
        dismiss();
    }

    /**
     * Lunar mode repeats getMonth's position mapping and keeps element 2, the Gregorian day of the
     * month.
     */
    public int getDay() {
        if (solar) {
            return dayWheel.getCurrentItem() + 1;

        } else {

            int month = monthWheel.getCurrentItem() + 1;
            int leapMonth = LunarCalendar.getLeapMonth(yearWheel.getCurrentItem()
                    + minYear);

            if (leapMonth > 0) {
                if (month > leapMonth) {
                    month--;
                    if (month == leapMonth) {
                        month = month + 12;
                    }
                }
            }

            int[] solar = LunarConverter.lunarToSolar(yearWheel.getCurrentItem()
                    + minYear, month, dayWheel.getCurrentItem() + 1);

            return solar[2];

        }

    }

    /**
     * Returns -1 while the hour wheel is hidden for all-day.
     */
    public int getHour() {
        if (hourWheel.getVisibility() == View.VISIBLE) {
            return hourWheel.getCurrentItem();
        }
        return -1;
    }


    /**
     * Called after OK dismisses the dialog; the result is read through the dialog's getters or
     * getCalendar.
     */
    public interface OnDateTimeSetListener {
        void onDateTimeSet(DateTimePickerDialog dialog);
    }
}
