package com.taltedex.alarmcolck.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import backend.BackendServer;

import org.robolectric.RuntimeEnvironment;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.bean.AlarmMessage;
import com.taltedex.alarmcolck.util.SystemUtils;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmServicesTest {

    @Before
    public void rearmButterKnifeClicks() throws Exception {
        // ButterKnife re-enables clicks through a main-looper post, which Robolectric drops
        // between tests: a test that ended right after a click would leave clicks ignored
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @Test
    public void alarmIsScheduledAtItsNextTimeAndCancelled() {
        AlarmManageService service = Robolectric.buildService(AlarmManageService.class).create().get();
        AlarmMessage alarm = new AlarmMessage();
        alarm.id = 7;
        alarm.hour = 7;
        alarm.minute = 30;
        service.scheduleAlarm(alarm);

        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(alarmManager).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(scheduled.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertTrue(scheduled.getTriggerAtMs() > System.currentTimeMillis());
        assertEquals(AlarmManageService.ALARM_ACTION, shadowOf(scheduled.operation).getSavedIntent().getAction());

        service.cancelAlarm(alarm);
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aQueuedApkIsDownloadedFromTheServerAndOfferedForInstall() throws Exception {
        BackendServer server = BackendServer.forTests();
        final Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(DownLoadManagerService.class).create().startCommand(0, 1);
        // a link of the code's own kind; the server setting points it at the local back end
        String url = "http://www.vendor.example/apk/alarmcolck-2.0.0.apk";
        app.sendBroadcast(new Intent("DouDouDownloadUrl.com.taltedex.alarmcolck")
                .putExtra("downloadUrl", url).putExtra("position", 3).putExtra("new", "yes"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), download.getComponent().getClassName());
        assertEquals(url, download.getStringExtra("downloadUrl"));
        Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(DownLoadManagerService.findDownloadedApk(app, url));
        assertEquals(new File("stubs/server/data/apk/alarmcolck-2.0.0.apk").length(), apk.length());
        assertEquals(1, server.received("/apk/alarmcolck-2.0.0.apk").size());

        // the queue is free again: the next link starts downloading at once instead of waiting
        app.sendBroadcast(new Intent("DouDouDownloadUrl.com.taltedex.alarmcolck")
                .putExtra("downloadUrl", url + "?v=2").putExtra("position", 4).putExtra("new", "yes"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url + "?v=2", shadowOf(app).getNextStartedService().getStringExtra("downloadUrl"));
    }

    @Test
    public void theUpdateCheckAsksTheServerWithTheInstalledVersion() throws Exception {
        BackendServer server = BackendServer.forTests();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.tab_layout)).getChildAt(MainActivity.TAB_SETTING).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the start itself opened
        }
        main.findViewById(R.id.check_update).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);

        List<Map<String, String>> asked = server.received("/ddn_app/AppUpdate");
        assertEquals(String.valueOf(SystemUtils.getVersionCode(app)), asked.get(asked.size() - 1).get("currentversion"));
        // the served version 200 is newer: the app's market page opens
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString().contains(app.getPackageName()));
    }
}
