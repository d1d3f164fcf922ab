/*
 * Serves the one alarm table through a content provider, with every call using one database handle
 * opened in onCreate with write-ahead logging turned off. The URI argument is ignored, and
 * selections go straight to the table. On any SQLiteException a method prints it, runs the
 * helper's create-table SQL on the same handle, and returns 0, null, or a URI built from the id,
 * which is still 0.
 */
package com.taltedex.alarmcolck.calendar.alarm;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import androidx.annotation.Nullable;

public class MixedAlarmContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.taltedex.alarmcolck.mixed.alarm.database";
    public static final String CONTENT_URI_STRING = "content://" + AUTHORITY;
    /**
     * Every URI maps to this one table.
     */
    String tableName = AlarmContract.AlarmColumns.TABLE_NAME;
    SQLiteDatabase database;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            return database.delete(tableName, selection, selectionArgs);
        } catch (SQLiteException exception) {
            exception.printStackTrace();
            // After an SQLiteException the database is handed to AlarmDatabaseHelper.onCreate, and the
            // call still reports 0 rows.
            new AlarmDatabaseHelper(getContext()).onCreate(database);
        }
        return 0;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = 0;
        try {
            // insert returns the new row id, or -1 if the row was not inserted.
            id = database.insert(tableName, null, values);
        } catch (SQLiteException exception) {
            exception.printStackTrace();
            new AlarmDatabaseHelper(getContext()).onCreate(database);
        }
        // The result is only the id as text, for example "7", not a content URI. The repository
        // ignores it.
        return Uri.parse("" + id);
    }

    @Override
    public boolean onCreate() {
        try {
            database = new AlarmDatabaseHelper(getContext()).getWritableDatabase();
            if (database != null) {
                // Turns off write-ahead logging on this connection.
                database.disableWriteAheadLogging();
                return true;
            }
        } catch (SQLiteException exception) {
            exception.printStackTrace();
        }
        // Returning false reports that the provider failed to start.
        return false;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            // groupBy and having are always null. A null projection returns all columns, which
            // toAlarmList needs.
            return database.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (SQLiteException exception) {
            exception.printStackTrace();
            new AlarmDatabaseHelper(getContext()).onCreate(database);
        }
        // Returns null after an error, which the repository treats as no rows.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        try {
            return database.update(tableName, values, selection, selectionArgs);
        } catch (SQLiteException exception) {
            exception.printStackTrace();
            new AlarmDatabaseHelper(getContext()).onCreate(database);
        }
        // 0 rows is reported after an error, which is the same result as when nothing matched.
        return 0;
    }
}
