/*
 * Dispatches broadcasts to the scheduler, each inside the shared wake lock. The alarm and period
 * actions run due handlers, tagged with the type that fired. A system time change notifies every
 * stored handler. Unlocking the screen runs due handlers and starts MixedAlarmKeepAlive with the
 * action "finish", and screen off starts it with no action.
 */
package com.taltedex.alarmcolck.calendar.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MixedAlarmReceiver extends BroadcastReceiver {

    public static final String ACTION_ALARM = "doudou_alarmcolck_mixed_alarm_action";
    public static final String ACTION_PERIOD_ALARM = "doudou_alarmcolck_mixed_period_alarm_action";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Acquired before the dispatch and released after it, so the shared count returns to its
        // earlier value. Any other action does nothing between the two calls.
        AlarmScheduler.acquireWakeLock(context);
        if (ACTION_ALARM.equals(intent.getAction())) {
            // setSystemAlarms sets the type extra, and onAlarmArrived uses it as the counter key
            // when rows were due.
            new AlarmScheduler(context).onAlarmArrived(intent.getStringExtra(AlarmScheduler.EXTRA_ALARM_TYPE));
        } else if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
            new AlarmScheduler(context).notifyTimeChanged();
        } else if (ACTION_PERIOD_ALARM.equals(intent.getAction())) {
            new AlarmScheduler(context).onAlarmArrived(AlarmPreferences.KEY_PERIOD_ALARM);
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            new AlarmScheduler(context).onAlarmArrived(AlarmPreferences.KEY_USER_PRESENT_ALARM);
            Intent service = new Intent(context, MixedAlarmKeepAlive.class);
            service.setAction("finish");
            // An activity started from a receiver's context needs FLAG_ACTIVITY_NEW_TASK.
            service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(service);
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            context.startActivity(new Intent(context, MixedAlarmKeepAlive.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        AlarmScheduler.releaseWakeLock();
    }

}
