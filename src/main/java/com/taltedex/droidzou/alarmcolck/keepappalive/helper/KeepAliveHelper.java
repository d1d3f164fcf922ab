/*
 * Lazily created process-wide singleton that keeps a weak reference to one activity.
 */
package com.taltedex.droidzou.alarmcolck.keepappalive.helper;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/** Holds the one-pixel keep-alive activity while it is shown. */
public class KeepAliveHelper {

	private static KeepAliveHelper instance;

	private WeakReference<Activity> activityRef;

	private KeepAliveHelper(Context context) {
	}

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized KeepAliveHelper getInstance(Context context) {
		if (instance == null) {
			instance = new KeepAliveHelper(context.getApplicationContext());
		}
		return instance;
	}

	public void setActivity(Activity activity) {
		// Replaces any earlier reference; the weak reference does not keep the activity alive
		// after it finishes.
		activityRef = new WeakReference<>(activity);
	}
}
