/*
 * Robolectric tests for screens in the activity and share packages. They cover the alarm ringing
 * screen, the share sheets, the world clock picker, lock-screen themes and their broadcast
 * receivers, the timer host, time notes and feedback posting. The ringing-screen tests build their
 * launch intent with ringing() from an AlarmMessage that oneOffAlarm fills with today's date and
 * the current hour and minute. They then check dismiss, snooze and when snooze is offered against
 * stored alarms, SpHelper JSON and sent broadcasts. Other tests read results from named
 * SharedPreferences files, from the static LockScreenActivity.lockScreenShowing flag, and from the
 * BackendServer test server's record of received posts. Tests that change a system property or the
 * default time zone put it back in a finally block, because these outlive a single test.
 */
package com.taltedex.alarmcolck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.teltenex.accounts.entities.TestAccounts.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.taltedex.alarmcolck.bean.AlarmMessage;
import com.taltedex.alarmcolck.preferences.sphelper.SpHelper;
import com.taltedex.alarmcolck.util.AlarmListUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import backend.BackendServer;

import com.taltedex.alarmcolck.App;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.share.ShareActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import settings.AppPrefs;

/**
 * The screens of activity/ and share/: the ringing screen (dismiss, snooze and its rule), sharing,
 * the world clock, lock-screen themes, the timer host, time notes and feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {

    /**
     * This is the Robolectric application, assigned before every test and used for preferences,
     * broadcasts and the shadow lookups of started activities.
     */
    private Application context;

    @Before
    public void setUp() throws Exception {
        butterknife.internal.ClickDebounce.enable();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void shareOffersWeChatAndQqAndGoesOnWhenNeitherIsInstalled() {
        Intent intent = new Intent();
        intent.putExtra("title", "晨曦提醒");
        intent.putExtra("content", "一起来用闹钟");
        intent.putExtra("url", "http://www.vendor.example/share");
        intent.putExtra(CommonShareActivity.EXTRA_WEB_TITLE, "晨曦提醒");
        // Both sets of extras go into one intent so it serves both sheets; setClass inside the
        // loop retargets it for each one.
        intent.putExtra(CommonShareActivity.EXTRA_WEB_URL, "http://www.vendor.example/share");
        // the content share sheet and the web-page one (the web pages' share menu) answer alike
        for (Class<? extends android.app.Activity> sheet : java.util.Arrays.asList(ShareActivity.class, WebViewShareActivity.class)) {
            android.app.Activity activity = Robolectric.buildActivity(sheet, intent.setClass(context, sheet)).setup().get();

            activity.findViewById(R.id.weixin).performClick();
            // Neither share target is installed under Robolectric, so the first button answers
            // with the not-installed toast.
            assertEquals(context.getString(R.string.not_installed_wx), ShadowToast.getTextOfLatestToast());

            activity.findViewById(R.id.qq_share).performClick();
            // The looper is idled after the second button so the sheet's cancel handling runs
            // before isFinishing is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("QQ answers cancelled and the sheet closes", activity.isFinishing());
        }
    }

    @Test
    public void worldClockAddsTokyoWithItsOffset() throws Exception {
        UniversalActivity clock = Robolectric.buildActivity(UniversalActivity.class).setup().get();
        clock.findViewById(R.id.universal_add).performClick();
        // The add button is expected to open the city search screen, and that intent is reused to
        // start the picker.
        Intent search = shadowOf(clock).getNextStartedActivity();
        assertEquals(UniversalSearchActivity.class.getName(), search.getComponent().getClassName());

        UniversalSearchActivity picker = Robolectric.buildActivity(UniversalSearchActivity.class, search).setup().get();
        ((EditText) picker.findViewById(R.id.universal_search_edittext)).setText("Tokyo");
        // The city list is read as the first child of the list frame; typing "Tokyo" is expected
        // to leave exactly one match.
        ListView cities = (ListView) ((FrameLayout) picker.findViewById(R.id.citys_list_layout)).getChildAt(0);
        assertEquals(1, cities.getAdapter().getCount());
        cities.performItemClick(null, 0, 0);
        // The picker answers with result code 9909, and that code and intent are fed back to the
        // clock through receiveResult.
        assertEquals(9909, shadowOf(picker).getResultCode());
        Intent chosen = shadowOf(picker).getResultIntent();
        assertEquals("Asia/Tokyo", chosen.getStringExtra("timezone"));

        shadowOf(clock).receiveResult(search, 9909, chosen);

        // The clock keeps its cities as a JSON array in preferences. The first entry must carry
        // the Chinese city name, the zone id, and a time difference ending with the hours suffix;
        // the difference string itself is the failure message.
        String stored = context.getSharedPreferences("DOU_DOU_KEY_UNIVERSAL_DISPLAY", Context.MODE_PRIVATE)
                .getString("dou_dou_universal_time", "");
        org.json.JSONObject city = new org.json.JSONArray(stored).getJSONObject(0);
        assertEquals("东京", city.getString("address"));
        assertEquals("Asia/Tokyo", city.getString("timezone"));
        assertTrue(city.getString("differTime"), city.getString("differTime").endsWith("小时"));
    }

    @Test
    public void lockThemeIsSavedAndItsHostOpensTheThemedLockScreen() {
        LockThemeActivity themes = Robolectric.buildActivity(LockThemeActivity.class).setup().get();
        GridView grid = themes.findViewById(R.id.grid_view);
        // the header takes the first row (2 positions): theme 3 is at position 4
        grid.performItemClick(null, 4, 4);
        ((SwitchCompat) grid.findViewById(R.id.theme_switch)).setChecked(true);

        SharedPreferences prefs = context.getSharedPreferences("lock_theme", Context.MODE_PRIVATE);
        // Choosing theme 3 stores it as targetTheme and sets lock_3; turning the switch on sets
        // openTheme.
        assertEquals(3, prefs.getInt("targetTheme", 0));
        assertTrue(prefs.getBoolean("lock_3", false));
        assertTrue(prefs.getBoolean("openTheme", false));

        // screen-off opens the chosen theme's host through App's screen receiver, which App sets up
        // once the agreement is accepted (as the splash does it)
        BackendServer.forTests();
        new AppPrefs(context).setShowAgreement(false);
        App.getInstance().onCreate();
        // The screen-off broadcast is sent and the looper idled so App's receiver runs and starts
        // the theme's host screen.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LockShadingThreeActivity.class.getName(),
                shadowOf(context).getNextStartedActivity().getComponent().getClassName());

        LockShadingThreeActivity shading = Robolectric.buildActivity(LockShadingThreeActivity.class).setup().get();
        // lockScreenShowing is static. The host sets it, and the unlock below must clear it again.
        assertTrue(LockScreenActivity.lockScreenShowing);
        // The host is expected to open theme 3's lock screen with startActivityForResult, not a
        // plain start.
        assertEquals(LockScreenThreeActivity.class.getName(),
                shadowOf(shading).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // swiping to the first page unlocks
        LockScreenThreeActivity lock = Robolectric.buildActivity(LockScreenThreeActivity.class).setup().get();
        ((ViewPager) lock.findViewById(R.id.view_pager)).setCurrentItem(0);
        // Unlocking finishes the screen and resets the shared showing flag, so a later lock screen
        // does not see a stale true.
        assertTrue(lock.isFinishing());
        assertFalse(LockScreenActivity.lockScreenShowing);
    }

    @Test
    public void lockScreenLeftByTheUserRelaunchesItself() {
        ActivityController<LockScreenTwoActivity> lock = Robolectric.buildActivity(LockScreenTwoActivity.class).setup();
        // userLeaving before pause and stop is how the user pressing Home looks; the lock screen
        // must answer by starting itself again.
        lock.userLeaving().pause().stop();
        Intent relaunch = shadowOf(context).getNextStartedActivity();
        assertEquals(LockScreenTwoActivity.class.getName(), relaunch.getComponent().getClassName());
        // sent through an immutable PendingIntent: on Android 12+ (targetSdk 34) one without the flag
        // throws, which Robolectric does not do, so the one the lock screen made is looked up
        assertNotNull(PendingIntent.getActivity(context, 0, relaunch,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));
    }

    /** An upward drag on the lock screen that the system cancels (screen off, back gesture) snaps it back. */
    @Test
    public void cancelledSwipeOnTheLockScreenPutsItBack() {
        // Only create() runs, which is enough to get the view that handles the drag.
        View main = Robolectric.buildActivity(LockScreenFourActivity.class).create().get().findViewById(R.id.lock_four_main);
        // The finger goes down at y=1000 and moves to y=600, a 400-pixel upward drag. The system
        // then cancels at y=600, and the view's vertical translation must be back at exactly 0.
        main.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        main.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
        main.onTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_CANCEL, 100, 600, 0));
        assertEquals(0f, main.getTranslationY(), 0f);
    }

    @Test
    public void everyLockScreenOpensUnderAndroid14RulesAndClosesOnTheAppsBroadcast() {
        // Android 14 (targetSdk 34) refuses a receiver registered without an export flag
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        // try/finally removes the property even when an assertion fails, so later tests run
        // without receiver export checks.
        try {
            for (Class<? extends android.app.Activity> screen : java.util.Arrays.asList(LockScreenActivity.class,
                    LockScreenTwoActivity.class, LockScreenThreeActivity.class, LockScreenFourActivity.class,
                    LockScreenFiveActivity.class, LockScreenSixActivity.class, LockScreenSevenActivity.class,
                    LockScreenEightActivity.class)) {
                // Only create() runs; the receivers found next are those the screen registered by
                // then.
                ActivityController<? extends android.app.Activity> lock = Robolectric.buildActivity(screen).create();
                // the app's own close broadcast (TimerDetectionService) still reaches it
                Intent close = new Intent("TalteDexToDeleteThis");
                // Each receiver matching the app's close action gets onReceive directly, with the
                // lock activity as context, and every screen class must finish as a result.
                for (android.content.BroadcastReceiver receiver : shadowOf(context).getReceiversForIntent(close)) {
                    receiver.onReceive(lock.get(), close);
                }
                assertTrue(screen.getSimpleName(), lock.get().isFinishing());
                // Each screen is destroyed before the next class is built.
                lock.destroy();
            }
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    @Test
    public void screensListeningForTheAppsOwnBroadcastsOpenUnderAndroid14Rules() {
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            for (Class<? extends android.app.Activity> screen : java.util.Arrays.asList(com.taltedex.alarmcolck.MainActivity.class,
                    com.taltedex.alarmcolck.WidgetActivity.class, com.taltedex.alarmcolck.task.TaskActivity.class,
                    com.taltedex.alarmcolck.SettingActivity.class, com.taltedex.alarmcolck.SetupAlarmRingsActivity.class,
                    com.taltedex.alarmcolck.calendar.CalendarActivity.class, com.taltedex.alarmcolck.calendar.schedule.ScheduleList.class)) {
                // Creating and destroying each screen is the whole check: with validation on, a
                // receiver registered without an export flag makes create throw.
                Robolectric.buildActivity(screen).create().destroy();
            }
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    @Test
    public void timerToolOpensTheCountdownUnlessTheStopwatchIsAsked() {
        ChronographTimerActivity timer = Robolectric.buildActivity(ChronographTimerActivity.class).setup().get();
        // With no extra, the pager opens on page 1, the countdown; with chronograph set to true it
        // opens on page 0.
        assertEquals(1, ((ViewPager) timer.findViewById(R.id.view_pager)).getCurrentItem());

        Intent stopwatch = new Intent(context, ChronographTimerActivity.class).putExtra("chronograph", true);
        ChronographTimerActivity chronograph = Robolectric.buildActivity(ChronographTimerActivity.class, stopwatch).setup().get();
        assertEquals(0, ((ViewPager) chronograph.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void aTimeNoteIsAddedAndKept() throws Exception {
        org.robolectric.android.controller.ActivityController<MemoryActivity> controller =
                Robolectric.buildActivity(MemoryActivity.class).setup();
        MemoryActivity notes = controller.get();
        notes.findViewById(R.id.memoryActivity_add_ghz).performClick();
        // The add button shows a popup window; its content view holds the name field and the
        // confirm button.
        android.view.View popup = shadowOf(context).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.timer_popupwindow_memory_editText_ghz)).setText("煮蛋");
        popup.findViewById(R.id.timer_Fragment_visibility_btn_sure_ghz).performClick();
        // pause and stop run before the preferences are read, because the note is expected to be
        // in MEMORY_DATA_GHZ by then.
        controller.pause().stop();

        org.json.JSONArray saved = new org.json.JSONArray(context.getSharedPreferences("MEMORY_DATA_GHZ", Context.MODE_PRIVATE)
                .getString("memory_data", "[]"));
        assertEquals(1, saved.length());
        assertEquals("煮蛋", saved.getJSONObject(0).getString("memoryName"));
        // A newly added note starts with the zero time text.
        assertEquals("00:00:00", saved.getJSONObject(0).getString("textTimes"));
    }

    @Test
    public void aNoteOpenedForEditAndClosedWithBackLeavesAddAsANewNote() throws Exception {
        ActivityController<MemoryActivity> controller = Robolectric.buildActivity(MemoryActivity.class).setup();
        MemoryActivity notes = controller.get();
        addNote(notes, "煮蛋");
        androidx.recyclerview.widget.RecyclerView list = notes.findViewById(R.id.memoryActivity_swipeMenuRecyclerView_ghz);
        // measure(0, 0) uses UNSPECIFIED specs; that and the layout make the RecyclerView create
        // child rows, so the first row can be clicked to open its edit popup.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        // back closes the edit popup
        shadowOf(context).getLatestPopupWindow().dismiss();
        // After the edit popup is dismissed, the next add must create a second note, not rename
        // the first, giving two entries in insertion order.
        addNote(notes, "泡茶");
        controller.pause().stop();

        org.json.JSONArray saved = new org.json.JSONArray(context.getSharedPreferences("MEMORY_DATA_GHZ", Context.MODE_PRIVATE)
                .getString("memory_data", "[]"));
        assertEquals(2, saved.length());
        assertEquals("煮蛋", saved.getJSONObject(0).getString("memoryName"));
        assertEquals("泡茶", saved.getJSONObject(1).getString("memoryName"));
    }

    /**
     * Adds one note through the popup and idles the looper so the list and storage updates have
     * run before the next step.
     */
    private void addNote(MemoryActivity notes, String name) {
        notes.findViewById(R.id.memoryActivity_add_ghz).performClick();
        View popup = shadowOf(context).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.timer_popupwindow_memory_editText_ghz)).setText(name);
        popup.findViewById(R.id.timer_Fragment_visibility_btn_sure_ghz).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feedbackIsPostedToTheServer() throws Exception {
        BackendServer server = BackendServer.forTests();
        // The server keeps every request received per path, so the count is taken first and the
        // check below expects exactly one more.
        int before = server.received("/app/saveFeedBackInfo").size();
        final FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("闹钟没响");
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText("qq 10001");
        feedback.findViewById(R.id.feedback_bt).performClick();

        // await waits on isFinishing before the server's received list is read.
        await(feedback::isFinishing);

        List<Map<String, String>> posted = server.received("/app/saveFeedBackInfo");
        assertEquals(before + 1, posted.size());
        assertEquals("闹钟没响", posted.get(posted.size() - 1).get("content"));
        assertTrue(feedback.isFinishing());
    }

    /**
     * Builds alarm 7, switched on and set to today's date and current hour and minute, with remind
     * in milliseconds. Calendar.MONTH counts from 0, so the stored month adds 1: June gives 5 + 1
     * = 6.
     */
    private static AlarmMessage oneOffAlarm(int remindMillis) {
        AlarmMessage alarm = new AlarmMessage();
        alarm.id = 7;
        alarm.uuid = "uuid-7";
        alarm.label = "起床";
        alarm.open = true;
        alarm.remind = remindMillis;
        alarm.bellPath = "静音";
        Calendar now = Calendar.getInstance();
        alarm.year = now.get(Calendar.YEAR);
        alarm.month = now.get(Calendar.MONTH) + 1;
        alarm.day = now.get(Calendar.DAY_OF_MONTH);
        alarm.hour = now.get(Calendar.HOUR_OF_DAY);
        alarm.minute = now.get(Calendar.MINUTE);
        return alarm;
    }

    /**
     * The alarm is parcelled into a Bundle, and that Bundle is itself the alarmMessage extra, so
     * the key appears at both levels.
     */
    private static Intent ringing(AlarmMessage alarm) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("alarmMessage", alarm);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmAlertActivityTwo.class);
        intent.putExtra("alarmMessage", bundle);
        return intent;
    }

    @Test
    public void dismissSwitchesTheOneOffAlarmOff() {
        AlarmMessage alarm = oneOffAlarm(10 * 60 * 1000);
        List<AlarmMessage> stored = new ArrayList<>();
        stored.add(alarm);
        // The alarm is stored first so dismissing can update that stored copy, which getAlarmById
        // reads back below.
        AlarmListUtil.saveAlarms(context, stored);

        AlarmAlertActivityTwo activity = Robolectric.buildActivity(AlarmAlertActivityTwo.class, ringing(alarm)).setup().get();
        assertEquals("起床", ((android.widget.TextView) activity.findViewById(R.id.tag)).getText().toString());
        activity.findViewById(R.id.alarm_alert_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        AlarmMessage after = AlarmListUtil.getAlarmById(context, 7);
        assertNotNull(after);
        assertFalse(after.open);
        // The update broadcast may be any of those sent, so the loop ORs in a match over all of
        // them.
        boolean updateSent = false;
        for (Intent sent : shadowOf(context).getBroadcastIntents()) {
            updateSent |= "com.taltedex.alarmcolck.alarm.update".equals(sent.getAction());
        }
        assertTrue(updateSent);
    }

    @Test
    public void snoozeStoresTheAlarmRemindLater() throws Exception {
        AlarmMessage alarm = oneOffAlarm(10 * 60 * 1000);
        AlarmAlertActivityTwo activity = Robolectric.buildActivity(AlarmAlertActivityTwo.class, ringing(alarm)).setup().get();
        View later = activity.findViewById(R.id.alarm_alert_later);
        assertEquals(View.VISIBLE, later.getVisibility());

        // The expected time is taken just before the click with the 10-minute snooze added: a
        // click at 08:55 gives hour 8 and minute 5 + 60 − 60, that is 09:05, hour 9, minute 5.
        long expected = System.currentTimeMillis() + 10 * 60 * 1000;
        later.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // The snoozed alarm lands in SpHelper's delay_alarms JSON array as one entry that records
        // the due time and ringsNum 1.
        JSONArray delayed = new JSONArray(SpHelper.getString("delay_alarms", "[]"));
        assertEquals(1, delayed.length());
        JSONObject entry = delayed.getJSONObject(0);
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(expected);
        assertEquals(due.get(Calendar.HOUR_OF_DAY), entry.getInt("hour"));
        assertEquals(due.get(Calendar.MINUTE), entry.getInt("minute"));
        assertEquals(due.get(Calendar.MONTH) + 1, entry.getInt("month"));
        assertEquals(1, entry.getInt("ringsNum"));
        // The last RemindMeLater broadcast is kept, and it must carry the alarm id as the long 7.
        Intent remind = null;
        for (Intent sent : shadowOf(context).getBroadcastIntents()) {
            if ("RemindMeLater".equals(sent.getAction())) {
                remind = sent;
            }
        }
        assertNotNull(remind);
        assertEquals(7L, remind.getLongExtra("id", 0));
    }

    @Test
    public void theRingingScreenShowsTheLocalDate() {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        try {
            // one of these two zones is on another date than China (GMT+8) at any hour
            for (String id : new String[] {"Etc/GMT+12", "Etc/GMT-14"}) {
                // The default zone is swapped and restored in finally. The Etc names invert the
                // sign: Etc/GMT+12 is UTC−12 and Etc/GMT-14 is UTC+14.
                java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(id));
                AlarmAlertActivityTwo activity = Robolectric.buildActivity(AlarmAlertActivityTwo.class, ringing(oneOffAlarm(0))).setup().get();
                Calendar now = Calendar.getInstance();
                // The expected text is the local month and day as "M月D日"; the zone id is the
                // failure message.
                assertEquals(id, (now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日",
                        ((android.widget.TextView) activity.findViewById(R.id.day)).getText().toString());
            }
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void noSnoozeWithoutRemindOrWhenTheNextRingIsWithinHalfAnHour() {
        AlarmMessage noRemind = oneOffAlarm(0);
        // A remind of 0 means no snooze interval, so the snooze button is gone.
        AlarmAlertActivityTwo first = Robolectric.buildActivity(AlarmAlertActivityTwo.class, ringing(noRemind)).setup().get();
        assertEquals(View.GONE, first.findViewById(R.id.alarm_alert_later).getVisibility());

        AlarmMessage soon = oneOffAlarm(5 * 60 * 1000);
        // A 5-minute remind combined with a next ring 20 minutes away also hides snooze, per the
        // half-hour rule in the test name.
        soon.futureTimeInterval = 20 * 60 * 1000;
        AlarmAlertActivityTwo second = Robolectric.buildActivity(AlarmAlertActivityTwo.class, ringing(soon)).setup().get();
        assertEquals(View.GONE, second.findViewById(R.id.alarm_alert_later).getVisibility());
    }
}
