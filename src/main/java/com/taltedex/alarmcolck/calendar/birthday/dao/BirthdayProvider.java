/*
 * Maps each content Uri to the table named by its last path segment. It forwards query, insert,
 * update and delete to the SQLiteDatabase from BirthdayDbHelper, passing selection, arguments and
 * sort order through unchanged.
 */
package com.taltedex.alarmcolck.calendar.birthday.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Serves the birthday database (BirthdayDbHelper) under
 * content://com.taltedex.alarmcolck.birthday.provider.database/name/&lt;table&gt;; insert answers a
 * Uri holding just the new row id, which BirthdayDao and AlarmDao parse.
 */
public class BirthdayProvider extends ContentProvider {

	public static final String AUTHORITY = "com.taltedex.alarmcolck.birthday.provider.database";

	SQLiteDatabase database;

	@Override
	public boolean onCreate() {
		// Returning false when no database comes back marks the provider as failed to start.
		database = BirthdayDbHelper.getInstance(getContext());
		return database != null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// groupBy and having are always null, so callers can only filter and sort.
		return database.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = database.insert(uri.getLastPathSegment(), null, values);
		// Only the row id is returned, not a full content Uri. SQLiteDatabase.insert gives -1 when
		// the insert fails, so the Uri then reads -1.
		return Uri.parse("" + rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return database.update(uri.getLastPathSegment(), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return database.delete(uri.getLastPathSegment(), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any Uri.
		return null;
	}
}
