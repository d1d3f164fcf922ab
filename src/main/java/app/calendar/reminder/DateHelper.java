/*
 * Formats and parses fixed-width "yyyy-MM-dd HH:mm:ss" date text, maps weekday indexes and masks
 * to Chinese labels, and places a date within a LunarCalendar range as a 1-based day position. The
 * range methods build yyyyMMdd or MMdd numbers from the substring getters and return 0 for before
 * the range and 32 for after it. They return -1 for a date inside the range but outside the edge
 * month they count from.
 */
package app.calendar.reminder;

import app.alarm.LunarCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class DateHelper {

    /**
     * Index follows Calendar.DAY_OF_WEEK, 1 for Sunday to 7 for Saturday; 0 yields the bare prefix
     * and values outside 0..7 throw. getWeekdayName uses the same rule.
     */
    public static final String getWeekLabel(int week) {
        String[] arrW = new String[]{"", "日", "一", "二", "三", "四", "五", "六"};

        return "周" + arrW[week];
    }

    public static final String getWeekdayName(int index) {
        String[] weekList = new String[]{"", "日", "一", "二", "三", "四", "五", "六"};
        return "星期" + weekList[index];
    }

    /**
     * The year always comes from LunarCalendar.currentYear, not the argument; getMonth is treated
     * as zero-based, so 2 prints as 03.
     */
    public static final String formatDateKey(LunarCalendar calendar) {
        return LunarCalendar.currentYear() + "-" + padTwo(calendar.getMonth() + 1) + "-" + padTwo(calendar.getDay()) + " 00:00:00";
    }

    public static final String formatCalendarDate(Calendar calendar) {
        return calendar.get(Calendar.YEAR) + "-" + padTwo(calendar.get(Calendar.MONTH) + 1) + "-" + padTwo(calendar.get(Calendar.DATE)) + " 00:00:00";
    }

    /**
     * Pads one-digit values only: 7 gives "07", 12 stays "12".
     */
    public static final String padTwo(int number) {
        return number < 10 ? "0" + number : "" + number;

    }

    /**
     * "d 9:5:00" becomes "9:5", then "09:5", then "09:05". Input longer than five characters needs
     * a space before the time and a colon after the minutes, or substring throws.
     */
    public static final String normalizeTime(String date) {

        if (date.length() > 5)
            date = date.substring(date.indexOf(" ", 0) + 1, date.lastIndexOf(":")); // 参数检查，如果是时间字符串，如果长度大于5，去除秒部分
        if (date.indexOf(":", 0) == 1) {

            date = "0" + date;
        }

        if (date.length() - date.indexOf(":", 0) == 2) {

            date = date.substring(0, date.indexOf(":", 0) + 1) + "0" + date.substring(date.indexOf(":", 0) + 1);
        }
        return date;
    }

    /**
     * Reads the digit at every even position, so digits must be split by one-character separators;
     * subtracting 48 turns an ASCII digit into its index, e.g. "2,7" gives "一,六".
     */
    public static String toWeekdayNames(String specifiedWeekMask) {
        String weekmaskString = "";
        if (specifiedWeekMask == null) {
            return "";
        }
        String[] weekList = new String[]{"", "日", "一", "二", "三", "四", "五", "六"};
        for (int i = 0; i < specifiedWeekMask.length(); i += 2) {
            if (i > 0) {
                weekmaskString = weekmaskString + ",";
            }
            weekmaskString = weekmaskString + weekList[specifiedWeekMask.charAt(i) - 48];
        }
        return weekmaskString;
    }

    /**
     * Returns "" for null or the -1 marker, otherwise yyyyMMdd in the default time zone.
     */
    public static String formatDayKey(Long dayTime) {
        if ((dayTime != null) && (dayTime != -1)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            Calendar nowCal = Calendar.getInstance();
            nowCal.setTimeInMillis(dayTime);
            return dateFormat.format(nowCal.getTime());
        }
        return "";
    }

    /**
     * The get* readers use fixed offsets: year 0-3, month 5-6, day 8-9, hour 11-12, minute 14-15.
     */
    public static final int getDayOfMonth(String sdate) {
        return Integer.parseInt(sdate.substring(8, 10));
    }

    /**
     * nMonth is 1-based to match getMonth; month 04 against target 5 of the same year compares
     * Y*100+4 with Y*100+5 and returns 0.
     */
    public static final int getDayInMonthForOffset(String sdate,
                                                   int nMonth, int nYear) {
        // 年月小于目标年月返回0，大于目标年月返回32
        int nCurrentYearMonth = getYear(sdate) * 100 + getMonth(sdate);
        int nDstYearMonth = nYear * 100 + nMonth;
        if (nCurrentYearMonth < nDstYearMonth) {
            return 0;
        } else if (getYear(sdate) * 100 + getMonth(sdate) > nDstYearMonth) {
            return 32;
        }
        return Integer.parseInt(sdate.substring(8, 10));
    }

    /**
     * Builds a new formatter per call, set to the zone Calendar.getInstance reports.
     */
    public static SimpleDateFormat createMinuteFormat() {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        TimeZone tz = Calendar.getInstance().getTimeZone();
        formatter.setTimeZone(tz);

        return formatter;
    }

    public static final int getHour(String sdate) {
        return Integer.parseInt(sdate.substring(11, 13));
    }

    /**
     * Positions start at 1 on fr1: fr1 day 28 and the 30th of that month give 3. In fr2's month
     * they count back from nDayCount: fr2 day 5, nDayCount 8 and the 3rd give 8 - 2 = 6.
     */
    public static final int getDayInMonthRange(String sdate, LunarCalendar fr1,
                                               LunarCalendar fr2, int nDayCount) {

        long nCurrentYearMonthDay = getYear(sdate) * 10000 + getMonth(sdate)
                * 100 + getDayOfMonth(sdate);
        long nDstYearMonthDay = LunarCalendar.currentYear() * 10000
                + (fr1.getMonth() + 1) * 100 + fr1.getDay();
        if (nCurrentYearMonthDay < nDstYearMonthDay) {
            return 0;
        }
        nDstYearMonthDay = LunarCalendar.currentYear() * 10000
                + (fr2.getMonth() + 1) * 100 + fr2.getDay();
        if (nCurrentYearMonthDay > nDstYearMonthDay) {
            return 32;
        }
        if (sdate.contains(LunarCalendar.currentYear() + "-" + padTwo(fr1.getMonth() + 1) + "-")) {
            return getDayOfMonth(sdate) - fr1.getDay() + 1;
        } else if (sdate.contains(LunarCalendar.currentYear() + "-" + padTwo(fr2.getMonth() + 1) + "-")) {
            return nDayCount - (fr2.getDay() - getDayOfMonth(sdate));
        }
        return -1;
    }

    public static final int getDayInYearRange(String sdate, LunarCalendar fr1,
                                              LunarCalendar fr2) {

        int nT = 0;
        // If the range starts in December (index 11), non-December dates get 10000 added so
        // January onward sorts after December.
        if ((fr1.getMonth() == 11) && (getMonth(sdate) != 12)) {
            nT += 10000;
        }
        long nCurrentYearMonthDay = nT
                + getMonth(sdate) * 100 + getDayOfMonth(sdate);
        long nDstYearMonthDay = (fr1.getMonth() + 1) * 100 + fr1.getDay();
        if (nCurrentYearMonthDay < nDstYearMonthDay) {
            return 0;
        }

        nT = 0;
        // The end bound gets the same 10000, so an end in the following year stays above the
        // start.
        if (fr1.getMonth() == 11) {
            nT += 10000;
        }

        nDstYearMonthDay = nT + (fr2.getMonth() + 1) * 100 + fr2.getDay();
        if (nCurrentYearMonthDay > nDstYearMonthDay) {
            return 32;
        }

        if (sdate.contains("-" + padTwo(fr1.getMonth() + 1) + "-")) {
            return getDayOfMonth(sdate) - fr1.getDay() + 1;
        }
        return -1;
    }

    /**
     * Like getDayInMonthRange, but the upper bound is checked first, so a date failing both
     * returns 32.
     */
    public static final int getDayInRangeReversed(String sdate, LunarCalendar fr1,
                                                  LunarCalendar fr2, int nSmallMonthLastDay) {

        long nCurrentYearMonthDay = getYear(sdate) * 10000 + getMonth(sdate)
                * 100 + getDayOfMonth(sdate);
        long nDstYearMonthDay = LunarCalendar.currentYear() * 10000
                + (fr2.getMonth() + 1) * 100 + fr2.getDay();
        if (nCurrentYearMonthDay > nDstYearMonthDay) {
            return 32;
        }
        nDstYearMonthDay = LunarCalendar.currentYear() * 10000
                + (fr1.getMonth() + 1) * 100 + fr1.getDay();
        if (nCurrentYearMonthDay < nDstYearMonthDay) {
            return 0;
        }
        if (sdate.contains(LunarCalendar.currentYear() + "-" + padTwo(fr1.getMonth() + 1) + "-")) {
            return getDayOfMonth(sdate) - fr1.getDay() + 1;
        } else if (sdate.contains(LunarCalendar.currentYear() + "-" + padTwo(fr2.getMonth() + 1) + "-")) {
            return nSmallMonthLastDay - (fr2.getDay() - getDayOfMonth(sdate));
        }
        return -1;
    }

    /**
     * Year-less counterpart of getDayInYearRange with the same December wrap, giving positions
     * only in fr2's month, counted back from nSmallMonthLastDay.
     */
    public static final int getDayInRangeEnd(String sdate, LunarCalendar fr1,
                                             LunarCalendar fr2, int nSmallMonthLastDay) {

        int nT = 0;
        if ((fr1.getMonth() == 11) && (getMonth(sdate) != 12)) {
            nT += 10000;
        }
        long nCurrentYearMonthDay = nT
                + getMonth(sdate) * 100 + getDayOfMonth(sdate);

        nT = 0;
        if (fr1.getMonth() == 11) {
            nT += 10000;
        }

        long nDstYearMonthDay = nT + (fr2.getMonth() + 1) * 100 + fr2.getDay();

        if (nCurrentYearMonthDay > nDstYearMonthDay) {
            return 32;
        }
        nDstYearMonthDay = (fr1.getMonth() + 1) * 100 + fr1.getDay();
        if (nCurrentYearMonthDay < nDstYearMonthDay) {
            return 0;
        }

        if (sdate.contains("-" + padTwo(fr2.getMonth() + 1) + "-")) {
            return nSmallMonthLastDay - (fr2.getDay() - getDayOfMonth(sdate));
        }
        return -1;
    }

    public static final int getMinute(String sdate) {
        return Integer.parseInt(sdate.substring(14, 16));
    }

    public static final int getMonth(String sdate) {
        return Integer.parseInt(sdate.substring(5, 7));
    }

    public static String getTodayDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();

        return df.format(c.getTime());

    }

    public static final int getYear(String sdate) {
        return Integer.parseInt(sdate.substring(0, 4));
    }

    /**
     * Sunday-first codes become Monday-first with Sunday as 7: '1' becomes 7 and other digits drop
     * by one, so "1,2,7" gives "7,1,6".
     */
    public static final String convertWeekdayCodes(String weekMaskString) {
        String weekMask = "";
        if (weekMaskString == null) {
            return "";
        }

        for (int nWeekIndex = 0; nWeekIndex < weekMaskString.length(); nWeekIndex++) {
            if (weekMaskString.charAt(nWeekIndex) == ',') {
                weekMask += ",";
            } else if (weekMaskString.charAt(nWeekIndex) == '1') {
                weekMask += "7";
            } else {
                weekMask += weekMaskString.charAt(nWeekIndex) - '1';
            }
        }
        return weekMask;
    }

}
