/*
 * Shows a full-screen page over the keyguard with a two-page swipe pager that opens on page 1 and
 * unlocks when the user reaches page 0. Until then it swallows back and menu, moves its own task
 * forward on every pause, and relaunches itself through a PendingIntent when the user leaves. On
 * one manufacturer's devices it instead relaunches through an explicit component when it loses
 * focus while LockScreenActivity.lockScreenShowing is set. A "TalteDexToDeleteThis" broadcast
 * finishes it from outside. onCreate must run before onPause and onPostCreate, since they read the
 * task id, activity manager and adapter it sets.
 */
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
import com.taltedex.alarmcolck.fragments.LockPagerAssistTwoFragment;
import com.taltedex.alarmcolck.fragments.LockPagerMainFragment;
import com.taltedex.alarmcolck.widget.LockViewPager;
import com.taltedex.alarmcolck.util.BroadcastHelper;

import java.util.ArrayList;
import java.util.List;

public class LockScreenTwoActivity extends FragmentActivity implements LockViewPager.PageChangeListener {

    /**
     * Obtained in onCreate and used only by onPause; it is null until onCreate has run.
     */
    private ActivityManager activityManager;
    /**
     * Id of the task holding this activity, read once in onCreate so onPause always targets that
     * same task.
     */
    private int taskId;
    private CommonFragmentPagerAdapter pagerAdapter;
    /**
     * Set by onUserLeaveHint and cleared by onResume, so it is true only if the user left since
     * the last resume; onStop reads it to decide whether to relaunch.
     */
    private boolean userLeft;
    private View overlayView;

    /**
     * Lets another component close this screen with the "TalteDexToDeleteThis" broadcast. It is
     * only registered between onCreate and onDestroy.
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
     * Fills a local params object for a zero-height, non-focusable window anchored at the bottom
     * end and stores a bare view in overlayView.
     */
    private void initOverlay() {
        getWindowManager();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = 0;
        params.gravity = Gravity.BOTTOM|Gravity.END;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        overlayView = new View(this);
    }

    /**
     * Lowercases Build.MANUFACTURER before the exact comparison, so any capitalisation of the name
     * matches.
     */
    private boolean isHuawei() {
        return "huawei".equals(Build.MANUFACTURER.toLowerCase());
    }

    /**
     * 通过PendingIntent重新把锁屏界面拉到前台
     */
    private void relaunchActivity() {
        // The relaunch target is this same class, so a successful send brings back a lock screen
        // of the same kind.
        Intent intent = new Intent(this, LockScreenTwoActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        // Request code 0 is used only by this relaunch path, so an equal intent reuses the same
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        try {
            // A cancelled PendingIntent is only logged, so in that case the screen simply does not
            // come back and nothing retries.
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用ComponentName显式启动Activity
     */
    private void relaunchByComponent() {
        Intent intent = new Intent();
        // The class name is built from getPackageName(), so it resolves to this activity only
        // while the application id matches the Java package that holds the activity subpackage.
        intent.setComponent(new ComponentName(this, getPackageName() + ".activity.LockScreenTwoActivity"));

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Unlike relaunchActivity, CLEAR_TASK with NEW_TASK clears the existing task before
        // starting, so the current instance is replaced by a fresh one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        // Request code 1 keeps this PendingIntent separate from the request-code-0 one built by
        // relaunchActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_IMMUTABLE);

        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the base back handling directly, which finishes the activity and bypasses the empty
     * override below. Swiping to page 0 therefore closes the screen. The shared flag is then
     * cleared so onWindowFocusChanged and the shading hosts stop treating the lock screen as
     * shown.
     */
    private void releaseLock() {
        super.onBackPressed();
        LockScreenActivity.lockScreenShowing = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initOverlay();
        // Full screen, shown above the keyguard and dismissing a non-secure keyguard, so the pager
        // appears straight over the lock.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_lock_screen_two);
        activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        taskId = getTaskId();
        // Order matters: index 0 is the assist page whose selection unlocks, and index 1 is the
        // main page that onPostCreate selects at start.
        List<Fragment> fragmentList = new ArrayList<>();

        fragmentList.add(new LockPagerAssistTwoFragment());
        fragmentList.add(new LockPagerMainFragment());
        pagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);

        IntentFilter filter = new IntentFilter();
        filter.addAction("TalteDexToDeleteThis");
        BroadcastHelper.getInstance().registerReceiver(this, closeReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for back and menu consumes them here, so neither reaches onBackPressed or
        // the options menu; every other key goes to the base handler.
        return keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_MENU
                || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // the lock screen ignores the back key
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only page 0 unlocks; for example a swipe from the starting page 1 to page 0 calls
        // releaseLock, while settling back on page 1 does nothing.
        if (position == 0) {
            releaseLock();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onPause() {
        super.onPause();

        // keep the lock screen task in front
        activityManager.moveTaskToFront(taskId, 0);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate's setContentView, so view_pager exists and pagerAdapter is already
        // built.
        LockViewPager viewPager = (LockViewPager) findViewById(R.id.view_pager);
        viewPager.setMinPageOffset(0.2f);
        viewPager.setAdapter(pagerAdapter);
        // The start page is set before the listener is added, so opening on page 1 does not reach
        // onPageSelected.
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh resume means any earlier leave has been dealt with, so the flag starts false
        // again.
        userLeft = false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only a stop that follows onUserLeaveHint relaunches; stops from other causes, such as
        // the screen turning off, leave the activity stopped.
        if (userLeft) {
            relaunchActivity();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        userLeft = true;
        // On this manufacturer the relaunch happens at once. userLeft stays true, so the following
        // onStop relaunches again.
        if (isHuawei()) {
            relaunchActivity();
        }
    }

    /**
     * Same lowercase comparison as isHuawei, against a different manufacturer; only
     * onWindowFocusChanged uses it.
     */
    private boolean isXiaomi() {
        return "xiaomi".equals(Build.MANUFACTURER.toLowerCase());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Relaunches on focus loss, for example when a system panel covers the window. It fires
        // only while the shared flag is set; releaseLock clears that flag, so losing focus after
        // unlocking does not relaunch.
        if (LockScreenActivity.lockScreenShowing && !hasFocus && isXiaomi()) {
            relaunchByComponent();
        }
    }
}
