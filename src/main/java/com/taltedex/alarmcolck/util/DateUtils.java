package com.taltedex.alarmcolck.util;

import com.taltedex.alarmcolck.App;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.calendar.reminder.HolidayManager;

/**
 * Date texts; the day counts (daysBetween, compareDays) are common.DateUtils'.
 */
public class DateUtils extends common.DateUtils {

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    public static final SimpleDateFormat DATE_FORMAT = dateFormat;
    public static final SimpleDateFormat widgetDateFormat = dateFormat;
    public static final SimpleDateFormat START_DATE_FORMAT = dateFormat;
    public static final SimpleDateFormat formatter = dateFormat;
    public static final SimpleDateFormat CHOSE_DATE_FORMAT = dateFormat;
    public static final SimpleDateFormat chineseDateFormat = dateFormat;
    public static final SimpleDateFormat dateChoseFormat = dateFormat;
    public static final SimpleDateFormat dateTextFormat = dateFormat;
    public static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM月dd日");

    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String getConstellation(Calendar calendar) {
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int[] firstDays = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
                "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        return day < firstDays[month - 1] ? names[month - 1] : names[month];
    }

    /** Today's weekday, e.g. "星期一". */
    public static String getWeekText() {
        return WEEKS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Today's date, e.g. "05月01日". */
    public static String getDateText() {
        return shortDateFormat.format(Calendar.getInstance().getTime());
    }

    /** Whole days in a span of milliseconds (task start countdown). */
    public static int getDays(long millis) {
        return (int) (millis / 86400000L);
    }

    /** Whole hours in a span of milliseconds. */
    public static int getHours(long millis) {
        return (int) (millis / 3600000L);
    }

    /** The minutes part (0-59) of a span of milliseconds. */
    public static int getMinutes(long millis) {
        return (int) (millis / 60000L % 60);
    }

    /** The seconds part (0-59) of a span of milliseconds. */
    public static int getSeconds(long millis) {
        return (int) (millis / 1000L % 60);
    }

    /** Today's festival name, "" when today has none. */
    public static String getHolidayText() {
        return new HolidayManager().getFestivalName(App.getContext(), Calendar.getInstance());
    }
}
