/*
 * Runs the alert logic for calendar reminders. It turns the intent's entries into a sorted queue
 * and shows the head entry, calling AlarmDataModel to load its schedule and reminders before it
 * fills the view; those callbacks return into this class synchronously. Snooze and ignore drop the
 * head and show the next entry, and an empty queue finishes the screen. Each start or reload
 * acquires a wake lock and starts a ReminderPlayer; a delayed task, a later reload or onDestroy
 * stops them.
 */
package com.taltedex.alarmcolck.calendar.mvp.calendaralarm;

import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.PowerManager;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.schedule.ReminderPlayer;
import com.taltedex.alarmcolck.calendar.schedule.ScheduleLauncher;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleInfo;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

import app.calendar.reminder.AlarmScheduler;
import app.data.CacheEntryInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import common.StringUtils;

public class AlarmAlertPresenterImpl implements
        AlarmAlertContract.AlarmAlertPresenter, AlarmDataModel.AlarmDataCallback {

    private Context context;
    private AlarmAlertContract.AlarmAlertView view;
    private AlarmDataModel dataModel;

    public static final String ALARM_LIST_EXTRA = "alarm_list";
    public static final String IS_SCHEDULE_EXTRA = "is_schedule";

    /**
     * Set by snoozeAlarm just before it calls loadAlarm, and read by onAlarmLoaded as the snoozed
     * reminder's new due date.
     */
    Date snoozeTime;

    KeyguardManager.KeyguardLock keyguardLock;
    ReminderPlayer alarmPlayer;

    KeyguardManager keyguardManager;
    boolean isKeyguardLocked = false;

    /**
     * Set by showNextAlarm to the first entry of alarms. The three load callbacks read it, so it
     * must be set before they run.
     */
    CacheEntryInfo currentAlarm = null;

    List<CacheEntryInfo> alarms;

    Schedule schedule;

    /**
     * The item number shown on the ignore button. It starts at 2 and goes up by one each time an
     * entry is dismissed while others remain.
     */
    int alarmIndex = 2;

    /**
     * Snooze length in minutes, used by snoozeAlarm; the button reads "推迟5分钟".
     */
    int snoozeMinutes = 5;

    Calendar startCalendar;

    Calendar now = Calendar.getInstance();

    /**
     * Chooses the secondary or primary action, the longer or shorter minimum ring time, and the
     * dialog layout.
     */
    boolean isOverdue = false;

    public static final int MODE_ALARM = 0;
    public static final int MODE_SCHEDULE = 1;

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    boolean isSilent = false;

    public AlarmAlertPresenterImpl(Context context, AlarmAlertContract.AlarmAlertView view) {
        this.context = context;
        this.view = view;
        dataModel = new AlarmDataModel(context, this);
    }

    /**
     * 显示下个闹钟内容
     */
    private void showNextAlarm() {
        if (alarms == null || alarms.size() == 0) {
            view.finishAlert();
            return;
        }

        // Only the head of the queue is shown. Sorting puts disabled entries first.
        currentAlarm = alarms.get(0);

        if (currentAlarm == null) {
            view.finishAlert();
            return;
        }

        // An enabled entry starts the load chain that ends in onAlarmListLoaded. A disabled entry
        // only sets isOverdue from isForceRefresh and leaves the view as it is.
        if (currentAlarm.isEnabled()) {
            dataModel.loadSchedule(currentAlarm.getExpireTime());
        } else {
            if (currentAlarm.isForceRefresh()) {
                isOverdue = false;
            } else {
                isOverdue = true;
            }
        }
    }

    /**
     * 解析Intent中的闹钟
     */
    private List<CacheEntryInfo> parseAlarms(Intent intent) {

        List<CacheEntryInfo> alarms = new ArrayList<>();

        Object[] alarmEntries = (Object[]) intent.getSerializableExtra(ALARM_LIST_EXTRA);
        // If the flag is missing, entries are read as ScheduleInfo; if it is false, they must
        // already be CacheEntryInfo.
        boolean isSchedule = intent.getBooleanExtra(IS_SCHEDULE_EXTRA, true);

        for (int i = 0; i < alarmEntries.length; i++) {

            if (isSchedule) {
                // Maps id to requestTime, scheduleId to cacheTime, beginTime to expireTime,
                // deadline to updateDate and count to version. snoozeAlarm later reads
                // requestTime, showNextAlarm reads expireTime, sortAlarms and onAlarmLoaded read
                // updateDate, and onAlarmListLoaded reads version.
                ScheduleInfo s = (ScheduleInfo) alarmEntries[i];
                CacheEntryInfo entry = new CacheEntryInfo();
                entry.setRequestTime(s.getId());
                entry.setCacheTime(s.getScheduleId());
                entry.setExpireTime(s.getBeginTime());
                entry.setUpdateDate(s.getDeadline());
                entry.setEnabled(true);
                entry.setVersion(s.getCount());
                alarms.add(entry);
            } else {
                alarms.add((CacheEntryInfo) alarmEntries[i]);
            }
        }
        return alarms;
    }

    /**
     * 关闭 当前闹钟
     */
    private void dismissCurrent(boolean isSnooze) {

        // Removal goes by equality. If the current entry is not in the list, the queue is left as
        // it is before the next step.
        if (alarms != null && alarms.contains(currentAlarm)) {

            alarms.remove(currentAlarm);
        }

        if (alarms != null && alarms.size() != 0) {
            alarmIndex++;
            showNextAlarm();
        } else {
            view.finishAlert();
        }
    }

    /**
     * 显示壁纸作为弹窗背景
     */
    private void showWallpaperBackground(Context context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        Drawable wallpaperDrawable = wallpaperManager.getDrawable();
        view.setWallpaper(wallpaperDrawable);
    }

    /**
     * 按照时间升序排序
     */
    private void sortAlarms(List<CacheEntryInfo> alarms) {
        if (alarms == null || alarms.size() == 1) {
            return;
        }

        Collections.sort(alarms, new Comparator<CacheEntryInfo>() {
            @Override
            public int compare(CacheEntryInfo first, CacheEntryInfo second) {
                if (first == null || second == null) {
                    return 0;
                }

                // Disabled entries sort before enabled ones, and disabled pairs go in ascending
                // updateDate order. Enabled pairs compare equal, so the stable sort keeps them in
                // intent order. Example: enabled A, disabled B at 09:00 and disabled C at 08:00
                // sort to C, B, A.
                if (first.isEnabled() && !second.isEnabled()) {
                    return 1;
                }

                if (!first.isEnabled() && second.isEnabled()) {
                    return -1;
                }

                if (!first.isEnabled() && !second.isEnabled()) {

                    long difftime = (first.getUpdateDate()).getTime() - (second.getUpdateDate())
                            .getTime();
                    if (difftime > 0) {
                        return 1;
                    }
                    if (difftime < 0) {
                        return -1;
                    }
                }

                return 0;
            }

        });
    }

    /**
     * 获取唤醒锁
     */
    private void acquireWakeLock(Context context) {

        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The screen-dim wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on. Because it is
        // not reference counted, one release frees it.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "My Tag");
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();

        alarmPlayer = new ReminderPlayer();
        alarmPlayer.start(context);

        int alarmDuration = alarmPlayer.getDuration();

        // The ring time has a minimum of 10 s when overdue and 5 s otherwise. A 3 s tone on an
        // alert that is not overdue gives a 5000 ms delay.
        if (isOverdue) {
            if (alarmDuration < 10000) {
                alarmDuration = 10 * 1000;
            }
        } else {
            if (alarmDuration < 5000) {
                alarmDuration = 5 * 1000;
            }
        }

        int delay = 5000;

        if (alarmDuration != 0) {
            delay = alarmDuration;
        }

        // The delayed task keeps this run's lock and player and acts only if the fields still hold
        // them. This way a reload that replaced them is not cut short by the older timer.
        final PowerManager.WakeLock lock = wakeLock;
        final ReminderPlayer player = alarmPlayer;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (wakeLock != null && wakeLock == lock) {
                    wakeLock.release();
                    wakeLock = null;
                }

                if (alarmPlayer != null && alarmPlayer == player) {
                    alarmPlayer.stopAlarm();
                }

            }
        }, delay);
    }

    /**
     * 更新view
     */
    private void updateView() {
        view.updateDialogLayout(isOverdue, isKeyguardLocked);
        // With more than one entry the button reads 知道了,看第N条, where N is alarmIndex; otherwise it
        // shows the i_see string.
        if (alarms != null && alarms.size() > 1) {
            view.setIgnoreText("知道了,看第" + alarmIndex + "条");
        } else {
            view.setIgnoreText(context.getResources().getString(R.string.i_see));
        }

        if (alarms != null) {
            view.showAlarmCount(alarms.size());
        }

        if (isOverdue) {
            view.showSecondaryAction();
        } else {
            view.showPrimaryAction();
        }
    }

    /**
     * 加载闹钟回调
     */
    @Override
    public void onAlarmLoaded(ScheduleInfo entry) {
        if (entry != null) {
            // updateDate 作为 过期时间
            now.setTimeInMillis(currentAlarm.getUpdateDate().getTime());
            entry.setDueDate(snoozeTime);
            entry.setDeadline(now.getTime());
            dataModel.saveAlarm(entry);
        }
    }

    @Override
    public void openScheduleDetail(Schedule schedule) {
        ScheduleLauncher.openSchedule(context, schedule.getId(), null, Long.MIN_VALUE,
                Long.MIN_VALUE);
    }

    /**
     * 稍后提醒
     */
    @Override
    public void snoozeAlarm() {

        Calendar c = Calendar.getInstance();
        // Seconds are dropped before the snooze is added, so snoozing at 08:17:42 sets 08:22:00.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        snoozeTime = new Date(c.getTimeInMillis() + ((long) snoozeMinutes) * 60 * 1000);

        // This must come before dismissCurrent, because onAlarmLoaded runs at once and reads
        // currentAlarm before it moves to the next entry.
        dataModel.loadAlarm(currentAlarm.getRequestTime());

        AlarmScheduler.scheduleNextAlarm(context);

        dismissCurrent(true);

        view.showToast(context.getResources().getString(R.string.again_alert));
    }

    /**
     * 开启闹钟
     */
    @Override
    public void startAlarms(Intent intent) {

        alarms = new ArrayList<>();

        startCalendar = Calendar.getInstance();

        if (intent != null && intent.hasExtra(ALARM_LIST_EXTRA)) {
            alarms.addAll(parseAlarms(intent));
            sortAlarms(alarms);
        }

        // The first entry is handled before the wake lock is taken, so isOverdue has already been
        // set when the minimum ring time is chosen.
        showNextAlarm();
        acquireWakeLock(context);
    }

    /**
     * 关闭锁定
     */
    @Override
    public void dismissKeyguard() {
        // 未锁屏时无需解锁
        if (!isKeyguardLocked) {
            return;
        }

        if (keyguardManager == null) {
            keyguardManager = (KeyguardManager) context
                    .getSystemService(Context.KEYGUARD_SERVICE);
        }

        // The lock is kept in a field so onDestroy can re-enable the keyguard.
        keyguardLock = keyguardManager.newKeyguardLock("");
        keyguardLock.disableKeyguard(); // 解锁键盘锁

    }

    /**
     * 加载闹钟列表回调
     */
    @Override
    public void onAlarmListLoaded(List<ScheduleInfo> scheduleAlarms) {

        int currentCount = currentAlarm.getVersion();

        // 与日程的各条提醒对比，确定是否过期
        for (ScheduleInfo a : scheduleAlarms) {
            if (currentCount > a.getCount()) {
                isOverdue = false;
                break;
            } else {
                isOverdue = true;
            }
        }

        String title = "";
        if (schedule != null && !StringUtils.isEmpty(schedule.getTitle())) {
            title = schedule.getTitle();
        } else {
            title = context.getResources().getString(R.string.no_content);
        }

        String timeText = ScheduleReminderText.describeReminder(context, currentAlarm, schedule);
        // describeReminder must return at least one comma. The first part follows the time label,
        // and the second part gets 开始 added and becomes the start text.
        String[] texts = timeText.split(",");

        timeText = context.getResources().getString(R.string.time) + texts[0];
        String dateRange = texts[1] + "开始";
        view.showScheduleInfo(title, timeText, dateRange);
        updateView();
    }

    /**
     * 检查键盘锁
     */
    @Override
    public void checkKeyguardState() {
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Must run before the activity sets its content, because it applies a theme: the wallpaper
        // theme plus a wallpaper background when locked, and alertDialog otherwise.
        isKeyguardLocked = keyguardManager.inKeyguardRestrictedInputMode();

        if (isKeyguardLocked) {
            context.setTheme(android.R.style.Theme_Wallpaper_NoTitleBar);

            showWallpaperBackground(context);

        } else {
            context.setTheme(R.style.alertDialog);
        }
    }

    /**
     * 重新加载闹钟
     */
    @Override
    public void reloadAlarms(Intent intent) {

        if (intent != null && intent.hasExtra(ALARM_LIST_EXTRA)) {
            List<CacheEntryInfo> newAlarms = new ArrayList<>();
            newAlarms.addAll(parseAlarms(intent));

            // New entries are sorted among themselves and appended behind the current queue. The
            // whole list is not sorted again, so the current head stays first.
            if (newAlarms.size() > 0) {
                sortAlarms(newAlarms);
                alarms.addAll(newAlarms);
                startCalendar = Calendar.getInstance();
                view.showDialogContent();
                showNextAlarm();

                // The old wake lock and player are stopped before a new pair starts, so the ring
                // restarts for the new entries.
                if (wakeLock != null) {
                    wakeLock.release();
                    wakeLock = null;
                }

                if (alarmPlayer != null) {
                    alarmPlayer.stopAlarm();
                }

                acquireWakeLock(context);
            }
        }
    }

    /**
     * 加载日程回调
     */
    @Override
    public void onScheduleLoaded(Schedule schedule) {
        // If there is no schedule, this entry is skipped and the next one is shown.
        if (schedule == null) {
            dismissCurrent(true);
            return;
        }
        this.schedule = schedule;

        dataModel.loadAlarmList(currentAlarm.getExpireTime());
    }

    /**
     * 忽略闹钟
     */
    @Override
    public void ignoreAlarm() {
        // Unlike snoozeAlarm, nothing is saved for this entry: the next alarm is scheduled and the
        // entry is dropped.
        AlarmScheduler.scheduleNextAlarm(context);
        dismissCurrent(false);
    }

    @Override
    public void onDestroy() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }

        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard(); // 重新打开键盘锁
        }

        if (alarmPlayer != null) {
            alarmPlayer.stopAlarm();
        }
    }

}
