/*
 * Robolectric tests for the calendar screens. They cover adding a schedule and a birthday through
 * the AllEdit editor and finding them on CalendarActivity's day list, AllEdit keeping its pages
 * and typed names across recreation and a stop and restart, the all-day reminder time setting, and
 * the choice of reminder ringtone. setUp runs AsyncTask work inline and puts Rx computation work
 * on the trampoline scheduler, so saves and delayed focus finish on the test thread before the
 * assertions. The helpers texts, withText and tap walk the view tree to find rows by their shown
 * text and click the nearest parent that has a click listener.
 */
package com.taltedex.alarmcolck.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.birthday.activity.EditBirthdayActivity;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleAlarmManager;
import com.taltedex.alarmcolck.calendar.mvp.schedulepreview.SchedulePreviewActivity;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleProvider;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;
import com.taltedex.alarmcolck.calendar.view.picker.TimePickerDialog;
import com.taltedex.alarmcolck.calendar.view.picker.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import app.birthday.BirthdayAlarmScheduler;
import app.prefs.AlarmPreferences;

/**
 * The calendar screen's "+" into the editor and back onto the calendar, and the calendar's reminder
 * settings: the all-day reminder time and the reminder ringtone.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarScreensTest {

    /**
     * This is the Robolectric application, used for providers, preferences and string lookups.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Executing AsyncTask work with Runnable::run makes it run synchronously on the calling
        // thread, so results are in place once the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the memorial form's delayed focus (an Rx timer) lands in its own test, not in the next
        // test's setup from another thread
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
    }

    /** every text shown under the view */
    public static List<String> texts(View view) {
        // Walks depth-first in child order; TextView subclasses such as EditText and Button are
        // included, and an empty ViewGroup adds nothing.
        List<String> result = new ArrayList<>();
        if (view instanceof android.widget.TextView) {
            result.add(((android.widget.TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scheduleAndBirthdayAddedWithTheCalendarsPlusShowOnTheCalendar() {
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        calendar.findViewById(R.id.add_schedule_bt).performClick();
        // The "+" button is expected to open AllEdit, and that intent is reused twice below.
        Intent toEditor = shadowOf(calendar).getNextStartedActivity();
        assertEquals(AllEdit.class.getName(), toEditor.getComponent().getClassName());

        AllEdit editor = Robolectric.buildActivity(AllEdit.class, toEditor).setup().get();
        ((EditText) editor.findViewById(R.id.note_edit_text)).setText("Dentist");
        editor.findViewById(R.id.title_right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Dentist", new ScheduleProvider(app).getVisibleSchedules().get(0).getTitle());

        // the editor's birthday page, with a reminder one day before
        editor = Robolectric.buildActivity(AllEdit.class, toEditor).setup().get();
        ((androidx.viewpager.widget.ViewPager) editor.findViewById(R.id.pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) editor.findViewById(R.id.name)).setText("小明");
        editor.findViewById(R.id.birthday_before_one_day).performClick();
        editor.findViewById(R.id.title_right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the window's own layout pass: the day's list under the grid has a height and its rows
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View root = calendar.getWindow().getDecorView();
        View list = root.findViewById(R.id.recycler_view);
        // The day list must have a height and rows after layout; before that its texts would not
        // be found.
        assertTrue(list.getHeight() > 0 && ((ViewGroup) list).getChildCount() > 0);
        List<String> shown = texts(root);
        assertTrue(shown.contains("Dentist"));
        // born today: listed as "小明出生"
        assertTrue(shown.toString(), shown.contains("小明出生"));

        // each row opens its screen: the schedule's preview, the birthday's editor, a festival's
        // detail, and "更多" the holiday overview
        tap(withText(root, "Dentist"));
        // Tapping the schedule row opens its preview.
        assertEquals(SchedulePreviewActivity.class.getName(), shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());
        tap(withText(root, "小明出生"));
        // The birthday row's intent carries the birthday id as a long, and looking that id up must
        // give back the name that was typed.
        Intent birthday = shadowOf(calendar).getNextStartedActivity();
        assertEquals(EditBirthdayActivity.class.getName(), birthday.getComponent().getClassName());
        assertEquals("小明", BirthdayAlarmScheduler.getInstance(app).getAlarmById(birthday.getLongExtra("id", 0)).getName());
        // The festival name is read before the click so it can be compared with the name extra of
        // the detail intent.
        String festival = ((TextView) root.findViewById(R.id.holiday_text)).getText().toString();
        // each festival's description ends before its week and date
        int[][] rows = {{R.id.des, R.id.holiday_week}, {R.id.des1, R.id.holiday_week1}, {R.id.des2, R.id.holiday_week2}};
        for (int[] row : rows) {
            // For each of the three festival rows, the description's right edge may not pass the
            // week text's left edge.
            assertTrue(root.findViewById(row[0]).getRight() <= root.findViewById(row[1]).getLeft());
        }
        // findViewById returns the first match in the tree, so this is the first festival row, the
        // same one holiday_text was read from.
        root.findViewById(R.id.item_layout).performClick();
        Intent detail = shadowOf(calendar).getNextStartedActivity();
        assertEquals(HolidayDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(festival, detail.getStringExtra("name"));
        root.findViewById(R.id.more_button).performClick();
        assertEquals(HolidayActivity.class.getName(), shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editorRecreatedOnItsSchedulePageStillOpensItsMemorialPage() {
        org.robolectric.android.controller.ActivityController<AllEdit> controller =
                Robolectric.buildActivity(AllEdit.class).setup();
        // The activity is recreated before the memorial page, index 2, is opened, and that page
        // must still build its name field.
        controller.recreate();
        androidx.viewpager.widget.ViewPager pager = controller.get().findViewById(R.id.pager);
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().findViewById(R.id.mem_name));
    }

    /** leaving the app and coming back keeps the names typed into the birthday and memorial forms */
    @Test
    public void birthdayAndMemorialFormsKeepTheirNamesAfterLeavingTheApp() {
        Intent toEditor = new Intent(app, AllEdit.class).putExtra("startTime", System.currentTimeMillis());
        org.robolectric.android.controller.ActivityController<AllEdit> controller =
                Robolectric.buildActivity(AllEdit.class, toEditor).setup();
        AllEdit editor = controller.get();
        ((androidx.viewpager.widget.ViewPager) editor.findViewById(R.id.pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) editor.findViewById(R.id.name)).setText("小明");
        ((EditText) editor.findViewById(R.id.mem_name)).setText("结婚纪念日");

        // A full pause, stop, restart, start and resume cycle stands in for leaving the app and
        // coming back.
        controller.pause().stop().restart().start().resume();
        assertEquals("小明", ((EditText) editor.findViewById(R.id.name)).getText().toString());
        assertEquals("结婚纪念日", ((EditText) editor.findViewById(R.id.mem_name)).getText().toString());
    }

    /** the view showing exactly this text */
    private static View withText(View view, String text) {
        // Only an exact match of the whole text counts; the first hit in depth-first order wins,
        // and null comes back when nothing matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** clicks the row (the nearest clickable parent) holding the view */
    private static void tap(View view) {
        // Climbs parents until a view has a click listener, which for list rows is the row itself.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void allDayReminderTimeIsSavedAndMovesAllDayReminders() {
        // an all-day schedule tomorrow, reminded on the day (at the default 09:00)
        Calendar day = Calendar.getInstance();
        // The start is tomorrow at 00:00:00.000, so the reminder's due time depends only on the
        // all-day reminder time.
        day.add(Calendar.DATE, 1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Schedule s = new Schedule();
        s.setTitle("Holiday trip");
        s.setStartTime(day.getTime());
        s.setAllDayEvent(true);
        s.setTimezone(TimeZone.getDefault().getID());
        // An alarm offset of 0 means a reminder on the day, at the default 09:00 asserted below.
        s.getExtension().getAlarmList().add(0);
        s.setId(new ScheduleProvider(app).insertSchedule(s));
        new ScheduleAlarmManager().addAlarmsForSchedule(app, Collections.singletonList(0), s);

        ScheduleAlertSetup activity = Robolectric.buildActivity(ScheduleAlertSetup.class).setup().get();
        assertEquals("09:00", ((TextView) activity.findViewById(R.id.more_item_right_first_text)).getText().toString());
        activity.findViewById(R.id.top_layout).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(7);
        ((WheelView) picker.findViewById(R.id.min)).setCurrentItem(5);
        picker.findViewById(R.id.positive_button).performClick();
        assertEquals("07:05", ((TextView) activity.findViewById(R.id.more_item_right_first_text)).getText().toString());

        activity.findViewById(R.id.title_right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The time is stored as seconds since midnight: 7 × 3600 + 5 × 60 = 25500.
        assertEquals(7 * 3600 + 5 * 60, new AlarmPreferences(app).getDefaultTime());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Saving must move the existing reminder to tomorrow at 07:05:00.000, not only change
        // future defaults.
        Calendar due = (Calendar) day.clone();
        due.set(Calendar.HOUR_OF_DAY, 7);
        due.set(Calendar.MINUTE, 5);
        assertEquals(due.getTimeInMillis(),
                new ScheduleAlarmManager().getAlarmsByScheduleId(app, s.getId()).get(0).getDueDate().getTime());
    }

    @Test
    public void choosingTheDefaultRingtoneStoresIt() {
        AlarmPreferences prefs = new AlarmPreferences(app);
        // An old name and path are stored first so choosing the default visibly replaces both.
        prefs.setRingName("Old");
        prefs.setRingPath("/sdcard/old.mp3");

        CalendarSetupAlarmRings activity = Robolectric.buildActivity(CalendarSetupAlarmRings.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // A manual measure and layout give the ListView child rows, so row 0 can be clicked and
        // inspected.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Row 0 is the default ringtone. Picking it stores the default name, clears the path, and
        // shows the check icon with that name in the row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(app.getString(R.string.alarm_default_ring), prefs.getRingName());
        assertEquals("", prefs.getRingPath());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.icon).getVisibility());
        assertEquals(app.getString(R.string.alarm_default_ring),
                ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
    }
}
