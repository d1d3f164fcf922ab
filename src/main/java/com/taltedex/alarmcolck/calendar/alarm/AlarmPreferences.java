/*
 * Keeps alarm bookkeeping in a shared-preferences file opened in multi-process mode. It holds a
 * running set count, the latest trigger time handed to the system, and fire counters keyed by the
 * KEY_* strings. Each write is committed synchronously before it returns. Except setDataChanged
 * itself, each write also raises the data-changed flag.
 */
package com.taltedex.alarmcolck.calendar.alarm;

import android.content.Context;
import android.content.SharedPreferences;

public class AlarmPreferences {

    public static final String PREFS_NAME = "mixed_alarm_strategy_pref";

    public static final String KEY_SET_ALARM = "set_alarm";
    public static final String KEY_LAST_ALARM_TIME = "last_alarm_time";
    public static final String KEY_DATA_CHANGED = "data_changed";

    /**
     * The scheduler sends these names as the EXTRA_ALARM_TYPE broadcast value and later passes
     * that value to incrementCounter. That lets one name tag the alarm path and also act as its
     * counter key.
     */
    public static final String KEY_ALL_ALARM = "key_all_alarm";
    public static final String KEY_OLD_ALARM = "key_old_alarm";
    public static final String KEY_WINDOW_ALARM = "key_window_alarm";
    public static final String KEY_EXACT_ALARM = "key_exact_alarm";
    public static final String KEY_EXACT_ALLOW_IDLE_ALARM = "key_exact_allow_idle_alarm";
    public static final String KEY_PERIOD_ALARM = "key_period_alarm";
    public static final String KEY_SERVICE_ALARM = "key_service_alarm";
    public static final String KEY_CLOCK_ALARM = "key_clock_alarm";
    public static final String KEY_SERVICE_ALARM_COPY = "key_service_alarm";
    public static final String KEY_INIT_ALARM = "key_init_alarm";
    public static final String KEY_USER_PRESENT_ALARM = "key_user_present_alarm";

    SharedPreferences preferences;

    public AlarmPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    public void addSetCount(int setCount) {
        // Reads the stored total (0 if absent) and stores the sum. For example, a total of 3 with
        // setCount -1 becomes 2.
        preferences.edit().putInt(KEY_SET_ALARM, preferences.getInt(KEY_SET_ALARM, 0) + setCount).commit();
        setDataChanged(true);
    }

    public void incrementCounter(String key) {
        // Every counter starts at 0, so the first call on a new key stores 1.
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).commit();
        setDataChanged(true);
    }

    /**
     * Returns 0 until a time is stored, so any positive next-alarm time counts as newer in
     * updateNextAlarm.
     */
    public long getLastAlarmTime() {
        return preferences.getLong(KEY_LAST_ALARM_TIME, 0);
    }

    public int getSetCount() {
        return preferences.getInt(KEY_SET_ALARM, 0);
    }

    public int getCounter(String key) {
        return preferences.getInt(key, 0);
    }

    public boolean isDataChanged() {
        return preferences.getBoolean(KEY_DATA_CHANGED, false);
    }

    /**
     * Writes only the flag, so setting it false does not raise it again.
     */
    public void setDataChanged(boolean changed) {
        preferences.edit().putBoolean(KEY_DATA_CHANGED, changed).commit();
    }

    public void setLastAlarmTime(long time) {
        preferences.edit().putLong(KEY_LAST_ALARM_TIME, time).commit();
        setDataChanged(true);
    }
}
