/*
 * Renders the 4x2 clock widget. buildRemoteViews reads ClockWidgetPrefs, draws the background as a
 * bitmap into widget_bg, sets the text colours and attaches a click that opens MainActivity. There
 * are three background styles: "#1011A7" uses a bundled image, "#111111" uses the saved image
 * blurred or else the bundled one, and any other value uses a rounded colour rectangle. Each style
 * applies the saved opacity percent. updateWidget and updateAllWidgets push the views per id,
 * onUpdate pushes one set to all given ids, and onReceive redraws every instance for each
 * broadcast it gets.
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

import common.StringUtils;
import settings.ClockWidgetPrefs;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.BlurUtils;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;

public class WidgetClock6_4x2 extends AppWidgetProvider {

    private Context context;
    ClockWidgetPrefs settings;
    private static final String APP_PACKAGE = "com.taltedex.alarmcolck";
    private String clockPackage = "";
    String bgImagePath = "";

    /**
     * settings is created on first use and reused for later calls on the same provider instance.
     */
    private RemoteViews buildRemoteViews(Context context) {

        this.context = context;
        if (settings == null) {
            settings = new ClockWidgetPrefs(context);
        }

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_clock6_4x2_layout);

        clockPackage = SystemUtils.getClockPackage(context);

        // The background must be applied before setClickIntent, because that method pushes the
        // finished views to the widget manager.
        applyBackground(rv, context);

        setClickIntent(rv, context);

        return rv;
    }

    private void setClickIntent(RemoteViews rv, Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("widget.main");
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        setClickAndUpdateAll(context, WidgetClock6_4x2.class, intent, rv, R.id.clock_layout);
    }

    /**
     * Converts the 0–100 opacity to a 0–255 alpha, so 60 becomes 153, and bakes it into the bitmap
     * sent to widget_bg.
     */
    private void applyBackground(RemoteViews rv, Context context) {

        int alpha = settings.getClock6_4x2BgColorAlpha();
        String bgColor = settings.getClock6_4x2BgColor();
        String textColor = settings.getClock6_4x2TextColor();
        bgImagePath = settings.getClock6_4x2BgImg();

        if (bgColor.equals("#1011A7")) {

            Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock6_4x2_preview_img_bg);
            // Drawing through a Paint that carries the alpha copies the image with its opacity
            // built into the pixels, since only a bitmap reaches the widget.
            Bitmap mAlphaBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(mAlphaBitmap);
            Paint mPaint = new Paint();

            mPaint.setAlpha((int) ((alpha / 100f) * 255));
            mCanvas.drawBitmap(mBitmap, 0, 0, mPaint);

            rv.setImageViewBitmap(R.id.widget_bg, mAlphaBitmap);

        } else if (bgColor.equals("#111111")) {

            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock6_4x2_preview_img_bg);

            // Without a saved path, the bundled image stays the source and receives only the
            // opacity.
            if (!StringUtils.isEmpty(bgImagePath)) {

                Bitmap bitmap1 = BitmapUtil.loadBitmap(context, bgImagePath);
                BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap1, 40);

                bitmap = BlurUtils.drawableToBitmap(roundBitmapDrawable);
            }

            Bitmap mAlphaBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(mAlphaBitmap);
            Paint mPaint = new Paint();

            mPaint.setAlpha((int) ((alpha / 100f) * 255));
            mCanvas.drawBitmap(bitmap, 0, 0, mPaint);

            rv.setImageViewBitmap(R.id.widget_bg, mAlphaBitmap);

        } else {

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(Color.parseColor(bgColor));
            gradientDrawable.setCornerRadius(50);
            gradientDrawable.setAlpha((int) ((alpha / 100f) * 255));

            // The canvas is the screen width by 150 dp, and the drawable's bounds fill it, so the
            // 50 px corner radius applies at that size.
            Bitmap bitmap = Bitmap.createBitmap(SystemUtils.getScreenWidth(context), SystemUtils.dpToPx(context, 150),
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            gradientDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            gradientDrawable.draw(canvas);

            rv.setImageViewBitmap(R.id.widget_bg, bitmap);
        }

        // Color.parseColor throws IllegalArgumentException on a malformed stored string, and that
        // exception is not caught here.
        rv.setTextColor(R.id.date_text, Color.parseColor(textColor));
        rv.setTextColor(R.id.week_text, Color.parseColor(textColor));
        rv.setTextColor(R.id.time_text, Color.parseColor(textColor));
    }

    /**
     * Besides setting the click, this pushes rv to every instance of cls through its
     * ComponentName. So every buildRemoteViews call already updates all instances before
     * updateWidget's per-id call.
     */
    private void setClickAndUpdateAll(Context context, Class<?> cls, Intent intent, RemoteViews rv, int id) {

        ComponentName me = new ComponentName(context, cls);

        AppWidgetManager manager = AppWidgetManager.getInstance(context);

        // With request code 0 and FLAG_UPDATE_CURRENT, the same PendingIntent is reused with the
        // latest extras. FLAG_IMMUTABLE sets the mutability that recent Android versions require.
        PendingIntent pi = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(id, pi);
        manager.updateAppWidget(me, rv);
    }

    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // 当有多个 widget 的时候，每个 widget 都保存着独有的 id。
        RemoteViews rv = buildRemoteViews(context);
        if (appWidgetManager != null && rv != null)
            appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    /**
     * Returns true only when at least one id was updated. A null context, a null manager or id
     * array, an empty array or a caught exception each give false.
     */
    public boolean updateAllWidgets(Context context) {
        try {
            if (context != null) {

                ComponentName thisWidget = new ComponentName(context, WidgetClock6_4x2.class);

                AppWidgetManager manager = AppWidgetManager.getInstance(context);

                if (manager == null) {
                    return false;
                }

                int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);

                if (appWidgetIds == null) {
                    return false;
                }

                int count = appWidgetIds.length;

                for (int widgetId : appWidgetIds) {
                    updateWidget(context, manager, widgetId);
                }
                return count > 0;
            }
        } catch (Exception e) {
            Log.e("WidgetClock6_4x2", "Failed to update widgets", e);
        }
        return false;
    }

    /**
     * Runs when the last instance of this widget is removed.
     */
    @Override
    public void onDisabled(Context context) {
        // send broadcast massage
        context.sendBroadcast(new Intent("com.taltedex.alarmcolck.action.del.appwidget").setPackage(context.getPackageName()));
    }

    @Override
    public void onEnabled(Context context) {
        // Turns on the app's WidgetReceiver when the first instance is added. DONT_KILL_APP keeps
        // the running process alive through the change.
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName(APP_PACKAGE, "com.taltedex.alarmcolck.receiver.WidgetReceiver");
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every intent delivered here, update actions included, redraws all instances first. super
        // then dispatches the standard widget actions to onUpdate, onEnabled and onDisabled.
        updateAllWidgets(context);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        // A single RemoteViews is built and applied to all the ids the system passed in.
        appWidgetManager.updateAppWidget(appWidgetIds, buildRemoteViews(context));
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
