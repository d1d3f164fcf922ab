/*
 * Maps birthday dates to string resource ids by looking them up in tables keyed by MMDD numbers
 * (month times 100 plus day). Star signs and solar festivals use the solar month and day directly.
 * The zodiac and lunar festivals first convert the solar date with LunarCalendar. Their lunar year
 * is read from the static LunarCalendar.getLunarYear() right after constructing a LunarCalendar
 * for that date, and the code keeps that order.
 */
package calendarutil;

import android.content.Context;

import com.taltedex.alarmcolck.R;

import java.util.Calendar;

import app.alarm.LunarCalendar;

/**
 * Star sign, Chinese zodiac animal and festival of a birthday, as string resource ids. A day
 * without a festival gives R.string.festival_none (an empty text).
 */
public class FestivalUtils {

    /**
     * first day (MMDD) of each star sign, starting with Capricorn on 12-22
     */
    private static final int[] HOROSCOPE_STARTS = {1222, 120, 219, 321, 420, 521, 622, 723, 823, 923, 1024, 1123};

    /**
     * Index-parallel to HOROSCOPE_STARTS: entry i is the sign that starts on HOROSCOPE_STARTS[i].
     */
    private static final int[] HOROSCOPES = {
            R.string.horoscope_capricorn, R.string.horoscope_aquarius, R.string.horoscope_pisces,
            R.string.horoscope_aries, R.string.horoscope_taurus, R.string.horoscope_gemini,
            R.string.horoscope_cancer, R.string.horoscope_leo, R.string.horoscope_virgo,
            R.string.horoscope_libra, R.string.horoscope_scorpio, R.string.horoscope_sagittarius};

    /**
     * animals from the year of the rat (lunar year 4, 1984, ...)
     */
    private static final int[] ZODIACS = {
            R.string.zodiac_rat, R.string.zodiac_ox, R.string.zodiac_tiger, R.string.zodiac_rabbit,
            R.string.zodiac_dragon, R.string.zodiac_snake, R.string.zodiac_horse, R.string.zodiac_goat,
            R.string.zodiac_monkey, R.string.zodiac_rooster, R.string.zodiac_dog, R.string.zodiac_pig};

    private static final int[][] SOLAR_FESTIVALS = {
            {101, R.string.festival_new_year}, {214, R.string.festival_valentine},
            {308, R.string.festival_women}, {312, R.string.festival_tree_planting},
            {401, R.string.festival_april_fools}, {501, R.string.festival_labour},
            {504, R.string.festival_youth}, {601, R.string.festival_children},
            {701, R.string.festival_party}, {801, R.string.festival_army},
            {910, R.string.festival_teacher}, {1001, R.string.festival_national},
            {1224, R.string.festival_christmas_eve}, {1225, R.string.festival_christmas}};

    private static final int[][] LUNAR_FESTIVALS = {
            {101, R.string.festival_spring}, {115, R.string.festival_lantern},
            {202, R.string.festival_dragon_head}, {505, R.string.festival_dragon_boat},
            {707, R.string.festival_qixi}, {715, R.string.festival_ghost},
            {815, R.string.festival_mid_autumn}, {909, R.string.festival_double_ninth},
            {1208, R.string.festival_laba}, {1223, R.string.festival_little_new_year}};

    /**
     * star sign of a solar month (1-12) and day
     */
    public static int getHoroscope(int month, int day) {
        int mmdd = month * 100 + day;
        // Capricorn's start, 1222, is the largest value, so 12-22 to 12-31 is caught here. The
        // backward loop would otherwise give Sagittarius (1123).
        if (mmdd >= HOROSCOPE_STARTS[0]) {
            return HOROSCOPES[0];
        }
        // Scans the starts from latest to earliest and returns the first one at or below mmdd.
        // Index 0 is skipped. For 5 March (305), 1123 down to 321 fail and 219 matches, giving
        // Pisces.
        for (int i = HOROSCOPE_STARTS.length - 1; i > 0; i--) {
            if (mmdd >= HOROSCOPE_STARTS[i]) {
                return HOROSCOPES[i];
            }
        }
        // from 12-22 to 01-19
        return HOROSCOPES[0];
    }

    /**
     * zodiac animal of the lunar year a solar date (month 1-12) falls in
     */
    public static int getChineseZodiac(Context context, int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // Calendar months are 0-based, hence month - 1. The time of day stays at the current time.
        cal.set(year, month - 1, day);
        new LunarCalendar(cal);
        // Lunar year 4 is a rat year. For example, 1990 gives (1986 % 12) = 6, the horse, for a
        // date after that lunar new year. A January date before the lunar new year takes the
        // previous year's animal, and a negative index is shifted up by 12.
        int index = (LunarCalendar.getLunarYear() - 4) % 12;
        return ZODIACS[index < 0 ? index + 12 : index];
    }

    /**
     * solar festival on a month (1-12) and day
     */
    public static int getFestivalResId(int month, int day) {
        return find(SOLAR_FESTIVALS, month * 100 + day);
    }

    /**
     * lunar festival on a solar date (month 1-12)
     */
    public static int getLunarFestivalResId(Context context, int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, day);
        LunarCalendar lunar = new LunarCalendar(cal);
        // Days of a leap month never give a festival, so the fifth day of a leap fifth month is
        // not Dragon Boat.
        if (lunar.isLeapMonth()) {
            return R.string.festival_none;
        }
        int lunarMonth = lunar.getLunarMonth() + 1;
        // New Year's Eve is the last day of the twelfth month, day 29 or 30 by getMonthDays. It
        // counts only when the year has no leap twelfth month; in such a year the leap month falls
        // after that day.
        if (lunarMonth == 12
                && lunar.getLunarDay() == LunarCalendar.getMonthDays(LunarCalendar.getLunarYear(), 12)
                && LunarCalendar.getLeapMonth(LunarCalendar.getLunarYear()) != 12) {
            return R.string.festival_new_year_eve;
        }
        // For example, lunar eighth month, day 15, gives 815 and so Mid-Autumn.
        return find(LUNAR_FESTIVALS, lunarMonth * 100 + lunar.getLunarDay());
    }

    /**
     * Linear search that returns the first matching entry, or festival_none when no entry matches.
     */
    private static int find(int[][] festivals, int mmdd) {
        for (int[] festival : festivals) {
            if (festival[0] == mmdd) {
                return festival[1];
            }
        }
        return R.string.festival_none;
    }
}
