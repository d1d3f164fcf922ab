/*
 * Renders a home-screen widget for one stored date: the date itself, the name with a "生日" suffix,
 * a day count, an age, a zodiac animal, a constellation and a background, all drawn with colors
 * and values read from ClockWidgetPrefs. buildViews is the single entry for rendering; it fills a
 * fresh RemoteViews through updateContent and then, through setClickIntent and
 * setClickAndUpdateAll, attaches a click that opens WidgetClock8_4x2Configure and pushes the views
 * to every instance of this provider. onReceive refreshes all instances on every broadcast before
 * the base class dispatches it. The fields hold the last values read from settings and are
 * overwritten on each render.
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
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.BlurUtils;
import com.taltedex.alarmcolck.util.DateUtils;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;
import common.StringUtils;
import app.data.HolidayProvider;
import settings.ClockWidgetPrefs;

import java.util.Calendar;

public class WidgetClock8_4x2 extends AppWidgetProvider {

    /**
     * Used only in onEnabled to build the ComponentName of the receiver that gets enabled.
     */
    private final static String packageName = "com.taltedex.alarmcolck";
    Calendar calendar;
    ClockWidgetPrefs settings;
    private Context context;

    int alpha = 100;
    String bgColor = "#A161F1";
    String textColor = "#000000";
    String bgImagePath = "";
    String name = "";
    /**
     * Zero means no date is stored; the widget then counts from the current moment.
     */
    long timeMillis = 0;

    private RemoteViews buildViews(Context context) {

        // Kept for later use; settings is created once per provider object and then reused.
        this.context = context;

        if(settings==null){
            settings = new ClockWidgetPrefs(context);
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_clock8_4x2_layout);

        // Content must be filled before setClickIntent, because setClickAndUpdateAll sends these
        // views to the widget manager.
        updateContent(views,context);

        setClickIntent(views,context);

        return views;
    }

    private void setClickIntent(RemoteViews views,Context context) {
        Intent mainIntent = new Intent(context, WidgetClock8_4x2Configure.class);

        mainIntent.setAction("widget.main");
        mainIntent.putExtra("setting",true);

        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setClickAndUpdateAll(context, WidgetClock8_4x2.class, mainIntent, views, R.id.clock_layout);
    }

    private void updateContent(RemoteViews views, Context context) {

        calendar = Calendar.getInstance();

        textColor = settings.getClock8_4x2TextColor();
        bgColor = settings.getClock8_4x2BgColor();
        alpha = settings.getClock8_4x2BgColorAlpha();
        name = settings.getClock8_4x2Text();
        timeMillis = settings.getClock8_4x2Time();
        bgImagePath = settings.getClock8_4x2BgImg();

        calendar = Calendar.getInstance();
        // Without a stored date, calendar stays at now, so the day count is 0 and the age is 0.
        if(timeMillis!=0){
            calendar.setTimeInMillis(timeMillis);
        }

        views.setTextViewText(R.id.date_text,  DateUtils.DATE_FORMAT.format(calendar.getTime()));
        views.setTextViewText(R.id.name_text,name+"生日");

        Calendar currentCalendar  = Calendar.getInstance();

        // A negative result goes through the branch below so that only a future or same-day
        // occurrence is shown.
        int dayCnt = DateUtils.daysBetween(currentCalendar, calendar);

        // Birthday already passed: count days to its next occurrence
        if (dayCnt < 0) {

            // A clone is used so that calendar keeps the original year, which the age and zodiac
            // lookups below still need.
            Calendar c = (Calendar) calendar.clone();
            c.set(Calendar.YEAR, currentCalendar.get(Calendar.YEAR));

            // Example: a stored date of March 1, 1990 on June 10, 2024 becomes March 1, 2024,
            // which is still negative, so it moves to March 1, 2025.
            if (DateUtils.daysBetween(currentCalendar, c) < 0) {
                c.add(Calendar.YEAR, 1);
            }

            dayCnt = DateUtils.daysBetween(currentCalendar, c);
        }

        // On the day itself, "今天" replaces the number and day_text is hidden; any other count
        // shows day_text again.
        if (dayCnt == 0) {
            views.setTextViewText(R.id.day_num,"今天");
            views.setViewVisibility(R.id.day_text, View.GONE);
        } else {
            views.setTextViewText(R.id.day_num,dayCnt+"");
            views.setViewVisibility(R.id.day_text, View.VISIBLE);
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);

        // Uses the stored year, month and day, not the next occurrence.
        views.setTextViewText(R.id.animals,HolidayProvider.getShengXiao(year, month, date));

        views.setTextViewText(R.id.constellation,DateUtils.getConstellation(calendar));

        int currentyear = currentCalendar.get(Calendar.YEAR);
        int currentmonth = currentCalendar.get(Calendar.MONTH) + 1;
        int currentday = currentCalendar.get(Calendar.DATE);
        int age = 0;
        // Counts full years by month and then day. Example: stored 1990-05-10, today 2024-05-09,
        // same month and 9 < 10, so age = 2024 - 1990 - 1 = 33.
        if (currentmonth < month) {
            age = currentyear - year - 1;
        } else if (currentmonth == month) {
            if (currentday < date) {
                age = currentyear - year - 1;
            } else {
                age = currentyear - year;
            }
        } else {
            age = currentyear - year;
        }
        views.setTextViewText(R.id.age_num_text,age+"");

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and that
        // would end the render here.
        views.setTextColor(R.id.date_text, Color.parseColor(textColor));
        views.setTextColor(R.id.name_text, Color.parseColor(textColor));
        views.setTextColor(R.id.day_num, Color.parseColor(textColor));
        views.setTextColor(R.id.also_text, Color.parseColor(textColor));
        views.setTextColor(R.id.day_text, Color.parseColor(textColor));

        views.setTextColor(R.id.age_num_text, Color.parseColor(textColor));
        views.setTextColor(R.id.age_text, Color.parseColor(textColor));
        views.setTextColor(R.id.animals, Color.parseColor(textColor));
        views.setTextColor(R.id.animals_text, Color.parseColor(textColor));
        views.setTextColor(R.id.constellation, Color.parseColor(textColor));
        views.setTextColor(R.id.constellation_text, Color.parseColor(textColor));

        // Background: preset image, user image, or a rounded solid color
        if(bgColor.equals("#1011A7")){

            Bitmap bitmap = BitmapFactory.decodeResource(context
                    .getResources(),  R.drawable.widget_clock8_4x2_preview_bg);

            // The decoded image is redrawn into a new ARGB_8888 bitmap so the Paint alpha can be
            // applied to it.
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvasTemp = new Canvas(output);

            Paint paint = new Paint();
            // Stored alpha is a percentage from 0 to 100 scaled to 0 to 255; for example 50 gives
            // (int)(0.5 * 255) = 127.
            paint.setAlpha((int) (alpha / 100f * 255));
            canvasTemp.drawBitmap(bitmap,0, 0, paint);

            views.setImageViewBitmap(R.id.widget_bg, output);

        }else if(bgColor.equals("#111111")){

            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.widget_clock8_4x2_preview_bg);

            // With no stored image path, the preset drawable is used unchanged, just like the
            // first branch.
            if(!StringUtils.isEmpty(bgImagePath)){
                Bitmap bg = BitmapUtil.loadBitmap(context,bgImagePath);
                // The user's image is wrapped with a blur of 40 and then turned back into a bitmap
                // before the alpha copy.
                BlurBitmapDrawable drawable = new BlurBitmapDrawable(bg,40);
                bitmap = BlurUtils.toBitmap(drawable);
            }

            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvasTemp = new Canvas(output);

            Paint paint = new Paint();
            paint.setAlpha((int) (alpha / 100f * 255));
            canvasTemp.drawBitmap(bitmap,0, 0, paint);

            views.setImageViewBitmap(R.id.widget_bg, output);

        }else {

            // Any other color is painted as a rounded rectangle with corner radius 50, and the
            // alpha goes on the drawable rather than on a Paint.
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.RECTANGLE);
            background.setColor(Color.parseColor(bgColor));
            background.setCornerRadius(50);
            background.setAlpha((int) (alpha / 100f * 255));

            // The bitmap is fixed at 300 by 150 dp, converted to pixels, so the background has a
            // 2:1 ratio whatever the widget size is.
            Bitmap output = Bitmap.createBitmap(SystemUtils.dpToPx(context,300),
                    SystemUtils.dpToPx(context,150), Bitmap.Config.ARGB_8888);
            Canvas canvasTemp = new Canvas(output);
            background.setBounds(0, 0, canvasTemp.getWidth(), canvasTemp.getHeight());
            background.draw(canvasTemp);

            views.setImageViewBitmap(R.id.widget_bg, output);
        }

    }


    private void setClickAndUpdateAll(Context context, Class<?> cls, Intent intent,
                             RemoteViews views, int id) {
        ComponentName componentName = new ComponentName(context, cls);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent and
        // replace its extras.
        views.setOnClickPendingIntent(id, PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Pushes these views to every instance of cls, not only the one being updated.
        manager.updateAppWidget(componentName, views);
    }


    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        // Settings are read again, so each call shows the current preferences.
        RemoteViews remoteView = buildViews(context);

        // A null manager or null views skips the per-id update without an error.
        if (appWidgetManager != null) {
            if (remoteView != null) {
                appWidgetManager.updateAppWidget(appWidgetId, remoteView);
            }
        }
    }


    /**
     * Returns true only when at least one instance exists. Any exception is logged, and the
     * result is then false unless the ids were already counted.
     */
    public boolean updateAllWidgets(Context context) {
        boolean found = false;

        if (context != null) {
            try {
                ComponentName componentName = new ComponentName(context, WidgetClock8_4x2.class);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                if (appWidgetManager != null) {
                    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
                    if (appWidgetIds != null) {
                        for (int appWidgetId : appWidgetIds) {
                            updateWidget(context, appWidgetManager, appWidgetId);
                        }
                        // Set only after the loop, so an exception during an update leaves found
                        // false.
                        found = appWidgetIds.length > 0;
                    }
                }
            } catch (Exception e) {
                Log.e("WidgetClock8_4x2", "Failed to update widgets", e);
            }
        }

        return found;
    }


    @Override
    public void onDisabled(Context context) {
        // The broadcast is limited to this app's own package, so only its receivers get the delete
        // action.
        context.sendBroadcast(new Intent("com.taltedex.alarmcolck.action.del.appwidget").setPackage(context.getPackageName()));
    }

    @Override
    public void onEnabled(Context context) {

        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName(packageName, "com.taltedex.alarmcolck.receiver.WidgetReceiver");
        // DONT_KILL_APP keeps the running process alive while the component's state changes.
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        // Runs on every broadcast, including the update broadcast, so onUpdate then renders all
        // instances a second time.
        updateAllWidgets(context);

        super.onReceive(context, intent);
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        this.context = context;

        // One RemoteViews is built and shared by all the given ids, since every instance shows the
        // same settings.
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
