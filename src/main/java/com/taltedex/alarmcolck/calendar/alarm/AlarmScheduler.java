/*
 * Coordinates alarms. scheduleAlarm saves a row and then runs any due handlers. Each scheduling
 * change ends in updateNextAlarm, which finds the earliest future row and arms several
 * AlarmManager alarms for it, or cancels them when none remain. When one fires, the receiver calls
 * onAlarmArrived. That method pops the rows due by the end of the current minute, builds each
 * handler from its class name, configures it with the saved extra and runs it. All receiver calls
 * in the process share one static, reference-counted wake lock.
 */
package com.taltedex.alarmcolck.calendar.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;

import com.taltedex.alarmcolck.R;

import java.util.Date;
import java.util.List;

public class AlarmScheduler {

    public static final String EXTRA_ALARM_TYPE = "alarm_type";
    public static final String EXTRA_ALARM_TIME = "alarm_time";
    /**
     * Static, so the lock and its count are shared by every scheduler instance in the process.
     * wakeLockCount counts acquires not yet matched by a release.
     */
    static PowerManager.WakeLock wakeLock;
    static int wakeLockCount = 0;
    /**
     * 2 h = 7,200,000 ms, the delivery window given to setWindow.
     */
    public static final long WINDOW_LENGTH = (1000 * 60 * 60 * 2);// 窗口时间，2小时之内。
    Context context;
    AlarmRepository repository;
    AlarmPreferences preferences;

    public AlarmScheduler(Context context) {
        this.context = context;
        this.repository = AlarmRepository.getInstance(context);
        this.preferences = new AlarmPreferences(context);
    }

    /**
     * Every call raises the count, but the lock is created and acquired only when none is held.
     * Nested acquires therefore share one lock, and each needs a matching releaseWakeLock.
     */
    public static void acquireWakeLock(Context context) {
        wakeLockCount++;
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MixedAlarm");
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }

