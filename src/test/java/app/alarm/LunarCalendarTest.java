package app.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

import app.data.LunarConverter;

/** The conversion rules the calendar screens rest on: year ends, leap months, solar terms. */
public class LunarCalendarTest {

    private static LunarCalendar lunar(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return new LunarCalendar(c);
    }

    @Test
    public void yearEndsAndNewYear() {
        LunarCalendar newYear = lunar(2026, 2, 17);
        assertEquals(2026, LunarCalendar.getLunarYear());
        assertEquals(0, newYear.getLunarMonth());
        assertEquals(1, newYear.getLunarDay());
        assertEquals("农历正月初一", newYear.getLunarText());

        // 腊月 of 2025 has 29 days, so 16 Feb 2026 is 除夕 on 廿九 of the year before
        LunarCalendar eve = lunar(2026, 2, 16);
        assertEquals(2025, LunarCalendar.currentYear());
        assertEquals("腊月廿九", eve.getLunarDateText());
        assertEquals(29, LunarCalendar.getMonthDays(2025, 12));

        // January 1901 still lies in lunar 1900
        assertEquals("冬月十一", lunar(1901, 1, 1).getLunarDate());
        assertEquals(1900, LunarCalendar.getYear());

        // new moons just after / before Beijing midnight
        assertEquals(1, lunar(2027, 2, 6).getDay());
        assertEquals(0, lunar(2027, 2, 6).getMonth());
        assertEquals(1, lunar(2030, 2, 3).getDay());
        assertEquals(30, lunar(2030, 2, 2).getDay());
        assertEquals("七月初七", lunar(2012, 8, 23).getLunarMonthDay());
    }

    @Test
    public void leapMonths() {
        LunarCalendar leap = lunar(2023, 3, 22);
        assertTrue(leap.isLeapMonth());
        assertEquals(1, leap.getMonth());
        assertEquals("闰二月初一", leap.getLunarDateText());
        assertEquals("二月", leap.toString());
        assertFalse(lunar(2023, 2, 20).isLeap());
        assertEquals(2, LunarCalendar.getLeapMonth(2023));
        assertEquals(29, LunarCalendar.getLeapMonthDays(2023));
        assertEquals(0, LunarCalendar.leapMonth(2024));
        assertEquals(0, LunarCalendar.leapMonthDays(2024));
        assertEquals(6, LunarCalendar.leapMonthOf(2025));
        assertEquals(6, LunarCalendar.getLeapMonth(1987));
        // the leap month after the winter solstice belongs to the year before 正月
        assertEquals(11, LunarCalendar.getLeapMonth(2033));
        assertEquals("闰冬月", LunarCalendar.getMonthName(11, true));
    }

    @Test
    public void lunarToSolar() {
        assertArrayEquals(new int[]{2026, 2, 17}, LunarConverter.lunarToSolar(2026, 1, 1));
        // leap month passed as month + 12
        assertArrayEquals(new int[]{2023, 3, 22}, LunarConverter.lunarToSolar(2023, 14, 1));
        assertArrayEquals(new int[]{2023, 2, 20}, LunarConverter.convert(2023, 2, 1));
        // day 30 of a 29-day month rolls into the next month (除夕 detection relies on it)
        assertArrayEquals(new int[]{2026, 2, 17}, LunarConverter.lunarToSolar(2025, 12, 30));
        assertArrayEquals(new int[]{2033, 12, 22}, LunarConverter.lunarToSolar(2033, 23, 1));
    }

    @Test
    public void solarTermsAndNames() {
        int[] days2026 = {5, 20, 4, 18, 5, 20, 5, 20, 5, 21, 5, 21, 7, 23, 7, 23, 7, 23, 8, 23, 7, 22, 7, 22};
        for (int i = 0; i < 24; i++) {
            assertEquals("term " + i, days2026[i], LunarCalendar.getSolarTermDay(2026, i));
        }
        assertEquals(24, LunarCalendar.getSolarTermDay(1987, 15));
        assertEquals("初一", LunarCalendar.getDayName(1));
        assertEquals("二十", LunarCalendar.getChineseDay(20));
        assertEquals("廿九", LunarCalendar.dayName(29));
        assertEquals("三十", LunarCalendar.getLunarDayName(30));
        assertEquals("腊月", LunarCalendar.monthName(12, false));
        assertEquals("三", LunarCalendar.toChineseNumber(3));
    }
}
