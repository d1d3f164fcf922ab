/*
 * Runs as a sticky foreground service that checks the stored alarms and opens the alert screen
 * when one is due. alarmReceiver takes the minute tick and the app's own alarm action, at most one
 * pass per second, and calls checkAlarms. checkAlarms reads the main and delayed alarm lists from
 * SpHelper or SharedPreferences, tests each alarm against the current minute, and passes matches
 * to fireAlarm or fireAlarmWithoutReschedule. Remind-later broadcasts add countdown notifications
 * to remindLaterMap, which a one-second Handler loop refreshes under lock, while the ringing flag
 * and the per-minute record in isAlarmRecorded stop an alert from opening twice.
 */
package com.taltedex.alarmcolck.service;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.activity.AlarmAlertActivityTwo;
import com.taltedex.alarmcolck.activity.LockScreenActivity;
import com.taltedex.alarmcolck.bean.AlarmMessage;
import com.taltedex.alarmcolck.preferences.sphelper.SpHelper;
import com.taltedex.alarmcolck.receiver.ScreenActionReceiver;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.BroadcastHelper;

import helper.ServiceUtils;
import app.calendar.reminder.HolidayManager;
import app.alarm.NotificationHolder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import common.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闹钟检测服务
 */
public class TimerDetectionService extends Service {

    /**
     * Shared by this service and GrayInnerService, so both post their foreground notification on
     * the same channel, created with low importance on Android O and later.
     */
    public static String channelId = "TimerDetectionService";
    public static String channelName = "闹钟提醒";

    private StartRingReceiver startRingReceiver;
    private ScreenActionReceiver screenActionReceiver;
    /**
     * Static counter for PendingIntent request codes. buildRemindLaterNotification raises it twice
     * per notification, so the close and dismiss intents never share a code: from 2722, the first
     * countdown uses 2723 and 2724 and the next uses 2725 and 2726.
     */
    private static int requestCode = 2722;
    /**
     * Set only by StartRingReceiver from the "startRingFlag" extra. While it is true, neither fire
     * method opens another alert screen.
     */
    private boolean ringing; // 正在响铃为true
    /**
     * Wall-clock time of the last fireAlarm call that got past the skip checks. Calls within 500
     * ms of it do not open the alert.
     */
    private long lastRingTime = 0;
    PendingIntent contentIntent;
    /**
     * Start time of the last checkAlarms pass run by alarmReceiver. Ticks that arrive within one
     * second of it are dropped.
     */
    long lastCheckTime = 0;
    /**
     * Holds the message parsed by the latest fireAlarm, fireAlarmWithoutReschedule or
     * rescheduleAlarm call. It is overwritten on every call and is not kept per alarm.
     */
    AlarmMessage alarmMessage;
    private NotificationManager notificationManager;
    /**
     * Set by buildRemindLaterNotification and read right after by the RemindMeLater branch, which
     * copies it into the new holder so the refresh loop can later change that notification's text.
     */
    private RemoteViews remoteViews;

    /**
     * Keyed by the alarm id as a decimal string. Each holder keeps the target time, the views and
     * the notification of one remind-later countdown.
     */
    private Map<String, NotificationHolder> remindLaterMap = new HashMap<>();
    /**
     * Offset added to the number taken from the id to get each countdown's notification id. For
     * example, id 42 gives notification 195.
     */
    private int notificationIdBase = 153;
    /**
     * True once message 70 has been queued, so a second RemindMeLater broadcast does not start a
     * second one-second loop.
     */
    private boolean remindLoopRunning = false;
    /**
     * Guards remindLaterMap between the handler's refresh pass and the stop-remind-later branch,
     * which both remove entries.
     */
    private final Object lock = new Object();

