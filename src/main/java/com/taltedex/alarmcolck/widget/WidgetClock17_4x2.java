/*
 * Draws a 4x2 home-screen widget that shows how far the current year has progressed, as a rounded
 * percentage and a horizontal bar, in colors and a background read from ClockWidgetPrefs.
 * buildViews loads the stored text color, background color, alpha and image path into fields and
 * paints bitmaps into a RemoteViews. It then attaches a click that opens
 * WidgetClock17_4x2Configure in setting mode, and that step also pushes the views to every placed
 * instance. onReceive redraws all instances for every intent delivered to the provider, before the
 * base class dispatches onUpdate, onEnabled or onDisabled.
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

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;
import com.taltedex.alarmcolck.util.BlurUtils;

import common.StringUtils;
import settings.ClockWidgetPrefs;

import java.text.DecimalFormat;
import java.util.Calendar;

public class WidgetClock17_4x2 extends AppWidgetProvider {

    /**
     * Created lazily on the first buildViews call and reused for later calls on the same provider
     * instance.
     */
    ClockWidgetPrefs settings;
    private Context context;
    /**
     * Pattern "0" prints no fraction digits and rounds with DecimalFormat's default HALF_EVEN
     * mode, so 20.5 becomes "20" and 21.5 becomes "22".
     */
    DecimalFormat progressFormat = new DecimalFormat("0");

    /**
     * These four defaults are overwritten from ClockWidgetPrefs at the start of every
     * applySettings call.
     */
    int bgAlpha = 100;
    String bgColor = "#A161F1";
    String fontColor = "#FCF1CE";
    String bgImagePath = "";

    private static final String packageName = "com.taltedex.alarmcolck";

    /**
     * settings must exist before applySettings reads it. bindClickIntent runs last because it
     * sends the finished views to all instances of this provider, so calling buildViews alone
     * already updates the home screen.
     */
    private RemoteViews buildViews(Context context) {
        this.context = context;
        if (settings == null) {
            settings = new ClockWidgetPrefs(context);
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_clock17_4x2_layout);
        applySettings(views, context);
        bindClickIntent(views, context);
        return views;
    }

    private void bindClickIntent(RemoteViews views, Context context) {
        // The "setting" extra is what makes the configure activity open in setting mode instead of
        // looking for an appWidgetId and finishing.
        Intent intent = new Intent(context, WidgetClock17_4x2Configure.class);
        intent.setAction("widget.main");
        intent.putExtra("setting", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setClickAndUpdateAll(context, WidgetClock17_4x2.class, intent, views, R.id.clock_layout);
    }

    /**
     * Paints the whole widget into rv: the year percentage text, the progress bar, the text colors
     * and the background. All views are rebuilt from the stored preferences on every call.
     */
    private void applySettings(RemoteViews rv, Context context) {

        fontColor = settings.getClock17_4x2TextColor();
        bgColor = settings.getClock17_4x2BgColor();
        bgAlpha = settings.getClock17_4x2BgColorAlpha();
        bgImagePath = settings.getClock17_4x2BgImg();


        // Year progress in percent is DAY_OF_YEAR / days of the year * 100, raised to at least 1. Example: day
        // 1 gives 0.27, shown as "1%"; day 183 gives 50.14, shown as "50%".
        float timeProgress = 0;
        int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (dayOfYear > 0) {
            timeProgress = dayOfYear / (float) Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_YEAR) * 100;
            timeProgress = timeProgress < 1 ? 1 : timeProgress;
            rv.setTextViewText(R.id.time_progress_text, progressFormat.format(timeProgress) + "%");
        } else {
            rv.setTextViewText(R.id.time_progress_text, "0%");
        }

        // The bar bitmaps are drawn at a fixed 260x60 dp, converted to pixels for the current
        // density.
        int width = SystemUtils.dpToPx(context, 260);
        int height = SystemUtils.dpToPx(context, 60);

        // The bar is a fraction of the full width: at 3x density width is 780 px, so 50% progress
        // gives 390 px and 1% gives 7 px.
        int progress_width = (int) (width / 100f * timeProgress);
        if (progress_width <= 0) {
            progress_width = 0;
        }
        // A full bar narrows transition_text by 15 dp so it stays inside the track. Bars under 35
        // get a 35 minimum, and that 35 is passed as raw pixels without dpToPx.
        if (progress_width == width) {
            rv.setInt(R.id.transition_text, "setWidth", progress_width - SystemUtils.dpToPx(context, 15));
        } else if (progress_width < 35) {
            rv.setInt(R.id.transition_text, "setWidth", 35);
        } else {
            rv.setInt(R.id.transition_text, "setWidth", progress_width);
        }

        // With the default text color, both bar bitmaps use the drawables' own colors and the
        // percentage gets a fixed color. Any other text color tints both bitmaps and the
        // percentage with that color.
        if (fontColor.equals("#FCF1CE")) {
            Bitmap bgBitmap = BlurUtils.scaleBitmap(BlurUtils.createBitmapFromResource(context, R.drawable.widget_clock17_4x2_progress_bg, width, height), width, height);
            rv.setImageViewBitmap(R.id.today_progress_bg, bgBitmap);
            // A zero-width bar is hidden rather than drawn, so no bitmap is requested with width
            // 0.
            if(progress_width > 0){
                Bitmap progressBitmap = BlurUtils.scaleBitmap(BlurUtils.createBitmapFromResource(context, R.drawable.widge17_4x2_shape_progress, progress_width, height), progress_width, height);
                rv.setImageViewBitmap(R.id.today_progress, progressBitmap);
                rv.setViewVisibility(R.id.today_progress, View.VISIBLE);
            }else {
                rv.setViewVisibility(R.id.today_progress, View.GONE);
            }
            rv.setTextColor(R.id.time_progress_text, Color.parseColor("#F96A6A"));
        } else {
            // Tinting happens before scaling, on the bitmap decoded at the target size.
            Bitmap bgBitmap = BlurUtils.createBitmapFromResource(context, R.drawable.widget_clock17_4x2_progress_bg, width, height);
            bgBitmap = BitmapUtil.tintBitmap(bgBitmap, Color.parseColor(fontColor));
            bgBitmap = BlurUtils.scaleBitmap(bgBitmap, width, height);
            rv.setImageViewBitmap(R.id.today_progress_bg, bgBitmap);
            if(progress_width > 0){
                Bitmap progressBitmap = BlurUtils.createBitmapFromResource(context, R.drawable.widge17_4x2_shape_progress, progress_width, height);
                progressBitmap = BitmapUtil.tintBitmap(progressBitmap, Color.parseColor(fontColor));
                progressBitmap = BlurUtils.scaleBitmap(progressBitmap, progress_width, height);
                rv.setImageViewBitmap(R.id.today_progress, progressBitmap);
                rv.setViewVisibility(R.id.today_progress, View.VISIBLE);
            }else {
                rv.setViewVisibility(R.id.today_progress, View.GONE);
            }
            rv.setTextColor(R.id.time_progress_text, Color.parseColor(fontColor));
        }

        rv.setTextColor(R.id.title_text, Color.parseColor(fontColor));
        rv.setTextColor(R.id.date_week_text, Color.parseColor(fontColor));
        rv.setInt(R.id.min_line, "setBackgroundColor", Color.parseColor(fontColor));

        // Three background modes follow the configure screen's color list. The first option draws
        // the bundled preview image. The second draws the user's blurred photo, or the bundled
        // image when no path is stored. Any other string is parsed as a color for a rounded
        // rectangle.
        if (bgColor.equals("#1011A7")) {
            Bitmap bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock17_4x2_preview_bg);
            Bitmap bgBitmap = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas bgCanvas = new Canvas(bgBitmap);
            Paint bgPaint = new Paint();
            // bgAlpha is a percentage mapped to 0–255 and truncated: 100 gives 255, 50 gives 127.
            // The Paint applies it while copying into a fresh ARGB_8888 bitmap.
            bgPaint.setAlpha((int) (((float) bgAlpha / 100) * 255));
            bgCanvas.drawBitmap(bg, 0, 0, bgPaint);
            rv.setImageViewBitmap(R.id.widget_bg, bgBitmap);
        } else if (bgColor.equals("#111111")) {
            Bitmap bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock17_4x2_preview_bg);
            Bitmap wallpaper;
            if (StringUtils.isEmpty(bgImagePath)) {
                wallpaper = bg;
            } else {
                wallpaper = BitmapUtil.loadBitmap(context, bgImagePath);
                // The photo is blurred with radius 40 through BlurBitmapDrawable, then flattened
                // back to a bitmap so it can be copied with alpha like the bundled image.
                BlurBitmapDrawable wallpaperDrawable = new BlurBitmapDrawable(wallpaper, 40);
                wallpaper = BlurUtils.drawableToBitmap(wallpaperDrawable);
            }
            Bitmap bgBitmap = Bitmap.createBitmap(wallpaper.getWidth(), wallpaper.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas bgCanvas = new Canvas(bgBitmap);
            Paint bgPaint = new Paint();
            bgPaint.setAlpha((int) (((float) bgAlpha / 100) * 255));
            bgCanvas.drawBitmap(wallpaper, 0, 0, bgPaint);
            rv.setImageViewBitmap(R.id.widget_bg, bgBitmap);
        } else {
            // The rectangle is drawn into a 300x150 dp bitmap with a 50 px corner radius, and
            // alpha is set on the drawable itself instead of a Paint.
            GradientDrawable bgDrawable = new GradientDrawable();
            bgDrawable.setShape(GradientDrawable.RECTANGLE);
            bgDrawable.setColor(Color.parseColor(bgColor));
            bgDrawable.setCornerRadius(50);
            bgDrawable.setAlpha((int) (((float) bgAlpha / 100) * 255));
            Bitmap wallpaper = Bitmap.createBitmap(SystemUtils.dpToPx(context, 300), SystemUtils.dpToPx(context, 150), Bitmap.Config.ARGB_8888);
            Canvas bgCanvas = new Canvas(wallpaper);
            bgDrawable.setBounds(0, 0, bgCanvas.getWidth(), bgCanvas.getHeight());
            bgDrawable.draw(bgCanvas);
            rv.setImageViewBitmap(R.id.widget_bg, wallpaper);
        }

    }

    /**
     * Updates by ComponentName, so every instance of widgetClass gets rv, not a single id. Request
     * code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras on each
     * call.
     */
    private void setClickAndUpdateAll(Context context, Class widgetClass, Intent intent, RemoteViews rv, int id) {
        ComponentName cn = new ComponentName(context, widgetClass);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        rv.setOnClickPendingIntent(id, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        appWidgetManager.updateAppWidget(cn, rv);
    }

    /**
     * Enables WidgetReceiver when the first instance is added. DONT_KILL_APP keeps the switch
     * from killing the app process.
     */
    @Override
    public void onEnabled(Context context) {
        // 将接收广播切换为可用
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(packageName, packageName + ".receiver.WidgetReceiver"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Runs when the last instance is removed. The broadcast is limited to this app's package.
     */
    @Override
    public void onDisabled(Context context) {
        context.sendBroadcast(new Intent("com.taltedex.alarmcolck.action.del.appwidget").setPackage(context.getPackageName()));
    }

    /**
     * buildViews already updates all instances, and this then sends the same views to appWidgetId.
     * The null checks run only after the views are built.
     */
    public void updateWidget(Context context,
                             AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews remoteViews = buildViews(context);
        if (appWidgetManager == null || remoteViews == null) {
            return;
        }
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Returns true only when at least one widget id exists and every update finished. An exception
     * is logged, and it returns false even if some instances were already updated.
     */
    public boolean updateAllWidgets(Context context) {
        if (context == null) {
            return false;
        } else {
            int count = 0;
            try {
                ComponentName componentName = new ComponentName(
                        context, WidgetClock17_4x2.class);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

                if (appWidgetManager == null) {
                    return false;
                }

                int[] appWidgetIds = appWidgetManager
                        .getAppWidgetIds(componentName);

                if (appWidgetIds == null) {
                    return false;
                }

                count = appWidgetIds.length;

                // Each iteration calls buildViews again, and each of those also updates every
                // instance, so N widgets cause N full rebuilds.
                for (int appWidgetId : appWidgetIds)
                    updateWidget(context, appWidgetManager, appWidgetId);

                if (count > 0) {
                    return true;
                }
            } catch (Exception e) {
                Log.e("WidgetClock17_4x2", "Failed to update widgets", e);
            }

            return false;
        }
    }

    /**
     * Every delivered intent triggers a full redraw, including the refresh broadcast sent from the
     * configure screen, before the normal AppWidgetProvider dispatch.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        updateAllWidgets(context);
        super.onReceive(context, intent);
    }

    /**
     * One RemoteViews is built and applied to all given ids at once. This runs after the redraw
     * onReceive already did for the same intent.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        RemoteViews remoteViews = buildViews(context);
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
