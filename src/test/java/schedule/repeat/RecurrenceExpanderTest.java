/*
 * Tests RecurrenceExpander.expand, RecurrenceCalculator.getOccurrences and
 * DayMarkCalculator.markDays on schedules built by small helpers. day() builds local times with a
 * 1-based month, and schedule() sets the default time zone and frequency 1. expand() sorts by
 * start time so the tests can index occurrences in date order. The repeat types are paired with
 * fields as follows: 7 with repeatDay, 31 with repeatMonthDay, 1 with frequency and count, and 354
 * with a lunar month and day.
 */
package schedule.repeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.alarm.LunarCalendar;

/**
 * The repeat rules the schedule screens rest on: occurrences of weekly, monthly, every-N-days and
 * lunar yearly rules, with deleted and completed days, counts and stop times.
 */
@RunWith(RobolectricTestRunner.class)
public class RecurrenceExpanderTest {

    /**
     * Months are 1-based here: day(2026, 3, 3, ...) sets Calendar month 2. clear() zeroes the
     * milliseconds, so equal arguments give equal Dates, which the assertEquals on getTime()
     * needs.
     */
    private static Calendar day(int year, int month, int dayOfMonth, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, dayOfMonth, hour, minute, 0);
        return c;
    }

    private static Schedule schedule(Calendar start, int repeatType) {
        Schedule s = new Schedule();
        s.setTitle("Dentist");
        // Uses the JVM default zone, the same one day() uses, so occurrences keep the wall-clock
        // hour the asserts read back.
        s.setTimezone(TimeZone.getDefault().getID());
        s.setStartTime(start.getTime());
        s.setRepeatType(repeatType);
        s.setRepeatFrequency(1);
        return s;
    }

    /**
     * Sorting lets tests use list.get(i) as the i-th occurrence in time, whatever order the
     * expander returns.
     */
    private static List<Schedule> expand(Schedule s, Calendar from, Calendar to) {
        List<Schedule> list = new RecurrenceExpander().expand(Collections.singletonList(s), from.getTime(), to.getTime());
        Collections.sort(list, new java.util.Comparator<Schedule>() {
            public int compare(Schedule a, Schedule b) {
                return a.getStartTime().compareTo(b.getStartTime());
            }
        });
        return list;
    }

    @Test
    public void weeklyOnTuesdayGivesEachTuesdayAtItsTimeWithDeletedAndDoneDays() {
        // 2026-03-03 is a Tuesday
        Schedule s = schedule(day(2026, 3, 3, 10, 0), 7);
        // With type 7 and TUE, the range from Mar 1 to Mar 21 holds the 3rd, 10th and 17th, which
        // is three occurrences.
        s.setRepeatDay("TUE");

        List<Schedule> list = expand(s, day(2026, 3, 1, 0, 0), day(2026, 3, 21, 0, 0));
        assertEquals(3, list.size());
        for (int i = 0; i < 3; i++) {
            Calendar c = Calendar.getInstance();
            c.setTime(list.get(i).getStartTime());
            assertEquals(Calendar.TUESDAY, c.get(Calendar.DAY_OF_WEEK));
            // 3 + 7 * i gives 3, 10 and 17.
            assertEquals(3 + 7 * i, c.get(Calendar.DAY_OF_MONTH));
            assertEquals(10, c.get(Calendar.HOUR_OF_DAY));
            // the lists show the occurrence through the end time field
            assertEquals(list.get(i).getStartTime(), list.get(i).getEndTime());
            assertFalse(list.get(i).isCheckCompleted());
        }

        // delete this occurrence (the 10th), complete the 17th
        s.addDeletedDate(day(2026, 3, 10, 10, 0).getTime());
        s.addDoneDate(day(2026, 3, 17, 10, 0).getTime());
        // A deleted date drops its occurrence, while a done date keeps it but marked completed, so
        // three become two and the 17th is now index 1.
        list = expand(s, day(2026, 3, 1, 0, 0), day(2026, 3, 21, 0, 0));
        assertEquals(2, list.size());
        assertEquals(day(2026, 3, 17, 10, 0).getTime(), list.get(1).getStartTime());
        assertTrue(list.get(1).isCheckCompleted());
        assertFalse(list.get(0).isCheckCompleted());

        // this and later: the repeat ends the day before the 17th
        s.setRepeatStopTime(day(2026, 3, 16, 10, 0).getTime());
        // The range now reaches Mar 31, but the stop time on the 16th removes the 17th, the 24th
        // and the 31st; with the 10th still deleted, only the 3rd is left.
        list = expand(s, day(2026, 3, 1, 0, 0), day(2026, 3, 31, 0, 0));
        assertEquals(1, list.size());
        assertEquals(day(2026, 3, 3, 10, 0).getTime(), list.get(0).getStartTime());
    }

    @Test
    public void monthlyOnTheLastDayFollowsTheMonthLength() {
        Schedule s = schedule(day(2026, 1, 31, 8, 30), 31);
        // Paired with type 31, -1 picks the last day of each month, and 2026 is not a leap year,
        // so February gives the 28th.
        s.setRepeatMonthDay("-1");

        List<Schedule> list = expand(s, day(2026, 1, 1, 0, 0), day(2026, 4, 30, 0, 0));
        // The range ends at 00:00 on Apr 30, yet the test expects Apr 30 at 08:30 among the four,
        // so the end day itself must be included.
        assertEquals(4, list.size());
        int[] expected = {31, 28, 31, 30};
        for (int i = 0; i < 4; i++) {
            Calendar c = Calendar.getInstance();
            c.setTime(list.get(i).getStartTime());
            assertEquals(expected[i], c.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Test
    public void everyTwoDaysStopsAfterTheRepeatCount() {
        Schedule s = schedule(day(2026, 5, 1, 7, 0), 1);
        s.setRepeatFrequency(2);
        // Type 1 with frequency 2 and count 3 gives May 1, 3 and 5 at 07:00; the count ends the
        // list long before the range does.
        s.setRepeatCount(3);

        List<Schedule> list = expand(s, day(2026, 5, 1, 0, 0), day(2026, 5, 31, 0, 0));
        assertEquals(3, list.size());
        assertEquals(day(2026, 5, 5, 7, 0).getTime(), list.get(2).getStartTime());
    }

    @Test
    public void lunarYearlyFallsOnTheMidAutumnDayOfEachYear() {
        // 八月十五: 2025-10-06 and 2026-09-25
        Calendar start = day(2025, 10, 6, 9, 0);
        Schedule s = schedule(start, 354);
        LunarCalendar lunar = new LunarCalendar(start);
        // The lunar month and day come from the start date through LunarCalendar, so the test only
        // has to know the solar dates in the comment above.
        s.setRepeatMonth(String.valueOf(lunar.getLunarMonth()));
        s.setRepeatMonthDay(String.valueOf(lunar.getLunarDay()));

        // Only 2026 lies in the range, so there is one occurrence, on Sep 25 at the start's 09:00.
        List<Schedule> list = expand(s, day(2026, 1, 1, 0, 0), day(2026, 12, 31, 0, 0));
        assertEquals(1, list.size());
        assertEquals(day(2026, 9, 25, 9, 0).getTime(), list.get(0).getStartTime());
    }

    @Test
    public void nextOccurrenceAndDayMarks() {
        Schedule s = schedule(day(2026, 3, 3, 10, 0), 7);
        s.setRepeatDay("TUE");
        List<Schedule> one = new ArrayList<Schedule>();
        one.add(s);

        // the first occurrence at or after Wednesday the 4th is Tuesday the 10th
        List<Schedule> next = new RecurrenceCalculator().getOccurrences(one, day(2026, 3, 4, 0, 0).getTime());
        assertEquals(day(2026, 3, 10, 10, 0).getTime(), next.get(0).getStartTime());

        // The test reads marks[1] to marks[31] as days of March 2026 and never reads index 0.
        boolean[] marks = new DayMarkCalculator().markDays(one, day(2026, 3, 15, 0, 0).getTime(), 0);
        for (int d = 1; d <= 31; d++) {
            // The Tuesdays of March 2026 from the start on the 3rd are 3, 10, 17, 24 and 31; every
            // other day must be unmarked.
            assertEquals("day " + d, d == 3 || d == 10 || d == 17 || d == 24 || d == 31, marks[d]);
        }
    }
}
