package com.taltedex.alarmcolck.util;

import android.content.Context;
import android.os.Build;

/**
 * The phone maker and system, for choosing the vendor's settings screens.
 */
public class SettingsLauncher {

    /** Build.MANUFACTURER, never null. */
    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    /** True on Huawei's HarmonyOS, whose brand is reported by com.huawei.system.BuildEx. */
    public static boolean isHarmonyOs(Context context) {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(buildEx);
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (Throwable e) {
            return false;
        }
    }
}
