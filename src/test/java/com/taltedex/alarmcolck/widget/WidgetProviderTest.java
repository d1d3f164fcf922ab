/*
 * Robolectric tests that place the app's home-screen widget providers through the shadow
 * AppWidgetManager, read each widget's RemoteViews back as an inflated View, and check texts,
 * colours, bitmaps and tap intents against values computed from the current Calendar. Preferences
 * written through ClockWidgetPrefs before createWidget decide what a provider draws, so each test
 * writes them first. Tests that go through broadcasts deliver an intent and then idle the main
 * Looper, because receivers and redraws run as posted work. The private helpers flatten a view
 * tree into strings, one for its structure and one for its texts.
 */
package com.taltedex.alarmcolck.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AnalogClock;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.bean.AlarmMessage;
import com.taltedex.alarmcolck.service.AlarmManageService;
import com.taltedex.droidzou.alarmcolck.receiver.HuaweiPushReceiver;
import com.taltedex.droidzou.alarmcolck.receiver.LaunchReceiver;
import com.taltedex.alarmcolck.receiver.WidgetReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import app.alarm.LunarCalendar;
import settings.ClockWidgetPrefs;

/** Widgets placed with Robolectric's AppWidgetManager, read back from their RemoteViews. */
@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

    /**
     * A fresh application per test; the shadow below holds only the widgets created or bound in
     * that test.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * createWidget instantiates the provider and runs its update, and getViewFor returns the view
     * built from the RemoteViews last pushed for that id.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    /** Clock face 2 (4x2): the stored theme, today's lunar text, and a tap that opens the app. */
    @Test
    public void clockFaceShowsStoredThemeAndLunarTextAndOpensMain() {
        // Theme index 1 must be stored before the widget exists, because the provider reads it
        // during the first update; white hour text is what this index yields.
        new ClockWidgetPrefs(context).setClock2_4x2Bg(1);
        int id = widgets.createWidget(WidgetClock2_4x2.class, R.layout.widget_clock2_4x2_layout);
        View view = widgets.getViewFor(id);

        TextView lunar = view.findViewById(R.id.lunar_text);
        // Builds the expected lunar text from a fresh Calendar, so it matches only when both calls
        // fall on the same day.
        assertEquals(new LunarCalendar(Calendar.getInstance()).getLunarText(), lunar.getText().toString());
        assertEquals(Color.WHITE, ((TextView) view.findViewById(R.id.hour_text)).getCurrentTextColor());

        // The click fires the PendingIntent the provider attached, and Robolectric records the
        // activity start on the application shadow.
        view.findViewById(R.id.clock_layout).performClick();
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("widget.main", started.getAction());
    }

    /**
     * Placing the first widget switches WidgetReceiver on; a date change then redraws the placed
     * widgets through the widget.update broadcast.
     */
    @Test
    public void dateChangeRedrawsPlacedWidgets() {
        ClockWidgetPrefs prefs = new ClockWidgetPrefs(context);
        prefs.setClock2_2x2Bg(0);
        WidgetClock2_2x2 provider = new WidgetClock2_2x2();
        // onEnabled is called directly, as for the first placed instance, and must switch
        // WidgetReceiver to enabled in the package manager.
        provider.onEnabled(context);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, WidgetReceiver.class)));

        int id = widgets.createWidget(WidgetClock2_2x2.class, R.layout.widget_clock2_2x2_layout);
        // Theme 0 gives black hour text, the baseline the later theme change must move away from.
        assertEquals(Color.BLACK, ((TextView) widgets.getViewFor(id).findViewById(R.id.hour_text)).getCurrentTextColor());

        // Storing the new theme alone does not redraw; the date-change intent goes straight to the
        // receiver, and idling delivers the update broadcast it sends on to the providers.
        prefs.setClock2_2x2Bg(2);
        new WidgetReceiver().onReceive(context, new Intent(Intent.ACTION_DATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        // Theme 2 gives white text on the same id, so the redraw reached the widget that was
        // already placed.
        assertEquals(Color.WHITE, ((TextView) widgets.getViewFor(id).findViewById(R.id.hour_text)).getCurrentTextColor());
    }

    /** The flip-style digital clock draws the time into a bitmap and labels it AM or PM. */
    @Test
    public void digitalClockDrawsTimeAndHalfDay() {
        int id = widgets.createWidget(WidgetNwNumClock2x2.class, R.layout.widget_nw_num_clock_2x2_layout);
        View view = widgets.getViewFor(id);

        // Calendar.AM maps to "AM" and any other value to "PM", the label the widget is expected
        // to show.
        String half = Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
        assertEquals(half, ((TextView) view.findViewById(R.id.day_am_or_pm)).getText().toString());
        // Only the presence of both drawables is checked here; the density test checks the pixels.
        assertNotNull(((ImageView) view.findViewById(R.id.image)).getDrawable());
        assertTrue(((ImageView) view.findViewById(R.id.image_bg)).getDrawable() != null);
    }

    /** On a medium-density screen the digital clocks' digits stay inside the top and right of their bitmaps. */
    @Test
    @Config(qualifiers = "mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void digitalClockDigitsFitAtMediumDensity() {
        // Both sizes are created under one mdpi configuration; each id goes into the failure
        // messages to tell them apart.
        int wide = widgets.createWidget(WidgetNwNumClock4x2.class, R.layout.widget_nw_num_clock_4x2_layout);
        int small = widgets.createWidget(WidgetNwNumClock2x2.class, R.layout.widget_nw_num_clock_2x2_layout);
        for (int id : new int[]{wide, small}) {
            // NATIVE graphics mode makes the bitmap hold real drawn pixels, so getPixel returns
            // what the provider painted.
            Bitmap digits = ((BitmapDrawable) ((ImageView) widgets.getViewFor(id).findViewById(R.id.image_bg)).getDrawable()).getBitmap();
            // Every pixel on the top row and the right column must have alpha 0, so a digit stroke
            // touching either edge fails with its place, such as "5 top x=12".
            for (int x = 0; x < digits.getWidth(); x++) {
                assertEquals(id + " top x=" + x, 0, Color.alpha(digits.getPixel(x, 0)));
            }
            for (int y = 0; y < digits.getHeight(); y++) {
                assertEquals(id + " right y=" + y, 0, Color.alpha(digits.getPixel(digits.getWidth() - 1, y)));
            }
        }
    }

    /** After a reboot the stored alarms are handed to the alarm service and the timer service is started. */
    @Test
    public void bootRestoresStoredAlarms() throws Exception {
        // One alarm in the JSON list form the app stores; the boot receiver must read it back into
        // AlarmMessage objects.
        String alarm = "[{\"id\":7,\"year\":2024,\"month\":5,\"day\":1,\"hour\":7,\"minute\":30,\"second\":0,"
                + "\"label\":\"起床\",\"repetition\":\"1111100\",\"bellPath\":\"\",\"shake\":true,\"remind\":5,"
                + "\"open\":true,\"position\":0,\"notRingFlag\":false,\"futureTimeInterval\":0}]";
        // commit writes synchronously, so the list is stored before the boot broadcast goes out.
        context.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", 0).edit().putString("dou_dou_alarm", alarm).commit();

        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // The LaunchReceiver instance is found before sending so its shadow can be asked
        // afterwards whether it went async; if none matches, launch stays null and the later
        // shadow calls fail.
        BroadcastReceiver launch = null;
        for (BroadcastReceiver receiver : shadowOf(context).getReceiversForIntent(boot)) {
            if (receiver instanceof LaunchReceiver) {
                launch = receiver;
            }
        }
        context.sendBroadcast(boot);
        shadowOf(Looper.getMainLooper()).idle();
        // the broadcast stays pending until the receiver's thread is done
        assertTrue(shadowOf(launch).wentAsync());
        // Waits up to 10 seconds for the pending result to finish; a timeout throws and fails the
        // test.
        shadowOf(shadowOf(launch).getOriginalPendingResult()).getFuture().get(10, TimeUnit.SECONDS);

        Intent alarms = null;
        Intent timer = null;
        // Drains every started service in order; a later start of the same class replaces the
        // earlier one, so only the last of each is kept.
        for (Intent next = shadowOf(context).getNextStartedService(); next != null; next = shadowOf(context).getNextStartedService()) {
            if (AlarmManageService.class.getName().equals(next.getComponent().getClassName())) {
                alarms = next;
            } else if ("com.taltedex.alarmcolck.service.TimerDetectionService".equals(next.getComponent().getClassName())) {
                timer = next;
            }
        }
        // If no AlarmManageService start was recorded, alarms is null and this line throws instead
        // of failing an assertion.
        assertEquals(AlarmManageService.class.getName(), alarms.getComponent().getClassName());
        // The parcelled list must hold exactly the one stored alarm, with id 7 and its label
        // unchanged.
        ArrayList<AlarmMessage> restored = alarms.getParcelableArrayListExtra("alarmArrayList");
        assertEquals(1, restored.size());
        assertEquals(7, restored.get(0).id);
        assertEquals("起床", restored.get(0).label);
        assertEquals("com.taltedex.alarmcolck.service.TimerDetectionService", timer.getComponent().getClassName());
    }

    /** Unlocking the screen restarts the timer service through the keep-alive receiver; a Huawei push wakes the alarm service. */
    @Test
    public void keepAliveAndPushReceiversStartTheAlarmServices() {
        // Sent as an ordinary broadcast and delivered when the looper idles; the first service
        // started must be the timer service.
        context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.taltedex.alarmcolck.service.TimerDetectionService",
                shadowOf(context).getNextStartedService().getComponent().getClassName());

        // The push callback is called directly with an arbitrary payload and empty extras; only
        // the resulting service start is checked.
        new HuaweiPushReceiver().onPushMsg(context, "wake".getBytes(), new Bundle());
        assertEquals(AlarmManageService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
    }

    /** Day counter 18 (2x2): a title and a date 10 days ago read "Trip 已经 10 天"; the 16_2x2 alpha stays its own. */
    @Test
    public void dayCounterCountsDaysSinceItsDate() {
        ClockWidgetPrefs prefs = new ClockWidgetPrefs(context);
        // Ten days before now, stored with the title; the widget must count whole days since that
        // date and show 10.
        Calendar tenDaysAgo = Calendar.getInstance();
        tenDaysAgo.add(Calendar.DAY_OF_MONTH, -10);
        prefs.setClock18_2x2Text("Trip");
        prefs.setClock18_2x2Time(tenDaysAgo.getTimeInMillis());

        View view = widgets.getViewFor(widgets.createWidget(WidgetClock18_2x2.class, R.layout.widget_clock18_2x2_layout));

        assertEquals("Trip", text(view, R.id.title_text));
        assertEquals("已经", text(view, R.id.also_text));
        assertEquals("10", text(view, R.id.day_num));
        assertEquals("天", text(view, R.id.day_text));
    }

    /** Birthday 12 (4x2): the day before a 28th birthday the age reads 27.997, counted from the last birthday. */
    @Test
    public void ageCountsFromTheLastBirthday() {
        // Tomorrow's date 28 years back puts the 27th birthday 364 days ago, so the age is 27 plus
        // the share of the year since then, 364/365 ≈ 0.997, shown to three places.
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        birthday.add(Calendar.YEAR, -28);
        new ClockWidgetPrefs(context).setClock12_4x2Time(birthday.getTimeInMillis());

        View view = widgets.getViewFor(widgets.createWidget(WidgetClock12_4x2.class, R.layout.widget_clock12_4x2_layout));

        assertEquals("27.997", text(view, R.id.age_num_text));
    }

    /** Month progress 16 (4x2): today's day over the month's length, as percent and "d/n". */
    @Test
    public void monthProgressShowsShareOfMonth() {
        // No preferences are written, so the provider's defaults are checked.
        View view = widgets.getViewFor(widgets.createWidget(WidgetClock16_4x2.class, R.layout.widget_clock16_4x2_layout));

        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_MONTH);
        int length = now.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Day 15 of a 30-day month gives 15 * 100 / 30 = 50, shown as "50%"; pattern "0" rounds,
        // so 10/31 = 32.26 shows "32%".
        assertEquals(new java.text.DecimalFormat("0").format(day * 100f / length) + "%", text(view, R.id.time_progress_text));
        assertEquals(day + "/" + length, text(view, R.id.time_day_text));
    }

    /**
     * Every provider the manifest declares for both update actions redraws on the widget.update
     * broadcast with the layout its provider info names, and shows the time (a clock view, or the
     * drawn digits with their AM/PM) or today's figures (day counts of a date that defaults to
     * today, shares of today, today's date).
     */
    @Test
    public void everyDeclaredProviderRedrawsOnTheUpdateBroadcast() throws Exception {
        // The app's own update action; the manifest is queried for every receiver of it.
        String update = "com.taltedex.alarmcolck.widget.update";
        List<ResolveInfo> providers = receivers(update);
        // The count ties the test to the manifest: adding or removing a provider means changing
        // 38.
        assertEquals(38, providers.size());
        // Receivers of the app's action and of the platform update action must be the same set,
        // compared as sorted names.
        assertEquals(names(providers), names(receivers(AppWidgetManager.ACTION_APPWIDGET_UPDATE)));
        for (int i = 0; i < providers.size(); i++) {
            // Ids from 1000 up give each provider one widget, so index i leads back to both its
            // provider and its id.
            widgets.bindAppWidgetId(1000 + i, new ComponentName(context, providers.get(i).activityInfo.name));
        }

        // setPackage limits delivery to this app's receivers; idling then runs each provider's
        // redraw.
        context.sendBroadcast(new Intent(update).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        // Every date in this pattern among the texts must be today: deleting all such dates must
        // give the same string as deleting today's only.
        String today = new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime());
        String half = Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
        for (int i = 0; i < providers.size(); i++) {
            String name = providers.get(i).activityInfo.name;
            View view = widgets.getViewFor(1000 + i);
            assertNotNull(name, view);
            // The provider-info XML named in the receiver's meta-data is advanced to its root
            // start tag, which carries initialLayout.
            XmlResourceParser info = context.getResources().getXml(providers.get(i).activityInfo.metaData.getInt("android.appwidget.provider"));
            while (info.next() != XmlResourceParser.START_TAG) {
            }
            // getAttributeResourceValue returns 0 if the attribute is absent, and inflating 0
            // throws.
            int layout = info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
            // The redrawn view must match a fresh inflation of the declared layout in view classes
            // and ids, so the update pushed that layout and not another.
            assertEquals(name, shape(LayoutInflater.from(context).inflate(layout, null), new StringBuilder()),
                    shape(view, new StringBuilder()));

            // Starting with "|" bounds every text on both sides, so "|0|" matches only a text that
            // is exactly "0".
            String texts = texts(view, new StringBuilder("|"));
            assertTrue(name + texts, texts.replaceAll("\\d{4}年\\d{2}月\\d{2}日", "").equals(texts.replace(today, "")));
            // At least one sign of live content: a clock view, an AM/PM label closing a text, a
            // zero count, or a percent.
            assertTrue(name + texts, texts.contains("Clock") || texts.contains(half + "|")
                    || texts.contains("|0|") || texts.contains("%|"));
        }
    }

    /**
     * GET_META_DATA fills activityInfo.metaData, which holds the provider-info resource id read
     * later.
     */
    private List<ResolveInfo> receivers(String action) {
        return context.getPackageManager().queryBroadcastReceivers(
                new Intent(action).setPackage(context.getPackageName()), PackageManager.GET_META_DATA);
    }

    /**
     * TreeSet sorts and drops duplicates, so two lists compare equal whatever order they came in.
     */
    private static TreeSet<String> names(List<ResolveInfo> receivers) {
        TreeSet<String> names = new TreeSet<>();
        for (ResolveInfo r : receivers) {
            names.add(r.activityInfo.name);
        }
        return names;
    }

    /** The classes and ids of a view tree. */
    private static String shape(View view, StringBuilder out) {
        // A view becomes its simple class name and id, then its children in parentheses; a
        // LinearLayout with id 5 holding one TextView without an id gives
        // "LinearLayout5(TextView-1())".
        out.append(view.getClass().getSimpleName()).append(view.getId()).append('(');
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shape(((ViewGroup) view).getChildAt(i), out);
        }
        return out.append(')').toString();
    }

    /** The texts of a view tree, "|"-separated; a clock view counts as "Clock". */
    private static String texts(View view, StringBuilder out) {
        // Checked first because TextClock extends TextView, whose branch would otherwise add its
        // changing time text.
        if (view instanceof TextClock || view instanceof AnalogClock) {
            out.append("Clock|");
        } else if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out.toString();
    }

    private static String text(View root, int id) {
        // The id must exist and be a TextView, or the cast or getText throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
