/*
 * Scans the running processes for one whose name equals the package name exactly.
 */
package com.taltedex.droidzou.alarmcolck.keepappalive.helper;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppRunningChecker {

	/** Whether a process of the package is running. */
	public static boolean isAppRunning(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// A null list counts as not running; a process whose name adds a suffix after the package
		// does not match.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.processName.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}
}
