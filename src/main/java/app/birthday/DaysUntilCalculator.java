/*
 * Counts whole days from a start time to the next occurrence of a birthday record, solar or lunar.
 * Each target is 23:59:59 on the birthday and the gap is floored to days, so a birthday later
 * today gives 0 and tomorrow gives 1. daysUntil picks the path by calendar type. Solar dates move
 * February 29 to leap years. Lunar dates go through LunarConverter and LunarCalendar, with day 30
 * and leap months handled apart; leapAdjusted records that a leap-month branch was taken.
 */
package app.birthday;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

import app.alarm.LunarCalendar;
import app.data.LunarConverter;
import app.model.BirthdayRecord;

public class DaysUntilCalculator {
    private BirthdayRecord record;
    private Calendar start;
    /**
     * Lunar-year probe: LunarCalendar is built from cursor in computeLunarDay30, but from start in
     * computeLunarDayUnder30.
     */
    private Calendar cursor;
    /**
     * Set true on the leap-month branches; nothing resets it.
     */
    private boolean leapAdjusted;
    Context context;

    public DaysUntilCalculator(Context context,
                               Calendar start, BirthdayRecord record) {
        this.start = start;
        // Only cursor has its year stepped by computeLunarDay30. start is kept as passed and is
        // never modified here.
        this.cursor = (Calendar) start.clone();
        this.record = record;
        this.context = context;
        this.leapAdjusted = false;
    }

    /**
     * Lunar day 30 gets its own path because the code allows for lunar months of only 29 days.
     */
    private int computeLunarDays() {
        if (this.record.getDay() == 30) {
            return this.computeLunarDay30();
        }
        return this.computeLunarDayUnder30();

    }

    /**
     * Retries year by year: each retry advances cursor's year by one and calls itself again. Past
     * 2048 it returns 10000 instead, which ends the recursion. The record's month is zero-based,
     * as its use with Date in the solar path shows, so 1 is added for the lunar calls.
     */
    private int computeLunarDay30() {
        if (this.cursor.get(Calendar.YEAR)
                > 2048) {
            return 10000;
        }
        int month = this.record.getMonth() + 1;
        int day = this.record.getDay();
        // The new LunarCalendar is not kept; the static LunarCalendar calls that follow are what
        // this method reads.
        new LunarCalendar(this.cursor);
        int tmpDay = LunarCalendar.monthDays(
                LunarCalendar.currentYear(), month);
        int leapMonth =
                LunarCalendar.leapMonth(LunarCalendar.currentYear());
        int leapMonthDays =
                LunarCalendar.leapMonthDays(LunarCalendar.currentYear());

        Calendar todayCalendar = Calendar.getInstance();
        int nextMonth;
        // The month has 30 days this lunar year, so day 30 exists and is converted directly.
        if (tmpDay == 30) {
            nextMonth = month;
            int[] next = LunarConverter.lunarToSolar(
                    LunarCalendar.currentYear(), nextMonth, day);
            todayCalendar.set(Calendar.YEAR, next[0]);
            todayCalendar.set(Calendar.MONTH, next[1] - 1);
            todayCalendar.set(Calendar.DAY_OF_MONTH, next[2]);
            todayCalendar.set(Calendar.HOUR_OF_DAY, 23);
            todayCalendar.set(Calendar.MINUTE, 59);
            todayCalendar.set(Calendar.SECOND, 59);
            
            if (todayCalendar.after(this.start)) {
                return (int) ((todayCalendar.getTimeInMillis()
                        - this.start.getTimeInMillis())
                        / (1000 * 60 * 60 * 24));
            } else {
                // Day 30 has passed. If this month is also the year's leap month with 30 days, the
                // count is tmpDay plus the negative gap from cursor minus 1, e.g. 30 + (−5) − 1 =
                // 24 when the regular day 30 was 5 days ago. Otherwise the next lunar year is
                // tried.
                if (LunarCalendar.leapMonth(LunarCalendar
                        .currentYear()) == nextMonth) {
                    if (LunarCalendar.leapMonthDays(
                            LunarCalendar.currentYear()) == 30) {
                        int tmp = tmpDay
                                + (int) ((todayCalendar
                                .getTimeInMillis() - this.cursor
                                .getTimeInMillis())
                                / (1000 * 60 * 60 * 24))
                                - 1;
                        this.leapAdjusted = true;
                        return tmp;
                    } else {
                        this.cursor.set(Calendar.YEAR,
                                this.cursor.get(Calendar.YEAR) + 1);
                        return this.computeLunarDay30();
                    }
                } else {
                    this.cursor.set(Calendar.YEAR,
                            this.cursor.get(Calendar.YEAR) + 1);
                    return this.computeLunarDay30();
                }
            }
        } else if (leapMonth == month && leapMonthDays == 30) {
            // The regular month has 29 days but the leap month of that number has 30. Day 30 is
            // converted with the same month number; a date after start is returned with
            // leapAdjusted set, otherwise the next year is tried.
            nextMonth = month;
            int[] next = LunarConverter.lunarToSolar(
                    LunarCalendar.currentYear(), nextMonth, day);
            todayCalendar.set(Calendar.YEAR, next[0]);
            todayCalendar.set(Calendar.MONTH, next[1] - 1);
            todayCalendar.set(Calendar.DAY_OF_MONTH, next[2]);
            todayCalendar.set(Calendar.HOUR_OF_DAY, 23);
            todayCalendar.set(Calendar.MINUTE, 59);
            todayCalendar.set(Calendar.SECOND, 59);
            if ((todayCalendar.getTimeInMillis() -
                    this.start.getTimeInMillis()) > 0) {
                int tmp = (int) ((todayCalendar .getTimeInMillis()
                        - this.start.getTimeInMillis())
                        / (1000 * 60 * 60 * 24));
                this.leapAdjusted = true;
                return tmp;
            }
            this.cursor.set(Calendar.YEAR,
                    this.cursor.get(Calendar.YEAR) + 1);
            return this.computeLunarDay30();

        } else {
            // Neither month has 30 days, so the month's last day, tmpDay (e.g. 29), stands in for
            // day 30. If that has passed, next year's last day of the month is used with no
            // further recursion, and that may be 30.
            nextMonth = month;
            int[] next = LunarConverter.lunarToSolar(
                    LunarCalendar.currentYear(), nextMonth, tmpDay);
            todayCalendar.set(Calendar.YEAR, next[0]);
            todayCalendar.set(Calendar.MONTH, next[1] - 1);
            todayCalendar.set(Calendar.DAY_OF_MONTH, next[2]);
            todayCalendar.set(Calendar.HOUR_OF_DAY, 23);
            todayCalendar.set(Calendar.MINUTE, 59);
            todayCalendar.set(Calendar.SECOND, 59);
            
            if (todayCalendar.after(this.start)) {
                return (int) ((todayCalendar.getTimeInMillis()
                        - this.start.getTimeInMillis())  / (1000 * 60 * 60 * 24));
            } else {
                next = LunarConverter.lunarToSolar(
                        LunarCalendar.currentYear() + 1, nextMonth,
                        LunarCalendar.monthDays(LunarCalendar.currentYear() + 1, nextMonth));
                todayCalendar.set(Calendar.YEAR, next[0]);
                todayCalendar.set(Calendar.MONTH, next[1] - 1);
                todayCalendar.set(Calendar.DAY_OF_MONTH, next[2]);
                todayCalendar.set(Calendar.HOUR_OF_DAY, 23);
                todayCalendar.set(Calendar.MINUTE, 59);
                todayCalendar.set(Calendar.SECOND, 59);
                return (int) ((todayCalendar.getTimeInMillis()
                        - this.start.getTimeInMillis()) / (1000 * 60 * 60 * 24));

            }
        } //else

    } //computeLunarDay30

