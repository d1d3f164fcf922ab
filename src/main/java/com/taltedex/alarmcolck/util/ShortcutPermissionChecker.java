/*
 * Turns each vendor's shortcut-permission check into a ShortcutPermissionUtil state. Huawei, Oppo
 * and Vivo share one install-shortcut permission check, while Xiaomi uses MIUI AppOps item 10017.
 */
package com.taltedex.alarmcolck.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 各厂商“创建桌面快捷方式”权限的状态（ShortcutPermissionUtil.STATE_*）
 */
public class ShortcutPermissionChecker {

    /**
     * 华为：按安装快捷方式权限判断
     */
    public static int checkHuawei(Context context) {
        return checkInstallShortcut(context);
    }

    /**
     * 小米：MIUI AppOps 10017（桌面快捷方式）
     */
    public static int checkXiaomi(Context context) {
        // Only this check can report DISABLED; when the AppOps item is missing or unreadable it
        // reports ENABLED.
        return MiuiPermissionChecker.checkOp(context, 10017)
                ? ShortcutPermissionUtil.STATE_ENABLED : ShortcutPermissionUtil.STATE_DISABLED;
    }

    public static int checkOppo(Context context) {
        return checkInstallShortcut(context);
    }

    public static int checkVivo(Context context) {
        return checkInstallShortcut(context);
    }

    private static int checkInstallShortcut(Context context) {
        int result = context.checkCallingOrSelfPermission("com.android.launcher.permission.INSTALL_SHORTCUT");
        // A permission that is not granted gives UNKNOWN, not DISABLED.
        return result == PackageManager.PERMISSION_GRANTED
                ? ShortcutPermissionUtil.STATE_ENABLED : ShortcutPermissionUtil.STATE_UNKNOWN;
    }
}
