package com.taltedex.alarmcolck.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.taltedex.alarmcolck.bean.AlarmMessage;

import java.util.ArrayList;
import java.util.Collections;

import app.alarm.AlarmScheduler;

/**
 * Bound service that wakes the device at an alarm's next ring with the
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

    /**
     * 开机或改时间时 LaunchReceiver 交来的闹钟（alarmArrayList）逐个设定。
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ArrayList<AlarmMessage> alarms = intent == null ? null : intent.getParcelableArrayListExtra("alarmArrayList");
        if (alarms != null) {
            for (AlarmMessage alarm : alarms) {
                scheduleAlarm(alarm);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The next ring is computed as AlarmScheduler does. The same PendingIntent replaces the alarm's
     * earlier time; an alarm with no next ring (switched off) has it cancelled. Where exact alarms
     * are not permitted, an inexact one is set instead.
     */
    public void scheduleAlarm(AlarmMessage alarm) {
        long next = AlarmScheduler.nextRingTime(Collections.singletonList(alarm));
        if (next <= System.currentTimeMillis()) {
            cancelAlarm(alarm);
            return;
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        try {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next, pendingIntent(alarm));
        } catch (SecurityException e) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next, pendingIntent(alarm));
        }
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
