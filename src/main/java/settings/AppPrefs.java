/*
 * Persists app-wide flags, counters, identifiers and theme choices in one private
 * SharedPreferences file, with a typed getter and setter per key. Each getter supplies its own
 * default when the key was never written, so a fresh install reads counts as 0 and every show and
 * permission flag as true. Setters write one key per edit, some through commit and some through
 * apply. Only getThemePos consults another class, ThemeStore, and only for stored values above 3.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;
import app.pay.ThemeStore;

/**
 * Shardpreferenc的管理类
 */
public class AppPrefs {

  public static final String OPEN_COUNT_KEY = "openCount";
  public static final String THEME_POS_KEY = "theme_pos";
  public static final String AD_SETTING_KEY = "ad_setting";
  public static final String NEWS_SETTING_KEY = "news_setting";
  public static final String GDT_KEY_KEY = "gdt_key";
  public static final String HOLI_UPDATE_TIME_KEY = "holi_update_time";
  public static final String OAID_KEY = "oaid";
  public static final String SHOW_AGREEMENT_KEY = "show_agreement";
  public static final String VISITOR_MODE_KEY = "visitor_mode";
  public static final String SPOT_SHOW_DATE_KEY = "spot_show_date";
  public static final String SPOT_SHOW_COUNT_KEY = "spot_show_count";
  public static final String FIRST_OPEN_APP_TIME_KEY = "first_open_app_time";

  // 申请权限的集合
  public static final String PERMISSION_SHOW_KEY = "permission_show";
  public static final String LOCATION_PERMISSION_SHOW_KEY = "location_permission_show";
  public static final String CAMERA_PERMISSION_SHOW_KEY = "camera_permission_show";
  public static final String INIT_PERMISION_SETTINGS_KEY = "init_permision_settings";
  /**
   * Every AppPrefs instance opens this same file name, so within one process they share one
   * backing store and see each other's writes.
   */
  private static final String PREF_FILE_NAME = "preferences";
  private static final String FIRST_IN_KEY = "is_first_in";
  private static final String VERSION_CODE_KEY = "versionCode";
  private static final String COMMENT_KEY = "comment";  // 设置是否评论的key
  // 闹钟的key
  private static final String BELL_PATH_KEY = "bellPath";  // 闹钟铃声的路径
  private static final String MODIFY_ALARM_ID_KEY = "modify_alarm_id";
  private static final String SHOW_PERMISSION_DIALOG_KEY = "show_permission_dialog";
  // 主题风格
  private static final String THEME_TYPE_KEY = "theme_type";
  /**
   * Assigned only in the constructor; every accessor reads or edits through it.
   */
  private SharedPreferences prefs;

  public AppPrefs(Context context) {
    prefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
  }

  public String getBellPath() {
    return prefs.getString(BELL_PATH_KEY, "");
  }

  /**
   * Returns 0 when no time was ever stored, so 0 marks an unset first-open time.
   */
  public long getFirstOpenAppTime() {
    return prefs.getLong(FIRST_OPEN_APP_TIME_KEY, 0L);
  }

  /**
   * Falls back to a fixed literal rather than an empty string, so a caller cannot tell a stored
   * value equal to that literal from the default.
   */
  public String getGdtKey() {
    return prefs.getString(GDT_KEY_KEY, "YOUR_GDT_APP_ID");
  }

  public String getHoliUpdateTime() {
    return prefs.getString(HOLI_UPDATE_TIME_KEY, "");
  }

  public String getOaid() {
    return prefs.getString(OAID_KEY, "");
  }

  /**
   * There is no increment here, so counting an open means reading, adding one and writing back:
   * for example, read 4, then call setOpenCount(5).
   */
  public int getOpenCount() {
    return prefs.getInt(OPEN_COUNT_KEY, 0);
  }

  public int getSpotShowCount() {
    return prefs.getInt(SPOT_SHOW_COUNT_KEY, 0);
  }

  /**
   * commit writes synchronously on the calling thread, and its boolean result is discarded here.
   */
  public void setSpotShowCount(int count) {
    prefs.edit().putInt(SPOT_SHOW_COUNT_KEY, count).commit();
  }

  /**
   * Independent of the spot show count: setting one key never resets the other, so changing both
   * takes two separate writes.
   */
  public long getSpotShowDate() {
    return prefs.getLong(SPOT_SHOW_DATE_KEY, 0);
  }

  public void setSpotShowDate(long date) {
    prefs.edit().putLong(SPOT_SHOW_DATE_KEY, date).commit();
  }

  /**
   * Stored positions up to 3 are returned unchanged, and anything above 3 is passed to
   * ThemeStore.getThemeColor, whose result is returned instead. For example, stored 2 gives 2,
   * stored 5 gives getThemeColor(context, 5), and an unset key gives 0.
   */
  public int getThemePos(Context context) {
    int pos = prefs.getInt(THEME_POS_KEY, 0);
    if (pos > 3) {
      return ThemeStore.getThemeColor(context, pos);
    } else {
      return pos;
    }
  }

