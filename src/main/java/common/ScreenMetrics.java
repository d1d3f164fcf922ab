/*
 * Captures the default display's metrics from the first Activity passed to getInstance, and
 * exposes density and pixel sizes through static getters. The getters return 0 until getInstance
 * has run once. Later calls with other activities keep the first values, since the metrics are
 * read only in the constructor.
 */
package common;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

public class ScreenMetrics {
    private static ScreenMetrics instance;
    private static Display display;
    private static DisplayMetrics metrics;

    private ScreenMetrics(Activity activity) {
        display = activity.getWindowManager().getDefaultDisplay();
        metrics = new DisplayMetrics();
        display.getMetrics(metrics);
    }

    public static float getDensity() {
        if (metrics != null) {
            return metrics.density;
        }
        // 0 signals that metrics were never captured, so a caller dividing by the density must
        // check for it.
        return 0.0f;
    }

    public static ScreenMetrics getInstance(Activity activity) {
        if (instance == null) {
            synchronized (ScreenMetrics.class) {
                if (instance == null) {
                    instance = new ScreenMetrics(activity);
                }
            }
        }
        return instance;
    }

    public static float getHeightPixels() {
        if (metrics != null) {
            return metrics.heightPixels;
        }
        return 0.0f;
    }

    public static float getWidthPixels() {
        if (metrics != null) {
            return metrics.widthPixels;
        }
        return 0.0f;
    }
}
