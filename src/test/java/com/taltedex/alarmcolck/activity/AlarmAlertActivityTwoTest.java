package com.taltedex.alarmcolck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.bean.AlarmMessage;
import com.taltedex.alarmcolck.preferences.sphelper.SpHelper;
import com.taltedex.alarmcolck.util.AlarmListUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ringing screen: dismissing switches a one-off alarm off, snoozing stores the alarm again
 * "remind" later, and the snooze is offered only under its rule.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmAlertActivityTwoTest {

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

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
        AlarmListUtil.saveAlarms(context, stored);

        AlarmAlertActivityTwo activity = Robolectric.buildActivity(AlarmAlertActivityTwo.class, ringing(alarm)).setup().get();
        assertEquals("起床", ((android.widget.TextView) activity.findViewById(R.id.tag)).getText().toString());
        activity.findViewById(R.id.alarm_alert_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        AlarmMessage after = AlarmListUtil.getAlarmById(context, 7);
        assertNotNull(after);
        assertFalse(after.open);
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

        long expected = System.currentTimeMillis() + 10 * 60 * 1000;
        later.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        JSONArray delayed = new JSONArray(SpHelper.getString("delay_alarms", "[]"));
        assertEquals(1, delayed.length());
        JSONObject entry = delayed.getJSONObject(0);
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(expected);
        assertEquals(due.get(Calendar.HOUR_OF_DAY), entry.getInt("hour"));
        assertEquals(due.get(Calendar.MINUTE), entry.getInt("minute"));
        assertEquals(due.get(Calendar.MONTH) + 1, entry.getInt("month"));
        assertEquals(1, entry.getInt("ringsNum"));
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
    public void noSnoozeWithoutRemindOrWhenTheNextRingIsWithinHalfAnHour() {
        AlarmMessage noRemind = oneOffAlarm(0);
        AlarmAlertActivityTwo first = Robolectric.buildActivity(AlarmAlertActivityTwo.class, ringing(noRemind)).setup().get();
        assertEquals(View.GONE, first.findViewById(R.id.alarm_alert_later).getVisibility());

        AlarmMessage soon = oneOffAlarm(5 * 60 * 1000);
        soon.futureTimeInterval = 20 * 60 * 1000;
        AlarmAlertActivityTwo second = Robolectric.buildActivity(AlarmAlertActivityTwo.class, ringing(soon)).setup().get();
        assertEquals(View.GONE, second.findViewById(R.id.alarm_alert_later).getVisibility());
    }
}
