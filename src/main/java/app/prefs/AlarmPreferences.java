/*
 * Wraps the private "alarm" preferences file with typed getters and setters for the ring name,
 * ring path, repeat flag and a default time. Every setter here uses commit, which blocks until the
 * value is written.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltedex.alarmcolck.R;

public class AlarmPreferences {

	private static final String ALARM_PREFS_NAME = "alarm";
	
	public static final String RING_PATH_KEY = "alert_ring_path";
	public static final String RING_NAME_KEY = "alert_ring_name";
	public static final String IS_REPEAT_KEY = "is_alert_repeat";
	
	private static final String DEFAULT_TIME_KEY = "default_time";
	
	private Context context;
	private SharedPreferences prefs;
	
	public AlarmPreferences(Context c) {
		this.context = c;
		this.prefs = context.getSharedPreferences(ALARM_PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	public int getDefaultTime() {
		// When nothing is stored this returns 9 * 60 * 60 = 32400.
		return prefs.getInt(DEFAULT_TIME_KEY, 9 * 60 * 60);
	}
	
	public String getRingName() {
		String name = prefs.getString(AlarmPreferences.RING_NAME_KEY, context.getString(R.string.alarm_default_ring));
		// A stored empty string counts as unset, so both a missing key and "" fall back to the
		// localized default ring name.
		if (name.equals("")) {
			name = context.getString(R.string.alarm_default_ring);
		}
		return name;
	}
	
	public String getRingPath() {
		// The fixed fallback literal is returned when no path has been saved; unlike getRingName,
		// a stored empty string is returned as is.
		return prefs.getString(AlarmPreferences.RING_PATH_KEY, "dudu");
	}
	
	public boolean isAlertRepeat() {
		return prefs.getBoolean(AlarmPreferences.IS_REPEAT_KEY, false);
	}
	
	public void setAlertRepeat(boolean isAlertRepeat) {
		prefs.edit().putBoolean(AlarmPreferences.IS_REPEAT_KEY, isAlertRepeat).commit();
	}
	
	public void setDefaultTime(int time) {
		prefs.edit().putInt(DEFAULT_TIME_KEY, time).commit();
	}
	
	public void setRingName(String ringName) {
		prefs.edit().putString(AlarmPreferences.RING_NAME_KEY, ringName).commit();
	}
	
	public void setRingPath(String ringPath) {
		prefs.edit().putString(AlarmPreferences.RING_PATH_KEY, ringPath).commit();
	}	

}
