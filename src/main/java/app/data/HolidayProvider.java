package app.data;

import android.content.Context;

import com.taltedex.alarmcolck.R;

import app.alarm.LunarCalendar;
import app.calendar.reminder.HolidayItem;
import app.calendar.reminder.HolidayManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Solar terms (term index 0 = 小寒 .. 23 = 冬至, the order of R.array.solar_term), the Gan-Zhi and
 * zodiac year, the statutory holidays / make-up workdays of the holiday cache by month, and the
 * weekday-based and fixed-date solar festivals.
 * The constructor loads the term names the static members use.
 */
public class HolidayProvider {

    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

    private static String[] termNames;

    public HolidayProvider(Context context) {
        if (termNames == null) {
            termNames = context.getResources().getStringArray(R.array.solar_term);
        }
    }

    /** Day of month of solar term index (0..23) in the year; term 2m-2 and 2m-1 fall in month m. */
    public static int getSolarTermDay(int year, int index) {
        return LunarCalendar.getSolarTermDay(year, index);
    }

    /**
     * Day of month of the (index % 2 + 1)-th weekday-based festival (母亲节, 父亲节, 感恩节) in month
     * index / 2 + 1, 0 if the month has none; the two indices of a month are read as for terms.
     */
    public static int getWeekFestivalDay(int year, int index) {
        HolidayManager manager = new HolidayManager();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, index / 2, 1);
        int found = 0;
        for (int day = 1; day <= c.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            c.set(Calendar.DAY_OF_MONTH, day);
            if (manager.getWeekdayFestival(c).length() > 0 && found++ == index % 2) {
                return day;
            }
        }
        return 0;
    }

    /** The 24 solar terms of the year as dates. */
    public static Calendar[] getTermDates(int year) {
        Calendar[] dates = new Calendar[24];
        for (int i = 0; i < 24; i++) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year, i / 2, getSolarTermDay(year, i));
            dates[i] = c;
        }
        return dates;
    }

    public static Calendar[] getSolarTermDates(int year) {
        return getTermDates(year);
    }

    /** Gan-Zhi of the lunar year the solar date lies in, e.g. "甲辰". */
    public static String getGanZhi(int year, int month, int day) {
        int y = lunarYear(year, month, day) - 4;
        return STEMS[Math.floorMod(y, 10)] + BRANCHES[Math.floorMod(y, 12)];
    }

    public static String getGanZhiYear(int year, int month, int day) {
        return getGanZhi(year, month, day);
    }

    /** Zodiac animal of the lunar year the solar date lies in, e.g. "龙". */
    public static String getShengXiao(int year, int month, int day) {
        return ANIMALS[Math.floorMod(lunarYear(year, month, day) - 4, 12)];
    }

    public static String getZodiacYear(int year, int month, int day) {
        return getShengXiao(year, month, day);
    }

    private static int lunarYear(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day);
        new LunarCalendar(c);
        return LunarCalendar.getLunarYear();
    }

    /** Name of the solar term on the date, "" if none. */
    public String getSolarTermName(int year, int month, int day) {
        for (int i = 2 * month - 2; i < 2 * month; i++) {
            if (getSolarTermDay(year, i) == day) {
                return termNames[i];
            }
        }
        return "";
    }

    /** Name of the weekday-based festival on the date (e.g. 母亲节 = 2nd Sunday of May), "" if none. */
    public String getWeekFestival(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return new HolidayManager().getWeekdayFestival(c);
    }

    /** "yyyy-MM-dd" -> name of the statutory holidays of the month (status 1) in the holiday cache. */
    public Map<String, String> getHolidayMap(int year, int month) {
        return getCachedDays(year, month, HolidayManager.STATUS_HOLIDAY);
    }

    /** "yyyy-MM-dd" -> fixed-date solar festival of the month (HolidayManager.SOLAR_FESTIVALS, a day's first name). */
    public Map<String, String> getSolarFestivals(int year, int month) {
        Map<String, String> map = new HashMap<>();
        for (String item : HolidayManager.SOLAR_FESTIVALS) {
            String date = String.format("%04d-%s-%s", year, item.substring(0, 2), item.substring(2, 4));
            if (Integer.parseInt(item.substring(0, 2)) == month && !map.containsKey(date)) {
                map.put(date, item.substring(5));
            }
        }
        return map;
    }

    /** "yyyy-MM-dd" -> name of the make-up workdays of the month (status 2) in the holiday cache. */
    public Map<String, String> getWorkdayMap(int year, int month) {
        return getCachedDays(year, month, HolidayManager.STATUS_WORKDAY);
    }

    /** The statutory holidays among the month's solar festivals (those of HolidayManager.getDefaultHolidays). */
    public Map<String, String> getSolarHolidays(int year, int month) {
        Map<String, String> map = getSolarFestivals(year, month);
        List<String> names = new ArrayList<>();
        for (HolidayItem item : new HolidayManager().getDefaultHolidays()) {
            names.add(item.getName());
        }
        map.values().retainAll(names);
        return map;
    }

    private Map<String, String> getCachedDays(int year, int month, int status) {
        Map<String, String> map = new HashMap<>();
        Map<String, HolidayItem> cache = new HolidayManager().loadHolidayCache();
        String prefix = String.format("%04d-%02d-", year, month);
        if (cache != null) {
            for (HolidayItem item : cache.values()) {
                if (item.getStatus() == status && item.getDate() != null && item.getDate().startsWith(prefix)
                        && item.getName() != null && item.getName().length() > 0) {
                    map.put(item.getDate(), item.getName());
                }
            }
        }
        return map;
    }
}
