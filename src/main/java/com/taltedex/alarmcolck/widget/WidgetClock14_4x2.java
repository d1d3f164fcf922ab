/*
 * Renders a home-screen widget with five vertical progress bars for the elapsed part of the
 * current day, week, month, quarter and year, plus a background layer, into one RemoteViews. Every
 * broadcast the provider receives goes through updateAllWidgets, which calls updateWidget for each
 * placed instance. updateWidget calls buildViews, which reads ClockWidgetPrefs into the instance's
 * color, alpha and image fields, then draws the bars and background, then attaches the click that
 * opens the configuration screen. The progress color chooses the bar styling: the stock color
 * gives each period its own fixed color, and any other color is applied to all five bars. The
 * background color chooses one of three backgrounds: a preview image, a blurred user image, or a
 * rounded colored rectangle.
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
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;
import com.taltedex.alarmcolck.util.SystemUtils;

import common.DateUtils;
import common.StringUtils;
import settings.ClockWidgetPrefs;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetClock14_4x2 extends AppWidgetProvider {
    /**
     * Used with the suffix in onEnabled to name the receiver component that gets enabled, so it
     * must match the application's package.
     */
    private static final String PACKAGE_NAME = "com.taltedex.alarmcolck";
    private Context context;
    ClockWidgetPrefs settings;

    /**
     * Percent labels keep one decimal place, so 27.397 is formatted as "27.4".
     */
    DecimalFormat percentFormat = new DecimalFormat("0.0");
    private String clockPackage = "";

    /**
     * Background opacity as a percentage from 0 to 100, converted to a 0–255 alpha as (alpha /
     * 100f) * 255; for example, 50 becomes 127 after the int cast.
     */
    int alpha = 100;

    /**
     * The background, progress and image defaults are replaced from the preferences on every draw.
     * The five period colors below are never replaced and are used only when the progress color
     * equals "#14D39F".
     */
    String bgColor = "#A161F1";
    String progressColor = "#14D39F";
    String bgImagePath = "";
    String todayColor = "#FF4572";
    String weekColor = "#FFAB2D";
    String monthColor = "#799B62";
    String quarterColor = "#DC8FD4";
    String yearColor = "#28B2BA";

    /**
     * Rebuilds every instance before the base class dispatches the intent. Any broadcast that
     * reaches this provider therefore redraws all instances, and an update broadcast is redrawn a
     * second time by onUpdate.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        updateAllWidgets(context);
        super.onReceive(context, intent);
    }

    /**
     * Builds a single RemoteViews and applies it to all the given ids, because the content depends
     * only on the current time and the shared preferences, not on the instance.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        this.context = context;
        RemoteViews views = buildViews(context);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Called by the framework when the first instance of this widget is placed. It switches on the
     * app's widget receiver component, and DONT_KILL_APP keeps the running process alive while the
     * setting changes.
     */
    @Override
    public void onEnabled(Context context) {
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(PACKAGE_NAME,
                        PACKAGE_NAME + ".receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Called when the last instance is removed. The broadcast is limited to this app's own
     * package, so only its receivers get the removal action.
     */
    @Override
    public void onDisabled(Context context) {
        context.sendBroadcast(new Intent("com.taltedex.alarmcolck.action.del.appwidget").setPackage(context.getPackageName()));
    }

    /**
     * The preferences object is created on the first build and reused by later builds on the same
     * provider object. The click intent is attached after drawing because setClickAndUpdateAll
     * pushes these views to every instance immediately; if it ran earlier, it would push views
     * with no bars or background.
     */
    private RemoteViews buildViews(Context context) {

        this.context = context;
        if (settings == null) {
            settings = new ClockWidgetPrefs(context);
        }

        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.widget_clock14_4x2_layout);

        clockPackage = SystemUtils.getClockPackage(context);

        updateProgressViews(views, context);
        setConfigClickIntent(views, context);

        return views;
    }

    /**
     * Makes a tap anywhere on clock_layout open the configuration activity with the "setting"
     * extra set to true. NEW_TASK is needed because the activity is launched from a PendingIntent
     * outside any activity.
     */
    private void setConfigClickIntent(RemoteViews views, Context context) {

        Intent intent = new Intent(context, WidgetClock14_4x2Configure.class);
        intent.setAction("widget.main");
        intent.putExtra("setting", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setClickAndUpdateAll(context, WidgetClock14_4x2.class, intent, views, R.id.clock_layout);
    }

    /**
     * The bar track is 24 dp wide and 90 dp tall. A fill's height is its percentage of the track
     * height minus 4 dp. For example, at density 3, h is 270 and progressH is 258, so 50% gives a
     * fill height of 129 px. A fill is drawn only when its truncated height is above zero;
     * otherwise its image view keeps whatever the layout gives it.
     */
    private void updateProgressViews(RemoteViews views, Context context) {

        // These four values are re-read on every draw, so a saved change in the configuration
        // screen appears at the next broadcast without any extra state.
        progressColor = settings.getClock14_4x2TextColor();
        bgColor = settings.getClock14_4x2BgColor();
        alpha = settings.getClock14_4x2BgColorAlpha();
        bgImagePath = settings.getClock14_4x2BgImg();

        int h = SystemUtils.dpToPx(context, 90f);
        int w = SystemUtils.dpToPx(context, 24f);

        // This decoded track shape is the template for every background track; each track is
        // tinted and then scaled to 30 dp wide and the full track height.
        Bitmap progressBg = BlurUtils.decodeDrawable(context, R.drawable.widge14_4x2_shape_progress_bg1, w, h);

        // Default color: each period is drawn in its own color
        if (progressColor.equals("#14D39F")) {

            // Each period gets its own tinted copy of the track template, so the five backgrounds
            // match their fill colors.
            Bitmap todayBg = BitmapUtil.tintBitmap(progressBg, Color.parseColor(todayColor));
            todayBg = BlurUtils.scaleBitmap(todayBg, SystemUtils.dpToPx(context, 30f), h);
            views.setImageViewBitmap(R.id.today_progress_bg, todayBg);

            Bitmap weekBg = BitmapUtil.tintBitmap(progressBg, Color.parseColor(weekColor));
            weekBg = BlurUtils.scaleBitmap(weekBg, SystemUtils.dpToPx(context, 30f), h);
            views.setImageViewBitmap(R.id.week_progress_bg, weekBg);

            Bitmap monthBg = BitmapUtil.tintBitmap(progressBg, Color.parseColor(monthColor));
            monthBg = BlurUtils.scaleBitmap(monthBg, SystemUtils.dpToPx(context, 30f), h);
            views.setImageViewBitmap(R.id.month_progress_bg, monthBg);

            Bitmap quarterBg = BitmapUtil.tintBitmap(progressBg, Color.parseColor(quarterColor));
            quarterBg = BlurUtils.scaleBitmap(quarterBg, SystemUtils.dpToPx(context, 30f), h);
            views.setImageViewBitmap(R.id.quarter_progress_bg, quarterBg);

            Bitmap yearBg = BitmapUtil.tintBitmap(progressBg, Color.parseColor(yearColor));
            yearBg = BlurUtils.scaleBitmap(yearBg, SystemUtils.dpToPx(context, 30f), h);
            views.setImageViewBitmap(R.id.year_progress_bg, yearBg);

            // The 4 dp subtracted here keeps a full 100% fill shorter than its 90 dp track.
            int progressH = h - SystemUtils.dpToPx(context, 4f);

            Calendar calendar = Calendar.getInstance();

            // Only whole hours count, so the value steps once per hour: 13:59 gives 13 / 24 =
            // 54.2%, and the highest possible value is 23 / 24 = 95.8%. At midnight the result is
            // 0%, which makes th zero, so no fill is drawn.
            float tp = (calendar.get(Calendar.HOUR_OF_DAY) / 24f) * 100;
            views.setTextViewText(R.id.today_progress_text, percentFormat.format(tp) + "%");
            // The int cast truncates toward zero, so a fill shorter than 1 px is skipped by the
            // check below.
            int th = (int) (tp * (progressH / 100f));
            if (th > 0) {
                Bitmap today = BlurUtils.decodeDrawable(context, R.drawable.widge14_4x2_shape_progress1, w, th);
                //색상값 설정
                today = BitmapUtil.tintBitmap(today, Color.parseColor(todayColor));
                views.setImageViewBitmap(R.id.today_progress, BlurUtils.scaleBitmap(today, w, th));
            }

            // Calendar numbers the days from Sunday = 1 to Saturday = 7. The remap makes Monday 1
            // and Sunday 7, so the week runs Monday to Sunday: Wednesday (4) becomes 3, which
            // gives 42.9%, and Sunday gives 100%.
            int weekday = calendar.get(Calendar.DAY_OF_WEEK);
            if (weekday == Calendar.SUNDAY) {
                weekday = 7;
            } else {
                weekday = weekday - 1;
            }
            float wp = (weekday / 7f) * 100;
            views.setTextViewText(R.id.week_progress_text, percentFormat.format(wp) + "%");
            int wh = (int) (wp * (progressH / 100f));
            if (wh > 0) {
                Bitmap week = BlurUtils.decodeDrawable(context, R.drawable.widge14_4x2_shape_progress1, w, wh);
                //색상값 설정
                week = BitmapUtil.tintBitmap(week, Color.parseColor(weekColor));
                views.setImageViewBitmap(R.id.week_progress, BlurUtils.scaleBitmap(week, w, wh));
            }

            // The actual maximum follows the current month's length, so day 15 of a 30-day month
            // gives 50.0% and the last day of any month gives 100%.
            int maxDayOfMonth = calendar.getActualMaximum(Calendar.DATE);
            float mp = calendar.get(Calendar.DATE) / (float) maxDayOfMonth * 100;
            views.setTextViewText(R.id.month_progress_text, percentFormat.format(mp) + "%");
            int mh = (int) (mp * (progressH / 100f));
            if (mh > 0) {
                Bitmap month = BlurUtils.decodeDrawable(context, R.drawable.widge14_4x2_shape_progress1, w, mh);
                //색상값 설정
                month = BitmapUtil.tintBitmap(month, Color.parseColor(monthColor));
                views.setImageViewBitmap(R.id.month_progress, BlurUtils.scaleBitmap(month, w, mh));
            }

            // Quarter lengths are fixed by month: 90 days for January–March, 91 days for
            // April–June, and 92 days for July–December.
            int month = calendar.get(Calendar.MONTH) + 1;
            float totalDay = 92;
            if (month == 1 || month == 2 || month == 3) {
                totalDay = 90;
            } else if (month == 4 || month == 5 || month == 6) {
                totalDay = 91;
            }

            // The fraction is the day count from the quarter start returned by DateUtils up to
            // now, divided by the quarter length; for example, 45 elapsed days in a 91-day quarter
            // gives 49.5%.
            Calendar qc = DateUtils.getQuarterStart(month);
            long elapsedDays = DateUtils.daysBetween(qc.getTime(), calendar.getTime());
            float qp = elapsedDays / totalDay * 100;
            views.setTextViewText(R.id.quarter_progress_text, percentFormat.format(qp) + "%");
            int qh = (int) (qp * (progressH / 100f));
            if (qh > 0) {
                Bitmap quarter = BlurUtils.decodeDrawable(context, R.drawable.widge14_4x2_shape_progress1, w, qh);
                //색상값 설정
                quarter = BitmapUtil.tintBitmap(quarter, Color.parseColor(quarterColor));
                views.setImageViewBitmap(R.id.quarter_progress, BlurUtils.scaleBitmap(quarter, w, qh));
            }

            // The day of the year is divided by the year's length. For example, day 100 of 365 gives 27.4%.
            float yp = calendar.get(Calendar.DAY_OF_YEAR) / (float) calendar.getActualMaximum(Calendar.DAY_OF_YEAR) * 100;
            views.setTextViewText(R.id.year_progress_text, percentFormat.format(yp) + "%");
            // Same scaling as the other bars: 27.4% of a 258 px fill area gives 70 px after
            // truncation.
            int yh = (int) (yp * (progressH / 100f));
            if (yh > 0) {
                Bitmap year = BlurUtils.decodeDrawable(context, R.drawable.widge14_4x2_shape_progress1, w, yh);
                //색상값 설정
                year = BitmapUtil.tintBitmap(year, Color.parseColor(yearColor));
                views.setImageViewBitmap(R.id.year_progress, BlurUtils.scaleBitmap(year, w, yh));
            }

            // 색상 설정하기
            views.setTextColor(R.id.today_text, Color.parseColor(todayColor));
            // In the per-period style, each label and its percentage take their bar's color.
            views.setTextColor(R.id.today_progress_text, Color.parseColor(todayColor));
            views.setTextColor(R.id.week_text, Color.parseColor(weekColor));
            views.setTextColor(R.id.week_progress_text, Color.parseColor(weekColor));
            views.setTextColor(R.id.month_text, Color.parseColor(monthColor));
            views.setTextColor(R.id.month_progress_text, Color.parseColor(monthColor));
            views.setTextColor(R.id.quarter_text, Color.parseColor(quarterColor));
            views.setTextColor(R.id.quarter_progress_text, Color.parseColor(quarterColor));
            views.setTextColor(R.id.year_text, Color.parseColor(yearColor));
            views.setTextColor(R.id.year_progress_text, Color.parseColor(yearColor));
        } else {
            // A single tinted and scaled track bitmap is shared by all five backgrounds, because
            // every bar has the same color in this style.
            Bitmap progressBgColor = BitmapUtil.tintBitmap(progressBg, Color.parseColor(progressColor));
            progressBgColor = BlurUtils.scaleBitmap(progressBgColor, SystemUtils.dpToPx(context, 30f), h);
            views.setImageViewBitmap(R.id.today_progress_bg, progressBgColor);
            views.setImageViewBitmap(R.id.week_progress_bg, progressBgColor);
            views.setImageViewBitmap(R.id.month_progress_bg, progressBgColor);
            views.setImageViewBitmap(R.id.quarter_progress_bg, progressBgColor);
            views.setImageViewBitmap(R.id.year_progress_bg, progressBgColor);

            // The percentages below use the same formulas as the per-period style; only the tint
            // and the text colors differ.
            int progressH = h - SystemUtils.dpToPx(context, 4f);

            Calendar calendar = Calendar.getInstance();

            float tp = (calendar.get(Calendar.HOUR_OF_DAY) / 24f) * 100;
            views.setTextViewText(R.id.today_progress_text, percentFormat.format(tp) + "%");
            int th = (int) (tp * (progressH / 100f));

            if (th > 0) {
            Bitmap todayBitmap = BlurUtils.decodeDrawable(context, R.drawable.widge14_4x2_shape_progress1, w, th);
            todayBitmap = BitmapUtil.tintBitmap(todayBitmap, Color.parseColor(progressColor));
            views.setImageViewBitmap(R.id.today_progress, BlurUtils.scaleBitmap(todayBitmap, w, th));
            }

            int weekday = calendar.get(Calendar.DAY_OF_WEEK);
            if (weekday == Calendar.SUNDAY) {
                weekday = 7;
            } else {
                weekday = weekday - 1;
            }
            float wp = (weekday / 7f) * 100;
            views.setTextViewText(R.id.week_progress_text, percentFormat.format(wp) + "%");
            int wh = (int) (wp * (progressH / 100f));

            // Here the week and month fills are drawn without the height check, so their heights
            // come straight from wp and mh.
            Bitmap weekBitmap = BlurUtils.decodeDrawable(context, R.drawable.widge14_4x2_shape_progress1, w, wh);
            weekBitmap = BitmapUtil.tintBitmap(weekBitmap, Color.parseColor(progressColor));
            views.setImageViewBitmap(R.id.week_progress, BlurUtils.scaleBitmap(weekBitmap, w, wh));

            int maxDayOfMonth = calendar.getActualMaximum(Calendar.DATE);
            float mp = calendar.get(Calendar.DATE) / (float) maxDayOfMonth * 100;
            views.setTextViewText(R.id.month_progress_text, percentFormat.format(mp) + "%");
            int mh = (int) (mp * (progressH / 100f));

            Bitmap monthBitmap = BlurUtils.decodeDrawable(context, R.drawable.widge14_4x2_shape_progress1, w, mh);
            monthBitmap = BitmapUtil.tintBitmap(monthBitmap, Color.parseColor(progressColor));
            views.setImageViewBitmap(R.id.month_progress, BlurUtils.scaleBitmap(monthBitmap, w, mh));

            // Same quarter lengths as the per-period style: 90, 91, then 92 days for the last two
            // quarters.
            int month = calendar.get(Calendar.MONTH) + 1;
            float totalDay = 92;
            if (month == 1 || month == 2 || month == 3) {
                totalDay = 90;
            } else if (month == 4 || month == 5 || month == 6) {
                totalDay = 91;
            }

            Calendar qc = DateUtils.getQuarterStart(month);
            long elapsedDays = DateUtils.daysBetween(qc.getTime(), calendar.getTime());
            float qp = elapsedDays / totalDay * 100;
            views.setTextViewText(R.id.quarter_progress_text, percentFormat.format(qp) + "%");
            int qh = (int) (qp * (progressH / 100f));

            if (qh > 0) {
            Bitmap quarterBitmap = BlurUtils.decodeDrawable(context, R.drawable.widge14_4x2_shape_progress1, w, qh);
            quarterBitmap = BitmapUtil.tintBitmap(quarterBitmap, Color.parseColor(progressColor));
            views.setImageViewBitmap(R.id.quarter_progress, BlurUtils.scaleBitmap(quarterBitmap, w, qh));
            }

            float yp = calendar.get(Calendar.DAY_OF_YEAR) / (float) calendar.getActualMaximum(Calendar.DAY_OF_YEAR) * 100;
            views.setTextViewText(R.id.year_progress_text, percentFormat.format(yp) + "%");
            int yh = (int) (yp * (progressH / 100f));

            if (yh > 0) {
                Bitmap yearBitmap = BlurUtils.decodeDrawable(context, R.drawable.widge14_4x2_shape_progress1, w, yh);
                yearBitmap = BitmapUtil.tintBitmap(yearBitmap, Color.parseColor(progressColor));
                views.setImageViewBitmap(R.id.year_progress, BlurUtils.scaleBitmap(yearBitmap, w, yh));
            }

            // Every label and percentage uses the single chosen progress color.
            views.setTextColor(R.id.today_text, Color.parseColor(progressColor));
            views.setTextColor(R.id.today_progress_text, Color.parseColor(progressColor));
            views.setTextColor(R.id.week_text, Color.parseColor(progressColor));
            views.setTextColor(R.id.week_progress_text, Color.parseColor(progressColor));
            views.setTextColor(R.id.month_text, Color.parseColor(progressColor));
            views.setTextColor(R.id.month_progress_text, Color.parseColor(progressColor));
            views.setTextColor(R.id.quarter_text, Color.parseColor(progressColor));
            views.setTextColor(R.id.quarter_progress_text, Color.parseColor(progressColor));
            views.setTextColor(R.id.year_text, Color.parseColor(progressColor));
            views.setTextColor(R.id.year_progress_text, Color.parseColor(progressColor));
        }

        // The background color works as a selector: "#1011A7" gives the preview image at the
        // chosen opacity, "#111111" gives the user's image if one is set, and any other value is
        // drawn as a solid rounded rectangle.
        if (bgColor.equals("#1011A7")) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock14_4x2_preview_bg);
            // The image is copied onto a blank ARGB_8888 bitmap through a Paint carrying the
            // alpha, because a plain decoded bitmap has no opacity setting of its own.
            Bitmap bgBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bgBitmap);
            Paint paint = new Paint();
            int al = (int) ((alpha / 100f) * 255);
            paint.setAlpha(al);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            views.setImageViewBitmap(R.id.widget_bg, bgBitmap);
        } else if (bgColor.equals("#111111")) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock14_4x2_preview_bg);
            // With no saved image path, this branch falls back to the same preview image as the
            // branch above. With a path, the loaded image is wrapped in BlurBitmapDrawable with 40
            // and turned back into a bitmap before the alpha is applied.
            if (!StringUtils.isEmpty(bgImagePath)) {
                Bitmap bg = BitmapUtil.loadBitmap(context, bgImagePath);
                BlurBitmapDrawable drawable = new BlurBitmapDrawable(bg, 40);
                bitmap = BlurUtils.drawableToBitmap(drawable);
            }
            Bitmap bgBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bgBitmap);
            Paint paint = new Paint();
            int al = (int) ((alpha / 100f) * 255);
            paint.setAlpha(al);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            views.setImageViewBitmap(R.id.widget_bg, bgBitmap);
        } else {
            // The rectangle is drawn offscreen into a bitmap because RemoteViews can only be given
            // the resulting bitmap, not a drawable built at runtime. Color.parseColor throws on a
            // color string it cannot parse, and when the draw comes from updateAllWidgets that
            // exception is caught and logged there.
            GradientDrawable drawable = new GradientDrawable();
            // The 50 px corner radius rounds the rectangle.
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(Color.parseColor(bgColor));
            drawable.setCornerRadius(50);
            int al = (int) ((alpha / 100f) * 255);
            drawable.setAlpha(al);
            // The bitmap is sized at 300 × 150 dp, and the drawable's bounds are set to the whole
            // canvas so the rounded rectangle fills it.
            Bitmap bitmap = Bitmap.createBitmap(SystemUtils.dpToPx(context, 300f), SystemUtils.dpToPx(context, 150f), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            views.setImageViewBitmap(R.id.widget_bg, bitmap);
        }
    }

    //获取启动页面的intent
    private void setClickAndUpdateAll(Context context, Class<?> clazz, Intent intent, RemoteViews views, int layout) {
        // Attaches the click to the given view id, then immediately applies these views to every
        // instance of the given provider class, not only the one being rebuilt.
        ComponentName componentName = new ComponentName(context, clazz);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across builds and
        // refreshes its extras. The mutability flag is required for apps targeting Android 12 and
        // later.
        views.setOnClickPendingIntent(layout, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        appWidgetManager.updateAppWidget(componentName, views);
    }

    /**
     * Rebuilds the full views from the current time and preferences and applies them to one
     * instance; a null manager skips the update.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        RemoteViews views = buildViews(context);
        if (appWidgetManager != null && views != null) {
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }

    /**
     * Returns true only when at least one instance exists and the loop finishes. It returns false
     * for a null context, a missing manager, null ids, or any exception, and the exception is
     * logged.
     */
    public boolean updateAllWidgets(Context context) {
        if (context == null)
            return false;

        try {
            // The instances are looked up by this provider's component, so only widgets of this
            // exact class are refreshed.
            ComponentName appWidget = new ComponentName(context, WidgetClock14_4x2.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null)
                return false;

            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(appWidget);
            if (allWidgetIds == null)
                return false;

            int count = allWidgetIds.length;
            // Each instance is rebuilt separately, so the preferences and the time are read once
            // per id. An exception in one rebuild ends the loop, and the remaining ids are left as
            // they were.
            for (int id : allWidgetIds) {
                updateWidget(context, appWidgetManager, id);
            }
            return count > 0;
        } catch (Exception e) {
            // The exception is logged under the class name, and the method then falls through to
            // return false.
            Log.e("WidgetClock14_4x2", "Failed to update widgets", e);
        }
        return false;
    }

}