    /**
     * Lunar days other than 30: the date in start's lunar year is returned when it is after start.
     */
    private int computeLunarDayUnder30() {
        int month = this.record.getMonth() + 1;
        int day = this.record.getDay();
        Calendar todayCalendar = Calendar.getInstance();
        new LunarCalendar(this.start);
        int[] nextGregorian = LunarConverter.lunarToSolar(
                LunarCalendar.currentYear(), month, day);
        todayCalendar.set(Calendar.YEAR, nextGregorian[0]);
        todayCalendar.set(Calendar.MONTH, nextGregorian[1] - 1);
        todayCalendar.set(Calendar.DAY_OF_MONTH, nextGregorian[2]);
        todayCalendar.set(Calendar.HOUR_OF_DAY, 23);
        todayCalendar.set(Calendar.MINUTE, 59);
        todayCalendar.set(Calendar.SECOND, 59);

        if (todayCalendar.after(this.start)) {
            return (int) ((todayCalendar.getTimeInMillis()
                    - this.start.getTimeInMillis()) / (1000 * 60 * 60 * 24));

        } else {

            //计算
            int leapMonth = LunarCalendar.leapMonth(LunarCalendar.currentYear());
            int tmp = 0;
            // The date has passed, but this year's leap month has the same number. Its copy is
            // counted as monthDays plus the non-positive gap minus 1, e.g. 29 + (−3) − 1 = 25.
            if (leapMonth == month) {
                tmp = LunarCalendar.monthDays(LunarCalendar.currentYear(), month)
                        + (int) ((todayCalendar .getTimeInMillis()
                        - this.start.getTimeInMillis()) / (1000 * 60 * 60 * 24))
                        - 1;
                this.leapAdjusted = true;
            }

            // A negative count, e.g. 29 + (−40) − 1 = −12, or a year without that leap month falls
            // through to next lunar year's date; leapAdjusted stays true in the first case.
            if (leapMonth != month || tmp < 0) {
                int[] next = LunarConverter.lunarToSolar(
                        LunarCalendar.currentYear() + 1,  month, day);
                todayCalendar.set(Calendar.YEAR, next[0]);
                todayCalendar.set(Calendar.MONTH, next[1] - 1);
                todayCalendar.set(Calendar.DAY_OF_MONTH, next[2]);
                todayCalendar.set(Calendar.HOUR_OF_DAY, 23);
                todayCalendar.set(Calendar.MINUTE, 59);
                todayCalendar.set(Calendar.SECOND, 59);
                return (int) ((todayCalendar.getTimeInMillis()
                        - this.start.getTimeInMillis()) / (1000 * 60 * 60 * 24));
            }
            return tmp;
        }

    }

