/*
 * Shows a home-screen widget built from a stored date: days until its next yearly anniversary,
 * days elapsed since it, and an age with a three-decimal fraction, drawn over a background chosen
 * in settings. buildViews is the single rendering path: it creates the settings lazily, lets
 * fillContent read every value and fill the views, then has bindClickIntent attach a tap that
 * opens the configure activity. Before returning, it pushes the views to every instance. onUpdate,
 * onReceive (through updateAllWidgets) and updateWidget all call buildViews, so every entry point
 * redraws from current settings, and the fields hold only the values of the latest build.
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
import common.StringUtils;
import settings.ClockWidgetPrefs;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.BlurUtils;
import com.taltedex.alarmcolck.util.DateUtils;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * 小时钟
 */
public class WidgetClock12_4x2 extends AppWidgetProvider {

    /**
     * Package part of the receiver component that onEnabled switches on.
     */
    private static final String PACKAGE = "com.taltedex.alarmcolck";


    private String clockPackage = "";

    /**
     * Created on the first build and reused by later builds on the same provider instance.
     */
    ClockWidgetPrefs settings;

    Calendar calendar;

    /**
     * Defaults only; fillContent overwrites all of these from settings on each build. alpha is a
     * percentage that is scaled to 0–255 when drawing.
     */
    int alpha = 100;
    String bgColor = "#A161F1";
    String textColor = "#000000";
    String bgImagePath = "";
    String caption = "";
    long targetTime = 0;

    private Context context;


    /**
     * The settings must exist before fillContent reads them, which is why they are created here
     * first. Because bindClickIntent already pushes the views to all instances, callers that apply
     * the returned views update them a second time.
     */
    private RemoteViews buildViews(Context context) {


        this.context = context;

        if (settings == null) {
            settings = new ClockWidgetPrefs(context);
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_clock12_4x2_layout);


        // 系统时钟应用的包名
        clockPackage = SystemUtils.getClockPackage(context);

        fillContent(views, context);

        bindClickIntent(views, context);


        return views;
    }

    private void bindClickIntent(RemoteViews views, Context context) {

        Intent uiIntent = new Intent(context, WidgetClock12_4x2Configure.class);
        uiIntent.setAction("widget.main");
        uiIntent.putExtra("setting", true);
        uiIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Targets the whole provider class, not one id, so every placed instance gets these views
        // and this click.
        setClickAndUpdateAll(context, WidgetClock12_4x2.class, uiIntent, views, R.id.clock_layout);

    }


