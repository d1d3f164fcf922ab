/*
 * Draws the 4x2 clock widget. It fills a RemoteViews layout with today's lunar date, tints the
 * time separator and texts with the saved color, and paints the saved background (a built-in
 * drawable or a blurred custom image) at the saved opacity. buildViews creates the views from
 * ClockWidgetPrefs, which is created lazily and kept per provider instance, and it pushes the
 * result to every instance of this provider before returning. onReceive refreshes all instances
 * for any broadcast before normal dispatch. onEnabled switches on a helper receiver, and
 * onDisabled broadcasts a removal action.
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
import android.util.Log;
import android.widget.RemoteViews;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.BlurUtils;
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;
import com.taltedex.alarmcolck.util.SystemUtils;

import app.alarm.LunarCalendar;
import common.StringUtils;
import settings.ClockWidgetPrefs;

import java.util.Calendar;

public class WidgetClock7_4x2 extends AppWidgetProvider {

    /**
     * Hard-coded package used to name the helper receiver in onEnabled, instead of
     * context.getPackageName().
     */
    private static final String PACKAGE_NAME = "com.taltedex.alarmcolck";

    private Context context;
    ClockWidgetPrefs settings;

    /**
     * Built-in backgrounds indexed by the saved bgType, following the same index layout as
     * previewBgResIds in the 2x2 configuration screen. Entry 1 is used only when bgType is 1
     * without an image path.
     */
    int[] bgImageResIds = {
            R.drawable.widget_4x2_bg_12,
            R.drawable.widget_4x2_bg_12,
            R.drawable.widget_2x2_bg_1,
            R.drawable.widget_4x2_bg_2,
            R.drawable.widget_4x2_bg_4,
            R.drawable.widget_4x2_bg_5,
            R.drawable.widget_4x2_bg_6,
            R.drawable.widget_4x2_bg_7,
            R.drawable.widget_4x2_bg_8,
            R.drawable.widget_4x2_bg_9,
            R.drawable.widget_4x2_bg_10,
            R.drawable.widget_4x2_bg_11,
            R.drawable.widget_4x2_bg_13,
            R.drawable.widget_4x2_bg_14,
            R.drawable.widget_4x2_bg_15
    };

    private String clockPackage = "";

    String currentBgPath = "";

    /**
     * settings is created on first use and then reused by this provider instance. Building the
     * views also pushes them to every instance through setClickAndUpdateAll.
     */
    private RemoteViews buildViews(Context context) {

        this.context = context;
        if (settings == null) {
            settings = new ClockWidgetPrefs(context);
        }

        // A fresh RemoteViews is made on each build, so every value is set again from the prefs
        // rather than carried over.
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget_clock7_4x2_layout);
        clockPackage = SystemUtils.getClockPackage(context);

        fillViews(view, context);
        setClickIntent(view, context);
        return view;
    }

    private void setClickIntent(RemoteViews view, Context context) {

        // Tapping the clock opens MainActivity with the "widget.main" action. The new-task flag is
        // needed because the launch comes from outside an activity.
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("widget.main");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setClickAndUpdateAll(context, WidgetClock7_4x2.class, intent, view, R.id.clock_layout);
    }

    private void fillViews(RemoteViews view, Context context) {

        // One Calendar snapshot supplies the lunar date for this build.
        Calendar calendar = Calendar.getInstance();

        // 设置农历
        LunarCalendar lunarCalendar = new LunarCalendar(calendar);
        String lunar = lunarCalendar.getLunarDate();
        view.setTextViewText(R.id.lunar_text, lunar);

        // 加载字体颜色
        String fontColor = settings.getClock7_4x2TextColor();

        // 初始化时间间隔点
        Bitmap timePointBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock7_time_point);
        // The separator is a bitmap, so BitmapUtil tints it, while the text views take the color
        // directly. Color.parseColor throws on a string that is not a valid color.
        view.setBitmap(R.id.time_point, "setImageBitmap", BitmapUtil.tintBitmap(timePointBitmap, Color.parseColor(fontColor)));

        view.setTextColor(R.id.year_text, Color.parseColor(fontColor));
        view.setTextColor(R.id.week_text, Color.parseColor(fontColor));
        view.setTextColor(R.id.date_text, Color.parseColor(fontColor));
        view.setTextColor(R.id.lunar_text, Color.parseColor(fontColor));
        view.setTextColor(R.id.hour_text, Color.parseColor(fontColor));
        view.setTextColor(R.id.min_text, Color.parseColor(fontColor));

        // bgType 1 with a non-empty path selects the blurred custom image. Any other case indexes
        // bgImageResIds, so bgType must stay inside that array.
        int bgType = settings.getClock7_4x2BgColor();
        int bgAlpha = settings.getClock7_4x2BgColorAlpha();
        currentBgPath = settings.getClock7_4x2BgImg();
        Bitmap bitmap;
        if (bgType == 1 && !StringUtils.isEmpty(currentBgPath)) {
            // 自定义背景
            Bitmap srcBitmap = BitmapUtil.loadBitmap(context, currentBgPath);
            BlurBitmapDrawable bitmapDrawable = new BlurBitmapDrawable(srcBitmap, 40);
            bitmap = BlurUtils.drawableToBitmap(bitmapDrawable);
        } else {
            // 使用本地背景
            bitmap = BitmapFactory.decodeResource(context.getResources(), bgImageResIds[bgType]);
        }
        // Opacity is baked into the image by drawing the source onto a transparent ARGB_8888
        // bitmap of the same size with a Paint alpha; bgAlpha 60 gives 0.6 * 255 = 153.
        Bitmap newBitmap = Bitmap.createBitmap(
                bitmap.getWidth(),
                bitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        paint.setAlpha((int) (bgAlpha / 100f * 255));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        view.setImageViewBitmap(R.id.widget_bg, newBitmap);
    }

    /**
     * Besides the click, this calls updateAppWidget for all widgets of cls. Request code 0
     * with FLAG_UPDATE_CURRENT means every instance shares one PendingIntent.
     */
    private void setClickAndUpdateAll(Context context, Class<?> cls, Intent intent, RemoteViews view, int viewId) {
        ComponentName componentName = new ComponentName(context, cls);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        view.setOnClickPendingIntent(viewId, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.updateAppWidget(componentName, view);
    }

    /**
     * Builds the views, which already updates all instances, then pushes them once more to the
     * given id; with a null manager that last step is skipped.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews rv = buildViews(context);
        if (appWidgetManager != null && rv != null) {
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
    }

    /**
     * Returns true only when at least one instance exists and every update completes. A null
     * context, manager or id list gives false, and so does any exception, which is also logged.
     */
    public boolean updateAllWidgets(Context context) {
        if (context == null) {
            return false;
        }

        try {
            ComponentName provider = new ComponentName(context, WidgetClock7_4x2.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }

            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(provider);
            if (appWidgetIds == null) {
                return false;
            }

            int ct = appWidgetIds.length;
            for (int widgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, widgetId);
            }
            return ct > 0;
        } catch (Exception e) {
            Log.e("WidgetClock7_4x2", "Failed to update widgets", e);
            return false;
        }
    }

    @Override
    public void onDisabled(Context context) {
        Intent intent = new Intent("com.taltedex.alarmcolck.action.del.appwidget");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onEnabled(Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName cn = new ComponentName(PACKAGE_NAME, PACKAGE_NAME + ".receiver.WidgetReceiver");
        pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Every intent this provider receives, including the update, enable and delete ones, first
        // redraws all instances; super then dispatches it to onUpdate and the other callbacks.
        updateAllWidgets(context);

        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        this.context = context;
        // The views are built once and shared by all ids passed in.
        RemoteViews rv = buildViews(context);
        appWidgetManager.updateAppWidget(appWidgetIds, rv);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
