/*
 * Shows a 300 by 300 window pinned to the screen's top-left corner, registers itself with
 * KeepAliveHelper, and starts TimerDetectionService by component name when it is created. On
 * destroy it starts the same service again, but only when AppRunningChecker reports the named
 * package as not running. Every one of these starts is skipped when
 * FeedbackUtil.isStartServiceBlocked returns true.
 */
package com.taltedex.droidzou.alarmcolck.keepappalive;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.taltedex.droidzou.alarmcolck.keepappalive.helper.AppRunningChecker;
import com.taltedex.droidzou.alarmcolck.keepappalive.helper.KeepAliveHelper;
import com.taltedex.droidzou.alarmcolck.util.FeedbackUtil;

/**
 * 保活用的小窗口Activity
 */
public class SinglePixelActivity extends AppCompatActivity {

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {

	        super.onCreate(savedInstanceState);
	        Window window = getWindow();
	        // Gravity LEFT|TOP makes the x and y set below offsets from the top-left corner, so
	        // 0,0 puts the window flush in that corner.
	        window.setGravity(Gravity.LEFT | Gravity.TOP);//设定为左上角

	        WindowManager.LayoutParams params = window.getAttributes();

	        params.x = 0;
	        params.y = 0;
	        params.height = 300;
	        params.width = 300;
	        window.setAttributes(params);

		    KeepAliveHelper.getInstance(this).setActivity(this);

			if(!FeedbackUtil.isStartServiceBlocked(this)) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(getPackageName(), "com.taltedex.alarmcolck.service.TimerDetectionService"));
				startService(intent);
			}

	    }

	    @Override
	    protected void onDestroy() {
			// The running check and any restart happen before super.onDestroy, while the activity
			// is still alive.
			if (!AppRunningChecker.isAppRunning(this, "com.taltedex.alarmcolck")) {
				if(!FeedbackUtil.isStartServiceBlocked(this)) {
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(getPackageName(), "com.taltedex.alarmcolck.service.TimerDetectionService"));
					startService(intent);
				}
			}
	    	super.onDestroy();
	    }
}
