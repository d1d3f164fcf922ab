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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.adapter.CommonFragmentPagerAdapter;
import com.taltedex.alarmcolck.fragments.LockPagerAssistThreeFragment;
import com.taltedex.alarmcolck.fragments.LockPagerMainFragment;
import com.taltedex.alarmcolck.widget.LockViewPager;
import com.taltedex.alarmcolck.util.BroadcastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-page lock screen. Page 1 is shown first, and swiping to page 0 closes it.
 */
public class LockScreenThreeActivity extends FragmentActivity
        implements LockViewPager.PageChangeListener {

    private boolean userLeftHint;
    private int taskId;

    private ActivityManager activityManager;

    private CommonFragmentPagerAdapter pagerAdapter;

    private View overlayView;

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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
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
        setContentView(R.layout.activity_lock_screen_three);
        activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Kept so onPause can bring this same task back to the front.
        taskId = getTaskId();
        // Order sets the page index: 0 is the page that closes the screen, 1 is the starting page.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new LockPagerAssistThreeFragment());
        fragments.add(new LockPagerMainFragment());
        pagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);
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
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_MENU) {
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

    /**
     * Runs after onCreate, so the adapter built there already exists when it is attached.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        LockViewPager viewPager = (LockViewPager) findViewById(R.id.view_pager);

        viewPager.setMinPageOffset(0.2f);

        viewPager.setAdapter(pagerAdapter);

        // Opens on page 1 so the user must swipe to reach page 0.
        viewPager.setCurrentItem(1);

        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on each resume, so onStop relaunches only after a leave hint since the last
        // resume.
        userLeftHint = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (userLeftHint) {
            restartSelf();
        }
    }

    private boolean isHuawei() {
        return "huawei".equals(Build.MANUFACTURER.toLowerCase());
    }

    private boolean isXiaomi() {
        return "xiaomi".equals(Build.MANUFACTURER.toLowerCase());
    }

    private void restartSelf() {
        Intent intent = new Intent(this, LockScreenThreeActivity.class);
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
     * Same relaunch as restartSelf, but by component name and with CLEAR_TASK, so the old task is
     * cleared first.
     */
    private void launchSelfByComponent() {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(this,
                getPackageName() + ".activity.LockScreenThreeActivity");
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
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Acts only while the shared flag says the lock screen is showing and isXiaomi() holds.
        if (LockScreenActivity.lockScreenShowing &&
                !hasFocus &&
                isXiaomi()) {
            this.launchSelfByComponent();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reaching page 0 is the only swipe that closes this screen.
        if (position == 0) {
            exitLockScreen();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
