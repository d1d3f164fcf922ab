/*
 * Checks IncomeCalendar's work-day counts and per-day matching against February and March 2024,
 * and the text it builds for repeat settings and currency names. The March loop ties mode 2's
 * month count to the days its per-day check accepts.
 */
package com.taltedex.alarmcolck.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class IncomeCalendarTest {

    @Test
    public void workDaysOfFebruary2024PerWorkingSystem() {
        // February 2024 has 29 days from Thursday the 1st: four full weeks plus Thursday the 29th
        // give 4×5+1 = 21 weekdays, and dropping its 4 Sundays (4, 11, 18, 25) from 29 gives 25.
        assertEquals(21, IncomeCalendar.countWeekdays(2024, 2));
        assertEquals(25, IncomeCalendar.countNonSundays(2024, 2));
        assertEquals(23, IncomeCalendar.countAlternateWorkdays(2024, 2));
        // 大小周: the month divisor counts the same days the daily figure calls work days
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.MARCH, 1);
        int working = 0;
        // day starts on 1 March and moves one day forward after each check, covering 1 to 31
        // March.
        for (int d = 1; d <= 31; d++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            working += IncomeCalendar.matchesDay(2, null, day) ? 1 : 0;
        }
        assertEquals(working, IncomeCalendar.countAlternateWorkdays(2024, 3));
        // custom weekdays as WorkingSystemCustomDialog stores them: 4 Mondays + 4 Wednesdays
        assertEquals(8, IncomeCalendar.countMatchingWeekdays(2024, 2, "周一,周三,"));
    }

    @Test
    public void customDaysMatchWholeDayNumbersOnly() {
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.FEBRUARY, 15);
        assertTrue(IncomeCalendar.matchesDay(3, "1,15,", day));
        day.set(2024, Calendar.FEBRUARY, 5);
        // Day 5 fails although "1,15," contains the digit 5, so entries are matched whole, not as
        // substrings.
        assertFalse(IncomeCalendar.matchesDay(3, "1,15,", day));
        day.set(2024, Calendar.FEBRUARY, 12); // a Monday
        // The same mode-3 field also takes weekday names: Monday 12 February matches "周一".
        assertTrue(IncomeCalendar.matchesDay(3, "周一,周三,", day));
        assertFalse(IncomeCalendar.matchesDay(0, null, sunday()));
        // Mode 0 rejects Sunday 11 February and mode 1 accepts Saturday 10 February.
        assertTrue(IncomeCalendar.matchesDay(1, null, saturday()));
    }

    @Test
    public void summaryAndCurrencySymbol() {
        assertEquals("每周一至周五", IncomeCalendar.describeRepeat(3, "周一,周二,周三,周四,周五,"));
        assertEquals("每月1,15号", IncomeCalendar.describeRepeat(3, "1,15,"));
        assertEquals("大小周", IncomeCalendar.describeRepeat(2, ""));
        assertEquals("HK$", IncomeCalendar.currencySymbol("港币"));
        assertEquals("NT$", IncomeCalendar.currencySymbol("新台币"));
    }

    private static Calendar sunday() {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.FEBRUARY, 11);
        return c;
    }

    private static Calendar saturday() {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.FEBRUARY, 10);
        return c;
    }
}
