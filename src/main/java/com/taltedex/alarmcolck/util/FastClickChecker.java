/*
 * Debounces clicks with one shared timestamp. Each method reports a click as too fast when it
 * comes within its window (400 ms or 200 ms) of the last accepted click. Only an accepted click
 * moves the timestamp, so the two methods affect each other.
 */
package com.taltedex.alarmcolck.util;

import android.util.Log;

public class FastClickChecker {

	private static long lastClickTime;

	/**
	 * 判断点击是否过快，若过快认为是无效的
	 * @return
	 */
	public synchronized static boolean isQuickClick() {
		long time = System.currentTimeMillis();
		Log.e("TAG22","isFastClick: "+time);
		if (time - lastClickTime < 400) {
			Log.e("TAG22","lastClickTiem: "+(time - lastClickTime));
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 判断点击是否过快，若过快认为是无效的
	 * @return
	 */
	public synchronized static boolean isRapidClick() {
		long time = System.currentTimeMillis();
		Log.e("TAG22","isFastClick: "+time);
		if (time - lastClickTime < 200) {
			Log.e("TAG22","lastClickTiem: "+(time - lastClickTime));
			return true;
		}
		lastClickTime = time;
		return false;
	}

}
