package com.taltedex.alarmcolck.calendar.birthday.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.birthday.BirthdayAlarmScheduler;

/* use to update next alarm date on birthday records when the system date changes
 */

public class TimeSetReceiver extends BroadcastReceiver {

    private BirthdayAlarmScheduler scheduler;

    @Override
    public void onReceive(Context context, Intent intent) {
        scheduler = BirthdayAlarmScheduler.getInstance(context);
        // The intent action is not checked, so any broadcast delivered here refreshes every
        // record.
        scheduler.refreshAll();
    }
}
