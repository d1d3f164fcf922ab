/*
 * Builds a wheel-based date and time picker inside a FrameLayout. init copies the given date into
 * the calendar field, inflates the layout and calls setupWheels. setupWheels fills five wheels for
 * year, month, day, hour and minute, then hides the three date wheels so only hour and minute
 * show. Each wheel's listener recomputes the calendar from all wheels and notifies the
 * OnDateChangedListener; the year and month listeners first rebuild the day list to fit the month.
 * The solar flag chooses numeric Gregorian lists or lunar name lists from LunarCalendar. Every
 * getter reads a wheel, so none may be called before init.
 */
package com.taltedex.alarmcolck.view.picker;

import app.alarm.LunarCalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.view.picker.ArrayWheelAdapter;
import com.taltedex.alarmcolck.calendar.view.picker.NumericWheelAdapter;
import com.taltedex.alarmcolck.calendar.view.picker.OnWheelChangedListener;
import com.taltedex.alarmcolck.calendar.view.picker.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 日期选择器
 */
public class ColckDatePicker extends FrameLayout {

    /**
     * Static settings shared by every instance. minYear and maxYear bound the year wheel, and
     * minYear is also the offset between a wheel index and a year.
     */
    private static boolean visibleFlag = false;
    private static int minYear = 1901;
    private static int maxYear = 2048;
    private static boolean timeOnly = false;

    Context context;
    private WheelView yearWheel;

    private WheelView monthWheel;

    private WheelView dayWheel;

    private WheelView hourWheel;

    private WheelView minuteWheel;

    private OnDateChangedListener listener;

    /**
     * Working copy of the picked moment. It is created in init and rewritten by every wheel
     * change, and getHour and getMinute fall back to it when their wheels are hidden.
     */
    Calendar calendar;

    private boolean solar = true;
    /**
     * buildMonths inserts a leap month entry only when both leapEnabled and showLeap are true.
     */
    private boolean leapEnabled = true;
    private static boolean cyclicEnabled = false;
    private boolean showLeap = true;

    public ColckDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Builds no wheels. init must be called before any getter is used.
     */
    public ColckDatePicker(Context context, Calendar date) {
        super(context);
        this.context = context;

    }

    public interface OnDateChangedListener {
        void onDateChanged(ColckDatePicker picker);
    }

    /**
     * Returns lunar day names for 1 through LunarCalendar.daysInMonth(year, month), so index i
     * holds day i + 1. That is why getDay adds one to the wheel index.
     */
    private String[] buildDays(int year, int month) {
        List<String> days = new ArrayList();
        for (int i = 1; i <= LunarCalendar.daysInMonth(year, month); i++)
            days.add(LunarCalendar.dayName(i));
        String[] daysArray = new String[days.size()];
        days.toArray(daysArray);
        return daysArray;
    }

    /**
     * Returns the twelve lunar month names with every 月 removed. When both flags allow it, the
     * leap month's name goes right after its regular month: with leap month 4 the array has 13
     * entries, index 4 is the leap fourth month, and every later month shifts one index. A
     * leapMonth of 0 never matches m, which runs from 1 to 12, so no entry is added.
     */
    private String[] buildMonths(int year) {
        List<String> months = new ArrayList();
        int leapMonth = LunarCalendar.leapMonthOf(year);
        if (!this.leapEnabled) {
            leapMonth = 0;
        }
        for (int m = 1; m <= 12; m++) {
            months.add(LunarCalendar.monthName(m, false).replaceAll("月", ""));
            if ((this.showLeap) && (m == leapMonth)) {
                months.add(LunarCalendar.monthName(m, true).replaceAll("月", ""));
            }
        }
        String[] monthsArray = new String[months.size()];
        months.toArray(monthsArray);
        return monthsArray;
    }

    /**
     * Day of month is the wheel index plus one, so index 14 gives 15.
     */
    public int getDay() {
        return this.dayWheel.getCurrentItem() + 1;
    }

    /**
     * setupWheels always makes the hour and minute wheels visible, so the calendar fallback
     * applies only if a caller hides them.
     */
    public int getHour() {
        if (this.hourWheel.getVisibility() == VISIBLE) {
            return this.hourWheel.getCurrentItem();
        } else {
            return this.calendar.get(Calendar.HOUR_OF_DAY);
        }
    }

