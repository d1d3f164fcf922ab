/*
 * Stores a holiday version, a measure info string, a first-visit flag and arbitrary boolean flags
 * in the "life_info_preferences" file. The file is opened with MODE_MULTI_PROCESS, and every write
 * uses commit.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class LifeInfoPreferences {

	private static final String PREFS_NAME = "life_info_preferences";
	
	/**
	 * This key has the same text as CalendarPreferences.HOLIDAY_VERSION_KEY, but it lives in a
	 * different file, so the two stored versions are independent.
	 */
	public static final String HOLIDAY_VERSION_KEY = "holiday_version";
	
	private static final String IS_FIRST_IN_HOLI_KEY = "is_first_in_holi";
	
	private static final String MEASURE_INFO_KEY = "measure_info";
	
	public static final String WEATHER_KEY = "WEATHER";
	
	private SharedPreferences prefs;
	
	public LifeInfoPreferences(Context c) {
		prefs = c.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
	}
	
	public void clear() {
		prefs.edit().clear().commit();
	}
	
	public int getHolidayVersion() {
		return prefs.getInt(HOLIDAY_VERSION_KEY, 0);
	}
	
	public String getMeasureInfo() {
		return prefs.getString(MEASURE_INFO_KEY, "");
	}
	
	public boolean isFirstInHoli() {
		return prefs.getBoolean(IS_FIRST_IN_HOLI_KEY, true);
	}
	
	public boolean isFlagEnabled(String key) {
		// Any key string is accepted and missing keys read as true. A key already stored as
		// another type, such as the holiday version int, makes getBoolean throw
		// ClassCastException.
		return prefs.getBoolean(key, true);
	}
	
	public void setFlag(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}
	
	public void setHolidayVersion(int holidayVersion) {
		prefs.edit().putInt(HOLIDAY_VERSION_KEY, holidayVersion).commit();
	}
	
	public void setFirstInHoli(boolean isFirst) {
		prefs.edit().putBoolean(IS_FIRST_IN_HOLI_KEY, isFirst).commit();
	}
	
	public void setMeasureInfo(String measureInfo) {
		prefs.edit().putString(MEASURE_INFO_KEY, measureInfo).commit();
	}
}
