package common;

import android.content.Context;

import com.taltedex.alarmcolck.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    // Key format of the holiday and festival maps.
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    // The years the lunar calendar covers; the calendar views stop at them.
    private static final int MIN_YEAR = 1901;
    private static final int MAX_YEAR = 2049;

    protected DateUtils() {
    }

    /**
     * Whole days from {@code from} to {@code to} by calendar date, negative when {@code to} is earlier.
     */
    public static int daysBetween(Calendar from, Calendar to) {
        Calendar a = startOfDay(from);
        Calendar b = startOfDay(to);
        // Added back so a daylight-saving hour does not cut a day short.
        long diff = b.getTimeInMillis() + b.get(Calendar.DST_OFFSET) - a.getTimeInMillis() - a.get(Calendar.DST_OFFSET);
        return (int) Math.round(diff / (24 * 60 * 60 * 1000.0));
    }

    public static int daysBetween(Date from, Date to) {
        return daysBetween(toCalendar(from), toCalendar(to));
    }

    public static int compareDays(Calendar from, Calendar to) {
        return daysBetween(from, to);
    }

    public static int compareDate(Calendar from, Calendar to) {
        return daysBetween(from, to);
    }

    public static int compareDates(Date from, Date to) {
        return daysBetween(from, to);
    }

    public static int getDayDiff(Calendar from, Calendar to) {
        return daysBetween(from, to);
    }

    public static boolean isSameDay(Calendar a, Calendar b) {
        return isSameYear(a, b) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameDay(Date a, Date b) {
        return isSameDay(toCalendar(a), toCalendar(b));
    }

    public static boolean isSameMonth(Calendar a, Calendar b) {
        return isSameYear(a, b) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    public static boolean isSameYear(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR);
    }

    public static boolean isSameYear(Date a, Date b) {
        return isSameYear(toCalendar(a), toCalendar(b));
    }

    public static boolean isSameWeek(Calendar a, Calendar b) {
        Calendar weekStart = alignToWeekday(startOfDay(a), a.getFirstDayOfWeek());
        int days = daysBetween(weekStart, b);
        return days >= 0 && days < 7;
    }

    /**
     * Moves {@code calendar} back to the nearest {@code dayOfWeek} (itself when it already is one).
     */
    public static Calendar alignToWeekday(Calendar calendar, int dayOfWeek) {
        while (calendar.get(Calendar.DAY_OF_WEEK) != dayOfWeek) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        return calendar;
    }

    /**
     * Rows a month grid needs when weeks start on {@code firstDayOfWeek}.
     */
    public static int getWeekCount(Calendar month, int firstDayOfWeek) {
        Calendar first = (Calendar) month.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int leading = (first.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        return (leading + first.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
    }

    public static boolean isLoadable(Calendar date) {
        int year = date.get(Calendar.YEAR);
        return year >= MIN_YEAR && year <= MAX_YEAR;
    }

    /**
     * True when {@code date}, the month the caller's swipe leads to, lies outside the calendar's
     * years, so the swipe is refused. {@code distance} is the caller's drag in pixels.
     */
    public static boolean isMonthBeyondLimit(int distance, Calendar date) {
        return !isLoadable(date);
    }

    /**
     * True when {@code date}, the day the caller's week swipe leads to, lies outside the calendar's
     * years. {@code distance} is the caller's drag in pixels.
     */
    public static boolean isBeyondLimit(int distance, Calendar date) {
        return !isLoadable(date);
    }

    /**
     * "今天", "明天", or the days from today ("3天后", "3天前").
     */
    public static String formatDayAfter(Context context, Calendar calendar) {
        int days = daysBetween(Calendar.getInstance(), calendar);
        if (days == 0) {
            return context.getString(R.string.today);
        } else if (days == 1) {
            return context.getString(R.string.tomorrow);
        } else if (days > 0) {
            return days + context.getString(R.string.day_after);
        }
        return -days + "天前";
    }

    public static String getDayLabel(Context context, Calendar calendar) {
        return formatDayAfter(context, calendar);
    }

    /**
     * First day of the quarter holding {@code month} (1 to 12) in this year.
     */
    public static Calendar getQuarterStart(int month) {
        Calendar calendar = startOfDay(Calendar.getInstance());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, (month - 1) / 3 * 3);
        return calendar;
    }

    public static Calendar getMonthStart() {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 1);
        adjustRange(start, null);
        return start;
    }

    public static Calendar getMonthEnd() {
        Calendar end = Calendar.getInstance();
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        adjustRange(null, end);
        return end;
    }

    /**
     * Widens the range to whole days: start to 00:00:00.000, end to 23:59:59.999.
     */
    public static void adjustRange(Calendar start, Calendar end) {
        if (start != null) {
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
        }
        if (end != null) {
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
            end.set(Calendar.SECOND, 59);
            end.set(Calendar.MILLISECOND, 999);
        }
    }

    /**
     * Parses a "yyyy-MM-dd" date; null when it does not parse.
     */
    public static Date parseDate(String text) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    private static Calendar startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        adjustRange(day, null);
        return day;
    }
}
