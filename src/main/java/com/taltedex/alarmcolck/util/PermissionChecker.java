/*
 * Reports whether the app holds each permission the guide screen asks for; every call reads the
 * current system state, and nothing is cached.
 */
package com.taltedex.alarmcolck.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

/**
 * 权限引导页用的权限状态检查
 */
public class PermissionChecker {

	/**
	 * 本应用的无障碍服务是否已开启
	 */
	public static boolean isAccessibilityEnabled(Context context) {
		String services = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		// The setting lists enabled services as package/class entries joined by colons, so the
		// check looks for this package followed by a slash; null or empty means none are enabled.
		return !TextUtils.isEmpty(services) && services.contains(context.getPackageName() + "/");
	}

	public static boolean isNotificationEnabled(Context context) {
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

	/**
	 * 本应用的通知使用权（通知监听）是否已开启
	 */
	public static boolean isNotificationListenerEnabled(Context context) {
		// The returned set holds package names, compared exactly.
		return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
	}

	/**
	 * 悬浮窗（显示在其他应用上层）权限
	 */
	public static boolean isFloatWindowEnabled(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return Settings.canDrawOverlays(context);
		}
		// Before Android 6 the overlay permission is granted at install time, so it counts as
		// enabled.
		return true;
	}

	/**
	 * 悬浮窗权限状态：1 无权限，0 有权限
	 */
	public static int getFloatWindowState(Context context) {
		// The encoding is inverted: 0 means granted.
		return isFloatWindowEnabled(context) ? 0 : 1;
	}

	/**
	 * 自启动权限（MIUI AppOps 10008），系统不支持该项时视为已允许
	 */
	public static boolean isAutoStartEnabled(Context context) {
		// This goes through checkOp, so the result is true when the item is missing or the check
		// fails.
		return MiuiPermissionChecker.checkOp(context, 10008);
	}
}
