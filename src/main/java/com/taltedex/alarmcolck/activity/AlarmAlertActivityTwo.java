/*
 * Shows the full-screen alarm screen over the lock screen, rings and vibrates, and ends with
 * either a snooze or a dismiss. onCreate logs the ring to the "RECORD" prefs and a file, reads the
 * alarm from a nested bundle, and starts the sound and vibration. The ringtone is prepared without
 * starting, and startVolumeFade's timer starts it and raises the volume over 30 seconds. The back
 * key, the home key and the recent-apps key all go through onClick(laterButton), which snoozes.
 * Snooze (remindLater) stores the alarm with its new time in a pruned JSON list. Dismiss switches
 * off or deletes a one-shot alarm. The static alarmPlayer and the "ok" flag in "user_info" are
 * shared state.
 */
package com.taltedex.alarmcolck.activity;

import app.alarm.AlarmScheduler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.adapter.SimplePagerAdapter;
import com.taltedex.alarmcolck.bean.AlarmMessage;
import com.taltedex.alarmcolck.preferences.sphelper.SpHelper;
import com.taltedex.alarmcolck.util.AlarmListUtil;
import com.taltedex.alarmcolck.util.FloatingViewManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import common.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


import com.taltedex.alarmcolck.util.FileUtils;
/**
 * 闹钟响起时的显示界面(常亮界面)
 */
public class AlarmAlertActivityTwo extends Activity implements OnClickListener {

    /**
     * Key of the AlarmMessage inside the outer bundle; onCreate first reads a Bundle extra named
     * "alarmMessage", then reads this key from that bundle.
     */
    private static final String KEY_ALARM = "alarmMessage";
    
    /**
     * Null when either bundle level is missing; then nothing rings, clicks skip stopping the
     * sound, and remindLater skips rescheduling and only closes the screen.
     */
    private AlarmMessage alarmMessage;
    
    /**
     * Cleared only when both the chosen ringtone and the fallback fail to prepare; after that,
     * onClick no longer calls stopRinging.
     */
    private boolean stopPlayerOnClick = true;
    /**
     * Guards the receiver so it is unregistered at most once across remindLater, dismiss and
     * onDestroy.
     */
    private boolean receiverRegistered = false;

    private Button laterButton;
    private Button deleteButton;

    /**
     * One-shot gate: the reschedule in remindLater runs once even if both the one-minute runnable
     * and a click reach it.
     */
    private boolean canRemindLater = true;
    private boolean dismissed;
    /**
     * "HH:mm" or "hh:mm", chosen from the system 24-hour setting in onCreate and read by
     * clockRunnable on every tick.
     */
    private String timePattern;
    private Vibrator vibrator;

    ViewPager viewPager;
    SimplePagerAdapter pagerAdapter;
    /**
     * Created by startVolumeFade only while null; nulled in onStop and onDestroy.
     */
    CountDownTimer volumeTimer;
    TextView timeView;
    TextView dayView;
    TextView weekView;
    TextView tagView;
    TextView moodView;
    private String timeText;
    /**
     * Static, so stopRinging releases whatever player is stored here, even one that an earlier
     * instance created.
     */
    public static MediaPlayer alarmPlayer;
    /**
     * "user_info" prefs: "ok" is true while ringing, along with the start time and the alarm JSON;
     * snooze and dismiss set it back to false.
     */
    private SharedPreferences userPrefs;

