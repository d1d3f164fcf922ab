/*
 * Keeps income-related settings in a private SharedPreferences file of its own: pay, currency,
 * work and nooning times, working-day rules, and which income totals to show. Getters supply
 * defaults for never-written keys. Every setter writes one key with apply, so the new value is
 * visible at once while the disk write happens in the background.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

public class IncomePrefs {

  public static final String HAS_SETTING_DATA_KEY = "has_setting_data";
  public static final String MONTHLY_PAY_KEY = "monthly_pay";
  public static final String CURRENCY_NAME_KEY = "currency_name";
  public static final String WORK_START_TIME_KEY = "work_start_time";
  public static final String WORK_END_TIME_KEY = "work_end_time";
  public static final String NOONING_START_TIME_KEY = "nooning_start_time";
  public static final String NOONING_END_TIME_KEY = "nooning_end_time";
  public static final String NOONING_SWITCH_KEY = "nooning_switch";
  public static final String SHOW_TODAY_INCOME_KEY = "show_today_income";
  public static final String SHOW_MONTH_INCOME_KEY = "show_month_income";
  public static final String SHOW_YEAR_INCOME_KEY = "show_year_income";
  public static final String WORKING_TYPE_KEY = "working_type";
  public static final String WORKING_CUSTOM_DAY_KEY = "working_custom_day";
  private static final String PREF_FILE_NAME = "income_pref";

  private SharedPreferences prefs;

  public IncomePrefs(Context context) {
    prefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
  }

  /**
   * Defaults to the literal "人民币" rather than an empty string when no currency was chosen.
   */
  public String getCurrencyName() {
    return prefs.getString(CURRENCY_NAME_KEY, "人民币");
  }

  /**
   * Pay is kept as a string, not a number; it is empty until set, so any arithmetic must parse it
   * and handle the empty case.
   */
  public String getMonthlyPay() {
    return prefs.getString(MONTHLY_PAY_KEY, "");
  }

  /**
   * The four time getters return plain ints with fixed defaults: work 36000 to 66600 and nooning
   * 43200 to 48600. Nothing here checks their order, so setWorkStartTime(70000) is stored even
   * though it exceeds the default end of 66600.
   */
  public int getNoonEndTime() {
    return prefs.getInt(NOONING_END_TIME_KEY, 48600);
  }

  public int getNoonStartTime() {
    return prefs.getInt(NOONING_START_TIME_KEY, 43200);
  }

  /**
   * Defaults to true, and it is stored separately from the nooning start and end values, which
   * keep their values whichever way it is set.
   */
  public boolean isNoonSwitch() {
    return prefs.getBoolean(NOONING_SWITCH_KEY, true);
  }

  public boolean isShowMonthIncome() {
    return prefs.getBoolean(SHOW_MONTH_INCOME_KEY, true);
  }

  public boolean isShowTodayIncome() {
    return prefs.getBoolean(SHOW_TODAY_INCOME_KEY, true);
  }

  public boolean isShowYearIncome() {
    return prefs.getBoolean(SHOW_YEAR_INCOME_KEY, true);
  }

  public int getWorkEndTime() {
    return prefs.getInt(WORK_END_TIME_KEY, 66600);
  }

  public int getWorkStartTime() {
    return prefs.getInt(WORK_START_TIME_KEY, 36000);
  }

  /**
   * Custom working days are held as one string, empty by default; this class does not parse or
   * check its contents.
   */
  public String getWorkingCustomDay() {
    return prefs.getString(WORKING_CUSTOM_DAY_KEY, "");
  }

  /**
   * Defaults to 0 and is stored independently of the custom day string, so changing the type does
   * not clear the saved days.
   */
  public int getWorkingType() {
    return prefs.getInt(WORKING_TYPE_KEY, 0);
  }

  /**
   * False until setHasSettingData(true) is called; it is a separate flag, not derived from whether
   * pay or times have been stored.
   */
  public boolean isHasSettingData() {
    return prefs.getBoolean(HAS_SETTING_DATA_KEY, false);
  }

  public void setCurrencyName(String name) {
    prefs.edit().putString(CURRENCY_NAME_KEY, name).apply();
  }

  public void setHasSettingData(boolean has) {
    prefs.edit().putBoolean(HAS_SETTING_DATA_KEY, has).apply();
  }

  public void setMonthlyPay(String pay) {
    prefs.edit().putString(MONTHLY_PAY_KEY, pay).apply();
  }

  public void setNoonEndTime(int time) {
    prefs.edit().putInt(NOONING_END_TIME_KEY, time).apply();
  }

  public void setNoonStartTime(int time) {
    prefs.edit().putInt(NOONING_START_TIME_KEY, time).apply();
  }

  public void setNoonSwitch(boolean on) {
    prefs.edit().putBoolean(NOONING_SWITCH_KEY, on).apply();
  }

  public void setShowMonthIncome(boolean show) {
    prefs.edit().putBoolean(SHOW_MONTH_INCOME_KEY, show).apply();
  }

  public void setShowTodayIncome(boolean show) {
    prefs.edit().putBoolean(SHOW_TODAY_INCOME_KEY, show).apply();
  }

  public void setShowYearIncome(boolean show) {
    prefs.edit().putBoolean(SHOW_YEAR_INCOME_KEY, show).apply();
  }

  public void setWorkEndTime(int time) {
    prefs.edit().putInt(WORK_END_TIME_KEY, time).apply();
  }

  public void setWorkStartTime(int time) {
    prefs.edit().putInt(WORK_START_TIME_KEY, time).apply();
  }

  public void setWorkingCustomDay(String days) {
    prefs.edit().putString(WORKING_CUSTOM_DAY_KEY, days).apply();
  }

  public void setWorkingType(int type) {
    prefs.edit().putInt(WORKING_TYPE_KEY, type).apply();
  }
}
