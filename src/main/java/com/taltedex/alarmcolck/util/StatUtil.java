/*
 * Thin static wrappers that pass the page name and action or label unchanged to StatService, so
 * call sites depend on this class rather than on the analytics library.
 */
package com.taltedex.alarmcolck.util;

import android.content.Context;

import com.baidu.mobstat.StatService;

public class StatUtil {

    public static void logEventStart(Context context, String pageName, String action) {
        StatService.onEventStart(context, pageName, action);
    }

    public static void logEventEnd(Context context, String pageName, String label) {
        StatService.onEventEnd(context, pageName, label);
    }

    public static void logEvent(Context context, String pageName, String action) {
        StatService.onEvent(context, pageName, action);
    }

}
