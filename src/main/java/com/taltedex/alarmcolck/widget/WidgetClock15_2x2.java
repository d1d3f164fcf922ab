/*
 * Renders a 2x2 home-screen widget that shows how far the current date has progressed between a
 * stored start and end date, as a percentage, a day count and a filled bar. The bar sits over one
 * of three backgrounds: a bundled image, a blurred user image or a rounded flat color. Every
 * render goes through buildRemoteViews: it loads the settings, draws text and bitmaps in
 * updateViews, then attaches a click that opens the configure activity and pushes the views to
 * every instance of this provider. onReceive refreshes all instances on any broadcast before the
 * base class dispatches it. onEnabled turns on a receiver component, and onDisabled broadcasts a
 * delete action within the app.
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
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.BlurUtils;
import com.taltedex.alarmcolck.util.DateUtils;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;
import com.taltedex.alarmcolck.util.SystemUtils;

import common.StringUtils;

import settings.ClockWidgetPrefs;

import java.text.DecimalFormat;
import java.util.Calendar;

public class WidgetClock15_2x2 extends AppWidgetProvider {

    private Context context;
    private static final String PACKAGE_NAME = "com.taltedex.alarmcolck";

    ClockWidgetPrefs settings;
    Calendar startCalendar ;
    Calendar endCalendar ;

    /**
     * The pattern "0" prints whole numbers only, so a progress of 33.33 shows as "33".
     */
    DecimalFormat percentFormat = new DecimalFormat("0");

    private String clockPackage = "";


    /**
     * A 0–100 percentage, scaled to 0–255 when drawn; these defaults are replaced by stored
     * settings on each render.
     */
    int alpha = 100;
    String bgColor = "#A161F1";
    String textColor = "#000000";

    String bgImage = "";

    String title = "";

    /**
     * Zero means unset, in which case the matching calendar is left at the current time.
     */
    long startTime = 0;
    long endTime = 0;

    /**
     * Reads all settings afresh on each call. Through setClickAndUpdateAll, it also pushes the result to
     * every instance of this provider.
     */
    private RemoteViews buildRemoteViews(Context context) {
        // 更新小部件
        this.context = context;

        // The prefs object is created lazily and reused for the life of this provider instance.
        if (settings == null) {
            settings = new ClockWidgetPrefs(context);
        }

        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget_clock15_2x2_layout);
        clockPackage = SystemUtils.getClockPackage(context);
        // The views are filled before bindConfigIntent runs, because its helper sends them to the
        // widget manager straight away.
        updateViews(view, context);
        bindConfigIntent(view, context);
        return view;
    }

    // Click
    private void bindConfigIntent(RemoteViews view, Context context) {

        // The action and the "setting" extra travel with the launch. NEW_TASK is needed because
        // the activity is started from outside any activity.
        Intent intent = new Intent(context, WidgetClock15_2x2Configure.class);
        intent.setAction("widget.main");
        intent.putExtra("setting", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The whole clock_layout area is clickable, and this call also updates every instance of
        // the provider.
        setClickAndUpdateAll(context, WidgetClock15_2x2.class, intent, view, R.id.clock_layout);

    }

    private void updateViews(RemoteViews rv, Context context) {

        // 文字颜色
        textColor = settings.getClock15_2x2TextColor();
        // 背景颜色
        bgColor = settings.getClock15_2x2BgColor();
        // 背景透明度
        alpha = settings.getClock15_2x2BgColorAlpha();
        // 标题
        title = settings.getClock15_2x2Text();
        // 开始时间
        startTime = settings.getClock15_2x2StartTime();
        // 结束时间
        endTime = settings.getClock15_2x2EndTime();
        // 背景图片
        bgImage = settings.getClock15_2x2BgImg();

        // 标题
        rv.setTextViewText(R.id.title_text,title);

        startCalendar = Calendar.getInstance();
        if (startTime != 0) {
            startCalendar.setTimeInMillis(startTime);
        }

        endCalendar = Calendar.getInstance();
        if (endTime != 0) {
            endCalendar.setTimeInMillis(endTime);
        }

        Calendar now = Calendar.getInstance();
        // daySum is a float so the division below is fractional. If the span is 30 days and 10
        // days have passed, progress is 10 / 30 * 100 = 33.3, shown as "33%" and "10/30".
        float daySum = DateUtils.daysBetween(startCalendar.getTime(),endCalendar.getTime());

        int dayCurrent;
        // When the count from now to the end is negative, dayCurrent becomes the full span, so
        // progress stays at 100% after the end date.
        if(DateUtils.daysBetween(now.getTime(),endCalendar.getTime()) >= 0){
            dayCurrent = DateUtils.daysBetween(startCalendar.getTime(),now.getTime());
        }else{
            dayCurrent = DateUtils.daysBetween(startCalendar.getTime(),endCalendar.getTime());
        }

        float progress = 0;
        // Guards against a zero or negative span, which would otherwise yield an infinite, NaN or
        // negative percentage.
        if(daySum > 0){
            progress = (dayCurrent / daySum) * 100;
            // %
            rv.setTextViewText(R.id.time_progress_text,percentFormat.format(progress) + "%");
            rv.setTextViewText(R.id.time_day_text, dayCurrent + "/" + percentFormat.format(daySum));
        }else{
            // %
            rv.setTextViewText(R.id.time_progress_text,"0%");
            rv.setTextViewText(R.id.time_day_text, dayCurrent + "/0");
        }

        // The bar is 100dp wide and the fill scales linearly. At 2 px per dp, totalWidth is 200
        // and 33.3% gives a fill width of 66.
        float totalWidth = SystemUtils.dpToPx(context,100);
        int totalHeight = SystemUtils.dpToPx(context,15);
        int width = (int) ((totalWidth / 100) * progress);
        // Progress below zero, when now is before the start, clamps to zero width, and the fill is
        // then hidden.
        if(width <= 0){
            width = 0;
        }

        // This one text color picks a fixed palette: its own track and fill tints and three
        // distinct text colors. Every other color tints the track, the fill and all text with
        // textColor itself.
        if (textColor.equals("#14D39F")){
            Bitmap finalSrcBitmap = BlurUtils.loadResourceBitmap(context, R.drawable.widget_clock15_2x2_progress_bg, (int) totalWidth, totalHeight);
            finalSrcBitmap = BitmapUtil.tintBitmap(finalSrcBitmap, Color.parseColor("#E7C3B5"));
            finalSrcBitmap = BlurUtils.resizeBitmap(finalSrcBitmap, (int) totalWidth, totalHeight);
            rv.setImageViewBitmap(R.id.today_progress_bg, finalSrcBitmap);
            if (width > 0) {
                finalSrcBitmap = BlurUtils.loadResourceBitmap(context, R.drawable.widge15_4x2_shape_progress, width, totalHeight);
                finalSrcBitmap = BitmapUtil.tintBitmap(finalSrcBitmap, Color.parseColor("#4F6D37"));
                finalSrcBitmap = BlurUtils.resizeBitmap(finalSrcBitmap, width, totalHeight);
                rv.setImageViewBitmap(R.id.today_progress, finalSrcBitmap);
                rv.setViewVisibility(R.id.today_progress, View.VISIBLE);
            } else {
                rv.setViewVisibility(R.id.today_progress, View.GONE);
            }

            rv.setTextColor(R.id.title_text, Color.parseColor( "#000000"));
            rv.setTextColor(R.id.time_day_text, Color.parseColor( "#799B62"));
            rv.setTextColor(R.id.time_progress_text, Color.parseColor( "#E76647"));
        }else {

            Bitmap finalSrcBitmap = BlurUtils.loadResourceBitmap(context, R.drawable.widget_clock15_2x2_progress_bg, (int) totalWidth, totalHeight);
            // Only the track passes through withAlpha before tinting, which distinguishes it from
            // the fill drawn below.
            finalSrcBitmap = BlurUtils.withAlpha(finalSrcBitmap, 80);
            finalSrcBitmap = BitmapUtil.tintBitmap(finalSrcBitmap, Color.parseColor(textColor));
            finalSrcBitmap = BlurUtils.resizeBitmap(finalSrcBitmap, (int) totalWidth, totalHeight);
            rv.setImageViewBitmap(R.id.today_progress_bg, finalSrcBitmap);
            if (width > 0) {
                finalSrcBitmap = BlurUtils.loadResourceBitmap(context, R.drawable.widge15_4x2_shape_progress, width, totalHeight);
                finalSrcBitmap = BitmapUtil.tintBitmap(finalSrcBitmap, Color.parseColor(textColor));
                finalSrcBitmap = BlurUtils.resizeBitmap(finalSrcBitmap, width, totalHeight);
                rv.setImageViewBitmap(R.id.today_progress, finalSrcBitmap);
                rv.setViewVisibility(R.id.today_progress, View.VISIBLE);
            } else {
                rv.setViewVisibility(R.id.today_progress, View.GONE);
            }

            // Color.parseColor throws on a malformed string, so the stored text color must be a
            // valid color string.
            rv.setTextColor(R.id.title_text, Color.parseColor(textColor));
            rv.setTextColor(R.id.time_day_text, Color.parseColor(textColor));
            rv.setTextColor(R.id.time_progress_text, Color.parseColor(textColor));
        
        }
        
        Canvas canvas;
        GradientDrawable gradientDrawable;

        // The two colors tested here select image backgrounds instead of being painted; any other
        // value is drawn as a flat color.
        if(bgColor.equals("#1011A7")){
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.widget_clock15_2x2_preview_bg);
            // The image is redrawn into a new bitmap with the paint's alpha, so the transparency
            // is baked into the pixels sent to the widget. An alpha of 50 gives (int) 127.5 = 127.
            Bitmap bitmap1 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap1);
            Paint paint = new Paint();
            paint.setAlpha((int) (alpha / 100.0f * 255));
            canvas.drawBitmap(bitmap, 0, 0, paint);
            rv.setImageViewBitmap(R.id.widget_bg, bitmap1);
            
        }else if(bgColor.equals("#111111")){
            
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.widget_clock15_2x2_preview_bg);
            
            // An empty bgImage keeps the bundled preview image; otherwise the user image is
            // wrapped in a BlurBitmapDrawable and rasterized.
            if (!StringUtils.isEmpty(bgImage)) {
                
                Bitmap bgBitmap = BitmapUtil.loadBitmap(context, bgImage);
                BlurBitmapDrawable roundedDrawable = new BlurBitmapDrawable(bgBitmap, 40);
                bitmap = BlurUtils.drawableToBitmap(roundedDrawable);
            }

            Bitmap bitmap1 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap1);
            Paint paint = new Paint();
            paint.setAlpha((int) (alpha / 100.0f * 255));
            canvas.drawBitmap(bitmap, 0, 0, paint);
            rv.setImageViewBitmap(R.id.widget_bg, bitmap1);
            
        } else {

            // The flat background is a 150dp square with a 50-pixel corner radius, and
            // setCornerRadius takes pixels rather than dp.
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE); // 设置形状
            gradientDrawable.setColor(Color.parseColor(bgColor)); // 设置背景色
            // 圆角
            gradientDrawable.setCornerRadius(50);
            // 透明度
            gradientDrawable.setAlpha((int) (alpha / 100.0f * 255));

            int width2 = SystemUtils.dpToPx(context, 150);
            int height2 = SystemUtils.dpToPx(context, 150);

            Bitmap bitmap2 = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap2);
            gradientDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            gradientDrawable.draw(canvas);
            rv.setImageViewBitmap(R.id.widget_bg, bitmap2);

        }
    }

    private void setClickAndUpdateAll(Context context, Class<?> cls, Intent intent, RemoteViews remoteViews, int id) {

        // 加载组件
        ComponentName componentName = new ComponentName(context, cls);
        // appWidgetManager
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // Request code 0 with FLAG_UPDATE_CURRENT makes each build reuse the same PendingIntent
        // and refresh its extras, and FLAG_IMMUTABLE stops the launcher from altering the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(id, pendingIntent);

        // Updating by ComponentName replaces the views of all instances of the class, not one
        // widget id.
        appWidgetManager.updateAppWidget(componentName, remoteViews);

    }

    public void updateWidget(Context context, AppWidgetManager widgetManager, int widgetId) {

        // buildRemoteViews already pushes to every instance, so this then sends the same views
        // again to the given id.
        RemoteViews remoteViews = buildRemoteViews(context);
        if (widgetManager != null && remoteViews != null) {
            widgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }

    /**
     * Returns true only when at least one instance exists and every update finished without an
     * exception.
     */
    public boolean refreshAll(Context context) {

        if (context == null) {
            return false;
        }
        try {
            ComponentName componentName = new ComponentName(context, WidgetClock15_2x2.class);
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            if (widgetManager == null) {
                return false;
            }
            // Each id triggers a full rebuild, and each rebuild also updates all instances, so n
            // instances cost n renders.
            int[] wIds = widgetManager.getAppWidgetIds(componentName);
            if (wIds == null) {
                return false;
            }
            int dynamicCount = wIds.length;
            for (int id : wIds) {
                updateWidget(context, widgetManager, id);
            }
            return (dynamicCount > 0);
        } catch (Exception e) {
            // Any failure while looking up or updating instances is logged and reported as false
            // rather than thrown.
            Log.e("WidgetClock15_2x2", "Failed to update widgets", e);
            return false;
        }
    }

    @Override
    public void onDisabled(Context context) {

        // The system calls this when the last instance is removed. Setting the package keeps the
        // broadcast inside this app.
        Intent intent = new Intent("com.taltedex.alarmcolck.action.del.appwidget");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onEnabled(Context context) {
        ComponentName receiver = new ComponentName(PACKAGE_NAME, "com.taltedex.alarmcolck.receiver.WidgetReceiver");
        PackageManager packageManager = context.getPackageManager();
        // DONT_KILL_APP lets the component state change without stopping the running process.
        packageManager.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast refreshes all instances before super dispatches it, so an update
        // broadcast renders here and again in onUpdate.
        refreshAll(context);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // 更新小部件
        this.context = context;
        // One RemoteViews is sent to all given ids, after buildRemoteViews has already updated
        // every instance.
        appWidgetManager.updateAppWidget(appWidgetIds, buildRemoteViews(context));
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
