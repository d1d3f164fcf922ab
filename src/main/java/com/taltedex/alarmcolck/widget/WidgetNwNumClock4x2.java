/*
 * Keeps a 4x2 digital clock widget refreshing once per second. buildViews fills the layout through
 * updateViews: the AM/PM label, a date line with lunar and holiday text, a faint "00:00:00"
 * bitmap, and the current time drawn over it. It then calls bindClickIntent, which attaches the
 * tap action and already pushes the views to every instance. updateViews also arms the shared
 * static handler to call updateAllWidgets at the next whole second. That call rebuilds each
 * instance, which re-arms the handler, so the refresh repeats until onDisabled clears it;
 * onReceive also refreshes all instances on every broadcast before normal dispatch.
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

import app.alarm.LunarCalendar;
import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.DateUtils;
import com.taltedex.alarmcolck.util.SystemUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Provider for the 4x2 digital clock. It draws the time as a bitmap with an asset font, sets an
 * AM/PM label and a date line, and schedules a redraw at the next second boundary.
 */
public class WidgetNwNumClock4x2 extends AppWidgetProvider {

    /**
     * A fixed value rather than the context package, so onEnabled always names the receiver under
     * this package.
     */
    private static final String PACKAGE_NAME = "com.taltedex.alarmcolck";

    private String clockPackage = "";

    private Context context;

    /**
     * Static because the system creates a fresh provider object for each broadcast; one shared
     * handler lets every rebuild cancel the previously pending tick.
     */
    static Handler handler;

    /**
     * Gives 24-hour digits with seconds: 2:05:09 PM formats as "14:05:09", while the separate
     * label carries AM or PM.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    /**
     * Draws the time in black on a new, transparent 220x60 dp bitmap, centred at x = 98 dp with
     * its baseline at 50 dp; ARGB_4444 stores each pixel in 16 bits.
     */
    private Bitmap createTimeBitmap(String time, Context context) {

        Bitmap bitmap = Bitmap.createBitmap(
                SystemUtils.dpToPx(context, 220),
                SystemUtils.dpToPx(context, 60),
                Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);

        // 字体
        Typeface myType = Typeface.createFromAsset(context.getAssets(), "font/digital_7mono.ttf");

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setTypeface(myType);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#000000"));
        // Text size is in dp, like the bitmap size and text position.
        paint.setTextSize(SystemUtils.dpToPx(context, 44));
        paint.setTextAlign(Paint.Align.CENTER);
        // With Align.CENTER the x coordinate is the horizontal centre of the text, and y is its
        // baseline.
        canvas.drawText(time, SystemUtils.dpToPx(context, 98), SystemUtils.dpToPx(context, 50), paint);

        return bitmap;
    }

