/*
 * Opens the birthday SQLite database once and keeps it in a static field for later callers. A
 * fresh install creates the birthday table from BirthdayDao's SQL plus a birthday_alarm table.
 * Moving from version 1 adds the memorial column and sets it to 0 on every existing row.
 */
package com.taltedex.alarmcolck.calendar.birthday.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BirthdayDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "birthdaydb";
    public static final int DATABASE_VERSION = 2;

    /**
     * Shared by all callers after the first getInstance call; it is never reset here.
     */
    private static SQLiteDatabase database;

    private Context context;

    private BirthdayDbHelper(Context context, String name,
                             SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    /**
     * The first call builds the helper and opens a writable database, which runs onCreate or
     * onUpgrade as needed. Later calls return the cached database and ignore their context.
     * Write-ahead logging is turned off on the cached database.
     */
    public static SQLiteDatabase getInstance(Context context) {
        if (database == null) {
            BirthdayDbHelper helper = new BirthdayDbHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
            database = helper.getWritableDatabase();
            database.disableWriteAheadLogging();
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Both CREATE statements run inside one transaction.
        database.beginTransaction();
        database.execSQL(BirthdayDao.CREATE_TABLE_SQL);
        database.execSQL("CREATE TABLE IF NOT EXISTS birthday_alarm (_id INTEGER PRIMARY KEY,birthday_id INTEGER,alarm_id INTEGER,before_minutes INTEGER,next_alarm INTEGER)");
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 is upgraded; since DATABASE_VERSION is 2, this is the only step.
        if (oldVersion == 1) {
            db.execSQL("ALTER TABLE " + BirthdayDao.TABLE_NAME
                    + " ADD " + BirthdayDao.IS_MEMORIAL + " INTEGER default 0 ");
            resetMemorialFlags(db);
        }
    }

    /**
     * Visits each row in turn and sets its memorial flag to 0 by id, one update per row.
     */
    private void resetMemorialFlags(SQLiteDatabase database) {
        Cursor cursor = database.query(
                BirthdayDao.TABLE_NAME,
                new String[]{BirthdayDao.ID, BirthdayDao.BIRTHDAY_TIME, BirthdayDao.IS_LUNAR, BirthdayDao.IS_IGNORE_YEAR},
                null, null, null, null, null);

        if (cursor != null) {
            int idCol = cursor.getColumnIndex(BirthdayDao.ID);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                long id = cursor.getLong(idCol);
                ContentValues values = new ContentValues();
                values.put(BirthdayDao.IS_MEMORIAL, 0);
                database.update(BirthdayDao.TABLE_NAME, values, BirthdayDao.ID + " = " + id, null);
                cursor.moveToNext();
            }
            cursor.close();
        }
    }

}
