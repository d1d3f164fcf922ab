/*
 * Android widget provider for the 2x2 clock. It builds RemoteViews showing lunar date text, a
 * highlighted weekday cell, text colours from ClockWidgetPrefs, and a background bitmap that is
 * either a rounded colour rectangle or a blurred stored image. createViews fills the views, then
 * bindClickIntent adds a tap that opens MainActivity and pushes the views to every instance.
 * updateWidget and onUpdate push the views again to the ids they are given. onReceive refreshes
 * all instances on any broadcast before the default dispatch runs.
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
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.widget.RemoteViews;

import app.alarm.LunarCalendar;
import common.StringUtils;
import settings.ClockWidgetPrefs;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.BlurUtils;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;
import com.taltedex.alarmcolck.util.SystemUtils;

import java.util.Calendar;

public class WidgetClock5_2x2 extends AppWidgetProvider {

    private Context context;

    /**
     * Created on the first createViews call and reused by later calls on the same provider object.
     */
    ClockWidgetPrefs settings;

    private String clockPackage = "";

    /**
     * Used only by onEnabled to name the WidgetReceiver component.
     */
    private static final String PACKAGE_NAME = "com.taltedex.alarmcolck";

    String bgImagePath = "";

    private RemoteViews createViews(Context context) {
        this.context = context;

        if (settings == null) {
            settings = new ClockWidgetPrefs(context);
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_clock5_2x2_layout);

        clockPackage = SystemUtils.getClockPackage(context);

        // The content is filled before bindClickIntent because that step already pushes the views
        // to all instances.
        updateViews(remoteViews, context);

        bindClickIntent(remoteViews, context);

        return remoteViews;
    }

    private void bindClickIntent(RemoteViews remoteViews, Context context) {

        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("widget.main");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setClickAndUpdateAll(context, WidgetClock5_2x2.class, intent, remoteViews, R.id.clock_layout);
    }

    private void updateViews(RemoteViews remoteViews, Context context) {

        // One Calendar instance feeds both the lunar text and the weekday, so both describe the
        // same moment.
        Calendar c = Calendar.getInstance();
        LunarCalendar lunar = new LunarCalendar(c);
        remoteViews.setTextViewText(R.id.lunar_text, lunar.format());

        int alpha = settings.getClock5_2x2BgColorAlpha();
        String bgColor = settings.getClock5_2x2BgColor();
        String textColor = settings.getClock5_2x2TextColor();
        bgImagePath = settings.getClock5_2x2BgImg();

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor(bgColor));
        drawable.setCornerRadius(50);
        // The stored percentage is scaled to 0-255, so 80 gives 0.8 * 255 = 204.
        int al = (int) (alpha / 100f * 255);
        drawable.setAlpha(al);

        if (bgColor.equals("#111111") && !StringUtils.isEmpty(bgImagePath)) {
            //图片背景
            Bitmap bitmap = BitmapUtil.loadBitmap(context, bgImagePath);
            BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
            // RemoteViews carry only a bitmap, so the opacity is drawn into the pixels: the
            // blurred image is copied onto a new ARGB_8888 bitmap through a Paint with alpha al.
            Bitmap blurBitmap = BlurUtils.blur(roundBitmapDrawable);
            Bitmap createBitmap = Bitmap.createBitmap(blurBitmap.getWidth(), blurBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            //按透明度重新绘制图片
            Canvas canvas = new Canvas(createBitmap);
            Paint paint = new Paint();
            paint.setAlpha(al);
            canvas.drawBitmap(blurBitmap, 0, 0, paint);
            remoteViews.setImageViewBitmap(R.id.widget_bg, createBitmap);
        } else {
            //颜色背景
            Bitmap bitmap = Bitmap.createBitmap(SystemUtils.dpToPx(context, 150f),
                    SystemUtils.dpToPx(context, 150f), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            remoteViews.setImageViewBitmap(R.id.widget_bg, bitmap);
        }

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting 1 and mapping 0 to 7 gives
        // 1 for Monday through 7 for Sunday. For example, Wednesday is 4, becomes 3, and
        // highlights week_text3.
        int week = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (week == 0) week = 7;

        // Every cell is reset to transparent first, so only today's cell ends up highlighted.
        remoteViews.setInt(R.id.week_text, "setBackgroundResource", R.drawable.shape_corner_transparent);
        remoteViews.setInt(R.id.week_text1, "setBackgroundResource", R.drawable.shape_corner_transparent);
        remoteViews.setInt(R.id.week_text2, "setBackgroundResource", R.drawable.shape_corner_transparent);
        remoteViews.setInt(R.id.week_text3, "setBackgroundResource", R.drawable.shape_corner_transparent);
        remoteViews.setInt(R.id.week_text4, "setBackgroundResource", R.drawable.shape_corner_transparent);
        remoteViews.setInt(R.id.week_text5, "setBackgroundResource", R.drawable.shape_corner_transparent);
        remoteViews.setInt(R.id.week_text6, "setBackgroundResource", R.drawable.shape_corner_transparent);

        // Sunday (7) highlights week_text, not week_text7. week_text7 only receives a text colour
        // below.
        if (week == 7) {
            remoteViews.setInt(R.id.week_text, "setBackgroundResource", R.drawable.widget_week_bg);
        } else if (week == 1) {
            remoteViews.setInt(R.id.week_text1, "setBackgroundResource", R.drawable.widget_week_bg);
        } else if (week == 2) {
            remoteViews.setInt(R.id.week_text2, "setBackgroundResource", R.drawable.widget_week_bg);
        } else if (week == 3) {
            remoteViews.setInt(R.id.week_text3, "setBackgroundResource", R.drawable.widget_week_bg);
        } else if (week == 4) {
            remoteViews.setInt(R.id.week_text4, "setBackgroundResource", R.drawable.widget_week_bg);
        } else if (week == 5) {
            remoteViews.setInt(R.id.week_text5, "setBackgroundResource", R.drawable.widget_week_bg);
        } else if (week == 6) {
            remoteViews.setInt(R.id.week_text6, "setBackgroundResource", R.drawable.widget_week_bg);
        }

        // Color.parseColor throws IllegalArgumentException on an unparseable stored colour.
        // updateAllWidgets catches it, but the other callers let it propagate.
        remoteViews.setTextColor(R.id.week_text, Color.parseColor(textColor));
        remoteViews.setTextColor(R.id.week_text1, Color.parseColor(textColor));
        remoteViews.setTextColor(R.id.week_text2, Color.parseColor(textColor));
        remoteViews.setTextColor(R.id.week_text3, Color.parseColor(textColor));
        remoteViews.setTextColor(R.id.week_text4, Color.parseColor(textColor));
        remoteViews.setTextColor(R.id.week_text5, Color.parseColor(textColor));
        remoteViews.setTextColor(R.id.week_text6, Color.parseColor(textColor));
        remoteViews.setTextColor(R.id.week_text7, Color.parseColor(textColor));

        remoteViews.setTextColor(R.id.lunar_text, Color.parseColor(textColor));
        remoteViews.setTextColor(R.id.date_text, Color.parseColor(textColor));
        remoteViews.setTextColor(R.id.hour_text, Color.parseColor(textColor));
    }

    /**
     * The click intent uses request code 0. FLAG_UPDATE_CURRENT replaces the extras of any
     * matching PendingIntent, and FLAG_IMMUTABLE stops the launcher from changing them. The update
     * targets every instance of clazz through its ComponentName, not one id.
     */
    private void setClickAndUpdateAll(Context context, Class<?> clazz, Intent intent,
                             RemoteViews remoteViews, int id) {

        ComponentName widget = new ComponentName(context, clazz);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        remoteViews.setOnClickPendingIntent(id, PendingIntent.getActivity(context,
                0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        appWidgetManager.updateAppWidget(widget, remoteViews);
    }


    public void updateWidget(Context context, AppWidgetManager appWidgetManager,
                             int appWidgetId) {
        // createViews has already pushed these views to all instances. This call pushes them once
        // more to the given id.
        RemoteViews updateViews = createViews(context);
        if (appWidgetManager != null && updateViews != null) {
            appWidgetManager.updateAppWidget(appWidgetId, updateViews);
        }
    }

    /**
     * Returns true only when at least one instance exists and every update ran. Any exception,
     * including one from a bad colour pref, is logged and yields false.
     */
    public boolean updateAllWidgets(Context context) {
        if (context == null)
            return false;
        try {
            ComponentName thisWidget = new ComponentName(context,
                    WidgetClock5_2x2.class);
            AppWidgetManager appWidgetManager = AppWidgetManager
                    .getInstance(context);
            if (appWidgetManager == null)
                return false;
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            if (appWidgetIds == null) {
                return false;
            }
            int size = appWidgetIds.length;
            // Each pass calls createViews, which rebuilds the background bitmap and updates all
            // instances. So n placed widgets give n full rebuilds.
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
            return size > 0;
        } catch (Exception e) {
            Log.e("WidgetClock5_2x2", "Failed to update widgets", e);
            return false;
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Runs when the first instance is placed. It enables the app's WidgetReceiver component,
        // and DONT_KILL_APP keeps the app process running through the change.
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(PACKAGE_NAME,
                        PACKAGE_NAME + ".receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

    }

    @Override
    public void onDisabled(Context context) {

        // Runs when the last instance is removed. The delete broadcast goes only to this app's
        // package.
        Intent intent = new Intent("com.taltedex.alarmcolck.action.del.appwidget");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast this provider receives first refreshes all instances. super then
        // dispatches to onUpdate, onEnabled and the others, so an update broadcast rebuilds the
        // views more than once.
        updateAllWidgets(context);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        this.context = context;
        // One RemoteViews object is built and sent to all the given ids in a single call.
        appWidgetManager.updateAppWidget(appWidgetIds,
                createViews(context));
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
