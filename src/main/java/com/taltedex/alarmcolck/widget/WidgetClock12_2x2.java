/*
 * Renders a 2x2 birthday home-screen widget showing how many days remain until the next birthday
 * and how many days have passed since the stored date, drawn in a stored text colour over one of
 * three background kinds. Any broadcast reaching onReceive refreshes every instance through
 * updateAllWidgets, which builds views with buildViews, then updateViews fills in content and
 * bindClickIntent attaches a tap that opens the configure screen. The settings object and the
 * last-read values are cached in instance fields that each build overwrites. onEnabled turns on a
 * separate receiver component and onDisabled sends a broadcast limited to this package.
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

import java.util.Calendar;

import common.StringUtils;
import settings.ClockWidgetPrefs;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetClock12_2x2 extends AppWidgetProvider {

    /**
     * Package used to name the receiver component that onEnabled turns on.
     */
    private final static String PACKAGE_NAME =
            "com.taltedex.alarmcolck";

    private Context context;

    /**
     * Created on the first buildViews call and reused by later calls on the same instance.
     */
    ClockWidgetPrefs settings;

    private String clockPackage = "";

    Calendar calendar;

    /**
     * Background opacity as a percentage from 0 to 100; this and the following defaults are
     * overwritten from settings on every updateViews call.
     */
    int alpha = 100;
    String bgColor = "#A161F1";
    String fontColor = "#000000";
    String bgImage = "";
    String birthdayName = "";
    long birthdayMillis = 0;

    /**
     * Settings must exist before updateViews reads them, and content is filled in before
     * bindClickIntent because that call already pushes these views to every instance.
     */
    private RemoteViews buildViews(Context context) {

        this.context = context;

        if (settings == null) {
            settings = new ClockWidgetPrefs(context);
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_clock12_2x2_layout);
        clockPackage = SystemUtils.getClockPackage(context);

        updateViews(views, context);
        bindClickIntent(views, context);

        return views;
    }

    /**
     * A tap on clock_layout opens the configure screen in a new task, with a "setting" extra set
     * to true.
     */
    private void bindClickIntent(RemoteViews views, Context context) {
        Intent widgetConfigIntent = new Intent(context, WidgetClock12_2x2Configure.class);
        widgetConfigIntent.setAction("widget.main");
        widgetConfigIntent.putExtra("setting", true);
        widgetConfigIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setClickAndUpdateAll(context, WidgetClock12_2x2.class, widgetConfigIntent, views, R.id.clock_layout);
    }

    private void updateViews(RemoteViews views, Context context) {

        calendar = Calendar.getInstance();

        fontColor = settings.getClock12_2x2TextColor();
        bgColor = settings.getClock12_2x2BgColor();
        alpha = settings.getClock12_2x2BgColorAlpha();
        birthdayName = settings.getClock12_2x2Text();
        birthdayMillis = settings.getClock12_2x2Time();
        bgImage = settings.getClock12_2x2BgImg();

        calendar = Calendar.getInstance();
        // A stored time of 0 counts as unset, so the calendar stays at the current moment.
        if (birthdayMillis != 0) {
            calendar.setTimeInMillis(birthdayMillis);
        }
        Calendar currentTime = Calendar.getInstance();
        int daysToBirthday = DateUtils.daysBetween(currentTime, calendar);
        // A negative count moves the stored month and day into the current year and, if that date
        // is also past, into the next year; e.g. with a stored date of 1 March and today being 10
        // May, this year's 1 March is negative, so next year's 1 March is counted.
        if (daysToBirthday < 0) {
            Calendar birthDay = (Calendar) calendar.clone();
            birthDay.set(Calendar.YEAR, currentTime.get(Calendar.YEAR));
            int thisYearDays = DateUtils.daysBetween(currentTime, birthDay);
            if (thisYearDays < 0) {
                birthDay.add(Calendar.YEAR, 1);
            }
            daysToBirthday = DateUtils.daysBetween(currentTime, birthDay);

        }

        // A count of zero shows the birthday-today message instead of the remaining-days text.
        if (daysToBirthday == 0) {
            views.setTextViewText(R.id.bithday_day_text, "您今天生日");
        } else {
            views.setTextViewText(R.id.bithday_day_text, "生日还有" + daysToBirthday + "天");
        }

        // Arguments are swapped compared with the countdown above, giving days elapsed from the
        // stored date to now.
        int day = DateUtils.daysBetween(calendar, currentTime);

        views.setTextViewText(R.id.day_num, "" + day);
        // Color.parseColor throws IllegalArgumentException for an unparsable colour string.
        views.setTextColor(R.id.day_num, Color.parseColor(fontColor));
        views.setTextColor(R.id.day_text, Color.parseColor(fontColor));
        views.setTextColor(R.id.also_text, Color.parseColor(fontColor));
        views.setTextColor(R.id.bithday_day_text, Color.parseColor(fontColor));

        // Two exact colour strings select image backgrounds; any other value is drawn as a plain
        // rounded colour.
        if (bgColor.equals("#1011A7")) {
            //背景显示透明度
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock12_2x2_preview_bg);
            Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap2);
            Paint paint = new Paint();
            // Maps the percentage to a 0–255 paint alpha: 100 gives 255, and 50 gives 127.5, cast
            // down to 127.
            paint.setAlpha((int) ((alpha / 100.0f) * 255));
            canvas.drawBitmap(bitmap, 0, 0, paint);
            views.setImageViewBitmap(R.id.widget_bg, bitmap2);

        } else if (bgColor.equals("#111111")) {

            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock12_2x2_preview_bg);
            // With no stored image path, the built-in preview image is used unchanged; otherwise
            // the loaded image is blurred through BlurBitmapDrawable with 40.
            if (!StringUtils.isEmpty(bgImage)) {
                Bitmap bitmap1 = BitmapUtil.loadBitmap(context, bgImage);
                BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap1, 40);
                bitmap = BlurUtils.toBitmap(roundBitmapDrawable);
            }
            // The source is drawn onto a fresh ARGB bitmap so the paint's alpha is baked into the
            // bitmap handed to the widget.
            Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap2);

            //背景显示透明度
            Paint paint = new Paint();
            paint.setAlpha((int) ((alpha / 100.0f) * 255));
            canvas.drawBitmap(bitmap, 0, 0, paint);
            views.setImageViewBitmap(R.id.widget_bg, bitmap2);

        } else {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(Color.parseColor(bgColor));
            gradientDrawable.setCornerRadius(50);
            gradientDrawable.setAlpha((int) ((alpha / 100.0f) * 255));
            // The rounded rectangle is rasterised into a 150dp square bitmap, with a corner radius
            // of 50 pixels.
            Bitmap bitmap = Bitmap.createBitmap(SystemUtils.dpToPx(context, 150), SystemUtils.dpToPx(context, 150), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            gradientDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            gradientDrawable.draw(canvas);
            views.setImageViewBitmap(R.id.widget_bg, bitmap);
        }

    }

    /**
     * Updates every instance of the given provider class, not one widget id; with request code 0
     * and FLAG_UPDATE_CURRENT, an existing matching PendingIntent keeps its identity but takes the
     * new extras.
     */
    private void setClickAndUpdateAll(Context context, Class<?> cls, Intent launchActivity, RemoteViews views, int id) {
        ComponentName componentName = new ComponentName(context, cls);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(id, pendingIntent);
        appWidgetManager.updateAppWidget(componentName, views);
    }

    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {

        // Each call rebuilds views from settings, so every widget id gets freshly read values.
        RemoteViews views = buildViews(context);
        if ((appWidgetManager != null) && (views != null))
            appWidgetManager.updateAppWidget(widgetId, views);
    }

    /**
     * Returns true only if at least one widget exists and every update finished; any exception is
     * logged and the result is false.
     */
    public boolean updateAllWidgets(Context context) {
        if (context == null)
            return false;

        boolean updated = false;
        try {
            ComponentName componentName = new ComponentName(context, WidgetClock12_2x2.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null)
                return false;
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            if (appWidgetIds == null)
                return false;
            // A count of zero returns false even though nothing failed.
            int count = appWidgetIds.length;
            for (int widgetId : appWidgetIds)
                updateWidget(context, appWidgetManager, widgetId);

            if (count > 0)
                updated = true;

        } catch (Exception e) {
            Log.e("WidgetClock12_2x2", "Failed to update widgets", e);
        }
        return updated;
    }

    @Override
    public void onDisabled(Context context) {
        Intent intent = new Intent("com.taltedex.alarmcolck.action.del.appwidget");
        // Restricting the broadcast to this package keeps other apps from receiving it.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onEnabled(Context context) {
        // Enables the receiver component without killing the running app process.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(PACKAGE_NAME,
                        "com.taltedex.alarmcolck.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast, whatever its action, first refreshes all instances; super then
        // dispatches standard widget actions, so update broadcasts also reach onUpdate.
        updateAllWidgets(context);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        // One RemoteViews object is applied to all of the given ids at once.
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