  /**
   * Defaults to "dark" when no theme type was saved; setThemeType stores any string without
   * checking it.
   */
  public String getThemeType() {
    return prefs.getString(THEME_TYPE_KEY, "dark");
  }

  public int getVersionCode() {
    return prefs.getInt(VERSION_CODE_KEY, 0);
  }

  public boolean isAdSetting() {
    return prefs.getBoolean(AD_SETTING_KEY, true);
  }

  public boolean isCameraPermissionShow() {
    return prefs.getBoolean(CAMERA_PERMISSION_SHOW_KEY, true);
  }

  public boolean isComment() {
    return prefs.getBoolean(COMMENT_KEY, false);
  }

  /**
   * Defaults to true, so a fresh install reports a first entry until setFirstIn(false) is called.
   */
  public boolean isFirstIn() {
    return prefs.getBoolean(FIRST_IN_KEY, true);
  }

  public boolean isInitPermisionSettings() {
    return prefs.getBoolean(INIT_PERMISION_SETTINGS_KEY, true);
  }

  public boolean isLocationPermissionShow() {
    return prefs.getBoolean(LOCATION_PERMISSION_SHOW_KEY, true);
  }

  public boolean isModifyAlarmId() {
    return prefs.getBoolean(MODIFY_ALARM_ID_KEY, true);
  }

  public boolean isNewsSetting() {
    return prefs.getBoolean(NEWS_SETTING_KEY, true);
  }

  public boolean isPermissionShow() {
    return prefs.getBoolean(PERMISSION_SHOW_KEY, true);
  }

  public boolean isShowAgreement() {
    return prefs.getBoolean(SHOW_AGREEMENT_KEY, true);
  }

  public boolean isShowPermissionDialog() {
    return prefs.getBoolean(SHOW_PERMISSION_DIALOG_KEY, true);
  }

  /**
   * Visitor mode and the comment flag are the only booleans here that default to false.
   */
  public boolean isVisitorMode() {
    return prefs.getBoolean(VISITOR_MODE_KEY, false);
  }

  /**
   * apply updates the in-memory value at once and writes to disk in the background, so an
   * immediate getter call already sees the new value.
   */
  public void setAdSetting(boolean isAdOpen) {
    prefs.edit().putBoolean(AD_SETTING_KEY, isAdOpen).apply();
  }

  public void setBellPath(String path) {
    prefs.edit().putString(BELL_PATH_KEY, path).apply();
  }

  public void setCameraPermissionShow(boolean show) {
    prefs.edit().putBoolean(CAMERA_PERMISSION_SHOW_KEY, show).commit();
  }

  public void setComment(boolean isComment) {
    prefs.edit().putBoolean(COMMENT_KEY, isComment).commit();
  }

  public void setFirstOpenAppTime(long time) {
    prefs.edit().putLong(FIRST_OPEN_APP_TIME_KEY, time).apply();
  }

  public void setFirstIn(boolean firstIn) {
    prefs.edit().putBoolean(FIRST_IN_KEY, firstIn).commit();
  }

  public void setGdtKey(String key) {
    prefs.edit().putString(GDT_KEY_KEY, key).apply();
  }

  public void setHoliUpdateTime(String time) {
    prefs.edit().putString(HOLI_UPDATE_TIME_KEY, time).apply();
  }

  public void setInitPermisionSettings(boolean show) {
    prefs.edit().putBoolean(INIT_PERMISION_SETTINGS_KEY, show).commit();
  }

  public void setLocationPermissionShow(boolean show) {
    prefs.edit().putBoolean(LOCATION_PERMISSION_SHOW_KEY, show).commit();
  }

  public void setModifyAlarmId(boolean modify) {
    prefs.edit().putBoolean(MODIFY_ALARM_ID_KEY, modify).commit();
  }

  public void setNewsSetting(boolean isNewsOpen) {
    prefs.edit().putBoolean(NEWS_SETTING_KEY, isNewsOpen).apply();
  }

  public void setOaid(String oaid) {
    prefs.edit().putString(OAID_KEY, oaid).apply();
  }

  public void setOpenCount(int openCount) {
    prefs.edit().putInt(OPEN_COUNT_KEY, openCount).commit();
  }

  public void setPermissionShow(boolean show) {
    prefs.edit().putBoolean(PERMISSION_SHOW_KEY, show).commit();
  }

  public void setShowAgreement(boolean show) {
    prefs.edit().putBoolean(SHOW_AGREEMENT_KEY, show).commit();
  }

  public void setShowPermissionDialog(boolean show) {
    prefs.edit().putBoolean(SHOW_PERMISSION_DIALOG_KEY, show).commit();
  }

  public void setThemeType(String theme) {
    prefs.edit().putString(THEME_TYPE_KEY, theme).apply();
  }

  public void setVersionCode(int versionCode) {
    prefs.edit().putInt(VERSION_CODE_KEY, versionCode).commit();
  }

  public void setVisitorMode(boolean visitorMode) {
    prefs.edit().putBoolean(VISITOR_MODE_KEY, visitorMode).commit();
  }
}
