/*
 * Renders a 2x2 clock widget: each render builds RemoteViews with lunar text, colors tinted from
 * stored prefs, a background taken from a resource or a blurred user picture at the stored
 * opacity, and a tap target that opens MainActivity. Every received broadcast first redraws all
 * instances through updateAll, and the base class then dispatches it to onUpdate, onEnabled or
 * onDisabled. onEnabled switches on the app's WidgetReceiver component, and onDisabled broadcasts
 * a delete action within the package.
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
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.BlurUtils;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;

import app.alarm.LunarCalendar;
import common.StringUtils;
import settings.ClockWidgetPrefs;

import java.util.Calendar;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetClock7_2x2 extends AppWidgetProvider {

    /**
     * Used to build the component name of the receiver enabled in onEnabled.
     */
    private static final String PACKAGE_NAME = "com.taltedex.alarmcolck";
    private Context context;

    /**
     * Indexed directly by the stored background type, which must be 0 to 14; entries 0 and 1 are
     * the same drawable, so type 1 without a picture looks like type 0.
     */
    int[] bgResIds = new int[]{
            R.drawable.widget_2x2_bg_12,
            R.drawable.widget_2x2_bg_12,
            R.drawable.widget_2x2_bg_1,
            R.drawable.widget_2x2_bg_2,
            R.drawable.widget_2x2_bg_4,
            R.drawable.widget_2x2_bg_5,
            R.drawable.widget_2x2_bg_6,
            R.drawable.widget_2x2_bg_7,
            R.drawable.widget_2x2_bg_8,
            R.drawable.widget_2x2_bg_9,
            R.drawable.widget_2x2_bg_10,
            R.drawable.widget_2x2_bg_11,
            R.drawable.widget_2x2_bg_13,
            R.drawable.widget_2x2_bg_14,
            R.drawable.widget_2x2_bg_15
    };

    private String clockPackage = "";
    ClockWidgetPrefs settings;
    String lastBgPath = "";

    private RemoteViews buildRemoteViews(Context context) {
        this.context = context;
        // Prefs are created on the first build and reused by later builds on this instance.
        if (settings == null) {
            settings = new ClockWidgetPrefs(context);
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_clock7_2x2_layout);

        clockPackage = SystemUtils.getClockPackage(context);
        // bindClickIntent also pushes the finished views to every instance of this provider, so
        // each build updates all instances before the caller pushes them again.
        fillClockViews(remoteViews, context);
        bindClickIntent(remoteViews, context);
        return remoteViews;
    }

    private void bindClickIntent(RemoteViews remoteViews, Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("widget.main");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setClickAndUpdateAll(context, WidgetClock7_2x2.class, intent, remoteViews, R.id.clock_layout);

    }

    private void fillClockViews(RemoteViews remoteViews, Context context) {

        // Lunar text comes from the moment of rendering and changes only when the widget is
        // redrawn.
        Calendar calendar = Calendar.getInstance();

        // 农历
        LunarCalendar mLunarCalendar = new LunarCalendar(calendar);
        remoteViews.setTextViewText(R.id.lunar_text, mLunarCalendar.getLunarText());

        /**
         * 颜色设置
         */
        String textColor = settings.getClock7_2x2TextColor();
        // The stored text color goes through Color.parseColor, which throws on a malformed string;
        // the time point image is tinted to match the text.
        Bitmap tp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock7_time_point);
        remoteViews.setBitmap(R.id.time_point, "setImageBitmap", BitmapUtil.tintBitmap(tp, Color.parseColor(textColor)));
        remoteViews.setTextColor(R.id.date_week_text, Color.parseColor(textColor));
        remoteViews.setTextColor(R.id.lunar_text, Color.parseColor(textColor));
        remoteViews.setTextColor(R.id.hour_text, Color.parseColor(textColor));
        remoteViews.setTextColor(R.id.min_text, Color.parseColor(textColor));

        // 背景
        int bgColorType = settings.getClock7_2x2BgColor();
        int bgAlpha = settings.getClock7_2x2BgColorAlpha();
        String bgImgUri = settings.getClock7_2x2BgImg();
        lastBgPath = bgImgUri;
        Bitmap originalBg;
        // The picture is used only when the type is 1 and a path is stored; any other case takes
        // the resource for that type.
        if (bgColorType == 1 && !StringUtils.isEmpty(bgImgUri)) {
            Bitmap bitmap = BitmapUtil.loadBitmap(context, lastBgPath);
            BlurBitmapDrawable rbd = new BlurBitmapDrawable(bitmap, 40);
            originalBg = BlurUtils.drawableToBitmap(rbd);
        } else {
            originalBg = BitmapFactory.decodeResource(context.getResources(), bgResIds[bgColorType]);
        }

        // Opacity is baked in by drawing onto a new ARGB_8888 bitmap with a paint alpha, for
        // example 80% gives 204.
        Bitmap resultBitmap = Bitmap.createBitmap(originalBg.getWidth(), originalBg.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setAlpha((int) (bgAlpha / 100f * 255));
        canvas.drawBitmap(originalBg, 0, 0, paint);

        remoteViews.setImageViewBitmap(R.id.widget_bg, resultBitmap);

    }

    private void setClickAndUpdateAll(Context context, Class<?> cls, Intent intent, RemoteViews remoteViews, int widgetViewId) {
        ComponentName provider = new ComponentName(context, cls);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each build replace the extras of the same
        // PendingIntent; newer Android versions require an explicit mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(widgetViewId, pendingIntent);
        // Updating by ComponentName sends these views to every instance of the given provider
        // class.
        appWidgetManager.updateAppWidget(provider, remoteViews);
    }

    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews remoteViews = buildRemoteViews(context);
        if (appWidgetManager != null && remoteViews != null) {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    /**
     * Returns true only when at least one instance exists and no exception occurs. Exceptions are
     * logged.
     */
    public boolean updateAll(Context context) {
        boolean isUpdate = false;
        if (context == null) {
            return isUpdate;
        }
        try {
            ComponentName thisWidget = new ComponentName(context, WidgetClock7_2x2.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            if (appWidgetIds == null) {
                return false;
            }
            int count = appWidgetIds.length;
            // Each id gets its own rebuild; an empty id array leaves the result false without an
            // exception.
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
            if (count > 0) {
                isUpdate = true;
            }
        } catch (Exception e) {
            Log.e("WidgetClock7_2x2", "Failed to update widgets", e);
        }
        return isUpdate;
    }

    @Override
    public void onDisabled(Context context) {
        // Runs when the last instance is removed; the delete action is sent within this package
        // only.
        Intent intent = new Intent("com.taltedex.alarmcolck.action.del.appwidget");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onEnabled(Context context) {
        ComponentName componentName = new ComponentName(PACKAGE_NAME, PACKAGE_NAME + ".receiver.WidgetReceiver");
        PackageManager packageManager = context.getPackageManager();
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every intent, whatever its action, redraws all instances first, so an update broadcast
        // renders once here and again in onUpdate.
        updateAll(context);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        RemoteViews remoteViews = buildRemoteViews(context);
        // One RemoteViews object serves every id in the batch.
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
