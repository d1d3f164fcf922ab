/*
 * Stores tomato settings in their own private SharedPreferences file: durations, ring, label,
 * vibration and a custom-time flag. Its ring keys stay independent of the timer's identically
 * named ones. Getters fall back to fixed defaults, and setters write one key each.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

public class TomatoPrefs {

  public static final String RING_OPEN_KEY = "ring_open";
  public static final String TOMATO_LABEL_KEY = "tomato_label";
  public static final String REST_DURATION_KEY = "rest_duration";
  public static final String TEEMING_TIME_KEY = "teeming_time";
  public static final String IS_CUSTOM_TEEMING_TIME_KEY = "is_custom_teeming_time";
  public static final String RING_NAME_KEY = "ring_name";
  public static final String RING_PATH_KEY = "ring_path";
  private static final String PREF_FILE_NAME = "tomato_pref";
  private static final String VIBRATOR_OPEN_KEY = "vibrator_open";

  private SharedPreferences prefs;

  public TomatoPrefs(Context context) {
    prefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
  }

  /**
   * Defaults to 5; this class fixes no unit and places no limit on the range stored.
   */
  public int getRestDuration() {
    return prefs.getInt(REST_DURATION_KEY, 5);
  }

  /**
   * Unlike the timer settings, the ring name default here equals the ring path default, "dudu".
   */
  public String getRingName() {
    return prefs.getString(RING_NAME_KEY, "dudu");
  }

  public boolean isRingOpen() {
    return prefs.getBoolean(RING_OPEN_KEY, true);
  }

  public String getRingPath() {
    return prefs.getString(RING_PATH_KEY, "dudu");
  }

  /**
   * Defaults to 25. Changing it does not set the custom flag, which stays false until
   * setCustomTeemingTime(true) is called separately.
   */
  public int getTeemingTime() {
    return prefs.getInt(TEEMING_TIME_KEY, 25);
  }

  public String getTomatoLabel() {
    return prefs.getString(TOMATO_LABEL_KEY, "");
  }

  public boolean isVibratorOpen() {
    return prefs.getBoolean(VIBRATOR_OPEN_KEY, true);
  }

  public boolean isCustomTeemingTime() {
    return prefs.getBoolean(IS_CUSTOM_TEEMING_TIME_KEY, false); // 否
  }

  public void setCustomTeemingTime(boolean b) {
    prefs.edit().putBoolean(IS_CUSTOM_TEEMING_TIME_KEY, b).commit();
  }

  public void setRestDuration(int duration) {
    prefs.edit().putInt(REST_DURATION_KEY, duration).commit();
  }

  public void setRingName(String ringName) {
    prefs.edit().putString(RING_NAME_KEY, ringName).commit();
  }

  public void setRingOpen(boolean open) {
    prefs.edit().putBoolean(RING_OPEN_KEY, open).commit();
  }

  public void setRingPath(String ringPath) {
    prefs.edit().putString(RING_PATH_KEY, ringPath).commit();
  }

  public void setTeemingTime(int time) {
    prefs.edit().putInt(TEEMING_TIME_KEY, time).commit();
  }

  /**
   * Only the label is written with apply; every other setter here commits synchronously.
   */
  public void setTomatoLabel(String label) {
    prefs.edit().putString(TOMATO_LABEL_KEY, label).apply();
  }

  public void setVibratorOpen(boolean open) {
    prefs.edit().putBoolean(VIBRATOR_OPEN_KEY, open).commit();
  }
}
