/*
 * Full-screen lock page with two pages: the assist page at 0 and the time page at 1, which is
 * shown first. Swiping back to page 0 clears lockScreenShowing and closes the activity. A
 * broadcast of the "TalteDexToDeleteThis" action also closes it, and the back key is swallowed.
 */
package com.taltedex.alarmcolck.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.adapter.CommonFragmentPagerAdapter;
import com.taltedex.alarmcolck.fragments.LockPagerAssistFragment;
import com.taltedex.alarmcolck.fragments.LockPagerMainFragment;
import com.taltedex.alarmcolck.widget.LockViewPager;
import com.taltedex.alarmcolck.util.BroadcastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lock screen of theme 1, started by LockShadingActivity: the time page is shown first and
 * swiping to the assist page unlocks. lockScreenShowing tells the alarm service and the other
 * lock screens that a lock screen is up.
 */
public class LockScreenActivity extends FragmentActivity implements LockViewPager.PageChangeListener {

    /**
     * Static and shared across the app; it is cleared here when a swipe unlocks.
     */
    public static boolean lockScreenShowing = false;

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is full screen, appears above the keyguard and asks to dismiss it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_lock_screen_two);
        List<Fragment> fragments = new ArrayList<>();
        // The list order fixes the indices that onPageSelected checks: 0 is the assist page and 1
        // is the main page.
        fragments.add(new LockPagerAssistFragment());
        fragments.add(new LockPagerMainFragment());
        LockViewPager viewPager = (LockViewPager) findViewById(R.id.view_pager);
        viewPager.setMinPageOffset(0.2f);
        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        // Starts on the time page, so the user must swipe back to page 0 to unlock.
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(this);
        // Lets another component close this lock screen with that action.
        BroadcastHelper.getInstance().registerReceiver(this, closeReceiver, new IntentFilter("TalteDexToDeleteThis"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for back, which consumes it so the lock screen cannot be left that way.
        // Other keys take the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageSelected(int position) {
        // Reaching the assist page unlocks: the flag is cleared first, then the page finishes.
        if (position == 0) {
            lockScreenShowing = false;
            finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
