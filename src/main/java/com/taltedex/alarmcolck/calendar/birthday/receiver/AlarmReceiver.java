package com.taltedex.alarmcolck.calendar.birthday.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import app.prefs.CalendarPreferences;
import app.birthday.BirthdayAlarmScheduler;
import app.birthday.DaysUntilCalculator;
import calendarutil.DateFormatter;
import app.model.Alarm;
import app.model.BirthdayRecord;
import app.notify.BirthdayNotifier;

import com.taltedex.alarmcolck.calendar.birthday.activity.AlarmActivity;

import java.util.Calendar;

/*
alarm receiver for when actual alarm is triggered
 */

public class AlarmReceiver extends BroadcastReceiver {

    // how long beyond trigger time we will still allow alarms
    // 1 minute
    private static final int ALARM_DELAY_MS = 60000;

    /**
     * These fields are set at the start of onReceive and read by launchAlarmActivity, so they only
     * hold meaning during one onReceive call.
     */
    private BirthdayAlarmScheduler scheduler;
    private long birthdayId;
    private long alarmId;
    private Context context;

    // popup activity with alarm details
    // and update notifications if on Q+
    private synchronized void launchAlarmActivity(String name, int age, int daysLeft, boolean isLunar, String date, boolean isBirthday) {

        // The notification is posted only on API 29 and above; on older versions only the activity
        // is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BirthdayNotifier notifier = new BirthdayNotifier(context);
            notifier.showNotification(context, birthdayId, name, age, daysLeft, date, isBirthday);
        }

        Intent intent = new Intent(context, AlarmActivity.class);

        // start in a new task, reusing the activity if it is already on top
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // AlarmActivity reads these extras by key, so renaming a key here must be matched there.
        // isBirthday is true when the record kind is 0, false for a memorial.
        intent.putExtra("id", birthdayId);
        intent.putExtra("name", name);
        intent.putExtra("leftDay", daysLeft);
        intent.putExtra("age", age);
        intent.putExtra("isBirthday", isBirthday);
        context.startActivity(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept so launchAlarmActivity can reach the context without taking it as a parameter.
        this.context = context;
        scheduler = BirthdayAlarmScheduler.getInstance(context);

        String action = intent.getAction();


        // refresh, due alarm or missed alarm
        if (action.equals("com.taltedex.alarmcolck.action.birthday.nextalarm") ||
                action.equals("birthdayalarm") ||
                action.equals("com.taltedex.alarmcolck.action.birthday.missedalarm")) {
//            通过Bundle来获取需要发送给广播接收器的信息
            Bundle bundle = intent.getExtras();
            // With no extras nothing is shown, but scheduleAlarms below still runs.
            if (bundle!=null) {
                // getLong yields 0 for a missing key, and the zero check below then skips the
                // alarm.
                birthdayId = bundle.getLong("birthdayId");
                alarmId = bundle.getLong("alarmId");
                long now = System.currentTimeMillis();

                // an alarm more than 1 minute late is treated as old
                final long alarmTime = bundle.getLong("alarmTime");
                // Example: an alarm due at 10:00:00 and received at 10:00:59 is shown, but one
                // received at 10:01:01 is old. A missing alarmTime reads as 0 and is always old.
                boolean oldAlarm = alarmTime < (now - ALARM_DELAY_MS);//是否警报已经错过

                // alarmId is the alarm that caused this action, birthdayId the birthday it belongs to

                if (birthdayId != 0 && alarmId != 0) {

                    // search for birthday using this id
                    BirthdayRecord birthdayRecord = scheduler.getAlarmById(birthdayId);
                    // Both the birthday record and its alarm must be found before anything is
                    // shown or rescheduled.
                    Alarm alarm = scheduler.getBirthdayAlarm(alarmId);//获取到当前的这一个alarm对象

                    // check birthday found
                    if (birthdayRecord != null && alarm != null) {

                        // The enabled flag and lateness only block the display; updateNextAlarm
                        // below still runs, so the next alarm is set even when this one is muted
                        // or late.
                        CalendarPreferences preferences = new CalendarPreferences(context);
                        // do not show alarm if old one or alarms are not enabled
                        if (!oldAlarm && preferences.isSaveAlarm()) {
                            // collect the details to display the birthday
                            final String name =  birthdayRecord.getName();
                            // The calendar type "L", in either case, marks a lunar date.
                            final boolean isLunar = birthdayRecord.getCalendarType().equalsIgnoreCase("L");
                            Calendar calendar = Calendar.getInstance();
                            int daysLeft = new DaysUntilCalculator(context, calendar, birthdayRecord).daysUntil();
                            // On the day itself the age of today; on other days the age reached
                            // on the coming day.
                            final int age = daysLeft == 0 ?
                                    DateFormatter.getAgeToday(context, birthdayRecord.getYear(), birthdayRecord.getMonth(), birthdayRecord.getDay(), isLunar) : DateFormatter.getAgeAtNext(context, birthdayRecord.getYear(), birthdayRecord.getMonth(), birthdayRecord.getDay(), isLunar);
                            final String date = DateFormatter.formatDate(context, birthdayRecord.getYear(), birthdayRecord.getMonth(), birthdayRecord.getDay(), isLunar);
                            final boolean isBirthday = birthdayRecord.getType() == 0;
                            launchAlarmActivity(name, age, daysLeft, isLunar, date, isBirthday);
                        }

                        // update alarms for this birthday and set the next one
                        scheduler.updateNextAlarm(birthdayRecord, alarm);
                    }
                }
            }

            // This runs for all three actions, even when the extras are missing or an id is 0.
            scheduler.scheduleAlarms();
        }
    }
}