    public int getMinute() {
        if (this.minuteWheel.getVisibility() == VISIBLE) {
            return this.minuteWheel.getCurrentItem();
        } else {
            return this.calendar.get(Calendar.MINUTE);
        }

    }

    /**
     * Zero-based like Calendar.MONTH, so index 0 is January in solar mode. In lunar mode it
     * indexes the buildMonths array, so after a leap entry it is one above the month number.
     */
    public int getMonth() {
        return this.monthWheel.getCurrentItem();
    }

    /**
     * Same value as getDay, just as getRawMonth returns the same index as getMonth.
     */
    public int getRawDay() {
        return this.dayWheel.getCurrentItem() + 1;
    }

    public int getRawMonth() {
        return this.monthWheel.getCurrentItem();
    }

    /**
     * Builds a fresh Calendar from the wheels with seconds set to zero. Milliseconds keep whatever
     * Calendar.getInstance set.
     */
    public Calendar getTime() {
        Calendar date = Calendar.getInstance();
        date.set(getYear(), getMonth(), getDay(), getHour(), getMinute(), 0);
        return date;
    }

    /**
     * Index plus minYear, so index 123 gives 2024 when minYear is 1901.
     */
    public int getYear() {
        return this.yearWheel.getCurrentItem() + minYear;
    }

