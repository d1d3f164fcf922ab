/*
 * Each broadcast delivered here, whatever its action, gets the shared birthday alarm scheduler and
 * asks it to deal with missed alarms and then set upcoming ones.
 */
package com.taltedex.alarmcolck.calendar.birthday.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.birthday.BirthdayAlarmScheduler;

import common.AppLog;

/*
use to set birthday alarms when device starts up

 */

public class BootReceiver extends BroadcastReceiver {

    private BirthdayAlarmScheduler scheduler;

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.printDebug(">>>BootReceiver.onReceive");
        scheduler = BirthdayAlarmScheduler.getInstance(context);
        // Missed alarms come first, then the regular schedule is set.
        scheduler.scheduleMissedAlarms();
        scheduler.scheduleAlarms();
    }
}
