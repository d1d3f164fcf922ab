/*
 * Holds notification settings in the "notify_preference" file: an interval, two timestamps,
 * week-calendar and weather toggles, and per-key boolean flags that can be capped.
 * shouldNotifyCapped pairs each flag with a counter stored under "time_" plus the key, so repeated
 * positive checks eventually switch the flag off. resetNotifyCount turns the flag back on and
 * zeroes its counter.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class NotifyPreferences {

	private final static int MAX_REPEAT_COUNT = 5;
	
	private static final String PREFS_NAME = "notify_preference";
	
	private static final String TIMESTAMP_KEY = "timestamp";
	
	private static final String INTERVAL_KEY = "interval";
	
	private static final String TIME_KEY_PREFIX = "time_";
	
	public static final String SOLAR_TERM_KEY = "solarTerm";
	
	public static final String MESSAGE_KEY = "message";
	
	public static final String MESSAGE_TIMESTAMP_KEY = "messageTimestamp";
	
	public static final long DEFAULT_TIMESTAMP = 0;
	
	public static final String NOTIFY_WEEK_CALENDAR_KEY = "notify_week_calendar";
	
	public static final String NOTIFY_WEATHER_KEY = "notify_weather";	

	private SharedPreferences prefs;
	
	public NotifyPreferences(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
	}
	
	public void clear() {
		prefs.edit().clear().commit();
	}
	
	public int getInterval() {
		// Returns 60 * 60 * 1000 = 3,600,000 when no interval is stored.
		return prefs.getInt(INTERVAL_KEY, 60 * 60 * 1000);
	}
	
	public long getMessageTimestamp() {
		return prefs.getLong(MESSAGE_TIMESTAMP_KEY, DEFAULT_TIMESTAMP);
	}
	
	public long getTimestamp() {
		return prefs.getLong(TIMESTAMP_KEY, DEFAULT_TIMESTAMP);
	}	
	
	public boolean shouldNotify(String key) {
		// Here, a flag that was never written counts as true.
		return shouldNotifyCapped(key, true);
	}
	
	// counts each positive answer; after MAX_REPEAT_COUNT times the flag is switched off
	public boolean shouldNotifyCapped(String key, boolean def) {
		// With MAX_REPEAT_COUNT at 5 and no counter stored, the first five calls store counts 1 to
		// 5 and return true. The sixth call sees 5, stores false for the key and returns false.
		// After that, calls return false at once because the flag is read first. A false flag
		// leaves the counter untouched.
		boolean result = prefs.getBoolean(key, def);
		if (result) {
			int count = prefs.getInt(TIME_KEY_PREFIX + key, 0);
			if (count >= MAX_REPEAT_COUNT) {
				prefs.edit().putBoolean(key, false).commit();
				result = false;
			} else {
				prefs.edit().putInt(TIME_KEY_PREFIX + key , count + 1).commit();
			}
		}				
		return result;
	}
	
	public boolean isNotifyWeather() {
		return prefs.getBoolean(NOTIFY_WEATHER_KEY, false);
	}
	
	public boolean isNotifyWeekCalendar() {
		return prefs.getBoolean(NOTIFY_WEEK_CALENDAR_KEY, true);
	}
	
	public void setInterval(int interval) {
		prefs.edit().putInt(INTERVAL_KEY, interval).commit();
	}
	
	public void resetNotifyCount(String key) {
		// These are two separate commits, with the counter zeroed first, so a reader in between
		// sees a zero count alongside the old flag value.
		prefs.edit().putInt(TIME_KEY_PREFIX + key, 0).commit();
		prefs.edit().putBoolean(key, true).commit();
	}
	
	public void disableNotify(String key) {
		prefs.edit().putBoolean(key, false).commit();
	}
	
	public void setMessageTimestamp(long timestamp) {
		prefs.edit().putLong(MESSAGE_TIMESTAMP_KEY, timestamp).commit();
	}
	
	public void setNotifyWeather(boolean isNotify) {
		prefs.edit().putBoolean(NOTIFY_WEATHER_KEY, isNotify).commit();
	}
	
	public void setNotifyWeekCalendar(boolean isNotify) {
		prefs.edit().putBoolean(NOTIFY_WEEK_CALENDAR_KEY, isNotify).commit();
	}
	
	public void setTimestamp(long timestamp) {
		prefs.edit().putLong(TIMESTAMP_KEY, timestamp).commit();
	}
}
