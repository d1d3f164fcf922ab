/*
 * Stores clock display switches and theme selection positions in its own private SharedPreferences
 * file, separate from the other preference classes. Each getter returns a fixed default for an
 * unset key, and each setter writes one key.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

public class ClockPrefs {

  public static final String SHOW_DATE_KEY = "show_date_open";
  public static final String SHOW_UNIT_KEY = "show_unit_open";
  public static final String SHOW_HOURLY_SYS_KEY = "show_hourly_sys_open";
  public static final String TIME_ALARM_KEY = "time_alarm_open";
  public static final String THEME_GROUP_POS_KEY = "theme_group_pos";
  public static final String THEME_CHILD_POS_KEY = "theme_child_pos";
  public static final String THEME_TITLE_BLACK_KEY = "theme_title_black_color";
  private static final String PREF_FILE_NAME = "clock_timer_pref";
  private static final String SHOW_SECOND_KEY = "show_second_open";

  private SharedPreferences prefs;

  public ClockPrefs(Context context) {
    prefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
  }

  /**
   * Group and child positions are separate keys that both default to 0. Setting one leaves the
   * other as it was, so storing a new selection takes two writes.
   */
  public int getThemeChildPos() {
    return prefs.getInt(THEME_CHILD_POS_KEY, 0);
  }

  public int getThemeGroupPos() {
    return prefs.getInt(THEME_GROUP_POS_KEY, 0);
  }

  /**
   * The date, unit, hourly and second switches default to on; the black title color and the time
   * alarm default to off.
   */
  public boolean isShowDateOpen() {
    return prefs.getBoolean(SHOW_DATE_KEY, true);
  }

  public boolean isShowHourlySysOpen() {
    return prefs.getBoolean(SHOW_HOURLY_SYS_KEY, true);
  }

  public boolean isShowSecondOpen() {
    return prefs.getBoolean(SHOW_SECOND_KEY, true);
  }

  public boolean isShowUnitOpen() {
    return prefs.getBoolean(SHOW_UNIT_KEY, true);
  }

  public boolean isThemeTitleBlackColor() {
    return prefs.getBoolean(THEME_TITLE_BLACK_KEY, false);
  }

  public boolean isTimeAlarmOpen() {
    return prefs.getBoolean(TIME_ALARM_KEY, false);
  }

  /**
   * Every setter here uses commit, blocking the calling thread until the write finishes; the
   * returned boolean is ignored.
   */
  public void setShowDateOpen(boolean open) {
    prefs.edit().putBoolean(SHOW_DATE_KEY, open).commit();
  }

  public void setShowHourlySysOpen(boolean open) {
    prefs.edit().putBoolean(SHOW_HOURLY_SYS_KEY, open).commit();
  }

  public void setShowSecondOpen(boolean open) {
    prefs.edit().putBoolean(SHOW_SECOND_KEY, open).commit();
  }

  public void setShowUnitOpen(boolean open) {
    prefs.edit().putBoolean(SHOW_UNIT_KEY, open).commit();
  }

  public void setThemeChildPos(int pos) {
    prefs.edit().putInt(THEME_CHILD_POS_KEY, pos).commit();
  }

  public void setThemeGroupPos(int pos) {
    prefs.edit().putInt(THEME_GROUP_POS_KEY, pos).commit();
  }

  public void setThemeTitleBlackColor(boolean isBlack) {
    prefs.edit().putBoolean(THEME_TITLE_BLACK_KEY, isBlack).commit();
  }

  public void setTimeAlarmOpen(boolean open) {
    prefs.edit().putBoolean(TIME_ALARM_KEY, open).commit();
  }
}
