/*
 * Renders a 2x2 home-screen widget showing a title, a start date and the number of days between
 * that date and today, styled from values stored in ClockWidgetPrefs. Every render path (onUpdate,
 * updateWidget, and updateAll, which onReceive runs for each broadcast) goes through buildViews.
 * buildViews reads the prefs in fillViews, draws the background into a bitmap and binds a tap that
 * opens WidgetClock9_2x2Configure. The colour "#9250FF" selects the bundled background image,
 * "#111111" selects a blurred user image when a path is stored, and any other colour is drawn as a
 * rounded square.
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

public class WidgetClock9_2x2 extends AppWidgetProvider {

    private static final String PACKAGE_NAME = "com.taltedex.alarmcolck";

    private Context context;

    /**
     * Render state overwritten from the prefs at the start of every fillViews call; the initial
     * values here only matter before the first render.
     */
    int alpha = 100;
    String bgColor = "#9250FF";
    String textColor = "#000000";
    String bgImagePath = "";
    String title = "";
    long startTime = 0;

    /**
     * Created lazily on the first buildViews call and reused for later renders by the same
     * provider instance.
     */
    ClockWidgetPrefs settings;

    Calendar calendar;

    @Override
    public void onEnabled(Context context) {
        // Runs when the first instance of this widget is placed; switches on the app's
        // WidgetReceiver component, and DONT_KILL_APP keeps the running process alive while the
        // component state changes.
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName("com.taltedex.alarmcolck", "com.taltedex.alarmcolck.receiver.WidgetReceiver");
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Builds a complete RemoteViews for the widget layout. bindClickIntent already pushes the
     * result to every instance of this provider, so callers that then update specific ids send the
     * same views a second time.
     */
    private RemoteViews buildViews(Context context) {
        this.context = context;
        if(settings == null) {
            settings = new ClockWidgetPrefs(context);
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_clock9_2x2_layout);
        fillViews(views, context);
        bindClickIntent(views, context);
        return views;
    }

    private void bindClickIntent(RemoteViews views, Context context){
        // 启动配置界面
        Intent intent = new Intent(context, WidgetClock9_2x2Configure.class);
        intent.setAction("widget.main");
        // The "setting" extra makes WidgetClock9_2x2Configure open in edit mode, with the back
        // button shown and no widget id required, instead of the placement flow.
        intent.putExtra("setting", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setClickAndUpdateAll(context, WidgetClock9_2x2.class, intent, views, R.id.clock_layout);
    }

    private void fillViews(RemoteViews views, Context context) {

        calendar = Calendar.getInstance();
        textColor = settings.getClock9_2x2TextColor();
        bgColor = settings.getClock9_2x2BgColor();
        alpha = settings.getClock9_2x2BgColorAlpha();
        title = settings.getClock9_2x2Text();
        startTime = settings.getClock9_2x2Time();
        bgImagePath = settings.getClock9_2x2BgImg();

        calendar = Calendar.getInstance();
        // A stored time of 0 means no start date was saved, so the start date defaults to the
        // current moment.
        if (startTime != 0) {
            calendar.setTimeInMillis(startTime);
        }

        // 年月日
        views.setTextViewText(R.id.date_text, "起始日：" + DateUtils.widgetDateFormat.format(calendar.getTime()));

        views.setTextViewText(R.id.text, title);

        // 距离
        int day = DateUtils.daysBetween(Calendar.getInstance(), calendar);
        // The sign is dropped so past and future start dates both show a positive count, e.g. -12
        // and 12 both render as 12.
        views.setTextViewText(R.id.day_num_text, "" + (day < 0 ? -day : day));

        // 初始颜色
        views.setTextColor(R.id.date_text, Color.parseColor(textColor));
        views.setTextColor(R.id.text, Color.parseColor(textColor));
        views.setTextColor(R.id.day_num_text, Color.parseColor(textColor));
        // 下面这个天字图片需要跟随颜色改变
        Bitmap dayTextBitmap = BitmapUtil.tintBitmap( BitmapFactory.decodeResource(context.getResources(),R.drawable.widget_days_img), Color.parseColor(textColor));
        views.setImageViewBitmap(R.id.day_text, dayTextBitmap);


        // 背景颜色
        if(bgColor.equals("#9250FF")){
            // Copies the bundled image into a new ARGB_8888 bitmap through a Paint whose alpha is
            // the 0–100 percentage scaled to 0–255, e.g. 60 gives (int)(0.6 * 255) = 153 and 100
            // gives 255.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.widget_clock9_2x2_preview_bg);
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint p = new Paint();
            p.setAlpha((int) (alpha / 100f * 255));
            canvas.drawBitmap(bitmap, 0, 0,p);
            views.setImageViewBitmap(R.id.widget_bg, output);
        }else if(bgColor.equals("#111111")){
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.widget_clock9_2x2_preview_bg);
            // Falls back to the bundled image when no path is stored; otherwise the stored image
            // is loaded and converted to a blurred bitmap before the alpha is applied.
            if(!StringUtils.isEmpty(bgImagePath)){
               bitmap = BitmapUtil.loadBitmap(context, bgImagePath);
               bitmap = BlurUtils.toBitmap(new BlurBitmapDrawable(bitmap, 40));
            }
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint p = new Paint();
            p.setAlpha((int) (alpha / 100f * 255));
            canvas.drawBitmap(bitmap,0,0,p);
            views.setImageViewBitmap(R.id.widget_bg,output);

        }else{
            // Any other colour becomes a rounded rectangle filled with that colour, drawn into a
            // 150dp square bitmap because RemoteViews accepts an image bitmap here rather than a
            // drawable object.
            GradientDrawable shapeDrawable = new GradientDrawable();
            shapeDrawable.setShape(GradientDrawable.RECTANGLE);
            shapeDrawable.setColor(Color.parseColor(bgColor));
            shapeDrawable.setCornerRadius(50f);
            shapeDrawable.setAlpha((int) (alpha / 100f * 255));
            Bitmap output = Bitmap.createBitmap(
                    SystemUtils.dpToPx(context,150),
                    SystemUtils.dpToPx(context,150),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            shapeDrawable.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
            shapeDrawable.draw(canvas);
            views.setImageViewBitmap(R.id.widget_bg,output);
        }


    }

    /**
     * 打开页面
     */
    @SuppressWarnings("rawtypes")
    private void setClickAndUpdateAll(Context context, Class cls,
                             Intent intent, RemoteViews views,int resId) {

        ComponentName cm = new ComponentName(context, cls);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Request code 0 with FLAG_UPDATE_CURRENT means each render replaces the extras of the
        // same pending intent; an explicit mutability flag such as FLAG_IMMUTABLE is required for
        // PendingIntents from Android 12 on.
        views.setOnClickPendingIntent(resId,
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Updating by ComponentName sends these views to every placed instance of this provider,
        // not only one id.
        manager.updateAppWidget(cm, views);

    }

    /**
     * 更新小组件
     *
     * @param context
     * @param appWidgetManager
     * @param appWidgetId
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = buildViews(context);
        // buildViews always returns a new object, so in practice only the manager check can fail
        // here.
        if (appWidgetManager != null && views != null) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Returns true only when at least one instance exists and all updates finished; a null
     * context, null manager or ids, zero instances, or any exception (which is logged) yields
     * false.
     */
    public boolean updateAll(Context context) {
        if (context == null) {
            return false;
        }
        try {
            int appWidgetCount = 0;
            ComponentName componentName = new ComponentName(context, WidgetClock9_2x2.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }
            int[] widgetIds = appWidgetManager.getAppWidgetIds(componentName);
            if (widgetIds == null) {
                return false;
            }
            appWidgetCount = widgetIds.length;
            for (int appWidgetId : widgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
            return (appWidgetCount > 0);
        } catch (Exception e) {
            Log.e("WidgetClock9_2x2", "Failed to update widgets", e);
        }
        return false;
    }

    @Override
    public void onDisabled(Context context) {
        // Runs after the last instance is removed; setPackage limits the broadcast to this app's
        // own receivers.
        context.sendBroadcast(new Intent("com.taltedex.alarmcolck.action.del.appwidget").setPackage(context.getPackageName()));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast reaching this provider, whatever its action, redraws all instances
        // before the normal AppWidgetProvider dispatch to onUpdate, onEnabled or onDisabled.
        updateAll(context);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        this.context = context;
        // One set of views serves all given ids, since the content depends only on shared prefs
        // and not on the id.
        appWidgetManager.updateAppWidget(appWidgetIds,buildViews(context));
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
