package com.taltedex.alarmcolck.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.taltedex.alarmcolck.bean.AlarmMessage;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmServicesTest {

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
}
