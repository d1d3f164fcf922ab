/*
 * Finds and launches the device's clock app or its date-and-time settings screen by probing fixed
 * tables of known package and activity pairs. findClockComponent and findSettingsComponent walk
 * their tables in order, ask PackageManager whether each activity exists, and keep the first hit
 * in a static field. openClock and openDateTimeSettings call the matching finder and start the
 * activity it found, doing nothing when none is installed. No setup or call order is needed; the
 * first call pays for the PackageManager lookups.
 */
package com.taltedex.alarmcolck.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 闹钟界面调用工具类
 */
public class AlarmClockUtil {

    /**
     * Each row is {label, package name, activity class}, and only the package and class columns
     * are read. Rows are tried top to bottom and the first installed one wins, so moving a row
     * changes which app opens on a device that has several matching activities. Several rows share
     * a package and differ only in the activity class.
     */
    private static final String[][] CLOCK_APPS = new String[][]{
            new String[]{"Froyo Nexus Alarm Clock", "com.google.android.deskclock",
                    "com.android.deskclock.AlarmClock"},
            new String[]{"Nexus", "com.android.alarmclock",
                    "com.android.alarmclock.AlarmClock"},
            new String[]{"HTC", "com.htc.android.worldclock",
                    "com.htc.android.worldclock.WorldClockTabControl"},
            new String[]{"SAMSUNG", "com.sec.android.app.clockpackage",
                    "com.sec.android.app.clockpackage.ClockPackage"},
            new String[]{"Sharp", "jp.co.sharp.android.timerapps",
                    "jp.co.sharp.android.timerapps.TimerAppsActivity"},
            new String[]{"ZTE", "zte.com.cn.alarmclock",
                    "zte.com.cn.alarmclock.AlarmClock"},
            new String[]{"None1", "com.android.deskclock",
                    "com.android.deskclock.AlarmClock"},
            new String[]{"None2", "com.android.alarmclock",
                    "com.android.alarmclock.AlarmClock"},
            new String[]{"None3", "com.google.android.deskclock",
                    "com.google.android.deskclock.AlarmClock"},
            new String[]{"None4", "com.android.clock",
                    "com.android.clock.Clock"},
            new String[]{"Moto Blur Alarm Clock", "com.motorola.blur.alarmclock",
                    "com.motorola.blur.alarmclock.AlarmClock"},
            new String[]{"Lenovo", "com.lenovomobile.deskclock",
                    "com.lenovomobile.clock.Clock"},
            new String[]{"UMEOX A603", "org.outsource.alarmtable",
                    "org.outsource.alarmtable.AlarmTable",},
            new String[]{"KTouch W606", "com.pekall.clockset",
                    "com.pekall.clockset.ClockSet",},
            new String[]{"KTouch W808", "com.ty.clock",
                    "com.ty.clock.MainActivity",},
            new String[]{"LG P970", "com.lge.clock",
                    "com.lge.clock.Clock",},
            new String[]{"LT26ii", "com.sonyericsson.organizer",
                    "com.sonyericsson.organizer.Organizer",},
            new String[]{"T-smart D58X", "com.ontim.clock",
                    "com.ontim.clock.alarmclock.AlarmClock",},
            new String[]{"Nexus 4.4", "com.google.android.deskclock",
                    "com.android.deskclock.DeskClock",},
            new String[]{"Lenovo A850", "com.lenovo.deskclock",
                    "com.lenovo.clock.Clock",},
            new String[]{"android 4.4.2", "com.android.deskclock",
                    "com.android.deskclock.DeskClock",},
            new String[]{"android 4.3", "com.zoonapp.deskclock",
                    "com.android.deskclock.DeskClock",},
            new String[]{"zte nubia", "com.android.timemanager",
                    "com.android.timemanager.TimeManager",},
            new String[]{"Coolpad 7298A", "com.yulong.android.xtime",
                    "yulong.xtime.ui.main.XTimeActivity",},
            new String[]{"ZTE U9180", "cn.nubia.deskclock.preset",
                    "cn.nubia.deskclock.DeskClock",},
            new String[]{"vivi x3t", "com.android.BBKClock",
                    "com.android.BBKClock.Timer",},
            new String[]{"1+", "com.oppo.alarmclock",
                    "com.oppo.alarmclock.AlarmClock",},
            new String[]{"HUIWEI EMUI", "com.android.deskclock",
                    "com.android.deskclock.AlarmsMainActivity",},
            new String[]{"OPPO R9", "com.coloros.alarmclock",
                    "com.coloros.alarmclock.AlarmClock",},
            new String[]{"360", "com.qiku.android.xtime",
                    "qiku.xtime.ui.main.XTimeActivity",},
    };
    /**
     * Same row layout as CLOCK_APPS. The second row, the nested Settings$DateTimeSettingsActivity,
     * is tried only when the first row's DateTimeSettings activity is not found.
     */
    private static final String[][] SETTINGS_ACTIVITIES = new String[][]{
            new String[]{"Android common", "com.android.settings",
                    "com.android.settings.DateTimeSettings"},
            new String[]{"Android ICS", "com.android.settings",
                    "com.android.settings.Settings$DateTimeSettingsActivity"},
    };

