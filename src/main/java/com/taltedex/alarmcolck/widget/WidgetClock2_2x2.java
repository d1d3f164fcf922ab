/*
 * Renders a home-screen widget with the lunar date and a styled clock face, using one of three
 * colour themes read from ClockWidgetPrefs. Every received broadcast rebuilds all instances
 * through updateAllWidgets, which calls updateWidget for each id. Each build goes through
 * buildViews, which applies the theme and the click intent. Inside setClickAndUpdateAll,
 * buildViews already pushes the views to every instance of the class. Enabling the first instance
 * turns on a receiver component, and onDisabled sends a package-scoped broadcast.
 */
package com.taltedex.alarmcolck.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.widget.RemoteViews;

import app.alarm.LunarCalendar;
import settings.ClockWidgetPrefs;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.SystemUtils;

import java.util.Calendar;

/** 桌面小部件 日历和钟表 */
public class WidgetClock2_2x2 extends AppWidgetProvider {

    private static final String PACKAGE_NAME = "com.taltedex.alarmcolck";

    private Context context;

    private String clockPackage = "";

    /**
     * Created on the first buildViews call and reused by later builds on the same provider
     * instance.
     */
    ClockWidgetPrefs settings;

    /**
     * Rebuilds all instances for every intent, whatever its action, before the base class
     * dispatches it. For an update broadcast, the views are therefore built here and again in
     * onUpdate.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        updateAllWidgets(context);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        // One RemoteViews serves every id, since nothing in it depends on which instance is shown.
        RemoteViews remoteViews = buildViews(context);
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    private RemoteViews buildViews(Context context) {
        this.context = context;
        if (settings == null) {
            settings = new ClockWidgetPrefs(context);
        }
        RemoteViews rv = new RemoteViews(context.getPackageName(), getLayoutId());

        clockPackage = SystemUtils.getClockPackage(context);

        // The theme must be applied before setClickIntent, because setClickIntent already pushes
        // the views to all instances. In the other order, those pushed views would lack the theme
        // colours and backgrounds.
        applyTheme(rv, context);
        setClickIntent(rv, context);

        return rv;
    }


    private void setClickIntent(RemoteViews remoteViews, Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("widget.main");
        // NEW_TASK is needed to start an activity from a non-activity context.
        // RESET_TASK_IF_NEEDED resets an existing task when it is brought to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setClickAndUpdateAll(context, getClass(), intent, remoteViews, R.id.clock_layout);
    }

    private void applyTheme(RemoteViews remoteViews, Context context) {

        // 日期
        Calendar calendar = Calendar.getInstance();
        // The lunar text is computed at the time of this build, so it changes on screen only when
        // the widget is rebuilt.
        LunarCalendar lunarCalendar = new LunarCalendar(calendar);
        remoteViews.setTextViewText(R.id.lunar_text, lunarCalendar.getLunarText());

        // 背景
        int bg = getStoredTheme();
        if (bg == 0) {
            remoteViews.setTextColor(R.id.date_week_text, Color.parseColor("#5F6E93"));
            remoteViews.setTextColor(R.id.lunar_text, Color.parseColor("#5F6E93"));
            remoteViews.setTextColor(R.id.hour_text, Color.parseColor("#000000"));
            remoteViews.setTextColor(R.id.min_text, Color.parseColor("#000000"));

            remoteViews.setInt(R.id.item_layout, "setBackgroundResource", R.drawable.widget_clock2_2x2_bg);
            remoteViews.setInt(R.id.hour_item, "setBackgroundResource", R.drawable.widget_clock2_time_item_bg);
            remoteViews.setInt(R.id.min_item, "setBackgroundResource", R.drawable.widget_clock2_time_item_bg);

            remoteViews.setInt(R.id.time_point, "setBackgroundResource", R.drawable.widget_clock2_time_point);
            remoteViews.setInt(R.id.hour_text_line, "setBackgroundColor", Color.parseColor("#C7D3DF"));
            remoteViews.setInt(R.id.min_text_line, "setBackgroundColor", Color.parseColor("#C7D3DF"));
        } else if (bg == 1) {
            remoteViews.setTextColor(R.id.date_week_text, Color.parseColor("#FFFFFF"));
            remoteViews.setTextColor(R.id.lunar_text, Color.parseColor("#FFFFFF"));
            remoteViews.setTextColor(R.id.hour_text, Color.parseColor("#FFFFFF"));
            remoteViews.setTextColor(R.id.min_text, Color.parseColor("#FFFFFF"));

            remoteViews.setInt(R.id.item_layout, "setBackgroundResource", R.drawable.widget_clock2_2x2_bg1);
            remoteViews.setInt(R.id.hour_item, "setBackgroundResource", R.drawable.widget_clock2_time_item_bg1);
            remoteViews.setInt(R.id.min_item, "setBackgroundResource", R.drawable.widget_clock2_time_item_bg1);

            remoteViews.setInt(R.id.time_point, "setBackgroundResource", R.drawable.widget_clock2_time_point1);
            remoteViews.setInt(R.id.hour_text_line, "setBackgroundColor", Color.parseColor("#0D1939"));
            remoteViews.setInt(R.id.min_text_line, "setBackgroundColor", Color.parseColor("#0D1939"));
        } else {
            remoteViews.setTextColor(R.id.date_week_text, Color.parseColor("#FFFFFF"));
            remoteViews.setTextColor(R.id.lunar_text, Color.parseColor("#FFFFFF"));
            remoteViews.setTextColor(R.id.hour_text, Color.parseColor("#FFFFFF"));
            remoteViews.setTextColor(R.id.min_text, Color.parseColor("#FFFFFF"));

            remoteViews.setInt(R.id.item_layout, "setBackgroundResource", R.drawable.widget_clock2_2x2_bg2);
            remoteViews.setInt(R.id.hour_item, "setBackgroundResource", R.drawable.widget_clock2_time_item_bg2);
            remoteViews.setInt(R.id.min_item, "setBackgroundResource", R.drawable.widget_clock2_time_item_bg2);

            remoteViews.setInt(R.id.time_point, "setBackgroundResource", R.drawable.widget_clock2_time_point2);
            remoteViews.setInt(R.id.hour_text_line, "setBackgroundColor", Color.parseColor("#000000"));
            remoteViews.setInt(R.id.min_text_line, "setBackgroundColor", Color.parseColor("#000000"));

        }

    }

    /**
     * Overridable, so another provider can reuse this rendering with its own layout. That layout
     * must contain every id that applyTheme sets.
     */
    protected int getLayoutId() {
        return R.layout.widget_clock2_2x2_layout;
    }