    /**
     * Message 70 drives a one-second refresh of every remind-later countdown that reposts itself.
     * It ends only when remindLaterMap is null or when onDestroy clears the queue.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // 1 刷新时间显示
            if (msg.what == 70) {

                synchronized (lock) {

                    // On a null map the loop drops any queued refresh and clears the running flag,
                    // so a later RemindMeLater can start it again.
                    if (remindLaterMap == null) {

                        handler.removeMessages(70);

                        remindLoopRunning = false;

                        return true;

                    }

                    // 1 获取当前时间
                    long cur = System.currentTimeMillis();

                    // Walks the map with an explicit Iterator so that expired entries can be
                    // removed during the walk without a ConcurrentModificationException.
                    Iterator<Map.Entry<String, NotificationHolder>> iterator = remindLaterMap.entrySet().iterator();

                    while (iterator.hasNext()) {

                        Map.Entry<String, NotificationHolder> entry = iterator.next();

                        int notificationId = 0;

                        String idStr = entry.getKey();

                        // The notification number comes from the key. A key longer than ten
                        // characters keeps only the part after the tenth character, and a shorter
                        // key is parsed whole: "12345678901234" gives 1234, so notification 1387.
                        // The parsed part must fit in an int, or Integer.valueOf throws.
                        if (!StringUtils.isEmpty(idStr)) {

                            if (idStr.length() > 10) {
                                notificationId = Integer.valueOf(idStr.substring(10));
                            } else {
                                notificationId = Integer.valueOf(idStr);
                            }

                        }

                        NotificationHolder holder = entry.getValue();

                        // A null holder is skipped and stays in the map.
                        if (holder == null) {
                            continue;
                        }

                        // formatRemainingTime returns "unknown" once the target time has passed or
                        // is more than an hour away. Such a countdown is cancelled and removed
                        // from the map.
                        String time = formatRemainingTime(cur, holder.postTime);

                        if ("unknown".equals(time)) {

                            notificationManager.cancel(notificationIdBase + notificationId);

                            iterator.remove();

                            continue;
                        }

                        // Changes the RemoteViews stored in the holder, then posts the same
                        // notification id again so the system redraws it with the new text.
                        holder.remoteViews.setTextViewText(R.id.time, time);

                        notificationManager.notify(notificationIdBase + notificationId, holder.notification);

                    }

                }

                // Posted outside the synchronized block, so the next pass runs about one second
                // after this one ends.
                handler.sendEmptyMessageDelayed(70, 1000);
            }
            return true;
        }
    });

    /**
     * Handles the remind-later start and stop actions, the minute tick and the app's alarm action.
     * Every delivery ends by acquiring and releasing the wake lock through SystemUtils.
     */
    BroadcastReceiver alarmReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // "RemindMeLater" carries the alarm id and the target time. Only one countdown
            // notification is made per id; a repeat broadcast for an id already in the map only
            // makes sure the loop is running.
            if ("RemindMeLater".equals(action)) {

                // A missing alarmTime gives 0, which is already past, so the first refresh removes
                // the countdown.
                long postTime = intent.getLongExtra("alarmTime", 0);

                long id = intent.getLongExtra("id", 0);

                int notificatoinId = 0;

                String idStr = String.valueOf(id);

                if (!StringUtils.isEmpty(idStr)) {

                    if (idStr.length() > 10) {
                        notificatoinId = Integer.valueOf(idStr.substring(10));
                    } else {
                        notificatoinId = Integer.valueOf(idStr);
                    }

                }

                NotificationHolder holder = remindLaterMap.get(String.valueOf(id));

                if (holder == null) {

                    holder = new NotificationHolder();

                    holder.postTime = postTime;

                    long current = System.currentTimeMillis();

                    // Must run before the next assignment, because building the notification is
                    // what puts this notification's views into the remoteViews field.
                    Notification notification = buildRemindLaterNotification(context, id, formatRemainingTime(current, postTime));

                    holder.remoteViews = remoteViews;

                    holder.notification = notification;

                    notificationManager.notify(notificationIdBase + notificatoinId, notification);

                    remindLaterMap.put(String.valueOf(id), holder);

                }

                // Starts the refresh loop on the first countdown. The flag stays set afterwards,
                // since the loop keeps posting itself.
                if (!remindLoopRunning) {

                    handler.sendEmptyMessageDelayed(70, 1000);

                    remindLoopRunning = true;

                }

            } else if ("DOU_DOU_BIRD_STOP_REMIND_LATER".equals(action)) {

                // Stopping a countdown removes it from the map and cancels its notification under
                // lock, then drops the alarm with that id from the delayed list in both stores.
                try {

                    long id;

                    synchronized (lock) {

                        id = intent.getLongExtra("id", 0);

                        remindLaterMap.remove(String.valueOf(id));

                        int notificationId = 0;

                        String idStr = String.valueOf(id);

                        if (!StringUtils.isEmpty(idStr)) {
                            if (idStr.length() > 10) {
                                notificationId = Integer.valueOf(idStr.substring(10));
                            } else {
                                notificationId = Integer.valueOf(idStr);
                            }
                        }

                        notificationManager.cancel(notificationIdBase + notificationId);

                    }

                    // The delayed list is read from SpHelper first, and from this
                    // SharedPreferences file only when SpHelper has nothing. The filtered list is
                    // written to both, so the two copies match.
                    SharedPreferences mSp = context.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST_TWO", Context.MODE_PRIVATE);

                    SpHelper.init(TimerDetectionService.this);
                    String alarmList = SpHelper.getString("delay_alarms", null);

                    if (StringUtils.isEmpty(alarmList))
                        alarmList = mSp.getString("delay_alarm", null);

                    if (!StringUtils.isEmpty(alarmList)) {

                        JSONArray alarmListArray = null;

                        try {

                            JSONArray jsonArray = new JSONArray();

                            alarmListArray = new JSONArray(alarmList);

                            // Copies every entry except the one whose id matches. An entry without
                            // an "id" key throws, and the catch then leaves both stores unchanged.
                            for (int i = 0; i < alarmListArray.length(); i++) {

                                JSONObject alarmObj = alarmListArray.getJSONObject(i);
                                if (alarmObj.getLong("id") != id) {
                                    jsonArray.put(alarmObj);
                                }
                            }

                            SpHelper.putString("delay_alarms", jsonArray.toString());

                            SharedPreferences.Editor editor = mSp.edit();
                            editor.putString("delay_alarm", jsonArray.toString());
                            editor.apply();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (!Intent.ACTION_SCREEN_ON.equals(action)
                    && !action.equals(Intent.ACTION_USER_PRESENT)
                    && !Intent.ACTION_SCREEN_OFF.equals(action)
                    && !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                    && (action.equals("alarmcolck_alarm_action") || action.equals(Intent.ACTION_TIME_TICK))) {

                // Only "alarmcolck_alarm_action" and the minute tick reach this branch; screen,
                // user-present and close-dialog actions go straight to the wake-lock step. The
                // one-second guard stops the two actions from running checkAlarms twice when they
                // arrive close together.
                long curTime = System.currentTimeMillis();

                if (curTime - lastCheckTime > 1000) {
                    checkAlarms(context);
                    lastCheckTime = curTime;
                }

            }

            // Runs after every broadcast, whichever branch handled it.
            SystemUtils.acquireWakeLock(getApplicationContext());
            SystemUtils.releaseWakeLock();
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onCreate() {
        // Goes to the foreground before registering receivers, then runs one checkAlarms pass at
        // once, so an alarm due in the current minute is not left waiting for the next tick.
        super.onCreate();

        // 判断SDK版本是不是4.3或以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

            // A channel can only be created on O and later. The builder below still names the
            // channel id on older versions, where NotificationCompat ignores it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);

                notificationManager.createNotificationChannel(channel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);

            builder.setSmallIcon(R.mipmap.logo);

            builder.setContentText("闹钟运行中(为了保证闹钟能正常提醒请保持服务正常运行)");

            // R.id.service_id is also the foreground notification id; GrayInnerService posts under
            // the same id.
            startForeground(R.id.service_id, builder.build());

        } else {
            // 小于4.3的时候，不在通知栏显示图标
            startForeground(R.id.service_id, new Notification());
        }

        // StartRingReceiver listens for "StartRing", so other components can set the ringing flag
        // with a broadcast.
        startRingReceiver = new StartRingReceiver();
        IntentFilter startRingFilter = new IntentFilter();
        startRingFilter.addAction("StartRing");
        BroadcastHelper.getInstance().registerReceiver(this, startRingReceiver, startRingFilter);

        // ScreenActionReceiver gets screen on/off and "changeIsAliveValue"; what it does with them
        // is not handled in this class.
        if (screenActionReceiver == null) {
            screenActionReceiver = new ScreenActionReceiver();
        }

        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction("changeIsAliveValue");
        BroadcastHelper.getInstance().registerReceiver(this, screenActionReceiver, screenFilter);

        // alarmReceiver also receives screen and dialog actions, but its onReceive acts only on
        // the minute tick, the app's alarm action and the two remind-later actions.
        IntentFilter alarmFilter = new IntentFilter();
        alarmFilter.addAction(Intent.ACTION_TIME_TICK);
        alarmFilter.addAction(Intent.ACTION_SCREEN_OFF);
        alarmFilter.addAction(Intent.ACTION_SCREEN_ON);
        alarmFilter.addAction(Intent.ACTION_USER_PRESENT);
        alarmFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        alarmFilter.addAction("RemindMeLater");
        alarmFilter.addAction("DOU_DOU_BIRD_STOP_REMIND_LATER");
        alarmFilter.addAction("alarmcolck_alarm_action");

        BroadcastHelper.getInstance().registerReceiver(this, alarmReceiver, alarmFilter);

        // Assigned after the receivers are registered. The remind-later branches and the refresh
        // loop call it without a null check.
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        checkAlarms(this);
        SystemUtils.acquireWakeLock(this.getApplicationContext());
        SystemUtils.releaseWakeLock();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service after its process is killed. The
        // intent itself is not read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Clears the refresh loop, unregisters all three receivers, then starts the service again
        // (as a foreground service on O and later), so destroying it leads to a fresh instance.
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        remindLoopRunning = false;
        if (screenActionReceiver != null) {
            unregisterReceiver(screenActionReceiver);
            screenActionReceiver = null;
        }
        if (startRingReceiver != null) {
            unregisterReceiver(startRingReceiver);
        }
        if (alarmReceiver != null) {
            unregisterReceiver(alarmReceiver);
        }

        Intent sevice = new Intent(TimerDetectionService.this, TimerDetectionService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(sevice);
        } else {
            startService(sevice);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    /**
     * Posts the same foreground notification under the same id as the outer service. After 100 ms
     * it leaves the foreground state, cancels that notification id and stops itself.
     */
    public static class GrayInnerService extends Service {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void onCreate() {
            super.onCreate();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);

            builder.setSmallIcon(R.mipmap.logo);

            builder.setContentText("闹钟运行中(为了保证闹钟能正常提醒请保持服务正常运行)");

            startForeground(R.id.service_id, builder.build());
            // 延迟关闭前台通知并停止服务
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopForeground(true);
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(R.id.service_id);
                    stopSelf();
                }
            }, 100);
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        // When the app's task is removed from recents, the service starts itself again, as a
        // foreground service on O and later.
        Intent service = new Intent(getApplicationContext(), TimerDetectionService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(service);
        } else {
            startService(service);
        }
    }

    class StartRingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra defaults to false, so a "StartRing" broadcast without it clears the
            // ringing flag.
            ringing = intent.getBooleanExtra("startRingFlag", false);
        }
    }

