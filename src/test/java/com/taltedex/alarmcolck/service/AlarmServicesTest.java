/*
 * Exercises the alarm, keep-alive and download services through Robolectric's service controllers,
 * reading outcomes from the AlarmManager, JobScheduler, notification and application shadows.
 * Several flows span broadcasts and background threads: a test sends a broadcast, polls the
 * application shadow for the service or activity start it produces, and drives that service
 * itself, since Robolectric records starts rather than running them. Alarm tests store alarms with
 * AlarmListUtil first so the services find them; download and update tests start the local back
 * end with BackendServer.forTests() and check which requests it received. getNextStartedService
 * and getNextStartedActivity consume what they return, so drain loops clear earlier starts before
 * the step under test.
 */
package com.taltedex.alarmcolck.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import backend.BackendServer;

import app.alarm.BroadcastActions;

import org.robolectric.RuntimeEnvironment;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.activity.AlarmAlertActivityTwo;
import com.taltedex.alarmcolck.util.AlarmListUtil;
import com.taltedex.alarmcolck.bean.AlarmMessage;
import com.taltedex.alarmcolck.keepalive.AbsWorkService;
import com.taltedex.alarmcolck.receiver.ServiceReceiver;
import com.taltedex.alarmcolck.util.SystemUtils;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import butterknife.internal.ClickDebounce;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmServicesTest {

    @Before
    public void rearmButterKnifeClicks() throws Exception {
        ClickDebounce.enable();
    }

    @Test
    public void alarmIsScheduledAtItsNextTimeAndCancelled() {
        // The service is only created, not started, so scheduleAlarm and cancelAlarm are called as
        // plain methods.
        AlarmManageService service = Robolectric.buildService(AlarmManageService.class).create().get();
        AlarmMessage alarm = new AlarmMessage();
        alarm.id = 7;
        alarm.hour = 7;
        alarm.minute = 30;
        alarm.open = true;
        // The assertions accept whichever day the alarm lands on, requiring only 7:30 and a time
        // still ahead.
        service.scheduleAlarm(alarm);

        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(alarmManager).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(scheduled.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertTrue(scheduled.getTriggerAtMs() > System.currentTimeMillis());
        // The PendingIntent wraps an intent with ALARM_ACTION, the same action the wake-up test
        // broadcasts by hand.
        assertEquals(AlarmManageService.ALARM_ACTION, shadowOf(scheduled.operation).getSavedIntent().getAction());

        service.cancelAlarm(alarm);
        // Cancelling with the same alarm removes its scheduled entry, leaving none.
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }

    /** After BOOT_COMPLETED and TIME_SET, AlarmScheduler is refreshed and AlarmManageService sets each enabled alarm it is handed. */
    @Test
    public void bootAndTimeChangePutTheAlarmsBackIntoAlarmManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Alarm 41 is due in 2 days at 6:45, 42 in 4 days at 20:00, and 43 tomorrow at 5:00 but
        // disabled; 43 being the earliest is what shows disabled alarms are skipped.
        Calendar inTwoDays = dayAhead(2, 6, 45);
        Calendar inFourDays = dayAhead(4, 20, 0);
        AlarmListUtil.addAlarm(app, weekly(41, inTwoDays, true));
        AlarmListUtil.addAlarm(app, weekly(42, inFourDays, true));
        AlarmListUtil.addAlarm(app, weekly(43, dayAhead(1, 5, 0), false));

        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_TIME_CHANGED}) {
            // Cancels what the previous pass scheduled, so the assertions see only what this
            // broadcast set.
            for (ShadowAlarmManager.ScheduledAlarm old : shadowOf(alarmManager).getScheduledAlarms()) {
                alarmManager.cancel(old.operation);
            }
            app.sendBroadcast(new Intent(action));
            Intent handed = null;
            // Polls up to 400 times, 25 ms apart, for the start of AlarmManageService, dropping
            // other starts; its intent is then delivered to a real service instance.
            for (int i = 0; i < 400 && handed == null; i++) {
                Intent started = shadowOf(app).getNextStartedService();
                if (started == null) {
                    Thread.sleep(25);
                    shadowOf(Looper.getMainLooper()).idle();
                } else if (AlarmManageService.class.getName().equals(started.getComponent().getClassName())) {
                    handed = started;
                }
            }
            // create() then startCommand runs the service with the handed intent, which is where
            // the enabled alarms are set.
            Robolectric.buildService(AlarmManageService.class, handed).create().startCommand(0, 1);

            // The request code R.id.clock_alarm_exact_allow_idle_id holds the earliest enabled
            // time, 41's, not 43's, since 43 is disabled.
            assertEquals(inTwoDays.getTimeInMillis(), ringOf(alarmManager, R.id.clock_alarm_exact_allow_idle_id));   // AlarmScheduler
            assertEquals(inTwoDays.getTimeInMillis(), ringOf(alarmManager, 41));
            assertEquals(inFourDays.getTimeInMillis(), ringOf(alarmManager, 42));
            // ringOf returns 0 when no pending alarm has that request code, so 43 was never
            // scheduled.
            assertEquals(0, ringOf(alarmManager, 43));
        }
    }

    private static Calendar dayAhead(int days, int hour, int minute) {
        // Today plus days at hour:minute with zero seconds and milliseconds, so it equals trigger
        // times set on the whole minute.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, minute);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /** An alarm repeating on the weekday of the given day, stored with every field LaunchReceiver reads. */
    private static AlarmMessage weekly(long id, Calendar day, boolean open) {
        // Every day passed here is less than a week ahead, so the next ring of this weekly alarm
        // is that day itself.
        AlarmMessage alarm = new AlarmMessage();
        alarm.id = id;
        alarm.uuid = "uuid-" + id;
        alarm.label = "闹钟";
        alarm.bellPath = "静音";
        alarm.hour = day.get(Calendar.HOUR_OF_DAY);
        alarm.minute = day.get(Calendar.MINUTE);
        int week = day.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs Sunday = 1 to Saturday = 7, so week - 2 maps Monday (2) to 0 and
        // Saturday (7) to 5, and Sunday is handled apart.
        alarm.repetition = String.valueOf(week == Calendar.SUNDAY ? 6 : week - 2);   // Monday = 0 ... Sunday = 6
        alarm.open = open;
        return alarm;
    }

    private static long ringOf(AlarmManager alarmManager, int requestCode) {
        // Returns the trigger time of the first scheduled alarm whose PendingIntent has
        // requestCode, or 0 when none does.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm.triggerAtTime;
            }
        }
        return 0;
    }

    /** The alarm tab starts JobScheduleService: it schedules its persisted periodic job, which restarts the timer service. */
    @Test
    public void theAlarmTabSchedulesTheJobThatRestartsTheTimerService() throws Exception {
        // The back end is started before MainActivity so the requests it makes get answers.
        BackendServer.forTests();
        final Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent start = shadowOf(app).getNextStartedService();
        // Drains service starts until the JobScheduleService one; if the queue runs out first,
        // start is null and the assertion fails.
        while (start != null && !JobScheduleService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        assertNotNull(start);

        JobScheduleService service = Robolectric.buildService(JobScheduleService.class, start).create().startCommand(0, 1).get();
        // The first pending job must name JobScheduleService as its service and be persisted and
        // periodic.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(JobScheduleService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPersisted() && job.isPeriodic());

        // onStartJob is called directly with null parameters, as if the job fired; the restart it
        // causes arrives later, hence the wait.
        service.onStartJob(null);
        await(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(TimerDetectionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** AlarmManageService's wake-up makes the running timer service ring the alarm due this minute. */
    @Test
    public void theTimerServiceRingsTheAlarmDueThisMinuteOnTheWakeUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The timer service is started first, since the wake-up broadcast below is handled while
        // it runs; no alert may open before the alarm exists.
        Robolectric.buildService(TimerDetectionService.class).create().startCommand(0, 1);
        assertNull(shadowOf(app).getNextStartedActivity());

        if (Calendar.getInstance().get(Calendar.SECOND) > 57) {
            Thread.sleep(3000);     // keep the alarm's minute and the check's minute the same
        }
        Calendar now = Calendar.getInstance();
        AlarmMessage alarm = new AlarmMessage();
        alarm.id = 11;
        alarm.label = "开会";
        alarm.year = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added for the alarm's month field.
        alarm.month = now.get(Calendar.MONTH) + 1;
        alarm.day = now.get(Calendar.DAY_OF_MONTH);
        alarm.hour = now.get(Calendar.HOUR_OF_DAY);
        alarm.minute = now.get(Calendar.MINUTE);
        alarm.startTime = now.getTimeInMillis();
        // An empty repetition with today's date ties the alarm to this one minute.
        alarm.repetition = "";
        alarm.bellPath = "dudu";
        alarm.open = true;
        AlarmListUtil.addAlarm(app, alarm);
        // setPackage limits delivery to this app; the broadcast stands in for the AlarmManager
        // wake-up scheduled with the same action.
        app.sendBroadcast(new Intent(AlarmManageService.ALARM_ACTION).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmAlertActivityTwo.class.getName(), alert.getComponent().getClassName());
        // The alarm arrives as a Parcelable under "alarmMessage" inside a bundle extra of the same
        // name.
        AlarmMessage ringing = alert.getBundleExtra("alarmMessage").getParcelable("alarmMessage");
        assertEquals(11, ringing.id);
        assertEquals("开会", ringing.label);
        // Notification 1003 must carry the alarm's label as its title.
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1003);
        assertEquals("开会", notice.extras.getString(Notification.EXTRA_TITLE));   // the full-screen alarm notification
    }

    /** The keep-alive service runs in the foreground; a screen-off sends its restart broadcast, whose receiver restarts the timer service; cancelWork stops it. */
    @Test
    public void theKeepAliveServiceRestartsTheTimerServiceUntilCancelled() {
        Application app = RuntimeEnvironment.getApplication();
        KeepAliveService service = Robolectric.buildService(KeepAliveService.class).create().startCommand(0, 1).get();
        // The foreground notification uses a channel named after AbsWorkService's simple class
        // name.
        Notification notice = shadowOf(service).getLastForegroundNotification();
        assertEquals(AbsWorkService.class.getSimpleName(), notice.getChannelId());
        assertEquals("闹钟运行中(为了保证闹钟能正常提醒请保持服务正常运行)", notice.extras.getString(Notification.EXTRA_TEXT));

        // Empty body: each call removes one recorded start, so the loop ends once earlier starts
        // are cleared and the next read sees only the screen-off restart.
        while (shadowOf(app).getNextStartedService() != null) {
            // services started before
        }
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The newest broadcast is the restart addressed to ServiceReceiver explicitly; its
        // handling starts TimerDetectionService.
        Intent restart = sent.get(sent.size() - 1);
        assertEquals(BroadcastActions.RESTART_SERVICE, restart.getAction());
        assertEquals(ServiceReceiver.class.getName(), restart.getComponent().getClassName());
        assertEquals(TimerDetectionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        AbsWorkService.cancelWork();
        // cancelWork makes the running service stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(service.shouldStopService(null, 0, 0));   // stays stopped on a later start
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Up to 400 polls of 25 ms, about 10 s; it returns quietly on timeout and the next
        // assertion reports the failure.
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aQueuedApkIsDownloadedFromTheServerAndOfferedForInstall() throws Exception {
        BackendServer server = BackendServer.forTests();
        final Application app = RuntimeEnvironment.getApplication();
        // The manager service is started so its receiver takes the download-url broadcasts below.
        Robolectric.buildService(DownLoadManagerService.class).create().startCommand(0, 1);
        // a link of the code's own kind; the server setting points it at the local back end
        String url = "http://www.vendor.example/apk/alarmcolck-2.0.0.apk";
        app.sendBroadcast(new Intent("DouDouDownloadUrl.com.taltedex.alarmcolck")
                .putExtra("downloadUrl", url).putExtra("position", 3).putExtra("new", "yes"));
        // The manager forwards the queued url to DownLoadService as a service start, read just
        // below.
        shadowOf(Looper.getMainLooper()).idle();

        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), download.getComponent().getClassName());
        assertEquals(url, download.getStringExtra("downloadUrl"));
        // DownLoadService is driven with that start intent; when the download completes it starts
        // the install screen, which is awaited.
        Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // findDownloadedApk maps the url to its local file, whose size must equal the served
        // stub's, and the back end saw exactly one request for it.
        File apk = new File(DownLoadManagerService.findDownloadedApk(app, url));
        assertEquals(new File("stubs/server/data/apk/alarmcolck-2.0.0.apk").length(), apk.length());
        assertEquals(1, server.received("/apk/alarmcolck-2.0.0.apk").size());

        // the queue is free again: the next link starts downloading at once instead of waiting
        app.sendBroadcast(new Intent("DouDouDownloadUrl.com.taltedex.alarmcolck")
                .putExtra("downloadUrl", url + "?v=2").putExtra("position", 4).putExtra("new", "yes"));
        shadowOf(Looper.getMainLooper()).idle();
        // The second url's start is read at once, with no completion broadcast in between.
        assertEquals(url + "?v=2", shadowOf(app).getNextStartedService().getStringExtra("downloadUrl"));
    }

    /** A task's download queued behind one without a task starts with its own task id. */
    @Test
    public void aQueuedTaskDownloadStartsWithItsTaskId() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(DownLoadManagerService.class).create().startCommand(0, 1);
        String url = "http://www.vendor.example/apk/weather-1.0.apk";
        // The first url has no task_id and the second carries T2; both are queued before the
        // completion broadcast.
        app.sendBroadcast(new Intent("DouDouDownloadUrl.com.taltedex.alarmcolck").putExtra("downloadUrl", url));
        app.sendBroadcast(new Intent("DouDouDownloadUrl.com.taltedex.alarmcolck")
                .putExtra("downloadUrl", url + "?v=2").putExtra("task_id", "T2"));
        shadowOf(Looper.getMainLooper()).idle();
        // The completion broadcast with stopService "false" moves the queue on to the next url.
        app.sendBroadcast(new Intent("DouDouDownloadComplete.com.taltedex.alarmcolck").putExtra("stopService", "false"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedService();
        // Skips starts for other urls until the one for ?v=2, whose intent must carry its own
        // task_id T2.
        while (!(url + "?v=2").equals(next.getStringExtra("downloadUrl"))) {
            next = shadowOf(app).getNextStartedService();
        }
        assertEquals("T2", next.getStringExtra("task_id"));
    }

    /** Cancelling the running download while the next one starts reports the cancelled download's own task. */
    @Test
    public void cancellingTheRunningDownloadReportsItsOwnTask() throws Exception {
        BackendServer.forTests();
        final Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(DownLoadManagerService.class).create().startCommand(0, 1);
        String url = "http://www.vendor.example/apk/alarmcolck-2.0.0.apk";
        app.sendBroadcast(new Intent("DouDouDownloadUrl.com.taltedex.alarmcolck")
                .putExtra("downloadUrl", url).putExtra("task_id", "T1").putExtra("new", "yes"));
        app.sendBroadcast(new Intent("DouDouDownloadUrl.com.taltedex.alarmcolck")   // not on the server: it fails
                .putExtra("downloadUrl", "http://www.vendor.example/apk/gone-1.0.apk").putExtra("task_id", "T2").putExtra("new", "yes"));
        // the user cancels the first download, which stops at its first read
        app.sendBroadcast(new Intent(DownLoadManagerService.removeDownloadAction).putExtra("downloadUrl", url));
        shadowOf(Looper.getMainLooper()).idle();
        // The first recorded start, for T1, is run in a real DownLoadService.
        ServiceController<DownLoadService> service =
                Robolectric.buildService(DownLoadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // its stop starts the queued second download in the same service
        Intent second = null;
        // Polls up to 400 times for the start of the queued T2 download, which T1 stopping
        // triggers.
        for (int i = 0; i < 400 && second == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            second = shadowOf(app).getNextStartedService();
        }
        // The same controller receives the second start with startId 2, so both downloads run in
        // one service instance.
        service.withIntent(second).startCommand(0, 2);
        // Waits for both T1's cancel broadcast and T2's failure broadcast; the cancel must carry
        // T1, not the T2 that started after it.
        await(() -> sent(app, "DOWNLOAD_CANCELL.alarmclock") != null && sent(app, "DOU_DOU_BIRD_DOWNLOADED_FAIL") != null);
        assertEquals("T1", sent(app, "DOWNLOAD_CANCELL.alarmclock").getStringExtra("task_id"));
    }

    private static Intent sent(Application app, String action) {
        // First broadcast sent with the given action, or null if none was.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(sent.getAction())) {
                return sent;
            }
        }
        return null;
    }

    @Test
    public void theUpdateCheckAsksTheServerWithTheInstalledVersion() throws Exception {
        BackendServer server = BackendServer.forTests();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.tab_layout)).getChildAt(MainActivity.TAB_SETTING).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains activity starts made during startup, so the next one read comes from the update
        // check.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the start itself opened
        }
        main.findViewById(R.id.check_update).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);

        List<Map<String, String>> asked = server.received("/ddn_app/AppUpdate");
        // The installed version code is sent as currentversion in the last update request.
        assertEquals(String.valueOf(SystemUtils.getVersionCode(app)), asked.get(asked.size() - 1).get("currentversion"));
        // the served version 200 is newer: the app's market page opens
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market intent is ACTION_VIEW with data naming the app's package.
        assertTrue(market.getDataString().contains(app.getPackageName()));
    }
}
