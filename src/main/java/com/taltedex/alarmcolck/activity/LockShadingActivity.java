/*
 * Starts LockScreenActivity for a result from a full-screen window shown above the keyguard. It
 * keeps the static LockScreenActivity.lockScreenShowing flag in step with its own life. The flag
 * is set right after the launch and cleared in onDestroy.
 */
package com.taltedex.alarmcolck.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.taltedex.alarmcolck.R;

/**
 * Host that starts LockScreenActivity for a result. When that result arrives it broadcasts
 * "TalteDexMainBackground" and finishes.
 */
public class LockShadingActivity extends Activity {

    /**
     * 567 matches only this launch; the sibling hosts use 568 to 574, one code each.
     */
    private final int requestCode = 567;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code, including a cancel, counts as the lock screen having closed.
        if (requestCode == this.requestCode) {
            sendBroadcast(new Intent("TalteDexMainBackground"));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_lock_shading);
        Intent lockActivity = new Intent();
            lockActivity.setComponent(new ComponentName(this, getPackageName() +".activity.LockScreenActivity"));
        startActivityForResult(lockActivity, requestCode);
        // The flag is static and shared with every host and lock screen, and it is set before the
        // launched activity has necessarily appeared.
        LockScreenActivity.lockScreenShowing = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LockScreenActivity.lockScreenShowing = false;
    }
}
