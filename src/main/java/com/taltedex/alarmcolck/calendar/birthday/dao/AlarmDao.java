/*
 * Reads and writes birthday reminder rows through a ContentResolver. Every finder sends its cursor
 * through readAll, which turns the rows into Alarm objects and closes the cursor. A single
 * instance, built on the application context, is shared through getInstance. Times in next_alarm
 * are epoch millis, and the finders select on them as a due-time window.
 */
package com.taltedex.alarmcolck.calendar.birthday.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.model.Alarm;

/**
 * Reminder rows of birthdays (table birthday_alarm), through the birthday provider like
 * BirthdayDao. next_alarm holds the next ring time in millis, alarm_id the alarm type.
 */
public class AlarmDao {

    public static final String TABLE_NAME = "birthday_alarm";

    public static final String ID = "_id";
    public static final String BIRTHDAY_ID = "birthday_id";
    public static final String ALARM_ID = "alarm_id";
    public static final String BEFORE_MINUTES = "before_minutes";
    public static final String NEXT_ALARM = "next_alarm";

    private static final Uri URI = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/" + TABLE_NAME);

    /**
     * getInstance creates this lazily, and because that method is synchronized, two threads cannot
     * each create one.
     */
    private static AlarmDao instance;

    private ContentResolver contentResolver;

    private AlarmDao(Context context) {
        this.contentResolver = context.getContentResolver();
    }

    public static synchronized AlarmDao getInstance(Context context) {
        if (instance == null) {
            // Using the application context keeps the singleton from holding on to the caller's
            // activity.
            instance = new AlarmDao(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A null cursor gives an empty list. getColumnIndexOrThrow throws if any of the five columns
     * is missing from the result.
     */
    private List<Alarm> readAll(Cursor cursor) {
        List<Alarm> list = new ArrayList<Alarm>();
        if (cursor == null) {
            return list;
        }
        int idIndex = cursor.getColumnIndexOrThrow(ID);
        int birthdayIdIndex = cursor.getColumnIndexOrThrow(BIRTHDAY_ID);
        int alarmIdIndex = cursor.getColumnIndexOrThrow(ALARM_ID);
        int minutesIndex = cursor.getColumnIndexOrThrow(BEFORE_MINUTES);
        int nextAlarmIndex = cursor.getColumnIndexOrThrow(NEXT_ALARM);
        // On an empty cursor, isAfterLast is already true after moveToFirst, so the loop adds
        // nothing.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Alarm alarm = new Alarm();
            alarm.setId(cursor.getLong(idIndex));
            alarm.setBirthdayId(cursor.getLong(birthdayIdIndex));
            alarm.setType(cursor.getLong(alarmIdIndex));
            alarm.setMinutes(cursor.getLong(minutesIndex));
            alarm.setAlarmTime(new Date(cursor.getLong(nextAlarmIndex)));
            list.add(alarm);
        }
        cursor.close();
        return list;
    }

    public long insert(Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put(BIRTHDAY_ID, alarm.getBirthdayId());
        values.put(ALARM_ID, alarm.getType());
        values.put(BEFORE_MINUTES, alarm.getMinutes());
        // A missing alarm time is stored as 0, which findUpcoming never returns for a positive
        // now.
        values.put(NEXT_ALARM, alarm.getAlarmTime() == null ? 0 : alarm.getAlarmTime().getTime());
        Uri result = contentResolver.insert(URI, values);
        // The provider answers a Uri whose path is just the new row id, so parsing the path gives
        // the id, which is also written back into the alarm.
        long id = Long.parseLong(result.getPath());
        alarm.setId(id);
        return id;
    }

    public void update(long id, ContentValues values) {
        // The values are applied as given, and the id is bound as a selection argument rather than
        // written into the where text.
        contentResolver.update(URI, values, ID + " = ?", new String[]{String.valueOf(id)});
    }

    public void deleteByBirthdayId(long birthdayId) {
        // Removes all reminders of one birthday in a single call.
        contentResolver.delete(URI, BIRTHDAY_ID + " = ?", new String[]{String.valueOf(birthdayId)});
    }

    public void deleteAll() {
        contentResolver.delete(URI, null, null);
    }

    public Alarm findById(long id) {
        List<Alarm> list = readAll(contentResolver.query(URI, null, ID + " = ?",
                new String[]{String.valueOf(id)}, null));
        // An id with no matching row gives null.
        return list.isEmpty() ? null : list.get(0);
    }

    public List<Alarm> findByBirthdayId(long birthdayId) {
        return readAll(contentResolver.query(URI, null, BIRTHDAY_ID + " = ?",
                new String[]{String.valueOf(birthdayId)}, null));
    }

    /**
     * alarms still to ring after now, earliest first
     */
    public List<Alarm> findUpcoming(long now) {
        // The comparison is strict, so an alarm due exactly at now is not upcoming, but findMissed
        // does include it.
        return readAll(contentResolver.query(URI, null, NEXT_ALARM + " > ?",
                new String[]{String.valueOf(now)}, NEXT_ALARM + " ASC"));
    }

    /**
     * alarms of today that should have rung by now
     */
    public List<Alarm> findMissed(long now) {
        // The window runs from local midnight to now, inclusive. Example: at 15:30, an alarm at
        // 09:00 today is missed, while one at 23:59 yesterday or 16:00 today is not.
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return readAll(contentResolver.query(URI, null, NEXT_ALARM + " >= ? AND " + NEXT_ALARM + " <= ?",
                new String[]{String.valueOf(today.getTimeInMillis()), String.valueOf(now)}, NEXT_ALARM + " ASC"));
    }
}
