/*
 * Home screen widget that shows a title, a day count measured from a stored date, a photo and a
 * styled background, all read from ClockWidgetPrefs. Every render goes through buildRemoteViews:
 * fillViews fills the views, then bindClickIntent attaches a click that opens the configure screen
 * and pushes the views to every instance of this provider. Any broadcast this provider receives
 * first refreshes all of its instances through refreshWidgets and then goes on to the standard
 * dispatch. Enabling the first instance turns on a separate widget receiver, and removing the last
 * one broadcasts a delete action.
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

public class WidgetClock20_4x2 extends AppWidgetProvider {

    private static final String APP_PACKAGE = "com.taltedex.alarmcolck";
    /**
     * Overwritten on each render, so it holds the context passed in most recently.
     */
    private Context context;
    private String clockPackage = "";

    /**
     * Created on the first render and reused by later renders on the same provider instance.
     */
    ClockWidgetPrefs settings;
    Calendar calendar;
    /**
     * Opacity in percent, 0 to 100, scaled to 0 to 255 before drawing.
     */
    int bgAlpha = 100;
    /**
     * Besides ordinary colors, two specific values make fillViews draw an image background instead
     * of a flat color.
     */
    String bgColor = "#A161F1";
    String textColor = "#ffffff";
    String bgImagePath = "";
    String photoPath = "";
    String titleText = "";
    /**
     * Zero means no date has been stored; fillViews then counts from the current moment.
     */
    long targetTimeMillis = 0L;

    private RemoteViews buildRemoteViews(Context context) {

        this.context = context;

        if (settings == null) {
            settings = new ClockWidgetPrefs(context);
        }

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_clock20_4x2_layout);

        clockPackage = SystemUtils.getClockPackage(context);

        // Views are filled before the click is bound, because bindClickIntent also sends these
        // views to the widgets and they must be complete by then.
        fillViews(rv, context);

        bindClickIntent(rv, context);

        return rv;
    }

    /**
     * 绑定点击事件
     */
    private void bindClickIntent(RemoteViews rv, Context context) {
        Intent settingIntent = new Intent(context, WidgetClock20_4x2Configure.class);
        settingIntent.setAction("widget.main");
        settingIntent.putExtra("setting", true);
        // NEW_TASK is needed because the activity is started from the widget host, outside any
        // task of this app.
        settingIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        setClickAndUpdateAll(context, WidgetClock20_4x2.class, settingIntent, rv, R.id.clock_layout);
    }

    private void fillViews(RemoteViews rv, Context context) {


        // Every stored value is read again on each render, so a change saved by the configure
        // screen appears on the next update.
        calendar = Calendar.getInstance();
        textColor = settings.getClock20_4x2TextColor();
        bgColor = settings.getClock20_4x2BgColor();
        bgAlpha = settings.getClock20_4x2BgColorAlpha();
        titleText = settings.getClock20_4x2Text();
        targetTimeMillis = settings.getClock20_4x2Time();
        bgImagePath = settings.getClock20_4x2BgImg();
        photoPath = settings.getClock20_4x2PhotoImg();


        rv.setTextViewText(R.id.title_text, titleText);

        calendar = Calendar.getInstance();
        // With no stored date, both calendars hold nearly the same current moment when the day
        // count is computed.
        if (targetTimeMillis != 0) {
            calendar.setTimeInMillis(targetTimeMillis);
        }



        rv.setTextViewText(R.id.also_text, "已经");


        Calendar cal2 = Calendar.getInstance();

        rv.setTextViewText(R.id.day_num, "" + DateUtils.daysBetween(calendar, cal2));


        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
        // ends the render at this point.
        rv.setTextColor(R.id.title_text, Color.parseColor(textColor));
        rv.setTextColor(R.id.day_num, Color.parseColor(textColor));
        rv.setTextColor(R.id.also_text, Color.parseColor(textColor));
        rv.setTextColor(R.id.day_text, Color.parseColor(textColor));


        // A user photo is shown blurred with radius 20; without one, the bundled default image is
        // shown unblurred.
        if (StringUtils.isEmpty(photoPath)) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock20_4x2_photo_default);
            rv.setImageViewBitmap(R.id.photo_img, bitmap);
        } else {
            Bitmap bitmap = BitmapUtil.loadBitmap(context, photoPath);
            rv.setImageViewBitmap(R.id.photo_img, BlurUtils.drawableToBitmap(new BlurBitmapDrawable(bitmap, 20)));
        }

        // This color value shows the bundled background image, faded by the stored opacity,
        // instead of a flat color.
        if (bgColor.equals("#1011A7")) {
            Bitmap bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock20_4x2_preview_bg);

            // 创建一个与原图一样大小的透明图像
            Bitmap newBitmap = Bitmap.createBitmap(bgBitmap.getWidth(), bgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            Paint paint = new Paint();

            // 设置透明度（0-255）
            int alpha = (int) (255 * ((float) bgAlpha / 100));  // 这里将百分比透明度转换为0-255范围
            paint.setAlpha(alpha);

            // 绘制原始图像到画布上
            canvas.drawBitmap(bgBitmap, 0, 0, paint);

            rv.setImageViewBitmap(R.id.widget_bg, newBitmap);
        } else if (bgColor.equals("#111111")) {
            // This value uses the user's background image blurred with radius 40, or the bundled
            // image when no path is stored, faded the same way.
            Bitmap bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock20_4x2_preview_bg);
            if (!StringUtils.isEmpty(bgImagePath)) {
                Bitmap bitmap = BitmapUtil.loadBitmap(context, bgImagePath);
                bgBitmap = BlurUtils.drawableToBitmap(new BlurBitmapDrawable(bitmap, 40));
            }

            // 创建一个与原图一样大小的透明图像
            Bitmap newBitmap = Bitmap.createBitmap(bgBitmap.getWidth(), bgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            Paint paint = new Paint();

            // 设置透明度（0-255）
            int alpha = (int) (255 * ((float) bgAlpha / 100));  // 这里将百分比透明度转换为0-255范围
            paint.setAlpha(alpha);

            // 绘制原始图像到画布上
            canvas.drawBitmap(bgBitmap, 0, 0, paint);

            rv.setImageViewBitmap(R.id.widget_bg, newBitmap);

        } else {
            // Any other value becomes a 300 by 150 dp rectangle in that color with 50 px corners,
            // faded by the same opacity scaling.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(Color.parseColor(bgColor));
            gradientDrawable.setCornerRadius(50f);

            // 设置透明度
            int alpha = (int) (255 * ((float) bgAlpha / 100));
            gradientDrawable.setAlpha(alpha);

            // 将GradientDrawable转换为Bitmap
            Bitmap bitmap = Bitmap.createBitmap(SystemUtils.dpToPx(context, 300.0F), SystemUtils.dpToPx(context, 150.0F), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap); // 创建画布
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            gradientDrawable.setBounds(0, 0, width, height);
            gradientDrawable.draw(canvas); // 在画布上绘制背景

            // 设置ImageView显示转换后的Bitmap
            rv.setImageViewBitmap(R.id.widget_bg, bitmap);
        }


    }


    /**
     * Each call reuses request code 0 with FLAG_UPDATE_CURRENT, so it replaces the extras of the
     * same pending intent. FLAG_IMMUTABLE stops the host from filling in the intent. The final
     * update goes to every instance of the given provider, not to a single id.
     */
    private void setClickAndUpdateAll(Context context, Class<?> widgetProvider, Intent intent, RemoteViews rv, int id) {
        ComponentName thisWidget = new ComponentName(context, widgetProvider);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        rv.setOnClickPendingIntent(id, PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.updateAppWidget(thisWidget, rv);
    }

    public void updateWidget(Context context, AppWidgetManager appWidgetManager,
                             int appWidgetId) {

        // buildRemoteViews already pushes the views to all instances, so the call below sets them
        // again for this one id.
        RemoteViews views = buildRemoteViews(context);

        if (appWidgetManager != null && views != null) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Returns true only when at least one instance exists and all were updated without an
     * exception. A null context, manager or id array, zero instances, or an exception (logged
     * below) gives false.
     */
    public boolean refreshWidgets(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ComponentName thisWidget = new ComponentName(context, WidgetClock20_4x2.class);

            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            if (manager == null) {
                return false;
            }
            int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
            if (appWidgetIds == null) {
                return false;
            }
            int N = appWidgetIds.length;
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, manager, appWidgetId);
            }
            if (N > 0) {
                return true;
            }
        } catch (Exception e) {
            Log.e("WidgetClock20_4x2", "Failed to update widgets", e);
        }
        return false;
    }

    @Override
    public void onDisabled(Context context) {
        // 桌面插件全部取消后取消应用插件
        Intent intent = new Intent("com.taltedex.alarmcolck.action.del.appwidget");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onEnabled(Context context) {

        // Enables a separate receiver component in this package; DONT_KILL_APP keeps the running
        // app alive while the setting changes.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(APP_PACKAGE,
                        "com.taltedex.alarmcolck.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs for every broadcast this provider receives, before super dispatches it to onUpdate,
        // onEnabled or onDisabled.
        refreshWidgets(context);

        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        this.context = context;
        // One set of views is built and applied to all the given ids in a single call.
        appWidgetManager.updateAppWidget(appWidgetIds, buildRemoteViews(context));

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