    @Override
    public void onBackPressed() {
        // The back key acts as a snooze: onClick switches on the button's id, so this works even
        // while the button is GONE.
        onClick(laterButton);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces the intent that getIntent returns; onCreate does not run again, so the new
        // extras are not read here.
        setIntent(intent);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (!pm.isScreenOn()) {
            // With the screen off, ACQUIRE_CAUSES_WAKEUP lights the screen when the lock is
            // acquired. The lock has a 10-second timeout and is released right after acquiring, so
            // the wake-up itself is the effect.
            PowerManager.WakeLock wakeLock = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wakeLock.acquire(10000);
            // 释放
            wakeLock.release();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lock state is read before the window flags below dismiss the keyguard; it decides
        // whether the floating view is hidden.
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        isKeyguardLocked = keyguardManager.inKeyguardRestrictedInputMode();
        requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 保持屏幕常亮

        Window window = this.getWindow();
        // These flags let the window show over the lock screen, dismiss a non-secure keyguard,
        // turn the screen on and keep it on.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // TYPE_APPLICATION_OVERLAY from API 26 on and TYPE_SYSTEM_ALERT below it; both window
        // types need the overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        if (isKeyguardLocked) {
            FloatingViewManager floatingViewManager = new FloatingViewManager(this);
            floatingViewManager.hide();
        }

        setContentView(R.layout.activity_alarm_alert);
        // Must run before any SpHelper.getString call, both for the mood text below and in
        // remindLater.
        SpHelper.init(this);
        Bundle bundle = getIntent().getParcelableExtra("alarmMessage");
        userPrefs = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        applyStatusBarColor();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // Ring log: the counter goes up by one per onCreate, so a stored 4 becomes 5. Hour and
        // minute are the current clock time, logged without zero padding, so 9:05 is written as
        // "9:5".
        String recordTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
        recordPrefs = this.getSharedPreferences("RECORD", Context.MODE_PRIVATE);
        //在preferences中取出累加的值
        int recordStart = recordPrefs.getInt("recordStart", 0);
        recordStart += 1;
        //得到Editor
        recordEditor = recordPrefs.edit();
        recordEditor.putString("recordTime", recordTime);
        recordEditor.putInt("recordStart", recordStart);
        recordEditor.putInt("recordHour", hour);
        recordEditor.putInt("recordMinute", minute);
        recordEditor.apply();
        FileUtils.appendRecord("闹钟响起时间:  " + recordTime + "\n闹钟设置时间:  " + hour + ":" + minute + "\n启动闹钟次数:  " + recordStart + "\n\n");

        // Registered once here; unregistered by remindLater, by dismiss or by onDestroy, whichever
        // runs first.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter homeKeyFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(homeKeyReceiver, homeKeyFilter);
        }
        dismissed = false;
        if (bundle != null) {
            // Only a present alarm starts the ringing, broadcasts StartRing with true, and stores
            // the ok flag, the time and the alarm as Gson JSON.
            if ((this.alarmMessage = bundle.getParcelable(KEY_ALARM)) != null) {
                startRinging();
                Intent intent = new Intent("StartRing");
                intent.putExtra("startRingFlag", true);
                sendBroadcast(intent);
                SharedPreferences.Editor userEditor = userPrefs.edit();
                userEditor.putBoolean("ok", true);
                userEditor.putLong("time", System.currentTimeMillis());
                userEditor.putString("doudou_alarm", new Gson().toJson(alarmMessage));
                userEditor.apply();
            }
        }
        laterButton = (Button) findViewById(R.id.alarm_alert_later);
        deleteButton = (Button) findViewById(R.id.alarm_alert_delete);

        if (is24HourMode(this)) {
            // 24小时模式
            timePattern = "HH:mm";
        } else {
            // 12小时模式
            timePattern = "hh:mm";
        }

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        
        timeView = (TextView) findViewById(R.id.time);
        dayView = (TextView) findViewById(R.id.day);
        weekView = (TextView) findViewById(R.id.week);
        tagView = (TextView) findViewById(R.id.tag);
        moodView = (TextView) findViewById(R.id.mood);

        // Starts the clock loop; clockRunnable reposts itself every 6 seconds until onDestroy
        // removes it.
        clockHandler.post(clockRunnable);
        String setMood = SpHelper.getString("clock_mood", this.getString(R.string.alarm_alert_edit_message));
        moodView.setText(setMood);

        // 贪睡按钮
        laterButton.setVisibility(View.GONE);

        if (alarmMessage != null) {
            String label = alarmMessage.label;
            tagView.setText(label);


            // The snooze button is shown, and auto-snooze armed for 60000 ms, only when remind > 0
            // and futureTimeInterval is either over 1800000 ms or 0 or less. For example, with
            // remind > 0, an interval of 600000 leaves the button hidden and nothing armed, while
            // an interval of 0 shows the button.
            if (alarmMessage.futureTimeInterval > 0) {
                if (alarmMessage.futureTimeInterval > 1800000L) { //当前显示时间大于半个小时
                    if (alarmMessage.remind > 0) {
                        laterButton.setVisibility(View.VISIBLE);
                        handler.postDelayed(remindLaterRunnable, 1 * 60 * 1000); //1分钟后没动作自动贪睡
                    }
                }
            } else { //当前显示时间小于半个小时
                if (alarmMessage.remind > 0) {
                    laterButton.setVisibility(View.VISIBLE);
                    handler.postDelayed(remindLaterRunnable, 1 * 60 * 1000); //1分钟后没动作自动贪睡
                }
            }
        }


        laterButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

    }

    /**
     * handler carries only remindLaterRunnable, so removeCallbacksAndMessages(null) on it cancels
     * the auto-snooze and leaves the clock loop on clockHandler running.
     */
    Handler handler = new Handler();
    Handler clockHandler = new Handler();

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" or "recentapps" snoozes the same way the
     * later button does; a null reason or any other reason is ignored.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {

        final String reasonKey = "reason";
        final String recentAppsReason = "recentapps";
        final String homeKeyReason = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(reasonKey);
                if (reason != null) {
                    if (reason.equals(homeKeyReason)) {
                        onClick(AlarmAlertActivityTwo.this.laterButton);
                    } else if (reason.equals(recentAppsReason)) {
                        onClick(AlarmAlertActivityTwo.this.laterButton);
                    }
                }
            }
        }
    };
        /**
         * Reads the framework dimen "status_bar_height" and returns 0 when it is not found; it
         * sizes the colored strip on KitKat.
         */
        private int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getResources().getDimensionPixelOffset(resourceId);
        } else {
            return 0;
        }
    }

    private void setWallpaperBackground(Context context) {
        Drawable wallpaperDrawable = null;
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            wallpaperDrawable = wallpaperManager.getDrawable();
            getWindow().setBackgroundDrawable(wallpaperDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs one minute after onCreate if nothing was tapped. Exceptions are caught, so a failed
     * snooze does not crash the handler's thread.
     */
    Runnable remindLaterRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                remindLater();
                AlarmScheduler.refreshAlarms(AlarmAlertActivityTwo.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Runnable clockRunnable = new Runnable() {
        public void run() {
            // The next tick is posted before the formatting, so the 6-second loop continues even
            // if a later step throws.
            clockHandler.postDelayed(AlarmAlertActivityTwo.this.clockRunnable, 6000 * 1);
            SimpleDateFormat sdf = new SimpleDateFormat(timePattern);
            // Shows the time 1.5 s ahead; at 07:29:59 it already displays 07:30.
            timeText = sdf.format(new Date(Calendar.getInstance().getTimeInMillis() + 1500));
            timeView.setText(timeText);
            String dateText = getDateText();
            // Splits at "日": "5月3日周一" gives the date "5月3日" and the weekday "周一".
            String date = dateText.substring(0, dateText.indexOf("日") + 1);
            String week = dateText.substring(dateText.indexOf("日") + 1, dateText.length());
            dayView.setText(date);
            weekView.setText(week);
        }
    };

    // 状态栏颜色
    private void applyStatusBarColor() {
        // Lollipop and later set the color directly. KitKat makes the status bar translucent and
        // adds a view of the status bar's height, in that color, to the content frame. Older
        // versions change nothing.
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(0xff173750);
        } else if (currentapiVersion >= Build.VERSION_CODES.KITKAT && currentapiVersion < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup contentFrameLayout = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View statusBarView = new View(this);
            int statusBarHeight = getStatusBarHeight();
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusBarView.setBackgroundColor(0xff173750);
            contentFrameLayout.addView(statusBarView, lp);
        }
    }

    // 启动响铃
    private void startRinging() {
        // Releases any earlier player first, because alarmPlayer is static and may still hold one.
        stopRinging();

        if (alarmMessage != null && alarmMessage.shake) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Waits 1000 ms, vibrates 200 ms, pauses 200 ms, vibrates 200 ms; repeat index 0 loops
            // the pattern until cancel.
            long[] pattern = {1000, 200, 200, 200};
            vibrator.vibrate(pattern, 0);
        }

        String bellPath = "";
        if (alarmMessage != null) {
            bellPath = alarmMessage.bellPath;
            // An empty path or "静音" returns with no sound, but vibration started above keeps
            // going.
            if (StringUtils.isEmpty(bellPath) || bellPath.equals("静音")) {
                return;
            }
        }

        //判断字符串是否为空
        if (StringUtils.isEmpty(bellPath)) {
            //如果选择是默认的铃声
            bellPath = "dudu";
        }

        alarmPlayer = new MediaPlayer();

        try {
            //如果是手机自带铃声
            if (bellPath.equals("dudu")) {
                //获取当前系统使用的默认的警报铃声
                Uri alert = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
                alarmPlayer.setDataSource(this, alert);
            } else {
                //如果选择是用户设置的铃声
                Uri uri = Uri.fromFile(new File(bellPath));

                //判断uri是否为空，如果为空添加默认铃声，如果不是添加到播放列表
                if (uri != null) {
                    if (!uri.toString().equals("file:///")) {
                        alarmPlayer.setDataSource(this, uri);
                    } else {
                        uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                        alarmPlayer.setDataSource(this, uri);
                    }
                } else {
                    uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                    alarmPlayer.setDataSource(this, uri);
                }
            }
            // prepare() is synchronous and nothing starts playing here; any exception in this
            // block goes to the catch below, which retries once with the default alarm URI.
            alarmPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            alarmPlayer.setLooping(true);
            alarmPlayer.prepare();
            // Playback begins on the timer's ticks, which call start() while raising the volume.
            startVolumeFade();
        } catch (Exception e) {
            e.printStackTrace();

            //如果选择是默认的铃声
            stopRinging();
            try {
                alarmPlayer = new MediaPlayer();
                alarmPlayer.setVolume(1f, 1f);
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                alarmPlayer.setDataSource(this, uri);
                alarmPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                alarmPlayer.setLooping(true);
                alarmPlayer.prepare();
                startVolumeFade();
            } catch (Exception e2) {
                e2.printStackTrace();
                // Both attempts failed: stopRinging releases the unusable player, and the cleared
                // flag makes later clicks skip that call.
                stopPlayerOnClick = false;
                stopRinging();
            }
        }
    }

    int retryCount = 0;
    /**
     * Set in onCreate from inKeyguardRestrictedInputMode before the window flags are applied.
     */
    boolean isKeyguardLocked = false;
    KeyguardManager keyguardManager;
    KeyguardManager.KeyguardLock keyguardLock;

    // 点击对应事件
    @Override
    public void onClick(View v) {

        if (alarmMessage != null) {
            if (vibrator != null) {
                vibrator.cancel();
            }
            if (stopPlayerOnClick) {
                stopRinging();
            }
        }

        switch (v.getId()) {
            // 贪睡
            case R.id.alarm_alert_later:
                // remindLater already calls finish; finish only schedules the close, so
                // refreshAlarms still runs afterwards.
                remindLater();
                AlarmScheduler.refreshAlarms(AlarmAlertActivityTwo.this);
                break;

            // 关闭
            case R.id.alarm_alert_delete:
                // --------无闹钟状态
                SharedPreferences.Editor userEditor = userPrefs.edit();
                userEditor.putBoolean("ok", false);
                userEditor.apply();
                // --------无闹钟状态
                if (handler != null) {
                    // Cancels the pending auto-snooze so it cannot snooze an alarm that was just
                    // dismissed.
                    handler.removeCallbacksAndMessages(null);
                }
                sendBroadcast(new Intent("changeIsAliveValue"));
                overridePendingTransition(0, android.R.anim.fade_out);
                try {
                    if (receiverRegistered && homeKeyReceiver != null) {
                        unregisterReceiver(homeKeyReceiver);
                        // Nulling the receiver together with the flag makes the later guards in
                        // onDestroy skip unregistering.
                        homeKeyReceiver = null;
                        receiverRegistered = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (alarmMessage != null) {
                    AlarmScheduler.loadDelayedAlarms(this, alarmMessage.uuid);

                    // For a one-shot alarm (empty repetition), finds the first saved entry with
                    // the same uuid and empty repetition. It deletes that entry when isDelClock is
                    // set and otherwise switches it off, then saves the list and broadcasts the
                    // update. Repeating alarms stay unchanged.
                    if (StringUtils.isEmpty(alarmMessage.repetition)) {
                        List<AlarmMessage> alarmMessages = AlarmListUtil.getSortedAlarms(this, false);
                        Iterator<AlarmMessage> iterator = alarmMessages.iterator();
                        while (iterator.hasNext()) {
                            AlarmMessage model = iterator.next();
                            if (model.uuid.equals(alarmMessage.uuid)) {
                                if (StringUtils.isEmpty(model.repetition)) {
                                    if (model.isDelClock) {
                                        // 删除闹钟
                                        iterator.remove();
                                    } else {
                                        model.open = false;
                                    }
                                    break;
                                }
                            }
                        }
                        AlarmListUtil.saveAlarms(this, alarmMessages);
                        sendBroadcast(new Intent("com.taltedex.alarmcolck.alarm.update"));
                    }
                }

                AlarmScheduler.refreshAlarms(AlarmAlertActivityTwo.this);
                finish();
                break;
        }
    }

    private void stopRinging() {
        // Repeat calls do nothing, because the first call leaves alarmPlayer null.
        if (alarmPlayer != null) {
            if (alarmPlayer.isPlaying()) {
                alarmPlayer.stop();
            }
            alarmPlayer.release();
            alarmPlayer = null;
        }
    }

    /**
     * Ticks every 750 ms for 30000 ms with volume = 1 - remaining/30000: at 22500 ms left the
     * volume is 0.25, and the first tick is near 0. Each tick calls start() again, reading the
     * static player at that moment, and onFinish sets full volume.
     */
    private void startVolumeFade() {

        if (volumeTimer == null) {
            volumeTimer = new CountDownTimer(30000, 750) {

                @Override
                public void onTick(long millisUntilFinished) {
                    float volume = (1.0f - millisUntilFinished * 1.0f / 30000f);
                    try {
                        if (alarmPlayer != null) {
                            alarmPlayer.setVolume(volume, volume);
                            alarmPlayer.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    try {
                        if (alarmPlayer != null) {
                            alarmPlayer.setVolume(1, 1);
                            alarmPlayer.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            volumeTimer.start();
        }
    }

    //根据系统当前语言及设置 判断是否为24小时模式
    public static boolean is24HourMode(final Context context) {
        return DateFormat.is24HourFormat(context);
    }

    public String getDateText() {
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, hence the +1.
        String currMonth = (calendar.get(Calendar.MONTH) + 1) + "";
        String currDate = (calendar.get(Calendar.DATE)) + "";
        String dayOfWeek = (calendar.get(Calendar.DAY_OF_WEEK)) + "";
        // DAY_OF_WEEK 1 is Sunday, written as "天"; 2 to 7 become "一" to "六". A Monday, 3 March,
        // gives "3月3日周一".
        if ("1".equals(dayOfWeek)) {
            dayOfWeek = "天";
        } else if ("2".equals(dayOfWeek)) {
            dayOfWeek = "一";
        } else if ("3".equals(dayOfWeek)) {
            dayOfWeek = "二";
        } else if ("4".equals(dayOfWeek)) {
            dayOfWeek = "三";
        } else if ("5".equals(dayOfWeek)) {
            dayOfWeek = "四";
        } else if ("6".equals(dayOfWeek)) {
            dayOfWeek = "五";
        } else if ("7".equals(dayOfWeek)) {
            dayOfWeek = "六";
        }

        return currMonth + "月" + currDate + "日" + "周" + dayOfWeek;
    }

    /**
     * Snoozes by moving the alarm forward by remind ms, storing it in the delayed-alarm list, and
     * broadcasting RemindMeLater for it. It then clears the ok flag, unregisters the receiver,
     * stops vibration and finishes. The sound is not stopped here; on the auto-snooze path it
     * stops in onStop.
     */
    public void remindLater() {
        if (canRemindLater && alarmMessage != null) {
            canRemindLater = false;
            Calendar calendar = Calendar.getInstance();
            // New ring time = now + remind, e.g. remind 300000 at 08:00:10 gives 08:05:10; the
            // month is stored counting from 1.
            calendar.setTimeInMillis(System.currentTimeMillis() + alarmMessage.remind);
            alarmMessage.year = calendar.get(Calendar.YEAR);
            alarmMessage.month = calendar.get(Calendar.MONTH) + 1;
            alarmMessage.day = calendar.get(Calendar.DAY_OF_MONTH);
            alarmMessage.hour = calendar.get(Calendar.HOUR_OF_DAY);
            alarmMessage.minute = calendar.get(Calendar.MINUTE);
            alarmMessage.second = calendar.get(Calendar.SECOND);
            alarmMessage.ringsNum++;
            // Clearing repetition makes the stored snooze entry a one-shot alarm.
            alarmMessage.repetition = null;
            try {
                //延时持久化方案
                SharedPreferences sp = getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST_TWO", Activity.MODE_MULTI_PROCESS);
                String jsonStr = SpHelper.getString("delay_alarms", null);
                //如果获取的值为空，使用兼容方法重试
                if (StringUtils.isEmpty(jsonStr)) {
                    jsonStr = sp.getString("delay_alarm", null);
                }
                JSONArray arr;
                if (!StringUtils.isEmpty(jsonStr)) {
                    arr = new JSONArray(jsonStr);
                } else {
                    arr = new JSONArray();
                }
                try {
                    // If the Gson output cannot be parsed into a JSONObject, the snoozed alarm is
                    // silently not appended.
                    Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
                    String alarmMsg = gson.toJson(alarmMessage);
                    JSONObject alarmJson = new JSONObject(alarmMsg);
                    arr.put(alarmJson);
                } catch (JSONException e) {
                }


                //遍历
                JSONArray newArr = new JSONArray();
                // Keeps only entries where open is true, the ringsNum > remindLaterNum check does
                // not hold (it applies only when both keys are present), and the due time is not
                // in the past. For example, ringsNum 3 with remindLaterNum 2 is dropped.
                for (int i = 0; i < arr.length(); i++) {
                    try {
                        JSONObject jsonI = arr.getJSONObject(i);
                        boolean open = jsonI.has("open");
                        if (open) {
                            if (jsonI.getBoolean("open")) {

                                if (jsonI.has("ringsNum") && jsonI.has("remindLaterNum")
                                        && jsonI.getInt("ringsNum") > jsonI.getInt("remindLaterNum")) {

                                } else {

                                    // 存储的月份从 1 开始，Calendar 的月份从 0 开始
                                    Calendar calendarInit = Calendar.getInstance();
                                    calendarInit.set(jsonI.getInt("year"), jsonI.getInt("month") - 1, jsonI.getInt("day"),
                                            jsonI.getInt("hour"), jsonI.getInt("minute"), 0);
                                    calendarInit.set(Calendar.MILLISECOND, 0);
                                    calendarInit.set(Calendar.SECOND, 0);

                                    Calendar calendarNow = Calendar.getInstance();
                                    calendarNow.set(Calendar.MILLISECOND, 0);
                                    calendarNow.set(Calendar.SECOND, 0);

                                    // Both times are cut to the minute, and a difference of 0 is
                                    // kept: an entry due 08:05 still counts at 08:05:40.
                                    if (calendarInit.getTimeInMillis() - calendarNow.getTimeInMillis() >= 0) {
                                        String uuid = jsonI.getString("uuid");
                                        // Every kept entry with this alarm's uuid broadcasts
                                        // RemindMeLater with the id and the new time cut to the
                                        // minute.
                                        if (alarmMessage.uuid.equals(uuid)) {
                                            calendar.set(Calendar.MILLISECOND, 0);
                                            calendar.set(Calendar.SECOND, 0);
                                            Intent intent = new Intent("RemindMeLater");
                                            intent.putExtra("id", alarmMessage.id);
                                            intent.putExtra("alarmTime", calendar.getTimeInMillis());
                                            sendBroadcast(intent);
                                        }
                                        newArr.put(jsonI);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed entry ends the loop, so that entry and every entry after it
                        // are left out of the saved list.
                        break;
                    }
                }
                SpHelper.putString("delay_alarms", newArr.toString());
                SharedPreferences.Editor spEditor = sp.edit();
                spEditor.putString("delay_alarm", newArr.toString());
                spEditor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // From here on, everything runs even when the gate or a null alarm skipped the reschedule
        // above.
        SharedPreferences.Editor userEditor2 = userPrefs.edit();
        userEditor2.putBoolean("ok", false);
        userEditor2.apply();

        sendBroadcast(new Intent("changeIsAliveValue"));

        try {
            if (receiverRegistered && homeKeyReceiver != null) {
                unregisterReceiver(homeKeyReceiver);
                receiverRegistered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (vibrator != null) {
            vibrator.cancel();
        }
        finish();
    }

    /**
     * "RECORD" prefs that hold the ring log counters written in onCreate.
     */
    SharedPreferences recordPrefs;
    SharedPreferences.Editor recordEditor;

    @Override
    protected void onDestroy() {
        // Final cleanup: broadcasts changeIsAliveValue and StartRing with false even when a snooze
        // or dismiss already sent changeIsAliveValue, and stops the clock loop, the auto-snooze,
        // the vibration and the fade timer.
        super.onDestroy();
        stopRinging();
        try {
            if (receiverRegistered && homeKeyReceiver != null) {
                unregisterReceiver(homeKeyReceiver);
                homeKeyReceiver = null;
                receiverRegistered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendBroadcast(new Intent("changeIsAliveValue"));
        Intent intent = new Intent("StartRing");
        intent.putExtra("startRingFlag", false);
        sendBroadcast(intent);
        if (clockHandler != null && clockRunnable != null) {
            clockHandler.removeCallbacks(clockRunnable);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (volumeTimer != null) {
            volumeTimer.cancel();
            volumeTimer = null;
        }
    }

    @Override
    protected void onStop() {
        // Any stop of the screen, such as another app coming to the front, silences the alarm and
        // vibration without snoozing or dismissing it.
        super.onStop();
        stopRinging();
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (volumeTimer != null) {
            volumeTimer.cancel();
            volumeTimer = null;
        }
    }

}
