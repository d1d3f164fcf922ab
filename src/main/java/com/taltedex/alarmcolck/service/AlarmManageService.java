package com.taltedex.alarmcolck.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.taltedex.alarmcolck.bean.AlarmMessage;

import java.util.Calendar;

/**
 * Bound service that wakes the device at an alarm's next hour:minute with the
 * "alarmcolck_alarm_action" broadcast, on which TimerDetectionService checks the alarm list.
 */
public class AlarmManageService extends Service {

    public static final String ALARM_ACTION = "alarmcolck_alarm_action";

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public AlarmManageService getService() {
            return AlarmManageService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void scheduleAlarm(AlarmMessage alarm) {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, alarm.hour);
        next.set(Calendar.MINUTE, alarm.minute);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), pendingIntent(alarm));
    }

    public void cancelAlarm(AlarmMessage alarm) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent(alarm));
    }

    private PendingIntent pendingIntent(AlarmMessage alarm) {
        Intent intent = new Intent(ALARM_ACTION).setPackage(getPackageName());
        return PendingIntent.getBroadcast(this, (int) alarm.id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
