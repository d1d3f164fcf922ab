/*
 * Stores task-screen state in a private SharedPreferences file: three strings (last sign-in date,
 * last share date, share task id) and two on/off flags. Getters read straight from the store, so
 * every instance opened on this file name sees the same values. Every setter and clearAll write
 * with commit(), which returns only after the write is done and so blocks the calling thread.
 */
package com.taltedex.alarmcolck.task;

import android.content.Context;
import android.content.SharedPreferences;

public class TaskPreferences {

    private static final String PREFS_NAME = "task_preference";
    private static final String KEY_LAST_SIGN_IN_DATE = "last_sign_in_date";
    private static final String KEY_ALARM_OPEN = "task_alarm_open";
    private static final String KEY_REWARD_OPEN = "task_reward_open";
    private static final String KEY_LAST_SHARE_DATE = "last_share_date";
    private static final String KEY_SHARE_TASK_ID = "share_task_id";

    /**
     * Opened once in the constructor; every getter and setter goes through this one handle.
     */
    private SharedPreferences prefs;

    public TaskPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void clearAll() {
        // Removes every key, so afterwards the string getters return "" and both flags read as
        // true again.
        prefs.edit().clear().commit();
    }

    public String getLastShareDate(){
        return prefs.getString(KEY_LAST_SHARE_DATE,"");
    }

    public String getShareTaskId(){
        return prefs.getString(KEY_SHARE_TASK_ID,"");
    }

    public String getLastSignInDate() {
        return prefs.getString(KEY_LAST_SIGN_IN_DATE, "");
    }

    public boolean isAlarmOpen(){
        // A missing key reads as true, so both flags start on after a fresh install or after
        // clearAll.
        return prefs.getBoolean(KEY_ALARM_OPEN,true);
    }

    public boolean isRewardOpen(){
        return prefs.getBoolean(KEY_REWARD_OPEN,true);
    }

    public void setLastShareDate(String value){
        prefs.edit().putString(KEY_LAST_SHARE_DATE, value).commit();
    }

    public void setShareTaskId(String value){
        prefs.edit().putString(KEY_SHARE_TASK_ID, value).commit();
    }

    public void setLastSignInDate(String date) {
        prefs.edit().putString(KEY_LAST_SIGN_IN_DATE, date).commit();
    }

    public void setAlarmOpen(boolean value) {
        prefs.edit().putBoolean(KEY_ALARM_OPEN, value).commit();
    }

    public void setRewardOpen(boolean value) {
        prefs.edit().putBoolean(KEY_REWARD_OPEN, value).commit();
    }

}
