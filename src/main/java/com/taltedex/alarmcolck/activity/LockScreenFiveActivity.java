package com.taltedex.alarmcolck.activity;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.adapter.CommonFragmentPagerAdapter;
import com.taltedex.alarmcolck.fragments.LockPagerAssistFiveFragment;
import com.taltedex.alarmcolck.fragments.LockPagerMainFragment;
import com.taltedex.alarmcolck.widget.LockViewPager;
import com.taltedex.alarmcolck.util.BroadcastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 锁屏5
 */
public class LockScreenFiveActivity extends FragmentActivity implements
        LockViewPager.PageChangeListener {


    /**
     * Built in onCreate(), attached to the pager in onPostCreate().
     */
    private CommonFragmentPagerAdapter pagerAdapter;
    private ActivityManager activityManager;
    /**
     * Set true in onUserLeaveHint() and reset in onResume(). onStop() relaunches only while it is
     * true.
     */
    private boolean leftForeground;
    /**
     * Captured in onCreate() so onPause() can bring this task back to the front.
     */
    private int taskId;
    private View overlayView;

    private void createOverlayView() {
        getWindowManager();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;

        overlayView = new LinearLayout(this);
        overlayView.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
    }

    private boolean isHuawei() {
        return "huawei".equals(Build.MANUFACTURER.toLowerCase());
    }

    private boolean isXiaomi() {
        return "xiaomi".equals(Build.MANUFACTURER.toLowerCase());
    }

    /**
     * Starts this activity again in a new task through a PendingIntent.
     */
    private void relaunchSelf() {
        Intent intent = new Intent(this, LockScreenFiveActivity.class);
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

    /**
     * Finds the activity by its class-name string, so renaming or moving the class means updating
     * this string too. CLEAR_TASK clears the target task before the new instance starts.
     */
    private void relaunchByComponent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(LockScreenFiveActivity.this, getPackageName() + ".activity.LockScreenFiveActivity"));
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

    /**
     * Lets another component close this screen by broadcasting the action registered in
     * onCreate().
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("TalteDexToDeleteThis".equals(intent.getAction())) {
                finish();
            }
        }
    };

    /**
     * Clears the shared showing flag before closing, so a focus loss during exit does not trigger
     * relaunchByComponent(). super.onBackPressed() skips the empty override below.
     */
    private void exitLock() {
        LockScreenActivity.lockScreenShowing = false;
        super.onBackPressed();
    }

    /**
     * Back does nothing here. The screen closes only by swiping to page 0, or through the close
     * broadcast.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.activity_lock_screen_five);

        // ActivityManager.moveTaskToFront needs the REORDER_TASKS permission.
        activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        taskId = getTaskId();

        List<Fragment> fragments = new ArrayList<>();
        // Order matters: index 0 (assist) is the unlock page and index 1 (main) is shown first.
        fragments.add(new LockPagerAssistFiveFragment());
        fragments.add(new LockPagerMainFragment());
        pagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);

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

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Page 0 sits beside the starting page 1, so reaching it unlocks.
        if (position == 0) {
            exitLock();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including when another window covers this one, to pull the lock
        // screen back.
        activityManager.moveTaskToFront(taskId, 0);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        LockViewPager viewPager = (LockViewPager) findViewById(R.id.view_pager);
        viewPager.setMinPageOffset(0.2f);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setCurrentItem(1);
        // Attached after the jump to page 1, so that setup step happens before this activity
        // listens.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        leftForeground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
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
}