    // 根据类名反射出对象
    private AlarmHandler instantiateHandler(String classString) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // The class needs a public no-argument constructor and must implement AlarmHandler.
        // Otherwise this throws, and both callers catch the exception and skip that item.
        Class<?> cls = Class.forName(classString);
        return (AlarmHandler) cls.newInstance();
    }

    public static void releaseWakeLock() {
        // Releases only when the count falls to zero or below. For example, after two acquires the
        // first release just lowers the count to 1. Exceptions from release are swallowed, and the
        // field and count are reset.
        if (wakeLock != null && --wakeLockCount <= 0) {
            try {
                wakeLock.release();
            } catch (Exception ex) {
            }
            wakeLock = null;
            wakeLockCount = 0;
        }
    }

    /**
     * Hands the trigger time to MixedAlarmService as EXTRA_TIME. The time is 0 when nothing is
     * pending.
     */
    private void startAlarmService(long time, boolean cancel) {
        Intent intent = new Intent(context, MixedAlarmService.class);
        intent.setAction(MixedAlarmService.ACTION_SET_ALARM);
        intent.putExtra(MixedAlarmService.EXTRA_TIME, time);
        context.startService(intent);
    }

    /**
     * If the class being removed owns the next pending alarm, the set count drops by one before
     * its row is deleted and the system alarms are re-armed for whatever comes next.
     */
    public void cancelAlarm(Class<?> classz) {
        String className = classz.getCanonicalName();
        AlarmRepository.AlarmItem alarmItem = repository.getNextAlarm();
        if (alarmItem != null && alarmItem.className.equals(className)) {
            preferences.addSetCount(-1);
        }
        repository.deleteAlarm(className);
        updateNextAlarm();
    }

    // 初始化定时器
    public void initAlarms() {
        // Runs anything already due under the init counter, then arms the system for the next
        // future row.
        onAlarmArrived(AlarmPreferences.KEY_INIT_ALARM);
        updateNextAlarm();
    }

    // 有定时器到达时响应，并执行后续操作
    public void onAlarmArrived(String alarmType) {
        System.out.println("The mixed alarm on alarm arrived: " + alarmType);
        long currentTime = System.currentTimeMillis();
        // Due rows are deleted here, so the first of several broadcasts for the same time runs the
        // handlers. Later broadcasts for that time find nothing and change no counters.
        List<AlarmRepository.AlarmItem> alarmItems = repository.popDueAlarms(currentTime);
        System.out.println("The mixed alarm size: " + alarmItems.size() + " " + Process.myPid());
        boolean hasAlarm = false;
        for (AlarmRepository.AlarmItem alarmItem : alarmItems) {
            try {
                System.out.println("The mixed alarm is: " + alarmItem.className + " " + new Date(alarmItem.time).toLocaleString());
                // configure receives the saved extra string as its second argument.
                AlarmHandler alarmHandler = instantiateHandler(alarmItem.className);
                alarmHandler.configure(context, alarmItem.extra);
                alarmHandler.onAlarm(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even when the handler threw, so the counters and the re-arming depend only on a
            // row having been popped.
            hasAlarm = true;
        }
        if (hasAlarm) {
            // The grand total and the counter for the path that fired both rise by one per arrival
            // that popped rows, however many rows were popped.
            preferences.incrementCounter(AlarmPreferences.KEY_ALL_ALARM);
            preferences.incrementCounter(alarmType);
            updateNextAlarm();
        }
    }

    // 时间改变时通知各定时器进行相应的操作。
    public void notifyTimeChanged() {
        // Unlike onAlarmArrived, this leaves the rows stored and calls only onTimeSet, without
        // configure first.
        List<AlarmRepository.AlarmItem> alarmItems = repository.getAllAlarms();
        for (AlarmRepository.AlarmItem alarmItem : alarmItems) {
            try {
                System.out.println("The mixed alarm is: " + alarmItem.className + " " + new Date(alarmItem.time).toLocaleString());
                AlarmHandler alarmHandler = instantiateHandler(alarmItem.className);
                alarmHandler.onTimeSet(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void scheduleAlarm(long time, String extra, Class<?> classZ) {
        String className = classZ.getCanonicalName();
        // A time inside the current minute or earlier is due at once, so the onAlarmArrived call
        // below runs it right away.
        repository.saveAlarm(time, extra, className);
        System.out.println("The mixed alarm class name is: " + className + " " + new Date(time).toLocaleString());
        onAlarmArrived(AlarmPreferences.KEY_SERVICE_ALARM);
        updateNextAlarm();
    }

    // 更新一个最新的定时器
    public void updateNextAlarm() {
        AlarmRepository.AlarmItem alarmItem = repository.getNextAlarm();
        if (alarmItem != null) {
            long ltime = preferences.getLastAlarmTime();
            long ntime = alarmItem.time;
            // The set count rises only when the next time is later than the last one recorded. For
            // example, re-arming twice for the same 09:00 alarm counts once.
            if (ltime < ntime) {
                preferences.setLastAlarmTime(ntime);
                preferences.addSetCount(1);
            }
            startAlarmService(alarmItem.time, false);
            setSystemAlarms(alarmItem.time, false);
        } else {
            // With no future row, 0 is passed with cancel set, so each PendingIntent below is
            // cancelled instead of armed.
            startAlarmService(0, true);
            setSystemAlarms(0, true);
        }
    }

    // 根据平台来设置系统定时器。
    public void setSystemAlarms(long time, boolean cancel) {
        // One intent object is reused for every PendingIntent, which are told apart by request
        // code. EXTRA_ALARM_TYPE is rewritten before each getBroadcast, and FLAG_UPDATE_CURRENT
        // stores that value, so the receiver learns which path fired. The fixed data URI is part
        // of intent matching, so cancel finds the same PendingIntents.
        Intent intent = new Intent(MixedAlarmReceiver.ACTION_ALARM);
        intent.setClass(context, MixedAlarmReceiver.class);
        intent.setData(Uri.parse("content://MixedAlarm/2131362884"));
        intent.putExtra(EXTRA_ALARM_TIME, time);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 23 an alarm is also set that may fire while the device is idle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                intent.putExtra(EXTRA_ALARM_TYPE, AlarmPreferences.KEY_EXACT_ALLOW_IDLE_ALARM);
                PendingIntent sender = PendingIntent.getBroadcast(context,
                        R.id.mixed_alarm_exact_allow_idle_id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                if (!cancel) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, sender);
                } else {
                    alarmManager.cancel(sender);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                System.out.println("The mixed alarm manager set exact");
                intent.putExtra(EXTRA_ALARM_TYPE, AlarmPreferences.KEY_EXACT_ALARM);
                PendingIntent sender = PendingIntent.getBroadcast(context,
                        R.id.mixed_alarm_exact_id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                if (!cancel) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, sender);
                } else {
                    alarmManager.cancel(sender);
                }
                intent.putExtra(EXTRA_ALARM_TYPE, AlarmPreferences.KEY_WINDOW_ALARM);
                sender = PendingIntent.getBroadcast(context,
                        R.id.mixed_alarm_window_id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                if (!cancel) {
                    // setWindow lets the system deliver at any point within WINDOW_LENGTH after
                    // time.
                    alarmManager.setWindow(AlarmManager.RTC_WAKEUP, time, WINDOW_LENGTH, sender);
                } else {
                    alarmManager.cancel(sender);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every API level, regardless of the branches above.
        try {
            System.out.println("The mixed alarm manager set old");
            intent.putExtra(EXTRA_ALARM_TYPE, AlarmPreferences.KEY_OLD_ALARM);
            PendingIntent sender = PendingIntent.getBroadcast(context,
                    R.id.mixed_alarm_old_id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (!cancel) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, sender);
            } else {
                alarmManager.cancel(sender);
            }
            intent.putExtra(EXTRA_ALARM_TYPE, AlarmPreferences.KEY_OLD_ALARM);
            // A second old-type PendingIntent with request code 0. FLAG_CANCEL_CURRENT drops any
            // earlier one with the same code before it is rebuilt. Arming the same PendingIntent
            // with set after setExact replaces the exact alarm.
            sender = PendingIntent.getBroadcast(context,
                    0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (!cancel) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, sender);
                }
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, sender);
            } else {
                alarmManager.cancel(sender);
            }
        } catch (Exception ex) {
            // If the block above throws, falls back to a plain set on the old-id PendingIntent.
            intent.putExtra(EXTRA_ALARM_TYPE, AlarmPreferences.KEY_OLD_ALARM);
            PendingIntent sender = PendingIntent.getBroadcast(context,
                    R.id.mixed_alarm_old_id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, sender);
        }
    }
}