    /**
     * Stores the context and clock package, fills the views, then binds the click; the binding
     * step already sends the views to every instance, so a caller's later update sends them a
     * second time.
     */
    private RemoteViews buildViews(Context context) {
        this.context = context;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_nw_num_clock_4x2_layout);
        clockPackage = SystemUtils.getClockPackage(context);
        updateViews(remoteViews, context);
        bindClickIntent(remoteViews, context);
        return remoteViews;
    }

    /**
     * Uses the same size, font, text size and position as createTimeBitmap, so "00:00:00"
     * lies exactly under the live time in the image_bg view.
     */
    private Bitmap createBackgroundBitmap(Context context) {

        Bitmap bitmap = Bitmap.createBitmap(
                SystemUtils.dpToPx(context, 220),
                SystemUtils.dpToPx(context, 60),
                Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);

        // 字体
        Typeface myType = Typeface.createFromAsset(context.getAssets(), "font/digital_7mono.ttf");

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setTypeface(myType);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#E3E4DE"));
        paint.setTextSize(SystemUtils.dpToPx(context, 44));
        paint.setTextAlign(Paint.Align.CENTER);

        // Has the same eight characters as HH:mm:ss output, so the unlit digits sit position for
        // position under the live ones.
        String bgTime = "00:00:00";
        canvas.drawText(bgTime, SystemUtils.dpToPx(context, 98), SystemUtils.dpToPx(context, 50), paint);

        return bitmap;
    }

    private void bindClickIntent(RemoteViews remoteViews, Context context) {
        Intent it = new Intent(context, MainActivity.class);
        // A tap anywhere in clock_layout opens MainActivity with action "widget.main", resetting
        // its task if needed.
        it.setAction("widget.main");
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // setClickAndUpdateAll also pushes these views to every instance of this provider, not only the one
        // being updated.
        setClickAndUpdateAll(context, WidgetNwNumClock4x2.class, it, remoteViews, R.id.clock_layout);
    }

    private void updateViews(RemoteViews remoteViews, Context context) {
        // 上午下午
        Calendar calendar = Calendar.getInstance();
        // Uses the same Calendar as the date line, so the label and the date agree within one
        // rebuild.
        if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
            remoteViews.setTextViewText(R.id.day_am_or_pm, "AM");
        } else {
            remoteViews.setTextViewText(R.id.day_am_or_pm, "PM");
        }
        LunarCalendar lunarCalendar = new LunarCalendar(calendar);
        String lunarText = lunarCalendar.getLunarText();
        // Calendar.MONTH is zero-based, hence the +1, so January reads as 1; the lunar and holiday
        // texts follow after runs of spaces.
        String weekText = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日" + "  " + lunarText + "   " + DateUtils.getHolidayText();
        remoteViews.setTextViewText(R.id.date_week_text, weekText);
        remoteViews.setImageViewBitmap(R.id.image_bg, createBackgroundBitmap(context));
        // new Date() reads the clock again, so the drawn time can be slightly later than calendar.
        remoteViews.setImageViewBitmap(R.id.image, createTimeBitmap(timeFormat.format(new Date()), context));
        // Delay until the next whole second, so the seconds field stays current.
        int delay = 1000 - calendar.get(Calendar.MILLISECOND);
        // Created lazily on the looper of the thread that first rebuilds, then reused by every
        // later provider object.
        if (handler == null) {
            handler = new Handler();
        }
        // Clearing pending callbacks first keeps at most one scheduled refresh across all provider
        // objects.
        handler.removeCallbacksAndMessages(null);
        // The tick refreshes every instance, and each rebuild inside it posts the next tick.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateAllWidgets(context);
                handler.sendEmptyMessageAtTime(0, 1000 * 60 * 10L);
            }
        }, delay);
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras.
     * Android 12 and later require a mutability flag, hence FLAG_IMMUTABLE, and updating by
     * ComponentName replaces the views of every instance of cls.
     */
    private void setClickAndUpdateAll(Context context, Class<?> cls, Intent it, RemoteViews remoteViews, int id) {
        ComponentName me = new ComponentName(context, cls);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        remoteViews.setOnClickPendingIntent(id,
                PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.updateAppWidget(me, remoteViews);
    }

    /*
     * 更新单个Widget指定ID
     */
    public void pushUpdate(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        // buildViews never returns null, so the check only guards against a null manager.
        RemoteViews remoteViews = buildViews(context);

        if (appWidgetManager != null && remoteViews != null) {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    /*
     * 更新所有Widget
     */
    public boolean updateAllWidgets(Context context) {

        // Returns true only when at least one instance exists and every update finished without an
        // exception.
        if (context == null) {
            return false;
        }
        try {
            // Resolves to this class only when the app's package name is com.taltedex.alarmcolck.
            ComponentName name = new ComponentName(context, context.getPackageName() + ".widget.WidgetNwNumClock4x2");

            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            if (manager == null) return false;

            int[] ids = manager.getAppWidgetIds(name);

            if (ids == null) return false;
            int numberOfWidgets = ids.length;

            // Each pushUpdate rebuilds the views and re-arms the tick, so N instances mean N
            // rebuilds per tick, and the last post wins.
            for (int id : ids) {
                pushUpdate(context, manager, id);
            }

            return numberOfWidgets > 0;
        } catch (Exception ignored) {

        }
        return false;
    }

    @Override
    public void onDisabled(Context context) {
        // Drops the pending refresh once the last widget is removed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Turns on the WidgetReceiver component when the first instance appears; DONT_KILL_APP keeps
     * the running process alive.
     */
    @Override
    public void onEnabled(Context context) {
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(PACKAGE_NAME, PACKAGE_NAME + ".receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast to this provider, whatever its action, refreshes all instances before
        // the base class dispatches it to onUpdate and the other callbacks.
        updateAllWidgets(context);
        super.onReceive(context, intent);
    }

    /**
     * Builds one RemoteViews and applies it to all the given ids.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
