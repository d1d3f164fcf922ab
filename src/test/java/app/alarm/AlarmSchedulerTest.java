/*
 * Robolectric tests of how AlarmScheduler.refreshAlarms picks the next trigger time. Each test
 * stores its input first: alarms through AlarmListUtil, snooze records written as JSON under
 * delay_alarms, or a holiday cache saved to the files directory. The test then runs refreshAlarms
 * and reads the earliest trigger from the shadow AlarmManager. Expected times are built from the
 * current clock, so some tests step around minute or midnight borders.
 */
package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.activity.AlarmAlertActivityTwo;
import com.taltedex.alarmcolck.bean.AlarmMessage;
import com.taltedex.alarmcolck.preferences.sphelper.SpHelper;
import com.taltedex.alarmcolck.util.AlarmListUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/**
 * The next-ring rules refreshAlarms hands to AlarmManager: weekly days, interval alarms, switched-off
 * alarms, and snoozed (delayed) rings.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {

    private Context context;
    private ShadowAlarmManager alarmManager;
    /**
     * JUnit creates a new instance for each test, so ids restart at 1 and stay distinct within one
     * test.
     */
    private long id = 1;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // SpHelper must be initialised before AlarmListUtil or AlarmScheduler read stored alarms.
        SpHelper.init(context);
        // The shadow records what was scheduled, so the tests can read the next trigger without
        // waiting for it.
        alarmManager = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Alarms start switched on; a test turns one off explicitly when it needs to.
     */
    private AlarmMessage alarm(int hour, int minute, String repetition) {
        AlarmMessage alarm = new AlarmMessage();
        alarm.id = id++;
        alarm.uuid = "uuid-" + alarm.id;
        alarm.hour = hour;
        alarm.minute = minute;
        alarm.repetition = repetition;
        alarm.open = true;
        return alarm;
    }

    /** Monday = 0 ... Sunday = 6, the numbering of the repetition strings. */
    private static int weekIndex(Calendar day) {
        int week = day.get(Calendar.DAY_OF_WEEK);
        // For example, DAY_OF_WEEK Monday (2) maps to 0, Saturday (7) maps to 5, and Sunday (1)
        // maps to 6.
        return week == Calendar.SUNDAY ? 6 : week - 2;
    }

    private long nextRing() {
        ShadowAlarmManager.ScheduledAlarm next = alarmManager.getNextScheduledAlarm();
        // Returns 0 when nothing is scheduled, so a failing assertion shows 0 instead of throwing.
        return next == null ? 0 : next.triggerAtTime;
    }

    /**
     * Seconds and milliseconds are cleared to match minute-precision triggers; at(2, 12, 0) is
     * noon two days from now.
     */
    private static Calendar at(int daysAhead, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysAhead);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    @Test
    public void weeklyAlarmRingsOnItsNextListedDay() {
        // Both days lie ahead of today, so neither weekly alarm can ring today.
        Calendar inTwoDays = at(2, 12, 0);
        Calendar inFiveDays = at(5, 12, 0);
        // a single day (no comma) and a list of days
        AlarmListUtil.addAlarm(context, alarm(12, 0, String.valueOf(weekIndex(inFiveDays))));
        AlarmScheduler.refreshAlarms(context);
        assertEquals(inFiveDays.getTimeInMillis(), nextRing());

        // The first alarm is still stored, so the earliest trigger over both alarms is the one two
        // days ahead.
        AlarmListUtil.addAlarm(context, alarm(12, 0, weekIndex(inFiveDays) + "," + weekIndex(inTwoDays)));
        AlarmScheduler.refreshAlarms(context);
        assertEquals(inTwoDays.getTimeInMillis(), nextRing());
    }

    @Test
    public void weeklyAlarmOnTodayWhoseTimeHasPassedRingsNextWeek() {
        Calendar now = Calendar.getInstance();
        Calendar earlier = (Calendar) now.clone();
        earlier.add(Calendar.MINUTE, -5);
        // At 00:03, for example, five minutes earlier falls on the day before.
        if (earlier.get(Calendar.DATE) != now.get(Calendar.DATE)) {
            return; // just after midnight: "today earlier" does not exist
        }
        AlarmListUtil.addAlarm(context, alarm(earlier.get(Calendar.HOUR_OF_DAY), earlier.get(Calendar.MINUTE),
                String.valueOf(weekIndex(now))));
        AlarmScheduler.refreshAlarms(context);
        // Today's slot has passed and today is the only listed day, so the next ring is seven days
        // ahead.
        assertEquals(at(7, earlier.get(Calendar.HOUR_OF_DAY), earlier.get(Calendar.MINUTE)).getTimeInMillis(), nextRing());
    }

    @Test
    public void intervalAlarmRingsAtItsNextStep() {
        // hourly alarm whose minute is 30 minutes away from now: the next step is within the hour
        Calendar now = Calendar.getInstance();
        // If now is :45, the minute is 15, and the next hourly step is the coming :15, 30 minutes
        // minus the seconds already elapsed.
        int minute = (now.get(Calendar.MINUTE) + 30) % 60;
        // The year, month and day set below anchor the interval at today, with one step each hour.
        AlarmMessage hourly = alarm(0, minute, "7");
        hourly.intervalClock = true;
        hourly.year = now.get(Calendar.YEAR);
        hourly.month = now.get(Calendar.MONTH) + 1;
        hourly.day = now.get(Calendar.DATE);
        hourly.futureTimeInterval = 60 * 60 * 1000L;
        AlarmListUtil.addAlarm(context, hourly);
        AlarmScheduler.refreshAlarms(context);

        long next = nextRing();
        long diff = next - System.currentTimeMillis();
        Calendar ring = Calendar.getInstance();
        ring.setTimeInMillis(next);
        assertEquals(minute, ring.get(Calendar.MINUTE));
        // The lower bound leaves room for the seconds already past in the current minute.
        assertEquals(true, diff > 28 * 60 * 1000L && diff <= 31 * 60 * 1000L);
    }

    @Test
    public void intervalAlarmStartingInThreeDaysRingsOnItsStartDay() {
        // The interval starts three days ahead, so no step may fall before that day's 09:00.
        Calendar start = at(3, 9, 0);
        AlarmMessage interval = alarm(9, 0, "7");
        interval.intervalClock = true;
        interval.futureTimeInterval = 90 * 60 * 1000L;
        interval.year = start.get(Calendar.YEAR);
        interval.month = start.get(Calendar.MONTH) + 1;   // stored 1-based, as the editor does
        interval.day = start.get(Calendar.DATE);
        AlarmListUtil.addAlarm(context, interval);
        AlarmScheduler.refreshAlarms(context);
        assertEquals(start.getTimeInMillis(), nextRing());
    }

    /** Snoozing on the ringing screen within the alarm's own minute puts the snooze into AlarmManager. */
    @Test
    public void snoozeTakenInTheRingingMinuteIsScheduled() throws Exception {
        if (Calendar.getInstance().get(Calendar.SECOND) > 55) {
            Thread.sleep(5000);     // keep the ring and the snooze click in one minute
        }
        Calendar now = Calendar.getInstance();
        AlarmMessage ringing = alarm(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), "");
        ringing.label = "起床";
        ringing.bellPath = "静音";
        ringing.remind = 10 * 60 * 1000;
        AlarmListUtil.addAlarm(context, ringing);
        // The snooze is expected at the alarm's own minute plus remind (10 minutes), with zero
        // seconds.
        long snooze = at(0, ringing.hour, ringing.minute).getTimeInMillis() + ringing.remind;
        Bundle bundle = new Bundle();
        bundle.putParcelable("alarmMessage", ringing);
        Intent intent = new Intent(context, AlarmAlertActivityTwo.class).putExtra("alarmMessage", bundle);
        AlarmAlertActivityTwo screen = Robolectric.buildActivity(AlarmAlertActivityTwo.class, intent).setup().get();
        screen.findViewById(R.id.alarm_alert_later).performClick();
        // Idling the main looper runs the work posted by the click before the shadow is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(snooze, nextRing());
    }

    @Test
    public void switchedOffAlarmIsNotScheduled() {
        // The alarm lists every weekday but is switched off, so nothing may be scheduled.
        AlarmMessage off = alarm(12, 0, "6,5,4,3,2,1,0");
        off.open = false;
        AlarmListUtil.addAlarm(context, off);
        AlarmScheduler.refreshAlarms(context);
        assertNull(alarmManager.getNextScheduledAlarm());
    }

    @Test
    public void snoozedRingComesBeforeTheNextRegularOne() throws Exception {
        // A weekly alarm three days ahead gives the baseline that the snooze must come before.
        AlarmListUtil.addAlarm(context, alarm(12, 0, String.valueOf(weekIndex(at(3, 12, 0)))));
        Calendar snooze = Calendar.getInstance();
        snooze.add(Calendar.MINUTE, 10);
        // One ring out of three allowed snoozes keeps this record active.
        JSONObject delayed = new JSONObject()
                .put("id", 99).put("uuid", "snoozed").put("open", true)
                .put("ringsNum", 1).put("remindLaterNum", 3)
                .put("year", snooze.get(Calendar.YEAR)).put("month", snooze.get(Calendar.MONTH) + 1)   // stored 1-based
                .put("day", snooze.get(Calendar.DATE)).put("hour", snooze.get(Calendar.HOUR_OF_DAY))
                .put("minute", snooze.get(Calendar.MINUTE));
        SpHelper.putString("delay_alarms", new JSONArray().put(delayed).toString());
        AlarmScheduler.refreshAlarms(context);
        // The stored record has minute precision, so the expected time drops seconds and
        // milliseconds.
        snooze.set(Calendar.SECOND, 0);
        snooze.set(Calendar.MILLISECOND, 0);
        assertEquals(snooze.getTimeInMillis(), nextRing());

        // once it has rung more often than allowed, the snooze is dropped
        delayed.put("ringsNum", 4);
        SpHelper.putString("delay_alarms", new JSONArray().put(delayed).toString());
        AlarmScheduler.refreshAlarms(context);
        // With the snooze dropped, the weekly alarm is next.
        assertEquals(at(3, 12, 0).getTimeInMillis(), nextRing());

        // stopping the snooze (alarm switched off) removes it as well
        delayed.put("ringsNum", 1);
        SpHelper.putString("delay_alarms", new JSONArray().put(delayed).toString());
        // The ring count is back within the limit, so only stopDelayedAlarm can explain the snooze
        // disappearing.
        AlarmListUtil.stopDelayedAlarm(context, 99, true);
        AlarmScheduler.refreshAlarms(context);
        assertEquals(at(3, 12, 0).getTimeInMillis(), nextRing());
    }

    @Test
    public void workdayAlarmSkipsWeekendsAndHolidaysButNotMakeUpDays() throws Exception {
        Calendar saturday = Calendar.getInstance();
        saturday.set(2030, Calendar.OCTOBER, 5);   // a Saturday
        Calendar monday = Calendar.getInstance();
        monday.set(2030, Calendar.OCTOBER, 7);     // a Monday
        Calendar tuesday = Calendar.getInstance();
        tuesday.set(2030, Calendar.OCTOBER, 8);    // a Tuesday
        AlarmMessage workday = alarm(7, 0, "6,5,4,3,2,1,0");
        workday.workClock = true;

        // With no holiday cache saved yet, only the weekday rule applies.
        assertEquals(false, AlarmScheduler.isAllowedOnDay(workday, saturday));
        assertEquals(true, AlarmScheduler.isAllowedOnDay(workday, monday));

        // the holiday calendar: Monday is a public holiday, Saturday a make-up workday
        common.FileStorage.saveObject(app.calendar.reminder.HolidayManager.parseHolidays(new JSONArray(
                "[{\"id\":\"2030-10-07\",\"status\":1,\"remark\":\"国庆节\"},"
                        + "{\"id\":\"2030-10-05\",\"status\":2,\"remark\":\"补班\"}]")),
                context.getFilesDir() + "/holiday_data_cache");
        // Once the cache exists, status 2 turns a weekend day into a working day, and status 1
        // turns a weekday into a day off.
        assertEquals(true, AlarmScheduler.isAllowedOnDay(workday, saturday));
        assertEquals(false, AlarmScheduler.isAllowedOnDay(workday, monday));
        assertEquals(true, AlarmScheduler.isAllowedOnDay(workday, tuesday));

        // an everyday alarm that is not a workday alarm rings on all of them
        assertEquals(true, AlarmScheduler.isAllowedOnDay(alarm(7, 0, "6,5,4,3,2,1,0"), monday));
    }

    /** A workday alarm whose time has passed today rings on the next working day, past a holiday tomorrow. */
    @Test
    public void workdayAlarmPastItsTimeRingsOnTheNextWorkingDay() throws Exception {
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");   // as HolidayManager keys its days
        // today and the day after tomorrow are (make-up) workdays, tomorrow a holiday, whatever the weekday
        common.FileStorage.saveObject(app.calendar.reminder.HolidayManager.parseHolidays(new JSONArray()
                        .put(new JSONObject().put("id", day.format(at(0, 0, 0).getTime())).put("status", 2).put("remark", "补班"))
                        .put(new JSONObject().put("id", day.format(at(1, 0, 0).getTime())).put("status", 1).put("remark", "节日"))
                        .put(new JSONObject().put("id", day.format(at(2, 0, 0).getTime())).put("status", 2).put("remark", "补班"))),
                context.getFilesDir() + "/holiday_data_cache");
        // Midnight has always passed by the time the test runs, so today is excluded even though
        // it is a workday.
        AlarmMessage workday = alarm(0, 0, "6,5,4,3,2,1,0");   // 00:00 has passed today
        workday.workClock = true;
        AlarmListUtil.addAlarm(context, workday);
        AlarmScheduler.refreshAlarms(context);
        // Tomorrow has status 1 and is skipped, so the ring falls on the day after, which has
        // status 2.
        assertEquals(at(2, 0, 0).getTimeInMillis(), nextRing());
    }
}
