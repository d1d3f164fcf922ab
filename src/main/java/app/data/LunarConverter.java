package app.data;

import app.alarm.LunarCalendar;

/**
 * Lunar to solar dates. A leap month is passed as month + 12; a day past the lunar month's end
 * rolls into the next month.
 */
public class LunarConverter {

    /** {solar year, solar month 1..12, day} of the lunar date (month 1..12, or 13..24 for a leap month). */
    public static int[] lunarToSolar(int lunarYear, int lunarMonth, int lunarDay) {
        return LunarCalendar.toSolar(lunarYear, lunarMonth, lunarDay);
    }

    public static int[] convert(int lunarYear, int lunarMonth, int lunarDay) {
        return lunarToSolar(lunarYear, lunarMonth, lunarDay);
    }
}
