/*
 * Gives typed access to the private "calendarPre" preferences file, covering pull-sync cursors,
 * holiday cache values, onboarding flags, notification settings, a device id and a version code.
 * Most setters use apply, which updates memory at once and writes to disk in the background. Six
 * setters use commit and block until written: first-in-calendar, has-account, holiday description
 * year, holiday version, save-alarm and version code. Each getter supplies its own default, so
 * results stay well defined on a fresh or cleared file.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class CalendarPreferences {
	
	public final static String SAVE_ALARM_KEY = "save_alarm";
	
    public final static String PREFS_NAME = "calendarPre";
	
	public final static String SHOW_NOTIFY_KEY = "show_notify";
	public final static String SHOW_NOTIFY_TIME_KEY = "show_notify_time";
	
	/**
	 * The stored key text is spelled differently from the constant name; keep the literal
	 * unchanged, or values saved under the old text are no longer found.
	 */
	public final static String FIRST_IN_CALENDAR_KEY = "isFirthInCalendar";
	public final static String OPEN_COUNT_KEY = "openCount";
	public final static String COMMENT_KEY = "comment";
	
	private static final String VERSION_CODE_KEY = "versionCode";
	
	// indicate new user
	public final static String NEW_USER_KEY = "new_user";
	
	// show comment with date
	public final static String SHOW_COMMENT_DATE_KEY = "show_comment_date";
	
	public final static String HAS_BIRTH_LIST_KEY = "has_birth_list";
	
	/**
	 * These holiday values are stored as opaque strings and read back as the empty string when
	 * never set.
	 */
	private static final String HOL_LAST_MODIFIED_KEY = "hol_last_modified";
	private static final String HOL_ETAG_KEY = "hol_etag";
	private static final String HOL_DESC_LAST_MODIFIED_KEY = "hol_desc_last_modified";
	private static final String HOL_DESC_ETAG_KEY = "hol_desc_etag";
	private static final String HOL_DESC_YEAR_KEY = "hol_desc_year";
	
	public final static String HOLIDAY_VERSION_KEY = "holiday_version";

	/**
	 * Pull cursors come in pairs for three data kinds. Times default to 0 and ids to -1 when
	 * unset, which keeps an unset id distinct from a stored id of 0.
	 */
	public final static String SCHEDULE_PULL_LAST_SYNC_TIME_KEY = "schedule_pull_lastOneSyncTime";
	public final static String SCHEDULE_PULL_LAST_SYNC_ID_KEY = "schedule_pull_lastSyncId";
	public final static String CLOCK_PULL_LAST_SYNC_TIME_KEY = "clock_pull_lastOneSyncTime";
	public final static String CLOCK_PULL_LAST_SYNC_ID_KEY = "clock_pull_lastSyncId";
	public final static String BIRTHDAY_PULL_LAST_SYNC_TIME_KEY = "birthday_pull_lastOneSyncTime";
	public final static String BIRTHDAY_PULL_LAST_SYNC_ID_KEY = "birthday_pull_lastSyncId";

	public final static String INIT_SYNC_DATA_KEY = "init_sync_data";

	public final static String DEVICE_ID_KEY = "device_id";
	
	public final static String HAS_ACCOUNT_KEY = "has_account";

	/**
	 * Assigned once in the constructor, and every accessor reads or writes through it.
	 */
	private SharedPreferences prefs = null;
    
    public CalendarPreferences(Context context) {
    	prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
    
    // ********** Update preferences
    
    public void setBirthdayPullLastOneSyncTime(long value) {
    	// apply makes the new value visible to later reads in this process at once, even before
    	// the disk write finishes.
    	prefs.edit().putLong(BIRTHDAY_PULL_LAST_SYNC_TIME_KEY, value).apply();
    }
    
    public void setBirthdayPullLastSyncId(long value) {
    	prefs.edit().putLong(BIRTHDAY_PULL_LAST_SYNC_ID_KEY, value).apply();
    }
    
    public void setClockPullLastOneSyncTime(long value) {
    	prefs.edit().putLong(CLOCK_PULL_LAST_SYNC_TIME_KEY, value).apply();
    }
    
    public void setClockPullLastSyncId(long value) {
    	prefs.edit().putLong(CLOCK_PULL_LAST_SYNC_ID_KEY, value).apply();
    }
    
    public void setComment(boolean value) {
    	prefs.edit().putBoolean(COMMENT_KEY, value).apply();
    }
    
    public void setDeviceId(long value) {
    	prefs.edit().putLong(DEVICE_ID_KEY, value).apply();
    }
    
    public void setFirstInCalendar(boolean value) {
    	// commit writes synchronously and returns whether the write succeeded, but the result is
    	// discarded here.
    	prefs.edit().putBoolean(FIRST_IN_CALENDAR_KEY, value).commit();
    }
    
    public void setHasAccount(boolean value) {
    	prefs.edit().putBoolean(HAS_ACCOUNT_KEY, value).commit();
    }
    
    public void setHasBirthList(boolean value) {
    	prefs.edit().putBoolean(HAS_BIRTH_LIST_KEY, value).apply();
    }
    
    public void setHolDescEtag(String etag) {
    	prefs.edit().putString(HOL_DESC_ETAG_KEY, etag).apply();
    }
    
    public void setHolDescLastModified(String lastModified) {
    	prefs.edit().putString(HOL_DESC_LAST_MODIFIED_KEY, lastModified).apply();
    }
    
    public void setHolDescYear(int year) {
    	// The year is committed synchronously, like the holiday version below, while the matching
    	// etag and last-modified setters use apply.
    	prefs.edit().putInt(HOL_DESC_YEAR_KEY, year).commit();
    }
    
    public void setHolEtag(String etag) {
    	prefs.edit().putString(HOL_ETAG_KEY, etag).apply();
    }
    
    public void setHolLastModified(String lastModified) {
    	prefs.edit().putString(HOL_LAST_MODIFIED_KEY, lastModified).apply();
    }
    
    public void setHolidayVersion(int version) {
    	prefs.edit().putInt(HOLIDAY_VERSION_KEY, version).commit();
    }
    
    public void setInitSyncData(boolean value) {
    	prefs.edit().putBoolean(INIT_SYNC_DATA_KEY, value).apply();
    }
    
    public void setNewUser(boolean value) {
    	prefs.edit().putBoolean(NEW_USER_KEY, value).apply();
    }
    
	public void setOpenCount(int value) {
		prefs.edit().putInt(OPEN_COUNT_KEY, value).apply();
	}
    
    public void setSaveAlarm(boolean value) {
    	prefs.edit().putBoolean(SAVE_ALARM_KEY, value).commit();
    }
    
    public void setSchedulePullLastOneSyncTime(long value) {
    	prefs.edit().putLong(SCHEDULE_PULL_LAST_SYNC_TIME_KEY, value).apply();
    }
    
    public void setSchedulePullLastSyncId(long value) {
    	prefs.edit().putLong(SCHEDULE_PULL_LAST_SYNC_ID_KEY, value).apply();
    }

	public void setShowCommentDate(long value) {
		prefs.edit().putLong(SHOW_COMMENT_DATE_KEY, value).apply();
	}

	public void setShowNotify(boolean show) {
		prefs.edit().putBoolean(SHOW_NOTIFY_KEY, show).apply();
	}
	
	public void setShowNotifyTime(long value) {
		prefs.edit().putLong(SHOW_NOTIFY_TIME_KEY, value).apply();
	}
	
	public void setVersionCode(int versionCode) {
		// The versionCode key is private, so this setter and getVersionCode are the only way in.
		prefs.edit().putInt(VERSION_CODE_KEY, versionCode).commit();
	} 
	
	public void clear() {
		// Removes every key in this file, including sync cursors and the device id. Afterwards
		// each getter returns its default again, so isFirstInCalendar, isNewUser, isSaveAlarm and
		// isInitSyncData report true and the sync ids report -1.
		prefs.edit().clear().apply();
	}
	
    // ********** Query preferences
    
    public long getBirthdayPullLastOneSyncTime() {
    	return prefs.getLong(BIRTHDAY_PULL_LAST_SYNC_TIME_KEY, 0);
    }
	
    public long getBirthdayPullLastSyncId() {
    	// A result of -1 means no id has been stored, because the sync-id setters never run on a
    	// fresh file.
    	return prefs.getLong(BIRTHDAY_PULL_LAST_SYNC_ID_KEY, -1);
    }
    
    public long getClockPullLastOneSyncTime() {
    	return prefs.getLong(CLOCK_PULL_LAST_SYNC_TIME_KEY, 0);
    }
	
    public long getClockPullLastSyncId() {
    	return prefs.getLong(CLOCK_PULL_LAST_SYNC_ID_KEY, -1);
    }
	
	public long getDeviceId() {
		// The device id uses the same -1 sentinel when unset.
		return prefs.getLong(DEVICE_ID_KEY, -1);
	}
	
	public String getHolDescEtag() {
		return prefs.getString(HOL_DESC_ETAG_KEY, "");
	}
	
	public String getHolDescLastModified() {
		return prefs.getString(HOL_DESC_LAST_MODIFIED_KEY, "");
	}
	
	public int getHolDescYear() {
		// Both holiday integers default to 0, so a fresh file compares lower than any positive
		// year or version a caller stores.
		return prefs.getInt(HOL_DESC_YEAR_KEY, 0);
	}

	public String getHolEtag() {
		return prefs.getString(HOL_ETAG_KEY, "");
	}

	public String getHolLastModified() {
		return prefs.getString(HOL_LAST_MODIFIED_KEY, "");
	}

	public int getHolidayVersion() {
		return prefs.getInt(HOLIDAY_VERSION_KEY, 0);
	}

	public boolean isInitSyncData() {
		// This defaults to true, so it reports true until false is explicitly stored.
		return prefs.getBoolean(INIT_SYNC_DATA_KEY, true);
	}

    public int getOpenCount() {
    	return prefs.getInt(OPEN_COUNT_KEY, 0);
    }
    
    public long getSchedulePullLastOneSyncTime() {
    	return prefs.getLong(SCHEDULE_PULL_LAST_SYNC_TIME_KEY, 0);
    }
	
    public long getSchedulePullLastSyncId() {
    	return prefs.getLong(SCHEDULE_PULL_LAST_SYNC_ID_KEY, -1);
    }
    
	public long getShowCommentDate() {
		return prefs.getLong(SHOW_COMMENT_DATE_KEY, 0);
	}
    
	public boolean isShowNotify() {
        return prefs.getBoolean(SHOW_NOTIFY_KEY, false);
	}
	
	public long getShowNotifyTime() {
		// Notification time and comment date default to 0, the same as the sync times.
		return prefs.getLong(SHOW_NOTIFY_TIME_KEY, 0);
	}
	
	public int getVersionCode() {
		return prefs.getInt(VERSION_CODE_KEY, 0);
	}
	
    public boolean isHasBirthList() {
    	return prefs.getBoolean(HAS_BIRTH_LIST_KEY, false);
    }
    
    public boolean isComment() {
    	return prefs.getBoolean(COMMENT_KEY, false);
    }
	
    public boolean isFirstInCalendar() {
    	// This defaults to true, so a fresh or cleared file reports true here until
    	// setFirstInCalendar(false) runs.
    	return prefs.getBoolean(FIRST_IN_CALENDAR_KEY, true);
    }
	
	public boolean isHasAccount() {
		return prefs.getBoolean(HAS_ACCOUNT_KEY, false);
	}
	
    public boolean isNewUser() {
    	return prefs.getBoolean(NEW_USER_KEY, true);
    }
    
	public boolean isSaveAlarm() {
        return prefs.getBoolean(SAVE_ALARM_KEY, true);
	}
}