    /**
     * The age fraction is the share of a year since the last anniversary, using the same 365-day
     * scale in both branches.
     */
    private void fillContent(RemoteViews views, Context context) {


        calendar = Calendar.getInstance();
        textColor = settings.getClock12_4x2TextColor();
        bgColor = settings.getClock12_4x2BgColor();
        alpha = settings.getClock12_4x2BgColorAlpha();
        caption = settings.getClock12_4x2Text();
        targetTime = settings.getClock12_4x2Time();
        bgImagePath = settings.getClock12_4x2BgImg();


        // A stored time of 0 means no date was set, so the date stays at now and the label below
        // reads today.
        Calendar calendar = this.calendar = Calendar.getInstance();
        if (targetTime != 0) {
            calendar.setTimeInMillis(targetTime);
        }
        //当前时间
        Calendar dateNow = Calendar.getInstance();

        //计算时间差
        int days = DateUtils.daysBetween(dateNow, calendar);

        // A negative count is handled as a date already past, and the same day in the current year
        // is tried instead. For a stored 10 March and today 1 May, 10 March this year is also
        // past, so the next year's date is used.
        if (days < 0) {
            Calendar nextBirthday = (Calendar) calendar.clone();
            nextBirthday.set(Calendar.YEAR, dateNow.get(Calendar.YEAR));

            int nextDays = DateUtils.daysBetween(dateNow, nextBirthday);

            if (nextDays < 0) {
                nextBirthday.add(Calendar.YEAR, 1);
            }
            days = DateUtils.daysBetween(dateNow, nextBirthday);
        }

        if (days == 0) {
            views.setTextViewText(R.id.also_text, "今天");
        } else {
            views.setTextViewText(R.id.also_text, "生日还有" + days + "天");
        }
        // Arguments are reversed from the count above, giving days elapsed from the stored date up
        // to today.
        views.setTextViewText(R.id.day_num, DateUtils.daysBetween(calendar, dateNow) + "");

        //年龄
        int birYear = calendar.get(Calendar.YEAR);
        int birMonth = calendar.get(Calendar.MONTH) + 1;
        int birDay = calendar.get(Calendar.DAY_OF_MONTH);

        int nowYear = dateNow.get(Calendar.YEAR);
        int nowMonth = dateNow.get(Calendar.MONTH) + 1;
        int nowDay = dateNow.get(Calendar.DAY_OF_MONTH);


        // The pattern prints no leading zero, so appending it to the whole age reads like 23.452.
        // The 364 cap gives at most .997, so it never rounds up to .000 of the next year.
        DecimalFormat decimalFormat = new DecimalFormat(".000");

        int age = (nowYear - birYear);

        // Before this year's birthday, the age is one less and the fraction counts days since
        // last year's birthday. Across a 29 February a year between birthdays has 366 days, so the
        // count is capped at 364 to keep the fraction below a whole year (364 / 365 ≈ 365 / 366).
        if (nowMonth < birMonth || (nowMonth == birMonth && nowDay < birDay)) {
            age = age - 1;
            Calendar yearNow = (Calendar) calendar.clone();
            yearNow.set(Calendar.YEAR, nowYear - 1);
            // The count runs from last year's anniversary to today. For a 10 March date and 1
            // February today that is about 328 days, shown as 328 / 365 ≈ .899.
            int betweenDays = DateUtils.daysBetween(yearNow.getTime(), dateNow.getTime());
            float subA = Math.min(betweenDays, 364) / 365f;
            views.setTextViewText(R.id.age_num_text, age + decimalFormat.format(subA));
        } else {
            Calendar birCal = (Calendar) calendar.clone();
            birCal.set(Calendar.YEAR, nowYear);

            int betweenDays = DateUtils.daysBetween(birCal.getTime(), dateNow.getTime());
            // On the anniversary itself, only the whole age is shown, without a fraction.
            if (betweenDays == 0) {
                views.setTextViewText(R.id.age_num_text, age + "");
            } else {
                float subA = Math.min(betweenDays, 364) / 365f;
                views.setTextViewText(R.id.age_num_text, age + decimalFormat.format(subA));
            }
        }


        // parseColor throws IllegalArgumentException on an unparseable string. Called through
        // updateAllWidgets, that exception is caught and logged.
        views.setTextColor(R.id.day_num, Color.parseColor(textColor));
        views.setTextColor(R.id.also_text, Color.parseColor(textColor));
        views.setTextColor(R.id.day_text, Color.parseColor(textColor));
        views.setTextColor(R.id.age_num_text, Color.parseColor(textColor));
        views.setTextColor(R.id.age_text, Color.parseColor(textColor));
        views.setTextColor(R.id.today_text, Color.parseColor(textColor));

        Bitmap hello = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock12_4x2_hello);
        // The decorative image is tinted to the text colour so it matches the labels.
        hello = BitmapUtil.tintBitmap(hello, Color.parseColor(textColor));

        views.setImageViewBitmap(R.id.hello_img, hello);

