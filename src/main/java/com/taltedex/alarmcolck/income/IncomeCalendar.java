/*
 * Counts working days in the current or a given month under four rest-day rules, decides whether
 * one date is a working day, counts working days already passed this month, and turns a rule or
 * currency name into display text. The four rules are both weekend days off, Sunday only,
 * alternating weeks, or a custom weekday or day-of-month list. Each counting method walks the
 * month day by day with its own Calendar. countAlternateWorkdays and countPastMatches hand the
 * per-day decision to matchesDay, so the monthly total and the daily check agree. The only shared
 * state is alternateParity, which countAlternateWorkdaysTracked reads and advances on every call.
 */
package com.taltedex.alarmcolck.income;

import java.util.Calendar;

import com.taltedex.alarmcolck.lifeServices.picker.WeekdayNames;

import common.StringUtils;

/**
 * 收入日历相关的计算工具：
 *   - 各种休息日模式下的当月工作日天数（双休/单休/大小周/自定义）；
 *   - 币种符号映射；
 *   - 休息规则展示文本；
 *   - 按天判断是否上班；
 *   - 已过去天数统计。
 */
public class IncomeCalendar {

    /** 休息日类型 */
    public static final int TYPE_DOUBLE_REST = 0; //双休
    public static final int TYPE_SINGLE_REST = 1; //单休
    public static final int TYPE_ALTERNATE_WEEK = 2; //大小周
    public static final int TYPE_CUSTOM = 3; //自定义

    /**
     * countAlternateWorkdaysTracked 使用的大小周交替位，跨调用保留。
     * 0 = 只休周日，1 = 周六、周日都休。
     */
    private static int alternateParity = 0;

    /**
     * 根据休息日类型计算当月工作日天数
     */
    public static int countWeekdaysByRestType(int type, String repeat) {
        // The month comes from the device clock at call time. Calendar.MONTH is zero-based, hence
        // the +1; each helper subtracts it again, so 3 means March there.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int workDays = 0;
        if (type == TYPE_DOUBLE_REST) {
            workDays = countWeekdays(year, month);
        } else if (type == TYPE_SINGLE_REST) {
            workDays = countNonSundays(year, month);
        } else if (type == TYPE_ALTERNATE_WEEK) {
            workDays = countAlternateWorkdays(year, month);
        } else if (type == TYPE_CUSTOM && !StringUtils.isEmpty(repeat)) {
            // A repeat containing 周 is read as a weekly list; otherwise a comma marks a list of
            // days of the month. A single day with no comma, such as "5", counts as 0.
            if (repeat.contains("周")) {
                workDays = countMatchingWeekdays(year, month, repeat);
            } else if (repeat.contains(",")) {
                // 每月固定日期：统计当月存在的日期项
                String[] days = repeat.split(",");
                int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                int count = 0;
                // workDays serves as the array index here and is replaced by count afterwards.
                // Example: "1,15,31," in a 30-day month splits into 1, 15 and 31, since split
                // drops the trailing empty piece; only 31 exceeds the month, giving 2. A
                // non-numeric entry makes Integer.parseInt throw NumberFormatException.
                for (; workDays < days.length; workDays++) {
                    if (!StringUtils.isEmpty(days[workDays]) && Integer.parseInt(days[workDays]) <= daysInMonth) {
                        count++;
                    }
                }
                workDays = count;
            }
        }
        return workDays;
    }

