/*
 * Renders a day-counter home-screen widget from values stored in ClockWidgetPrefs, and opens its
 * settings screen when tapped. Every path that draws the widget (onReceive, onUpdate,
 * updateAllWidgets, updateWidget) goes through buildViews. buildViews calls applyViewData, which
 * reads the prefs into the instance fields and fills a new RemoteViews. It then calls
 * bindClickIntent, which adds the tap action and pushes those views to every instance of this
 * provider. The prefs object is created lazily and kept per provider instance, while the other
 * fields are overwritten on each build.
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
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.BlurUtils;
import com.taltedex.alarmcolck.util.DateUtils;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;

import common.StringUtils;
import settings.ClockWidgetPrefs;

import java.util.Calendar;

public class WidgetClock21_4x2 extends AppWidgetProvider {

    private final static String PACKAGE_NAME = "com.taltedex.alarmcolck";

    private String clockPackage = "";

    Calendar calendar;

    ClockWidgetPrefs settings;

    int bgAlpha = 100;
    String bgColor = "#A161F1";
    String fontColor = "#ffffff";
    String bgImagePath = "";
    String photoPath = "";
    String title = "";
    /**
     * Zero means no date has been saved. In that case applyViewData leaves the calendar at the
     * current time.
     */
    long dateMillis = 0; // 毫秒值

    private Context context;

    /**
     * Builds a fresh RemoteViews from the current prefs on each call. Because bindClickIntent
     * already calls updateAppWidget for every instance, the views are live before the caller
     * applies them again to its own ids.
     */
    private RemoteViews buildViews(Context context) {

        this.context = context;

        if (settings == null) {
            settings = new ClockWidgetPrefs(context);
        }

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_clock21_4x2_layout);
        clockPackage = SystemUtils.getClockPackage(context);

        applyViewData(rv, context);
        bindClickIntent(rv, context);
        return rv;
    }

    /**
     * Tapping anywhere in clock_layout opens the configure activity with "setting"=true. The
     * activity reads this as edit mode, which saves without a widget id and broadcasts an update
     * instead.
     */
    private void bindClickIntent(RemoteViews rv, Context context) {

        Intent clickIntent = new Intent(context, WidgetClock21_4x2Configure.class);
        clickIntent.setAction("widget.main");
        clickIntent.putExtra("setting", true);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setClickAndUpdateAll(context, WidgetClock21_4x2.class, clickIntent, rv, R.id.clock_layout);
    }

    /**
     * Copies all seven stored values into the fields first, so every later step uses one
     * consistent snapshot. The background mode is then chosen by exact string match on bgColor
     * against the first two preset entries of the configure screen's list.
     */
    private void applyViewData(RemoteViews rv, Context context) {

        calendar = Calendar.getInstance();

        fontColor = settings.getClock21_4x2TextColor();
        bgColor = settings.getClock21_4x2BgColor();
        bgAlpha = settings.getClock21_4x2BgColorAlpha();
        title = settings.getClock21_4x2Text();
        dateMillis = settings.getClock21_4x2Time();
        bgImagePath = settings.getClock21_4x2BgImg();
        photoPath = settings.getClock21_4x2PhotoImg();

        rv.setTextViewText(R.id.title_text, title);

        calendar = Calendar.getInstance();
        if (dateMillis != 0) {
            calendar.setTimeInMillis(dateMillis);
        }
        rv.setTextViewText(R.id.also_text, "已经");
        Calendar nowCalendar = Calendar.getInstance();
        // The counter shown is the day difference between the stored date and now, as computed by
        // DateUtils.daysBetween.
        int day = DateUtils.daysBetween(calendar, nowCalendar);
        rv.setTextViewText(R.id.day_num, day + "");


        // parseColor throws on a string that is not a colour. Under updateAllWidgets that
        // exception is caught and logged, and the widget keeps its previous views.
        rv.setTextColor(R.id.title_text, Color.parseColor(fontColor));
        rv.setTextColor(R.id.day_num, Color.parseColor(fontColor));
        rv.setTextColor(R.id.also_text, Color.parseColor(fontColor));
        rv.setTextColor(R.id.day_text, Color.parseColor(fontColor));

        if (StringUtils.isEmpty(photoPath)) {
            Bitmap p1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock21_4x2_photo_default);
            rv.setImageViewBitmap(R.id.photo_img, p1);
        } else {
            // 图片
            Bitmap photoBitmap = BitmapUtil.loadBitmap(context, photoPath);
            // BlurUtils.blur turns the drawable into a Bitmap, because RemoteViews can carry only
            // a bitmap here, not a Drawable object.
            BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(photoBitmap, 20);
            rv.setImageViewBitmap(R.id.photo_img, BlurUtils.blur(roundBitmapDrawable));
        }

        // equals is case-sensitive, so this branch is taken only when the stored string is exactly
        // the first preset in the configure screen's bgColors.
        if (bgColor.equals("#1011A7")) {
            Bitmap bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock21_4x2_preview_bg);
            Bitmap outBitmap = Bitmap.createBitmap(bgBitmap.getWidth(),
                    bgBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(outBitmap);
            Paint paint = new Paint();
            // bgAlpha is a percentage scaled to 0–255; for example, 60 gives (int)(0.6f*255) =
            // 153. Drawing through the paint into a new ARGB_8888 bitmap bakes the transparency
            // into pixels, since the widget receives only the bitmap.
            paint.setAlpha((int) (bgAlpha / 100f * 255));
            canvas.drawBitmap(bgBitmap, 0, 0, paint);

            rv.setImageViewBitmap(R.id.widget_bg, outBitmap);
        } else if (bgColor.equals("#111111")) {
            Bitmap bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock21_4x2_preview_bg);
            // With no stored image path, this mode falls back to the bundled background.
            if (!StringUtils.isEmpty(bgImagePath)) {
                Bitmap photoBitmap = BitmapUtil.loadBitmap(context, bgImagePath);
                BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(photoBitmap, 40);
                bgBitmap = BlurUtils.blur(roundBitmapDrawable);
            }

            Bitmap outBitmap = Bitmap.createBitmap(bgBitmap.getWidth(),
                    bgBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(outBitmap);
            Paint paint = new Paint();
            paint.setAlpha((int) (bgAlpha / 100f * 255));
            canvas.drawBitmap(bgBitmap, 0, 0, paint);

            rv.setImageViewBitmap(R.id.widget_bg, outBitmap);
        } else {
            // Any other string is parsed as a colour and drawn as a 300x150 dp rounded rectangle.
            // setCornerRadius takes pixels, so the 50 is not scaled by density.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setColor(Color.parseColor(bgColor));
            shape.setCornerRadius(50f);
            shape.setAlpha((int) (bgAlpha / 100f * 255));
            Bitmap mBitmap = Bitmap.createBitmap(SystemUtils.dpToPx(context, 300f), SystemUtils.dpToPx(context, 150f), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmap);
            shape.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            shape.draw(canvas);
            rv.setImageViewBitmap(R.id.widget_bg, mBitmap);
        }
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per intent identity and
     * refreshes its extras on each build. updateAppWidget with a ComponentName replaces the views
     * of every instance of cls.
     */
    private void setClickAndUpdateAll(Context context, Class<?> cls, Intent intent, RemoteViews remoteViews, int rid) {
        ComponentName componentName = new ComponentName(context, cls);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        remoteViews.setOnClickPendingIntent(rid, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    /**
     * Public so the configure activity can call it on a new instance for a single widget id.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = buildViews(context);
        if (appWidgetManager != null && views != null) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Returns true only when at least one instance exists and every rebuild finished without
     * throwing. Any exception, such as a colour that cannot be parsed, is logged and reported as
     * false.
     */
    public boolean updateAllWidgets(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ComponentName thisWidget = new ComponentName(context,
                    WidgetClock21_4x2.class);
            AppWidgetManager appWidgetManager = AppWidgetManager
                    .getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            if (appWidgetIds == null) {
                return false;
            }
            final int size = appWidgetIds.length;
            // Each id gets its own rebuild, which re-reads the prefs every time.
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
            return size > 0;
        } catch (Exception e) {
            Log.e("WidgetClock21_4x2", "Failed to update widgets", e);
            return false;
        }
    }

    /**
     * Called when the last instance is removed. setPackage limits delivery of the broadcast to
     * this app.
     */
    @Override
    public void onDisabled(Context context) {
        Intent intent = new Intent("com.taltedex.alarmcolck.action.del.appwidget");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Enables a receiver in this package when the first instance is added. DONT_KILL_APP keeps the
     * running process alive through the component change.
     */
    @Override
    public void onEnabled(Context context) {
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(
                new ComponentName(PACKAGE_NAME, "com.taltedex.alarmcolck.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Every broadcast delivered to this provider, including standard widget actions, redraws all
     * instances before super dispatches it to onUpdate, onEnabled or onDisabled.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        updateAllWidgets(context);
        super.onReceive(context, intent);

    }

    /**
     * All ids receive the same views, since the widget content depends only on the shared prefs
     * and not on the id.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
        super.onUpdate(context, appWidgetManager, appWidgetIds);

    }

}
