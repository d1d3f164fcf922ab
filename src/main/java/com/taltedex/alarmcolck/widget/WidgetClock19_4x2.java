/*
 * Draws a countdown home-screen widget from ClockWidgetPrefs, which supplies the title, target
 * date, colours, alpha and background image. It fills a RemoteViews layout with the title, the
 * formatted date and the remaining day count, and it paints one of three kinds of background
 * bitmap. buildViews loads the preferences, fills the views and then attaches a click that opens
 * WidgetClock19_4x2Configure; that attaching step already pushes the views to every instance of
 * this provider. onReceive refreshes all instances on every broadcast before normal dispatch.
 * onEnabled enables a receiver component, and onDisabled sends a removal broadcast.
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

public class WidgetClock19_4x2 extends AppWidgetProvider {

	private Context context;

	/**
	 * Created on the first buildViews call and reused by later calls on the same provider object.
	 */
	ClockWidgetPrefs settings;

	private final static String PACKAGE_NAME = "com.taltedex.alarmcolck";

	Calendar calendar;

	int bgAlpha = 100;
	String bgColor = "#A161F1";
	String fontColor = "#ffffff";
	String title = "";
	String bgImagePath = "";
	/**
	 * Milliseconds since the epoch; 0 means no stored date, so the current time is shown.
	 */
	long targetTime = 0;

	private RemoteViews buildViews(Context context) {

		this.context = context;
		if (settings == null) {
			settings = new ClockWidgetPrefs(context);
		}

		RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_clock19_4x2_layout);

		fillViews(mRemoteViews, context);
		setClickIntent(mRemoteViews, context);

		return mRemoteViews;
	}

	private void setClickIntent(RemoteViews views, Context context) {
		Intent mIntent = new Intent(context, WidgetClock19_4x2Configure.class);
		mIntent.setAction("widget.main");
		// The "setting" extra goes to the configure activity. Because of FLAG_UPDATE_CURRENT with
		// request code 0, these extras replace those of an earlier matching pending intent.
		mIntent.putExtra("setting", true);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		setClickAndUpdateAll(context, WidgetClock19_4x2.class, mIntent, views, R.id.clock_layout);
	}

	private void fillViews(RemoteViews views, Context context) {

		calendar = Calendar.getInstance();
		fontColor = settings.getClock19_4x2TextColor();
		bgColor = settings.getClock19_4x2BgColor();
		bgAlpha = settings.getClock19_4x2BgColorAlpha();
		title = settings.getClock19_4x2Text();
		targetTime = settings.getClock19_4x2Time();
		bgImagePath = settings.getClock19_4x2BgImg();

		// With no title, both the title and the prefix label are blanked, leaving only the date
		// and the day count.
		if (!StringUtils.isEmpty(title)) {

			views.setTextViewText(R.id.title_text, title);

			views.setTextViewText(R.id.left_text, "距离");

		} else {

			views.setTextViewText(R.id.left_text, "");
			views.setTextViewText(R.id.title_text, "");

		}

		calendar = Calendar.getInstance();
		if (targetTime != 0) {
			calendar.setTimeInMillis(targetTime);
		}

		String dateStr = DateUtils.DATE_FORMAT.format(calendar.getTime());
		views.setTextViewText(R.id.date_text, dateStr);

		Calendar cc = Calendar.getInstance();
		// A negative count means the target is already before today.
		int day = DateUtils.daysBetween(cc, calendar);
		// 日期已过时，按今年（或明年）的同一月日计算
		if (day < 0) {
			// Worked example: a target several years back whose month and day still lie ahead this
			// year counts down to this year's occurrence. One whose month and day passed last
			// month gets one more year added and counts to next year's.
			Calendar calendar1 = (Calendar) calendar.clone();
			calendar1.set(Calendar.YEAR, cc.get(Calendar.YEAR));
			if (DateUtils.daysBetween(cc, calendar1) < 0) {
				calendar1.add(Calendar.YEAR, 1);
			}
			day = DateUtils.daysBetween(cc, calendar1);
		}
		views.setTextViewText(R.id.day_num, day + "");

		// Color.parseColor throws IllegalArgumentException on an unparsable string, so every
		// stored colour must be a valid colour string for the update to finish.
		views.setTextColor(R.id.title_text, Color.parseColor(fontColor));
		views.setTextColor(R.id.day_num, Color.parseColor(fontColor));
		views.setTextColor(R.id.date_text, Color.parseColor(fontColor));
		// The day label is an image, recoloured to match the text colour.
		views.setImageViewBitmap(R.id.day_text, BitmapUtil
				.tintBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock19_4x2_day_img), Color.parseColor(fontColor)));

		// Two stored values select image backgrounds instead of a colour: "#1011A7" uses the
		// bundled preview image and "#111111" uses a user image. Any other value is drawn as a
		// rounded colour rectangle.
		if (bgColor.equals("#1011A7")) {

			Bitmap tempBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock19_4x2_preview_bg);

			Bitmap mbitmap = Bitmap.createBitmap(tempBg.getWidth(), tempBg.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas mCanvas = new Canvas(mbitmap);
			Paint mPaint = new Paint();
			// bgAlpha is a percentage mapped to 0–255 and truncated: 100 gives 255, 50 gives 127
			// (127.5 cut down), and 0 gives full transparency.
			int ALPHA_TEMP = (int) ((bgAlpha / 100f) * 255);
			mPaint.setAlpha(ALPHA_TEMP);
			// Drawing the source through an alpha paint onto a fresh ARGB_8888 bitmap bakes the
			// transparency into the pixels, since RemoteViews only receives the finished bitmap.
			mCanvas.drawBitmap(tempBg, 0, 0, mPaint);
			views.setImageViewBitmap(R.id.widget_bg, mbitmap);

		} else if (bgColor.equals("#111111")) {

			Bitmap tempBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_clock19_4x2_preview_bg);
			// Without a stored image path, the bundled preview image is used here too. With one,
			// the loaded image is wrapped in BlurBitmapDrawable with 40 and converted back to a
			// bitmap.
			if (!StringUtils.isEmpty(bgImagePath)) {
				Bitmap bitmap = BitmapUtil.loadBitmap(context, bgImagePath);
				BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
				tempBg = BlurUtils.drawableToBitmap(roundBitmapDrawable);
			}

			Bitmap mbitmap = Bitmap.createBitmap(tempBg.getWidth(), tempBg.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas mCanvas = new Canvas(mbitmap);
			Paint mPaint = new Paint();
			int ALPHA_TEMP = (int) ((bgAlpha / 100f) * 255);
			mPaint.setAlpha(ALPHA_TEMP);
			mCanvas.drawBitmap(tempBg, 0, 0, mPaint);
			views.setImageViewBitmap(R.id.widget_bg, mbitmap);

		} else {

			GradientDrawable gd = new GradientDrawable();// 创建drawable
			gd.setShape(GradientDrawable.RECTANGLE);
			gd.setColor(Color.parseColor(bgColor));
			gd.setCornerRadius(50);
			int ALPHA_TEMP = (int) ((bgAlpha / 100f) * 255);
			gd.setAlpha(ALPHA_TEMP);
			// A fixed 300 × 150 dp bitmap converted to pixels for the device density. The
			// drawable's bounds fill it, so the 50-pixel corner radius applies at its edges.
			Bitmap b = Bitmap.createBitmap(SystemUtils.dpToPx(context, 300), SystemUtils.dpToPx(context, 150), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(b);
			gd.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			gd.draw(canvas);
			views.setImageViewBitmap(R.id.widget_bg, b);
		}

	}

	private void setClickAndUpdateAll(Context context, Class<?> cls, Intent intent, RemoteViews views, int id) {
		// Targets every instance by component name, not one id, so each buildViews call updates
		// all of them.
		ComponentName me = new ComponentName(context, cls);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Android's newer releases require an explicit mutability flag on a PendingIntent;
		// immutable is enough because the extras are fixed here.
		views.setOnClickPendingIntent(id, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		manager.updateAppWidget(me, views);
	}

	/**
	 * 更新小组件
	 */
	public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

		RemoteViews mRemoteViews = buildViews(context);
		// buildViews has already pushed the views to every instance through setClickAndUpdateAll;
		// this call sets them again for this one id.
		if (appWidgetManager == null || mRemoteViews == null) {
			return;
		}
		appWidgetManager.updateAppWidget(appWidgetId, mRemoteViews);
	}

	/**
	 * 更新所有
	 */
	public boolean updateAllWidgets(Context context) {
		if (context == null) {
			return false;
		}

		boolean hasWidget = false;
		try {
			ComponentName cn = new ComponentName(context, WidgetClock19_4x2.class);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			if (appWidgetManager == null) {
				return false;
			}

			// Returns true only if at least one instance exists and no exception stopped the loop.
			// Exceptions are logged and leave false.
			int ids[] = appWidgetManager.getAppWidgetIds(cn);
			if (ids == null) {
				return false;
			}

			int length = ids.length;
			for (int i = 0; i < length; i++) {
				updateWidget(context, appWidgetManager, ids[i]);
			}

			hasWidget = (length > 0);
		} catch (Exception e) {
			Log.e("WidgetClock19_4x2", "Failed to update widgets", e);
		}
		return hasWidget;
	}

	@Override
	public void onDisabled(Context context) {
		// Sent when the last instance is removed; setPackage limits delivery to this app's own
		// receivers.
		Intent intent = new Intent("com.taltedex.alarmcolck.action.del.appwidget");
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	@Override
	public void onEnabled(Context context) {
		// Enables the receiver by a fixed package and class name without killing the app process.
		ComponentName receiver = new ComponentName(PACKAGE_NAME, "com.taltedex.alarmcolck.receiver.WidgetReceiver");
		PackageManager pm = context.getPackageManager();
		pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every incoming broadcast first redraws all instances. super then routes update, enable,
		// disable and other actions to the matching callbacks, so an update broadcast redraws
		// twice.
		updateAllWidgets(context);
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		this.context = context;
		// 更新小组件
		appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

}
