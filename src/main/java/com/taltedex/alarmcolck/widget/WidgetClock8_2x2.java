/*
 * Home-screen widget that shows a birthday countdown: the stored date, the stored name with a
 * suffix, and the days left until the next occurrence, drawn over a background chosen in
 * ClockWidgetPrefs. buildViews fills RemoteViews through fillViews, which reads preferences into
 * instance fields. It then attaches a click that opens WidgetClock8_2x2Configure in setting mode,
 * which also pushes the views to every instance of this provider. Every broadcast received
 * triggers updateAllWidgets, which rebuilds the views once for each widget id.
 */
package com.taltedex.alarmcolck.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.widget.RemoteViews;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.BlurUtils;
import com.taltedex.alarmcolck.util.DateUtils;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;
import com.taltedex.alarmcolck.util.SystemUtils;
import common.StringUtils;
import settings.ClockWidgetPrefs;

import java.util.Calendar;

/**
 * 定义一个widget类
 */
public class WidgetClock8_2x2 extends AppWidgetProvider {

    /**
     * Used in onEnabled to name the receiver component by a fixed package rather than the
     * context's package.
     */
    private static final String APP_PACKAGE = "com.taltedex.alarmcolck";

    /**
     * All these fields are overwritten from preferences at the start of each fillViews call, so
     * their initial values matter only before the first build.
     */
    private Context context;
    ClockWidgetPrefs settings;

    Calendar calendar;
    int bgAlpha = 100;
    String bgColor = "#A161F1";
    String textColor = "#000000";
    String bgImagePath = "";
    String name = "";
    long birthdayMillis = 0;

    private RemoteViews buildViews(Context context) {

        this.context = context;

        // Created on the first build and reused by this provider instance afterwards.
        if (settings == null) {
            settings = new ClockWidgetPrefs(context);
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_clock8_2x2_layout);

        fillViews(views, context);

        setClickIntent(views, context);

        return views;
    }

    private void setClickIntent(RemoteViews views, Context context) {
        Intent intent = new Intent(context, WidgetClock8_2x2Configure.class);
        intent.setAction("widget.main");
        intent.putExtra("setting", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Besides attaching the click, this pushes the views to every instance of the provider.
        setClickAndUpdateAll(context, WidgetClock8_2x2.class, intent, views, R.id.clock_layout);
    }

    /**
     * 填充widget视图
     */
    private void fillViews(RemoteViews views, Context context) {

        calendar = Calendar.getInstance();
        textColor = settings.getClock8_2x2TextColor();
        bgColor = settings.getClock8_2x2BgColor();
        bgAlpha = settings.getClock8_2x2BgColorAlpha();
        name = settings.getClock8_2x2Text();
        birthdayMillis = settings.getClock8_2x2Time();
        bgImagePath = settings.getClock8_2x2BgImg();


        // birthCal starts as the current time. With no stored date (0) it stays at today, and the
        // day count below is 0.
        Calendar birthCal = calendar = Calendar.getInstance();
        if (birthdayMillis != 0) {
            birthCal.setTimeInMillis(birthdayMillis);
        }

        views.setTextViewText(R.id.date_text, DateUtils.DATE_FORMAT.format(birthCal.getTime()));
        views.setTextViewText(R.id.name_text, name + "生日");

        // A negative first result means the stored date is behind the current time. The month and
        // day are then moved to this year, and if that is still behind, to next year. Example:
        // today is March 12 and the stored date is March 10 of an earlier year; this year's copy
        // is still negative, so next year's March 10 is counted. A date ahead of the current time
        // is shown unchanged.
        Calendar time = Calendar.getInstance();
        int days = DateUtils.daysBetween(time, birthCal);
        if (days < 0) {
            Calendar tmp = (Calendar) birthCal.clone();
            tmp.set(Calendar.YEAR, time.get(Calendar.YEAR));
            int dys = DateUtils.daysBetween(time, tmp);
            if (dys < 0) {
                tmp.add(Calendar.YEAR, 1);
                dys = DateUtils.daysBetween(time, tmp);
            }
            days = dys;
        }
        views.setTextViewText(R.id.day_num, days + "");


        // All five text views share the one stored text colour.
        views.setTextColor(R.id.date_text, Color.parseColor(textColor));
        views.setTextColor(R.id.name_text, Color.parseColor(textColor));
        views.setTextColor(R.id.day_num, Color.parseColor(textColor));
        views.setTextColor(R.id.also_text, Color.parseColor(textColor));
        views.setTextColor(R.id.day_text, Color.parseColor(textColor));



        // These two bgColor values are compared as exact strings and act as markers; only the
        // final branch parses bgColor as a colour.
        if (bgColor.equals("#1011A7")) {
            /**
             * 取出背景图片的ID
             */
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock8_2x2_preview_bg);

            // The opacity is baked into the pixels of a new ARGB_8888 bitmap, because only a
            // bitmap reaches the widget. For example, bgAlpha 80 gives a paint alpha of 204.
            Bitmap result = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setAlpha((int) (bgAlpha / 100.0f * 255));
            canvas.drawBitmap(bmp, 0, 0, paint);

            views.setImageViewBitmap(R.id.widget_bg, result);

        } else if (bgColor.equals("#111111")) {

            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock8_2x2_preview_bg);
            // With no stored path the bundled bitmap is used. Otherwise the picture is blurred
            // with radius 40 and turned back into a bitmap.
            if (!StringUtils.isEmpty(bgImagePath)) {
                bmp = BitmapUtil.loadBitmap(context, bgImagePath);
                BlurBitmapDrawable drawable = new BlurBitmapDrawable(bmp, 40);
                bmp = BlurUtils.drawableToBitmap(drawable);
            }

            Bitmap result = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setAlpha((int) (bgAlpha / 100.0f * 255));
            canvas.drawBitmap(bmp, 0, 0, paint);

            views.setImageViewBitmap(R.id.widget_bg, result);

        } else {
            // Any other value is drawn as a rounded rectangle with a 50-pixel corner radius on a
            // 150x150 dp bitmap.
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setColor(Color.parseColor(bgColor));
            gd.setCornerRadius(50);
            gd.setAlpha((int) (bgAlpha / 100.0f * 255));

            Bitmap bmp = Bitmap.createBitmap(SystemUtils.dpToPx(context, 150), SystemUtils.dpToPx(context, 150), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            gd.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            gd.draw(canvas);
            views.setImageViewBitmap(R.id.widget_bg, bmp);
        }

    }