    /**
     * 计算双休（仅周六周日休息，其余天工作）
     */
    public static int countWeekdays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int workDays = 0;
        for (int day = 1; day <= daysInMonth; day++) {
            calendar.set(Calendar.DAY_OF_MONTH, day);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // Example: a 31-day month starting on a Monday has five Mondays, Tuesdays and
            // Wednesdays and four of each other day, giving 23.
            if (dayOfWeek != Calendar.SATURDAY && dayOfWeek != Calendar.SUNDAY) {
                workDays++;
            }
        }
        return workDays;
    }

    /**
     * 计算单休（仅周日休息，其余天工作）
     */
    public static int countNonSundays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int workDays = 0;
        for (int day = 1; day <= daysInMonth; day++) {
            calendar.set(Calendar.DAY_OF_MONTH, day);
            // The same 31-day month starting on a Monday has four Sundays, giving 27.
            if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                workDays++;
            }
        }
        return workDays;
    }

    /**
     * 大小周：按 matchesDay 的规则逐日计数，不改变 alternateParity。
     */
    public static int countAlternateWorkdays(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        int daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int workDays = 0;
        for (int dd = 1; dd <= daysInMonth; dd++) {
            c.set(Calendar.DAY_OF_MONTH, dd);
            // The same rule as the daily figure. Example: February 2024 rests on the 3rd, 4th,
            // 11th, 17th, 18th and 25th, giving 23.
            if (matchesDay(TYPE_ALTERNATE_WEEK, null, c)) workDays++;
        }
        return workDays;
    }

    /**
     * 大小周：逐日遍历，每逢周一（非 1 号）切换 alternateParity，
     * 交替位 0 的周只休周日，交替位 1 的周休周六、周日。
     */
    public static int countAlternateWorkdaysTracked(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        int daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int workDays = 0;
        for (int dd = 1; dd <= daysInMonth; dd++) {
            c.set(Calendar.DAY_OF_MONTH, dd);
            int dow = c.get(Calendar.DAY_OF_WEEK);
            // The parity lives in a static field and is never reset, so the result depends on
            // earlier calls and the same month counted twice can differ. Skipping the 1st keeps a
            // month that opens on Monday from flipping before its first day is counted.
            if (dow == Calendar.MONDAY && dd != 1) {
                alternateParity = (alternateParity + 1) % 2;
            }
            boolean isRest = (alternateParity == 0 && dow == Calendar.SUNDAY)
                    || (alternateParity == 1 && (dow == Calendar.SATURDAY || dow == Calendar.SUNDAY));
            if (!isRest) workDays++;
        }
        return workDays;
    }

    /**
     * 自定义循环：计数当月星期名包含在 repeat 中的天数。
     */
    public static int countMatchingWeekdays(int year, int month, String repeat) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int workDays = 0;
        for (int day = 1; day <= daysInMonth; day++) {
            calendar.set(Calendar.DAY_OF_MONTH, day);
            String weekdayName = WeekdayNames.getName(calendar.get(Calendar.DAY_OF_WEEK));
            // The weekday name is matched as a substring of repeat, so separators and order in
            // repeat play no part.
            if (repeat.contains(weekdayName)) {
                workDays++;
            }
        }
        return workDays;
    }

    /**
     * 根据类型与自定义循环，生成阅读用描述。
     */
    public static String describeRepeat(int type, String repeat) {
        if (type == TYPE_DOUBLE_REST) {
            return "双休";
        } else if (type == TYPE_SINGLE_REST) {
            return "单休";
        } else if (type == TYPE_ALTERNATE_WEEK) {
            return "大小周";
        } else if (type == TYPE_CUSTOM) {
            // A custom rule with no repeat gets an empty description rather than a label.
            if (StringUtils.isEmpty(repeat)) return "";
            // 去掉末尾逗号后判断
            String r = repeat.substring(0, repeat.length() - 1);
            if (r.contains("周")) {
                // 每周循环模式
                if (r.equals("周一,周二,周三,周四,周五,周六,周日")) {
                    return "每天";
                } else if (r.equals("周一,周二,周三,周四,周五")) {
                    return "每周一至周五";
                }
                return "每" + r;
            } else {
                // 每月循环模式
                return "每月" + r + "号";
            }
        }
        return "";
    }

    /**
     * 币种名 -> 符号。
     */
    public static String currencySymbol(String currency) {
        // Names are tested by substring in this order and the first match wins. An unknown name
        // gives an empty string, and a null currency throws NullPointerException.
        return currency.contains("人民币") ? "¥"
                : currency.contains("美元")  ? "$"
                : currency.contains("欧元")  ? "€"
                : currency.contains("英镑")  ? "£"
                : currency.contains("港币")  ? "HK$"
                : currency.contains("新台币") ? "NT$"
                : currency.contains("韩元")  ? "₩" : "";
    }

    /**
     * 当前时刻已经过去多少天（按 type/repeat 规则计数，不包含今天）。
     */
    public static int countPastMatches(int type, String repeat) {
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_MONTH);

        // 从当月 1 号到"昨天"循环
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Only the date moves to the 1st; the time of day from getInstance is kept, and matchesDay
        // reads only the date fields.
        calendar.set(year, month, 1);
        int iterateDay = calendar.get(Calendar.DAY_OF_MONTH);

        int count = 0;
        // Days 1 through yesterday are tested, so on the 1st the loop never runs and the result is
        // 0. On the 4th, days 1, 2 and 3 are passed to matchesDay.
        while (iterateDay < today) {
            if (matchesDay(type, repeat, calendar)) {
                count++;
            }
            // The loop stops before today, so add never carries the date into the next month.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            iterateDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        return count;
    }

    /**
     * 指定日期是否符合当前规则（按类型判断是否上班）。
     */
    public static boolean matchesDay(int type, String repeat, Calendar calendar) {
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        boolean isSunday = dayOfWeek == Calendar.SUNDAY;
        boolean isSaturday = dayOfWeek == Calendar.SATURDAY;

        if (type == TYPE_DOUBLE_REST) { // 双休
            return !(isSunday || isSaturday);
        } else if (type == TYPE_SINGLE_REST) { // 单休
            return !isSunday;
        } else if (type == TYPE_ALTERNATE_WEEK) { // 大小周
            // Parity comes from WEEK_OF_YEAR, which follows the locale's first day of the week.
            // countAlternateWorkdays counts the month with this same rule.
            int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
            boolean isEvenWeek = (weekOfYear % 2) == 0;
            if (isEvenWeek) {
                return !isSunday;
            }
            return !(isSunday || isSaturday);
        } else if (type == TYPE_CUSTOM) { // 自定义
            if (StringUtils.isEmpty(repeat)) return false;
            if (repeat.contains("周")) {
                return repeat.contains(WeekdayNames.getName(calendar.get(Calendar.DAY_OF_WEEK)));
            }
            // The leading comma lets the first entry match as ",N," like the others. The last
            // entry matches only if repeat ends with a comma. Example: "5,20," becomes ",5,20,",
            // so day 20 matches while day 2 does not.
            String customDays = "," + repeat;
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            for (int i = 0; i < 31; i++) {
                if (customDays.contains("," + dayOfMonth + ",")) return true;
            }
            return false;
        }
        // Any type outside the four constants counts every day as a working day.
        return true;
    }
}
