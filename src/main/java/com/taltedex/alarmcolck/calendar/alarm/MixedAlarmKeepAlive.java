package com.taltedex.alarmcolck.calendar.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A one-pixel screen MixedAlarmReceiver opens when the screen goes off, so the process keeps
 * running while the device sleeps; the "finish" action (sent on unlock) closes it.
 */
public class MixedAlarmKeepAlive extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("finish".equals(getIntent().getAction())) {
            finish();
            return;
        }
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if ("finish".equals(intent.getAction())) {
            finish();
        }
    }
}