    /**
     * Walks the main alarm list and then the delayed list, comparing each alarm's start with the
     * current minute. Both calendars have seconds and milliseconds zeroed, so millis is a whole
     * number of minutes and exact multiples decide whether an alarm rings now. Because the try
     * block wraps the loop, a JSONException from any entry, such as a missing required key, ends
     * the pass over the rest of that list.
     */
    private void checkAlarms(Context context) {
        SharedPreferences mSp = context.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_MULTI_PROCESS);

        SpHelper.init(this);
        // SpHelper is read first; the SharedPreferences copy is read only when SpHelper returns an
        // empty value.
        String alarmList = SpHelper.getString("clock_alarms", null);

        if (StringUtils.isEmpty(alarmList))
            alarmList = mSp.getString("dou_dou_alarm", null);
        if (!StringUtils.isEmpty(alarmList)) {
            JSONArray alarmListArray = null;
            try {
                alarmListArray = new JSONArray(alarmList);
                for (int i = 0; i < alarmListArray.length(); i++) {

                    JSONObject alarmObj = alarmListArray.getJSONObject(i);

                    boolean isOpen = alarmObj.getBoolean("open");
                    // Closed alarms are skipped before any date work.
                    if (!isOpen) {
                        continue;
                    }

                    String repetition = alarmObj.optString("repetition");

                    //无周期的闹钟 取开始时间
                    Calendar cPre = Calendar.getInstance();
                    // A one-off alarm uses its stored startTime when that is non-zero. Otherwise
                    // it uses the year, month, day, hour and minute fields; the stored month is
                    // 1-based, hence the minus one.
                    if (StringUtils.isEmpty(repetition)) {
                        long startTime = alarmObj.getLong("startTime");
                        if (alarmObj.getLong("startTime") != 0) {
                            cPre.setTimeInMillis(startTime);
                        } else {
                            cPre.set(alarmObj.getInt("year"), alarmObj.getInt("month") - 1,
                                    alarmObj.getInt("day"), alarmObj.getInt("hour"), alarmObj.getInt("minute"), 0);
                        }
                    } else {
                        //有周期的闹钟
                        cPre.set(alarmObj.getInt("year"), alarmObj.getInt("month") - 1,
                                alarmObj.getInt("day"), alarmObj.getInt("hour"), alarmObj.getInt("minute"), 0);
                    }

                    cPre.set(Calendar.MILLISECOND, 0);
                    cPre.set(Calendar.SECOND, 0);

                    Calendar c2 = Calendar.getInstance();
                    c2.set(Calendar.MILLISECOND, 0);
                    c2.set(Calendar.SECOND, 0);

                    int flow = 0;

                    // Maps DAY_OF_WEEK to the repetition digits, Monday 0 through Saturday 5 and
                    // Sunday 6. A Wednesday, DAY_OF_WEEK 4, becomes 2.
                    int today = c2.get(Calendar.DAY_OF_WEEK);
                    if (today == Calendar.SUNDAY)
                        today = 6;
                    else
                        today = today - 2;

                    // Time since the alarm's start, in whole minutes. A start exactly one week ago
                    // gives 604800000.
                    long millis = c2.getTimeInMillis() - cPre.getTimeInMillis();

                    // 两个时间的差值小于0 不能通知和重设闹钟
                    if (millis < 0) {
                        continue;
                    }

                    // 按固定间隔重复的闹钟
                    if (repetition.equals("7") || repetition.equals("8") || repetition.equals("9")) {

                        // Repetitions 7, 8 and 9 ring whenever the elapsed time is an exact
                        // multiple of futureTimeInterval, cut to whole seconds. A 90-minute
                        // interval from 06:00 rings at 06:00, 07:30, 09:00 and so on, and a zero
                        // interval never rings. These alarms never reach the weekday checks below.
                        long gap = alarmObj.getLong("futureTimeInterval") / 1000;

                        gap = gap * 1000;

                        if (gap != 0 && millis % gap == 0) {
                            fireAlarmWithoutReschedule(context, alarmObj);
                        }

                        continue;

                    }

                    // An alarm whose start is this very minute rings if it has no repetition or if
                    // its repetition lists today's digit.
                    if (millis == 0 && (repetition.contains(String.valueOf(today)) || repetition.equals(""))) {

                        // An unreadable workClock value counts as false, so the alarm rings
                        // without a holiday check.
                        if (alarmObj.has("workClock")) {

                            boolean workClock = false;

                            try {
                                workClock = alarmObj.getBoolean("workClock");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (workClock) {

                                // 检测节假日
                                HolidayManager mHolidayManager = new HolidayManager();
                                // HolidayManager status 1 skips this alarm. Any status
                                // other than 1 or 2 makes an every-day alarm skip Saturday and
                                // Sunday; status 2 lets it ring.
                                int flag = mHolidayManager.getHolidayStatus(c2);
                                if (flag == 1) {
                                    continue;
                                } else if (flag != 2) {

                                    if (repetition.equals("6,5,4,3,2,1,0")) {
                                        int currentDay = c2.get(Calendar.DAY_OF_WEEK);
                                        currentDay = currentDay - 1;
                                        if (currentDay == 6 || currentDay == 0) {
                                            continue;
                                        }
                                    }
                                }
                            }

                        }

                        fireAlarm(context, alarmObj);

                        // Stops an alarm that rang on its start minute from also being tested by
                        // the repeating rules below.
                        continue;
                    }

                    // 工作日闹钟
                    if (StringUtils.isEmpty(repetition)) {
                        // A one-off alarm whose start minute has passed is never rung again.
                        continue;
                    } else if (repetition.equals("6,5,4,3,2,1,0")) {
                        // Every-day alarms go through the same holiday and weekend rules as in the
                        // start-minute case above before the day test.
                        if (alarmObj.has("workClock")) {

                            boolean workClock = false;

                            try {
                                workClock = alarmObj.getBoolean("workClock");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (workClock) {
                                // 检测节假日
                                HolidayManager mHolidayManager = new HolidayManager();
                                int flag = mHolidayManager.getHolidayStatus(c2);
                                if (flag == 1) {
                                    continue;
                                } else if (flag != 2) {

                                    int currentDay = c2.get(Calendar.DAY_OF_WEEK);
                                    currentDay = currentDay - 1;
                                    if (currentDay == 6 || currentDay == 0) {
                                        continue;
                                    }

                                }
                            }

                        }

                        // Rings when the elapsed time is a whole number of days, such as 172800000
                        // ms two days after the start. 24*60*60*1000 is 86400000 and fits in an
                        // int.
                        if (millis % (24 * 60 * 60 * 1000) == 0) {
                            fireAlarm(context, alarmObj);
                        }

                        continue;
                    } else {
                        // Other weekly lists skip only days that HolidayManager reports as status
                        // 1; weekends are not skipped here.
                        if (alarmObj.has("workClock")) {

                            boolean workClock = false;

                            try {
                                workClock = alarmObj.getBoolean("workClock");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // 节假日不响铃
                            if (workClock && new HolidayManager().getHolidayStatus(c2) == 1) {
                                continue;
                            }
                        }
                        // 开始星期
                        int beginWeek = cPre.get(Calendar.DAY_OF_WEEK);
                        // 当前星期
                        int curWeek = c2.get(Calendar.DAY_OF_WEEK);
                        // Both days are renumbered Monday 1 through Sunday 7, so repetition digit
                        // d is tested against weekday d + 1 in the calls below.
                        if(beginWeek == Calendar.SUNDAY){
                            beginWeek = 7;
                        }else {
                            beginWeek-=1;
                        }
                        if(curWeek == Calendar.SUNDAY){
                            curWeek = 7;
                        }else {
                            curWeek-=1;
                        }
                        // Each listed digit is tested against today. flow becomes 1, and the loop
                        // stops, at the first digit whose computeWeekDelay result is 0. Digits
                        // outside 0 to 6 match no case and leave flow at 0.
                        String[] weeks = repetition.split(",");
                        for (String week : weeks) {
                            switch (week) {
                                case "6":
                                    long week6 = computeWeekDelay(curWeek, beginWeek, 7, millis);
                                    flow = week6 == 0 ? 1 : 0;
                                    break;
                                case "5":
                                    long week5 = computeWeekDelay(curWeek, beginWeek, 6, millis);
                                    flow = week5 == 0 ? 1 : 0;
                                    break;
                                case "4":
                                    long week4 = computeWeekDelay(curWeek, beginWeek, 5, millis);
                                    flow = week4 == 0 ? 1 : 0;
                                    break;
                                case "3":
                                    long week3 = computeWeekDelay(curWeek, beginWeek, 4, millis);
                                    flow = week3 == 0 ? 1 : 0;
                                    break;
                                case "2":
                                    long week2 = computeWeekDelay(curWeek, beginWeek, 3, millis);
                                    flow = week2 == 0 ? 1 : 0;
                                    break;
                                case "1":
                                    long week1 = computeWeekDelay(curWeek, beginWeek, 2, millis);
                                    flow = week1 == 0 ? 1 : 0;
                                    break;
                                case "0":
                                    long week0 = computeWeekDelay(curWeek, beginWeek, 1, millis);
                                    flow = week0 == 0 ? 1 : 0;
                                    break;
                            }
                            if (flow == 1) {
                                break;
                            }
                        }
                    }
                    // flow is only set in the weekly branch; every other branch ends in continue
                    // before this point.
                    if (flow == 1) {
                        fireAlarm(context, alarmObj);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // 拖延状态下的闹钟
        SharedPreferences mSpTwo = context.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST_TWO", MODE_PRIVATE);

        // The delayed list is rebuilt on every pass. Entries still in the future are kept; entries
        // that are closed, past, due now or missing "open" are dropped. A due entry rings once
        // through fireAlarm on its exact minute and is dropped in the same pass.
        SpHelper.init(this);
        String alarmListTwo = SpHelper.getString("delay_alarms", null);

        if (StringUtils.isEmpty(alarmListTwo))
            alarmListTwo = mSpTwo.getString("delay_alarm", null);

        if (!StringUtils.isEmpty(alarmListTwo)) {

            JSONArray alarmListTwoArray = null;

            try {

                JSONArray jsonArr = new JSONArray();

                alarmListTwoArray = new JSONArray(alarmListTwo);

                for (int i = 0; i < alarmListTwoArray.length(); i++) {

                    JSONObject alarmObj = alarmListTwoArray.getJSONObject(i);

                    if (alarmObj.has("open")) {

                        boolean isOpen = alarmObj.getBoolean("open");
                        if (!isOpen) {
                            continue;
                        }

                        Calendar cPre = Calendar.getInstance();

                        if (StringUtils.isEmpty(alarmObj.optString("repetition"))) {
                            long startTime = alarmObj.getLong("startTime");
                            if (alarmObj.getLong("startTime") != 0) {
                                cPre.setTimeInMillis(startTime);
                            } else {
                                cPre.set(alarmObj.getInt("year"), alarmObj.getInt("month") - 1,
                                        alarmObj.getInt("day"), alarmObj.getInt("hour"), alarmObj.getInt("minute"), 0);
                            }
                        } else {
                            cPre.set(alarmObj.getInt("year"), alarmObj.getInt("month") - 1,
                                    alarmObj.getInt("day"), alarmObj.getInt("hour"), alarmObj.getInt("minute"), 0);
                        }

                        cPre.set(Calendar.MILLISECOND, 0);
                        cPre.set(Calendar.SECOND, 0);

                        Calendar c2 = Calendar.getInstance();

                        c2.set(Calendar.MILLISECOND, 0);
                        c2.set(Calendar.SECOND, 0);

                        long millis = c2.getTimeInMillis() - cPre.getTimeInMillis();

                        // 闹钟时间还未到，保留
                        if (millis < 0) {
                            // For example, an entry due at 08:05 is kept at 08:00 and at 08:04,
                            // and at 08:05 it rings and is removed.
                            jsonArr.put(alarmObj);
                            continue;
                        }

                        if (millis == 0) {
                            fireAlarm(context, alarmObj);
                        }

                    }

                }

                // Reached only when the whole list parsed. A JSONException skips both writes and
                // leaves the stored list as it was.
                SpHelper.putString("delay_alarms", jsonArr.toString());

                SharedPreferences.Editor editor = mSpTwo.edit();
                editor.putString("delay_alarm", jsonArr.toString());
                editor.apply();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Returns 0 when an alarm should ring today for weekday currentDay, with days numbered Monday
     * 1 through Sunday 7. Any other day returns 1, a non-zero value that the caller reads as no
     * match.
     */
    private long computeWeekDelay(int curWeek, int beginWeek, int currentDay, long millis) {

        if (curWeek == currentDay) {

            if (curWeek == beginWeek) {

                // When today is the start's weekday, it rings after a whole number of weeks: 14
                // days elapsed gives 0.
                return millis % (7 * 24 * 60 * 60 * 1000);

            } else if (curWeek > beginWeek) {

                // When today is later in the week than the start, the time left over within the
                // week must be a multiple of the day gap. Start Monday (1), today Wednesday (3), 9
                // days elapsed: that leaves 2 days after the week modulo, and 2 days modulo 2 days
                // is 0.
                return (millis % (7 * 24 * 60 * 60 * 1000)) % ((curWeek - beginWeek) * 24 * 60 * 60 * 1000);

            } else {

                // When today is earlier in the week than the start, the gap wraps round the week:
                // start Friday (5) and today Tuesday (2) gives 4 days, so 4 days elapsed returns
                // 0. The gap here is 1 to 6 days, and the largest product, 518400000, fits in an
                // int.
                return (millis % (7 * 24 * 60 * 60 * 1000)) % ((7 + curWeek - beginWeek) * 24 * 60 * 60 * 1000);

            }

        } else {

            return 1;

        }

    }

    /**
     * Stores the current minute in the "alarm_record" preferences and returns true only when that
     * minute was already stored. The first alert in a minute stores it, so any later attempt in
     * the same minute, even for another alarm, gets true and is skipped.
     */
    private boolean isAlarmRecorded(Context context) {

        Calendar c = Calendar.getInstance();
        // Setting the calendar from its own fields and zeroing seconds and milliseconds leaves the
        // start of the current minute.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 0);

        c.set(Calendar.MILLISECOND, 0);

        c.set(Calendar.SECOND, 0);

        long time = c.getTimeInMillis();

        SharedPreferences mSp = context.getSharedPreferences("alarm_record", Context.MODE_PRIVATE);
        long time2 = mSp.getLong("alarm_time", 0);
        if (time2 == time) {
            return true;
        } else {
            SharedPreferences.Editor editor = mSp.edit();
            editor.putLong("alarm_time", time);
            editor.apply();
        }
        return false;
    }

    private void disableKeyguard() {
        // 锁屏管理器
        KeyguardManager mKeyguardManager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
        mKeyguardManager.newKeyguardLock("");
    }

    /**
     * Moves an interval alarm forward once its stored time has passed. It writes the new fields
     * into the caller's object and into the stored list, then announces the new time with a
     * "BroadcastAction" intent. A time still ahead of now is written back unchanged.
     */
    private void rescheduleAlarm(JSONObject alarmObj) {

        try {

            alarmMessage = parseAlarmMessage(alarmObj);

            Calendar cPre = Calendar.getInstance();

            cPre.set(alarmMessage.year, alarmMessage.month - 1, alarmMessage.day, alarmMessage.hour, alarmMessage.minute, 0);

            cPre.set(Calendar.MILLISECOND, 0);
            cPre.set(Calendar.SECOND, 0);

            long current = System.currentTimeMillis();

            if (current > cPre.getTimeInMillis()) {

                // 按间隔提醒
                if (StringUtils.isEmpty(alarmMessage.repetition) || !alarmMessage.repetition.equals("9")) {

                    // Non-monthly intervals add futureTimeInterval to the stored time once; 08:00
                    // with a 90-minute interval becomes 09:30.
                    cPre.setTimeInMillis(cPre.getTimeInMillis() + alarmMessage.futureTimeInterval);

                    // 按月提醒
                } else {

                    // Monthly alarms turn the interval into whole 30-day months and add them
                    // until the time is ahead of now. Example: a 60-day interval gives 2 months.
                    int months = (int) (alarmMessage.futureTimeInterval / (30 * 24 * 60 * 60 * 1000L));

                    // months is 0 for intervals under 30 days; the loop then does not run and the
                    // time stays as stored.
                    while (months > 0 && cPre.getTimeInMillis() <= current) {

                        cPre.add(Calendar.MONTH, months);

                    }

                }

            }

            SharedPreferences mSp = getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", MODE_PRIVATE);

            SpHelper.init(this);
            String alarmList = SpHelper.getString("clock_alarms", null);

            if (StringUtils.isEmpty(alarmList)) {
                alarmList = mSp.getString("dou_dou_alarm", null);
            }

            // An empty store gives an empty array. Nothing is updated, but the broadcast below is
            // still sent.
            JSONArray alarmListArray;
            if (!StringUtils.isEmpty(alarmList)) {
                alarmListArray = new JSONArray(alarmList);
            } else {
                alarmListArray = new JSONArray();
            }

            // 把新闹钟写到列表中
            for (int j = 0; j < alarmListArray.length(); j++) {
                JSONObject oj = alarmListArray.getJSONObject(j);
                if (oj.getLong("id") == alarmMessage.id) {
                    // The stored month is 1-based, as checkAlarms reads it. alarmObj is the
                    // caller's object and replaces entry j in the list.
                    alarmObj.put("year", cPre.get(Calendar.YEAR));
                    alarmObj.put("month", cPre.get(Calendar.MONTH) + 1);
                    alarmObj.put("day", cPre.get(Calendar.DAY_OF_MONTH));
                    alarmObj.put("hour", cPre.get(Calendar.HOUR_OF_DAY));
                    alarmObj.put("minute", cPre.get(Calendar.MINUTE));
                    // Always 0 here, because cPre's seconds were zeroed above.
                    alarmObj.put("second", cPre.get(Calendar.SECOND));
                    alarmListArray.put(j, alarmObj);
                }
            }

            // The intent carries the new time, with a 1-based month, together with the repetition,
            // to any receiver of "BroadcastAction".
            Intent mIntent = new Intent("BroadcastAction");

            mIntent.putExtra("id", alarmMessage.id);

            mIntent.putExtra("year", cPre.get(Calendar.YEAR));
            mIntent.putExtra("month", cPre.get(Calendar.MONTH) + 1);
            mIntent.putExtra("day", cPre.get(Calendar.DAY_OF_MONTH));
            mIntent.putExtra("hour", cPre.get(Calendar.HOUR_OF_DAY));
            mIntent.putExtra("minute", cPre.get(Calendar.MINUTE));
            mIntent.putExtra("second", cPre.get(Calendar.SECOND));
            mIntent.putExtra("repetition", alarmMessage.repetition);

            this.sendBroadcast(mIntent);

            SpHelper.putString("clock_alarms", alarmListArray.toString());

            SharedPreferences.Editor editor = mSp.edit();
            editor.putString("dou_dou_alarm", alarmListArray.toString());
            editor.apply();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private AlarmMessage parseAlarmMessage(JSONObject alarmTimeObj) {

        // Keys read with getX are required. If one is missing, the JSONException is caught and the
        // message comes back with the fields set so far and the rest left as AlarmMessage sets
        // them. Keys behind has() are optional and are skipped when absent.
        AlarmMessage mAlarmMessage = new AlarmMessage();

        try {

            mAlarmMessage.id = alarmTimeObj.getLong("id");

            mAlarmMessage.year = alarmTimeObj.getInt("year");
            mAlarmMessage.month = alarmTimeObj.getInt("month");
            mAlarmMessage.day = alarmTimeObj.getInt("day");
            mAlarmMessage.hour = alarmTimeObj.getInt("hour");
            mAlarmMessage.minute = alarmTimeObj.getInt("minute");
            mAlarmMessage.second = alarmTimeObj.getInt("second");
            mAlarmMessage.label = alarmTimeObj.optString("label");
            mAlarmMessage.repetition = alarmTimeObj.optString("repetition");
            mAlarmMessage.bellPath = alarmTimeObj.getString("bellPath");
            mAlarmMessage.shake = alarmTimeObj.getBoolean("shake");
            mAlarmMessage.remind = alarmTimeObj.getInt("remind");
            mAlarmMessage.open = alarmTimeObj.getBoolean("open");
            mAlarmMessage.alarmBell = alarmTimeObj.optString("alarmBell");
            mAlarmMessage.position = alarmTimeObj.getInt("position");
            mAlarmMessage.notRingFlag = alarmTimeObj.getBoolean("notRingFlag");
            mAlarmMessage.futureTimeInterval = alarmTimeObj.getLong("futureTimeInterval");

            if (alarmTimeObj.has("uuid"))
                mAlarmMessage.uuid = alarmTimeObj.getString("uuid");
            if (alarmTimeObj.has("devID"))
                mAlarmMessage.devID = alarmTimeObj.getLong("devID");
            if (alarmTimeObj.has("creatTime"))
                mAlarmMessage.creatTime = alarmTimeObj.getLong("creatTime");
            if (alarmTimeObj.has("syncState"))
                mAlarmMessage.syncState = alarmTimeObj.getString("syncState");
            if (alarmTimeObj.has("updateSkipTime"))
                mAlarmMessage.updateSkipTime = alarmTimeObj.getLong("updateSkipTime");
            if (alarmTimeObj.has("remindLaterNum"))
                mAlarmMessage.remindLaterNum = alarmTimeObj.getInt("remindLaterNum");
            if (alarmTimeObj.has("ringsNum"))
                mAlarmMessage.ringsNum = alarmTimeObj.getInt("ringsNum");
            if (alarmTimeObj.has("isDelClock"))
                mAlarmMessage.isDelClock = alarmTimeObj.getBoolean("isDelClock");

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return mAlarmMessage;
    }

    /**
     * 格式化剩余时间
     *
     * @param current
     * @param postTime
     */
    private String formatRemainingTime(long current, long postTime) {

        long remaining = postTime - current;

        // Anything already past or more than one hour (3600000 ms) away returns "unknown", which
        // the refresh loop treats as the end of the countdown.
        if (remaining < 0 || remaining > 1 * 60 * 60 * 1000) {
            return "unknown";
        }

        long second = remaining / 1000;

        // From one minute up, the text counts in whole minutes plus one: 125 s gives "3分钟" and
        // exactly 60 s gives "2分钟".
        if (second >= 60) {
            int minute = (int) (second / 60);
            return minute + 1 + "分钟";
        }

        // Below one minute it shows seconds padded to two digits: 45 s gives "00:45" and 7 s gives
        // "00:07".
        if (second > 9) {
            return "00:" + second;
        } else {
            return "00:0" + second;
        }
    }

    /**
     * 构建延迟提醒通知
     *
     * @param context
     * @param id
     * @param time
     */
    private Notification buildRemindLaterNotification(Context context, long id, String time) {

        // The new RemoteViews replaces the field, which the RemindMeLater branch then stores in
        // the holder.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.remind_later_layout);

        remoteViews.setTextViewText(R.id.time, time);

        String CHANNEL_ONE_ID = "clock_id_1";
        String CHANNEL_ONE_NAME = "闹钟_闹钟通知栏";

        // Remind-later countdowns use their own low-importance channel, separate from the service
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ONE_ID);

        builder.setContentIntent(contentIntent) // 点击意图
                .setTicker("稍后提醒") // 提醒信息
                .setContent(remoteViews) // 自定义布局
                .setWhen(System.currentTimeMillis()) // 实现信息时间
                .setPriority(Notification.PRIORITY_DEFAULT) // 优先级
                .setOngoing(true) // 常驻通知
                .setSmallIcon(R.mipmap.logo); // 设置小图标

        // The close button and deleting the notification both send
        // "DOU_DOU_BIRD_STOP_REMIND_LATER" with this id. Extras do not make PendingIntents
        // distinct, so separate request codes keep FLAG_UPDATE_CURRENT from overwriting the id in
        // another countdown's intents.
        requestCode++;
        Intent closeIntent = new Intent("DOU_DOU_BIRD_STOP_REMIND_LATER");
        closeIntent.putExtra("id", id);
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(context, requestCode, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.btn_close, closePendingIntent);

        requestCode++;

        Intent dismissIntent = new Intent("DOU_DOU_BIRD_STOP_REMIND_LATER");
        dismissIntent.putExtra("id", id);
        PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(context, requestCode, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setDeleteIntent(dismissPendingIntent);

        Notification notification = builder.build();

        // FLAG_NO_CLEAR keeps a clear-all action from removing the countdown; it goes away through
        // the close button or the refresh loop.
        notification.flags = Notification.FLAG_NO_CLEAR;

        return notification;

    }

    /**
     * 启动闹钟
     */
    private void fireAlarm(Context context, JSONObject alarmTimeObj) {
        // Parses the alarm, then either rings it or, when notRingFlag is set, uses up that
        // one-time skip. A notRingFlag missing from the object counts as false.
        alarmMessage = parseAlarmMessage(alarmTimeObj);

        boolean notRingFlag = false;

        try {
            notRingFlag = alarmTimeObj.getBoolean("notRingFlag");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!notRingFlag) {

            // updateSkipTime marks the minute in which a skip was used up. If that is the current
            // minute, the alarm does not ring.
            if (alarmMessage.updateSkipTime != 0) {

                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTimeInMillis(alarmMessage.updateSkipTime);
                mCalendar.set(Calendar.MILLISECOND, 0);
                mCalendar.set(Calendar.SECOND, 0);

                Calendar c3 = Calendar.getInstance();

                c3.set(Calendar.MILLISECOND, 0);
                c3.set(Calendar.SECOND, 0);

                long difference = c3.getTimeInMillis() - mCalendar.getTimeInMillis();
                if (difference == 0) {
                    return;
                }
            }

            // 按间隔重复的闹钟需要重设下次时间
            if (alarmMessage.repetition.equals("7") || alarmMessage.repetition.equals("8") || alarmMessage.repetition.equals("9")) {

                // rescheduleAlarm sets alarmMessage by parsing this object before it changes the
                // time fields, so the message used below still carries the time that is ringing.
                rescheduleAlarm(alarmTimeObj);

            }

            long cs = System.currentTimeMillis();
            // A call within 500 ms of the previous one opens nothing but still updates
            // lastRingTime below.
            if (cs - lastRingTime > 500) {

                // isAlarmRecorded is only called while not ringing, so a minute spent ringing is
                // not stored as recorded.
                if (!ringing && !isAlarmRecorded(context)) {

                    // 更新锁屏显示状态
                    LockScreenActivity.lockScreenShowing = true;
                    sendBroadcast(new Intent("TalteDexToDeleteThis"));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // On O and later, ServiceUtils is also prepared and asked to post the
                        // alarm, alongside the activity start below.
                        ServiceUtils serviceUtils = new ServiceUtils(this);
                        serviceUtils.prepare();
                        serviceUtils.notifyAlarm(this, alarmMessage);
                    }

                    // 启动闹钟提醒界面
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(context, AlarmAlertActivityTwo.class));
                    // The AlarmMessage is placed in a Bundle under "alarmMessage", and the Bundle
                    // is an extra under the same key, so the receiving screen must unwrap both.
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service
                    // context.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("alarmMessage", alarmMessage);
                    intent.putExtra("alarmMessage", bundle);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    context.startActivity(intent);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // On Android Q and later, the screen is also turned on when it is off.
                        wakeScreen(context);
                    }
                }
            }

            lastRingTime = cs;

        } else {

            // Skip path: the flag is cleared and updateSkipTime set to now in the stored list.
            // This occurrence stays silent, later ones ring, and a repeat call within the same
            // minute returns early through the updateSkipTime check.
            try {
                SharedPreferences mSp = getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", MODE_PRIVATE);

                SpHelper.init(TimerDetectionService.this);
                String alarmList = SpHelper.getString("clock_alarms", null);

                if (StringUtils.isEmpty(alarmList))
                    alarmList = mSp.getString("dou_dou_alarm", null);

                JSONArray alarmListArray;
                if (!StringUtils.isEmpty(alarmList)) {
                    alarmListArray = new JSONArray(alarmList);
                } else {
                    alarmListArray = new JSONArray();
                }

                // 把新闹钟写到列表中
                for (int j = 0; j < alarmListArray.length(); j++) {
                    JSONObject oj = alarmListArray.getJSONObject(j);
                    if (oj.getLong("id") == alarmMessage.id) {
                        alarmTimeObj.put("notRingFlag", false);
                        alarmTimeObj.put("updateSkipTime", System.currentTimeMillis());
                        alarmListArray.put(j, alarmTimeObj);
                    }
                }

                SpHelper.putString("clock_alarms", alarmListArray.toString());

                SharedPreferences.Editor editor = mSp.edit();
                editor.putString("dou_dou_alarm", alarmListArray.toString());
                editor.apply();

                if (alarmMessage.repetition.equals("7") || alarmMessage.repetition.equals("8") || alarmMessage.repetition.equals("9")) {

                    // Interval alarms still move to their next time even though this occurrence
                    // was skipped. rescheduleAlarm rereads the list just written, so the cleared
                    // flag is kept.
                    rescheduleAlarm(alarmTimeObj);

                }

                // Carries only the id, unlike the broadcast sent by rescheduleAlarm.
                Intent mIntent = new Intent("BroadcastAction");

                mIntent.putExtra("id", alarmMessage.id);

                sendBroadcast(mIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 启动闹钟
     */
    private void fireAlarmWithoutReschedule(Context context, JSONObject alarmTimeObj) {
        // Works like fireAlarm for the interval alarms that checkAlarms matches itself, with no
        // rescheduling in either path and no 500 ms throttle. Only the ringing flag and the
        // per-minute record stop a second alert.
        alarmMessage = parseAlarmMessage(alarmTimeObj);

        boolean notRingFlag = false;

        try {
            notRingFlag = alarmTimeObj.getBoolean("notRingFlag");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!notRingFlag) {

            if (alarmMessage.updateSkipTime != 0) {

                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTimeInMillis(alarmMessage.updateSkipTime);
                mCalendar.set(Calendar.MILLISECOND, 0);
                mCalendar.set(Calendar.SECOND, 0);

                Calendar c3 = Calendar.getInstance();
                c3.set(Calendar.MILLISECOND, 0);
                c3.set(Calendar.SECOND, 0);

                long difference = c3.getTimeInMillis() - mCalendar.getTimeInMillis();
                if (difference == 0) {
                    return;
                }
            }

            if (!ringing && !isAlarmRecorded(context)) {

                // 更新锁屏显示状态
                LockScreenActivity.lockScreenShowing = true;
                sendBroadcast(new Intent("TalteDexToDeleteThis"));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ServiceUtils serviceUtils = new ServiceUtils(this);
                    serviceUtils.prepare();
                    serviceUtils.notifyAlarm(this, alarmMessage);
                }

                // 启动闹钟提醒界面
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context, AlarmAlertActivityTwo.class));
                Bundle bundle = new Bundle();
                bundle.putParcelable("alarmMessage", alarmMessage);
                intent.putExtra("alarmMessage", bundle);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                context.startActivity(intent);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    wakeScreen(context);
                }

            }

        } else {

            // The skip path stores the cleared flag and the updateSkipTime stamp and announces the
            // id, without moving the alarm's time.
            try {
                SharedPreferences mSp = getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", MODE_PRIVATE);

                SpHelper.init(TimerDetectionService.this);
                String alarmList = SpHelper.getString("clock_alarms", null);

                if (StringUtils.isEmpty(alarmList))
                    alarmList = mSp.getString("dou_dou_alarm", null);

                JSONArray alarmListArray;
                if (!StringUtils.isEmpty(alarmList)) {
                    alarmListArray = new JSONArray(alarmList);
                } else {
                    alarmListArray = new JSONArray();
                }

                // 把新闹钟写到列表中
                for (int j = 0; j < alarmListArray.length(); j++) {
                    JSONObject oj = alarmListArray.getJSONObject(j);
                    if (oj.getLong("id") == alarmMessage.id) {
                        alarmTimeObj.put("notRingFlag", false);
                        alarmTimeObj.put("updateSkipTime", System.currentTimeMillis());
                        alarmListArray.put(j, alarmTimeObj);
                    }
                }

                SpHelper.putString("clock_alarms", alarmListArray.toString());

                SharedPreferences.Editor editor = mSp.edit();
                editor.putString("dou_dou_alarm", alarmListArray.toString());
                editor.apply();

                Intent mIntent = new Intent("BroadcastAction");

                mIntent.putExtra("id", alarmMessage.id);

                sendBroadcast(mIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void wakeScreen(Context context) {
        // Acts only when the screen is off. ACQUIRE_CAUSES_WAKEUP turns the screen on when the
        // lock is acquired; the lock is released right away, so the 10 s timeout is only an upper
        // bound.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if (!isScreenOn) {
            PowerManager.WakeLock wl = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wl.acquire(10000); // 点亮屏幕
            wl.release(); // 任务结束后释放
        }
    }

}
