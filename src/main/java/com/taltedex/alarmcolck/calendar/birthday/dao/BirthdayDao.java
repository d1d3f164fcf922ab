/*
 * Maps birthday and memorial rows between BirthdayRecord objects and the birthday table, going
 * through the platform ContentResolver at one fixed provider URI instead of opening the database
 * itself. Writers turn a record into ContentValues and store its month plus one; readAll and
 * readFirst subtract one again, so records carry 0-based months (as Calendar.MONTH does) while
 * rows carry 1-based ones. The date queries match solar rows ('S') against the Gregorian date and
 * lunar rows ('L') against a LunarCalendar conversion of that date, and skip rows whose sync state
 * is 'd'. Some writers broadcast an update action after a change, and the resolver field is
 * fetched again from the context whenever it is null.
 */
package com.taltedex.alarmcolck.calendar.birthday.dao;

import app.alarm.LunarCalendar;
import app.model.BirthdayRecord;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BirthdayDao {

	/**
	 * Also used by BirthdayDbHelper for its ALTER TABLE and its row scan during upgrade.
	 */
	public static final String TABLE_NAME = "birthday";

	/**
	 * These names serve as SQL column names, ContentValues keys and cursor lookups at once, so
	 * renaming one changes the stored schema and every query that uses it.
	 */
	public static final String ID = "_id";
	public static final String UUID = "uuid";
	public static final String NAME = "name";
	public static final String BIRTHDAY_TIME = "birthdaytime";
	public static final String IS_LUNAR = "islunar";
	public static final String NOTE = "note";
	public static final String SYNC_STATE = "syncstate";
	public static final String CREATED = "created";
	public static final String MODIFIED = "modified";
	public static final String IS_IGNORE_YEAR = "isignoreyear";

	public static final String OWNER_ID = "ownerid";
	public static final String MOBILE = "mobile";
	public static final String SEX = "sex";

	/**
	 * YEAR, MONTH and DAY hold the date parts; MONTH is stored 1-12 because every record writer
	 * adds one, and getBirthdaysOn and getBirthdaysBetween treat YEAR 0 as a date with no year.
	 */
	public static final String YEAR = "year";
	public static final String MONTH = "month";
	public static final String DAY = "day";

	/**
	 * Added to existing tables by BirthdayDbHelper.onUpgrade when it moves from version 1, so it
	 * must also stay in CREATE_TABLE_SQL for fresh installs.
	 */
	public static final String IS_MEMORIAL = "is_memorial";

	/**
	 * IF NOT EXISTS makes a repeat run a no-op; BirthdayDbHelper.onCreate runs it. IS_LUNAR and
	 * SYNC_STATE are short text codes, compared elsewhere case-insensitively.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ ID + " INTEGER PRIMARY KEY," + UUID + " VARCHAR(60)," + NAME + " VARCHAR(60)," + BIRTHDAY_TIME + " INTEGER,"
			+ IS_LUNAR + " VARCHAR(5)," + NOTE + " VARCHAR(200)," + SYNC_STATE + " VARCHAR(5),"
			+ CREATED + " INTEGER," + MODIFIED + " INTEGER," + IS_IGNORE_YEAR + " INTEGER,"
			+ OWNER_ID + " INTEGER," + MOBILE + " VARCHAR(20)," + SEX + " INTEGER," + YEAR + " INTEGER,"
			+ MONTH + " INTEGER," + DAY + " INTEGER," + IS_MEMORIAL + " INTEGER)";

	/**
	 * Package-private; each method that uses it first refills it from the context when it is null.
	 */
	ContentResolver contentResolver;
	private Context context;

	/**
	 * The context is kept both for getting a resolver and for sending the update broadcast.
	 */
	public BirthdayDao(Context context) {
		this.context = context;
		this.contentResolver = context.getContentResolver();
	}

	/**
	 * Appends one record per row to dataList without clearing it and leaves the cursor open, so
	 * the caller must close it. Column indexes are looked up once before the loop;
	 * getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, and every
	 * caller queries with a null projection so all columns come back.
	 */
	private void readAll(Cursor cursor, List<BirthdayRecord> dataList) {
		int idColumnIndex = cursor.getColumnIndexOrThrow(BirthdayDao.ID);
		int uuidColumnIndex = cursor.getColumnIndexOrThrow(BirthdayDao.UUID);
		int nameColumnIndex = cursor.getColumnIndexOrThrow(BirthdayDao.NAME);
		int birthdayTimeColumnIndex = cursor.getColumnIndexOrThrow(BirthdayDao.BIRTHDAY_TIME);
		int isLunarColumnIndex = cursor.getColumnIndexOrThrow(BirthdayDao.IS_LUNAR);
		int noteColumnIndex = cursor.getColumnIndexOrThrow(BirthdayDao.NOTE);
		int syncStateColumnIndex = cursor.getColumnIndexOrThrow(BirthdayDao.SYNC_STATE);
		int createdColumnIndex = cursor.getColumnIndexOrThrow(BirthdayDao.CREATED);
		int modifiedColumnIndex = cursor.getColumnIndexOrThrow(BirthdayDao.MODIFIED);
		int isIgnoreYearIndex = cursor.getColumnIndexOrThrow(BirthdayDao.IS_IGNORE_YEAR);
		int ownerIdIndex = cursor.getColumnIndexOrThrow(BirthdayDao.OWNER_ID);
		int mobileIndex = cursor.getColumnIndexOrThrow(BirthdayDao.MOBILE);
		int sexIndex = cursor.getColumnIndexOrThrow(BirthdayDao.SEX);
		int yearIndex = cursor.getColumnIndexOrThrow(BirthdayDao.YEAR);
		int monthIndex = cursor.getColumnIndexOrThrow(BirthdayDao.MONTH);
		int dayIndex = cursor.getColumnIndexOrThrow(BirthdayDao.DAY);
		int isMemorialIndex = cursor.getColumnIndexOrThrow(BirthdayDao.IS_MEMORIAL);

		// On an empty cursor moveToFirst fails and isAfterLast is true, so nothing is added.
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

			BirthdayRecord record = new BirthdayRecord();
			record.setId(cursor.getLong(idColumnIndex));
			record.setUuid(cursor.getString(uuidColumnIndex));
			record.setName(cursor.getString(nameColumnIndex));
			record.setBirthdayTime(cursor.getLong(birthdayTimeColumnIndex));
			record.setIsLunar(cursor.getString(isLunarColumnIndex));
			record.setNote(cursor.getString(noteColumnIndex));
			record.setSyncState(cursor.getString(syncStateColumnIndex));
			record.setCreated(cursor.getLong(createdColumnIndex));
			record.setModified(cursor.getLong(modifiedColumnIndex));
			record.setIsIgnoreYear(cursor.getInt(isIgnoreYearIndex));
			record.setOwnerId(cursor.getInt(ownerIdIndex));
			record.setMobile(cursor.getString(mobileIndex));
			record.setSex(cursor.getInt(sexIndex));
			record.setYear(cursor.getInt(yearIndex));
			// Stored months run 1-12 and record months 0-11; for example a stored 3 becomes 2,
			// which is March in Calendar terms. Writers add the one back.
			record.setMonth(cursor.getInt(monthIndex) - 1);
			record.setDay(cursor.getInt(dayIndex));
			record.setIsMemorial(cursor.getInt(isMemorialIndex));

			dataList.add(record);
		}

	}

	/**
	 * Needs a non-null cursor. Returns null when it has no rows; otherwise only the first row is
	 * read, and the cursor is closed on both paths, so callers must not use it afterwards.
	 */
	private BirthdayRecord readFirst(Cursor cursor) {

		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}

		cursor.moveToFirst();

		int idColumnIndex = cursor.getColumnIndexOrThrow(BirthdayDao.ID);
		int uuidColumnIndex = cursor.getColumnIndexOrThrow(BirthdayDao.UUID);
		int nameColumnIndex = cursor.getColumnIndexOrThrow(BirthdayDao.NAME);
		int birthdayTimeColumnIndex = cursor.getColumnIndexOrThrow(BirthdayDao.BIRTHDAY_TIME);
		int isLunarColumnIndex = cursor.getColumnIndexOrThrow(BirthdayDao.IS_LUNAR);
		int noteColumnIndex = cursor.getColumnIndexOrThrow(BirthdayDao.NOTE);
		int syncStateColumnIndex = cursor.getColumnIndexOrThrow(BirthdayDao.SYNC_STATE);
		int createdColumnIndex = cursor.getColumnIndexOrThrow(BirthdayDao.CREATED);
		int modifiedColumnIndex = cursor.getColumnIndexOrThrow(BirthdayDao.MODIFIED);
		int isIgnoreYearIndex = cursor.getColumnIndexOrThrow(BirthdayDao.IS_IGNORE_YEAR);
		int ownerIdIndex = cursor.getColumnIndexOrThrow(BirthdayDao.OWNER_ID);
		int mobileIndex = cursor.getColumnIndexOrThrow(BirthdayDao.MOBILE);
		int sexIndex = cursor.getColumnIndexOrThrow(BirthdayDao.SEX);
		int yearIndex = cursor.getColumnIndexOrThrow(BirthdayDao.YEAR);
		int monthIndex = cursor.getColumnIndexOrThrow(BirthdayDao.MONTH);
		int dayIndex = cursor.getColumnIndexOrThrow(BirthdayDao.DAY);
		int isMemorialIndex = cursor.getColumnIndexOrThrow(BirthdayDao.IS_MEMORIAL);

		BirthdayRecord record = new BirthdayRecord();
		record.setId(cursor.getLong(idColumnIndex));
		record.setUuid(cursor.getString(uuidColumnIndex));
		record.setName(cursor.getString(nameColumnIndex));
		record.setBirthdayTime(cursor.getLong(birthdayTimeColumnIndex));
		record.setIsLunar(cursor.getString(isLunarColumnIndex));
		record.setNote(cursor.getString(noteColumnIndex));
		record.setSyncState(cursor.getString(syncStateColumnIndex));
		record.setCreated(cursor.getLong(createdColumnIndex));
		record.setModified(cursor.getLong(modifiedColumnIndex));
		record.setIsIgnoreYear(cursor.getInt(isIgnoreYearIndex));
		record.setOwnerId(cursor.getInt(ownerIdIndex));
		record.setMobile(cursor.getString(mobileIndex));
		record.setSex(cursor.getInt(sexIndex));
		record.setYear(cursor.getInt(yearIndex));
		// Same 1-based to 0-based month shift as in readAll.
		record.setMonth(cursor.getInt(monthIndex) - 1);
		record.setDay(cursor.getInt(dayIndex));
		record.setIsMemorial(cursor.getInt(isMemorialIndex));

		cursor.close();

		return record;

	}

	/**
	 * 统计同名同日期同类型（公历/农历）的生日纪念日数量。
	 * 
	 * @param name 名称
	 * @param year 年份
	 * @param month 月份（0-11）
	 * @param day 日期
	 * @param isLunar 是否农历（传入 "L" 或 "S"，大小写不敏感）
	 * @param isMemorial 是否纪念日
	 * @return 匹配的记录数量
	 */
	public int countMatches(String name, int year, int month, int day, String isLunar, int isMemorial) {

		// Upper-casing matches the UPPER(islunar) comparison below, so "l" and "L" find the same
		// rows; a null isLunar throws here.
		String islunar = isLunar.toUpperCase();
		if (contentResolver == null) {
			contentResolver = context.getContentResolver();
		}
		Uri uri = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday");

		// 构建查询条件，同名、同年月日、同类型，排除已删除的记录
		String selectionStr = NAME + " = ?"
				+ " and " + IS_MEMORIAL + "=" + isMemorial
				+ " and " + YEAR + "=" + year
				+ " and " + MONTH + "=" + (month + 1)
				+ " and " + DAY + "=" + day
				+ " and LOWER(" + SYNC_STATE + ") <> 'd'"
				+ " and UPPER(" + IS_LUNAR + ") = ?";

		// Name and lunar flag are bound as arguments, while the int fields are built into the
		// text. With month 0 the selection asks for stored month 1. A null cursor gives a count of
		// 0.
		Cursor cursor = contentResolver.query(uri, null, selectionStr, new String[]{name, islunar}, null);
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/**
	 * Writes every column, including uuid, and returns the new row id. No broadcast is sent,
	 * unlike insertAndNotify. The id comes from Long.parseLong on the whole path of the URI the
	 * provider returns, so that path must be a plain number.
	 */
	public long insert(BirthdayRecord record) {

		ContentValues ctValues = new ContentValues();
		ctValues.put(BirthdayDao.UUID, record.getUuid());
		ctValues.put(BirthdayDao.NAME, record.getName());
		ctValues.put(BirthdayDao.BIRTHDAY_TIME, record.getBirthdayTime());
		ctValues.put(BirthdayDao.IS_LUNAR, record.getIsLunar());
		ctValues.put(BirthdayDao.NOTE, record.getNote());
		ctValues.put(BirthdayDao.SYNC_STATE, record.getSyncState());

		// A created of 0 counts as unset and is replaced by the current time in milliseconds; any
		// other value is kept as given.
		if (record.getCreated() == 0) {
			ctValues.put(BirthdayDao.CREATED, new Date().getTime());
		} else {
			ctValues.put(BirthdayDao.CREATED, record.getCreated());
		}

		ctValues.put(BirthdayDao.MODIFIED, record.getModified());
		ctValues.put(BirthdayDao.IS_IGNORE_YEAR, record.getIsIgnoreYear());
		ctValues.put(BirthdayDao.OWNER_ID, record.getOwnerId());
		ctValues.put(BirthdayDao.MOBILE, record.getMobile());
		ctValues.put(BirthdayDao.SEX, record.getSex());

		ctValues.put(BirthdayDao.YEAR, record.getYear());
		// Record month 0-11 is stored as 1-12; for example 11 is stored as 12.
		ctValues.put(BirthdayDao.MONTH, record.getMonth() + 1);
		ctValues.put(BirthdayDao.DAY, record.getDay());
		ctValues.put(BirthdayDao.IS_MEMORIAL, record.getIsMemorial());

		Uri uri = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday");
		Uri result = context.getContentResolver().insert(uri, ctValues);

		return Long.parseLong(result.getPath());
	}

	/**
	 * A null selection removes every row, including those marked 'd'. The update broadcast is sent
	 * whether or not any row was removed.
	 */
	public void deleteAll() {
		if (contentResolver == null) {
			contentResolver = context.getContentResolver();
		}
		Uri uri = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday");
		contentResolver.delete(uri, null, null);

		Intent intent = new Intent("com.taltedex.alarmcolck.action.birthday.update");
		this.context.sendBroadcast(intent);
	}

	/**
	 * The id is put straight into the selection. No broadcast is sent.
	 */
	public void deleteById(long id) {
		if (contentResolver == null) {
			contentResolver = context.getContentResolver();
		}
		Uri uri = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday");
		contentResolver.delete(uri, ID + " = " + id, null);
	}

	/**
	 * The uuid is bound as an argument. No broadcast is sent.
	 */
	public void deleteByUuid(String uuid) {

		if (contentResolver == null) {
			contentResolver = context.getContentResolver();
		}
		Uri uri = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday");
		contentResolver.delete(uri, UUID + " = ?", new String[]{uuid});
	}

	/**
	 * Returns the first matching record or null, without filtering out rows whose sync state is
	 * 'd'.
	 */
	public BirthdayRecord findByUuid(String uuid) {

		if (contentResolver == null) {
			contentResolver = context.getContentResolver();
		}
		Uri uri = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday");
		Cursor cursor = contentResolver.query(uri, null, UUID + " = ?", new String[]{uuid}, null);
		return readFirst(cursor);
	}

	/**
	 * Like findByUuid, but matches the numeric id, which is put straight into the selection.
	 */
	public BirthdayRecord findById(long id) {

		if (contentResolver == null) {
			contentResolver = context.getContentResolver();
		}
		Uri uri = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday");
		Cursor cursor = contentResolver.query(uri, null, ID + " = " + id, null, null);
		return readFirst(cursor);
	}

	/**
	 * Returns every row whose sync state is neither empty nor NULL, including rows marked 'd'. A
	 * null cursor gives an empty list.
	 */
	public List<BirthdayRecord> getSyncStateList() {

        List<BirthdayRecord> list = new ArrayList<BirthdayRecord>();

        if (contentResolver == null) {
            contentResolver = context.getContentResolver();
        }

        Uri uri = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday");
        Cursor cursor = contentResolver.query(uri, null, BirthdayDao.SYNC_STATE + " != '' AND " + BirthdayDao.SYNC_STATE + " NOT NULL", null, null);

        if (cursor != null) {
            readAll(cursor, list);
            cursor.close();
        }

        return list;
    }
	
	/**
	 * True when at least one row's sync state, in lower case, is not 'd'. In SQL, NULL <> 'd' is
	 * not true, so rows with a NULL sync state are not counted.
	 */
	public boolean hasUnsynced() {
        if (this.contentResolver == null) {
            this.contentResolver = this.context.getContentResolver();
        }
        Uri databaseUri = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday");
        Cursor cursor = this.contentResolver.query(databaseUri, null, "LOWER(" + BirthdayDao.SYNC_STATE + ") <> 'd' ", null, null);
        boolean flag = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                flag = true;
            }
            cursor.close();
        }
        return flag;
    }
	
	 /**
	  * Unlike insert, created is stored exactly as given, and the update action is broadcast only
	  * when the parsed id is positive.
	  */
	 public long insertAndNotify(BirthdayRecord record) {
	        long id = 0;

	        ContentValues values = new ContentValues();
	        values.put(BirthdayDao.UUID, record.getUuid());
	        values.put(BirthdayDao.NAME, record.getName());
	        values.put(BirthdayDao.BIRTHDAY_TIME, record.getBirthdayTime());
	        values.put(BirthdayDao.IS_LUNAR, record.getIsLunar());
	        values.put(BirthdayDao.NOTE, record.getNote());
	        values.put(BirthdayDao.SYNC_STATE, record.getSyncState());
	        values.put(BirthdayDao.CREATED, record.getCreated());
	        values.put(BirthdayDao.MODIFIED, record.getModified());
	        values.put(BirthdayDao.IS_IGNORE_YEAR, record.getIsIgnoreYear());
	        values.put(BirthdayDao.OWNER_ID, record.getOwnerId());
	        values.put(BirthdayDao.MOBILE, record.getMobile());
	        values.put(BirthdayDao.SEX, record.getSex());
	        values.put(BirthdayDao.YEAR, record.getYear());
	        values.put(BirthdayDao.MONTH, record.getMonth() + 1);
	        values.put(BirthdayDao.DAY, record.getDay());
	        values.put(BirthdayDao.IS_MEMORIAL, record.getIsMemorial());

	        Uri uri = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday");
	        Uri result = this.context.getContentResolver().insert(uri, values);
	        // Same parsing rule as insert: the whole path of the returned URI must be a plain
	        // number.
	        id = Long.parseLong(result.getPath());

	        if (id > 0) {
	            Intent intent = new Intent("com.taltedex.alarmcolck.action.birthday.update");
	            this.context.sendBroadcast(intent);
	        }

	        return id;
	    }
	 
	 /**
	  * Same selection as hasUnsynced, but returns the matching records; a null cursor gives an
	  * empty list.
	  */
	 public List<BirthdayRecord> getUnsyncedList() {
	        List<BirthdayRecord> list = new ArrayList<BirthdayRecord>();

	        if (this.contentResolver == null) {
	            this.contentResolver = this.context.getContentResolver();
	        }

	        Uri uri = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday");
	        Cursor cursor = this.contentResolver.query(uri, null, "LOWER(" + BirthdayDao.SYNC_STATE + ") <> 'd' ", null, null);
	        if (cursor == null) {
	            return list;
	        }

	        readAll(cursor, list);

	        cursor.close();

	        return list;
	    }
	
	 /**
	  * Finds solar and lunar birthdays whose month and day fall between start and end, with the
	  * year left out of the SQL. It then drops records whose stored year is nonzero and comes
	  * after the end date. The start year is never read.
	  */
	 public List<BirthdayRecord> getBirthdaysBetween(Calendar start, Calendar end) {

	        List<BirthdayRecord> list = new ArrayList<BirthdayRecord>();

	        // One is added so that Calendar months compare on the stored 1-12 scale.
	        int startMonth = start.get(Calendar.MONTH) + 1;
	        int startDayOfMonth = start.get(Calendar.DAY_OF_MONTH);

	        int endYear = end.get(Calendar.YEAR);
	        int endMonth = end.get(Calendar.MONTH) + 1;
	        int endDayOfMonth = end.get(Calendar.DAY_OF_MONTH);

	        // One is added to the lunar month, as for the Gregorian month, so both compare against
	        // the same stored scale.
	        LunarCalendar lunarStartTime = new LunarCalendar(start);
	        int lunarStartMonth = lunarStartTime.getLunarMonth() + 1;
	        int lunarStartDayOfMonth = lunarStartTime.getLunarDay();

	        LunarCalendar lunarEndTime = new LunarCalendar(end);
	        // The lunar year comes from a static call, not from lunarEndTime. It is read after
	        // both LunarCalendar objects are built and is used below as the end date's lunar year.
	        int lunarEndYear = LunarCalendar.getLunarYear();
	        int lunarEndMonth = lunarEndTime.getLunarMonth() + 1;
	        int lunarEndDayOfMonth = lunarEndTime.getLunarDay();

	        // Leap month number of that lunar year; the check below requires it to be positive.
	        int leapMonth = LunarCalendar.getLeapMonth(LunarCalendar.getLunarYear());

	        // 结束日期落在闰月时，农历按整月处理
	        if (lunarEndMonth == leapMonth && leapMonth > 0 || lunarEndTime.isLeapMonth()) {
	            lunarEndDayOfMonth = 30;
	            lunarStartDayOfMonth = 1;
	        }

	        if (this.contentResolver == null) {
	            this.contentResolver = context.getContentResolver();
	        }
	        Uri uri = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday");

	        String sql = "";
	        sql += "(";

	        // Case where start's month and day come no later than end's within a year: both bounds
	        // must hold (AND). For example, Mar 5 to Mar 20 gives month 3 with days 5 through 20,
	        // for 'S' rows only.
	        if (startMonth <= endMonth && (startMonth != endMonth || startDayOfMonth <= endDayOfMonth)) {
	            sql += "( ((month = " + startMonth + " and day >= " + startDayOfMonth + ") or (month > " + startMonth + ")) and  ";
	            sql += " ((month = " + endMonth + " and day <= " + endDayOfMonth + ") or (month < " + endMonth + "))" + " and UPPER(islunar) = 'S' ) ";
	        } else {
	            // Case where the window wraps past the year end: either bound is enough (OR). For
	            // example, Dec 20 to Jan 10 matches month 12 on day 20 or later, or month 1 on day
	            // 10 or earlier.
	            sql += "( (((month = " + startMonth + " and day >= " + startDayOfMonth + ") or (month > " + startMonth + ")) or ";
	            sql += " ((month = " + endMonth + " and day <= " + endDayOfMonth + ") or (month < " + endMonth + ")))" + " and UPPER(islunar) = 'S' ) ";
	        }

	        sql += " or ";

	        // Same two cases for 'L' rows, using the lunar month and day computed above.
	        if (lunarStartMonth <= lunarEndMonth && (lunarStartMonth != lunarEndMonth || lunarStartDayOfMonth <= lunarEndDayOfMonth)) {
	            sql += "( ((month = " + lunarStartMonth + " and day >= " + lunarStartDayOfMonth + ") or (month>" + lunarStartMonth + ")) and  ";
	            sql += " ((month = " + lunarEndMonth + " and day <= " + lunarEndDayOfMonth + ") or (month < " + lunarEndMonth + "))" + " and UPPER(islunar) = 'L') ";

	        } else {
	            sql += "( (((month = " + lunarStartMonth + " and day >= " + lunarStartDayOfMonth + ") or (month>" + lunarStartMonth + ")) or  ";
	            sql += " ((month = " + lunarEndMonth + " and day <= " + lunarEndDayOfMonth + ") or (month < " + lunarEndMonth + ")))" + " and UPPER(islunar) = 'L') ";
	        }
	        
	        sql += ")";
	        
	        // The outer parentheses opened before the solar part and closed after the lunar part
	        // make this deleted-row filter apply to both calendars.
	        sql += " and LOWER(" + SYNC_STATE + ") <> 'd' "; 

	        Cursor cursor = contentResolver.query(uri, null, sql, null, null);

	        if (cursor == null) {
	            return list;
	        }

	        readAll(cursor, list);

	        // Walking backward lets remove(i) run without shifting entries that have not been
	        // visited yet.
	        for (int i = list.size() - 1; i >= 0; i--) {

	            BirthdayRecord record = list.get(i);

	            // Rows with year 0 always stay. Others are checked by year, then month, then day
	            // against the end date: lunar rows against the lunar end, solar rows against the
	            // Gregorian end. A row is removed if it comes later.
	            if(record.getYear() != 0) {

	                if (record.getIsLunar().equalsIgnoreCase("L")) {//农历
	                    //判断开始日期与结束日期中 是否有包含此生日的.
	                    if (record.getYear() > lunarEndYear) {
	                        list.remove(i);
	                    } else if (record.getYear() == lunarEndYear && record.getMonth() > lunarEndMonth) {
	                        list.remove(i);
	                    } else if (record.getYear() == lunarEndYear && record.getMonth() == lunarEndMonth && record.getDay() > lunarEndDayOfMonth) {
	                        list.remove(i);
	                    }
	                    continue;
	                }
	                //阳历
	                if (record.getYear() > endYear) {
	                    list.remove(i);
	                } else if (record.getYear() == endYear && record.getMonth() > endMonth) {
	                    list.remove(i);
	                } else if (record.getYear() == endYear && record.getMonth() == endMonth && record.getDay() > endDayOfMonth) {
	                    list.remove(i);
	                }
	            }

	        }

	        cursor.close();

	        return list;
	    }

	    /**
	     * Returns records whose month and day equal the given day in either calendar and whose
	     * year is 0 or not later than that calendar's year. For example, 5 March 2024 matches
	     * solar rows with month 3, day 5 and year 0 or at most 2024.
	     */
	    public List<BirthdayRecord> getBirthdaysOn(Calendar dayCalendar) {

	        List<BirthdayRecord> list = new ArrayList<BirthdayRecord>();

	        int year = dayCalendar.get(Calendar.YEAR);
	        int month = dayCalendar.get(Calendar.MONTH) + 1;
	        int day = dayCalendar.get(Calendar.DAY_OF_MONTH);

	        LunarCalendar lunarCalendar = new LunarCalendar(dayCalendar);
	        // Read through the static call right after lunarCalendar is built, as in
	        // getBirthdaysBetween.
	        int lunarYear = LunarCalendar.getLunarYear();
	        int lunarMonth = lunarCalendar.getLunarMonth() + 1;
	        int lunarDay = lunarCalendar.getLunarDay();

	        if (contentResolver == null) {
	            contentResolver = context.getContentResolver();
	        }
	        Uri uri = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday");

	        //阳历
	        String sqlA = "( (year = 0 or year <= " + year + ") " + " and month = " + month + " and day = " + day + " and UPPER(islunar) = 'S') ";

	        //农历
	        String sqlB = "( (year = 0 or year <= " + lunarYear + ") " + " and month = " + lunarMonth + " and day = " + lunarDay + " and UPPER(islunar) = 'L') ";

	        // The deleted-row filter sits outside the parentheses, so it applies to both the solar
	        // and the lunar branch.
	        String sql = " ( " + sqlA + " or " + sqlB + " )  and LOWER(" + SYNC_STATE + ") <> 'd' ";

	        Cursor cursor = contentResolver.query(uri, null, sql, null, null);

	        if (cursor == null) {
	            return list;
	        }

	        readAll(cursor, list);

	        cursor.close();

	        return list;
	    }
	    
	    /**
	     * Writes every column except uuid and created. It also sets the passed record's modified
	     * field to the current time, so the caller sees the new value. The broadcast goes out only
	     * when at least one row changed.
	     */
	    public void updateByIdAndNotify(BirthdayRecord record) {

	        ContentValues values = new ContentValues();
	        values.put(BirthdayDao.NAME, record.getName());
	        values.put(BirthdayDao.BIRTHDAY_TIME, record.getBirthdayTime());
	        values.put(BirthdayDao.IS_LUNAR, record.getIsLunar());
	        values.put(BirthdayDao.NOTE, record.getNote());
	        record.setModified(new Date().getTime());
	        values.put(BirthdayDao.MODIFIED, record.getModified());
	        values.put(BirthdayDao.IS_IGNORE_YEAR, record.getIsIgnoreYear());
	        values.put(BirthdayDao.OWNER_ID, record.getOwnerId());
	        values.put(BirthdayDao.SYNC_STATE, record.getSyncState());
	        values.put(BirthdayDao.MOBILE, record.getMobile());
	        values.put(BirthdayDao.SEX, record.getSex());

	        values.put(BirthdayDao.YEAR, record.getYear());
	        values.put(BirthdayDao.MONTH, record.getMonth() + 1);
	        values.put(BirthdayDao.DAY, record.getDay());
	        values.put(BirthdayDao.IS_MEMORIAL, record.getIsMemorial());

	        Uri uri = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday");
	        int result = context.getContentResolver().update(uri, values, ID + " = " + record.getId(), null);

	        if (result > 0) {
	            Intent intent = new Intent("com.taltedex.alarmcolck.action.birthday.update");
	            this.context.sendBroadcast(intent);
	        }
	    }

	    /**
	     * Null values do nothing. The values are passed through unchanged, so the caller must
	     * already use stored column names and the 1-based month. The broadcast goes out only if at
	     * least one row was updated.
	     */
	    public void updateValues(long id, ContentValues values) {
	        if (values == null) {
	            return;
	        }
	        if (contentResolver == null) {
	            contentResolver = context.getContentResolver();
	        }
	        Uri uri = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday");
	        int result = contentResolver.update(uri, values, ID + " = " + id, null);

	        if (result > 0) {
	            Intent intent = new Intent("com.taltedex.alarmcolck.action.birthday.update");
	            this.context.sendBroadcast(intent);
	        }
	    }
	 
	 /**
	  * Unlike the id-based updates, modified is stored as given rather than set to now. Created is
	  * left untouched, uuid is written back with the value it is matched on, and no broadcast is
	  * sent.
	  */
	 public void updateByUuid(BirthdayRecord record) {

	        ContentValues values = new ContentValues();
	        values.put(BirthdayDao.NAME, record.getName());
	        values.put(BirthdayDao.BIRTHDAY_TIME, record.getBirthdayTime());
	        values.put(BirthdayDao.IS_LUNAR, record.getIsLunar());
	        values.put(BirthdayDao.NOTE, record.getNote());
	        values.put(BirthdayDao.MODIFIED, record.getModified());

	        values.put(BirthdayDao.IS_IGNORE_YEAR, record.getIsIgnoreYear());
	        values.put(BirthdayDao.OWNER_ID, record.getOwnerId());
	        values.put(BirthdayDao.SYNC_STATE, record.getSyncState());
	        values.put(BirthdayDao.MOBILE, record.getMobile());
	        values.put(BirthdayDao.SEX, record.getSex());

	        values.put(BirthdayDao.YEAR, record.getYear());
	        values.put(BirthdayDao.MONTH, record.getMonth() + 1);
	        values.put(BirthdayDao.DAY, record.getDay());
	        values.put(BirthdayDao.IS_MEMORIAL, record.getIsMemorial());

	        values.put(BirthdayDao.UUID, record.getUuid());

	        Uri uri = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday");
	        context.getContentResolver().update(uri, values, UUID + " = ?", new String[]{record.getUuid()});
	    }

	    /**
	     * Like updateByIdAndNotify, but it also writes uuid and sends no broadcast; the record's
	     * modified field is still set to the current time.
	     */
	    public void updateById(BirthdayRecord record) {
	        ContentValues values = new ContentValues();
	        values.put(BirthdayDao.NAME, record.getName());
	        values.put(BirthdayDao.BIRTHDAY_TIME, record.getBirthdayTime());
	        values.put(BirthdayDao.IS_LUNAR, record.getIsLunar());
	        values.put(BirthdayDao.NOTE, record.getNote());
	        record.setModified(new Date().getTime());
	        values.put(BirthdayDao.MODIFIED, record.getModified());
	        values.put(BirthdayDao.IS_IGNORE_YEAR, record.getIsIgnoreYear());
	        values.put(BirthdayDao.OWNER_ID, record.getOwnerId());
	        values.put(BirthdayDao.SYNC_STATE, record.getSyncState());
	        values.put(BirthdayDao.MOBILE, record.getMobile());
	        values.put(BirthdayDao.SEX, record.getSex());
	        values.put(BirthdayDao.YEAR, record.getYear());
	        values.put(BirthdayDao.MONTH, record.getMonth() + 1);
	        values.put(BirthdayDao.DAY, record.getDay());
	        values.put(BirthdayDao.IS_MEMORIAL, record.getIsMemorial());
	        values.put(BirthdayDao.UUID, record.getUuid());

	        Uri uri = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday");
	        context.getContentResolver().update(uri, values, ID + " = " + record.getId(), null);

	    }
}
