/*
 * Holds timer options in a private SharedPreferences file: circulate, interval, ring, notes,
 * vibration and an init flag. Because the file name differs from the tomato settings, the shared
 * "ring_name" and "ring_path" key strings never collide.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

public class TimerPrefs {

  public static final String CIRCULATE_OPEN_KEY = "circulate_open";
  public static final String RING_NAME_KEY = "ring_name";
  public static final String RING_PATH_KEY = "ring_path";
  public static final String INTERVAL_TIME_KEY = "interval_time";
  public static final String TIMER_INIT_DATA_KEY = "timer_init_data";
  public static final String TIMER_NOTES_KEY = "timer_notes";
  private static final String PREF_FILE_NAME = "timer_pref";
  private static final String VIBRATOR_OPEN_KEY = "vibrator_open";
  private SharedPreferences prefs;

  public TimerPrefs(Context context) {
    prefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
  }

  public boolean isCirculateOpen() {
    return prefs.getBoolean(CIRCULATE_OPEN_KEY, false);
  }

  public int getIntervalTime() {
    // 默认值为1分钟的毫秒值
    return prefs.getInt(INTERVAL_TIME_KEY, 60000);
  }

  /**
   * Ring name and ring path default independently, and setting a path does not update the name, so
   * both setters are needed to keep them matching.
   */
  public String getRingName() {
    return prefs.getString(RING_NAME_KEY, "默认铃声");
  }

  public String getRingPath() {
    return prefs.getString(RING_PATH_KEY, "dudu");
  }

  /**
   * Stays false until setTimerInitData(true) is committed.
   */
  public boolean isTimerInitData() {
    return prefs.getBoolean(TIMER_INIT_DATA_KEY, false);
  }

  public String getTimerNotes() {
    return prefs.getString(TIMER_NOTES_KEY, "");
  }

  public boolean isVibratorOpen() {
    return prefs.getBoolean(VIBRATOR_OPEN_KEY, true);
  }

  /**
   * Boolean flags are written with commit, which blocks until stored, while the interval, ring and
   * notes values use apply.
   */
  public void setCirculateOpen(boolean open) {
    prefs.edit().putBoolean(CIRCULATE_OPEN_KEY, open).commit();
  }

  public void setIntervalTime(int time) {
    prefs.edit().putInt(INTERVAL_TIME_KEY, time).apply();
  }

  public void setRingName(String ringName) {
    prefs.edit().putString(RING_NAME_KEY, ringName).apply();
  }

  public void setRingPath(String ringPath) {
    prefs.edit().putString(RING_PATH_KEY, ringPath).apply();
  }

  public void setTimerInitData(boolean isInit) {
    prefs.edit().putBoolean(TIMER_INIT_DATA_KEY, isInit).commit();
  }

  public void setTimerNotes(String notes) {
    prefs.edit().putString(TIMER_NOTES_KEY, notes).apply();
  }

  public void setVibratorOpen(boolean open) {
    prefs.edit().putBoolean(VIBRATOR_OPEN_KEY, open).commit();
  }
}
