package com.taltedex.alarmcolck.activity;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.adapter.EventCallback;
import com.taltedex.alarmcolck.fragments.UpGlideFrameLayout;
import com.taltedex.alarmcolck.util.BroadcastHelper;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Swipe-up lock screen with a live clock and a looping four-frame background. It resists being
 * left and closes only on a completed swipe or the close broadcast.
 */
public class LockScreenSevenActivity extends AppCompatActivity implements EventCallback {

    private boolean userLeftHint;
    private int taskId;
    private ActivityManager activityManager;

    private TextView topText;
    private TextView bottomText;

    private Timer timer;

    private String timeText;
    private String dateText;

    /**
     * Runs on the main thread, so only this code touches the TextViews. The timer thread sets
     * timeText and dateText first, then posts message 0.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                synchronized (LockScreenSevenActivity.this) {
                topText.setText(timeText);
                bottomText.setText(dateText);
                }
            }
            return true;
        }
    });

    private View overlayView;

    private ImageView backgroundImage;

    private AnimationDrawable frameAnimation;

    private void createOverlayView() {

        getWindowManager();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = 0;
        params.gravity = Gravity.BOTTOM | Gravity.END;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        overlayView = new View(this);
    }

    /**
     * Builds month, day and weekday. For example, 5 March on a Wednesday (DAY_OF_WEEK 4) gives
     * "3月5日  星期三". MONTH is zero-based, hence the +1, and an unmatched day value leaves the
     * weekday empty.
     */
    private String formatDate(Calendar calendar) {

        String weekDay = "";
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {

            case Calendar.SUNDAY:
                weekDay = "星期天";
                break;
            case Calendar.MONDAY:
                weekDay = "星期一";
                break;
            case Calendar.TUESDAY:
                weekDay = "星期二";
                break;
            case Calendar.WEDNESDAY:
                weekDay = "星期三";
                break;
            case Calendar.THURSDAY:
                weekDay = "星期四";
                break;
            case Calendar.FRIDAY:
                weekDay = "星期五";
                break;
            case Calendar.SATURDAY:
                weekDay = "星期六";
                break;
        }

        return (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日" +
                "  " + weekDay;
    }

    /**
     * Zero-pads a 24-hour clock to two digits each, so 9:05 gives "09:05" and 14:30 stays "14:30".
     */
    private String formatTime(Calendar calendar) {

        return (calendar.get(Calendar.HOUR_OF_DAY) < 10 ? ("0" + calendar.get(Calendar.HOUR_OF_DAY))
                : calendar.get(Calendar.HOUR_OF_DAY)) + ":" + (
                calendar.get(Calendar.MINUTE) < 10 ? ("0" + calendar.get(Calendar.MINUTE))
                        : calendar.get(Calendar.MINUTE));
    }

    private void bindViews() {
        topText = (TextView) findViewById(R.id.seven_top_text);
        bottomText = (TextView) findViewById(R.id.seven_bottom_text);
        backgroundImage = (ImageView) findViewById(R.id.seven_background);
        UpGlideFrameLayout mainLayout = (UpGlideFrameLayout) findViewById(R.id.lock_seven_main);
        // A completed swipe on this layout calls onEvent, one of only two ways off this screen.
        mainLayout.setLockOverListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createOverlayView();
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Lets the activity appear above the keyguard and dismiss a non-secure one.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_lock_screen_seven);
        activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Kept so onPause can bring this same task back to the front.
        taskId = getTaskId();
        bindViews();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TalteDexToDeleteThis");
        // Must stay paired with the unregister in onDestroy.
        BroadcastHelper.getInstance().registerReceiver(this, closeReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    /**
     * Empty so Back cannot close the lock screen. exitLockScreen reaches the superclass version
     * directly.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Menu are consumed here so neither reaches the system.
        if (keyCode == KeyEvent.KEYCODE_BACK ||
                keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, for example another app coming up, pulls this task straight back to the
        // front.
        activityManager.moveTaskToFront(taskId, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on each resume, so onStop relaunches only after a leave hint since the last
        // resume.
        userLeftHint = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        timer = new Timer();
        // First tick at once (delay 0), then every 1000 ms, so a new minute shows within a second.
        // The task runs off the main thread and only hands text to the handler.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                synchronized (LockScreenSevenActivity.this) {
                Calendar calendar = Calendar.getInstance();
                timeText = formatTime(calendar);
                dateText = formatDate(calendar);
                }
                handler.sendEmptyMessage(0);
            }
        }, 0, 1000);

        // Rebuilt on every start. Four frames of 600 ms each loop in a 2.4 s cycle.
        frameAnimation = new AnimationDrawable();
        frameAnimation.addFrame(ContextCompat.getDrawable(this, R.drawable.lock_7_1), 600);
        frameAnimation.addFrame(ContextCompat.getDrawable(this, R.drawable.lock_7), 600);
        frameAnimation.addFrame(ContextCompat.getDrawable(this, R.drawable.lock_7_3), 600);
        frameAnimation.addFrame(ContextCompat.getDrawable(this, R.drawable.lock_7_4), 600);
        frameAnimation.setOneShot(false);
        backgroundImage.setImageDrawable(frameAnimation);
        frameAnimation.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A cancelled Timer cannot be reused, which is why onStart creates a new one.
        timer.cancel();
        timer = null;
        // The user pressed Home or similar since the last resume, so the screen is relaunched.
        if (userLeftHint) {
            restartSelf();
        }
        frameAnimation.stop();
    }

    private boolean isHuawei() {
        return "huawei".equals(Build.MANUFACTURER.toLowerCase());
    }

    private boolean isXiaomi() {
        return "xiaomi".equals(Build.MANUFACTURER.toLowerCase());
    }

    /**
     * Starts this activity again through a PendingIntent in a new task. A cancelled PendingIntent
     * is only logged.
     */
    private void restartSelf() {
        Intent intent = new Intent(this, LockScreenSevenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent pendInt = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        try {
            // 执行intent
            pendInt.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same relaunch as restartSelf, but addressed by component name and with CLEAR_TASK, so the
     * old task is cleared first. The name assumes this class sits in the package's ".activity"
     * subpackage.
     */
    private void launchSelfByComponent() {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(this,
                getPackageName() + ".activity.LockScreenSevenActivity");
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_IMMUTABLE);
        try {
            // 执行intent
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        userLeftHint = true;
        // Where isHuawei() holds, the relaunch happens at once instead of waiting for onStop.
        if (isHuawei()) {
            restartSelf();
        }
    }

    /**
     * Calls the superclass onBackPressed because this class's override does nothing. Also clears
     * the shared flag that onWindowFocusChanged checks.
     */
    private void exitLockScreen() {
        super.onBackPressed();
        LockScreenActivity.lockScreenShowing = false;
    }

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent receiverIntent) {
            String action = receiverIntent.getAction();
            if ("TalteDexToDeleteThis".equals(action)) {
                finish();
            }
        }
    };

    @Override
    public void onEvent() {
        exitLockScreen();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Acts only while the shared flag says the lock screen is showing and isXiaomi() holds.
        if (LockScreenActivity.lockScreenShowing &&
                !hasFocus &&
                isXiaomi()) {
            this.launchSelfByComponent();
        }
    }

}
