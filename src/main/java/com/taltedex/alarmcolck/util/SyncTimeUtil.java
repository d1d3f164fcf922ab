/*
 * Reads and writes the last pull timestamps for three kinds of data: clock, schedule and birthday.
 * Every method looks up the preference file named by locals on each call, so different locals
 * values keep fully separate timestamps. Each setter writes through commit.
 */
package com.taltedex.alarmcolck.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each sync kind keeps its last pull time under its own key in the preference file named by
 * locals. A missing key reads as 0L.
 */
public class SyncTimeUtil {

    public static long getClockLastSyncTime(Context context, String locals) {
        SharedPreferences syncTime = context.getSharedPreferences(locals, Context.MODE_PRIVATE);
        return syncTime.getLong("clock_pull_lastSyncTime", 0L);
    }

    public static void setClockLastSyncTime(Context context, String locals, long time) {
        SharedPreferences syncTime = context.getSharedPreferences(locals, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = syncTime.edit();
        editor.putLong("clock_pull_lastSyncTime", time);
        // commit is synchronous and returns whether the write succeeded. That result is ignored
        // here, so after a failed write the matching getter still returns the old value or 0L.
        editor.commit();
    }

    public static long getScheduleLastSyncTime(Context context, String locals) {
        SharedPreferences syncTime = context.getSharedPreferences(locals, Context.MODE_PRIVATE);
        return syncTime.getLong("schedule_pull_lastSyncTime", 0L);
    }

    public static void setScheduleLastSyncTime(Context context, String locals, long time) {
        SharedPreferences syncTime = context.getSharedPreferences(locals, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = syncTime.edit();
        editor.putLong("schedule_pull_lastSyncTime", time);
        editor.commit();
    }

    public static long getBirthdayLastSyncTime(Context context, String locals) {
        SharedPreferences syncTime = context.getSharedPreferences(locals, Context.MODE_PRIVATE);
        return syncTime.getLong("birthday_pull_lastSyncTime", 0L);
    }

    public static void setBirthdayLastSyncTime(Context context, String locals, long time) {
        SharedPreferences syncTime = context.getSharedPreferences(locals, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = syncTime.edit();
        editor.putLong("birthday_pull_lastSyncTime", time);
        editor.commit();
    }

}
