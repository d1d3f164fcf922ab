/*
 * Renders a 2x2 home-screen widget that shows how far the current month has run, as a percentage,
 * a day count and a progress bar, drawn over a background chosen in the configuration activity.
 * Each build reads text colour, background colour, alpha and image path from ClockWidgetPrefs, so
 * the widget reflects whatever was last saved there. buildViews fills a RemoteViews through
 * updateViews, then bindConfigureClick attaches a click that opens the configuration screen and
 * pushes the views to every instance of this provider. updateWidget and updateAllWidgets reuse
 * that path for one id or for all ids, and every broadcast this provider receives triggers a full
 * refresh.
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
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;
import com.taltedex.alarmcolck.util.SystemUtils;

import common.StringUtils;
import settings.ClockWidgetPrefs;

import java.text.DecimalFormat;
import java.util.Calendar;

public class WidgetClock16_2x2 extends AppWidgetProvider {

    /**
     * Used in onEnabled to name the receiver component, independent of the context passed in.
     */
    private final static String APP_PACKAGE = "com.taltedex.alarmcolck";

    private Context context;

    ClockWidgetPrefs settings;
    /**
     * Pattern "0" prints no decimals, so 48.39 becomes "48" and a day total of 31.0 becomes "31".
     */
    DecimalFormat integerFormat = new DecimalFormat("0");

    /**
     * Starting values only; updateViews overwrites all four from prefs before drawing. bgAlpha is
     * a percentage that is scaled to 0..255 when applied.
     */
    int bgAlpha = 100;
    String bgColor = "#A161F1";
    String fontColor = "#000000";
    String bgImagePath = "";

    private RemoteViews buildViews(Context context) {

        this.context = context;

        // Prefs are created on the first build and reused by later builds on the same instance.
        if (settings == null) {
            settings = new ClockWidgetPrefs(context);
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_clock16_2x2_layout);

        // Content must be complete before bindConfigureClick, because its helper already sends
        // these views to every instance.
        updateViews(views, context);
        bindConfigureClick(views, context);

        return views;
    }

    private void bindConfigureClick(RemoteViews views, Context context) {

        Intent intent = new Intent(context, WidgetClock16_2x2Configure.class);
        // The "setting" extra puts WidgetClock16_2x2Configure into settings mode, where it shows a
        // back button and broadcasts an update instead of returning a widget id.
        intent.setAction("widget.main");
        intent.putExtra("setting", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // Besides setting the click, this call pushes the views to all instances, so buildViews
        // has updated every widget before its caller pushes the same views again.
        setClickAndUpdateAll(context, WidgetClock16_2x2.class, intent, views, R.id.clock_layout);
    }

    private void updateViews(RemoteViews views, Context context) {

        fontColor = settings.getClock16_2x2TextColor();
        bgColor = settings.getClock16_2x2BgColor();
        bgAlpha = settings.getClock16_2x2BgColorAlpha();
        bgImagePath = settings.getClock16_2x2BgImg();

        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        float totalDay = 0;
        float progress = 0;

        // last day of the current month = number of days in it
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Example: starting on Jan 31, adding a month clamps to the end of February, setting day 1
        // gives Feb 1, and stepping back one day gives Jan 31, so totalDay is 31.
        c.add(Calendar.DAY_OF_MONTH, -1);
        totalDay = c.get(Calendar.DAY_OF_MONTH);

        if (totalDay > 0) {

            // Example: day 15 of a 31-day month gives 15/31*100 = 48.39, shown as "48%" and
            // "15/31".
            progress = ((float) day / totalDay) * 100;
            views.setTextViewText(R.id.time_progress_text, integerFormat.format(progress) + "%");

            views.setTextViewText(R.id.time_day_text, day + "/" + integerFormat.format(totalDay));

        } else {
            progress = 0;
            views.setTextViewText(R.id.time_progress_text, "0%");
            views.setTextViewText(R.id.time_day_text, day + "/" + "0");
        }

        // The track has a fixed size of 120x15 dp, and the fill is that share of the track width.
        int bgWidth = SystemUtils.dpToPx(context, 120);
        int bgHeight = SystemUtils.dpToPx(context, 15);

        // Example: if dpToPx(context, 120) returns 240, then 48.39% gives (240/100)*48.39 = 116 px
        // after truncation.
        int progressWidth = (int) ((bgWidth / 100f) * progress);
        if (progressWidth <= 0) {
            progressWidth = 0;
        }

        // transition_text is given the fill width minus 40 dp, or 0 when the fill is no wider;
        // with a fill of 116 px and 40 dp at 80 px, its width becomes 36.
        if (progressWidth > SystemUtils.dpToPx(context, 40)) {
            views.setInt(R.id.transition_text, "setWidth", progressWidth - SystemUtils.dpToPx(context, 40));
        } else {
            views.setInt(R.id.transition_text, "setWidth", 0);
        }

        // Black text gets a lighter blur (radius 30) on a black-tinted track and a fixed "#52D0F3"
        // fill. Every other colour gets radius 80, with both track and fill tinted in the text
        // colour.
        if (fontColor.equals("#000000")) {

            // Each bar bitmap is loaded at the target size, blurred, tinted, then scaled back to
            // exactly that size.
            Bitmap trackSource = BlurUtils.getResourceBitmap(context, R.drawable.widget_clock15_2x2_progress_bg, bgWidth, bgHeight);
            Bitmap trackBlurred = BlurUtils.blur(trackSource, 30);
            Bitmap trackTinted = BitmapUtil.tintBitmap(trackBlurred, Color.parseColor("#000000"));
            Bitmap track = BlurUtils.scaleBitmap(trackTinted, bgWidth, bgHeight);

            views.setImageViewBitmap(R.id.today_progress_bg, track);

            // A fill bitmap is made only for a positive width; at zero the fill view is hidden
            // instead.
            if (progressWidth > 0) {

                Bitmap fillSource = BlurUtils.getResourceBitmap(context, R.drawable.widge15_4x2_shape_progress, progressWidth, bgHeight);
                Bitmap fillTinted = BitmapUtil.tintBitmap(fillSource, Color.parseColor("#52D0F3"));
                Bitmap fill = BlurUtils.scaleBitmap(fillTinted, progressWidth, bgHeight);

                views.setImageViewBitmap(R.id.today_progress, fill);

                views.setViewVisibility(R.id.today_progress, View.VISIBLE);

            } else {
                views.setViewVisibility(R.id.today_progress, View.GONE);
            }

        } else {

            Bitmap trackSource = BlurUtils.getResourceBitmap(context, R.drawable.widget_clock15_2x2_progress_bg, bgWidth, bgHeight);
            Bitmap trackBlurred = BlurUtils.blur(trackSource, 80);
            Bitmap trackTinted = BitmapUtil.tintBitmap(trackBlurred, Color.parseColor(fontColor));
            Bitmap track = BlurUtils.scaleBitmap(trackTinted, bgWidth, bgHeight);

            views.setImageViewBitmap(R.id.today_progress_bg, track);

            if (progressWidth > 0) {

                Bitmap fillSource = BlurUtils.getResourceBitmap(context, R.drawable.widge15_4x2_shape_progress, progressWidth, bgHeight);
                Bitmap fillTinted = BitmapUtil.tintBitmap(fillSource, Color.parseColor(fontColor));
                Bitmap fill = BlurUtils.scaleBitmap(fillTinted, progressWidth, bgHeight);

                views.setImageViewBitmap(R.id.today_progress, fill);

                views.setViewVisibility(R.id.today_progress, View.VISIBLE);

            } else {
                views.setViewVisibility(R.id.today_progress, View.GONE);
            }
        }

        // fontColor must be a string Color.parseColor accepts, otherwise it throws
        // IllegalArgumentException and the build fails.
        views.setTextColor(R.id.title_text, Color.parseColor(fontColor));
        views.setTextColor(R.id.time_day_text, Color.parseColor(fontColor));
        views.setTextColor(R.id.time_progress_text, Color.parseColor(fontColor));
        views.setTextColor(R.id.date_week_text, Color.parseColor(fontColor));

        // bgColor doubles as a background mode: "#1011A7" draws the bundled picture, "#111111" the
        // user's image, and any other value a flat rounded rectangle in that colour.
        if (bgColor.equals("#1011A7")) {

            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock16_2x2_preview_bg);
            Bitmap newBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBmp);
            Paint p = new Paint();
            // The alpha is baked into the pixels by drawing through a Paint. Example: bgAlpha 50
            // gives (int)(0.5*255) = 127.
            p.setAlpha((int) (((float) bgAlpha / 100f) * 255));
            canvas.drawBitmap(bmp, 0, 0, p);

            views.setImageViewBitmap(R.id.widget_bg, newBmp);

        } else if (bgColor.equals("#111111")) {

            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock16_2x2_preview_bg);

            // With no stored image path, the "#111111" mode falls back to the bundled picture.
            if (!StringUtils.isEmpty(bgImagePath)) {

                Bitmap bmp1 = BitmapUtil.loadBitmap(context, bgImagePath);

                // The loaded image is wrapped in a BlurBitmapDrawable with argument 40, then
                // flattened back into a bitmap so it can be faded and sent.
                BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bmp1, 40);

                bmp = BlurUtils.drawableToBitmap(roundBitmapDrawable);
            }

            Bitmap newBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBmp);
            Paint p = new Paint();
            p.setAlpha((int) (((float) bgAlpha / 100f) * 255));
            canvas.drawBitmap(bmp, 0, 0, p);

            views.setImageViewBitmap(R.id.widget_bg, newBmp);

        } else {

            GradientDrawable bgShape = new GradientDrawable();
            bgShape.setShape(GradientDrawable.RECTANGLE);
            bgShape.setColor(Color.parseColor(bgColor));
            // The corner radius of 50 is in pixels, on a square 150 dp per side.
            bgShape.setCornerRadius(50);
            bgShape.setAlpha((int) (((float) bgAlpha / 100f) * 255));

            Bitmap bitmap = Bitmap.createBitmap(SystemUtils.dpToPx(context, 150), SystemUtils.dpToPx(context, 150), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            bgShape.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            bgShape.draw(canvas);

            views.setImageViewBitmap(R.id.widget_bg, bitmap);

        }

    }

    private void setClickAndUpdateAll(Context context, Class<?> cls, Intent intent, RemoteViews views, int id) {
        ComponentName name = new ComponentName(context, cls);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Request code 0 with FLAG_UPDATE_CURRENT means each build reuses one PendingIntent and
        // refreshes its extras. FLAG_IMMUTABLE stops the sender from altering the launched intent.
        views.setOnClickPendingIntent(id, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // This targets every instance by component name, not a single widget id.
        manager.updateAppWidget(name, views);
    }

    /**
     * Public so the configuration activity can refresh a newly placed widget through a fresh
     * provider instance.
     */
    public void updateWidget(Context context, AppWidgetManager manager, int widgetId) {
        final RemoteViews views = buildViews(context);
        if (manager != null && views != null) {
            manager.updateAppWidget(widgetId, views);
        }
    }

    /**
     * Returns true only when at least one instance exists and all were rebuilt. It returns false
     * for a null context, a missing manager or id array, no instances, or any exception, which is
     * logged.
     */
    public boolean updateAllWidgets(Context context) {

        if (context == null) {
            return false;
        }

        try {

            final ComponentName componentName = new ComponentName(context, WidgetClock16_2x2.class);
            final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            if (widgetManager == null) {
                return false;
            }
            final int[] appWidgetIds = widgetManager.getAppWidgetIds(componentName);
            if (appWidgetIds == null) {
                return false;
            }
            final int len = appWidgetIds.length;
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, widgetManager, appWidgetId);
            }
            // An empty id array still returns false, so callers can tell that no widget is placed.
            return len > 0;
        } catch (Exception e) {
            Log.e("WidgetClock16_2x2", "Failed to update widgets", e);
            return false;
        }
    }

    @Override
    public void onDisabled(Context context) {
        // Sent when the last instance is removed, and restricted to this app's package.
        Intent intent = new Intent("com.taltedex.alarmcolck.action.del.appwidget").setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onEnabled(Context context) {
        // When the first instance is added, this enables the named receiver; DONT_KILL_APP keeps
        // the running process alive during the change.
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName(APP_PACKAGE, "com.taltedex.alarmcolck.receiver.WidgetReceiver");
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs for every intent before super dispatches it, so an update broadcast rebuilds all
        // widgets here and again in onUpdate.
        updateAllWidgets(context);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        // A single RemoteViews is built once and applied to all the ids passed in.
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
