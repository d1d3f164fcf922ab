package calendarutil;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.taltedex.alarmcolck.R;

import java.util.Calendar;

import app.alarm.LunarCalendar;
import app.data.LunarConverter;
import app.model.BirthdayRecord;

/**
 * Date texts, ages and times of birthdays. Months are 0-based; a year of 0 means the year is not
 * known. For a lunar date the month and day are lunar ones.
 */
public class DateFormatter {

    /**
     * "1990年3月5日", or "1990年正月初一" for a lunar date; without a year the year part is left out
     */
    public static String formatDate(Context context, int year, int month, int day, boolean isLunar) {
        String text = year > 0 ? year + context.getString(R.string.nian) : "";
        if (isLunar) {
            return text + LunarCalendar.getMonthName(month + 1, false) + LunarCalendar.getDayName(day);
        }
        return text + (month + 1) + context.getString(R.string.yue) + day + context.getString(R.string.ri);
    }

    /**
     * whole years from the date to when, counted in the date's own calendar, or
     * Integer.MIN_VALUE when the year is not known
     */
    public static int computeAge(Context context, Calendar when, int year, int month, int day, boolean isLunar) {
        if (year <= 0) {
            return Integer.MIN_VALUE;
        }
        int nowYear;
        int nowMonth;
        int nowDay;
        if (isLunar) {
            LunarCalendar lunar = new LunarCalendar(when);
            nowYear = LunarCalendar.getLunarYear();
            nowMonth = lunar.getLunarMonth();
            nowDay = lunar.getLunarDay();
        } else {
            nowYear = when.get(Calendar.YEAR);
            nowMonth = when.get(Calendar.MONTH);
            nowDay = when.get(Calendar.DAY_OF_MONTH);
        }
        int age = nowYear - year;
        if (nowMonth < month || (nowMonth == month && nowDay < day)) {
            age--;
        }
        return age;
    }

    /**
     * age on today's date
     */
    public static int getAgeToday(Context context, int year, int month, int day, boolean isLunar) {
        return computeAge(context, Calendar.getInstance(), year, month, day, isLunar);
    }

    /**
     * age reached on the next occurrence of the date
     */
    public static int getAgeAtNext(Context context, int year, int month, int day, boolean isLunar) {
        if (year <= 0) {
            return Integer.MIN_VALUE;
        }
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(isLunar ? getNextLunarTime(context, year, month, day)
                : getNextSolarTime(context, year, month, day));
        return computeAge(context, next, year, month, day, isLunar);
    }

    /**
     * "30岁生日", "出生" on the day of birth, "生日" when the age is not known
     */
    public static String getDayText(Context context, int age) {
        if (age == Integer.MIN_VALUE || age < 0) {
            return "生日";
        }
        if (age == 0) {
            return "出生";
        }
        return age + "岁生日";
    }

    public static String getAfterText(Context context, int age) {
        return getDayText(context, age);
    }

    /**
     * "今天是30岁生日"
     */
    public static SpannableStringBuilder getTodayText(Context context, int age) {
        return new SpannableStringBuilder("今天是" + getDayText(context, age));
    }

    /**
     * "还有12天 30岁生日"; the age part only when it is known
     */
    public static SpannableStringBuilder getLeftText(Context context, int age, int leftDays) {
        SpannableStringBuilder builder = new SpannableStringBuilder("还有" + leftDays + "天");
        if (age > 0 && age != Integer.MIN_VALUE) {
            builder.append(" ").append(getDayText(context, age));
        }
        return builder;
    }

    /**
     * millis of the solar date (this year when the year is not known)
     */
    public static long getSolarTime(Context context, int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year > 0 ? year : Calendar.getInstance().get(Calendar.YEAR), month, day);
        return cal.getTimeInMillis();
    }

    /**
     * millis of the solar day of the lunar date (this lunar year when the year is not known)
     */
    public static long getLunarTime(Context context, int year, int month, int day) {
        if (year <= 0) {
            new LunarCalendar(Calendar.getInstance());
            year = LunarCalendar.getLunarYear();
        }
        int[] solar = LunarConverter.lunarToSolar(year, month + 1, day);
        return getSolarTime(context, solar[0], solar[1] - 1, solar[2]);
    }

    /**
     * millis of the next occurrence, today included, of the solar month and day
     */
    public static long getNextSolarTime(Context context, int year, int month, int day) {
        Calendar today = startOfToday();
        Calendar next = (Calendar) today.clone();
        next.set(Calendar.MONTH, month);
        next.set(Calendar.DAY_OF_MONTH, Math.min(day, next.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (next.before(today)) {
            next.add(Calendar.YEAR, 1);
            next.set(Calendar.MONTH, month);
            next.set(Calendar.DAY_OF_MONTH, Math.min(day, next.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        return next.getTimeInMillis();
    }

    /**
     * millis of the next occurrence, today included, of the lunar month and day
     */
    public static long getNextLunarTime(Context context, int year, int month, int day) {
        Calendar today = startOfToday();
        new LunarCalendar(today);
        int lunarYear = LunarCalendar.getLunarYear();
        // the date may still come in the lunar year that began last solar year
        for (int y = lunarYear - 1; y <= lunarYear + 1; y++) {
            int[] solar = LunarConverter.lunarToSolar(y, month + 1,
                    Math.min(day, LunarCalendar.getMonthDays(y, month + 1)));
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.set(solar[0], solar[1] - 1, solar[2]);
            if (!cal.before(today)) {
                return cal.getTimeInMillis();
            }
        }
        return today.getTimeInMillis();
    }

    public static boolean hasAlarms(BirthdayRecord record) {
        return record.getAlarms() != null && record.getAlarms().size() > 0;
    }

    /**
     * true when the year of birth is known, so an age can be shown
     */
    public static boolean hasAgeInfo(BirthdayRecord record) {
        return record.getYear() > 0 && record.getIsIgnoreYear() == 0;
    }

    private static Calendar startOfToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }
}
