/*
 * Widget provider for the 2x2 clock layout that rebuilds the views of all its instances on every
 * broadcast it receives, with a tap on the clock area opening MainActivity. buildViews inflates
 * the layout, refreshes the clock package and attaches the click intent, which already pushes the
 * views to every instance of the class. updateWidget or onUpdate then applies them to specific
 * ids. Placing the first instance also enables the app's WidgetReceiver component.
 */
package com.taltedex.alarmcolck.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.SystemUtils;

public class WidgetNwClock2x2 extends AppWidgetProvider {

    private String clockPackage = "";
    private static final String packageName = "com.taltedex.alarmcolck";
    private Context context;


    /**
     * 构建RemoteView
     */
    private RemoteViews buildViews(Context context) {

        this.context = context;

        int res = R.layout.widget_nw_clock_2x2_layout;

        RemoteViews views = new RemoteViews(context.getPackageName(), res);

        clockPackage = SystemUtils.getClockPackage(context);

        setupStyle(views, context);

        // Besides setting the tap target, this pushes the views to every placed instance.
        setClickIntent(views, context);
        return views;
    }


    /**
     * NEW_TASK is needed because the activity is launched through a PendingIntent from outside any
     * activity.
     */
    private void setClickIntent(RemoteViews views, Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("widget.main");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setClickAndUpdateAll(context, WidgetNwClock2x2.class, intent, views, R.id.clock_layout);
    }

    private void setClickAndUpdateAll(Context context, Class<?> cls, Intent intent, RemoteViews remoteViews, int id) {
        ComponentName thisWidget = new ComponentName(context, cls);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent for this intent and
        // refreshes it; FLAG_IMMUTABLE stops the host from filling in the intent.
        remoteViews.setOnClickPendingIntent(id, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        appWidgetManager.updateAppWidget(thisWidget, remoteViews);
    }

    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // 构建RemoteView
        RemoteViews views = buildViews(context);
        if (appWidgetManager != null && views != null) {
            // 更新
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * True only when at least one instance exists and every update finished. With ids {7, 9} both
     * are rebuilt and true is returned, while an exception during id 9 leaves false although 7 was
     * already refreshed.
     */
    public boolean updateAllWidgets(Context context) {
        if (context == null) {
            return false;
        }
        boolean updated = false;
        try {
            // Built from the runtime package name, so it names this class only while the
            // application id matches the Java package.
            String className = context.getPackageName() + ".widget.WidgetNwClock2x2";
            ComponentName widget = new ComponentName(context, className);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }
            int[] ids = appWidgetManager.getAppWidgetIds(widget);
            if (ids == null) {
                return false;
            }
            int size = ids.length;
            for (int appWidgetId : ids) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
            if (size > 0) {
                updated = true;
            }
        } catch (Exception e) {
        }
        return updated;
    }

    private void setupStyle(RemoteViews view, Context context) {
    }

    @Override
    public void onEnabled(Context context) {
        // Runs when the first instance is placed; DONT_KILL_APP keeps the process running while
        // WidgetReceiver is enabled.
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName("com.taltedex.alarmcolck", "com.taltedex.alarmcolck.receiver.WidgetReceiver"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onDisabled(Context context) {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //每次系统广播都要调用
        updateAllWidgets(context);
        // The superclass then routes update broadcasts to onUpdate, so those rebuild the views a
        // second time.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // One RemoteViews serves all ids, since nothing in it depends on the id.
        this.context = context;
        RemoteViews views = buildViews(context);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
