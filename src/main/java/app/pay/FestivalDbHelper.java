package app.pay;

import android.content.Context;

/**
 * Keeps a remove-ad request that failed, so it can be sent again.
 */
class FestivalDbHelper {
    private static final String PREFS_NAME = "remove_ad";

    static void setRemoveAdFlag(Context context, boolean retry) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("retry", retry).apply();
    }

    static void setRemoveAdParams(Context context, String params) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("params", params).apply();
    }
}
