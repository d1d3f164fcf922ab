/*
 * Draws a 4_4x2 home-screen clock widget. Each build reads background color, opacity and image
 * path from ClockWidgetPrefs through protected getters, paints them into a bitmap for widget_bg,
 * and makes the clock_layout root open MainActivity. Every broadcast the provider receives first
 * rebuilds and pushes views to all its instances, then goes to the normal AppWidgetProvider
 * dispatch. Placing the first instance enables the app's WidgetReceiver component, and removing
 * the last one sends a package-local delete broadcast.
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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.widget.RemoteViews;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.BlurUtils;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;

import common.StringUtils;
import settings.ClockWidgetPrefs;

public class WidgetClock4_4x2 extends AppWidgetProvider {
    private static final String PACKAGE_NAME = "com.taltedex.alarmcolck";
    private String clockPackage = "";
    private Context context;

    /**
     * Created on the first build and kept for the life of this provider object; the getters read
     * it, so they work only after buildRemoteViews has run.
     */
    ClockWidgetPrefs settings;

    String bgImagePath = "";

    /**
     * The order matters: settings must exist before drawBackground calls the getters, and
     * bindClickIntent comes last because it pushes the finished views.
     */
    private RemoteViews buildRemoteViews(Context context) {

        this.context = context;

        if (settings == null) {
            settings = new ClockWidgetPrefs(context);
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                getLayoutId());

        clockPackage = SystemUtils.getClockPackage(context);

        drawBackground(remoteViews,context);

        bindClickIntent(remoteViews,context);

        return remoteViews;
    }

    private void bindClickIntent(RemoteViews remoteViews,Context context){
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("widget.main");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // setClickAndUpdateAll also pushes these views to every instance of this provider, so each build
        // already updates all of them.
        setClickAndUpdateAll(context,
                getClass(),
                intent,
                remoteViews,
                R.id.clock_layout);
    }

    private void drawBackground(RemoteViews remoteViews,Context context){
        int alpha = getBgColorAlpha();
        String bgColor = getBgColor();
        bgImagePath = getBgImg();

        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(Color.parseColor(bgColor));
        gd.setCornerRadius(50);

        // Converts the opacity percent to 0–255: 80 gives 204, and 50 gives 127 after truncation.
        int a = (int) (alpha / 100f * 255);
        gd.setAlpha(a);

        // "#111111" marks a custom background image instead of a plain color
        if(bgColor.equals("#111111") && !StringUtils.isEmpty(bgImagePath)){
            // The blurred image is copied into a fresh ARGB_8888 bitmap of the same size through a
            // Paint carrying alpha a, so the opacity is baked into the pixels sent to the widget.
            Bitmap src = BitmapUtil.loadBitmap(context, bgImagePath);
            Bitmap bb = BlurUtils.drawableToBitmap(new BlurBitmapDrawable(src, 40));
            Bitmap roundBitmap = Bitmap.createBitmap(bb.getWidth(),
                    bb.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas roundCanvas = new Canvas(roundBitmap);
            Paint pt = new Paint();
            pt.setAlpha(a);
            roundCanvas.drawBitmap(bb, 0,0,pt);

            remoteViews.setImageViewBitmap(R.id.widget_bg, roundBitmap);
        } else {
            // The color branch paints the rounded rectangle onto a transparent bitmap one screen
            // wide and 150 dp tall, so the corners outside the 50 px radius stay clear.
            Bitmap roundBitmap = Bitmap.createBitmap(SystemUtils.getScreenWidth(context),
                    SystemUtils.dpToPx(context,150),
                    Bitmap.Config.ARGB_8888);
            Canvas roundCanvas = new Canvas(roundBitmap);

            gd.setBounds(0, 0, roundCanvas.getWidth(), roundCanvas.getHeight());
            gd.draw(roundCanvas);

            remoteViews.setImageViewBitmap(R.id.widget_bg, roundBitmap);
        }
    }

    protected int getLayoutId() {
        return R.layout.widget_clock4_4x2_layout;
    }

    protected int getBgColorAlpha() {
        return settings.getClock4_4x2BgColorAlpha();
    }

    protected String getBgColor() {
        return settings.getClock4_4x2BgColor();
    }

    protected String getBgImg() {
        return settings.getClock4_4x2BgImg();
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means every build reuses and updates the same
     * pending intent rather than adding another, and FLAG_IMMUTABLE stops the host from altering
     * it.
     */
    private void setClickAndUpdateAll(Context context, Class<?> activity, Intent intent, RemoteViews remoteViews,
                             int rootId) {
        ComponentName componentName = new ComponentName(context, activity);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(rootId, pi);
        manager.updateAppWidget(componentName, remoteViews);
    }

    /**
     * Called by updateAllWidgets for each id; since buildRemoteViews has already pushed to all
     * instances, this applies the same views once more to the given id.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews remoteViews = buildRemoteViews(context);
        if (appWidgetManager != null && remoteViews != null) {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    /**
     * Returns true only if at least one instance exists and all updates finish. Any exception is
     * logged and gives false.
     */
    public boolean updateAllWidgets(Context context) {

        boolean isEnabled = false;

        if (context == null) {
            return isEnabled;
        }

        try {
            ComponentName componentName = new ComponentName(context, getClass());
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            if (appWidgetManager == null) {
                return isEnabled;
            }

            // getClass() ties the lookup to the runtime provider class, so a subclass updates its
            // own instances.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

            if (appWidgetIds == null) {
                return isEnabled;
            }

            int widgetSize = appWidgetIds.length;

            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
            if (widgetSize > 0) {
                isEnabled = true;
            }
        } catch (Exception e) {
            Log.e("WidgetClock4_4x2", "Failed to update widgets", e);
        }
        return isEnabled;
    }

    @Override
    public void onDisabled(Context context) {
        // The system calls this after the last instance is removed; the delete action reaches only
        // receivers in this package.
        Intent intent = new Intent("com.taltedex.alarmcolck.action.del.appwidget");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onEnabled(Context context) {
        // Called when the first instance is placed; enables the receiver component by class name
        // without stopping the running app.
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName(
                PACKAGE_NAME,
                "com.taltedex.alarmcolck.receiver.WidgetReceiver");
        pm.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs for every intent, including enable, delete and update actions, so each one
        // refreshes all instances before super routes it to onUpdate, onEnabled or onDisabled.
        updateAllWidgets(context);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        // One set of views serves all the given ids, since every instance shows the same prefs.
        appWidgetManager.updateAppWidget(appWidgetIds, buildRemoteViews(context));
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
