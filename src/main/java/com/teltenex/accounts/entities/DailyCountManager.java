package com.teltenex.accounts.entities;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Adds up, per calendar day, the seconds the app spends in the foreground.
 */
public class DailyCountManager {

    private final SharedPreferences prefs;

    public DailyCountManager(Context context) {
        prefs = context.getSharedPreferences("daily_count", Context.MODE_PRIVATE);
    }

    public void addToToday(int seconds) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        prefs.edit().putInt(today, prefs.getInt(today, 0) + seconds).apply();
    }
}
