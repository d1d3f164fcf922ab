/*
 * Answers one kind of query: for a URI of the form num/<millis> under its authority, it returns a
 * cursor with one row and one column, named count, holding how many schedules the backing store
 * finds for that day. The store is created in onCreate from the provider's context and is the only
 * state the query uses. Any other URI makes query throw IllegalArgumentException, and delete,
 * insert, update and getType only return 0 or null.
 */
package com.taltedex.alarmcolck.calendar.scheduledata.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.sql.Date;
import java.util.HashMap;

public class ScheduleProvider extends ContentProvider {

	private static UriMatcher URI_MATCHER;

	/**
	 * Its own authority: the table provider (DatabaseProvider) serves ...calendar.provider.database.
	 */
	public static final String AUTHORITY = "com.taltedex.alarmcolck.calendar.provider.schedule";

	/**
	 * In UriMatcher, # matches a numeric segment, so only digit strings reach Long.parseLong in
	 * query.
	 */
	public static final String NUM_PATH = "num/#";

	private static final int NUM_CODE = 1;

	private static HashMap<String, String> PROJECTION_MAP;

	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(AUTHORITY, NUM_PATH, NUM_CODE);

		PROJECTION_MAP = new HashMap<String, String>();
		PROJECTION_MAP.put(BaseColumns._ID, BaseColumns._ID);
	}

	/**
	 * 用于查询某天日程的数据源
	 */
	com.taltedex.alarmcolck.calendar.scheduledata.ScheduleProvider store;

	/**
	 * 
	 * @see android.content.ContentProvider#onCreate()
	 */
	@Override
	public boolean onCreate() {
		store = new com.taltedex.alarmcolck.calendar.scheduledata.ScheduleProvider(getContext());
		// A newly constructed object is not null, so this returns true whenever the constructor
		// completes.
		return store != null;
	}

	/**
	 * 
	 * @see android.content.ContentProvider#query(Uri, String[], String,
	 *      String[], String)
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		if (URI_MATCHER.match(uri) != NUM_CODE)
			throw new IllegalArgumentException("Unknown URI " + uri);
		String[] columns = { "count" };
		MatrixCursor cursor = new MatrixCursor(columns);
		// The last path segment is epoch milliseconds; for example, num/86400000 asks the store
		// for the day built from 86400000 ms.
		Date day = new Date(Long.parseLong(uri.getLastPathSegment()));
		// Only the size of the store's list is returned, not the schedules themselves.
		cursor.addRow(new Integer[] { store.getSchedulesForDay(day).size() });
		return cursor;
	}

	/**
	 * 
	 * @see android.content.ContentProvider#delete(Uri, String, String[])
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	/**
	 * 
	 * @see android.content.ContentProvider#getType(Uri)
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * 
	 * @see android.content.ContentProvider#insert(Uri, ContentValues)
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	/**
	 * 
	 * @see android.content.ContentProvider#update(Uri, ContentValues, String,
	 *      String[])
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