    /**
     * The lenient Date constructor is used only to test for February 29 (MONTH 1, months being
     * zero-based). February 29 survives only when the built year is a leap year; otherwise it
     * rolls to March 1 and the non-leap path is taken.
     */
    private int computeSolarBirthday() {
        Calendar todayCalendar = Calendar.getInstance();
        Date birthdayDate = new Date(this.record.getYear() ,
                this.record.getMonth(),  this.record.getDay());
        todayCalendar.setTime(birthdayDate);
        if (todayCalendar.get(Calendar.MONTH) == 1
                && todayCalendar.get(Calendar.DAY_OF_MONTH) == 29)
            return this.computeLeapDays();
        else
            return this.computeNonLeapDays();
    }

    /**
     * Counts to the next February 29 at 23:59:59. When start's year is not a leap year,
     * nextLeapYear of that year gives the next one, e.g. 2025 gives 2028.
     */
    private int computeLeapDays() {

        Calendar todayCalendar = Calendar.getInstance();
        Date birthdayDate = new Date(this.record.getYear(),
                this.record.getMonth(), this.record.getDay());
        todayCalendar.setTime(birthdayDate);
        todayCalendar.set(Calendar.HOUR_OF_DAY, 23);
        todayCalendar.set(Calendar.MINUTE, 59);
        todayCalendar.set(Calendar.SECOND, 59);

        if (isLeapYear(this.start.get(Calendar.YEAR))) {

            todayCalendar.set(Calendar.YEAR,
                    this.start.get(Calendar.YEAR));

            if (todayCalendar.after(this.start)) {
                return (int) ((todayCalendar.getTimeInMillis()
                        - this.start.getTimeInMillis()) / (1000 * 60 * 60 * 24));
            }

            // This year's Feb 29 has passed; move to the next leap year, e.g. a start of 2024-03-01
            // gives 2028-02-29.
            todayCalendar.set(Calendar.YEAR,
                    this.nextLeapYear(todayCalendar.get(Calendar.YEAR) + 1));
            return (int) ((todayCalendar.getTimeInMillis()
                    - this.start.getTimeInMillis()) / (1000 * 60 * 60 * 24));

        }

        todayCalendar.set(Calendar.YEAR,
                this.nextLeapYear(this.start.get(Calendar.YEAR)));
        return (int) ((todayCalendar.getTimeInMillis()
                - this.start.getTimeInMillis()) / (1000 * 60 * 60 * 24));

    }

    /**
     * Counts to this year's date at 23:59:59, or to the same date next year once it has passed.
     * E.g. a January 1 birthday from 2025-12-31 10:00 gives 2026-01-01 23:59:59: 1 day 13:59:59,
     * floored to 1.
     */
    private int computeNonLeapDays() {
        Calendar todayCalendar = Calendar.getInstance();
        Date birthdayDate = new Date(this.record.getYear(),
                this.record.getMonth(), this.record.getDay());
        todayCalendar.setTime(birthdayDate);
        todayCalendar.set(Calendar.HOUR_OF_DAY, 23);
        todayCalendar.set(Calendar.MINUTE, 59);
        todayCalendar.set(Calendar.SECOND, 59);
        
        todayCalendar.set(Calendar.YEAR,
                this.start.get(Calendar.YEAR));
        if (todayCalendar.after(this.start)) {
            return (int) ((todayCalendar.getTimeInMillis()
                    - this.start.getTimeInMillis()) / (1000 * 60 * 60 * 24));
        }

        todayCalendar.set(Calendar.YEAR,
                todayCalendar.get(Calendar.YEAR) + 1);
        return (int) ((todayCalendar.getTimeInMillis()
                - this.start.getTimeInMillis()) / (1000 * 60 * 60 * 24));

    }

    /**
     * Gregorian rule: 2024 and 2000 are leap years, 2100 is not.
     */
    private boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    /**
     * Returns year itself when it is a leap year; otherwise steps up at most 8 years, e.g. 2097
     * gives 2104 because 2100 is skipped.
     */
    private int nextLeapYear(int year) {
        int yearTmp = year;
        while (true) {
            if (this.isLeapYear(yearTmp))
                break;
            yearTmp++;
        }
        return yearTmp;
    }

    /**
     * Any calendar type other than S or L, in any letter case, gives 0. On the lunar day-30 path,
     * cursor's year and leapAdjusted keep what a call left behind, so a second call on the same
     * instance starts from there.
     */
    public int daysUntil() {
        if (this.record.getCalendarType().equalsIgnoreCase("S")) {
            return this.computeSolarBirthday();
        } else if (this.record.getCalendarType().equalsIgnoreCase("L")) {
            return this.computeLunarDays();
        }
        return 0;
    }

    /**
     * Read after daysUntil; true once a leap-month branch was entered.
     */
    public boolean isLeapAdjusted() {
        return this.leapAdjusted;
    }

}
