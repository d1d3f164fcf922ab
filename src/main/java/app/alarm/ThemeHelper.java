/*
 * Maps a theme name to the app-wide night mode set through AppCompatDelegate. Any name other than
 * light or dark follows the system or the time of day.
 */
package app.alarm;

import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

public class ThemeHelper {

    public static final String THEME_LIGHT = "light";
    public static final String THEME_DARK = "dark";
    public static final String THEME_DEFAULT = "default";

    public static void applyTheme(Context context, String theme) {
        // A null theme throws NullPointerException in a string switch, so callers must pass a
        // non-null name.
        switch (theme) {
            case THEME_LIGHT: {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            }
            case THEME_DARK: {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            }
            default: {
                // Follow-system is used from API level Q on; older versions fall back to switching
                // by time of day.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_TIME);
                }
                break;
            }
        }
    }
}