    private static Intent cachedIntent;

    /**
     * Results of the first successful lookup. They are static and never reset, so a match is
     * returned for the life of the process even if that app is later removed. A failed lookup
     * stores nothing, so a device with no match rescans the whole table on every call.
     */
    private static ComponentName cachedClockComponent;
    private static ComponentName cachedSettingsComponent;

    // Hide no-op constructor for a utility class
    private AlarmClockUtil() {
    }

    public static ComponentName findClockComponent(Context context) {
        if (cachedClockComponent != null) {
            return cachedClockComponent;
        }

        final PackageManager packMgmr = context.getPackageManager();
        for (String[] clockInfo : CLOCK_APPS) {
            final String pkgName = clockInfo[1];
            final String clsName = clockInfo[2];
            try {
                final ComponentName component = new ComponentName(pkgName,
                        clsName);
                // Used only as an existence probe. The returned ActivityInfo is discarded, and a
                // missing package or activity shows up as NameNotFoundException, which moves the
                // loop on to the next row.
                packMgmr.getActivityInfo(component,
                        PackageManager.GET_META_DATA);
                cachedClockComponent = component;
                return cachedClockComponent;
            } catch (PackageManager.NameNotFoundException e) {
                // Ignore it since the next try should work
            }
        }
        // none of them worked.
        return null;
    }

    /**
     * Works like findClockComponent but over SETTINGS_ACTIVITIES, with its own cache field;
     * returns null when neither row resolves.
     */
    public static ComponentName findSettingsComponent(Context context) {
        if (cachedSettingsComponent != null) {
            return cachedSettingsComponent;
        }

        final PackageManager packMgmr = context.getPackageManager();
        for (String[] settingsInfo : SETTINGS_ACTIVITIES) {
            final String pkgName = settingsInfo[1];
            final String clsName = settingsInfo[2];
            try {
                final ComponentName component = new ComponentName(pkgName,
                        clsName);
                packMgmr.getActivityInfo(component,
                        PackageManager.GET_META_DATA);
                cachedSettingsComponent = component;
                return cachedSettingsComponent;
            } catch (PackageManager.NameNotFoundException e) {
                // Ignore it since the next try should work
            }
        }
        // none of them worked.
        return null;
    }

    /**
     * Launches the cached or newly found clock activity. On a device with none of the CLOCK_APPS
     * rows installed it returns silently, so callers get no signal that nothing opened.
     */
    public static void openClock(Context context) {
        ComponentName clockComponent = findClockComponent(context);

        if (clockComponent == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(clockComponent);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context such as an
        // application or service context; without it the platform rejects such a start.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same flow as openClock, but for the date-and-time settings screen found by
     * findSettingsComponent.
     */
    public static void openDateTimeSettings(Context context) {
        ComponentName settingsComponent = findSettingsComponent(context);
        if (settingsComponent == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(settingsComponent);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
