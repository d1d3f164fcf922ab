/*
 * Renders a 2x2 home-screen countdown widget from values stored in ClockWidgetPrefs and refreshes
 * the placed instances. Every refresh path (onUpdate, onReceive through updateAllWidgets, and
 * updateWidget called by the configuration screen) goes through buildViews. buildViews reads the
 * prefs in updateContent, draws the background into a bitmap, then binds a click that opens
 * WidgetClock10_2x2Configure and pushes the views to every instance of this provider. The instance
 * fields are scratch state that each build overwrites, and settings is created once per provider
 * object.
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

//2*2 的小组件
public class WidgetClock10_2x2 extends AppWidgetProvider {

    /**
     * Package half of the ComponentName that onEnabled builds for the receiver it enables.
     */
    private static final String PACKAGE_NAME = "com.taltedex.alarmcolck";

    private Context context;
    ClockWidgetPrefs settings;

    Calendar calendar;

    /**
     * updateContent copies these from the prefs before any read, so the initial values never reach
     * the screen; alpha is treated as a percentage and scaled to 0..255 wherever it is drawn.
     */
    int alpha = 100;
    String bgColor = "#9250FF";
    String fontColor = "#000000";
    String bgImagePath = "";
    String title = "";
    long targetTime = 0;

    /**
     * Lazily creates the prefs object, fills the layout, then binds the click; the views returned
     * have already been pushed to all instances by bindConfigIntent.
     */
    private RemoteViews buildViews(Context context) {
        this.context = context;
        if (settings == null) {
            settings = new ClockWidgetPrefs(context);
        }
        int layout = R.layout.widget_clock10_2x2_layout;
        RemoteViews view = new RemoteViews(context.getPackageName(), layout);
        updateContent(view, context);
        // Content must be set before this call, because setClickAndUpdateAll immediately sends
        // these views to every instance.
        bindConfigIntent(view, context);
        return view;
    }

    /**
     * 设置设置界面的点击事件
     * 小组件点击跳转动作为: 跳转到设置界面
     */
    private void bindConfigIntent(RemoteViews views, Context context) {
        Intent configIntent = new Intent(context, WidgetClock10_2x2Configure.class);
        configIntent.setAction("widget.main");
        // Configure's onCreate checks for this extra to open in edit mode, where no widget id is
        // read.
        configIntent.putExtra("setting", true);
        configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setClickAndUpdateAll(context, WidgetClock10_2x2.class, configIntent, views, R.id.clock_layout);
    }

    /**
     * Refreshes the date, title, day count, text colors and background from the prefs on each
     * call.
     */
    private void updateContent(RemoteViews views, Context context) {
        calendar = Calendar.getInstance();

        fontColor = settings.getClock10_2x2TextColor();
        bgColor = settings.getClock10_2x2BgColor();
        alpha = settings.getClock10_2x2BgColorAlpha();
        title = settings.getClock10_2x2Text();
        targetTime = settings.getClock10_2x2Time();
        bgImagePath = settings.getClock10_2x2BgImg();

        calendar = Calendar.getInstance();
        // A stored time of 0 means no target was saved, so the calendar stays at now and the date
        // text shows today.
        if (targetTime != 0) {
            calendar.setTimeInMillis(targetTime);
        }
        views.setTextViewText(R.id.date_text, DateUtils.DATE_FORMAT.format(calendar.getTime()));
        views.setTextViewText(R.id.text, title);
        // Day count comes from DateUtils.daysBetween(now, target), turned into text by string
        // concatenation.
        views.setTextViewText(R.id.day_num_text, DateUtils.daysBetween(Calendar.getInstance(), calendar) + "");

        // Color.parseColor throws IllegalArgumentException on a malformed string; updateAllWidgets
        // logs that and returns false.
        views.setTextColor(R.id.date_text, Color.parseColor(fontColor));
        views.setTextColor(R.id.text, Color.parseColor(fontColor));
        views.setTextColor(R.id.day_num_text, Color.parseColor(fontColor));
        views.setTextColor(R.id.day_text, Color.parseColor(fontColor));

        // "#A51006" is the marker for the bundled preview image rather than a fill color.
        if (bgColor.equals("#A51006")) {
            Bitmap srcBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock10_2x2_preview_bg);
            Bitmap newbtm = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newbtm);
            Paint paint = new Paint();
            // Alpha is baked into the pixels because RemoteViews only carries the finished bitmap:
            // alpha 40 gives 0.4 * 255 = 102, alpha 50 gives 127 after truncation.
            paint.setAlpha((int) ((float) alpha / 100 * 255));
            canvas.drawBitmap(srcBitmap, 0, 0, paint);
            views.setImageViewBitmap(R.id.widget_bg, newbtm);
        } else if (bgColor.equals("#111111")) {
            Bitmap srcBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock10_2x2_preview_bg);
            if (!StringUtils.isEmpty(bgImagePath)) {
                Bitmap bitmap1 = BitmapUtil.loadBitmap(context, bgImagePath);
                // The stored image is blurred with radius argument 40 and flattened to a bitmap
                // before the alpha pass.
                BlurBitmapDrawable roundBitmapDrawable1 = new BlurBitmapDrawable(bitmap1, 40);
                srcBitmap = BlurUtils.drawableToBitmap(roundBitmapDrawable1);
            }
            Bitmap newbtm = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newbtm);
            Paint paint = new Paint();
            paint.setAlpha((int) ((float) alpha / 100 * 255));
            canvas.drawBitmap(srcBitmap, 0, 0, paint);
            views.setImageViewBitmap(R.id.widget_bg, newbtm);
        } else {
            // Any other value is a real color: a rounded rectangle with a 50 px corner radius is
            // drawn into a square bitmap of 150 dp, converted by SystemUtils.dpToPx.
            GradientDrawable bgShape = new GradientDrawable();  // 创建drawable
            bgShape.setShape(GradientDrawable.RECTANGLE);
            bgShape.setColor(Color.parseColor(bgColor));
            bgShape.setCornerRadius(50f);
            bgShape.setAlpha((int) ((float) alpha / 100 * 255));

            Bitmap bitmap = Bitmap.createBitmap(SystemUtils.dpToPx(context, 150), SystemUtils.dpToPx(context, 150), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            bgShape.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());//为drawabale设置绘制范围
            bgShape.draw(canvas);
            views.setImageViewBitmap(R.id.widget_bg, bitmap);
        }


    }

    /**
     * 设置布局文件中的 控件行为
     *
     */
    private void setClickAndUpdateAll(Context context, Class<?> cls, Intent intent, RemoteViews views, int id) {
        // Targets every instance of cls, not one id, so each caller refreshes all widgets of this
        // provider.
        ComponentName thisWidget = new ComponentName(context, cls);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Request code 0 with FLAG_UPDATE_CURRENT means a repeat call reuses the same
        // PendingIntent and replaces its extras.
        views.setOnClickPendingIntent(id, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.updateAppWidget(thisWidget, views);
    }

    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {

        // buildViews has already updated all instances; this line re-applies the same views to
        // widgetId alone.
        RemoteViews remoteViews = buildViews(context);
        if (appWidgetManager != null && remoteViews != null) {
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }

    /**
     * 更新所有widget
     *
     */
    public boolean updateAllWidgets(Context context) {
        // Returns true only when at least one instance exists and all were rebuilt without an
        // exception; a null context, a null manager, a null id array, no instances or any thrown
        // exception give false.
        if (context == null) {
            return false;
        }
        try {
            ComponentName thisWidget = new ComponentName(context, WidgetClock10_2x2.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            if (manager == null) {
                return false;
            }

            int[] widgetIds = manager.getAppWidgetIds(thisWidget);
            if (widgetIds == null) {
                return false;
            }

            int len = widgetIds.length;
            // Each pass rebuilds the views and also refreshes all instances through setClickAndUpdateAll,
            // so the work grows with the square of the instance count.
            for (int widgetId : widgetIds) {
                updateWidget(context, manager, widgetId);
            }

            return len > 0;
        } catch (Exception ex) {
            Log.e("WidgetClock10_2x2", "Failed to update widgets", ex);
        }

        return false;
    }

    @Override
    public void onDisabled(Context context) {
        // Runs when the last instance is removed and sends a broadcast limited to this app's
        // package.
        Intent in = new Intent("com.taltedex.alarmcolck.action.del.appwidget");
        in.setPackage(context.getPackageName());
        context.sendBroadcast(in);
    }

    @Override
    public void onEnabled(Context context) {
        // Runs when the first instance is placed and enables the named receiver component without
        // killing the app process.
        PackageManager pm = context.getPackageManager();
        ComponentName cn = new ComponentName(PACKAGE_NAME,
                "com.taltedex.alarmcolck.receiver.WidgetReceiver");
        pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every intent delivered to this provider first refreshes all instances, then super
        // dispatches it to onUpdate, onEnabled or onDisabled as usual.
        updateAllWidgets(context);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        // One RemoteViews object is applied to all requested ids.
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));//更新小部件
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
