/*
 * Debug output helpers that write to the Android log or to standard output only while
 * App.shouldInitSdk is true; logPlaceholder does nothing.
 */
package common;

import android.util.Log;

import com.taltedex.alarmcolck.App;

public class AppLog {
    private static final String TAG = "doudouCalendar";

    public static void logPlaceholder(String tag, String message, String suffix) {
    }

    public static void logDebug(String tag, String message) {
        if (App.shouldInitSdk) {
            // Every message shares one fixed log tag with the caller's tag embedded, so tag Main
            // and message start give "@[Main]  start".
            Log.d(TAG, "@[" + tag + "]  " + message);
        }
    }

    public static void printDebug(String message) {
        if (App.shouldInitSdk) {
            System.out.println("doudou: " + message);
        }
    }
}
