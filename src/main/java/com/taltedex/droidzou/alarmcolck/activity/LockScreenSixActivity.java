package com.taltedex.droidzou.alarmcolck.activity;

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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltedex.alarmcolck.R;
import com.taltedex.droidzou.alarmcolck.common.LockOverListener;
import com.taltedex.droidzou.alarmcolck.widget.UpGlideFrameLayout;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Full-screen lock screen shown over the keyguard. It stays in front until the swipe on
 * UpGlideFrameLayout calls onLockOver or the finish broadcast arrives.
 */
public class LockScreenSixActivity extends AppCompatActivity implements LockOverListener {

    private TextView topText;
    private TextView bottomText;

    private ImageView topImage;
    private ImageView middleImage;

    private Timer timer;
    private String timeText;
    private String dateText;

    private AnimationDrawable frameAnimation;

    /**
     * Created while the activity is constructed on the main thread, so messages are handled there.
     * The timer thread only fills timeText and dateText and posts what 0; the views are only
     * touched here.
     */
    private Handler updateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 0) {
                topText.setText(timeText);
                bottomText.setText(dateText);
            }
            return true;
        }
    });

    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired,
     * because unregistering a receiver that was never registered throws.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("TalteDexToDeleteThis".equals(intent.getAction())) {
                LockScreenSixActivity.this.finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置窗口
        setupWindow();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 在锁屏之上显示并解除键盘锁
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // 4.4以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // 导入布局
        setContentView(R.layout.activity_lock_screen_six);

        activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Kept so onPause can bring this same task back to the front.
        taskId = this.getTaskId();

        bindViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction("TalteDexToDeleteThis");
        registerReceiver(finishReceiver, filter);

    }

    private void bindViews() {

        topText = (TextView) findViewById(R.id.six_top_text);
        bottomText = (TextView) findViewById(R.id.six_bottom_text);
        topImage = (ImageView) findViewById(R.id.six_top);
        middleImage = (ImageView) findViewById(R.id.six_middle);

        UpGlideFrameLayout fl = (UpGlideFrameLayout) findViewById(R.id.lock_six_main);
        fl.setLockOverListener(this);
    }

    private View mView;

    private void setupWindow() {
        getWindowManager();
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = 0;
        wmParams.gravity = Gravity.END | Gravity.BOTTOM;
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mView = new View(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        timer = new Timer();
        // Runs on the Timer's own thread. The first tick comes at once (delay 0), then every 1000
        // ms. A cancelled Timer cannot be scheduled again, so onStart makes a new one each time.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Calendar c = Calendar.getInstance();
                timeText = formatTime(c);
                dateText = formatDate(c);
                updateHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);

        // Nine frames of 600 ms each loop every 5.4 s on the middle image. The animation is
        // rebuilt on every onStart because onStop stops it.
        frameAnimation = new AnimationDrawable();
        frameAnimation.addFrame(
                ContextCompat.getDrawable(this, R.drawable.six_1), 600);
        frameAnimation.addFrame(
                ContextCompat.getDrawable(this, R.drawable.six_2), 600);
        frameAnimation.addFrame(
                ContextCompat.getDrawable(this, R.drawable.six_3), 600);
        frameAnimation.addFrame(
                ContextCompat.getDrawable(this, R.drawable.six_4), 600);
        frameAnimation.addFrame(
                ContextCompat.getDrawable(this, R.drawable.six_5), 600);
        frameAnimation.addFrame(
                ContextCompat.getDrawable(this, R.drawable.six_6), 600);
        frameAnimation.addFrame(
                ContextCompat.getDrawable(this, R.drawable.six_7), 600);
        frameAnimation.addFrame(
                ContextCompat.getDrawable(this, R.drawable.six_8), 600);
        frameAnimation.addFrame(
                ContextCompat.getDrawable(this, R.drawable.six_9), 600);
        frameAnimation.setOneShot(false);
        middleImage.setImageDrawable(frameAnimation);
        frameAnimation.start();

        // Moves from -0.7 to 0.9 of the image's own width and height: a diagonal drift of 1.6
        // image sizes in 15 s at a constant rate. It jumps back to the start point and repeats
        // forever.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -0.7f, Animation.RELATIVE_TO_SELF,
                0.9f, Animation.RELATIVE_TO_SELF, -0.7f,
                Animation.RELATIVE_TO_SELF, 0.9f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatMode(Animation.RESTART);
        animation.setDuration(15000);
        topImage.startAnimation(animation);

    }

    @Override
    protected void onStop() {
        super.onStop();
        timer.cancel();
        timer = null;
        // userLeaving is true only between onUserLeaveHint and the next onResume. A stop without a
        // leave hint does not relaunch the screen.
        if (userLeaving) {
            relaunchSelf();
        }
        frameAnimation.stop();
        // Ends the endless translation; onStart starts it again.
        topImage.clearAnimation();
    }

    /**
     * Returning true consumes Back and Menu, so neither can leave the lock screen. Other keys keep
     * their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 不响应back和menu键
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty so Back never finishes this activity. exitLock calls super directly to get the
     * default finish.
     */
    @Override
    public void onBackPressed() {
    }

    private boolean userLeaving = false;

    @Override
    protected void onResume() {
        super.onResume();
        userLeaving = false;
    }

    /**
     * Called when the user navigates away, as with Home. On Huawei the relaunch is sent here at
     * once instead of waiting for onStop.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        userLeaving = true;
        if (isHuawei()) {
            relaunchSelf();
        }
    }

    /**
     * On Xiaomi, losing focus while LockScreenActivity.isLocked is set restarts the screen in a
     * cleared task. Once exitLock resets the flag, losing focus no longer relaunches it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (LockScreenActivity.isLocked && !hasFocus) {
            if (isXiaomi()) {

                relaunchWithComponent();
            }
        }

    }

    private ActivityManager activityManager;
    private int taskId;

    @Override
    protected void onPause() {
        super.onPause();
        // Pulls the task back to the front whenever the activity pauses. This call needs the
        // REORDER_TASKS permission.
        activityManager.moveTaskToFront(taskId, 0);
    }

    @Override
    public void onLockOver() {
        exitLock();
    }

    /**
     * super.onBackPressed skips the empty override above and runs the default finish. Clearing
     * isLocked stops the Xiaomi focus check from relaunching the screen.
     */
    private void exitLock() {
        super.onBackPressed();
        LockScreenActivity.isLocked = false;
    }

    /**
     * 24-hour time with hour and minute padded to two digits. For example, 9:05 gives "09:05".
     */
    private String formatTime(Calendar c) {
        return new StringBuilder()
                .append(c.get(Calendar.HOUR_OF_DAY) < 10 ? "0"
                        + c.get(Calendar.HOUR_OF_DAY) : c
                        .get(Calendar.HOUR_OF_DAY)).append(":")
                .append(c.get(Calendar.MINUTE) < 10 ? "0"
                        + c.get(Calendar.MINUTE) : c.get(Calendar.MINUTE))
                .toString();
    }

    private String formatDate(Calendar c) {
        String week = "";

        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                week += "星期天";
                break;
            case Calendar.MONDAY:
                week += "星期一";
                break;
            case Calendar.TUESDAY:
                week += "星期二";
                break;
            case Calendar.WEDNESDAY:
                week += "星期三";
                break;
            case Calendar.THURSDAY:
                week += "星期四";
                break;
            case Calendar.FRIDAY:
                week += "星期五";
                break;
            case Calendar.SATURDAY:
                week += "星期六";
                break;
        }

        // MONTH is zero-based. The +1 is an int addition because it comes before the first string
        // operand: MONTH 11 and DATE 25 give "12月25日". If no weekday case matched, the text ends
        // after the two spaces.
        return c.get(Calendar.MONTH) + 1 + "月" + c.get(Calendar.DATE) + "日"
                + "  " + week;
    }

    /**
     * Sends the restart through a PendingIntent. With request code 0 and flags 0, an equal intent
     * reuses the same PendingIntent. If it was cancelled, the error is only logged and no relaunch
     * happens.
     */
    private void relaunchSelf() {
        Intent relaunchIntent = new Intent(this, LockScreenSixActivity.class);
        relaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        relaunchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        relaunchIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                relaunchIntent, PendingIntent.FLAG_IMMUTABLE);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The class is named by a string the compiler does not check, so renaming the class breaks
     * this relaunch. CLEAR_TASK together with NEW_TASK empties the task before the new instance
     * starts.
     */
    private void relaunchWithComponent() {
        Intent relaunchIntent = new Intent();
        ComponentName comp = new ComponentName(getPackageName(),
                "com.taltedex.droidzou.alarmcolck.activity.LockScreenSixActivity");
        relaunchIntent.setComponent(comp);
        relaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        relaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        relaunchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        relaunchIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                relaunchIntent, PendingIntent.FLAG_IMMUTABLE);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Lower-casing makes the manufacturer match case-insensitive.
     */
    private boolean isHuawei() {
        return "huawei".equals(android.os.Build.MANUFACTURER.toLowerCase());
    }

    private boolean isXiaomi() {
        return "xiaomi".equals(android.os.Build.MANUFACTURER.toLowerCase());
    }

}