    /**
     * Copies year, month, day, hour and minute into a new Calendar, leaving its seconds and
     * milliseconds at the current time. It seeds selectedHour and selectedMinute, then replaces
     * any existing child with the new layout, so calling init again rebuilds every wheel.
     */
    public void init(Context context, Calendar date) {
        calendar = Calendar.getInstance();
        calendar.set(date.get(Calendar.YEAR)
                , date.get(Calendar.MONTH)
                , date.get(Calendar.DAY_OF_MONTH)
                , date.get(Calendar.HOUR_OF_DAY)
                , date.get(Calendar.MINUTE));

        selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
        selectedMinute = calendar.get(Calendar.MINUTE);

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.clock_picker_date_layout, null);
        setupPicker(contentView, calendar, visibleFlag);
        removeAllViews();
        addView(contentView);
    }

    /**
     * Hour and minute as last set by init or by the hour and minute listeners. The minute listener
     * reads selectedHour rather than the hour wheel.
     */
    int selectedHour;
    int selectedMinute;

    /**
     * Falls back to the view's own context when none was stored, then hands off to setupWheels.
     */
    private void setupPicker(View view, Calendar date, boolean flag) {
        if (this.context == null) {
            this.context = getContext();
        }
        setupWheels(view);
    }

    public void setupWheels(View view) {
        int year = this.calendar.get(Calendar.YEAR);
        int month = this.calendar.get(Calendar.MONTH);
        int day = this.calendar.get(Calendar.DATE);

        int hour = this.calendar.get(Calendar.HOUR_OF_DAY);
        int minute = this.calendar.get(Calendar.MINUTE);

        LunarCalendar lunarCalendar = new LunarCalendar(this.calendar);

        // Months with 31 and 30 days, compared as strings of the one-based month number. Any month
        // in neither list is February.
        String[] bigMonths = {"1", "3", "5", "7", "8", "10", "12"};
        String[] smallMonths = {"4", "6", "9", "11"};
        final List<String> bigList = Arrays.asList(bigMonths);
        final List<String> smallList = Arrays.asList(smallMonths);

        yearWheel = ((WheelView) view.findViewById(R.id.year));
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(false, minYear, maxYear);
        yearWheel.setAdapter(numericWheelAdapter);
        yearWheel.setCyclic(true);

        yearWheel.setLabel("年");
        if (this.solar) {
            yearWheel.setCurrentItem(year - minYear);
        } else {
            // In lunar mode the year wheel starts at LunarCalendar.currentYear() rather than at
            // the calendar's year.
            yearWheel.setCurrentItem(LunarCalendar.currentYear() - minYear);
        }

        monthWheel = ((WheelView) view.findViewById(R.id.month));
        if (this.solar) {
            monthWheel.setAdapter(new NumericWheelAdapter(false, 1, 12));

            monthWheel.setCurrentItem(month);
            monthWheel.setLabel("月");
        } else {
            monthWheel.setAdapter(new ArrayWheelAdapter<String>(buildMonths(LunarCalendar.currentYear()), false));
            // Turns the lunar month into a wheel index. When a leap month exists before this
            // month, or this month is itself the leap month, the index moves one further. With
            // leap month 4 and m = 6, m becomes 7 and index 6 is selected, which matches
            // buildMonths' layout.
            int m = lunarCalendar.getLunarMonth() + 1;
            if ((this.showLeap) && (((m > LunarCalendar.leapMonthOf(
                    LunarCalendar.currentYear())) && (LunarCalendar.leapMonthOf(
                    LunarCalendar.currentYear()) > 0))
                    || (lunarCalendar.isLeapMonth()))) {
                m++;
            }
            monthWheel.setCurrentItem(m - 1);
            monthWheel.setLabel("");
        }

        monthWheel.setCyclic(true);


        dayWheel = ((WheelView) view.findViewById(R.id.day));

        dayWheel.setCyclic(true);
        if (this.solar) {
            int m = month + 1;
            if (bigList.contains(String.valueOf(m))) {
                dayWheel.setAdapter(new NumericWheelAdapter(false, 1, 31));
            } else if (smallList.contains(String.valueOf(m))) {
                dayWheel.setAdapter(new NumericWheelAdapter(false, 1, 30));
            } else {
                // Leap-year rule: divisible by 4 but not by 100, or divisible by 400. So 2024 gets
                // 29 days, 2023 gets 28 and 2000 gets 29.
                if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
                    dayWheel.setAdapter(new NumericWheelAdapter(false, 1, 29));
                else {
                    dayWheel.setAdapter(new NumericWheelAdapter(false, 1, 28));
                }
            }
            dayWheel.setCurrentItem(day - 1);
            dayWheel.setLabel("日");
        } else {
            dayWheel.setAdapter(new ArrayWheelAdapter<String>(
                    buildDays(LunarCalendar.currentYear(), lunarCalendar.getLunarMonth() + 1), false));

            dayWheel.setCurrentItem(lunarCalendar.getLunarDay() - 1);
            dayWheel.setLabel("");
        }

        hourWheel = view.findViewById(R.id.hour);
        minuteWheel = view.findViewById(R.id.min);

        hourWheel.setTextSize(20);
        hourWheel.setValueTextSize(25);
        hourWheel.setItemHeight(30);
        hourWheel.setVisibleItems(3);

        minuteWheel.setTextSize(20);
        minuteWheel.setValueTextSize(25);
        minuteWheel.setItemHeight(30);
        minuteWheel.setVisibleItems(3);

        // 只显示时分，隐藏年月日
        hourWheel.setVisibility(VISIBLE);
        minuteWheel.setVisibility(VISIBLE);

        yearWheel.setVisibility(GONE);
        monthWheel.setVisibility(GONE);
        dayWheel.setVisibility(GONE);

        // Hours run 0 to 23 and minutes 0 to 59 from index 0, so a wheel index equals its value
        // with no offset.
        hourWheel.setAdapter(new NumericWheelAdapter(false, 0, 23));
        hourWheel.setCyclic(true);

        hourWheel.setCurrentItem(hour);

        minuteWheel.setAdapter(new NumericWheelAdapter(false, 0, 59));
        minuteWheel.setCyclic(true);

        minuteWheel.setCurrentItem(minute);


        // On a year change, rebuilds the day list for the new year (and the month list too in
        // lunar mode), then clamps month and day indexes that no longer fit. For example, February
        // 29, 2024 (index 28) moved to 2023 gets 28 entries and is clamped to index 27. Only then
        // does it write the calendar and notify.
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                int year_num = newValue + minYear;
                if (solar) {
                    int month_num = monthWheel.getCurrentItem() + 1;
                    if (bigList.contains(String.valueOf(month_num))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(false, 1, 31));
                    } else if (smallList.contains(String.valueOf(month_num))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(false, 1, 30));
                    } else {
                        boolean flag = false;
                        flag = year_num % 4 == 0 && year_num % 100 != 0 || year_num % 400 == 0;
                        if (flag) {
                            dayWheel.setAdapter(new NumericWheelAdapter(false, 1, 29));
                        } else {
                            dayWheel.setAdapter(new NumericWheelAdapter(false, 1, 28));
                        }
                    }
                } else {
                    monthWheel.setAdapter(new ArrayWheelAdapter<String>(buildMonths(year_num), false));
                    dayWheel.setAdapter(new ArrayWheelAdapter<String>(buildDays(year_num, monthWheel.getCurrentItem() + 1), false));
                }
                if (monthWheel.getCurrentItem() >= monthWheel.getAdapter().getItemsCount()) {
                    monthWheel.setCurrentItem(monthWheel.getAdapter().getItemsCount() - 1, true);
                }
                if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
                    dayWheel.setCurrentItem(dayWheel.getAdapter().getItemsCount() - 1, true);
                }
                int year = getYear();
                int month = getMonth();

                int day = getDay();
                int hour = getHour();
                int minute = getMinute();
                calendar.set(year, month, day, hour, minute);
                if (listener != null) {
                    listener.onDateChanged(ColckDatePicker.this);
                }
            }
        };
        yearWheel.addChangingListener(wheelListener_year);

        // On a month change, rebuilds the day list for the new month and the year on the year
        // wheel, then clamps the day. For example, March 31 (index 30) moved to April's 30 entries
        // becomes index 29.
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                int month_num = newValue + 1;
                if (solar) {
                    if (bigList.contains(String.valueOf(month_num))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(false, 1, 31));
                    } else if (smallList.contains(String.valueOf(month_num))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(false, 1, 30));
                    } else {
                        boolean flag = false;
                        flag = (yearWheel.getCurrentItem() + minYear) % 4 == 0 && (yearWheel.getCurrentItem() + minYear) % 100 != 0 || (yearWheel.getCurrentItem() + minYear) % 400 == 0;
                        if (flag) {
                            dayWheel.setAdapter(new NumericWheelAdapter(false, 1, 29));
                        } else {
                            dayWheel.setAdapter(new NumericWheelAdapter(false, 1, 28));
                        }
                    }
                } else {
                    dayWheel.setAdapter(new ArrayWheelAdapter<String>(buildDays(yearWheel.getCurrentItem() + minYear, month_num), false));
                }
                if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
                    dayWheel.setCurrentItem(dayWheel.getAdapter().getItemsCount() - 1, true);
                }
                int year = getYear();
                int month = getMonth();
                int day = getDay();

                int hour = getHour();
                int minute = getMinute();
                calendar.set(year, month, day, hour, minute);
                if (listener != null) {
                    listener.onDateChanged(ColckDatePicker.this);
                }
            }
        };
        monthWheel.addChangingListener(wheelListener_month);

        // A day change needs no rebuilding. It only writes the wheels into the calendar and
        // notifies.
        OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                int year = getYear();
                int month = getMonth();
                int day = getDay();

                int hour = getHour();
                int minute = getMinute();
                calendar.set(year, month, day, hour, minute);
                if (listener != null) {
                    listener.onDateChanged(ColckDatePicker.this);
                }
            }
        };
        dayWheel.addChangingListener(wheelListener_day);


        // Stores the hour in selectedHour first, because the minute listener builds the calendar
        // from that field.
        OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                int year = getYear();
                int month = getMonth();

                int day = getDay();

                selectedHour = getHour();
                int minute = getMinute();
                calendar.set(year, month, day, selectedHour, minute);
                if (listener != null) {
                    listener.onDateChanged(ColckDatePicker.this);
                }

            }
        };
        hourWheel.addChangingListener(wheelListener_hour);

        OnWheelChangedListener wheelListener_minute = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                int year = getYear();
                int month = getMonth();

                int day = getDay();

                selectedMinute = getMinute();

                // Uses selectedHour, which init seeds and the hour listener keeps in step with the
                // hour wheel.
                calendar.set(year, month, day, selectedHour, getMinute());

                if (listener != null) {
                    listener.onDateChanged(ColckDatePicker.this);
                }
            }
        };
        minuteWheel.addChangingListener(wheelListener_minute);

        // Fires once for the starting values, but only if setListener was called before init.
        if (listener != null)
            listener.onDateChanged(this);
    }

    public boolean isLeapEnabled() {
        return this.leapEnabled;
    }

    public boolean isSolar() {
        return this.solar;
    }

    /**
     * Returns this so calls can be chained. The listener receives this picker and reads values
     * through the getters.
     */
    public ColckDatePicker setListener(OnDateChangedListener listener) {
        this.listener = listener;
        this.context = this.context;
        return this;
    }
}
