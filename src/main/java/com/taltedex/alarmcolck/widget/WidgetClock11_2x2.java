/*
 * Renders a 2x2 home-screen countdown widget from values stored in ClockWidgetPrefs: an event
 * name, a start date with the absolute day count between today and that date, a text colour, and a
 * background faded by a percentage alpha. The background is a bundled image, a blurred user image
 * or a rounded colour fill. buildViews reads the prefs into fields and fills a RemoteViews. It
 * then binds a tap that opens WidgetClock11_2x2Configure in settings mode and pushes the views to
 * every instance of this provider. updateWidget and updateAllWidgets apply them again per id.
 * Every broadcast the provider receives runs updateAllWidgets before the normal AppWidgetProvider
 * dispatch.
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

public class WidgetClock11_2x2 extends AppWidgetProvider {
    private Context context;
    ClockWidgetPrefs settings;
    Calendar calendar;
    private String clockPackage = "";
    /**
     * Background opacity as a percentage from prefs, scaled to 0–255 as bgAlpha / 100f * 255: 100
     * gives 255 and 50 gives 127 (127.5 truncated).
     */
    int bgAlpha = 100;
    private static final String PACKAGE_NAME = "com.taltedex.alarmcolck";
    /**
     * A bgColor equal to this value selects the bundled preview image instead of a flat colour
     * fill.
     */
    String defaultBgColor = "#ffffff";
    String bgColor = "#ffffff";
    String fontColor = "#000000";
    String bgImagePath = "";
    String eventName = "";
    /**
     * Zero means no date is stored; the calendar then stays at the current time and the day count
     * is 0.
     */
    long startTimeMillis = 0;

    /**
     * Order matters: settings must exist before fillViews reads it. bindConfigureClick runs last
     * because it also calls updateAppWidget for every instance, so each build pushes the finished
     * views.
     */
    private RemoteViews buildViews(Context context) {

        this.context = context;
        if (settings == null) {
            settings = new ClockWidgetPrefs(context);
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_clock11_2x2_layout);

        clockPackage = SystemUtils.getClockPackage(context);

        fillViews(remoteViews, context);

        bindConfigureClick(remoteViews, context);

        return remoteViews;

    }

    private void bindConfigureClick(RemoteViews views, Context context) {
        // The "setting" extra set to true makes the configure activity start in settings mode,
        // where it needs no app-widget id and shows its back button.
        Intent configIntent = new Intent(context, WidgetClock11_2x2Configure.class);
        configIntent.setAction("widget.main");
        configIntent.putExtra("setting", true);
        configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setClickAndUpdateAll(context, WidgetClock11_2x2.class, configIntent, views, R.id.clock_layout);
    }

    private void fillViews(RemoteViews views, Context context) {

        calendar = Calendar.getInstance();
        fontColor = settings.getClock11_2x2TextColor();
        bgColor = settings.getClock11_2x2BgColor();
        bgAlpha = settings.getClock11_2x2BgColorAlpha();
        eventName = settings.getClock11_2x2Text();
        startTimeMillis = settings.getClock11_2x2Time();
        bgImagePath = settings.getClock11_2x2BgImg();

        calendar = Calendar.getInstance();
        // A stored time of 0 leaves the calendar at now, so the date label shows today.
        if (startTimeMillis != 0) {
            calendar.setTimeInMillis(startTimeMillis);
        }

        views.setTextViewText(R.id.date_text, "起始日：" + DateUtils.START_DATE_FORMAT.format(calendar.getTime()));
        views.setTextViewText(R.id.text, "【" + eventName + "】" + "还有");
        // The sign is dropped on the next line, so past and future dates both show a positive
        // count; for example, a result of -12 is shown as "12".
        int dayNum = DateUtils.daysBetween(Calendar.getInstance(), calendar);
        views.setTextViewText(R.id.day_num_text, "" + (dayNum < 0 ? -dayNum : dayNum));
        views.setTextColor(R.id.date_text, Color.parseColor(fontColor));
        views.setTextColor(R.id.text, Color.parseColor(fontColor));
        views.setTextColor(R.id.day_num_text, Color.parseColor(fontColor));

        // The "days" label is an image, so it follows the font colour through a tinted copy of the
        // black artwork.
        Bitmap dayBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_black_days_img);
        Bitmap day = BitmapUtil.tintBitmap(dayBitmap, Color.parseColor(fontColor));
        views.setImageViewBitmap(R.id.day_text, day);

        // Uses the bundled image, drawn through a Paint with the scaled alpha onto a transparent
        // ARGB_8888 bitmap of the same size. With bgAlpha 50, it is drawn at alpha 127.
        if (bgColor.equals(defaultBgColor)) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock11_2x2_preview_bg);
            Bitmap overlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(overlay);
            Paint paint = new Paint();
            paint.setAlpha((int) ((bgAlpha / 100.0f) * 255));
            canvas.drawBitmap(bitmap, 0, 0, paint);
            views.setImageViewBitmap(R.id.widget_bg, overlay);
        } else if (bgColor.equals("#111111")) {
            // "#111111" stands for a custom background image
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock11_2x2_preview_bg);
            // With no stored image path, this branch falls back to the bundled image. Otherwise it
            // loads the image and rasterises it through BlurBitmapDrawable with 40 before the same
            // alpha overlay.
            if (!StringUtils.isEmpty(bgImagePath)) {
                Bitmap bgBitmap = BitmapUtil.loadBitmap(context, bgImagePath);
                bitmap = BlurUtils.drawableToBitmap(new BlurBitmapDrawable(bgBitmap, 40));
            }
            Bitmap overlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(overlay);
            Paint paint = new Paint();
            paint.setAlpha((int) ((bgAlpha / 100.0f) * 255));
            canvas.drawBitmap(bitmap, 0, 0, paint);
            views.setImageViewBitmap(R.id.widget_bg, overlay);
        } else {
            // Any other colour becomes a rectangle with a 50 px corner radius, drawn on a 150 dp
            // square bitmap. Here the alpha is applied to the drawable, not through a Paint.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(Color.parseColor(bgColor));
            gradientDrawable.setCornerRadius(50);
            gradientDrawable.setAlpha((int) (bgAlpha / 100.0f * 255));
            Bitmap bitmap = Bitmap.createBitmap(SystemUtils.dpToPx(context, 150), SystemUtils.dpToPx(context, 150), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            gradientDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            gradientDrawable.draw(canvas);
            views.setImageViewBitmap(R.id.widget_bg, bitmap);
        }


    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras on
     * each call. The update targets every instance of cls through its ComponentName, not a single
     * id.
     */
    private void setClickAndUpdateAll(Context ctx, Class<?> cls, Intent intent,
                             RemoteViews views, int layoutId) {
        ComponentName thisWidget = new ComponentName(ctx, cls);
        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(ctx);

        views.setOnClickPendingIntent(
                layoutId,
                PendingIntent.getActivity(ctx, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        appWidgetManager.updateAppWidget(thisWidget, views);
    }

    /**
     * buildViews has already pushed the views to all instances through setClickAndUpdateAll. This call
     * applies them again to the given id.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // buildViews runs even when appWidgetManager is null, so the push to all instances inside
        // it still happens before the null check.
        RemoteViews remoteViews = buildViews(context);
        if (appWidgetManager != null) {
            if (remoteViews != null) {
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
        }
    }

    /**
     * Returns true only when at least one instance exists and the loop finished. Any exception is
     * logged and yields false.
     */
    public boolean updateAllWidgets(Context context) {
        // A null context returns false without touching the widget manager.
        if (context == null) {
            return false;
        }
        boolean result = false;
        try {
            ComponentName componentName = new ComponentName(context,
                    WidgetClock11_2x2.class);
            AppWidgetManager appWidgetManager = AppWidgetManager
                    .getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }
            int[] ids = appWidgetManager.getAppWidgetIds(componentName);
            if (ids == null) {
                return false;
            }
            int count = ids.length;

            // Each id gets a full rebuild, with prefs reads and bitmap decoding, because
            // updateWidget calls buildViews each time.
            for (int appWidgetId : ids) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }

            // The check comes after the loop, so zero instances give false. An exception thrown
            // during the loop skips it and also gives false.
            if (count > 0) {
                result = true;
            }
        } catch (Exception e) {
            Log.e("WidgetClock11_2x2", "Failed to update widgets", e);
        }
        return result;
    }

    @Override
    public void onDisabled(Context context) {
        // Sent when the last instance is removed. setPackage limits delivery to receivers in this
        // app.
        context.sendBroadcast(new Intent("com.taltedex.alarmcolck.action.del.appwidget").setPackage(context.getPackageName()));
    }

    @Override
    public void onEnabled(Context context) {
        // Enables the app's WidgetReceiver component, named by a fixed package. DONT_KILL_APP
        // keeps the running process alive during the change.
        ComponentName componentName = new ComponentName(PACKAGE_NAME, "com.taltedex.alarmcolck.receiver.WidgetReceiver");
        context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before super, so any broadcast delivered here redraws all instances, including ones
        // AppWidgetProvider itself ignores.
        updateAllWidgets(context);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        this.context = context;
        // A single RemoteViews is built and applied to every id passed in.
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