    /**
     * Overridable source of the theme index. The default relies on settings having been created by
     * buildViews first.
     */
    protected int getStoredTheme() {
        return settings.getClock2_2x2Bg();
    }

    /**
     * Besides the click, this pushes the views to every widget of cls, not only the instance
     * being updated.
     */
    private void setClickAndUpdateAll(Context context, Class<?> cls, Intent intent, RemoteViews mRemoteViews, int id) {
        ComponentName componentName = new ComponentName(context, cls);
        AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
        // Request code 0 with FLAG_UPDATE_CURRENT means every build reuses one PendingIntent and
        // replaces its extras. FLAG_IMMUTABLE keeps the host from altering the intent.
        mRemoteViews.setOnClickPendingIntent(id, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        mAppWidgetManager.updateAppWidget(componentName, mRemoteViews);
    }


    /**
     * buildViews has already pushed the views to every instance, and this then also sets them on
     * the given id.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews remoteViews = buildViews(context);
        if (appWidgetManager != null && remoteViews != null) {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    /**
     * Returns true only when at least one widget exists and all were updated without an exception.
     * A null context, no manager, a null id array or any thrown exception gives false, and so do
     * zero placed widgets.
     */
    public boolean updateAllWidgets(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ComponentName thisWidget = new ComponentName(context, getClass());
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            if (appWidgetIds == null) {
                return false;
            }
            int length = appWidgetIds.length;
            // Each id triggers a full build that also pushes to every instance. With three widgets
            // placed, three builds run and each instance receives the views four times.
            for (int appWidgetId : appWidgetIds)
                updateWidget(context, appWidgetManager, appWidgetId);
            return (length > 0);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onDisabled(Context context) {
        // setPackage limits delivery to receivers in this app's own package.
        Intent intent = new Intent("com.taltedex.alarmcolck.action.del.appwidget");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);

    }

    @Override
    public void onEnabled(Context context) {
        // Turns on the receiver component when the first instance is placed. DONT_KILL_APP keeps
        // the running process alive while the component state changes.
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(
                new ComponentName(PACKAGE_NAME, "com.taltedex.alarmcolck.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }


}
