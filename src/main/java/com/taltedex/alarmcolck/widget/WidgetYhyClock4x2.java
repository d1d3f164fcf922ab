/*
 * Provides a 4x2 clock widget whose content is fixed by widget_yhy_clock_4x2_layout. buildViews
 * inflates the layout, runs setupViews, then binds a tap on clock_layout to MainActivity, and that
 * binding already pushes the views to every instance. onUpdate and pushUpdate build views
 * directly, and updateAllWidgets calls pushUpdate for each instance id. onReceive triggers that
 * refresh for every broadcast ahead of normal dispatch; no periodic refresh is set up.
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

public class WidgetYhyClock4x2 extends AppWidgetProvider {

    /**
     * A constant package, so the receiver enabled in onEnabled is always looked up under
     * com.taltedex.alarmcolck.
     */
    private static final String PACKAGE_NAME = "com.taltedex.alarmcolck";

    private String clockPackage = "";

    private Context context;

    /**
     * Besides returning the views, each build updates all instances via bindClickIntent, so
     * onUpdate sends them twice.
     */
    private RemoteViews buildViews(Context context) {
        this.context = context;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_yhy_clock_4x2_layout);
        clockPackage = SystemUtils.getClockPackage(context);

        setupViews(remoteViews, context);

        bindClickIntent(remoteViews, context);

        return remoteViews;
    }

    private void bindClickIntent(RemoteViews remoteViews, Context context) {

        Intent it = new Intent(context, MainActivity.class);
        it.setAction("widget.main");
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // setClickAndUpdateAll also pushes the views to every instance of this provider.
        setClickAndUpdateAll(context, WidgetYhyClock4x2.class, it, remoteViews, R.id.clock_layout);

    }

    private void setupViews(RemoteViews remoteViews, Context context) {

    }

    /**
     * One PendingIntent, with request code 0, is shared and its extras replaced on each build;
     * updating by ComponentName covers every instance of cls.
     */
    private void setClickAndUpdateAll(Context context, Class<?> cls, Intent it, RemoteViews remoteViews, int id) {
        ComponentName me = new ComponentName(context, cls);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        remoteViews.setOnClickPendingIntent(id,
                PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.updateAppWidget(me, remoteViews);
    }

    /*
     * 更新单个Widget指定ID
     */
    public void pushUpdate(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        // Never null here, so the check only protects against a null manager.
        RemoteViews remoteViews = buildViews(context);

        if (appWidgetManager != null && remoteViews != null) {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    /*
     * 更新所有Widget
     */
    public boolean updateAllWidgets(Context context) {

        // true only if at least one instance exists; a null context, manager or id array, or any
        // exception, yields false.
        if (context == null) {
            return false;
        }
        try {
            // The name resolves to this class only when the app's package name equals
            // com.taltedex.alarmcolck.
            ComponentName name = new ComponentName(context, context.getPackageName() + ".widget.WidgetYhyClock4x2");

            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            if (manager == null) return false;

            int[] ids = manager.getAppWidgetIds(name);

            if (ids == null) return false;
            int numberOfWidgets = ids.length;

            // Each iteration resends the views to all instances, so N instances mean N full
            // pushes.
            for (int id : ids) {
                pushUpdate(context, manager, id);
            }

            return numberOfWidgets > 0;
        } catch (Exception ignored) {

        }
        return false;
    }

    @Override
    public void onDisabled(Context context) {
    }

    @Override
    public void onEnabled(Context context) {
        // Turns on WidgetReceiver when the first instance is placed; DONT_KILL_APP keeps the
        // process alive.
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(PACKAGE_NAME, PACKAGE_NAME + ".receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Refreshes every instance for any incoming action before the base class dispatches it.
        updateAllWidgets(context);
        super.onReceive(context, intent);
    }

    /**
     * The same RemoteViews goes to all ids in this batch.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
