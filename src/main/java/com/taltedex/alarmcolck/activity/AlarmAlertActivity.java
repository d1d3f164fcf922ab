/*
 * Shows the screen for a ringing alarm. It reads an AlarmMessage from a Bundle nested in the
 * intent, loops its bell on the alarm stream with an eight-second volume ramp, optionally
 * vibrates, and refreshes a clock and date every six seconds. It binds AlarmManageService; once
 * connected, the later button or an upward swipe reschedules the alarm for now plus its remind
 * interval, and the swipe also appends it as JSON to two preference stores. Two Timers keep
 * building button animations and hand them to the main thread through a Handler. If a service
 * named TimerDetectionService is running, the screen closes at once.
 */
package com.taltedex.alarmcolck.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.adapter.SimplePagerAdapter;
import com.taltedex.alarmcolck.bean.AlarmMessage;
import com.taltedex.alarmcolck.fragments.BlankFragment;
import com.taltedex.alarmcolck.preferences.sphelper.SpHelper;
import com.taltedex.alarmcolck.service.AlarmManageService;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.widget.SwipeListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import common.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmAlertActivity extends AlarmAlertBaseActivity implements View.OnClickListener {

    // 播放铃声
    private MediaPlayer player;
    /**
     * Set only when the alarm asks for vibration, so onDestroy checks it for null before
     * cancelling.
     */
    private Vibrator vibrator;
    private AlarmMessage alarmMessage;
    /**
     * Null until serviceConnection connects and again after a disconnect; both snooze paths skip
     * scheduling while it is null.
     */
    private AlarmManageService alarmService;

    ViewPager viewPager;
    SimplePagerAdapter pagerAdapter;
    TextView timeView;
    TextView dayView;
    TextView weekView;
    TextView tagView;
    TextView moodView;
    private String timeText;
    private String dateText;

    private String timeFormat;
    private String weekText;

    private Button laterButton, deleteButton;
    private Timer upTimer, downTimer;
    private CountDownTimer volumeRamp;

    /**
     * Cleared by the first upward swipe, so only one snooze is scheduled and recorded per screen;
     * the later button does not check it.
     */
    private boolean canDelay = true;
    /**
     * Starts true and is cleared only when setting up the bell throws an IOException. By then the
     * player is already released, so onDestroy must not stop or release it again.
     */
    private boolean playerReady = true;
    /**
     * 动画结合执行
     */
    private Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    AnimationSet upAnim = (AnimationSet) msg.obj;
                    deleteButton.setAnimation(upAnim);
                    break;
                case 2:
                    AnimationSet downAnim = (AnimationSet) msg.obj;
                    laterButton.setAnimation(downAnim);
                    break;
            }

        }
    };

    private void startDownAnimation() {

        // Every 4000 ms, starting at once, the timer thread builds a set that moves the later
        // button 150 px down while fading from 1 to 0 over 4000 ms. Each period therefore replaces
        // the previous animation.
        downTimer = new Timer();

        downTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, 150f);
                translateAnimation.setFillAfter(true);
                translateAnimation.setRepeatCount(Animation.INFINITE);

                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(alphaAnimation);
                animationSet.setDuration(4000);
                animationSet.setRepeatMode(Animation.INFINITE);

                Message message = Message.obtain();
                message.what = 2;
                message.obj = animationSet;
                animationHandler.sendMessage(message);
            }
        }, 0, 4000);
    }

    private void startUpAnimation() {

        // Same scheme as startDownAnimation, but moving 150 px up, for the delete button.
        upTimer = new Timer();

        upTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                TranslateAnimation upTranslateAnimation = new TranslateAnimation(0f, 0f, 0f, -150f);
                upTranslateAnimation.setFillAfter(true);
                upTranslateAnimation.setRepeatCount(Animation.INFINITE);

                AlphaAnimation upAlphaAnimation = new AlphaAnimation(1f, 0f);
                AnimationSet upAnimationSet = new AnimationSet(false);
                upAnimationSet.addAnimation(upTranslateAnimation);
                upAnimationSet.addAnimation(upAlphaAnimation);
                upAnimationSet.setDuration(4000);
                upAnimationSet.setRepeatMode(Animation.INFINITE);

                Message message = Message.obtain();
                message.what = 1;
                message.obj = upAnimationSet;
                animationHandler.sendMessage(message);
            }
        }, 0, 4000);
    }

    public static boolean is24HourFormat(final Context context) {
        return DateFormat.is24HourFormat(context);
    }

    private int getStatusBarHeight()
    {
        int result = 0;
        // Reads the platform's status_bar_height dimension; when the resource id is not found, the
        // height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            result = getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

    private boolean isTimerServiceRunning() {
        // Detection is by service name through SystemUtils.
        return SystemUtils.isServiceRunning(this, "TimerDetectionService");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.alarm_alert_later:
                if (alarmService != null) {
                    Calendar calendar = Calendar.getInstance();
                    // remind is added to the current time in milliseconds, so a remind of 300000
                    // moves the alarm five minutes ahead. Clearing repetition makes the
                    // rescheduled alarm one-time.
                    calendar.setTimeInMillis(System.currentTimeMillis() + alarmMessage.remind);
                    alarmMessage.year = calendar.get(Calendar.YEAR);
                    alarmMessage.month = calendar.get(Calendar.MONTH);
                    alarmMessage.day = calendar.get(Calendar.DAY_OF_MONTH);
                    alarmMessage.hour = calendar.get(Calendar.HOUR_OF_DAY);
                    alarmMessage.minute = calendar.get(Calendar.MINUTE);
                    alarmMessage.second = calendar.get(Calendar.SECOND);
                    alarmMessage.repetition = null;
                    alarmService.scheduleAlarm(alarmMessage);
                }
                // Finishes even when the service is not bound yet, in which case no snooze is
                // scheduled.
                this.finish();
                break;
            case R.id.alarm_alert_delete:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // super.onCreate must still run before returning, since an activity that skips it throws.
        // onDestroy then runs with no service bound and nothing started.
        if (isTimerServiceRunning()) {
            this.finish();
            super.onCreate(savedInstanceState);
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_alert);
        // Binding is asynchronous, and alarmService stays null until onServiceConnected, so a tap
        // right after opening may find no service.
        bindService(new Intent(this, AlarmManageService.class), serviceConnection, BIND_AUTO_CREATE);

        applyStatusBarStyle();
        // 解锁屏幕
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Together with the flags above, these wake the screen, keep it on and show this activity
        // over the lock screen.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        Intent intent = getIntent();
        // The intent must carry a Bundle under "alarmMessage" that holds the parcelable under the
        // same key. When the inner value is null, no bell, vibration or label is set.
        Bundle alarmBundle = intent.getParcelableExtra("alarmMessage");
        alarmMessage = alarmBundle.getParcelable("alarmMessage");

        if (alarmMessage != null) {
            startBell();
        }

        laterButton = (Button) this.findViewById(R.id.alarm_alert_later);
        deleteButton = (Button) this.findViewById(R.id.alarm_alert_delete);

        startUpAnimation();
        startDownAnimation();

        // The 12-hour pattern has no AM/PM marker, so 07:30 and 19:30 both show as 07:30.
        if (is24HourFormat(this))
            timeFormat = "HH:mm";
        else
            timeFormat = "hh:mm";

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        timeView = (TextView) findViewById(R.id.time);
        dayView = (TextView) findViewById(R.id.day);
        weekView = (TextView) findViewById(R.id.week);
        tagView = (TextView) findViewById(R.id.tag);
        moodView = (TextView) findViewById(R.id.mood);
        // The mood line comes from the "clock_mood" preference, falling back to a string resource.
        String mood = SpHelper.getString("clock_mood", this.getString(R.string.alarm_alert_edit_message));
        moodView.setText(mood);

        pagerAdapter = new SimplePagerAdapter(getSupportFragmentManager(), BlankFragment.class);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        if (alarmMessage != null) {
            String tag = alarmMessage.label;
            tagView.setText(tag);
        }


        // Starts the clock loop; clockUpdater reposts itself, so onDestroy has to remove it.
        clockHandler.post(clockUpdater);

        // 上滑：稍后提醒，并记录到延迟闹钟列表
        setSwipeView(new SwipeListener() {

            @Override
            public void onSwipe(String orientation) {
                // Only "UP" acts. The strings are compared by calling equals on orientation
                // itself, so the listener must not pass null.
                if (orientation.equals("DOWN")) {
                    // 下滑不做处理
                } else if (orientation.equals("UP")) {
                    if (alarmService != null) {
                        if (canDelay) {
                            canDelay = false;
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(System.currentTimeMillis() + alarmMessage.remind);
                            alarmMessage.year = calendar.get(Calendar.YEAR);
                            alarmMessage.month = calendar.get(Calendar.MONTH);
                            alarmMessage.day = calendar.get(Calendar.DAY_OF_MONTH);
                            alarmMessage.hour = calendar.get(Calendar.HOUR_OF_DAY);
                            alarmMessage.minute = calendar.get(Calendar.MINUTE);
                            alarmMessage.second = calendar.get(Calendar.SECOND);
                            alarmMessage.repetition = null;

                            // The alarm is scheduled before the JSON work, so a failure while
                            // reading or writing the list leaves the snooze in place but
                            // unrecorded. Unlike the later button, this path does not finish the
                            // activity.
                            alarmService.scheduleAlarm(alarmMessage);
                            try {
                                SharedPreferences sharedPreferences = AlarmAlertActivity.this.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST_TWO", Context.MODE_MULTI_PROCESS);
                                // SpHelper is initialised before it is read. The list comes from
                                // its "delay_alarms" entry, or from "delay_alarm" in the separate
                                // DOU_DOU_BIRD_KEY_ALARM_LIST_TWO file when that entry is empty.
                                SpHelper.init(AlarmAlertActivity.this);
                                String linkedAlarms = SpHelper.getString("delay_alarms", null);
                                if (StringUtils.isEmpty(linkedAlarms)) {
                                    linkedAlarms = sharedPreferences.getString("delay_alarm", null);
                                }
                                JSONArray jsonArray;
                                if (!StringUtils.isEmpty(linkedAlarms)) {
                                    jsonArray = new JSONArray(linkedAlarms);
                                } else {
                                    jsonArray = new JSONArray();
                                }
                                JSONObject jsonObj = new JSONObject();
                                jsonObj.put("id", alarmMessage.id);
                                jsonObj.put("year", alarmMessage.year);
                                jsonObj.put("uuid", alarmMessage.uuid);
                                // Calendar months start at 0, so the stored month is shifted by
                                // one: March is 2 in alarmMessage and 3 in the JSON.
                                jsonObj.put("month", alarmMessage.month + 1);
                                jsonObj.put("day", alarmMessage.day);
                                jsonObj.put("hour", alarmMessage.hour);
                                jsonObj.put("minute", alarmMessage.minute);
                                jsonObj.put("second", alarmMessage.second);
                                jsonObj.put("label", alarmMessage.label);
                                jsonObj.put("repetition", alarmMessage.repetition);
                                jsonObj.put("bellPath", alarmMessage.bellPath);
                                jsonObj.put("shake", alarmMessage.shake);
                                jsonObj.put("remind", alarmMessage.remind);
                                jsonObj.put("open", alarmMessage.open);
                                jsonObj.put("alarmBell", alarmMessage.alarmBell);
                                jsonObj.put("position", alarmMessage.position);
                                jsonObj.put("updateSkipTime", alarmMessage.updateSkipTime);
                                // Each snooze appends a new object without checking for an
                                // existing id, and the whole array is then written back to both
                                // stores.
                                jsonArray.put(jsonObj);

                                SpHelper.putString("delay_alarms", jsonArray.toString());

                                SharedPreferences.Editor spEditor = sharedPreferences.edit();
                                spEditor.putString("delay_alarm", jsonArray.toString());
                                spEditor.apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    Handler clockHandler = new Handler();
    Runnable clockUpdater = new Runnable() {

        @Override
        public void run() {
            // Reschedules itself every 6000 ms, so a minute change can appear up to six seconds
            // late.
            clockHandler.postDelayed(clockUpdater, 1000 * 6);
            SimpleDateFormat outputFormat = new SimpleDateFormat(timeFormat);
            // The time is formatted 1500 ms ahead, so at 07:59:59 the view already shows 08:00.
            timeText = outputFormat.format(new Date(
                    Calendar.getInstance().getTimeInMillis() + 1500));
            timeView.setText(timeText);

            String dateDay = getChineseDate();
            // Splits the date just after "日": for "3月5日周一", the day view gets "3月5日" and the week
            // view "周一".
            dateText = dateDay.substring(0, dateDay.indexOf("日") + 1);
            weekText = dateDay.substring(dateDay.indexOf("日") + 1,
                    dateDay.length());

            dayView.setText(dateText);
            weekView.setText(weekText);
        }
    };

    private void startBell() {

        player = new MediaPlayer();

        // 判断是否播放震动
        if (alarmMessage.shake) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // The pattern waits 1000 ms, vibrates 200 ms, pauses 200 ms and vibrates 200 ms;
            // repeat index 0 loops the whole pattern until cancel.
            long[] pattern = {1000, 200, 200, 200};
            vibrator.vibrate(pattern, 0);
        }

        try {
            player.setVolume(1.0f, 1.0f);
            player.setDataSource(this, Uri.parse(alarmMessage.bellPath));
            player.setAudioStreamType(AudioManager.STREAM_ALARM);
            player.setLooping(true);
            // prepare is synchronous and does not start playback; startVolumeRamp starts it on its
            // first tick.
            player.prepare();
            startVolumeRamp();

        } catch (IOException e) {
            e.printStackTrace();
            playerReady = false;
            player.release();
        }
    }

    private void applyStatusBarStyle() {
        int version = Build.VERSION.SDK_INT;
        // From Lollipop on, the status bar is coloured directly. On KitKat it is made translucent,
        // and a view of the status bar height in the same colour is added to the content. Older
        // versions keep the default.
        if (version >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setStatusBarColor(0xff173750);
        } else if (version >= Build.VERSION_CODES.KITKAT && version < Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            View statusBarView = new View(this);
            int statusBarHeight = getStatusBarHeight();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            statusBarHeight);
            statusBarView.setBackgroundColor(0xff173750);
            content.addView(statusBarView, params);
        }
    }

    private void startVolumeRamp() {

        // Each tick sets the volume to elapsed/8000. Ticks at about 8000, 6400, 4800, 3200 and
        // 1600 ms remaining give 0, 0.2, 0.4, 0.6 and 0.8, and onFinish sets 1.0. start is called
        // on every tick, so playback begins at the first tick at near-zero volume, overriding the
        // 1.0 set in startBell.
        volumeRamp = new CountDownTimer(8000, 1600) {

            @Override
            public void onTick(long millisUntilFinished) {
                float currentVolume = 1.0f * (8000 - millisUntilFinished) / 8000;
                try {
                    if (player != null) {
                        player.setVolume(currentVolume, currentVolume);
                        player.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                try {
                    if (player != null) {
                        player.setVolume(1, 1);
                        player.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    public String getChineseDate() {

        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeZone(TimeZone.getDefault());

        String dateArr[] = new String[3];
        dateArr[0] = String.valueOf(nowCalendar.get(Calendar.MONTH) + 1);
        dateArr[1] = String.valueOf(nowCalendar.get(Calendar.DAY_OF_MONTH));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); Sunday maps to "天", and Monday to
        // Saturday map to "一" through "六".
        dateArr[2] = String.valueOf(nowCalendar.get(Calendar.DAY_OF_WEEK));

        if ("1".equals(dateArr[2])) {
            dateArr[2] = "天";
        } else if ("2".equals(dateArr[2])) {
            dateArr[2] = "一";
        } else if ("3".equals(dateArr[2])) {
            dateArr[2] = "二";
        } else if ("4".equals(dateArr[2])) {
            dateArr[2] = "三";
        } else if ("5".equals(dateArr[2])) {
            dateArr[2] = "四";
        } else if ("6".equals(dateArr[2])) {
            dateArr[2] = "五";
        } else if ("7".equals(dateArr[2])) {
            dateArr[2] = "六";
        }

        return dateArr[0] + "月" + dateArr[1] + "日" + "周" + dateArr[2];
    }

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast requires the service to return its LocalBinder, so it must run in this
            // process.
            alarmService = ((AlarmManageService.LocalBinder) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            alarmService = null;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {

        // Timers are cancelled and queued handler messages dropped, so no animation reaches the
        // buttons after destruction.
        if (upTimer != null) {
            upTimer.cancel();
        }
        if (downTimer != null) {
            downTimer.cancel();
        }
        animationHandler.removeCallbacksAndMessages(null);
        // The ramp is cancelled before the player is released, so no tick touches a released
        // player.
        if (volumeRamp != null) {
            volumeRamp.cancel();
        }
        if (alarmMessage != null) {
            if (vibrator != null) {
                vibrator.cancel();
            }
            if (playerReady) {
                player.stop();
                player.release();
            }
        }
        // unbindService throws when nothing was bound, as on the early-finish path in onCreate, so
        // the failure is caught and logged.
        try {
            unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        // Stops the clock loop; this runs after super.onDestroy.
        clockHandler.removeCallbacks(clockUpdater);
    }
}
