/*
 * Robolectric tests follow a schedule through its life. It is saved from the schedule form or
 * written directly with ScheduleProvider and ScheduleAlarmManager. It is expanded into occurrences
 * by getSchedulesBetween and fired as a reminder through the alarm schedulers. It is then
 * completed, edited or deleted from the preview. setUp makes background work run inline, runs Rx
 * io and main scheduling on the trampoline, and clears AlarmRepository's static instance so each
 * test's application supplies its resolver. The idle helper sleeps briefly and drains the main
 * looper to collect results posted from plain threads. Most tests start from saveWeeklyDentist,
 * which stores a repeating schedule with one reminder and arms it.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.AllEdit;
import com.taltedex.alarmcolck.calendar.CalendarScreensTest;
import com.taltedex.alarmcolck.calendar.ScheduleRepeatEdit;
import com.taltedex.alarmcolck.calendar.ScheduleRepeatSelection;
import com.taltedex.alarmcolck.calendar.alarm.AlarmRepository;
import com.taltedex.alarmcolck.calendar.mvp.calendaralarm.CalendarAlert;
import com.taltedex.alarmcolck.calendar.mvp.calendaralarm.missedalarm.ScheduleMissedAlarm;
import com.taltedex.alarmcolck.calendar.mvp.schedulepreview.SchedulePreviewActivity;
import com.taltedex.alarmcolck.calendar.mvp.schedulepreview.SchedulePreviewContract;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleAlarmManager;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleInfo;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleProvider;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.prefs.MissedAlarmStore;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Schedules from the edit screen to the reminder: create with repeat and reminder, the stored
 * rows and the armed AlarmManager alarm, the occurrences listed, the alert with snooze, deleting
 * one or later occurrences, and missed reminders.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {

    /**
     * Set in setUp from Robolectric's application for the current test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs every AsyncTask on the calling thread, so its work has finished before the next
        // line runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // singletons keep the resolver of an earlier test's application
        Field instance = AlarmRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Passing null as the receiver sets the static field, so the next AlarmRepository lookup
        // builds a fresh instance.
        instance.set(null, null);
        // The trampoline runs Rx work on the calling thread, so both io and main-thread work
        // finish before control returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    /** the coming Tuesday (not today) at 10:00 */
    private static Calendar nextTuesdayAtTen() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // do-while adds at least one day, so when today is a Tuesday the result is seven days
        // later, never today.
        do {
            c.add(Calendar.DATE, 1);
        } while (c.get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY);
        return c;
    }

    /** lets the background work (AsyncTasks run inline, plain threads get a moment) post back */
    private static void idle() {
        // Five rounds of a 40 ms sleep followed by a looper drain, about 200 ms in all, give
        // threads time to post and the posts time to run.
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test rather than going on with work that may not
                // have finished.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Writes a schedule directly, without the form: repeat type 7, frequency 1, and the weekday
     * code of the start day. The reminder minutes go both into the extension's alarm list and into
     * alarm rows through addAlarmsForSchedule.
     */
    private long saveWeeklyDentist(Calendar start, int reminder) {
        Schedule s = new Schedule();
        s.setTitle("Dentist");
        s.setStartTime(start.getTime());
        s.setTimezone(TimeZone.getDefault().getID());
        s.setRepeatType(7);
        s.setRepeatFrequency(1);
        s.setRepeatDay(ScheduleAlarmManager.weekdayCode(start.get(Calendar.DAY_OF_WEEK)));
        s.getExtension().getAlarmList().add(reminder);
        long id = new ScheduleProvider(app).insertSchedule(s);
        // The id from insertSchedule is set before arming, so the alarm rows carry the stored
        // schedule's id.
        s.setId(id);
        List<Integer> alarms = new ArrayList<>();
        alarms.add(reminder);
        new ScheduleAlarmManager().addAlarmsForSchedule(app, alarms, s);
        idle();
        return id;
    }

    @Test
    public void createWeeklyScheduleWithReminderStoresItAndArmsTheAlarm() {
        Calendar start = nextTuesdayAtTen();
        Intent intent = new Intent(app, ScheduleActivity.class);
        intent.putExtra("type", "schedule");
        intent.putExtra(ScheduleFragment.EXTRA_START_TIME, start.getTimeInMillis());
        ActivityController<ScheduleActivity> controller = Robolectric.buildActivity(ScheduleActivity.class, intent).setup();
        ScheduleActivity activity = controller.get();
        ScheduleFragment fragment = (ScheduleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_layout);

        // The fields are set on the fragment instead of through the pickers, and onScheduleChanged
        // is called after these direct edits.
        fragment.titleEditText.setText("Dentist");
        fragment.schedule.setStartTime(start.getTime());
        fragment.schedule.setRepeatType(7);
        fragment.schedule.setRepeatFrequency(1);
        fragment.schedule.setRepeatDay("TUE");
        // Clearing first makes 15 the only reminder, whatever default the form started with.
        fragment.alarms.clear();
        fragment.alarms.add(15);
        fragment.onScheduleChanged();
        // title_right_text saves the form; idle lets the write and the arming of the alarm finish.
        activity.findViewById(R.id.title_right_text).performClick();
        idle();

        List<Schedule> stored = new ScheduleProvider(app).getVisibleSchedules();
        assertEquals(1, stored.size());
        Schedule s = stored.get(0);
        assertEquals("Dentist", s.getTitle());
        assertEquals(7, s.getRepeatType());
        // A schedule saved from the form carries sync state "n".
        assertEquals("n", s.getSyncState());

        List<ScheduleInfo> alarms = new ScheduleAlarmManager().getAlarmsByScheduleId(app, s.getId());
        assertEquals(1, alarms.size());
        assertEquals(15, alarms.get(0).getCount());
        // The reminder is due 15 minutes before the start: start − 15 × 60 × 1000 ms, which is
        // start − 900000 ms.
        long reminder = start.getTimeInMillis() - 15 * 60 * 1000L;
        assertEquals(reminder, alarms.get(0).getDueDate().getTime());

        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertNotNull(alarmManager.getNextScheduledAlarm());
        // The system alarm must trigger at that same millisecond.
        assertEquals(reminder, alarmManager.getNextScheduledAlarm().triggerAtTime);

        // Saving also starts the preview for the stored id.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(SchedulePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(s.getId(), preview.getLongExtra("id", 0));
    }

    @Test
    public void weeklyScheduleIsListedOnTheNextThreeTuesdays() {
        Calendar start = nextTuesdayAtTen();
        saveWeeklyDentist(start, 15);
        Calendar end = (Calendar) start.clone();
        // A 20-day window from the first Tuesday covers days 0, 7 and 14 but not 21, so it holds
        // exactly three occurrences.
        end.add(Calendar.DATE, 20);

        List<Schedule> list = new ScheduleProvider(app).getSchedulesBetween(start.getTime(), end.getTime());
        assertEquals(3, list.size());
        // Every occurrence keeps the Tuesday and the 10:00 time of the first one.
        for (Schedule s : list) {
            Calendar c = Calendar.getInstance();
            c.setTime(s.getStartTime());
            assertEquals(Calendar.TUESDAY, c.get(Calendar.DAY_OF_WEEK));
            assertEquals(10, c.get(Calendar.HOUR_OF_DAY));
        }
    }

    @Test
    public void dueReminderOpensTheAlertAndSnoozeRearmsIt() {
        // the occurrence starts in 10 minutes, so the 15-minute reminder fell due 5 minutes ago
        Calendar start = Calendar.getInstance();
        // Seconds and milliseconds are zeroed so the reminder and the deadline fall on whole
        // minutes.
        start.add(Calendar.MINUTE, 10);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        long id = saveWeeklyDentist(start, 15);
        ScheduleAlarmManager manager = new ScheduleAlarmManager();
        ScheduleInfo alarm = manager.getAlarmsByScheduleId(app, id).get(0);
        // The due date and deadline are rewritten to start − 15 min and start, so the reminder is
        // about five minutes overdue while the occurrence has not begun.
        alarm.setDueDate(new Date(start.getTimeInMillis() - 15 * 60 * 1000L));
        alarm.setDeadline(start.getTime());
        manager.updateAlarm(app, alarm);

        // the mixed alarm engine fires the schedule reminder handler
        new com.taltedex.alarmcolck.calendar.alarm.AlarmScheduler(app).scheduleAlarm(
                System.currentTimeMillis() - 1000, String.valueOf(alarm.getId()),
                app.calendar.reminder.AlarmScheduler.class);
        // The scheduler is given a trigger one second in the past, the alarm id as key and the
        // reminder AlarmScheduler class as handler. idle lets it fire.
        idle();

        // The alert is started from the application context, so it is read from the application's
        // shadow.
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertNotNull(alert);
        assertEquals(CalendarAlert.class.getName(), alert.getComponent().getClassName());
        // and (Android 10 on) the full-screen notification that opens the schedule
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification((int) alarm.getId());
        // The notification is looked up by the alarm id cast to int. Its full-screen intent must
        // target WidgetActivity with this schedule's id.
        Intent opens = shadowOf(posted.fullScreenIntent).getSavedIntent();
        assertEquals(com.taltedex.alarmcolck.calendar.WidgetActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(id, opens.getLongExtra("scheduleId", 0));
        // tapped, the trampoline opens the schedule's preview and closes itself
        android.app.Activity trampoline = Robolectric.buildActivity(com.taltedex.alarmcolck.calendar.WidgetActivity.class, opens).setup().get();
        assertEquals(SchedulePreviewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(trampoline.isFinishing());

        CalendarAlert activity = Robolectric.buildActivity(CalendarAlert.class, alert).setup().get();
        // delay_layout is the snooze control.
        activity.findViewById(R.id.delay_layout).performClick();
        idle();

        long snoozed = manager.getAlarmById(app, alarm.getId()).getDueDate().getTime();
        // Snooze moves the due date to about now + 5 min (300000 ms). The 61 s tolerance covers
        // the time between the click and this check.
        long expected = System.currentTimeMillis() + 5 * 60 * 1000L;
        assertTrue(Math.abs(snoozed - expected) < 61 * 1000L);
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The system alarm that is armed again must match the stored due date exactly.
        assertEquals(snoozed, alarmManager.getNextScheduledAlarm().triggerAtTime);
    }

    /** two reminders fell due together: each full-screen notification opens its own schedule */
    @Test
    public void twoRemindersDueTogetherEachOpenTheirOwnSchedule() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, 10);
        // Two schedules saved with the same start have reminders that fall due together. Here the
        // start keeps its seconds, unlike in the snooze test.
        long[] ids = {saveWeeklyDentist(start, 15), saveWeeklyDentist(start, 15)};
        ScheduleAlarmManager manager = new ScheduleAlarmManager();
        for (long id : ids) {
            ScheduleInfo alarm = manager.getAlarmsByScheduleId(app, id).get(0);
            alarm.setDueDate(new Date(start.getTimeInMillis() - 15 * 60 * 1000L));
            alarm.setDeadline(start.getTime());
            manager.updateAlarm(app, alarm);
        }

        // A single configure call must post the notifications for both reminders.
        new app.calendar.reminder.AlarmScheduler().configure(app, "test");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (long id : ids) {
            // Each notification is looked up by its own alarm id, and its full-screen intent must
            // carry its own schedule id, not the other one's.
            Notification posted = shadowOf(nm).getNotification((int) manager.getAlarmsByScheduleId(app, id).get(0).getId());
            assertEquals(id, shadowOf(posted.fullScreenIntent).getSavedIntent().getLongExtra("scheduleId", 0));
        }
    }

    /**
     * Opens the preview on one occurrence given by REPEAT_START_TIME and checks that the repeat
     * row shows. It returns the private presenter by reflection so delete choices can be called
     * without the dialog.
     */
    private SchedulePreviewContract.SchedulePresenter openPreview(long id, Calendar occurrence) throws Exception {
        Intent intent = new Intent(app, SchedulePreviewActivity.class);
        intent.putExtra("id", id);
        intent.putExtra(SchedulePreviewActivity.REPEAT_START_TIME, occurrence.getTimeInMillis());
        SchedulePreviewActivity activity = Robolectric.buildActivity(SchedulePreviewActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_repeat).getVisibility());
        Field field = SchedulePreviewActivity.class.getDeclaredField("presenter");
        field.setAccessible(true);
        return (SchedulePreviewContract.SchedulePresenter) field.get(activity);
    }

    @Test
    public void deletingOneOccurrenceThenTheLaterOnes() throws Exception {
        Calendar start = nextTuesdayAtTen();
        long id = saveWeeklyDentist(start, 15);
        Calendar second = (Calendar) start.clone();
        second.add(Calendar.DATE, 7);
        Calendar end = (Calendar) start.clone();
        // A 27-day window from the first Tuesday holds four occurrences: days 0, 7, 14 and 21.
        end.add(Calendar.DATE, 27);
        ScheduleProvider provider = new ScheduleProvider(app);

        // "删除当前日程" on the second Tuesday
        openPreview(id, second).onDeleteChosen(0);
        // After choice 0 on the second Tuesday, three of the four remain, and none of them starts
        // within an hour of that Tuesday.
        List<Schedule> list = provider.getSchedulesBetween(start.getTime(), end.getTime());
        assertEquals(3, list.size());
        for (Schedule s : list) {
            assertTrue(Math.abs(s.getStartTime().getTime() - second.getTimeInMillis()) > 60 * 60 * 1000L);
        }

        // "删除当前和后续日程" on the third Tuesday leaves only the first
        Calendar third = (Calendar) start.clone();
        third.add(Calendar.DATE, 14);
        // Choice 1 on the third Tuesday removes it and every later occurrence. With the second
        // already gone, only the first remains.
        openPreview(id, third).onDeleteChosen(1);
        list = provider.getSchedulesBetween(start.getTime(), end.getTime());
        assertEquals(1, list.size());
        assertEquals(start.getTime(), list.get(0).getStartTime());

        // "删除所有日程" removes the row and its reminders
        openPreview(id, second).onDeleteChosen(2);
        // Choice 2 is called from the already removed second occurrence, and it still removes the
        // schedule row and all of its alarm rows.
        assertNull(provider.getSchedule(id));
        assertEquals(0, new ScheduleAlarmManager().getAlarmsByScheduleId(app, id).size());
    }

    @Test
    public void previewMarksOneOccurrenceDoneAndItsEditButtonEditsTheSchedule() {
        Calendar start = nextTuesdayAtTen();
        long id = saveWeeklyDentist(start, 15);
        Calendar second = (Calendar) start.clone();
        second.add(Calendar.DATE, 7);
        Intent intent = new Intent(app, SchedulePreviewActivity.class).putExtra("id", id)
                .putExtra(SchedulePreviewActivity.REPEAT_START_TIME, second.getTimeInMillis());
        SchedulePreviewActivity preview = Robolectric.buildActivity(SchedulePreviewActivity.class, intent).setup().get();

        // "标记完成" -> "仅标记完成此条"
        preview.findViewById(R.id.v_complete).performClick();
        // The positive button applies the dialog's preselected choice. The checks below show that
        // it marks only this occurrence.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Schedule stored = new ScheduleProvider(app).getSchedule(id);
        // Only the second Tuesday gets a done date; the first does not.
        assertTrue(stored.containsDoneDate(second.getTime()));
        assertTrue(!stored.containsDoneDate(start.getTime()));

        // the title bar's edit button opens the form on this schedule; the new title replaces the old
        assertEquals(View.VISIBLE, preview.findViewById(R.id.title_right_button2).getVisibility());
        // The edit button starts ScheduleActivity for a result, and the editor is built from that
        // recorded intent.
        preview.findViewById(R.id.title_right_button2).performClick();
        ScheduleActivity editor = Robolectric.buildActivity(ScheduleActivity.class,
                shadowOf(preview).getNextStartedActivityForResult().intent).setup().get();
        ScheduleFragment form = (ScheduleFragment) editor.getSupportFragmentManager().findFragmentById(R.id.content_layout);
        assertEquals("Dentist", form.titleEditText.getText().toString());
        form.titleEditText.setText("Dentist, Dr. Li");
        editor.findViewById(R.id.title_right_text).performClick();
        idle();
        // There is still one schedule, with the same id, so saving the edited form updated the row
        // rather than adding one.
        List<Schedule> all = new ScheduleProvider(app).getVisibleSchedules();
        assertEquals(1, all.size());
        assertEquals("Dentist, Dr. Li", all.get(0).getTitle());
        assertEquals(id, all.get(0).getId());
    }

    /** "全部标记完成" tapped and the dialog cancelled: opened again, OK applies the item it shows checked */
    @Test
    public void completeDialogOpenedAgainAppliesItsCheckedItem() {
        Calendar start = nextTuesdayAtTen();
        long id = saveWeeklyDentist(start, 15);
        Calendar second = (Calendar) start.clone();
        second.add(Calendar.DATE, 7);
        Intent intent = new Intent(app, SchedulePreviewActivity.class).putExtra("id", id)
                .putExtra(SchedulePreviewActivity.REPEAT_START_TIME, second.getTimeInMillis());
        SchedulePreviewActivity preview = Robolectric.buildActivity(SchedulePreviewActivity.class, intent).setup().get();

        preview.findViewById(R.id.v_complete).performClick();
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        ListView rows = first.findViewById(R.id.list_view);
        // Builds row 1's view from the adapter and clicks its layout to check that item, then
        // cancels with the negative button.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.layout).performClick();
        first.findViewById(R.id.negativeButton).performClick();
        // The dialog is opened again and confirmed. The result is a done date on this occurrence
        // while the schedule as a whole is not completed.
        preview.findViewById(R.id.v_complete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();

        Schedule stored = new ScheduleProvider(app).getSchedule(id);
        assertTrue(stored.containsDoneDate(second.getTime()));
        assertTrue(!stored.isCheckCompleted());
    }

    @Test
    public void reminderMissedLongAgoIsListedAsMissed() {
        Calendar start = Calendar.getInstance();
        // The start is three hours ago, with a 0-minute reminder whose due date and deadline are
        // both that start, so the reminder is long past.
        start.add(Calendar.HOUR_OF_DAY, -3);
        long id = saveWeeklyDentist(start, 0);
        ScheduleAlarmManager manager = new ScheduleAlarmManager();
        ScheduleInfo alarm = manager.getAlarmsByScheduleId(app, id).get(0);
        alarm.setDueDate(start.getTime());
        alarm.setDeadline(start.getTime());
        manager.updateAlarm(app, alarm);

        // After configure, MissedAlarmStore must list exactly this schedule's id.
        new app.calendar.reminder.AlarmScheduler().configure(app, "test");
        assertEquals(1, new MissedAlarmStore(app).getScheduleIds().size());
        assertEquals(id, (long) new MissedAlarmStore(app).getScheduleIds().get(0));
        // the missed-reminder notification opens the list
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(R.id.miss_alarm_push_notify_id);
        // The notification with the fixed id miss_alarm_push_notify_id must open
        // ScheduleMissedAlarm.
        assertEquals(ScheduleMissedAlarm.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        ScheduleMissedAlarm missed = Robolectric.buildActivity(ScheduleMissedAlarm.class).setup().get();
        idle();
        androidx.recyclerview.widget.RecyclerView recycler = missed.findViewById(R.id.recycler_view);
        Intent next = shadowOf(missed).getNextStartedActivity();
        // The message names any activity that was started, so a failure shows which screen the
        // missed list opened.
        assertNull(next == null ? null : next.getComponent().getClassName(), next);
        assertTrue(recycler.getAdapter().getItemCount() > 0);
    }

    @Test
    public void scheduleListShowsTheStoredSchedule() {
        saveWeeklyDentist(nextTuesdayAtTen(), 15);

        ScheduleList list = Robolectric.buildActivity(ScheduleList.class).setup().get();
        idle();
        androidx.recyclerview.widget.RecyclerView recycler = list.findViewById(R.id.recycler_view);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);

        // The title must be among CalendarScreensTest.texts of the laid-out list, and the
        // empty-state layout must be hidden.
        assertTrue(CalendarScreensTest.texts(recycler).contains("Dentist"));
        assertEquals(View.GONE, list.findViewById(R.id.no_schedule_layout).getVisibility());
    }

    @Test
    public void customRepeatAndPickedReminderFromTheScheduleForm() {
        Calendar start = nextTuesdayAtTen();
        Intent intent = new Intent(app, ScheduleActivity.class);
        intent.putExtra("type", "schedule");
        intent.putExtra(ScheduleFragment.EXTRA_START_TIME, start.getTimeInMillis());
        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
        ScheduleFragment fragment = (ScheduleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_layout);
        fragment.titleEditText.setText("Dentist");

        // repeat row -> picker -> "自定义" opens the custom editor, which opens the type list
        activity.findViewById(R.id.repeat_layout).performClick();
        // Grid position 8 is the custom entry. performItemClick with a null view still calls the
        // grid's item listener.
        fragment.repeatPicker.repeatGrid.performItemClick(null, 8, 8);
        // Each screen is started for a result. The test builds the next screen from the recorded
        // intent and hands results back with receiveResult.
        ShadowActivity.IntentForResult toEditor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScheduleRepeatEdit.class.getName(), toEditor.intent.getComponent().getClassName());
        ScheduleRepeatEdit editor = Robolectric.buildActivity(ScheduleRepeatEdit.class, toEditor.intent).setup().get();
        // ScheduleRepeatEdit starts the type list by itself as soon as it is set up.
        ShadowActivity.IntentForResult toTypes = shadowOf(editor).getNextStartedActivityForResult();
        ScheduleRepeatSelection types = Robolectric.buildActivity(ScheduleRepeatSelection.class, toTypes.intent).setup().get();

        // "每周", then "ends after" (5 times by default), confirm
        ((ListView) types.findViewById(R.id.setup_list)).performItemClick(null, 1, 1);
        // List position 1 is 每周, and its result is passed back to the editor.
        shadowOf(editor).receiveResult(toTypes.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        editor.findViewById(R.id.repeat_end_count_box).performClick();
        // Choosing the end-count option shows a default count of 5.
        assertEquals("5", ((TextView) editor.findViewById(R.id.repeat_end_count_text)).getText().toString());
        editor.findViewById(R.id.title_right_button).performClick();
        // title_right_button confirms the repeat and finishes the editor.
        assertTrue(editor.isFinishing());

        shadowOf(activity).receiveResult(toEditor.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Once the editor's result has reached the form, the picker's positive button commits the
        // repeat.
        fragment.repeatPicker.positiveButton.performClick();

        // reminder row -> picker -> "提前30分钟"
        activity.findViewById(R.id.alarm_layout).performClick();
        // The reminder picker is a popup window, found as the application's latest popup. Grid
        // position 4 is 提前30分钟.
        View reminders = shadowOf(app).getLatestPopupWindow().getContentView();
        ((android.widget.GridView) reminders.findViewById(R.id.gridview)).performItemClick(null, 4, 4);
        reminders.findViewById(R.id.positive_button).performClick();

        activity.findViewById(R.id.title_right_text).performClick();
        idle();

        Schedule s = new ScheduleProvider(app).getVisibleSchedules().get(0);
        assertEquals(7, s.getRepeatType());
        assertEquals("TUE", s.getRepeatDay());
        assertEquals(5, s.getRepeatCount());
        assertEquals(30, new ScheduleAlarmManager().getAlarmsByScheduleId(app, s.getId()).get(0).getCount());
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DATE, 70);
        // Five weekly repeats occupy days 0 to 28. The 70-day window has room for ten or more
        // weekly occurrences, so getting five shows that the end count limits the list.
        assertEquals(5, new ScheduleProvider(app).getSchedulesBetween(start.getTime(), end.getTime()).size());
    }

    @Test
    public void countdownScheduleAheadIsAlsoShownOnTodayButAPastOneIsNot() {
        ScheduleProvider provider = new ScheduleProvider(app);
        Calendar ahead = nextTuesdayAtTen();
        ahead.add(Calendar.DATE, 7);
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DATE, -3);
        // Two countdown schedules with no repeat: Exam, seven days after the coming Tuesday, and
        // Party, three days ago.
        for (Calendar start : new Calendar[]{ahead, past}) {
            Schedule s = new Schedule();
            s.setTitle(start == ahead ? "Exam" : "Party");
            s.setStartTime(start.getTime());
            s.setTimezone(TimeZone.getDefault().getID());
            s.setCountdown(1);
            provider.insertSchedule(s);
        }

        Date today = new Date();
        // A zero-length range at the current moment returns the upcoming countdown with its
        // original start kept, and leaves out the past one.
        List<Schedule> onToday = provider.getSchedulesBetween(today, today);
        assertEquals(1, onToday.size());
        assertEquals("Exam", onToday.get(0).getTitle());
        assertEquals(ahead.getTime(), onToday.get(0).getOriginalStartTime());
        assertEquals(Schedule.STATUS_PAST_DUE_REPEATING, onToday.get(0).computeStatus(ahead.getTime(), today));
    }

    /** the app's process ends while a new schedule is written: the form built again keeps its reminder */
    @Test
    public void formRestoredAfterTheProcessEndedKeepsItsReminder() {
        Intent intent = new Intent(app, AllEdit.class).putExtra(ScheduleFragment.EXTRA_START_TIME, nextTuesdayAtTen().getTimeInMillis());
        ActivityController<AllEdit> controller = Robolectric.buildActivity(AllEdit.class, intent).setup();
        // android:switcher:<pager id>:0 is the tag that FragmentPagerAdapter gives its first page,
        // where the form lives.
        String tag = "android:switcher:" + R.id.pager + ":0";
        ScheduleFragment form = (ScheduleFragment) controller.get().getSupportFragmentManager().findFragmentByTag(tag);
        // The reminder is set before the state is saved.
        form.alarms.clear();
        form.alarms.add(15);
        form.onScheduleChanged();

        Bundle saved = new Bundle();
        // Saves state into the Bundle and tears the activity down. setup(saved) then rebuilds it
        // with the same intent, restoring from the bundle.
        controller.saveInstanceState(saved).pause().stop().destroy();
        controller = Robolectric.buildActivity(AllEdit.class, intent).setup(saved);
        form = (ScheduleFragment) controller.get().getSupportFragmentManager().findFragmentByTag(tag);
        // Only the title is typed into the rebuilt form, so the 15-minute reminder must come from
        // the saved state.
        form.titleEditText.setText("Dentist");
        controller.get().findViewById(R.id.title_right_text).performClick();
        idle();

        Schedule s = new ScheduleProvider(app).getVisibleSchedules().get(0);
        List<ScheduleInfo> alarms = new ScheduleAlarmManager().getAlarmsByScheduleId(app, s.getId());
        assertEquals(1, alarms.size());
        assertEquals(15, alarms.get(0).getCount());
    }

    /** an upcoming countdown is marked on its own day of its month, not on the day numbered like today */
    @Test
    public void upcomingCountdownIsMarkedOnlyOnItsOwnDayInItsMonth() throws Exception {
        // Nulls the static scheduleDatabase and holidayData fields so they are not carried over
        // from an earlier test's application.
        for (String name : new String[]{"scheduleDatabase", "holidayData"}) {
            Field field = ScheduleAlarmManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Calendar ahead = Calendar.getInstance();
        int today = ahead.get(Calendar.DATE);
        // Goes to day 1 before adding a month so that a day such as the 31st cannot roll past next
        // month. Then it picks day 10, or day 11 when today is the 10th, so the marked day never
        // equals today's number.
        ahead.set(Calendar.DATE, 1);
        ahead.add(Calendar.MONTH, 1);
        ahead.set(Calendar.DATE, today == 10 ? 11 : 10);
        ahead.set(Calendar.HOUR_OF_DAY, 10);
        Schedule s = new Schedule();
        s.setTitle("Exam");
        s.setStartTime(ahead.getTime());
        s.setTimezone(TimeZone.getDefault().getID());
        s.setCountdown(1);
        new ScheduleProvider(app).insertSchedule(s);

        // marks is indexed by day of month: the target day must be marked and today's day number
        // must not be.
        boolean[] marks = ScheduleAlarmManager.getMonthMarks(app, ahead, 0L);
        assertTrue(marks[ahead.get(Calendar.DATE)]);
        assertTrue("today's day number marked in next month", !marks[today]);
    }
}
