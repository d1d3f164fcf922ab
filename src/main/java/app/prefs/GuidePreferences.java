/*
 * Records which one-time guide hints are still on, storing one boolean per key in the private
 * "guide_preference" file. The generic pair isGuideEnabled and disableGuide accepts any key
 * string, including the public key constants, and treats a missing key as enabled. As a result, a
 * guide checked this way counts as on until it is disabled once. A few keys also have dedicated
 * accessors, each with its own default, and every write here uses commit.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class GuidePreferences {

	public final static int STATE_NONE = 0;
	public final static int STATE_FIRST = 1;
	public final static int STATE_SECOND = 2;
	
	private static final String PREFS_NAME = "guide_preference";
	
	public static final String MAIN_LIST_HINT_KEY = "main_list_hint";
	public static final String DEFAULT_SCHEDULE_KEY = "default_schedule";
	public static final String MY_HUODONG_KEY = "my_huodong";
	public static final String FOLLOW_SCHEDULE_KEY = "follow_schedule";
	public static final String ADD_SCHEDULE_BUTTON_KEY = "add_schedule_button";
	public static final String SCHEDULE_MORE_BUTTON_KEY = "schedule_more_button";
	public static final String SCHEDULE_DATE_BUTTON_KEY = "schedule_date_button";
	public static final String SCHEDULE_ALARM_DATE_BUTTON_KEY = "schedule_alarm_date_button";
	public static final String SCHEDULE_START_GUIDE_BUTTON_KEY = "schedule_start_guide_button";
	public static final String SCHEDULE_END_GUIDE_BUTTON_KEY = "schedule_end_guide_button";
	public static final String SHOW_SCHEDULE_GUIDE_KEY = "show_schedule_guide";
	
	public static final String GROUP_DETAIL_BUTTON_KEY = "group_detail_button";
	public static final String GROUP_SCHEDULE_CONTACT_KEY = "group_schedule_contact";
	public static final String GROUP_DETAIL_MANAGEMENT_BUTTON_KEY = "group_detail_management_button";
	
	public static final String ALARM_WHITE_LIST_KEY = "alarm_white_list";
	
	private static final String CALENDAR_SUB_KEY = "calendar_sub";

	private SharedPreferences prefs;
	
	public GuidePreferences(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	public boolean isGuideEnabled(String key) {
		// The default is true, so a key that was never disabled, or one never seen before, counts
		// as enabled.
		return prefs.getBoolean(key, true);
	}
	
	public boolean isMyHuodong() {
		// Unlike isGuideEnabled, the dedicated getters default to false. Reading MY_HUODONG_KEY or
		// SHOW_SCHEDULE_GUIDE_KEY through isGuideEnabled would give true when unset, while these
		// give false.
		return prefs.getBoolean(MY_HUODONG_KEY, false);
	}
	
	public boolean isShowScheduleGuide() {
		return prefs.getBoolean(SHOW_SCHEDULE_GUIDE_KEY, false);
	}
	
	public void setCalendarSubscribed() {
		// This only ever writes true to the private key, with no way to set it back to false short
		// of clearing the file.
		prefs.edit().putBoolean(CALENDAR_SUB_KEY, true).commit();
	}
	
	public void disableGuide(String key) {
		// This writes false synchronously. Nothing generic here writes true for an arbitrary key,
		// so a guide disabled this way stays off unless a dedicated setter rewrites that key.
		prefs.edit().putBoolean(key, false).commit();
	}
	
	public void setMyHuodong(boolean value) {
		prefs.edit().putBoolean(MY_HUODONG_KEY, value).commit();
	}
	
	public void setShowScheduleGuide(boolean showScheduleGuide) {
		prefs.edit().putBoolean(SHOW_SCHEDULE_GUIDE_KEY, showScheduleGuide).commit();
	}
}
