/*
 * Draws the clock as two bitmaps set on the image_bg and image views: a faint "00:00" in #E3E4DE
 * under the current HH:mm in black, using the same font asset and placement, plus an AM/PM label.
 * Every view build also reschedules the static handler for the start of the next minute. That tick
 * calls updateAllWidgets, whose rebuilds schedule the following tick, so the chain keeps itself
 * going. Attaching the tap intent already pushes the views to every instance, and onDisabled drops
 * the pending tick.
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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.widget.RemoteViews;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.SystemUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Digital clock widget that redraws itself each minute from a Handler shared by all provider
 * instances.
 */
public class WidgetNwNumClock2x2 extends AppWidgetProvider {

    private static final String packageName = "com.taltedex.alarmcolck";
    private Context context;

    private String clockPackage = "";

    /**
     * HH gives 24-hour digits, so 9:05 PM shows as 21:05, next to a PM label that is set
     * separately.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Centres the text at x = 98 dp with its baseline at y = 50 dp on a 200x60 dp canvas, the same
     * spot as createBackgroundBitmap, so each digit lands over its faint background counterpart.
     */
    private Bitmap createTimeBitmap(String time, Context context) {
        // ARGB_4444 carries alpha, so pixels left unpainted stay transparent and the layer beneath
        // shows through.
        Bitmap b = Bitmap.createBitmap(SystemUtils.dpToPx(context, 200), SystemUtils.dpToPx(context, 60), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(b);

        // 数字
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/digital_7mono.ttf");
        Paint paint = new Paint();
        paint.setAntiAlias(true);//去锯齿
        paint.setSubpixelText(true);//设置该项为true，将有助于文本在LCD屏幕上的显示效果
        paint.setTypeface(tf);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        // In dp, like the 200x60 dp canvas, so the digits scale with it.
        paint.setTextSize(SystemUtils.dpToPx(context, 44));
        paint.setTextAlign(Paint.Align.CENTER);
        c.drawText(time, SystemUtils.dpToPx(context, 98), SystemUtils.dpToPx(context, 50), paint);
        return b;
    }

    /**
     * 构建RemoteView
     */
    private RemoteViews buildViews(Context context) {

        this.context = context;

        int res = R.layout.widget_nw_num_clock_2x2_layout;

        RemoteViews views = new RemoteViews(context.getPackageName(), res);

        clockPackage = SystemUtils.getClockPackage(context);

        // Drawing the time also restarts the countdown to the next minute tick.
        updateTimeViews(views, context);

        setClickIntent(views, context);
        return views;
    }

    /**
     * Same canvas, font, size and position as createTimeBitmap but in a pale colour, so every
     * digit slot shows a faint 0 behind the current time.
     */
    private Bitmap createBackgroundBitmap(Context context) {
        Bitmap b = Bitmap.createBitmap(SystemUtils.dpToPx(context, 200), SystemUtils.dpToPx(context, 60), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(b);

        // 数字
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/digital_7mono.ttf");
        Paint paint = new Paint();
        paint.setAntiAlias(true);//去锯齿
        paint.setSubpixelText(true);//设置该项为true，将有助于文本在LCD屏幕上的显示效果
        paint.setTypeface(tf);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#E3E4DE"));
        paint.setTextSize(SystemUtils.dpToPx(context, 44));
        paint.setTextAlign(Paint.Align.CENTER);
        c.drawText("00:00", SystemUtils.dpToPx(context, 98), SystemUtils.dpToPx(context, 50), paint);
        return b;
    }

    private void setClickIntent(RemoteViews views, Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("widget.main");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setClickAndUpdateAll(context, WidgetNwNumClock2x2.class, intent, views, R.id.clock_layout);
    }

    private void updateTimeViews(RemoteViews views, Context context) {
        Calendar calendar = Calendar.getInstance();
        // The label follows the Calendar read here, so 14:30 shows PM beside the 24-hour digits.
        if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
            views.setTextViewText(R.id.day_am_or_pm, "AM");
        } else {
            views.setTextViewText(R.id.day_am_or_pm, "PM");
        }

        views.setImageViewBitmap(R.id.image_bg, createBackgroundBitmap(context));
        views.setImageViewBitmap(R.id.image, createTimeBitmap(timeFormat.format(new Date()), context));
        // 设置下一分钟再进行更新
        // 剩余秒数
        int seconds = 60 - calendar.get(Calendar.SECOND);
        // SECOND runs 0 to 59, so the delay is 1 to 60 seconds; at 12:34:45 it is 15 s and the
        // tick fires at 12:35:00.
        if (seconds < 0) {
            seconds = 0;
        }

        // Created lazily on the looper of the thread building the views, which for broadcasts is
        // the main thread; being static, it is shared by every provider object.
        if (handler == null) {
            handler = new Handler();
        }
        // Clearing the queue first leaves a single pending tick. updateAllWidgets rebuilds each
        // instance and every rebuild posts again, so with three instances the first two posts are
        // removed by the ones after them.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This rebuild re-enters updateTimeViews for each instance, which queues the next
                // minute's tick.
                updateAllWidgets(context);
                handler.sendEmptyMessageAtTime(0, 600 * 1000L);
            }
        }, seconds * 1000);

    }

    private void setClickAndUpdateAll(Context context, Class<?> cls, Intent intent, RemoteViews remoteViews, int id) {
        ComponentName thisWidget = new ComponentName(context, cls);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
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
     * Returns true once at least one instance was rebuilt without an exception. A null context, no
     * manager, no ids or any thrown exception, such as from loading the font, yields false.
     */
    public boolean updateAllWidgets(Context context) {
        if (context == null) {
            return false;
        }
        boolean updated = false;
        try {
            String className = context.getPackageName() + ".widget.WidgetNwNumClock2x2";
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

    /**
     * Static so the pending tick outlives the short-lived provider objects the system creates for
     * each broadcast.
     */
    static Handler handler;

    @Override
    public void onDisabled(Context context) {
        // Stops the shared minute ticks once the last widget is removed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onEnabled(Context context) {
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName("com.taltedex.alarmcolck", "com.taltedex.alarmcolck.receiver" +
                ".WidgetReceiver"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Every broadcast, whatever its action, rebuilds all instances and so restarts the minute
     * countdown.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        updateAllWidgets(context);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        RemoteViews views = buildViews(context);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
