/*
 * Home-screen widget provider for the 2x2 number clock. Each refresh inflates
 * widget_num_clock_2x2_layout into RemoteViews, makes a tap on clock_layout open MainActivity, and
 * hands the result to AppWidgetManager. buildRemoteViews already pushes the views to every
 * instance of this provider, and updateWidget, updateAllWidgets and onUpdate then push them again
 * to the ids they are given. onReceive refreshes all instances for each broadcast it gets and then
 * lets the base class dispatch the usual callbacks. onEnabled switches on a separate widget
 * receiver component.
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

public class WidgetNumClock2x2 extends AppWidgetProvider {

    private String clockPackage = "";
    /**
     * Fixed package name used for the receiver in onEnabled, in place of context.getPackageName().
     */
    private static final String PACKAGE_NAME = "com.taltedex.alarmcolck";
    private Context context;

    public WidgetNumClock2x2() {
    }

    /**
     * Returns new RemoteViews on each call; as a side effect it also updates every instance of
     * this provider through setClickAndUpdateAll.
     */
    private RemoteViews buildRemoteViews(Context context){

        this.context = context;

        // 获取AppWidget对应的视图
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_num_clock_2x2_layout);

        clockPackage = SystemUtils.getClockPackage(context);

        //填充额外的view
        applyExtraViews(views, context);

        // Must stay the last step, because it also publishes the views; anything set after it
        // would reach the widgets only on the next push.
        bindMainIntent(views, context);

        return views;
    }

    private void bindMainIntent(RemoteViews views, Context context) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setAction("widget.main");
        // NEW_TASK is required to start an activity from outside an activity; RESET_TASK_IF_NEEDED
        // lets an existing task be reset when it is brought to the front this way.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setClickAndUpdateAll(context, WidgetNumClock2x2.class, mainIntent, views, R.id.clock_layout);
    }

    private void setClickAndUpdateAll(Context context, Class<?> cls, Intent intent, RemoteViews views, int id) {
        ComponentName componentName = new ComponentName(context, cls);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Request code 0 with the same intent gives back the same PendingIntent on each build;
        // FLAG_UPDATE_CURRENT refreshes it and FLAG_IMMUTABLE stops the host from altering it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(id, pendingIntent);
        // Updating by ComponentName replaces the views of every placed instance of cls, not only
        // the widget being built.
        appWidgetManager.updateAppWidget(componentName, views);
    }



    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        RemoteViews remoteViews = buildRemoteViews(context);

        if (appWidgetManager != null && remoteViews != null) {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    /**
     * Returns true only when at least one instance exists and every update finishes without an
     * exception. For example, three ids lead to three updateWidget calls and true, while an empty
     * array gives false.
     */
    public boolean updateAllWidgets(Context context){

        if(context == null){
            return false;
        }

        try{

            // The provider is found by a class-name string built from the running package name,
            // not from the class object.
            ComponentName componentName = new ComponentName(context,context.getPackageName() + ".widget.WidgetNumClock2x2");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if(appWidgetManager == null){
                return false;
            }
            int[] appIds = appWidgetManager.getAppWidgetIds(componentName);
            if(appIds == null){
                return false;
            }
            int size = appIds.length;
            for (int i = 0; i < size; i++) {
                updateWidget(context, appWidgetManager, appIds[i]);
            }
            if(size > 0){
                return true;
            }

        } catch (Exception ex){


        }

        // Reached when there are no instances, or after any exception, which the empty catch
        // discards.
        return false;
    }

    @Override
    public void onEnabled(Context context) {

        // 在第一个Widget被创建时执行，启用WidgetReceiver
        PackageManager pm = context.getPackageManager();
        // Enables the receiver without killing the app process; the class name is fixed, so it
        // must match the declared receiver.
        pm.setComponentEnabledSetting(new ComponentName(PACKAGE_NAME, "com.taltedex.alarmcolck.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Runs before base dispatch, so every broadcast delivered here, including the standard
        // update, first rebuilds all instances.
        updateAllWidgets(context);

        super.onReceive(context, intent);
    }

    @Override
    public void onDisabled(Context context) {
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        this.context = context;

        // Built once and shared by every id in appWidgetIds, so all instances get the same
        // content.
        RemoteViews remoteViews = buildRemoteViews(context);

        // 更新所有的Widget
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    private void applyExtraViews(RemoteViews remoteViews, Context con){

    }
}
