/*
 * Pins the answers of HolidayProvider and HolidayManager to known values for fixed days of one
 * year. Names are looked up by year, one-based month and day. Term dates come back as Calendar
 * objects with zero-based months. Lunar festivals are asked for through a LunarCalendar built from
 * a Gregorian day, so those checks also cover the solar-to-lunar conversion.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.alarm.LunarCalendar;
import app.calendar.reminder.HolidayManager;

/** Holiday rules the month view and the holiday tabs rest on: terms, Gan-Zhi year, lunar festivals. */
@RunWith(RobolectricTestRunner.class)
public class HolidayProviderTest {

    /**
     * clear() drops the current time and every field, so only the given date is set. The month
     * argument is one-based and is lowered by one for Calendar.
     */
    private static Calendar day(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c;
    }

    @Test
    public void termsAndYearNames() {
        Context context = RuntimeEnvironment.getApplication();
        HolidayProvider provider = new HolidayProvider(context);
        // getSolarTermName takes a one-based month. On a day without a term it returns the empty
        // string, as the third check shows.
        assertEquals("立春", provider.getSolarTermName(2026, 2, 4));
        assertEquals("冬至", provider.getSolarTermName(2026, 12, 22));
        assertEquals("", provider.getSolarTermName(2026, 2, 5));
        Calendar[] terms = HolidayProvider.getTermDates(2026);
        assertEquals(24, terms.length);
        // Index 6 is the seventh of the 24 terms. Its month is compared with Calendar.APRIL
        // because Calendar months are zero-based.
        assertEquals(Calendar.APRIL, terms[6].get(Calendar.MONTH));
        assertEquals(5, terms[6].get(Calendar.DAY_OF_MONTH));
        // the year name changes at the lunar new year, not on 1 January
        assertEquals("乙巳", HolidayProvider.getGanZhiYear(2026, 2, 16));
        assertEquals("蛇", HolidayProvider.getZodiacYear(2026, 2, 16));
        assertEquals("丙午", HolidayProvider.getGanZhi(2026, 2, 17));
        assertEquals("马", HolidayProvider.getShengXiao(2026, 2, 17));
    }

    @Test
    public void weekdayAndFixedDateFestivalsOfTheWeekNotification() {
        HolidayProvider provider = new HolidayProvider(RuntimeEnvironment.getApplication());
        // The second argument is an index into the weekday festivals, not a month. Index 8 gives
        // day 10, and the next line reads that same festival back with month 5 and day 10.
        assertEquals(10, HolidayProvider.getWeekFestivalDay(2026, 8));     // May, its first weekday festival
        assertEquals("母亲节", provider.getWeekFestival(2026, 5, 10));
        assertEquals(26, HolidayProvider.getWeekFestivalDay(2026, 20));    // 感恩节, 4th Thursday of November
        // Both maps are keyed by yyyy-MM-dd strings. The size check shows October's holiday map
        // holds exactly one entry.
        assertEquals("教师节", provider.getSolarFestivals(2026, 9).get("2026-09-10"));
        assertEquals("国庆节", provider.getSolarHolidays(2026, 10).get("2026-10-01"));
        assertEquals(1, provider.getSolarHolidays(2026, 10).size());
    }

    @Test
    public void lunarFestivals() {
        HolidayManager manager = new HolidayManager();
        assertEquals("春节", manager.getLunarFestival(new LunarCalendar(day(2026, 2, 17))));
        // 腊月 2025 has 29 days: its 廿九 is 除夕
        assertEquals("除夕", manager.getLunarFestival(new LunarCalendar(day(2026, 2, 16))));
        assertEquals("端午节", manager.getLunarFestival(new LunarCalendar(day(2026, 6, 19))));
        assertEquals("中秋节", manager.getLunarFestival(new LunarCalendar(day(2026, 9, 25))));
    }
}
