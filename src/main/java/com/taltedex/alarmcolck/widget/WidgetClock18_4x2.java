/*
 * Renders a 4x2 home-screen widget that shows a saved title and a day count between a stored date
 * and now, styled from ClockWidgetPrefs. Every render goes through buildViews. It reads the
 * preferences in updateViews and paints the background into a bitmap. It then attaches a click
 * intent that opens WidgetClock18_4x2Configure in settings mode and pushes the views to every
 * instance of this provider. onReceive re-renders all instances on each broadcast before normal
 * dispatch, while onEnabled and onDisabled switch on a companion receiver and broadcast a removal
 * action.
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

public class WidgetClock18_4x2 extends AppWidgetProvider {

	private Context context;
	ClockWidgetPrefs settings;
	Calendar calendar;
	private static final String APP_PACKAGE = "com.taltedex.alarmcolck";
	private String clockPackage = "";
	/**
	 * Background opacity read as a percentage and scaled to 0–255 by alpha / 100 * 255 on every
	 * drawing path.
	 */
	int alpha = 100;
	String bgColor = "#A161F1";
	String fontColor="#ffffff";
	String bgImagePath = "";
	String title = "";
	/**
	 * Target date in epoch milliseconds; 0 means none is stored, and the count then starts from
	 * the current time.
	 */
	long targetTime = 0;

	/**
	 * The preference reader is created once per provider instance. setClickIntent already calls
	 * updateAppWidget for all instances, so a caller that then updates by id applies the same
	 * views again.
	 */
	private RemoteViews buildViews(Context context) {
		this.context = context;
		if (settings == null) {
			settings = new ClockWidgetPrefs(context);
		}
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_clock18_4x2_layout);
		clockPackage = SystemUtils.getClockPackage(context);
		updateViews(views, context);
		setClickIntent(views, context);
		return views;
	}

	private void setClickIntent(RemoteViews views, Context context) {
		Intent intent = new Intent(context, WidgetClock18_4x2Configure.class);
		intent.setAction("widget.main");
		intent.putExtra("setting", true);
		// NEW_TASK is needed because the activity is started from the widget host rather than from
		// an activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		setClickAndUpdateAll(context, WidgetClock18_4x2.class, intent, views, R.id.clock_layout);
	}

	//更新view
	private void updateViews(RemoteViews views, Context context) {
		// Every style field is read fresh from preferences on each render, so a save in the
		// configure screen appears on the next update.
		calendar = Calendar.getInstance();
		fontColor = settings.getClock18_4x2TextColor();
		bgColor = settings.getClock18_4x2BgColor();
		alpha = settings.getClock18_4x2BgColorAlpha();
		title = settings.getClock18_4x2Text();
		targetTime = settings.getClock18_4x2Time();
		bgImagePath = settings.getClock18_4x2BgImg();
		views.setTextViewText(R.id.title_text, title);

		calendar = Calendar.getInstance();
		// With targetTime 0 the calendar stays at now, so both arguments to daysBetween are nearly
		// the same instant.
		if (targetTime != 0) {
			calendar.setTimeInMillis(targetTime);
		}
		int days = DateUtils.daysBetween(calendar.getTime(), Calendar.getInstance().getTime());
		views.setTextViewText(R.id.also_text, "已经");
		views.setTextViewText(R.id.day_num, days + "");
		views.setTextColor(R.id.title_text, Color.parseColor(fontColor));
		views.setTextColor(R.id.day_num, Color.parseColor(fontColor));
		views.setTextColor(R.id.also_text, Color.parseColor(fontColor));
		views.setTextColor(R.id.day_text, Color.parseColor(fontColor));

		// Three background modes keyed on the stored string: "#1011A7" draws the bundled image,
		// "#111111" draws the user's blurred picture or the bundled image when no path is saved,
		// and any other value becomes a rounded rectangle in that color.
		if(bgColor.equals("#1011A7")){
			Bitmap bgSrc = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock18_4x2_preview_bg);
			Bitmap newBgBitmap = Bitmap.createBitmap(bgSrc.getWidth(), bgSrc.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas bgCanvas = new Canvas(newBgBitmap);
			Paint paint = new Paint();
			// Percent to 0–255: alpha 60 gives 0.6 * 255 = 153.0, cast to 153; alpha 100 gives
			// 255.
			paint.setAlpha((int) ((((alpha / 100.f) * 255))));
			bgCanvas.drawBitmap(bgSrc, 0, 0, paint);
			views.setImageViewBitmap(R.id.widget_bg, newBgBitmap);
		}else if(bgColor.equals("#111111")){
			Bitmap bgSrc = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock18_4x2_preview_bg);
			if(!StringUtils.isEmpty(bgImagePath)){
				Bitmap mBitmap = BitmapUtil.loadBitmap(context, bgImagePath);
				// Blurs with radius 40, the same radius as the configure preview, then flattens
				// the result to a Bitmap so RemoteViews can carry it.
				BlurBitmapDrawable mDrawable = new BlurBitmapDrawable(mBitmap, 40);
				bgSrc = BlurUtils.drawableToBitmap(mDrawable);
			}
			Bitmap newBgBitmap = Bitmap.createBitmap(bgSrc.getWidth(), bgSrc.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas bgCanvas = new Canvas(newBgBitmap);
			Paint paint = new Paint();
			paint.setAlpha((int) ((((alpha / 100.f) * 255))));
			bgCanvas.drawBitmap(bgSrc, 0, 0, paint);
			views.setImageViewBitmap(R.id.widget_bg, newBgBitmap);
		}  else {
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setShape(GradientDrawable.RECTANGLE);
			gradientDrawable.setColor(Color.parseColor(bgColor));
			gradientDrawable.setCornerRadius(50);
			gradientDrawable.setAlpha((int) ((((alpha / 100.f) * 255))));
			// A fixed 300x150 dp canvas is converted to pixels, and the drawable's bounds cover
			// the whole canvas.
			Bitmap bitmap = Bitmap.createBitmap(SystemUtils.dpToPx(context, 300), SystemUtils.dpToPx(context, 150), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			gradientDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			gradientDrawable.draw(canvas);
			views.setImageViewBitmap(R.id.widget_bg, bitmap);
		}
}

	/**
	 * Request code 0 with FLAG_UPDATE_CURRENT makes repeated renders reuse one PendingIntent and
	 * refresh its extras. The views then go to every instance of mClass, not to a single id.
	 */
	private void setClickAndUpdateAll(Context mContext, Class<?> mClass, Intent mIntent, RemoteViews updateViews, int viewID) {
		ComponentName componentName = new ComponentName(mContext, mClass);
		AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(mContext);
		updateViews.setOnClickPendingIntent(viewID, PendingIntent.getActivity(mContext, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		mAppWidgetManager.updateAppWidget(componentName, updateViews);
	}

	public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews views = buildViews(context);
		if (appWidgetManager != null && views != null) {
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	/**
	 * Returns true only when at least one widget exists and every update ran without throwing. Any
	 * exception is logged and yields false.
	 */
	public boolean updateAllWidgets(Context context) {
		if (context == null)
			return false;
		try {
			ComponentName provider = new ComponentName(context, WidgetClock18_4x2.class);
			AppWidgetManager mgr = AppWidgetManager.getInstance(context);
			if (mgr == null)
				return false;
			int[] appWidgetIds = mgr.getAppWidgetIds(provider);
			if (appWidgetIds == null)
				return false;
			// Ids are found but none exist when length is 0, so the method falls through to false.
			int length = appWidgetIds.length;
			for (int appId : appWidgetIds) {
				updateWidget(context, mgr, appId);
			}
			if (length > 0)
				return true;
		} catch (Exception e) {
			Log.e("WidgetClock18_4x2", "Failed to update widgets", e);
			return false;
		}
		return false;
	}

	@Override
	public void onDisabled(Context context) {
		// Called when the last instance is removed; the broadcast is limited to this app's
		// package.
		context.sendBroadcast(new Intent("com.taltedex.alarmcolck.action.del.appwidget").setPackage(context.getPackageName()));
	}

	@Override
	public void onEnabled(Context context) {
		// Enables the WidgetReceiver component; DONT_KILL_APP keeps the running process alive
		// through the change.
		PackageManager pm = context.getPackageManager();
		ComponentName componentName = new ComponentName(APP_PACKAGE, "com.taltedex.alarmcolck.receiver.WidgetReceiver");
		pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every broadcast this provider receives re-renders all instances before the superclass
		// routes it to onUpdate, onEnabled or onDisabled.
		updateAllWidgets(context);
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		this.context = context;
		// A single RemoteViews is applied to every id in the batch, since all instances read the
		// same preference keys.
		appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
