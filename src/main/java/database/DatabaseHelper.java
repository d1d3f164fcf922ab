/*
 * Creates the three tables of the local calendar store on first open: schedules, their reminder
 * rows and share rows. The version stays at 1 and onUpgrade is empty, so raising the version alone
 * changes no table.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The calendar database behind DatabaseProvider: schedules, their reminders and shares. The
 * provider runs onCreate again after an SQL error, so every statement tolerates existing tables.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name in the app's database directory. A different name opens a separate, empty
     * database.
     */
    public static final String DATABASE_NAME = "calendar.db";
    public static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // uuid and suuid are plain TEXT with no UNIQUE constraint, so SQLite does not reject
        // duplicate values.
        db.execSQL("CREATE TABLE IF NOT EXISTS schedule (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "allday_event INTEGER, check_completed INTEGER, completed INTEGER, repeat_finished INTEGER,"
                + "status_busy INTEGER, description TEXT, location TEXT, repeat_day TEXT, repeat_month TEXT,"
                + "repeat_monthday TEXT, repeat_weekno TEXT, repeat_yearday TEXT, title TEXT, url TEXT,"
                + "access_type INTEGER, duration INTEGER, owner_id INTEGER, repeat_count INTEGER,"
                + "repeat_frequency INTEGER, repeat_type INTEGER, created INTEGER, modified INTEGER,"
                + "repeat_stop_time INTEGER, start_time INTEGER, sync_state TEXT, timezone TEXT, uuid TEXT,"
                + "extension TEXT, suuid TEXT, scid INTEGER, countdown INTEGER, need_checked_repeat INTEGER)");
        // Reminder rows point to their schedule by schedule_id and schedule_uuid with no foreign
        // key, so the schema does not remove them when a schedule row is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS schedule_alarm (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "created INTEGER, modified INTEGER, sync_state TEXT, schedule_id INTEGER, user_id INTEGER,"
                + "alarm_id INTEGER, before_minutes INTEGER, next_alarm INTEGER, schedule_time INTEGER,"
                + "schedule_uuid TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS schedule_share (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "schedule_id INTEGER, schedule_uuid TEXT, created INTEGER, modified INTEGER, sync_state TEXT)");
    }

    /**
     * Empty: an upgrade leaves every table and row as it was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
