/*
 * Shows a short toast for a message, doing nothing when no context is given.
 */
package com.taltedex.alarmcolck.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class ToastUtil {

	public static void show(Context context, String message) {
		if (context == null) {
			return;
		}
		// The application context is used so the toast does not hold on to the calling screen.
		Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
}
