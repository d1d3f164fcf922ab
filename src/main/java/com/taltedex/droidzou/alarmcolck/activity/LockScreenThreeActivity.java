package com.taltedex.droidzou.alarmcolck.activity;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.taltedex.alarmcolck.R;
import com.taltedex.droidzou.alarmcolck.common.FragmentListAdapter;
import com.taltedex.droidzou.alarmcolck.fragments.FirstPageFragment;
import com.taltedex.droidzou.alarmcolck.fragments.SecondPageFragment;
import com.taltedex.droidzou.alarmcolck.widget.LockViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lock screen built as a two-page pager. Page 1 is where it opens; selecting page 0 unlocks.
 */
public class LockScreenThreeActivity extends FragmentActivity implements
        LockViewPager.OnPageChangeListener {

    /**
     * Built in onCreate and attached in onPostCreate, which runs afterwards.
     */
    private FragmentListAdapter pagerAdapter;

    /**
     * 接收关闭锁屏的广播
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("TalteDexToDeleteThis".equals(intent.getAction())) {
                LockScreenThreeActivity.this.finish();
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
        setContentView(R.layout.activity_lock_screen_three);

        activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        taskId = this.getTaskId();

        // Order matters: index 0 is the unlock page and index 1 is the starting page.
        List<Fragment> list = new ArrayList<Fragment>();
        list.add(new FirstPageFragment());
        list.add(new SecondPageFragment());

        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(),
                list);

        IntentFilter filter = new IntentFilter();
        filter.addAction("TalteDexToDeleteThis");
        registerReceiver(finishReceiver, filter);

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
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        LockViewPager vp = (LockViewPager) findViewById(R.id.view_pager);
        vp.setMinPageOffset(0.2f);
        vp.setAdapter(pagerAdapter);
        // The listener is added after the jump to page 1, so that first selection is never
        // reported.
        vp.setCurrentItem(1);
        vp.addOnPageChangeListener(this);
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
     * cleared task.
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

    @Override
    protected void onStop() {
        super.onStop();
        // userLeaving is true only between onUserLeaveHint and the next onResume. A stop without a
        // leave hint does not relaunch the screen.
        if (userLeaving) {
            relaunchSelf();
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

    /**
     * super.onBackPressed skips the empty override and runs the default finish. Clearing isLocked
     * stops the Xiaomi focus check from relaunching the screen.
     */
    private void exitLock() {
        super.onBackPressed();
        LockScreenActivity.isLocked = false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only page 0 unlocks; returning to page 1 does nothing.
        if (position == 0) {
            exitLock();
        }
    }

    /**
     * If the PendingIntent was cancelled, the error is only logged and no relaunch happens.
     */
    private void relaunchSelf() {
        Intent relaunchIntent = new Intent(this, LockScreenThreeActivity.class);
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
     * this relaunch.
     */
    private void relaunchWithComponent() {
        Intent relaunchIntent = new Intent();
        ComponentName comp = new ComponentName(getPackageName(),
                "com.taltedex.droidzou.alarmcolck.activity.LockScreenThreeActivity");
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

    private boolean isHuawei() {
        return "huawei".equals(android.os.Build.MANUFACTURER.toLowerCase());
    }

    private boolean isXiaomi() {
        return "xiaomi".equals(android.os.Build.MANUFACTURER.toLowerCase());
    }

}