        // 背景颜色
        if (bgColor.equals("#1011A7")) {

            // One fixed colour value selects the bundled picture instead of a plain fill. Drawing
            // it through a Paint bakes the opacity into a new ARGB_8888 copy; for example, alpha
            // 60 gives 153.
            Bitmap bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock12_4x2_preview_bg);
            Bitmap bgPic = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bgPic);

            Paint paint = new Paint();
            paint.setAlpha((int) (alpha / 100f * 255));

            canvas.drawBitmap(bg, 0, 0, paint);

            views.setImageViewBitmap(R.id.widget_bg, bgPic);

        } else if (bgColor.equals("#111111")) {

            //图片背景

            Bitmap background = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock12_4x2_preview_bg);

            // With a picture path set, the blurred user image (radius 40) replaces the bundled
            // one. With an empty path, the bundled picture is kept.
            if (!StringUtils.isEmpty(bgImagePath)) {
                Bitmap custombg = BitmapUtil.loadBitmap(context, bgImagePath);
                BlurBitmapDrawable bitmapDrawable = new BlurBitmapDrawable(custombg, 40);
                background = BlurUtils.blur(bitmapDrawable);
            }

            Bitmap bgPic = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bgPic);

            Paint paint = new Paint();
            paint.setAlpha((int) (alpha / 100f * 255));

            canvas.drawBitmap(background, 0, 0, paint);

            views.setImageViewBitmap(R.id.widget_bg, bgPic);

        } else {
            //一般颜色

            GradientDrawable normalDrawable = new GradientDrawable();//创建drawable
            // Any other value is parsed as a colour and drawn as a rounded rectangle on a 300×150
            // dp bitmap.
            normalDrawable.setShape(GradientDrawable.RECTANGLE);
            normalDrawable.setColor(Color.parseColor(bgColor));
            normalDrawable.setCornerRadius(50);
            normalDrawable.setAlpha((int) (alpha / 100f * 255));

            Bitmap bitmap = Bitmap.createBitmap(SystemUtils.dpToPx(context, 300), SystemUtils.dpToPx(context, 150), Bitmap.Config.ARGB_8888);
            Canvas normalCanvas = new Canvas(bitmap);

            normalDrawable.setBounds(0, 0, normalCanvas.getWidth(), normalCanvas.getHeight());
            normalDrawable.draw(normalCanvas);

            views.setImageViewBitmap(R.id.widget_bg, bitmap);

        }


    }


    private void setClickAndUpdateAll(Context context, Class<?> cls, Intent intent, RemoteViews views, int flagId) {

        ComponentName componentName = new ComponentName(context, cls);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras are
        // replaced instead of a new one being created per build.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(flagId, pendingIntent);
        appWidgetManager.updateAppWidget(componentName, views);

    }


    /**
     * Renders for one id, but because buildViews also updates the whole provider, every instance
     * is redrawn.
     */
    public void updateWidget(Context context, AppWidgetManager widgetManager, int id) {
        RemoteViews views = this.buildViews(context);
        if ((widgetManager != null) && (views != null)) {
            widgetManager.updateAppWidget(id, views);
        }
    }


    /**
     * Returns true only when at least one widget id exists and no exception occurs. Any exception
     * is logged and yields false.
     */
    public boolean updateAllWidgets(Context context) {
        boolean result = false;
        if (context == null) {
            return result;
        }
        try {
            ComponentName componentName = new ComponentName(context, WidgetClock12_4x2.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return result;
            }
            int[] ids = appWidgetManager.getAppWidgetIds(componentName);
            if (ids == null) {
                return result;
            }
            int length = ids.length;
            // Each id triggers a full rebuild, including bitmap decoding, so the cost grows with
            // the number of placed instances.
            for (int i = 0; i < length; i++) {
                int id = ids[i];
                this.updateWidget(context, appWidgetManager, id);
            }
            if (length > 0) {
                result = true;
            }
        } catch (Exception e) {
            Log.e("WidgetClock12_4x2", "Failed to update widgets", e);
        }
        return result;
    }


    @Override
    public void onDisabled(Context context) {
        // Runs when the last instance is removed. setPackage keeps the broadcast inside this app.
        context
                .sendBroadcast(new Intent("com.taltedex.alarmcolck.action.del.appwidget").setPackage(context.getPackageName()));

    }

    @Override
    public void onEnabled(Context context) {

        PackageManager pm = context.getPackageManager();
        ComponentName widgetReceiver = new ComponentName(PACKAGE, "com.taltedex.alarmcolck.receiver.WidgetReceiver");
        // DONT_KILL_APP keeps the app process running while the receiver is enabled.
        pm.setComponentEnabledSetting(widgetReceiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Every broadcast this provider receives redraws all instances before normal dispatch, so
        // an update broadcast also reaches onUpdate and renders again there.
        updateAllWidgets(context);
        super.onReceive(context, intent);
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        this.context = context;
        // The same views go to every given id, as all instances show the same settings.
        RemoteViews views = this.buildViews(context);
        appWidgetManager.updateAppWidget(appWidgetIds, views);

        super.onUpdate(context, appWidgetManager, appWidgetIds);

    }


}
