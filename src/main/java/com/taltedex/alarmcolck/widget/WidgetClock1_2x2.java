/*
 * Draws the 2x2 analog clock widget: it shows one of two clock faces chosen by a stored setting
 * and makes a tap open MainActivity. buildRemoteViews assembles the views and also pushes them to
 * every instance of this provider, so updateWidget, onUpdate and the broadcast path in onReceive
 * all redraw every instance. onEnabled and onDisabled switch the app's widget receiver on and
 * announce removal of the last instance.
 */
package com.taltedex.alarmcolck.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RemoteViews;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.SystemUtils;
import settings.ClockWidgetPrefs;

public class WidgetClock1_2x2 extends AppWidgetProvider {


    private static final String PACKAGE_NAME = "com.taltedex.alarmcolck";
    /**
     * Overwritten on each build with the context of the current callback; nothing in this class
     * reads it back.
     */
    private Context context;

    /**
     * Created lazily on first build and reused for later builds on the same provider instance.
     */
    ClockWidgetPrefs settings;

    private String clockPackage = "";

    /**
     * Builds a fresh RemoteViews from the layout, sets the clock face and the tap action. Because
     * bindClickIntent calls updateAppWidget for the whole provider, building also updates every
     * instance as a side effect.
     */
    private RemoteViews buildRemoteViews(Context context) {

        this.context = context;

        if (settings == null) {
            settings = new ClockWidgetPrefs(context);
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_clock1_2x2_layout);



        clockPackage = SystemUtils.getClockPackage(context);
        updateClockVisibility(remoteViews, context);
        bindClickIntent(remoteViews, context);

        return remoteViews;
    }

    private void bindClickIntent(RemoteViews remoteViews, Context context) {
        Intent clockIntent = new Intent(context, MainActivity.class);
        clockIntent.setAction("widget.main");
        clockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setClickAndUpdateAll(context, WidgetClock1_2x2.class, clockIntent,remoteViews,R.id.clock_layout);
    }

    private void updateClockVisibility(RemoteViews remoteViews, Context context) {

        // A stored value of 0 shows the first clock face; any other value shows the second.
        // Exactly one of the two is visible.
        if(settings.getClock1_2x2Bg() == 0){
            remoteViews.setViewVisibility(R.id.analog_clock, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.analog_clock1, View.GONE);
        }else {
            remoteViews.setViewVisibility(R.id.analog_clock, View.GONE);
            remoteViews.setViewVisibility(R.id.analog_clock1, View.VISIBLE);
        }
    }

    /**
     * Attaches the tap intent to the given view and then applies these views to every instance of
     * widgetClass at once, not just one id.
     */
    private void setClickAndUpdateAll(Context context, Class<?> widgetClass, Intent intent,RemoteViews remoteViews,int id) {
        ComponentName cn = new ComponentName(context, widgetClass);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across builds and
        // refreshes its extras. FLAG_IMMUTABLE satisfies Android's rule that newer targets declare
        // mutability.
        remoteViews.setOnClickPendingIntent(id, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        appWidgetManager.updateAppWidget(cn, remoteViews);
    }



    /**
     * Used by configure screens and by updateAllWidgets for a single id. The build step has
     * already updated all instances, so this call reapplies the same views to the given id.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        RemoteViews remoteViews = buildRemoteViews(context);

        if (appWidgetManager != null && remoteViews != null) {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    /**
     * Redraws every placed instance of this provider. It returns true only when at least one
     * exists; a null context, a missing manager or id list, no instances, or any exception gives
     * false.
     */
    public boolean updateAllWidgets(Context context) {

        if (context == null) {
            return false;
        }

        try {

            ComponentName cn = new ComponentName(context, WidgetClock1_2x2.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }

            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
            if (appWidgetIds == null) {
                return false;
            }

            int length = appWidgetIds.length;
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }

            return length > 0;

        } catch (Exception e) {

            return false;
        }
    }

    /**
     * Runs when the last instance is removed. The broadcast is limited to this app's package.
     */
    @Override
    public void onDisabled(Context context) {
        context.sendBroadcast(new Intent("com.taltedex.alarmcolck.action.del.appwidget").setPackage(context.getPackageName()));
    }

    /**
     * Runs when the first instance is placed. It turns on the app's widget receiver component
     * without killing the app process.
     */
    @Override
    public void onEnabled(Context context) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(PACKAGE_NAME, PACKAGE_NAME + ".receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Every broadcast this provider receives first redraws all instances. AppWidgetProvider then
     * dispatches it to onUpdate, onEnabled and the other callbacks as usual.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        updateAllWidgets(context);

        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        this.context = context;
        // The same views are applied to all ids the system passes in.
        appWidgetManager.updateAppWidget(appWidgetIds, buildRemoteViews(context));

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
