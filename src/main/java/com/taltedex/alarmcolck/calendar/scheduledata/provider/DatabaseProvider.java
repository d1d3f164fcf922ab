/*
 * Exposes the app's SQLite database as a content provider in which the last path segment of each
 * URI names the table to act on. onCreate opens one writable database with write-ahead logging
 * turned off, and insert, query, update and delete then pass their arguments straight to that
 * database. When an SQLiteException occurs, these methods print it, run DatabaseHelper.onCreate on
 * the open database and return a default result instead of the error. applyBatch wraps a batch in
 * one transaction that commits only if no exception escapes.
 */
package com.taltedex.alarmcolck.calendar.scheduledata.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import java.util.ArrayList;

import database.DatabaseHelper;

public class DatabaseProvider extends ContentProvider {

	public static final String AUTHORITY = "com.taltedex.alarmcolck.calendar.provider.database";

	/**
	 * The base for table URIs; for example, CONTENT_URI_BASE + "events" addresses the table
	 * events, because each method reads only the last segment.
	 */
	public static final String CONTENT_URI_BASE = "content://" + AUTHORITY + "/name/";

	SQLiteDatabase database;

	public SQLiteDatabase getDatabase() {
		return database;
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		// super.applyBatch calls this provider's insert, update and delete for each operation, so
		// the transaction covers all of them; if an exception escapes, setTransactionSuccessful is
		// skipped and endTransaction rolls the batch back.
		this.database.beginTransaction();

		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			this.database.setTransactionSuccessful();
			return results;
		} finally {
			this.database.endTransaction();
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rows = 0;
		String table = uri.getLastPathSegment();
		try {
			rows = this.database.delete(table, selection, selectionArgs);
		} catch (SQLiteException e) {
			e.printStackTrace();
			// On an SQL error, the helper's onCreate is run against the open database and 0 rows
			// are reported.
			DatabaseHelper helper = new DatabaseHelper(getContext());
			helper.onCreate(database);
		}
		return rows;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues value) {
		long rowId = 0;
		String table = uri.getLastPathSegment();
		try {
			rowId = this.database.insert(table, null, value);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DatabaseHelper helper = new DatabaseHelper(getContext());
			helper.onCreate(database);
		}
		// The returned URI holds only the row id as text: 0 when an exception was caught,
		// otherwise what insert returned, which SQLiteDatabase gives as -1 on failure.
		return Uri.parse("" + rowId);
	}

	@Override
	public boolean onCreate() {
		try {
			DatabaseHelper helper = new DatabaseHelper(getContext());
			database = helper.getWritableDatabase();
			if (database != null) {
				// True only when a database was obtained; a caught SQLiteException or a null
				// database gives false.
				database.disableWriteAheadLogging();
				return true;
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		String table = uri.getLastPathSegment();
		try {
			c = this.database.query(table, projection, selection, selectionArgs, null, null, sortOrder);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DatabaseHelper helper = new DatabaseHelper(getContext());
			helper.onCreate(database);
		}
		// Null when the query threw an SQLiteException, so callers must check the cursor for null.
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		int rows = 0;
		String table = uri.getLastPathSegment();
		try {
			rows = this.database.update(table, values, where, whereArgs);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DatabaseHelper helper = new DatabaseHelper(getContext());
			helper.onCreate(database);
		}
		return rows;
	}

}
