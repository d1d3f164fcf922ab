/*
 * Reads two permission states: a MIUI AppOps item through reflection, and whether battery
 * optimisation is ignored for this app.
 */
package com.taltedex.alarmcolck.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.PowerManager;

import java.lang.reflect.Method;

/**
 * 小米（MIUI）权限状态检查
 */
public class MiuiPermissionChecker {

	/**
	 * MIUI 的 AppOps 项（10017 桌面快捷方式、10020 锁屏显示、10021 后台弹出界面、10026 ...）是否允许；
	 * 系统没有该项时视为允许
	 */
	public static boolean checkOp(Context context, int op) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return true;
		}
		try {
			AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			// Any failure, such as a missing method or denied access, returns true below, so an
			// unreadable state counts as allowed.
			Method method = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
			// Outside an incoming binder call, Binder.getCallingUid returns this process's own
			// uid.
			Object mode = method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
			// A result that is not an Integer counts as denied.
			return mode instanceof Integer && (Integer) mode == AppOpsManager.MODE_ALLOWED;
		} catch (Throwable e) {
			return true;
		}
	}

	/**
	 * 后台运行：是否已忽略电池优化
	 */
	public static boolean hasBackgroundPermission(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// A missing PowerManager counts as not allowed.
		return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
	}
}
