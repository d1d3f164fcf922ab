/*
 * Gives single-instance access to the alarm rows through the content provider, with one row per
 * handler class name. saveAlarm updates or inserts a row. popDueAlarms reads the rows due before
 * the end of the current minute and deletes them. getNextAlarm scans every row for the earliest
 * future time. toAlarmList turns each cursor into AlarmItem objects and closes it.
 */
package com.taltedex.alarmcolck.calendar.alarm;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmRepository {

    /**
     * Created on first use and kept for the life of the process.
     */
    private static AlarmRepository instance;

    protected Uri uri = Uri.parse(MixedAlarmContentProvider.CONTENT_URI_STRING);
    protected ContentResolver resolver;

    private AlarmRepository(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * Returns an empty list for a null cursor or one with no rows, and closes any non-null cursor.
     * It relies on queries that return all columns, since it looks the indexes up by name.
     */
    private List<AlarmItem> toAlarmList(Cursor cursor) {
        List<AlarmItem> alarmItemList = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                int createIndex = cursor.getColumnIndex(AlarmContract.AlarmColumns.CREATED);
                int modifiedIndex = cursor.getColumnIndex(AlarmContract.AlarmColumns.MODIFIED);
                int contentIndex = cursor.getColumnIndex(AlarmContract.AlarmColumns.CONTENT);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    AlarmItem event = new AlarmItem(
                            cursor.getLong(createIndex),
                            cursor.getString(modifiedIndex),
                            cursor.getString(contentIndex));
                    alarmItemList.add(event);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return alarmItemList;
    }

    /**
     * Truncates to the start of the minute and adds 59 seconds. For example, 10:15:42.300 gives
     * 10:15:59.000, so an alarm set for 10:15:50 is due already.
     */
    private long computeWindowEnd(long currentTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.SECOND, 59);
        return calendar.getTimeInMillis();
    }

    public static AlarmRepository getInstance(Context context) {
        // The first caller's context supplies the ContentResolver, and later contexts are ignored.
        if (instance == null) {
            synchronized (AlarmRepository.class) {
                if (instance == null) {
                    instance = new AlarmRepository(context);
                }
            }
        }
        return instance;
    }

    public synchronized void deleteAlarm(String className) {
        // Deletes every row for this class name. The MODIFIED column holds the class name.
        resolver.delete(uri, AlarmContract.AlarmColumns.MODIFIED + " = ?", new String[]{className});
    }

    public synchronized List<AlarmItem> getAllAlarms() {
        Cursor cursor = resolver.query(uri, null, null, null, null);
        return toAlarmList(cursor);
    }

    /**
     * Any row whose time falls before the end of the current minute is returned, including rows
     * whose time passed long ago.
     */
    public synchronized List<AlarmItem> popDueAlarms(long currentTime) {
        long windowEnd = computeWindowEnd(currentTime);
        Cursor cursor = resolver.query(uri, null, AlarmContract.AlarmColumns.CREATED +
                " < ?", new String[]{String.valueOf(windowEnd)}, null);
        List<AlarmItem> items = toAlarmList(cursor);
        for (AlarmItem item : items) {
            // Each returned row is deleted before its handler runs, so a row leaves the store
            // whether or not the handler succeeds.
            deleteAlarm(item.className);
        }
        return items;
    }

    /**
     * Returns null when no row lies strictly after the present. On equal times the first row read
     * is kept. The clock is read again for each row.
     */
    public AlarmItem getNextAlarm() {
        AlarmItem nextAlarm = null;
        List<AlarmItem> items = getAllAlarms();
        for (AlarmItem item : items) {
            if (item.time > System.currentTimeMillis()) {
                if (nextAlarm == null || nextAlarm.time > item.time) {
                    nextAlarm = item;
                }
            }
        }
        return nextAlarm;
    }

    /**
     * The class name is the key: an existing row gets its time and extra replaced, so scheduling a
     * class twice keeps only the later call.
     */
    public synchronized void saveAlarm(long time, String extra, String className) {
        ContentValues values = new ContentValues();
        values.put(AlarmContract.AlarmColumns.MODIFIED, className);
        values.put(AlarmContract.AlarmColumns.CREATED, time);
        values.put(AlarmContract.AlarmColumns.CONTENT, extra);
        Cursor cursor = resolver.query(uri, null, AlarmContract.AlarmColumns.MODIFIED + " = ?",
                new String[]{className}, null);
        // A null cursor, such as after a provider error, counts as no existing row and leads to an
        // insert.
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        if (exists) {
            resolver.update(uri, values, AlarmContract.AlarmColumns.MODIFIED + " = ?",
                    new String[]{className});
        } else {
            resolver.insert(uri, values);
        }
    }

    /**
     * One stored alarm. The Gson names time, cls and extra give the JSON form of its fields.
     */
    public static class AlarmItem {

        @SerializedName("time")
        long time;

        @SerializedName("cls")
        String className;

        @SerializedName("extra")
        String extra;

        public AlarmItem(long time, String className, String extra) {
            this.time = time;
            this.className = className;
            this.extra = extra;
        }
    }
}
