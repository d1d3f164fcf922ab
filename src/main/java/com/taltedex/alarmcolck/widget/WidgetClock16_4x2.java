/*
 * An app widget provider that renders a month-progress clock into RemoteViews. buildViews creates
 * ClockWidgetPrefs on first use. updateViewContent then reads the text colour, background colour,
 * alpha and image path, works out today's day of the month as a percentage of the month's length,
 * and draws the progress bars and background as bitmaps. bindClickIntent attaches a tap that opens
 * MainActivity. Every broadcast refreshes all instances through updateAllWidgets before the base
 * class dispatches it. The fields carry the context and the last-read preferences between these
 * calls.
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
import android.view.View;
import android.widget.RemoteViews;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.BlurUtils;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;
import com.taltedex.alarmcolck.util.SystemUtils;

import java.text.DecimalFormat;
import java.util.Calendar;

import settings.ClockWidgetPrefs;

public class WidgetClock16_4x2 extends AppWidgetProvider {

    /**
     * Package that owns the receiver component switched on in onEnabled.
     */
    private static final String packageName = "com.taltedex.alarmcolck";
    private Context context;
    /**
     * Created on the first build and reused by later builds for as long as this provider instance
     * lives.
     */
    ClockWidgetPrefs settings;

    // 设置
    DecimalFormat percentFormat = new DecimalFormat("0");
    /**
     * Percentage from 0 to 100, scaled to 0–255 when drawn. These defaults are replaced from the
     * prefs on every update.
     */
    int bgAlpha = 100;
    String bgColor = "#A161F1";
    String fontColor = "#000000";
    String bgImagePath = "";

    // 构建widget显示
    private RemoteViews buildViews(Context context) {

        // Kept in a field, and onUpdate stores it as well.
        this.context = context;

        if(settings == null) {
            settings = new ClockWidgetPrefs(context);
        }

        // 获取widget的View视图
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_clock16_4x2_layout);

        // 更新内容
        updateViewContent(views, context);

        // 绑定点击事件
        bindClickIntent(views, context);

        // 返回widget视图
        return views;
    }


    // 绑定点击事件
    private void bindClickIntent(RemoteViews views, Context context) {

         Intent intent = new Intent(context, MainActivity.class);
         // Custom action string so MainActivity can tell that a launch came from the widget.
         intent.setAction("widget.main");
        // 重置启动
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // setClickAndUpdateAll also pushes these views to every instance of this provider. A build
        // therefore updates all widgets before the caller applies the views itself.
        setClickAndUpdateAll(context, WidgetClock16_4x2.class, intent, views, R.id.clock_layout);
    }

    // 更新内容
    private void updateViewContent(RemoteViews views, Context context) {

        // 当前视图背景
        fontColor = settings.getClock16_4x2TextColor();
        bgColor = settings.getClock16_4x2BgColor();
        bgAlpha = settings.getClock16_4x2BgColorAlpha();
        bgImagePath = settings.getClock16_4x2BgImg();


        // 时间
        float percent = 0;
        Calendar cal = Calendar.getInstance();
        int date = cal.get(Calendar.DATE);

        // Finds the month's last day by moving to the next month, setting day 1 and stepping back
        // one day. In a 30-day month this yields 30.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        // 当月的天数
        float day = calendar.get(Calendar.DAY_OF_MONTH);

        if (day > 0) {
            // On day 15 of a 30-day month, percent is 50, so the texts read "50%" and "15/30". The
            // "0" pattern rounds to a whole number.
            percent = ((float) date / day) * 100;
            views.setTextViewText(R.id.time_progress_text, percentFormat.format(percent) + "%");
            views.setTextViewText(R.id.time_day_text, date + "/" + percentFormat.format(day));
        } else {
            views.setTextViewText(R.id.time_progress_text, "0%");
            views.setTextViewText(R.id.time_day_text, date + "/" + "0");
        }

        // 进度条最大长度
        int progressWidth = SystemUtils.dpToPx(context, 270);

        // 进度条高度
        int heightMeasure = SystemUtils.dpToPx(context, 15);

        // 实时获取进度条当前长度
        int length = (int) ((float) progressWidth / 100 * percent);
        if (length < 0) {
            length = 0;
        }
        // transition_text is sized 40dp shorter than the bar and collapses to 0 when the bar is
        // 40dp or shorter. For example, 270px − 80px gives 190px.
        if (length > SystemUtils.dpToPx(context, 40)) {
            views.setInt(R.id.transition_text, "setWidth", length - SystemUtils.dpToPx(context, 40));
        } else {
            views.setInt(R.id.transition_text, "setWidth", 0);
        }

        // Black text gets a lighter blur of 30 and a fixed cyan bar. Any other colour gets a blur
        // of 80 and tints both bars with the text colour.
        if(fontColor.equals("#000000")) {
            // 总体进度条
            Bitmap progressBgBitmap = BlurUtils.loadScaledResource(context, R.drawable.widget_clock15_2x2_progress_bg, progressWidth, heightMeasure);
            progressBgBitmap = BlurUtils.blurBitmap(progressBgBitmap, 30);
            progressBgBitmap = BitmapUtil.tintBitmap(progressBgBitmap, Color.parseColor("#000000"));
            // Rescaled after blur and tint so the bitmap again matches the bar's exact pixel size.
            progressBgBitmap = BlurUtils.scaleBitmap(progressBgBitmap, progressWidth, heightMeasure);
            views.setImageViewBitmap(R.id.today_progress_bg, progressBgBitmap);

            // 当前进度
            if (length > 0) {
                Bitmap progressBitmap = BlurUtils.loadScaledResource(context, R.drawable.widge15_4x2_shape_progress, length, heightMeasure);
                progressBitmap = BitmapUtil.tintBitmap(progressBitmap, Color.parseColor("#52D0F3"));
                progressBitmap = BlurUtils.scaleBitmap(progressBitmap, length, heightMeasure);
                views.setImageViewBitmap(R.id.today_progress, progressBitmap);
                views.setViewVisibility(R.id.today_progress, View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.today_progress, View.GONE);
            }
        } else {

            // 总体进度条
            Bitmap progressBgBitmap = BlurUtils.loadScaledResource(context, R.drawable.widget_clock15_2x2_progress_bg, progressWidth, heightMeasure);
            progressBgBitmap = BlurUtils.blurBitmap(progressBgBitmap, 80);
            progressBgBitmap = BitmapUtil.tintBitmap(progressBgBitmap, Color.parseColor(fontColor));
            progressBgBitmap = BlurUtils.scaleBitmap(progressBgBitmap, progressWidth, heightMeasure);
            views.setImageViewBitmap(R.id.today_progress_bg, progressBgBitmap);

            // 当前进度
            if (length > 0) {
                Bitmap progressBitmap = BlurUtils.loadScaledResource(context, R.drawable.widge15_4x2_shape_progress, length, heightMeasure);
                progressBitmap = BitmapUtil.tintBitmap(progressBitmap, Color.parseColor(fontColor));
                progressBitmap = BlurUtils.scaleBitmap(progressBitmap, length, heightMeasure);
                views.setImageViewBitmap(R.id.today_progress, progressBitmap);
                views.setViewVisibility(R.id.today_progress, View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.today_progress, View.GONE);
            }
        }

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse. Any
        // exception in the build is caught in updateAllWidgets but not in onUpdate.
        views.setTextColor(R.id.title_text, Color.parseColor(fontColor));
        views.setTextColor(R.id.time_day_text, Color.parseColor(fontColor));
        views.setTextColor(R.id.time_progress_text, Color.parseColor(fontColor));
        views.setTextColor(R.id.date_week_text, Color.parseColor(fontColor));


        // 背景图
        if (bgColor.equals("#1011A7")) {
            Bitmap bgBitmap = android.graphics.BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock16_4x2_preview_bg);
            Bitmap finalBitmap = Bitmap.createBitmap(bgBitmap.getWidth(), bgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(finalBitmap);
            Paint paint = new Paint();
            // The paint alpha fades the whole image. For example, bgAlpha 60 gives 0.6 × 255 =
            // 153.
            paint.setAlpha((int) ((float) bgAlpha / 100 * 255));
            canvas.drawBitmap(bgBitmap, 0, 0, paint);
            views.setImageViewBitmap(R.id.widget_bg, finalBitmap);
        } else if (bgColor.equals("#111111")) {
            Bitmap bgBitmap = android.graphics.BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock16_4x2_preview_bg);
            // With no saved path, the bundled preview image is used instead. Otherwise the user
            // image is blurred with radius 40 and turned into a bitmap.
            if (!common.StringUtils.isEmpty(bgImagePath)) {
                Bitmap bt = BitmapUtil.loadBitmap(context, bgImagePath);
                BlurBitmapDrawable bitmapDrawabled = new BlurBitmapDrawable(bt, 40);
                bgBitmap = BlurUtils.drawableToBitmap(bitmapDrawabled);
            }
            Bitmap finalBitmap = Bitmap.createBitmap(bgBitmap.getWidth(), bgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(finalBitmap);
            Paint paint = new Paint();
            paint.setAlpha((int) ((float) bgAlpha / 100 * 255));
            canvas.drawBitmap(bgBitmap, 0, 0, paint);
            views.setImageViewBitmap(R.id.widget_bg, finalBitmap);
        } else {

            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(Color.parseColor(bgColor));
            // Corner radius is 50 pixels, not dp, so it looks smaller on dense screens.
            drawable.setCornerRadius(50);
            drawable.setAlpha((int) ((float) bgAlpha / 100 * 255));

            // 背景图的像素宽度和高度
            int width = SystemUtils.dpToPx(context, 300);
            int height = SystemUtils.dpToPx(context, 150);

            Bitmap finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(finalBitmap);

            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

            drawable.draw(canvas);

            views.setImageViewBitmap(R.id.widget_bg, finalBitmap);
        }

    }


    /**
     * activity跳转
     **/
    private void setClickAndUpdateAll(Context context, Class<?> cls, Intent intent, RemoteViews views, int btnId) {
        ComponentName componentName = new ComponentName(context, cls);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Request code 0 with FLAG_UPDATE_CURRENT means each build reuses the same PendingIntent
        // and replaces its extras. FLAG_IMMUTABLE stops the launcher from filling in the intent.
        views.setOnClickPendingIntent(btnId, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Updates every instance of cls, not only the id being built.
        manager.updateAppWidget(componentName, views);
    }

    // 更新widget
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews remoteViews = buildViews(context);
        // Guards against a missing AppWidgetManager.
        if (appWidgetManager != null && remoteViews != null) {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    public boolean updateAllWidgets(final Context context) {
        try {
            if (context == null) {
                return false;
            }
            final ComponentName componentName = new ComponentName(context, WidgetClock16_4x2.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }
            // Returns true only if at least one instance existed and all updates ran without
            // throwing. Any exception is logged and turned into false.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            if (appWidgetIds == null) {
                return false;
            }
            int n = appWidgetIds.length;
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
            return (n > 0);
        } catch (Exception e) {
            Log.e("WidgetClock16_4x2", "Failed to update widgets", e);
            return false;
        }
    }

    @Override
    public void onDisabled(Context context) {
        // Sent when the last instance is removed. Setting the package limits delivery to this
        // app's own receivers.
        Intent intent = new Intent("com.taltedex.alarmcolck.action.del.appwidget");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onEnabled(Context context) {
        // Turns on the named receiver component when the first instance is added. DONT_KILL_APP
        // keeps the running process alive during the change.
        ComponentName componentName = new ComponentName(packageName, "com.taltedex.alarmcolck.receiver.WidgetReceiver");
        PackageManager packageManager = context.getPackageManager();
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast, whatever its action, first rebuilds all instances. An update broadcast
        // therefore renders once here and again in onUpdate.
        updateAllWidgets(context);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        // 构建视图
        RemoteViews remoteViews = buildViews(context);
        // 更新视图
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        // The base implementation is called after the views have been pushed.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
