package com.taltedex.alarmcolck.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 应用内广播：只发给本应用
 */
public class BroadcastHelper {

    private static BroadcastHelper instance;

    public static synchronized BroadcastHelper getInstance() {
        if (instance == null) {
            instance = new BroadcastHelper();
        }
        return instance;
    }

    public void sendBroadcast(Activity activity, Intent intent) {
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }
}
