/*
 * Robolectric tests for the settings screens: snooze choice, backup and restore, the theme and
 * first day of the week, ad switches, the alarm editor, ringtone setup and cloud sync. Server
 * traffic goes to BackendServer.forTests(), whose received(path) lists the forms posted to a path.
 * Tests take that count before acting, so requests made by earlier tests do not count. Background
 * results are awaited either by polling with short sleeps or through TestAccounts.await with a
 * condition. Dialog buttons are reached through the latest shown dialog, and clicks idle the main
 * looper so posted work runs first.
 */
package com.taltedex.alarmcolck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taltedex.alarmcolck.bean.AlarmMessage;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleProvider;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;
import com.taltedex.alarmcolck.util.AlarmListUtil;
import com.taltedex.alarmcolck.util.SyncTimeUtil;
import com.taltedex.alarmcolck.preferences.sphelper.SpHelper;
import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.accounts.entities.AccountManager;
import com.teltenex.accounts.entities.TestAccounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.birthday.BirthdayAlarmScheduler;
import app.model.BirthdayRecord;
import app.prefs.CalendarPreferences;
import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import settings.AppPrefs;

/** Settings-side screens of the root package: snooze choice, backup and restore. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Before
    public void enableClicks() throws Exception {
        // Runs before each test, ahead of any activity build, so the server is prepared even in
        // tests that never read it back.
        BackendServer.forTests();
        ClickDebounce.enable();
    }

    /**
     * Idles the main looper after the click so dialogs, toasts and started activities exist before
     * the next assertion.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Acts on whichever dialog was shown last, so it must directly follow the click that opened
     * the confirmation.
     */
    static void clickPositive() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void snoozeSettingReturnsTheChosenIntervalAndCountOrOff() {
        // The incoming intent carries 600000 ms (ten minutes) and five repeats. The test picks
        // other values, so the result shows the new choice replaced them.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), RemindSettingActivity.class)
                .putExtra("remind", 600000).putExtra("remindLaterNum", 5);
        RemindSettingActivity remind = Robolectric.buildActivity(RemindSettingActivity.class, in).setup().get();
        click(remind, R.id.reminder_interval_1);
        click(remind, R.id.reminder_num_2);
        click(remind, R.id.back_bt);
        Intent result = shadowOf(remind).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(remind).getResultCode());
        // interval_1 gives 5 × 60 × 1000 = 300000 ms and num_2 gives 3, while the count of 5
        // passed in is replaced.
        assertEquals(5 * 60 * 1000, result.getIntExtra("remind", -1));
        assertEquals(3, result.getIntExtra("remindLaterNum", -1));

        // A second screen is built from the same intent. Turning the switch off and pressing back
        // returns remind 0; the default of -1 would show a missing extra.
        RemindSettingActivity off = Robolectric.buildActivity(RemindSettingActivity.class, in).setup().get();
        click(off, R.id.remind_switch);
        off.onBackPressed();
        assertEquals(0, shadowOf(off).getResultIntent().getIntExtra("remind", -1));
    }

    @Test
    public void backupWritesTheAlarmsToTheSdCardAndRestoreBringsThemBack() throws Exception {
        // External storage is pointed at a new temporary directory and reported mounted, so every
        // run writes its backup to a fresh place.
        File sdcard = Files.createTempDirectory("sdcard").toFile();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        ShadowEnvironment.addExternalDir(sdcard.getAbsolutePath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // "All files" access granted, as the Android 11+ branch asks for.
        Context app = RuntimeEnvironment.getApplication();
        // Mapping the uid to the package lets the app-op mode set next apply to this app.
        int uid = app.getApplicationInfo().uid;
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, app.getPackageName());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid,
                app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        SpHelper.init(RuntimeEnvironment.getApplication());
        // One alarm in JSON with a recognisable label is stored under clock_alarms, the key the
        // backup reads and the restore writes.
        String alarms = "[{\"id\":1,\"hour\":7,\"minute\":30,\"label\":\"起床\"}]";
        SpHelper.putString("clock_alarms", alarms);

        BackupsActivity backups = Robolectric.buildActivity(BackupsActivity.class).setup().get();
        // Both backup and restore open a confirmation dialog, and only the positive button starts
        // the file work.
        click(backups, R.id.backups_bt);
        clickPositive();
        // The backup goes to a fixed folder name under external storage, in a file named alarms.
        File folder = new File(Environment.getExternalStorageDirectory(), "晨曦提醒数据备份与恢复");
        File saved = new File(folder, "alarms");
        assertTrue(saved.exists());
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("起床"));

        // Emptying the stored alarms first shows that the restored value came from the file; the
        // restore must give back the exact original string.
        SpHelper.putString("clock_alarms", "");
        click(backups, R.id.recover_bt);
        clickPositive();
        assertEquals(alarms, SpHelper.getString("clock_alarms", ""));
    }

    @Test
    public void settingsFromTheMyTabSwitchToTheDarkThemeAndChangeTheFirstDayOfTheWeek() {
        // Goes through the main activity's settings tab and the setting button in the visible
        // fragment, and checks that SettingActivity is started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(MainActivity.TAB_SETTING);
        AppStartTest.visibleFragment(main).getView().findViewById(R.id.setting_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());

        // Written before SettingActivity is built, so its theme label reflects "light" at setup.
        new AppPrefs(main).setThemeType("light");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        assertEquals("浅色模式", ((TextView) settings.findViewById(R.id.theme_text)).getText().toString());
        click(settings, R.id.week_first_day_layout);
        // One tap on the first-day row stores 1 under "first_day" in the prefs file of the same
        // name; 0 is the default when nothing was stored.
        assertEquals(1, settings.getSharedPreferences("first_day", Context.MODE_PRIVATE).getInt("first_day", 0));
        click(settings, R.id.theme_layout);
        // Choosing black_theme in the theme dialog saves "dark" and sends the app theme broadcast
        // checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.black_theme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dark", new AppPrefs(settings).getThemeType());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.taltedex.alarmcolck.app.theme.update", sent.get(sent.size() - 1).getAction());

    }

    @Test
    public void adSwitchesAreStoredAndEachTapPostsTheAdRequest() throws Exception {
        BackendServer server = BackendServer.forTests();
        // Taken before the activity is built, so only this test's posts are counted.
        int asked = server.received("/app/adConfig").size();
        AdSettingActivity ads = Robolectric.buildActivity(AdSettingActivity.class).setup().get();
        // switch_btn turns the ad setting off and leaves news on; switch_btn1 then turns news off.
        // Each tap posts once.
        click(ads, R.id.switch_btn);
        assertFalse(new AppPrefs(ads).isAdSetting());
        assertTrue(new AppPrefs(ads).isNewsSetting());
        click(ads, R.id.switch_btn1);
        assertFalse(new AppPrefs(ads).isNewsSetting());
        // Polls up to 300 times, sleeping 10 ms each time (about three seconds), because the posts
        // come from background work. The exact count check after the loop also fails on a third
        // post.
        for (int i = 0; i < 300 && server.received("/app/adConfig").size() < asked + 2; i++) {
            Thread.sleep(10);
        }
        assertEquals(asked + 2, server.received("/app/adConfig").size());
        // Index asked is the first post made by this test, and its data field must not be empty.
        assertTrue(server.received("/app/adConfig").get(asked).get("data").length() > 0);
    }

    @Test
    public void alarmEditorShowsNoSnoozeForAnAlarmSavedWithoutOne() {
        AlarmMessage alarm = new AlarmMessage();
        alarm.label = "午睡";
        alarm.repetition = "1,2,3,4,5";
        alarm.hour = 13;
        alarm.minute = 30;
        alarm.bellPath = "dudu";
        alarm.alarmBell = "默认铃声";
        // remind 0 marks an alarm saved with no snooze.
        alarm.remind = 0;
        Bundle extras = new Bundle();
        // The editor reads the alarm from the "alarmMessage" parcelable extra.
        extras.putParcelable("alarmMessage", alarm);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), AlarmEditActivity.class).putExtras(extras);
        AlarmEditActivity editor = Robolectric.buildActivity(AlarmEditActivity.class, edit).setup().get();
        // A zero remind is shown as the no-snooze text rather than an interval.
        assertEquals("不推迟", editor.alarmRemind.getText().toString());
        assertEquals("午睡", editor.alarmLabelText.getText().toString());
    }

    @Test
    public void ringtoneSetupHasSystemAndLocalPagesAndAsksForStorageFirst() throws Exception {
        SetupAlarmRingsActivity rings = Robolectric.buildActivity(SetupAlarmRingsActivity.class).setup().get();
        // The pager holds two pages, system and local ringtones.
        assertEquals(2, rings.viewPager.getAdapter().getCount());
        assertEquals(View.VISIBLE, rings.permissionDialog.getVisibility());
        // The permission request arrives after setup, so the loop polls up to 100 times, sleeping
        // 20 ms and idling the looper each time. If nothing arrives, request stays null and the
        // next line throws.
        ShadowActivity.PermissionsRequest request = null;
        for (int i = 0; i < 100 && request == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            request = shadowOf(rings).getLastRequestedPermission();
        }
        assertEquals(123, request.requestCode);

        // The permissions are granted in the shadow, then the result is delivered by hand with two
        // granted entries and request code 123.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        rings.onRequestPermissionsResult(123, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Once the permissions are granted, the prompt is hidden and the system-ring load is
        // broadcast.
        assertEquals(View.GONE, rings.permissionDialog.getVisibility());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.taltedex.alarmcolck.get.system.ring", sent.get(sent.size() - 1).getAction());
    }

    /** Whether a record holding the tag was uploaded under the sync type. */
    private static boolean uploaded(BackendServer server, String type, String tag) {
        for (Map<String, String> form : server.received("/auth/api/uploadBackups")) {
            if (type.equals(form.get("type")) && form.get("data").contains(tag)) {
                return true;
            }
        }
        return false;
    }

    /** The server times of the last alarm, schedule and birthday pulls (0 before the first). */
    private static long[] pullTimes(Context app) {
        // Sync times are stored per user under the account's avatar value, so the key is read from
        // the current account.
        String user = new AccountManager(app).getAccountInfo().getAvatar();
        return new long[]{SyncTimeUtil.getClockLastSyncTime(app, user), SyncTimeUtil.getScheduleLastSyncTime(app, user),
                SyncTimeUtil.getBirthdayLastSyncTime(app, user)};
    }

    private static boolean pulledAfter(Context app, long[] before) {
        long[] now = pullTimes(app);
        // True only when all three times strictly advanced. With an all-zero array, this means
        // each kind was pulled at least once with a positive time.
        return now[0] > before[0] && now[1] > before[1] && now[2] > before[2];
    }

    /**
     * Builds an alarm marked "n" with a random uuid. Adding id to creatTime keeps two alarms built
     * in the same millisecond apart.
     */
    private static AlarmMessage pendingAlarm(long id, String label) {
        AlarmMessage alarm = new AlarmMessage();
        alarm.id = id;
        alarm.uuid = UUID.randomUUID().toString();
        alarm.label = label;
        alarm.hour = 6;
        alarm.minute = 45;
        alarm.syncState = "n";
        alarm.creatTime = System.currentTimeMillis() + id;
        return alarm;
    }

    @Test
    public void cloudSyncUploadsAfterLoginAndTheSwitchAndAClearedDevicePullsItAllBack() throws Exception {
        BackendServer server = BackendServer.forTests();
        Context app = RuntimeEnvironment.getApplication();
        // nanoTime makes the tag unique, so records from this run can be picked out among
        // everything the test server has received.
        String tag = "sync" + System.nanoTime();
        AlarmListUtil.addAlarm(app, pendingAlarm(41, tag));
        Schedule schedule = new Schedule();
        schedule.setTitle(tag);
        schedule.setStartTime(new Date());
        schedule.setCreateTime(System.currentTimeMillis());
        new ScheduleProvider(app).insertSchedule(schedule);
        BirthdayRecord birthday = new BirthdayRecord();
        birthday.setUuid(UUID.randomUUID().toString());
        birthday.setName(tag);
        birthday.setCalendarType("S");
        birthday.setYear(1990);
        birthday.setMonth(4);
        birthday.setDay(20);
        birthday.setSyncState("n");
        birthday.setCreated(System.currentTimeMillis());
        // The birthday must be saved locally before login, or there would be nothing to upload.
        assertTrue(BirthdayAlarmScheduler.getInstance(app).saveAlarm(birthday));

        // Login: device id from the server, then the sync switch (none stored yet: on), then upload.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logging in triggers uploads of all three kinds and a first pull; the test waits until
        // each upload is seen and each sync time has been set.
        TestAccounts.logIn(main, tag);
        TestAccounts.await(() -> uploaded(server, "calbirth", tag) && uploaded(server, "alarmck", tag)
                && uploaded(server, "calrecord", tag) && pulledAfter(app, new long[3]));
        assertTrue(new CalendarPreferences(app).getDeviceId() >= 0);
        assertTrue(new AccountManager(app).getAccountInfo().getExtension().isSyncEnabled());

        // Switched off, an alarm set meanwhile stays local; switched on, it is uploaded.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The first tap turns sync off, and the test waits for the stored flag before adding an
        // alarm.
        click(settings, R.id.sync_switch);
        TestAccounts.await(() -> !new AccountManager(app).getAccountInfo().getExtension().isSyncEnabled());
        assertEquals("云同步已关闭", ShadowToast.getTextOfLatestToast());
        // Added while sync is off, so it stays pending until the switch is turned back on.
        AlarmListUtil.addAlarm(app, pendingAlarm(42, tag + "-later"));
        // Times are read before re-enabling, so pulledAfter demands a fresh pull after the switch.
        long[] before = pullTimes(app);
        click(settings, R.id.sync_switch);
        TestAccounts.await(() -> uploaded(server, "alarmck", tag + "-later") && pulledAfter(app, before));
        assertEquals("云同步已开启", ShadowToast.getTextOfLatestToast());

        // A second device (nothing stored) logs in to the same account and gets everything back.
        AlarmListUtil.saveAlarms(app, new ArrayList<>());
        // Schedules, birthdays, calendar prefs and sync times are all wiped, so the device starts
        // empty.
        new ScheduleProvider(app).resetAllTables();
        BirthdayAlarmScheduler.getInstance(app).clearAll();
        app.getSharedPreferences(CalendarPreferences.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        // Must run before clearAccount, because the avatar key is read from the stored account.
        app.getSharedPreferences(new AccountManager(app).getAccountInfo().getAvatar(), 0).edit().clear().commit();
        new AccountManager(app).clearAccount();
        TestAccounts.logIn(main, tag);
        // The second login must restore both alarms, the one schedule and the birthday by its
        // uuid.
        TestAccounts.await(() -> AlarmListUtil.loadAlarms(app).size() == 2 && pulledAfter(app, new long[3])
                && new ScheduleProvider(app).getAllSchedulesRaw().size() == 1
                && BirthdayAlarmScheduler.getInstance(app).getAlarmByKey(birthday.getUuid()) != null);
        assertEquals(tag, AlarmListUtil.getAlarmById(app, 41).label);
        assertEquals(tag + "-later", AlarmListUtil.getAlarmById(app, 42).label);
        assertEquals(tag, new ScheduleProvider(app).getAllSchedulesRaw().get(0).getTitle());
        assertEquals(tag, BirthdayAlarmScheduler.getInstance(app).getAlarmByKey(birthday.getUuid()).getName());
    }

    /** A sync switch tap whose push fails leaves the switch as it was, so the next tap still switches it. */
    @Test
    public void aFailedSyncSwitchPushLeavesTheSwitchAsItWas() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestAccounts.logIn(main, "failed" + System.nanoTime());
        CalendarPreferences prefs = new CalendarPreferences(app);
        // Waits until login has finished with sync on and a device id assigned, and keeps that id
        // to restore later.
        TestAccounts.await(() -> new AccountManager(app).getAccountInfo().getExtension().isSyncEnabled() && prefs.getDeviceId() >= 0);
        long device = prefs.getDeviceId();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        prefs.setDeviceId(-1);   // the push is refused
        click(settings, R.id.sync_switch);
        // The refused push shows the failure toast straight away, without waiting for background
        // work.
        assertEquals("云同步设置失败", ShadowToast.getTextOfLatestToast());
        prefs.setDeviceId(device);
        // With the device id restored, this tap turns sync off, which proves the failed tap had
        // left it on.
        click(settings, R.id.sync_switch);
        TestAccounts.await(() -> "云同步已关闭".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new AccountManager(app).getAccountInfo().getExtension().isSyncEnabled());
    }

    @Test
    public void syncSwitchAsksALoggedOutUserToLogInAndWorksAfterTheLogin() throws Exception {
        BackendServer server = BackendServer.forTests();
        // Counted first so the next assertion shows that a logged-out tap posted nothing.
        int switches = server.received("/auth/api/uploadBackups").size();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.sync_switch);
        assertEquals(switches, server.received("/auth/api/uploadBackups").size());
        // The login prompt's button starts LoginActivity for a result with SettingActivity's
        // request code.
        ShadowDialog.getLatestDialog().findViewById(R.id.login_reg).performClick();
        ShadowActivity.IntentForResult login = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(SettingActivity.LOGIN_REQUEST_CODE, login.requestCode);

        String account = "switch" + System.nanoTime();
        TestAccounts.logIn(main, account);
        TestAccounts.await(() -> new AccountManager(main).getAccountInfo().getExtension().isSyncEnabled());
        // The OK result from login lets SettingActivity pick up the new account, and the next tap
        // switches sync off.
        shadowOf(settings).receiveResult(login.intent, Activity.RESULT_OK, null);
        click(settings, R.id.sync_switch);
        TestAccounts.await(() -> "云同步已关闭".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new AccountManager(main).getAccountInfo().getExtension().isSyncEnabled());
        // Switching sync off keeps the user logged in.
        assertTrue(AccountManager.isLoggedIn(main));
    }
}
