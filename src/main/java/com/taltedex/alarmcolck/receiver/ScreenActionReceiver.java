package com.taltedex.alarmcolck.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltedex.alarmcolck.activity.LockScreenActivity;

/**
 * Registered by TimerDetectionService: tracks whether the screen is on, and clears the
 * "alarm screen showing" flag when the alarm screen reports it is gone ("changeIsAliveValue").
 */
public class ScreenActionReceiver extends BroadcastReceiver {

    public static boolean screenOn = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            screenOn = true;
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            screenOn = false;
        } else if ("changeIsAliveValue".equals(action)) {
            LockScreenActivity.lockScreenShowing = false;
        }
    }
}
