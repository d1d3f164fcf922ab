/*
 * Opens the SQLite file behind MixedAlarmContentProvider and creates the one alarm table when that
 * file is first created. The provider also reruns onCreate on its open database after any
 * SQLiteException.
 */
package com.taltedex.alarmcolck.calendar.alarm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlarmDatabaseHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Alarm.db";
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";

    public AlarmDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The repository never writes an _ID value. One row per class name is kept only because
     * saveAlarm updates the row when one with that MODIFIED value already exists.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + AlarmContract.AlarmColumns.TABLE_NAME + " (" +
                    AlarmContract.AlarmColumns._ID + " TEXT PRIMARY KEY" + COMMA_SEP +
                    AlarmContract.AlarmColumns.CREATED + TEXT_TYPE + COMMA_SEP + // 定时器触发时间
                    AlarmContract.AlarmColumns.MODIFIED + TEXT_TYPE + COMMA_SEP + // 定时器唯一索引
                    AlarmContract.AlarmColumns.CONTENT + TEXT_TYPE + // 对象
                    " )";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
