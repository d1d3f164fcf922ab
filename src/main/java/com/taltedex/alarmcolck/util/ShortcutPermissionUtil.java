/*
 * Maps the device manufacturer to one of the STATE_ constants. The Build manufacturer string is
 * lowercased once at class load and matched by substring. Four manufacturers are passed to their
 * own check in ShortcutPermissionChecker, two more get STATE_ENABLED directly, and every other
 * device gets STATE_UNSUPPORTED.
 */
package com.taltedex.alarmcolck.util;

import android.content.Context;
import android.os.Build;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ShortcutPermissionUtil {

    /**
     * STATE_ENABLED: 表示已经打开授权；
     * STATE_DISABLED: 表示已经关闭授权；
     * STATE_UNSUPPORTED: 表示ROM不支持此权限；
     * STATE_UNKNOWN: 当前状态未知
     */
    public static final int STATE_ENABLED = 0;
    public static final int STATE_DISABLED = 1;
    public static final int STATE_UNSUPPORTED = 2;
    public static final int STATE_UNKNOWN = -1;
    /**
     * 厂商
     */
    public static final String MANUFACTURER = Build.MANUFACTURER.toLowerCase();
    private static final String TAG = "@@@@@ShortcutPermission";

    /**
     * Branches are tested in order and the first substring match wins, so a manufacturer string
     * that contains two of the names takes the earlier branch.
     */
    public static int getPermissionState(Context context) {
        if (MANUFACTURER.contains("huawei")) {
            return ShortcutPermissionChecker.checkHuawei(context);
        } else if (MANUFACTURER.contains("xiaomi")) {
            return ShortcutPermissionChecker.checkXiaomi(context);
        } else if (MANUFACTURER.contains("oppo")) {
            return ShortcutPermissionChecker.checkOppo(context);
        } else if (MANUFACTURER.contains("vivo")) {
            return ShortcutPermissionChecker.checkVivo(context);
        } else if (MANUFACTURER.contains("samsung") || MANUFACTURER.contains("meizu")) {
            return STATE_ENABLED;
        }

        return STATE_UNSUPPORTED;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionState {
    }

}
