/*
 * Home-screen widget provider for the 4x3 number clock. Besides the tap-to-open link, it fills in
 * today's date and a line of lunar and weekday text on every rebuild. buildRemoteViews inflates
 * widget_num_clock_4x3_layout, writes the date texts from the current Calendar, binds a click on
 * clock_layout to MainActivity, and publishes the views to all instances of this provider.
 * updateWidget, updateAllWidgets and onUpdate push the same freshly built views again to specific
 * ids. onReceive rebuilds everything for each broadcast before base dispatch, so the shown date is
 * as current as the last broadcast received.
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
import com.taltedex.alarmcolck.util.DateUtils;

import app.alarm.LunarCalendar;
import app.calendar.reminder.DateHelper;

import java.util.Calendar;

public class WidgetNumClock4x3 extends AppWidgetProvider {

    private String clockPackage = "";
    /**
     * Fixed package for the receiver component that onEnabled turns on.
     */
    private static final String PACKAGE_NAME = "com.taltedex.alarmcolck";
    private Context context;

    public WidgetNumClock4x3() {
    }

    /**
     * Returns new RemoteViews per call and, as a side effect, publishes them to all instances of
     * this provider.
     */
    private RemoteViews buildRemoteViews(Context context){

        this.context = context;

        // 获取AppWidget对应的视图
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_num_clock_4x3_layout);

        clockPackage = SystemUtils.getClockPackage(context);

        //填充额外的view
        updateDateViews(views, context);

        // Must stay last, since anything set after this publish waits for the next rebuild.
        bindMainIntent(views, context);

        return views;
    }

    private void bindMainIntent(RemoteViews views, Context context) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setAction("widget.main");
        // NEW_TASK is needed to start an activity from a non-activity context;
        // RESET_TASK_IF_NEEDED lets an existing task be reset when brought forward.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setClickAndUpdateAll(context, WidgetNumClock4x3.class, mainIntent, views, R.id.clock_layout);
    }

    private void updateDateViews(RemoteViews views, Context context) {
        // Read once, so the solar date and the lunar text come from the same instant in the
        // default time zone.
        Calendar calendar = Calendar.getInstance();
        LunarCalendar lunarCalendar = new LunarCalendar(calendar);
        // Calendar.MONTH counts from 0, so January's 0 becomes 1 before padTwo; the parts are
        // joined as year, 年, month, 月, day, 日.
        views.setTextViewText(R.id.date_text, "" + calendar.get(Calendar.YEAR) + "年" + DateHelper.padTwo(calendar.get(Calendar.MONTH)+1) + "月" + DateHelper.padTwo(calendar.get(Calendar.DAY_OF_MONTH)) + "日");
        // Three spaces separate the lunar text from the weekday text.
        views.setTextViewText(R.id.lunar_week_text,  lunarCalendar.getLunarText() + "   " + DateUtils.getWeekText());
    }

    private void setClickAndUpdateAll(Context context, Class<?> cls, Intent intent, RemoteViews views, int id) {
        ComponentName componentName = new ComponentName(context, cls);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Request code 0 and an identical intent give the same PendingIntent on each build;
        // FLAG_UPDATE_CURRENT refreshes it and FLAG_IMMUTABLE prevents changes by the host.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(id, pendingIntent);
        // Addressing by ComponentName updates every placed instance of cls together.
        appWidgetManager.updateAppWidget(componentName, views);
    }



    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        RemoteViews remoteViews = buildRemoteViews(context);

        if (appWidgetManager != null && remoteViews != null) {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    /**
     * Returns true only if at least one instance exists and no exception occurs. For example, one
     * id gives one updateWidget call and true, and no ids give false.
     */
    public boolean updateAllWidgets(Context context){

        if(context == null){
            return false;
        }

        try{

            // The provider is found by a class-name string built from the running package name.
            ComponentName componentName = new ComponentName(context,context.getPackageName() + ".widget.WidgetNumClock4x3");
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

        // Reached with no instances, or after any exception, which the empty catch discards.
        return false;
    }

    @Override
    public void onEnabled(Context context) {

        // 在第一个Widget被创建时执行，启用WidgetReceiver
        PackageManager pm = context.getPackageManager();
        // Enables the receiver while keeping the process alive; the fixed class name must match
        // the declared receiver.
        pm.setComponentEnabledSetting(new ComponentName(PACKAGE_NAME, "com.taltedex.alarmcolck.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Each broadcast delivered here refreshes the date on all instances before the base class
        // dispatches it.
        updateAllWidgets(context);

        super.onReceive(context, intent);
    }

    @Override
    public void onDisabled(Context context) {
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        this.context = context;

        // A single build, with one date reading, is shared by every id in appWidgetIds.
        RemoteViews remoteViews = buildRemoteViews(context);

        // 更新所有的Widget
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
