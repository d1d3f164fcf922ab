package com.taltedex.alarmcolck.preferences.sphelper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The alarm lists shared by the screens and the services; re-read on every call so each process sees
 * the latest value.
 */
public class SpHelper {
    private static final String FILE_NAME = "sp_helper";
    private static Context appContext;

    private SpHelper() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    @SuppressWarnings("deprecation")
    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
    }
}
