/*
 * Home-screen widget provider for a 4x3 clock whose layout opens MainActivity with the action
 * "widget.main" when tapped. buildViews inflates the layout, looks up the clock package, applies
 * the style and binds the tap intent, and binding also pushes the views to every widget of this
 * provider. onUpdate, updateWidget and refreshAllWidgets all go through buildViews, and onReceive
 * refreshes all widgets for each broadcast before the normal dispatch. Enabling the first widget
 * turns on the app's WidgetReceiver component.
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

public class WidgetYhyClock4x3 extends AppWidgetProvider {
    private static final String PACKAGE_NAME = "com.taltedex.alarmcolck";
    private String clockPackage = "";
    private Context context;
    private RemoteViews buildViews(Context context) {
        this.context = context;
        RemoteViews widgetClock = new RemoteViews(context.getPackageName(), R.layout.widget_yhy_clock_4x3_layout);
        clockPackage = SystemUtils.getClockPackage(context);
        applyStyle(widgetClock, context);
        bindClickIntent(widgetClock, context);
        return widgetClock;
    }

    private void applyStyle(RemoteViews views, Context context) {
    }

    private void bindClickIntent(RemoteViews views, Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("widget.main");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setClickAndUpdateAll(context, WidgetYhyClock4x3.class, intent, views, R.id.clock_layout);
    }
    /**
     * Wraps the intent in an immutable activity PendingIntent with request code 0, where
     * FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras, then applies these
     * views to every instance of the given provider class.
     */
    private void setClickAndUpdateAll(Context context, Class<?> cls, Intent intent, RemoteViews widgetClock, int viewId) {
        ComponentName componentName = new ComponentName(context, cls);
        AppWidgetManager widgetMgr = AppWidgetManager.getInstance(context);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        widgetClock.setOnClickPendingIntent(viewId, pendingIntent);
        // Because this covers every instance, the per-id update that follows in updateWidget sends
        // the same views again.
        widgetMgr.updateAppWidget(componentName, widgetClock);
    }
    /**
     * buildViews always returns a new object, so of the two checks only the manager one can fail.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews widgetClock = buildViews(context);
        if (appWidgetManager != null && widgetClock != null) {
            appWidgetManager.updateAppWidget(appWidgetId, widgetClock);
        }
    }

    /**
     * Returns true only when at least one widget of this provider exists and no step threw; any
     * exception is caught and reported as false.
     */
    public boolean refreshAllWidgets(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // The class name is built from the application package, so it resolves to this
            // provider only while that package is com.taltedex.alarmcolck.
            ComponentName provider = new ComponentName(context, context.getPackageName() + ".widget.WidgetYhyClock4x3");
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            if (mgr == null) {
                return false;
            }
            int[] appWidgetIds = mgr.getAppWidgetIds(provider);
            if (appWidgetIds == null) {
                return false;
            }
            int updateCount = appWidgetIds.length;
            for (int widgetId : appWidgetIds) {
                // Each call rebuilds the views, and each rebuild updates every instance through
                // setClickAndUpdateAll, so n widgets get n provider-wide updates plus n single
                // ones.
                updateWidget(context, mgr, widgetId);
            }
            return updateCount > 0;
        } catch (Exception e) {

        }
        return false;
    }
    @Override
    public void onEnabled(Context context) {
        PackageManager pm = context.getPackageManager();
        // DONT_KILL_APP keeps the app process alive. onDisabled leaves the receiver enabled.
        pm.setComponentEnabledSetting(new ComponentName(PACKAGE_NAME, "com.taltedex.alarmcolck.receiver.WidgetReceiver"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onDisabled(Context context) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs for every intent this provider gets, so the views are rebuilt before
        // AppWidgetProvider dispatches update, enable or delete broadcasts to their callbacks.
        this.refreshAllWidgets(context);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        RemoteViews widgetClock = buildViews(context);
        // All ids get the same views, which buildViews has already pushed to every instance once.
        appWidgetManager.updateAppWidget(appWidgetIds, widgetClock);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
