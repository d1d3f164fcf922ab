/*
 * Builds the one-line reminder text for a schedule: a time or date label, a comma, then a relative
 * phrase. describeReminder first reduces everything to a signed minute offset, result. For timed
 * schedules that offset is the gap from now to the cache entry's update date. For all-day ones it
 * is a bucket of 0, one day or three days, picked from getVersion(). The offset then picks both
 * the date shown and the wording: fixed strings for exact values, and day/hour/minute breakdowns
 * for the rest.
 */
package com.taltedex.alarmcolck.calendar.mvp.calendaralarm;

import android.content.Context;

import app.data.CacheEntryInfo;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

import common.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ScheduleReminderText {

    public static String describeReminder(Context context, CacheEntryInfo cacheEntryInfo, Schedule schedule) {
        String text = "";
        // Holds the current clock time and is never set from the schedule; dateText below is derived
        // from it.
        Calendar nowCal = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String timeStr = sdf.format(schedule.getOccurrenceTime());

        // Used only in the all-day branch, where it is read as a minute count and bucketed into
        // days.
        int minute = cacheEntryInfo.getVersion();

        // For timed schedules the offset is measured to this date, not to the occurrence time
        // formatted above.
        Date date = cacheEntryInfo.getUpdateDate();
        Calendar scheduleCal = Calendar.getInstance();
        scheduleCal.setTimeInMillis(date.getTime());

        // Stays 0 when the all-day minute value is 0 or falls between buckets, such as 1 to 1439
        // or 2880 to 4319; such values then read as today.
        int result = 0;
        // The timed offset ignores seconds. Days are scaled to minutes, then the hour and minute
        // differences are added, so 1 day with now at 10:50 and the update at 09:20 gives 1440 -
        // 60 - 30 = 1350.
        if (!schedule.isAllDayEvent()) {
            //相差的天数
            int judgeDay = 24 * 60 * DateUtils.daysBetween(nowCal, scheduleCal);
            //相对时间差 分钟
            result = judgeDay + (scheduleCal.get(Calendar.HOUR_OF_DAY) - nowCal.get(Calendar.HOUR_OF_DAY)) * 60 + (scheduleCal.get(Calendar.MINUTE) - nowCal.get(Calendar.MINUTE));
        } else {
            if (minute != 0) {

                // 1440 to 2879 minutes becomes one day, and 4320 or more becomes three days, so
                // 5000 gives 4320.
                if (24 * 60 <= minute && minute < 24 * 60 * 2) {
                    result = 24 * 60 * 1;
                } else if (24 * 60 * 3 <= minute) {
                    result = 24 * 60 * 3;
                }

            }
        }

        String dateText = "";
        // The date moves ahead only when the offset is exactly one or three days; every other
        // offset shows today's date. The month is zero-based in Calendar and is shifted by one,
        // and nothing is zero padded, so the seventh of March prints as year-3-7.
        if (result == 24 * 60) {
            nowCal.add(Calendar.DATE, 1);
            dateText = nowCal.get(Calendar.YEAR) + "-" + (nowCal.get(Calendar.MONTH) + 1) + "-" + nowCal.get(Calendar.DATE);
        } else if (result == 24 * 60 * 3) {
            nowCal.add(Calendar.DATE, 3);
            dateText = nowCal.get(Calendar.YEAR) + "-" + (nowCal.get(Calendar.MONTH) + 1) + "-" + nowCal.get(Calendar.DATE);
        } else {
            dateText = nowCal.get(Calendar.YEAR) + "-" + (nowCal.get(Calendar.MONTH) + 1) + "-" + nowCal.get(Calendar.DATE);
        }

        String reminderText = "";
        String allDayText = "";
        // allDayText is always set here because result can only be one of the three all-day values.
        if (schedule.isAllDayEvent()) {
            if (result == 0) {
                allDayText = getResString(context, R.string.today) + "全天日程";
                text = getResString(context, R.string.schedule_about_to_begin);
            } else if (result == 24 * 60) {
                allDayText = dateText + "(明天)";
                text = getResString(context, R.string.tomorrow);
            } else if (result == 24 * 60 * 3) {
                allDayText = dateText + "(三天后)";
                text = getResString(context, R.string.three_days_later);
            }
            reminderText = allDayText + "," + text;

        } else {
            // Offsets above an hour get the date in front of the clock time, for example year-3-7
            // 14:30.
            if (result > 60) {
                timeStr = dateText + " " + timeStr;
            }
            // Exact offsets map to fixed phrases before any range check, so 1440 and 4320 never
            // reach the multi-day breakdown below.
            if (result == 0) {
                text = getResString(context, R.string.schedule_about_to_begin);
            } else if (result == 5) {
                text = getResString(context, R.string.after_five_minutes);
            } else if (result == 10) {
                text = getResString(context, R.string.after_ten_minutes);
            } else if (result == 30) {
                text = getResString(context, R.string.half_an_hour_later);
            } else if (result == 60) {
                text = getResString(context, R.string.an_hour_later);
            } else if (result == 24 * 60) {
                text = "1天后";
            } else if (result == 24 * 60 * 3) {
                text = getResString(context, R.string.three_days_later);
            } else if (result < 0) {

                // Past offsets beyond a day split into days, hours and minutes, and zero parts are
                // dropped, so -1530 gives 1 day 1 hour 30 minutes ago. Exactly -1440 fails this
                // strict check and reads as 24 hours ago.
                if (24 * 60 < -result) {
                    int day = -result / (24 * 60);
                    int hour = (-result - day * 24 * 60) / 60;
                    int minu = (-result - day * 24 * 60) % 60;
                    if (hour > 0 && minu > 0) {
                        text = day + getResString(context, R.string.tian) +
                                hour + getResString(context, R.string.hour) + minu + getResString(context, R.string.minutes_ago);
                    } else if (hour > 0 && minu == 0) {
                        text = day + getResString(context, R.string.tian) +
                                hour + getResString(context, R.string.hour_ago);
                    } else if (hour == 0 && minu > 0) {
                        text = day + getResString(context, R.string.tian) +
                                minu + getResString(context, R.string.minutes_ago);
                    } else {
                        text = day + getResString(context, R.string.day_ago);
                    }
                } else if (-result >= 60) {
                    int hour = -result / 60;
                    int restMinutes = -result % 60;
                    if (restMinutes > 0) {
                        text = hour + context.getResources().getString(R.string.hour) + restMinutes + context.getResources().getString(R.string.minutes_ago);
                    } else {
                        text = hour + context.getResources().getString(R.string.hour_ago);
                    }
                } else if (-result == 30) {
                    text = context.getResources().getString(R.string.half_an_hour_age);
                } else {
                    text = -result + context.getResources().getString(R.string.minutes_ago);
                }
            } else if (24 * 60 < result) {
                // The same split applies to future offsets: 1530 gives 1 day 1 hour 30 minutes
                // after, and 2880 has no hour or minute part, so it reads 2 days after.
                int day = result / (24 * 60);
                int hour = (result - day * 24 * 60) / 60;
                int minu = (result - day * 24 * 60) % 60;
                if (hour > 0 && minu > 0) {
                    text = day + getResString(context, R.string.tian) +
                            hour + getResString(context, R.string.hour) + minu + getResString(context, R.string.minutes_after);
                } else if (hour > 0 && minu == 0) {
                    text = day + getResString(context, R.string.tian) +
                            hour + getResString(context, R.string.hour_after);
                } else if (hour == 0 && minu > 0) {
                    text = day + getResString(context, R.string.tian) +
                            minu + getResString(context, R.string.minutes_after);
                } else {
                    text = day + getResString(context, R.string.day_after);
                }

            } else if (result > 60) {
                // Covers 61 to 1439 minutes, so 90 gives 1 hour 30 minutes after and 120 gives 2
                // hours after.
                int hour = result / 60;
                int restMinutes = result % 60;
                if (restMinutes > 0) {
                    text = hour + getResString(context, R.string.hour) + restMinutes + getResString(context, R.string.minutes_after);
                } else {
                    text = hour + getResString(context, R.string.hour_after);
                }
            } else {
                // The offsets left here are 1 to 59, other than 5, 10 and 30.
                text = result + getResString(context, R.string.minutes_after);
            }

            reminderText = timeStr + "," + text;
        }
        return reminderText;
    }

    private static String getResString(Context context,int ressId){
        return context.getResources().getString(ressId);
    }

}
