/*
 * Draws the 4x2 date-countdown home-screen widget and keeps every placed copy of it current. Each
 * refresh reads the saved text, colors, transparency, date and background image from
 * ClockWidgetPrefs, fills a fresh RemoteViews, and makes a tap open WidgetClock10_4x2Configure.
 * Any broadcast the provider receives first redraws all placed widgets and then goes through the
 * normal provider dispatch. The context and the display values are stored in fields that each
 * rebuild overwrites.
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

public class WidgetClock10_4x2 extends AppWidgetProvider {

	/**
	 * Created on the first buildViews call and reused by later calls on the same provider
	 * instance.
	 */
	ClockWidgetPrefs widgetConfig;

	private Context context;

	private static final String packageName = "com.taltedex.alarmcolck";

	/**
	 * Content is filled before the click is bound, and binding the click already pushes these
	 * views to every placed widget, so callers that also update by id send the same views a second
	 * time.
	 */
	private RemoteViews buildViews(Context context) {
		this.context = context;
		if (widgetConfig == null) {
			widgetConfig = new ClockWidgetPrefs(context);
		}
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_clock10_4x2_layout);
		updateContent(views, context);
		bindConfigClick(views, context);
		return views;
	}

	private void bindConfigClick(RemoteViews views, Context context) {
		// The "setting" extra and the "widget.main" action go to the configuration screen, which
		// opens in a new task or brings its existing task forward.
		Intent intent = new Intent(context, WidgetClock10_4x2Configure.class);
		intent.setAction("widget.main");
		intent.putExtra("setting", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		setClickAndUpdateAll(context, WidgetClock10_4x2.class, intent, views, R.id.clock_layout);
	}


	/**
	 * These defaults are replaced by the stored preferences on each updateContent call.
	 */
	int bgAlpha = 100;
	String bgColor = "#9250FF";
	String fontColor = "#000000";
	String bgImagePath = "";
	String titleText = "";
	long timeInMillis = 0;

	Calendar calendar;
	/**
	 * Writes the texts and text color, then picks a background: a resource image, a blurred user
	 * image, or a rounded color rectangle.
	 */
	private void updateContent(RemoteViews views, Context context) {

		calendar = Calendar.getInstance();
		fontColor = widgetConfig.getClock10_4x2TextColor();
		bgColor = widgetConfig.getClock10_4x2BgColor();
		bgAlpha = widgetConfig.getClock10_4x2BgColorAlpha();
		titleText = widgetConfig.getClock10_4x2Text();
		timeInMillis = widgetConfig.getClock10_4x2Time();
		bgImagePath = widgetConfig.getClock10_4x2BgImg();

		calendar = Calendar.getInstance();
		// A stored time of 0 means no date was chosen, so the calendar stays at the current
		// moment.
		if(timeInMillis != 0) {
			calendar.setTimeInMillis(timeInMillis);
		}

		views.setTextViewText(R.id.date_text, DateUtils.dateFormat.format(calendar.getTime()));
		views.setTextViewText(R.id.text, titleText);
		// The displayed number is whatever DateUtils.daysBetween returns for the current time
		// against the chosen date.
		views.setTextViewText(R.id.day_num_text, DateUtils.daysBetween(Calendar.getInstance(), calendar) + "");

		// Color.parseColor throws IllegalArgumentException on a malformed string, which would stop
		// the whole refresh.
		views.setTextColor(R.id.date_text, Color.parseColor(fontColor));
		views.setTextColor(R.id.text, Color.parseColor(fontColor));
		views.setTextColor(R.id.day_num_text, Color.parseColor(fontColor));
		views.setTextColor(R.id.day_text, Color.parseColor(fontColor));

		// These two color strings act as marker values that select an image background in place of
		// a plain color.
		if (bgColor.equals("#A51006")) {
			Bitmap widget_bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock10_4x2_preview_bg);
			Bitmap bitmap = Bitmap.createBitmap(widget_bg.getWidth(), widget_bg.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			// Maps the 0–100 setting to 0–255 opacity; for example, 50 gives (int)(0.5 × 255) =
			// 127, and 100 gives 255.
			paint.setAlpha((int) (bgAlpha / 100.0f * 255));
			canvas.drawBitmap(widget_bg, 0, 0, paint);
			views.setImageViewBitmap(R.id.widget_bg, bitmap);
		} else if (bgColor.equals("#111111")) {
			Bitmap widget_bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock10_4x2_preview_bg);
			// When an image path is saved, the user's image is loaded, blurred with a strength
			// argument of 40, and replaces the resource background.
			if (!StringUtils.isEmpty(bgImagePath)) {
				Bitmap loaded = BitmapUtil.loadBitmap(context, bgImagePath);
				widget_bg = BlurUtils.blur(new BlurBitmapDrawable(loaded, 40));
			}
			Bitmap bitmap = Bitmap.createBitmap(widget_bg.getWidth(), widget_bg.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setAlpha((int) (bgAlpha / 100.0f * 255));
			canvas.drawBitmap(widget_bg, 0, 0, paint);
			views.setImageViewBitmap(R.id.widget_bg, bitmap);
		} else {
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setShape(GradientDrawable.RECTANGLE);
			gradientDrawable.setColor(Color.parseColor(bgColor));
			gradientDrawable.setCornerRadius(50);
			gradientDrawable.setAlpha((int) (bgAlpha / 100.0f * 255));
			// The rectangle is drawn on a bitmap as wide as the screen and 150 dp tall, with a
			// 50-pixel corner radius.
			Bitmap bitmap = Bitmap.createBitmap(SystemUtils.getScreenWidth(context), SystemUtils.dpToPx(context, 150), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			gradientDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			gradientDrawable.draw(canvas);
			views.setImageViewBitmap(R.id.widget_bg, bitmap);
		}
	}


	/**
	 * Request code 0 together with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
	 * extras. The views are then applied to every placed instance of the given provider class.
	 */
	private void setClickAndUpdateAll(Context context, Class<?> cls,
							 Intent intent, RemoteViews views, int layoutId) {

		ComponentName me = new ComponentName(context, cls);
		AppWidgetManager awm = AppWidgetManager.getInstance(context);
		views.setOnClickPendingIntent(layoutId, PendingIntent.getActivity(
				context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		awm.updateAppWidget(me, views);
	}

	public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews clockView = buildViews(context);
		// Skips the update when there is no manager or no views.
		if (appWidgetManager != null && clockView != null) {
			appWidgetManager.updateAppWidget(appWidgetId, clockView);
		}
	}

	/**
	 * Returns true only when at least one widget was found and refreshed. Any exception is logged
	 * and reported as false.
	 */
	public boolean updateAllWidgets(Context context) {
		if (context == null) {
			return false;
		}

		try {
			ComponentName CN = new ComponentName(context, WidgetClock10_4x2.class);
			AppWidgetManager AWM = AppWidgetManager.getInstance(context);
			if (AWM == null)
				return false;
			int[] widgetIDs = AWM.getAppWidgetIds(CN);
			if (widgetIDs == null)
				return false;
			int size = widgetIDs.length;
			for (int i : widgetIDs) {
				updateWidget(context, AWM, i);
			}
			return size > 0;
		} catch (Exception ex) {
			Log.e("WidgetClock10_4x2", "Failed to update widgets", ex);
			return false;
		}
	}

	@Override
	public void onDisabled(Context context) {
		// Sent only to this app's own package when the last widget is removed.
		Intent delIntent = new Intent("com.taltedex.alarmcolck.action.del.appwidget").setPackage(context.getPackageName());
		context.sendBroadcast(delIntent);
	}

	@Override
	public void onEnabled(Context context) {
		// Turns on the widget receiver component when the first widget is placed, without killing
		// the app.
		PackageManager pm = context.getPackageManager();
		pm.setComponentEnabledSetting(new ComponentName(packageName, "com.taltedex.alarmcolck.receiver.WidgetReceiver"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The redraw runs for every incoming intent before super.onReceive dispatches it, so an
		// update broadcast draws the widgets once here and again in onUpdate.
		updateAllWidgets(context);
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		this.context = context;
		// A single RemoteViews is built and applied to all the given ids, so every placed copy
		// shows the same settings.
		RemoteViews clockView = buildViews(context);
		appWidgetManager.updateAppWidget(appWidgetIds, clockView);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
