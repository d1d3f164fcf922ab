/*
 * Screen measurements and status-bar styling for activities, plus the size of the calendar's main
 * frame, from which day-row heights are derived. The frame size is cached in static fields and in
 * a private preferences file. Once saveFrameSize is called from a measured layout, getCellHeight
 * and the row, week and month heights built on it use that size, even after a restart. Before any
 * size is saved, the screen height less the status bar is used instead. It also hashes the app's
 * signing certificate.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import java.security.MessageDigest;

import settings.AppPrefs;

public class ScreenUtils {
    /**
     * Preferences file that holds the last saved frame width and height.
     */
    private static final String FRAME_PREFS = "screen_frame";
    /**
     * Process-wide cache of the frame size. A frameHeight of zero or less makes getFrameHeight
     * reload it from preferences.
     */
    private static int frameWidth;
    private static int frameHeight;

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the platform's own status bar dimension. When that resource is missing, 25dp is
        // used.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return (int) (25 * getDensity(context));
    }

    public static int getActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        // Resolves the theme's action bar size, or 48dp when the theme defines none.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return (int) (48 * getDensity(context));
    }

    /**
     * Keeps the size of the calendar's main frame; the calendar rows are measured from it.
     */
    public static void saveFrameSize(Context context, int width, int height) {
        // Zero or negative sizes, as from a view not yet laid out, are ignored so the cached size
        // stays usable.
        if (width <= 0 || height <= 0) {
            return;
        }
        frameWidth = width;
        frameHeight = height;
        // Written with apply: the static fields are updated at once and the file is written in the
        // background.
        context.getSharedPreferences(FRAME_PREFS, Context.MODE_PRIVATE).edit()
                .putInt("width", width).putInt("height", height).apply();
    }

    private static int getFrameHeight(Context context) {
        // Loaded lazily on first use after a restart. frameWidth is read as well, but only the
        // height is returned.
        if (frameHeight <= 0) {
            SharedPreferences prefs = context.getSharedPreferences(FRAME_PREFS, Context.MODE_PRIVATE);
            frameWidth = prefs.getInt("width", 0);
            frameHeight = prefs.getInt("height", 0);
        }
        if (frameHeight > 0) {
            return frameHeight;
        }
        // Used when no size has ever been saved: full screen height less the status bar.
        return getScreenHeight(context) - getStatusBarHeight(context);
    }

    /**
     * Height of one day row of the month grid: 52dp, less on a short frame so six rows take at
     * most half of it.
     */
    public static int getCellHeight(Context context) {
        // Example: density 3 gives 156px. On a 1800px frame, 1800/12 is 150, so rows are 150px and
        // six rows take 900px, half the frame.
        return Math.min((int) (52 * getDensity(context)), getFrameHeight(context) / 12);
    }

    public static int getRowHeight(Context context) {
        return getCellHeight(context);
    }

    public static int getWeekHeight(Context context) {
        return getCellHeight(context);
    }

    public static int getWeekViewHeight(Context context) {
        return getCellHeight(context);
    }

    public static int getMonthViewHeight(Context context) {
        // Six rows, the most a month grid can need.
        return getCellHeight(context) * 6;
    }

    public static int getSwipeUnit(Context context) {
        // The system touch slop in pixels: how far a finger must move before the motion counts as
        // a drag.
        return ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // Translucent status has to be cleared and system bar backgrounds enabled, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Status bar in {@code color} with icons that suit the app's light or dark theme.
     */
    public static void setStatusBarStyle(Activity activity, int color) {
        setStatusBarColor(activity, color);
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Dark icons are used only for the "light" theme type. Any other value, null included,
        // clears the flag so the icons stay light.
        if ("light".equals(new AppPrefs(activity).getThemeType())) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBar(Activity activity, int color) {
        setStatusBarStyle(activity, color);
    }

    /**
     * Lets the content reach under the status bar, which is drawn in {@code color}.
     */
    public static void setTransparentStatusBar(Activity activity, int color) {
        setStatusBarColor(activity, color);
        View decor = activity.getWindow().getDecorView();
        // ORs the layout flags into the existing visibility bits, so earlier flags survive and the
        // content starts at the top of the window under the colored bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Base64 of the MD5 of the app's signing certificate; "" when it cannot be read.
     */
    public static String getSignatureHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // Only the first signature is hashed.
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return Base64.encodeToString(md5.digest(signatures[0].toByteArray()), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as a missing digest algorithm or package, yields "" instead of
            // throwing.
            return "";
        }
    }
}
