/*
 * Renders a 2x2 home-screen widget with a title, a day count from a stored date, and a chosen
 * background, all reread from ClockWidgetPrefs on every build. Every refresh path, whether
 * onReceive, onUpdate or updateAllWidgets, goes through buildViews. buildViews loads the
 * preferences into instance fields, fills a RemoteViews, and attaches a tap that opens
 * MainActivity. It also pushes the result to every instance of this provider, so a caller that
 * then updates a single ID applies the same views a second time.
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

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.BlurUtils;
import com.taltedex.alarmcolck.util.DateUtils;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;
import com.taltedex.alarmcolck.util.SystemUtils;

import common.StringUtils;
import settings.ClockWidgetPrefs;

import java.util.Calendar;

public class WidgetClock18_2x2 extends AppWidgetProvider {

    private Context context;
    private String clockPackage = "";
    private static final String APP_PACKAGE = "com.taltedex.alarmcolck";

    /**
     * These defaults are overwritten from preferences in updateContent before use; alpha is
     * treated as a percentage.
     */
    int alpha = 100;
    String bgColor = "#A161F1";
    String fontColor = "#000000";
    ClockWidgetPrefs settings;
    String bgImagePath = "";
    String titleText = "";

    Calendar calendar ;
    long targetTimeMillis = 0;


    private RemoteViews buildViews(Context context) {
        this.context = context;
        if (settings == null)
            settings = new ClockWidgetPrefs(context);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_clock18_2x2_layout);

        clockPackage = SystemUtils.getClockPackage(context);

        updateContent(views, context);

        bindMainActivityClick(views, context);

        return views;
    }

    private void bindMainActivityClick(RemoteViews views, Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("widget.main");
        // NEW_TASK is needed because the activity starts from the launcher, outside any activity
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Apart from setting the click intent, setClickAndUpdateAll pushes these views to every instance of
        // this widget class. Building views therefore already updates all instances.
        setClickAndUpdateAll(context, WidgetClock18_2x2.class, intent, views, R.id.clock_layout);
    }

    /**
     * A malformed stored colour makes Color.parseColor throw IllegalArgumentException, which
     * aborts the whole build.
     */
    private void updateContent(RemoteViews views, Context context) {

        calendar = Calendar.getInstance();

        //获得配置信息
        fontColor = settings.getClock18_2x2TextColor();
        bgColor = settings.getClock18_2x2BgColor();
        alpha = settings.getClock18_2x2BgColorAlpha();
        titleText = settings.getClock18_2x2Text();
        targetTimeMillis = settings.getClock18_2x2Time();
        bgImagePath = settings.getClock18_2x2BgImg();

        //设置标题文字
        views.setTextViewText(R.id.title_text,titleText);

        // The local and the field refer to the same new instance; a stored time of 0 means no date
        // is set, so the calendar stays at the current moment.
        Calendar calendar = this.calendar = Calendar.getInstance();
        if (targetTimeMillis != 0) {
            calendar.setTimeInMillis(targetTimeMillis);
        }
        //设置已经
        views.setTextViewText(R.id.also_text,"已经");
        Calendar today = Calendar.getInstance();
        // The stored date is passed first and now second, and the result is shown as plain digits.
        long days = DateUtils.daysBetween(calendar,today);
        //设置天数
        views.setTextViewText(R.id.day_num,"" + days);

        //设置字体颜色
        views.setTextColor(R.id.title_text, Color.parseColor(fontColor));
        views.setTextColor(R.id.day_num, Color.parseColor(fontColor));
        views.setTextColor(R.id.also_text, Color.parseColor(fontColor));
        views.setTextColor(R.id.day_text, Color.parseColor(fontColor));


        // Two fixed colour strings act as selectors: this one picks the bundled image, the next
        // one a blurred user image, and any other value is drawn as a solid rounded rectangle.
        if (bgColor.equals("#1011A7")) {

            Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources() , R.drawable.widget_clock18_2x2_preview_bg);

            // 创建一个新的Bitmap并设置透明度
            Bitmap bitmapWithAlpha = Bitmap.createBitmap(
                    originalBitmap.getWidth(),
                    originalBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888
            );
            Canvas canvas = new Canvas(bitmapWithAlpha);
            Paint paint = new Paint();
            // Converts percent to the 0 to 255 range: alpha 60 gives 60 / 100 * 255 = 153; the
            // float cast keeps integer division from turning every value below 100 into 0.
            paint.setAlpha((int) ((float) alpha / 100 * 255)); // 设置透明度
            canvas.drawBitmap(originalBitmap, 0, 0, paint);


            // 设置到ImageView
            views.setImageViewBitmap(R.id.widget_bg, bitmapWithAlpha);
        } else if (bgColor.equals("#111111")) {

            Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources() , R.drawable.widget_clock18_2x2_preview_bg);
            // With no stored path the bundled image is used as is; otherwise the loaded image is
            // wrapped in BlurBitmapDrawable with 40 and turned back into a bitmap.
            if (!StringUtils.isEmpty(bgImagePath)) {
                Bitmap bitmap = BitmapUtil.loadBitmap(context, bgImagePath);
                BlurBitmapDrawable roundDrawable = new BlurBitmapDrawable(bitmap, 40);
                originalBitmap = BlurUtils.toBitmap(roundDrawable);
            }

            // 创建一个新的Bitmap并设置透明度
            Bitmap bitmapWithAlpha = Bitmap.createBitmap(
                    originalBitmap.getWidth(),
                    originalBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888
            );
            // Painting onto a fresh ARGB_8888 copy of the same size stores the reduced opacity in
            // the pixels themselves.
            Canvas canvas = new Canvas(bitmapWithAlpha);
            Paint paint = new Paint();
            paint.setAlpha((int) ((float) alpha / 100 * 255)); // 设置透明度
            canvas.drawBitmap(originalBitmap, 0, 0, paint);


            // 设置到ImageView
            views.setImageViewBitmap(R.id.widget_bg, bitmapWithAlpha);
        } else {
            // 创建圆角矩形背景
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(Color.parseColor(bgColor));
            // The radius is in pixels while the square is 150 dp, so corners look relatively
            // smaller on denser screens.
            gradientDrawable.setCornerRadius(50); // 圆角半径
            gradientDrawable.setAlpha((int) ((float) alpha / 100 * 255));

            // 将背景绘制到 Bitmap 上
            Bitmap bitmap = Bitmap.createBitmap(
                    SystemUtils.dpToPx(context, 150), SystemUtils.dpToPx(context, 150), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            gradientDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            gradientDrawable.draw(canvas);

            // 设置到ImageView
            views.setImageViewBitmap(R.id.widget_bg, bitmap);


        }
    }

    private void setClickAndUpdateAll(Context context, java.lang.Class<?> fromClass, Intent intent, RemoteViews views,
                             int layoutId) {
        ComponentName thisWidget = new ComponentName(context, fromClass);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated builds reuse one PendingIntent;
        // FLAG_IMMUTABLE is required when targeting Android 12 or later.
        views.setOnClickPendingIntent(layoutId, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Updating by ComponentName applies these views to every placed instance of the class.
        manager.updateAppWidget(thisWidget, views);
    }

    public void updateWidget(Context context, AppWidgetManager appWidgetManager,
                             int appWidgetId) {

        RemoteViews views = buildViews(context);

        // buildViews never returns null, so in practice only the manager is checked.
        if (appWidgetManager != null && views != null)
            appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    public boolean updateAllWidgets(Context context) {
        if (context == null) {
            return false;
        }

        try {
            ComponentName componentName = new ComponentName(context, WidgetClock18_2x2.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            if (appWidgetIds == null) {
                return false;
            }
            int length = appWidgetIds.length;
            // Each ID triggers a full rebuild, and each rebuild also updates every instance.
            for (int i : appWidgetIds) {
                updateWidget(context, appWidgetManager, i);
            }
            // True only when at least one widget exists and nothing threw; errors are logged and
            // reported as false.
            return length > 0;
        } catch (Exception e) {
            Log.e("WidgetClock18_2x2", "Failed to update widgets", e);
        }
        return false;
    }

    /*********************组件更新的生命周期**************************/

    @Override
    public void onReceive(Context context, Intent intent) {
        // The redraw runs before base dispatch, so every broadcast delivered here refreshes all
        // widgets, including those the base class ignores.
        updateAllWidgets(context);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        this.context = context;
        // One set of views is applied to all the given IDs.
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        // Setting the package keeps the broadcast within this app.
        context.sendBroadcast(new Intent("com.taltedex.alarmcolck.action.del.appwidget")
                .setPackage(context.getPackageName()));
    }

    @Override
    public void onEnabled(Context context) {
        // Enables the receiver component when the first widget is placed; DONT_KILL_APP keeps the
        // process running through the change.
        ComponentName receiver = new ComponentName(APP_PACKAGE, "com.taltedex.alarmcolck.receiver.WidgetReceiver");
        context.getPackageManager().setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }


}