    /**
     * With request code 0 and FLAG_UPDATE_CURRENT, each build reuses the same PendingIntent and
     * refreshes its extras. FLAG_IMMUTABLE declares the mutability that newer Android versions
     * require to be stated.
     */
    private void setClickAndUpdateAll(Context context, Class<?> cls, Intent intent, RemoteViews views, int resId) {
        ComponentName componentName = new ComponentName(context, cls);
        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(context);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(resId, pi);
        appWidgetManager.updateAppWidget(componentName, views);
    }

    /**
     * 更新一个widget，供外部使用
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager,
                             int appWidgetId) {
        // buildViews has already pushed to every instance; this call also sets the views for the
        // given id.
        RemoteViews views = buildViews(context);
        if (appWidgetManager != null && views != null)
            appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * 更新所有的widget，供外部使用
     */
    public boolean updateAllWidgets(Context context) {

        if (context == null) {
            return false;
        }

        try {

            // 获取当前所有当前类型的widget的id列表
            ComponentName componentName = new ComponentName(context,
                    WidgetClock8_2x2.class);
            AppWidgetManager appWidgetManager = AppWidgetManager
                    .getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }
            int[] appWidgetIds = appWidgetManager
                    .getAppWidgetIds(componentName);
            if (appWidgetIds == null) {
                return false;
            }
            int length = appWidgetIds.length;

            for (int widgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, widgetId);
            }

            if (length > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Log.e("WidgetClock8_2x2", "Failed to update widgets", e);
            return false;
        }

    }

    @Override
    public void onDisabled(Context context) {
        // Called when the last instance of this widget is removed; the broadcast stays inside this
        // package.
        Intent intent = new Intent("com.taltedex.alarmcolck.action.del.appwidget");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onEnabled(Context context) {
        // Enables the receiver component without stopping the app process.
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(APP_PACKAGE,
                        APP_PACKAGE + ".receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        /**
         * 更新widget，外部调用时会回调到这里
         */
        updateAllWidgets(context);

        // After the rebuild above, the base class routes the standard widget actions to onUpdate,
        // onEnabled and onDisabled.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        this.context = context;
        // One RemoteViews, built once, goes to all the given ids; building it has already pushed
        // it to every instance.
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
