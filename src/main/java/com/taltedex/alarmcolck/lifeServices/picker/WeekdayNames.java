package com.taltedex.alarmcolck.lifeServices.picker;

/**
 * Short weekday names as the working-system dialog stores them ("周" + 一…日).
 */
public class WeekdayNames {

    private static final String[] NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * @param dayOfWeek Calendar.SUNDAY (1) … Calendar.SATURDAY (7)
     */
    public static String getName(int dayOfWeek) {
        return NAMES[(dayOfWeek - 1) % 7];
    }
}
