/*
 * Receives the next trigger time from the scheduler each time alarms are re-armed and logs it when
 * it is positive. It does not support binding.
 */
package com.taltedex.alarmcolck.calendar.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import java.util.Date;

public class MixedAlarmService extends Service {

    public static final String ACTION_SET_ALARM = "doudou_alarmcolck_mixed_set_alarm_action";

    public static final String EXTRA_TIME = "extra_time";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    long lastTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        System.out.println("The mixed alarm on destroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_SET_ALARM.equals(intent.getAction())) {
                // The scheduler sends 0 when no alarm is pending, so nothing is logged in that
                // case.
                long time = intent.getLongExtra(EXTRA_TIME, 0);
                if (time > 0) {
                    System.out.println("The mixed alarm service set alarm: " + new Date(time).toLocaleString());
                }
            }
        }
        // Returns the restart mode from Service's default onStartCommand. START_FLAG_REDELIVERY is
        // passed in place of the received flags.
        return super.onStartCommand(intent, START_FLAG_REDELIVERY, startId);
    }
}
