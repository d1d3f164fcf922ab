package com.taltedex.droidzou.alarmcolck.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public class FeedbackUtil {

	/**
	 * From Android 8 on a service may only be started while the app is in the foreground;
	 * a start from the background would throw, so it counts as blocked.
	 */
	public static boolean isStartServiceBlocked(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return false;
		}
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(info);
		return info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE;
	}
}
