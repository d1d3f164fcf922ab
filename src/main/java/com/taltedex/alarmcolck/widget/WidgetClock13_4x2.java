/*
 * Draws a 4x2 home-screen widget showing how far the current day, week, month, quarter and year
 * have progressed, as percent text plus bars whose width scales with the percent, over a
 * background chosen from saved preferences. buildViews creates ClockWidgetPrefs once, fills fresh
 * RemoteViews through applyProgressViews, then bindClickIntent attaches a tap that opens
 * WidgetClock13_4x2Configure and pushes the views to every instance of this provider. Every
 * broadcast first runs updateAllWidgets, which rebuilds the views once per widget id, while
 * onUpdate builds once and applies the result to all given ids. The color, alpha, title and image
 * fields are overwritten from the preferences on each build, so they only hold the last values
 * read.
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

public class WidgetClock13_4x2 extends AppWidgetProvider {

    /**
     * Package used by onEnabled to name the receiver component, instead of asking the context for
     * it.
     */
    private static final String packageName = "com.taltedex.alarmcolck";

    /**
     * One decimal place, so 75 becomes "75.0" and 3/7*100 becomes "42.9".
     */
    DecimalFormat percentFormat = new DecimalFormat("0.0");

    private Context context;

    ClockWidgetPrefs settings;
    /**
     * Stored as a 0–100 percent and converted to a 0–255 alpha with alpha / 100 * 255, so 60 gives
     * 153 and 100 gives 255.
     */
    int alpha = 100;
    String bgColor = "#A161F1";
    String textColor = "#000000";
    String bgImagePath = "";
    String title = "";

    /**
     * Keeps the context on the instance and creates the preferences only on the first build,
     * reusing them afterwards.
     */
    private RemoteViews buildViews(Context context) {

        this.context = context;

        if (settings == null) {
            settings = new ClockWidgetPrefs(context);
        }
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget_clock13_4x2_layout);
        applyProgressViews(view, context);
        bindClickIntent(view, context);
        return view;
    }

    /**
     * 注册点击事件
     *
     * @param view
     * @param context
     */
    private void bindClickIntent(RemoteViews view, Context context) {

        // The action and the "setting" extra travel to the configure screen;
        // FLAG_ACTIVITY_NEW_TASK is needed because the launch does not come from an activity.
        Intent intent = new Intent(context, WidgetClock13_4x2Configure.class);
        intent.setAction("widget.main");
        intent.putExtra("setting", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setClickAndUpdateAll(context, WidgetClock13_4x2.class, intent, view, R.id.clock_layout);
    }

    /**
     * Reads the five style preferences, then computes each period's percent from one Calendar
     * snapshot and renders its text and bar, all tinted with textColor, before painting the
     * background.
     */
    private void applyProgressViews(RemoteViews views, Context context) {

        textColor = settings.getClock13_4x2TextColor();
        bgColor = settings.getClock13_4x2BgColor();
        alpha = settings.getClock13_4x2BgColorAlpha();
        title = settings.getClock13_4x2Text();
        bgImagePath = settings.getClock13_4x2BgImg();

        // A 190dp by 8dp track stands for 100%; each filled bar is a slice of that width.
        int progressWidth = SystemUtils.dpToPx(context,190);
        int progressHeight = SystemUtils.dpToPx(context,8);
        // A single tinted track bitmap serves as the background of all five bars.
        Bitmap progressBg = BitmapUtil.tintBitmap(BlurUtils.getBitmapFromDrawable(context,R.drawable.widge13_4x2_shape_progress_bg1,progressWidth,progressHeight), Color.parseColor(textColor));
        Bitmap progressBgBitmap = BlurUtils.scaleBitmap(progressBg,progressWidth,progressHeight);
        views.setImageViewBitmap(R.id.today_progress_bg,progressBgBitmap);
        views.setImageViewBitmap(R.id.week_progress_bg,progressBgBitmap);
        views.setImageViewBitmap(R.id.month_progress_bg,progressBgBitmap);
        views.setImageViewBitmap(R.id.quarter_progress_bg,progressBgBitmap);
        views.setImageViewBitmap(R.id.year_progress_bg,progressBgBitmap);

        Calendar calendar = Calendar.getInstance();
        // Only whole hours count: at 18:45 the hour is 18, giving 18 / 24 * 100 = 75.0%; from
        // midnight to 00:59 the result is 0.
        float todayPercent = (float)calendar.get(Calendar.HOUR_OF_DAY) / 24.0f * 100f;
        views.setTextViewText(R.id.today_progress_text,percentFormat.format(todayPercent) + "%");
        // Pixels per percent point; if the track is 380px, pw is 3.8 and 75% gives a 285px bar.
        float pw = (float)progressWidth / 100f;
        int todayProgressWidth = (int)(todayPercent * pw);
        // A bar bitmap is built only when the truncated width is above zero, so a 0% period draws
        // no fill.
        if (todayProgressWidth > 0){
            Bitmap todayProgressBg = BitmapUtil.tintBitmap(BlurUtils.getBitmapFromDrawable(context,R.drawable.widge13_4x2_shape_progress1,todayProgressWidth,progressHeight), Color.parseColor(textColor));
            Bitmap todayProgressBitmap = BlurUtils.scaleBitmap(todayProgressBg,todayProgressWidth,progressHeight);
            views.setImageViewBitmap(R.id.today_progress,todayProgressBitmap);
        }

        // Calendar numbers Sunday as 1 through Saturday as 7; this remaps to Monday = 1 through
        // Sunday = 7, so Wednesday gives 3 / 7 = 42.9% and Sunday 100.0%.
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        if(week == 1){
            week = 7;
        }else{
            week -= 1;
        }
        float weekPercent = (float)week / 7f * 100f;
        views.setTextViewText(R.id.week_progress_text,percentFormat.format(weekPercent) + "%");
        int weekProgressWidth = (int)(weekPercent * pw);
        if(weekProgressWidth > 0){
            Bitmap weekProgressBg = BitmapUtil.tintBitmap(BlurUtils.getBitmapFromDrawable(context,R.drawable.widge13_4x2_shape_progress1,weekProgressWidth,progressHeight), Color.parseColor(textColor));
            Bitmap weekProgressBitmap =  BlurUtils.scaleBitmap(weekProgressBg,weekProgressWidth,progressHeight);
            views.setImageViewBitmap(R.id.week_progress,weekProgressBitmap);
        }

        // Finds the month length by moving ahead one month, going to its first day and stepping
        // back one day; on January 31 this lands on February 1, then back to January 31, giving
        // 31.
        Calendar calendar2 = Calendar.getInstance();
        calendar2.add(Calendar.MONTH, 1);
        calendar2.set(Calendar.DAY_OF_MONTH, 1);
        calendar2.add(Calendar.DATE, -1);
        float maxDay = calendar2.get(Calendar.DAY_OF_MONTH);
        // Today's day-of-month over that length, e.g. day 15 of a 30-day month is 50.0%.
        float monthPercent = (float)calendar.get(Calendar.DAY_OF_MONTH) / maxDay * 100f;
        views.setTextViewText(R.id.month_progress_text,percentFormat.format(monthPercent) + "%");
        int monthProgressWidth = (int)(monthPercent * pw);
        if (monthProgressWidth > 0){
            Bitmap monthProgressBg = BitmapUtil.tintBitmap(BlurUtils.getBitmapFromDrawable(context,R.drawable.widge13_4x2_shape_progress1,monthProgressWidth,progressHeight), Color.parseColor(textColor));
            Bitmap monthProgressBitmap = BlurUtils.scaleBitmap(monthProgressBg,monthProgressWidth,progressHeight);
            views.setImageViewBitmap(R.id.month_progress,monthProgressBitmap);
        }

        // Calendar.MONTH is zero-based, so adding 1 gives 1–12 as used by the quarter checks and
        // DateUtils.getQuarterStart.
        int month = calendar.get(Calendar.MONTH) + 1;
        // Quarter lengths are fixed: 90 days for months 1–3, 91 for 4–6, and the default 92 for
        // the rest.
        float maxQDay = 92f;
        if(month == 1
                || month == 2
                || month == 3
        ){
            maxQDay = 90f;
        }else if(month == 4
                || month == 5
                || month == 6
        ){
            maxQDay = 91f;
        }

        // Divides the day count from DateUtils.daysBetween, taken from the quarter start to now,
        // by the quarter length; a count of 46 in a 92-day quarter gives 50.0%.
        float qPercent = DateUtils.daysBetween(DateUtils.getQuarterStart(month).getTime(),calendar.getTime()) / maxQDay * 100f;
        views.setTextViewText(R.id.quarter_progress_text,percentFormat.format(qPercent) + "%");
        int qProgressWidth = (int)(qPercent * pw);
        if (qProgressWidth > 0){
            Bitmap qProgressBg = BitmapUtil.tintBitmap(BlurUtils.getBitmapFromDrawable(context,R.drawable.widge13_4x2_shape_progress1,qProgressWidth,progressHeight), Color.parseColor(textColor));
            Bitmap qProgressBitmap = BlurUtils.scaleBitmap(qProgressBg,qProgressWidth,progressHeight);
            views.setImageViewBitmap(R.id.quarter_progress,qProgressBitmap);
        }

        // getActualMaximum gives 365 or 366 for the current year, so day 183 of 366 shows 50.0%.
        float maxADay = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        float yearPercent = (float)calendar.get(Calendar.DAY_OF_YEAR) / maxADay * 100f;
        views.setTextViewText(R.id.year_progress_text,percentFormat.format(yearPercent) + "%");
        int aProgressWidth = (int)(yearPercent * pw);
        if (aProgressWidth > 0){
            Bitmap aProgressBg = BitmapUtil.tintBitmap(BlurUtils.getBitmapFromDrawable(context,R.drawable.widge13_4x2_shape_progress1,aProgressWidth,progressHeight), Color.parseColor(textColor));
            Bitmap aProgressBitmap = BlurUtils.scaleBitmap(aProgressBg,aProgressWidth,progressHeight);
            views.setImageViewBitmap(R.id.year_progress,aProgressBitmap);
        }

        // Labels and percent texts share the bar color, so one preference styles all the
        // foreground.
        views.setTextColor(R.id.today_text, Color.parseColor(textColor));
        views.setTextColor(R.id.today_progress_text, Color.parseColor(textColor));
        views.setTextColor(R.id.week_text, Color.parseColor(textColor));
        views.setTextColor(R.id.week_progress_text, Color.parseColor(textColor));
        views.setTextColor(R.id.month_text, Color.parseColor(textColor));
        views.setTextColor(R.id.month_progress_text, Color.parseColor(textColor));
        views.setTextColor(R.id.quarter_text, Color.parseColor(textColor));
        views.setTextColor(R.id.quarter_progress_text, Color.parseColor(textColor));
        views.setTextColor(R.id.year_text, Color.parseColor(textColor));
        views.setTextColor(R.id.year_progress_text, Color.parseColor(textColor));

        // Two specific color strings select image backgrounds; any other value is drawn as a flat
        // color.
        if(bgColor.equals("#1011A7")){
            Bitmap bgSrc = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock13_4x2_preview_bg);
            Bitmap destBitmap = Bitmap.createBitmap(bgSrc.getWidth(), bgSrc.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(destBitmap);
            Paint paint = new Paint();
            // Drawing through a Paint with the converted alpha bakes the translucency into a new
            // ARGB_8888 bitmap, because RemoteViews receives only the finished bitmap.
            paint.setAlpha((int) ((float) this.alpha / 100f * 255f));
            canvas.drawBitmap(bgSrc, 0f, 0f, paint);
            views.setImageViewBitmap(R.id.widget_bg, destBitmap);
        }else if(bgColor.equals("#111111")){
            Bitmap bgSrc = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock13_4x2_preview_bg);
            if(!StringUtils.isEmpty(bgImagePath)){
                Bitmap bitmap = BitmapUtil.loadBitmap(context,bgImagePath);
                BlurBitmapDrawable drawable = new BlurBitmapDrawable(bitmap,40);
                bgSrc = BlurUtils.drawableToBitmap(drawable);
            }
            Bitmap destBitmap = Bitmap.createBitmap(bgSrc.getWidth(), bgSrc.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(destBitmap);
            Paint paint = new Paint();
            paint.setAlpha((int) ((float) this.alpha / 100f * 255f));
            canvas.drawBitmap(bgSrc, 0f, 0f, paint);
            views.setImageViewBitmap(R.id.widget_bg, destBitmap);
        }else{
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the stored color must be a valid color string here.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(Color.parseColor(bgColor));
            gradientDrawable.setCornerRadius(50);
            gradientDrawable.setAlpha((int) ((float) this.alpha / 100f * 255f));
            // A 300dp by 150dp rounded rectangle with a 50px corner radius, filled with the color
            // and the converted alpha.
            Bitmap bitmap = Bitmap.createBitmap(SystemUtils.dpToPx(context,300), SystemUtils.dpToPx(context,150), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            gradientDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            gradientDrawable.draw(canvas);
            views.setImageViewBitmap(R.id.widget_bg, bitmap);
        }
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent and
     * refresh its extras; the views are then applied to every instance of cls through its
     * ComponentName.
     */
    private void setClickAndUpdateAll(Context context, Class<?> cls, Intent intent, RemoteViews remoteViews, int rid) {
        ComponentName thisWidget = new ComponentName(context, cls);
        AppWidgetManager allWidgets = AppWidgetManager.getInstance(context);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(rid, pendingIntent);
        allWidgets.updateAppWidget(thisWidget, remoteViews);
    }

    /**
     * 更新指定的Widget
     *
     * @param context
     * @param appWidgetManager
     * @param appWidgetId
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        // buildViews has already pushed these views to all instances; this call applies them again
        // to the single given id.
        RemoteViews remoteViews = buildViews(context);

        if (appWidgetManager != null && remoteViews != null) {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    /**
     * 更新所有的Widget，存在Widget时返回true
     */
    public boolean updateAllWidgets(Context context) {

        // False is returned for a null context, a missing manager or a null id array, and also
        // when an exception is logged before the count is checked.
        if (context == null) {
            return false;
        }

        boolean isExists = false;

        try {
            ComponentName componentName = new ComponentName(context, WidgetClock13_4x2.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }
            int appWidgetIds[] = appWidgetManager.getAppWidgetIds(componentName);

            if (appWidgetIds == null) {
                return false;
            }

            int count = appWidgetIds.length;

            // Each id triggers a full rebuild, so all bitmaps are recomputed once per instance.
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }

            if (count > 0) {
                isExists = true;
            }

        } catch (Exception e) {
            Log.e("WidgetClock13_4x2", "Failed to update widgets", e);
        }

        return isExists;
    }

    @Override
    public void onDisabled(Context context) {
        // setPackage limits the broadcast to this app's own receivers once the last instance is
        // removed.
        context.sendBroadcast(new Intent("com.taltedex.alarmcolck.action.del.appwidget").setPackage(context.getPackageName()));
    }

    @Override
    public void onEnabled(Context context) {
        // When the first instance is added, the receiver component is switched on; DONT_KILL_APP
        // keeps the app process running through the change.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(packageName, "com.taltedex.alarmcolck.receiver.WidgetReceiver"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Runs before the base dispatch on every intent, so update, enable and disable broadcasts
        // all refresh the views before onUpdate, onEnabled or onDisabled run.
        updateAllWidgets(context);

        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Builds one set of views and applies it to all given ids at once.
        this.context = context;

        RemoteViews remoteViews = buildViews(context);

        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
