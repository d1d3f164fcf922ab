package com.taltedex.alarmcolck.activity;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.adapter.EventCallback;
import com.taltedex.alarmcolck.fragments.UpGlideFrameLayout;
import com.taltedex.alarmcolck.util.BroadcastHelper;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Analog clock lock screen. A swipe on UpGlideFrameLayout reaches onEvent(), which unlocks.
 */
public class LockScreenFourActivity extends AppCompatActivity implements EventCallback {

    private TextView bottomText;
    private TextView topText;

    private View hourHand;
    private View minuteHand;
    private View secondHand;

    private TextView dateTextView;
    private View swingView;
    /**
     * These fields are written by the timer thread and drawn by uiHandler on the main thread.
     */
    private int second;
    private int minute;
    private int hour;
    private Timer timer;
    private String dateText;
    private String hourText;
    private String minuteText;

    private ActivityManager activityManager;
    private boolean leftForeground;
    private View overlayView;
    /**
     * Captured in onCreate() so onPause() can bring this task back to the front.
     */
    private int taskId;

    private void createOverlayView() {
        getWindowManager();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = 0;
        params.gravity = Gravity.END | Gravity.BOTTOM;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        overlayView = new View(this);
    }

    /**
     * DAY_OF_WEEK is always 1 to 7, so every value matches a case. Example: 5 March on a Thursday
     * gives "3月5日  星期四".
     */
    private String formatDate(Calendar cal) {
        int week = cal.get(Calendar.DAY_OF_WEEK);
        String weekStr = "";
        switch (week) {
            case Calendar.MONDAY:
                weekStr = "星期一";
                break;
            case Calendar.TUESDAY:
                weekStr = "星期二";
                break;
            case Calendar.WEDNESDAY:
                weekStr = "星期三";
                break;
            case Calendar.THURSDAY:
                weekStr = "星期四";
                break;
            case Calendar.FRIDAY:
                weekStr = "星期五";
                break;
            case Calendar.SATURDAY:
                weekStr = "星期六";
                break;
            case Calendar.SUNDAY:
                weekStr = "星期天";
                break;
        }

        // Calendar.MONTH is zero-based, so January (0) is printed as 1.
        return (cal.get(Calendar.MONTH) + 1)
                + "月"
                + cal.get(Calendar.DAY_OF_MONTH)
                + "日  "
                + weekStr;
    }

    private void bindViews() {
        hourHand = findViewById(R.id.lock_four_hour);
        minuteHand = findViewById(R.id.lock_four_minute);
        secondHand = findViewById(R.id.lock_four_second);

        topText = (TextView) findViewById(R.id.lock_top_text);
        bottomText = (TextView) findViewById(R.id.lock_bottom_text);

        dateTextView = (TextView) findViewById(R.id.textView);
        swingView = findViewById(R.id.lock_move_swing);

        // Registers this activity as the swipe callback, which arrives in onEvent().
        UpGlideFrameLayout layout = (UpGlideFrameLayout) findViewById(R.id.lock_four_main);
        layout.setLockOverListener(this);

    }

    private boolean isHuawei() {
        return "huawei".equals(Build.MANUFACTURER.toLowerCase());
    }

    private boolean isXiaomi() {
        return "xiaomi".equals(Build.MANUFACTURER.toLowerCase());
    }

    private void relaunchSelf() {
        Intent intent = new Intent(this, LockScreenFourActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    private void relaunchByComponent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(LockScreenFourActivity.this, getPackageName() + ".activity.LockScreenFourActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_IMMUTABLE);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
    }

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("TalteDexToDeleteThis".equals(intent.getAction())) {
                finish();
            }
        }
    };

    /**
     * finish() runs through super, since this class's onBackPressed() is empty. The flag is
     * cleared in the same call, before any later focus-loss callback can read it.
     */
    private void exitLock() {
        super.onBackPressed();
        LockScreenActivity.lockScreenShowing = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createOverlayView();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.activity_lock_screen_four);

        activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        taskId = getTaskId();

        bindViews();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TalteDexToDeleteThis");
        // Paired with unregisterReceiver() in onDestroy().
        BroadcastHelper.getInstance().registerReceiver(this, closeReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so back and menu never reach the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created during construction on the main thread, so messages run there, where views may be
     * touched.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            if (message.what == 0) {
                synchronized (LockScreenFourActivity.this) {

                // 6 degrees per second or minute. The minute hand gains 0.1 degree per second:
                // 15:30 gives 90 + 3 = 93. The hour hand gains 0.5 degree per minute: 3:30 gives
                // 90 + 15 = 105.
                secondHand.setRotation(second * 6);
                minuteHand.setRotation(minute * 6 + second / 10.0f);
                hourHand.setRotation(hour * 30 + minute / 2.0f);

                topText.setText(hourText);
                bottomText.setText(minuteText);

                dateTextView.setText(dateText);
                }

            }

            return true;
        }
    });

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including when another window covers this one, to pull the lock
        // screen back.
        activityManager.moveTaskToFront(taskId, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so only a user-initiated leave causes a relaunch in onStop().
        leftForeground = false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new Timer on every start, because a cancelled Timer cannot be scheduled again.
        // onStop() cancels it.
        timer = new Timer();

        TimerTask tickTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (LockScreenFourActivity.this) {
                Calendar calendar = Calendar.getInstance();

                // HOUR is 0 to 11 for the dial, while the text uses 24-hour HOUR_OF_DAY.
                hour = calendar.get(Calendar.HOUR);
                minute = calendar.get(Calendar.MINUTE);
                second = calendar.get(Calendar.SECOND);

                // Zero-pads to two digits: 9 becomes "09" and 14 stays "14".
                if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                    hourText = "0" + calendar.get(Calendar.HOUR_OF_DAY);
                } else {
                    hourText = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
                }

                if (calendar.get(Calendar.MINUTE) < 10) {
                    minuteText = "0" + calendar.get(Calendar.MINUTE);
                } else {
                    minuteText = String.valueOf(calendar.get(Calendar.MINUTE));
                }

                dateText = formatDate(calendar);
                }

                uiHandler.sendEmptyMessage(0);

            }
        };

        // Fires immediately, then every 1000 ms.
        timer.scheduleAtFixedRate(tickTask, 0, 1000);


        // Moves the view up by 150 pixels while fading it from opaque to invisible. The combined
        // cycle lasts 3000 ms and repeats without end.
        TranslateAnimation trans = new TranslateAnimation(Animation.ABSOLUTE,
                0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -150);
        trans.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setRepeatCount(Animation.INFINITE);

        AnimationSet globalAnimation = new AnimationSet(true);
        globalAnimation.addAnimation(trans);
        globalAnimation.addAnimation(alpha);
        globalAnimation.setRepeatMode(Animation.REVERSE);
        globalAnimation.setDuration(3000);
        globalAnimation.setInterpolator(new LinearInterpolator());

        swingView.startAnimation(globalAnimation);

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops the ticks while not visible. onStart() builds a fresh Timer.
        timer.cancel();
        timer = null;

        // Paired with startAnimation() in onStart().
        swingView.clearAnimation();

        if (leftForeground) {
            relaunchSelf();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        leftForeground = true;
        // When isHuawei() is true, the relaunch happens at once instead of waiting for onStop().
        if (isHuawei()) {
            relaunchSelf();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only while a lock screen is marked showing, and only on focus loss when isXiaomi() is
        // true.
        if (LockScreenActivity.lockScreenShowing && !hasFocus) {
            if (isXiaomi()) {
                relaunchByComponent();
            }
        }
    }

    /**
     * Swipe-complete callback from the layout registered in bindViews().
     */
    @Override
    public void onEvent() {
        exitLock();
    }
}
