/*
 * Robolectric tests drive the alarm tab through real views. Clicks go through click(), which
 * drains the main looper before and after, and rows come from row(), which lays the list out
 * first. The framework does not run started editors. Each test takes the captured intent, builds
 * AlarmEditActivity from it and saves there, then feeds the result to MainActivity with
 * receiveResult, in that order. Checks read three places: the list adapter, the alarms stored
 * through AlarmListUtil, and the shadow AlarmManager. An AlarmManager entry is matched to an alarm
 * by its pending intent's request code.
 */
package com.taltedex.alarmcolck.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.AlarmEditActivity;
import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.activity.AlarmAlertActivityTwo;
import com.taltedex.alarmcolck.bean.AlarmMessage;
import com.taltedex.alarmcolck.service.AlarmManageService;
import com.taltedex.alarmcolck.util.AlarmListUtil;
import com.taltedex.alarmcolck.widget.WarningDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import settings.AppPrefs;

/**
 * The alarm tab inside MainActivity: add an alarm through the "+" menu and the editor, see it listed
 * and handed to AlarmManager, edit it, switch it off and on, skip its next ring, and delete it;
 * interval alarms, the guide and theme buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTabTest {

    private Context context;
    /**
     * Shadow of the application's AlarmManager; serviceAlarms and serviceAlarmTime scan its
     * scheduled alarms.
     */
    private ShadowAlarmManager alarmManager;

    /**
     * Runs before each test. The bind mapping must be in place before a test builds MainActivity,
     * so that the list's bind to AlarmManageService receives this binder.
     */
    @Before
    public void setUp() {
        butterknife.internal.ClickDebounce.enable();
        context = RuntimeEnvironment.getApplication();
        alarmManager = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // the list binds to AlarmManageService; hand it the real service's binder
        AlarmManageService service = Robolectric.setupService(AlarmManageService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, AlarmManageService.class), service.onBind(new Intent()));
    }

    /**
     * Runs the tasks queued on the main looper whose time has come; tasks posted with a delay wait
     * for idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling before the click lets pending layout or dialog work finish. Idling after lets work
     * the click posts, such as dialogs and list refreshes, run before the assertions.
     */
    private static void click(View view) {
        idle();
        view.performClick();
        idle();
    }

    /**
     * Without a measure and layout the RecyclerView has no view holders and
     * findViewHolderForAdapterPosition returns null. Each call therefore sizes the list to a fixed
     * 1080 by 1800 frame. A position not laid out within that frame still gives null, and the
     * itemView access then throws.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The alarms AlarmManageService set for one alarm (its request code is the alarm's id). */
    private int serviceAlarms(long alarmId) {
        int count = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager.getScheduledAlarms()) {
            // The id is cast to int before the compare, so only its low 32 bits have to equal the
            // request code.
            if (shadowOf(alarm.operation).getRequestCode() == (int) alarmId) {
                count++;
            }
        }
        return count;
    }

    /** The alarm tab as MainActivity shows it; the editor's results come back through MainActivity. */
    private static AlarmColckFragment alarmTab(MainActivity main) {
        // Found by the tag "alarm" in MainActivity's support fragment manager; a null here would
        // throw at the caller's getView.
        return (AlarmColckFragment) main.getSupportFragmentManager().findFragmentByTag("alarm");
    }

    /**
     * Opens the add popup, taps the given entry and returns the start that tap recorded. It fails
     * unless that start targets AlarmEditActivity with request code 134.
     * getNextStartedActivityForResult consumes the entry, so a second call sees the next start.
     */
    private static ShadowActivity.IntentForResult addFromMenu(MainActivity main, View root, int choice) {
        click(root.findViewById(R.id.add_clock_icon));
        // The menu is a PopupWindow, not a dialog, so its content comes from the shadow
        // application's latest popup.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(menu.findViewById(choice));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AlarmEditActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(134, started.requestCode);
        return started;
    }

    /**
     * Runs one alarm through its whole life. Each step reads the state the step before left, so
     * the steps cannot be reordered or run alone.
     */
    @Test
    public void addEditSwitchSkipAndDeleteAnAlarm() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = alarmTab(main).getView();
        RecyclerView list = root.findViewById(R.id.alarm_recycler_view);
        // With nothing stored, the empty-state layout shows before any alarm is added.
        assertEquals(View.VISIBLE, root.findViewById(R.id.no_data_layout).getVisibility());

        // "+" -> normal alarm -> the editor opens for a new normal alarm
        ShadowActivity.IntentForResult started = addFromMenu(main, root, R.id.clock_normal_bt);
        // The normal entry passes type 1 to the editor; the interval entry in a later test passes
        // 2.
        assertEquals(1, started.intent.getIntExtra("type", 0));

        // save in the editor with a label: stored, scheduled, result "created"
        alarmManager.getScheduledAlarms().clear();
        // Built from the captured intent, so the editor sees exactly the extras the tab sent.
        AlarmEditActivity editor = Robolectric.buildActivity(AlarmEditActivity.class, started.intent).setup().get();
        // pick a time two hours from now on the editor's hour wheel
        int hour = (java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) + 2) % 24;
        ((com.taltedex.alarmcolck.calendar.view.picker.WheelView) editor.findViewById(R.id.hour)).setCurrentItem(hour);
        click(editor.findViewById(R.id.alarm_clock_label));
        Dialog labelDialog = ShadowDialog.getLatestDialog();
        ((EditText) labelDialog.findViewById(R.id.edit_text)).setText("上班");
        // OK copies the typed text into the editor before the save below.
        click(labelDialog.findViewById(R.id.ok_bt));
        // ringtone (storage granted): the picker's row 1 is silent
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        click(editor.findViewById(R.id.alarm_clock_bell));
        Dialog rings = ShadowDialog.getLatestDialog();
        // performItemClick selects by position, so the silent entry has to stay at index 1 of the
        // dialog's list.
        shadowOf((android.widget.ListView) rings.findViewById(R.id.list_view)).performItemClick(1);
        click(rings.findViewById(R.id.ok_bt));
        click(editor.findViewById(R.id.save_bt));
        assertTrue(editor.isFinishing());
        // A new alarm finishes the editor with RESULT_CREATED; the edit further down returns
        // RESULT_OK instead.
        assertEquals(AlarmEditActivity.RESULT_CREATED, shadowOf(editor).getResultCode());
        // The editor wrote straight to storage: one alarm, carrying the label and ring path chosen
        // in the two dialogs.
        List<AlarmMessage> stored = AlarmListUtil.loadAlarms(context);
        assertEquals(1, stored.size());
        assertEquals("上班", stored.get(0).label);
        assertEquals("静音", stored.get(0).bellPath);
        // The scheduled list was cleared just before the editor was built, so any alarm found here
        // came from its save.
        ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager.getNextScheduledAlarm();
        assertNotNull(scheduled);
        java.util.Calendar ring = java.util.Calendar.getInstance();
        ring.setTimeInMillis(scheduled.triggerAtTime);
        // Read back in local time, the trigger has the wheel's hour and lies after the current
        // moment.
        assertEquals(hour, ring.get(java.util.Calendar.HOUR_OF_DAY));
        assertTrue(scheduled.triggerAtTime > System.currentTimeMillis());

        // MainActivity hands the result to the tab: header + the alarm, then the "may not ring" warning
        shadowOf(main).receiveResult(started.intent, AlarmEditActivity.RESULT_CREATED, null);
        // Advances the looper clock 600 ms so that delayed posts due by then run, the warning
        // dialog among them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(ShadowDialog.getLatestDialog() instanceof WarningDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Two items: the group header at position 0 and the alarm at 1, which is why the later
        // steps use row 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, root.findViewById(R.id.no_data_layout).getVisibility());
        TextView time = row(list, 1).findViewById(R.id.alarm_time);
        AlarmMessage alarm = stored.get(0);
        // The minute is matched as two digits, so 5 becomes "05"; the row text doubles as the
        // failure message.
        assertTrue(time.getText().toString(), time.getText().toString().contains(String.format("%02d", alarm.minute)));

        // tap the row: the editor opens on it; a new label comes back as an edit (RESULT_OK)
        click(row(list, 1));
        // Tapping the row starts the editor with the same request code 134. The alarm travels as a
        // parcelable under "alarmMessage", and its id must match the stored one.
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(134, edit.requestCode);
        AlarmMessage handed = edit.intent.getExtras().getParcelable("alarmMessage");
        assertEquals(alarm.id, handed.id);
        // This editor gets only a new label. Its save returns RESULT_OK rather than
        // RESULT_CREATED.
        AlarmEditActivity editEditor = Robolectric.buildActivity(AlarmEditActivity.class, edit.intent).setup().get();
        click(editEditor.findViewById(R.id.alarm_clock_label));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).setText("上课");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok_bt));
        click(editEditor.findViewById(R.id.save_bt));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(editEditor).getResultCode());
        shadowOf(main).receiveResult(edit.intent, android.app.Activity.RESULT_OK, null);
        idle();
        // The store still holds one alarm after the result, so an edit replaces the entry rather
        // than adding a second one.
        assertEquals(1, AlarmListUtil.loadAlarms(context).size());
        assertEquals("上课", ((TextView) row(list, 1).findViewById(R.id.alarm_label)).getText().toString());

        // switch off: stored closed and the service's alarm cancelled; switch on: scheduled again
        click(row(list, 1).findViewById(R.id.alarm_control));
        // The first switch tap stores open false and leaves no matching AlarmManager entry. The
        // second stores true and leaves exactly one, so switching back on does not stack alarms.
        assertFalse(AlarmListUtil.loadAlarms(context).get(0).open);
        assertEquals(0, serviceAlarms(alarm.id));
        click(row(list, 1).findViewById(R.id.alarm_control));
        assertTrue(AlarmListUtil.loadAlarms(context).get(0).open);
        assertEquals(1, serviceAlarms(alarm.id));

        // skip the next ring
        click(row(list, 1).findViewById(R.id.skip_alarm_switch));
        // Only the stored notRingFlag is checked here; AlarmManager is not inspected for the skip.
        assertTrue(AlarmListUtil.loadAlarms(context).get(0).notRingFlag);

        // edit mode -> delete: gone from the list, the store and AlarmManager
        click(root.findViewById(R.id.edit_bt));
        // With edit mode on, the row's delete icon removes the alarm. The header goes with it, so
        // the count drops straight to zero.
        click(row(list, 1).findViewById(R.id.alarm_delete));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, AlarmListUtil.getSortedAlarms(context, false).size());
        assertEquals(0, serviceAlarms(alarm.id));
        // With the list empty, the empty-state layout is back.
        assertEquals(View.VISIBLE, root.findViewById(R.id.no_data_layout).getVisibility());
    }

    /**
     * Builds a switched-on alarm with the silent ring path and a fixed label, and derives uuid
     * from id, so 21 gives "uuid-21". Date and interval fields keep their defaults.
     */
    private static AlarmMessage alarm(long id, int hour, int minute, String repetition) {
        AlarmMessage alarm = new AlarmMessage();
        alarm.id = id;
        alarm.uuid = "uuid-" + id;
        alarm.label = "闹钟";
        alarm.bellPath = "静音";
        alarm.hour = hour;
        alarm.minute = minute;
        alarm.repetition = repetition;
        alarm.open = true;
        return alarm;
    }

    /** 响铃后删除: closing the ringing screen deletes the alarm; the open tab reloads, so another row's switch does not bring it back. */
    @Test
    public void anAlarmDeletedAfterRingingStaysDeleted() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        // The ring time is the current hour and minute, like an alarm ringing now, and repetition
        // is empty.
        AlarmMessage once = alarm(21, now.get(java.util.Calendar.HOUR_OF_DAY), now.get(java.util.Calendar.MINUTE), "");
        once.isDelClock = true;
        AlarmListUtil.addAlarm(context, once);
        // "6,5,4,3,2,1,0" lists all seven day indexes; this is the alarm that must survive.
        AlarmListUtil.addAlarm(context, alarm(22, 8, 0, "6,5,4,3,2,1,0"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = alarmTab(main).getView().findViewById(R.id.alarm_recycler_view);
        // Three rows: the two alarms plus one header, as in the first test's header-and-alarm
        // count.
        assertEquals(3, list.getAdapter().getItemCount());

        Bundle ringing = new Bundle();
        ringing.putParcelable("alarmMessage", once);
        // The alert activity reads a Bundle stored under "alarmMessage", and the alarm sits inside
        // that Bundle under the same key. The name is therefore used at both levels.
        Intent alert = new Intent(context, AlarmAlertActivityTwo.class).putExtra("alarmMessage", ringing);
        // Tapping the alert's delete control is the only step. The count falls to 2 with no call
        // on MainActivity, so the open tab hears of the deletion and reloads.
        click(Robolectric.buildActivity(AlarmAlertActivityTwo.class, alert).setup().get().findViewById(R.id.alarm_alert_delete));
        assertEquals(2, list.getAdapter().getItemCount());

        // Switching alarm 22 saves the tab's list. Had the tab kept its old copy, alarm 21 would
        // be written back, so only 22 may remain.
        click(row(list, 1).findViewById(R.id.alarm_control));
        List<AlarmMessage> left = AlarmListUtil.loadAlarms(context);
        assertEquals(1, left.size());
        assertEquals(22, left.get(0).id);
    }

    /** An interval alarm's update broadcast meets an entry it cannot read: the tab keeps every alarm, so a switch saves them all. */
    @Test
    public void anUpdateBroadcastKeepsTheAlarmsItCannotRead() {
        AlarmMessage interval = alarm(42, 8, 0, "7");
        interval.year = 2030;
        interval.month = 1;
        interval.day = 1;
        interval.intervalClock = true;
        // Two hours as milliseconds: 2 × 60 × 60 × 1000 = 7,200,000.
        interval.futureTimeInterval = 2 * 60 * 60 * 1000L;
        AlarmListUtil.addAlarm(context, interval);
        AlarmListUtil.addAlarm(context, alarm(41, 9, 0, "6,5,4,3,2,1,0"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = alarmTab(main).getView().findViewById(R.id.alarm_recycler_view);
        // Four rows for two alarms: the interval alarm sits in a group of its own, so each alarm
        // comes with a header.
        assertEquals(4, list.getAdapter().getItemCount());

        // The broadcast names alarm 42 with repetition, date and hour extras; whatever the tab
        // makes of it, the row count must stay at four.
        context.sendBroadcast(new Intent("BroadcastAction").putExtra("id", 42L).putExtra("repetition", "7")
                .putExtra("year", 2030).putExtra("month", 1).putExtra("day", 1).putExtra("hour", 8));
        idle();
        assertEquals(4, list.getAdapter().getItemCount());
        // A switch tap saves the tab's whole list, so the stored count shows whether the broadcast
        // dropped an alarm; 2 means both were kept.
        click(row(list, 1).findViewById(R.id.alarm_control));
        assertEquals(2, AlarmListUtil.loadAlarms(context).size());
    }

    /** A monthly interval alarm first due thirteen months ago: its hint counts days to the next ring. */
    @Test
    public void monthlyIntervalHintPointsToTheNextRing() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.add(java.util.Calendar.DATE, 10);
        // Ten days forward, then thirteen months back, places the first date so that the next
        // monthly ring falls about ten days ahead.
        first.add(java.util.Calendar.MONTH, -13);
        AlarmMessage monthly = alarm(51, 12, 0, "9");
        monthly.year = first.get(java.util.Calendar.YEAR);
        // The alarm stores the month as Calendar's zero-based value plus one.
        monthly.month = first.get(java.util.Calendar.MONTH) + 1;
        monthly.day = first.get(java.util.Calendar.DAY_OF_MONTH);
        monthly.intervalClock = true;
        // Thirty days is 2,592,000,000 ms, above the int maximum. The final long operand makes
        // that last multiply run in long.
        monthly.futureTimeInterval = 30 * 24 * 60 * 60 * 1000L;
        AlarmListUtil.addAlarm(context, monthly);
        // The hint is read back from storage without being set here, so addAlarm fills
        // nextTimeHint itself.
        String hint = AlarmListUtil.loadAlarms(context).get(0).nextTimeHint;
        assertTrue(hint, hint.endsWith("天后"));
    }

    /** A switched-off alarm's skip icon leaves its next ring; a switch tap during a list refresh does not crash. */
    @Test
    public void aSwitchedOffAlarmsSkipIconLeavesItsNextRing() {
        AlarmListUtil.addAlarm(context, alarm(41, 8, 0, "6,5,4,3,2,1,0"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = alarmTab(main).getView().findViewById(R.id.alarm_recycler_view);

        // Off, skip, on. The final on tap must leave open true and notRingFlag false, so switching
        // on clears a skip that was set while off.
        click(row(list, 1).findViewById(R.id.alarm_control));
        click(row(list, 1).findViewById(R.id.skip_alarm_switch));
        click(row(list, 1).findViewById(R.id.alarm_control));
        assertTrue(AlarmListUtil.loadAlarms(context).get(0).open);
        assertFalse(AlarmListUtil.loadAlarms(context).get(0).notRingFlag);

        // The control is captured before the refresh and clicked without idling, so the tap lands
        // on a holder the adapter is about to rebind.
        View control = row(list, 1).findViewById(R.id.alarm_control);
        list.getAdapter().notifyDataSetChanged();
        control.performClick();
        click(row(list, 1).findViewById(R.id.alarm_control));
        // The fresh tap after the stale one must leave the alarm stored as off.
        assertFalse(AlarmListUtil.loadAlarms(context).get(0).open);
    }

    /** A monthly alarm first set fourteen months ago counts down to its next month, not into the past. */
    @Test
    public void aMonthlyAlarmStartedLongAgoCountsDownToItsNextRing() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.add(java.util.Calendar.DATE, 10);
        first.add(java.util.Calendar.MONTH, -14);
        // Time fields are zeroed so that first, and every step of the loop below, sit at exactly
        // 12:00:00.000, the alarm's own time.
        first.set(java.util.Calendar.HOUR_OF_DAY, 12);
        first.set(java.util.Calendar.MINUTE, 0);
        first.set(java.util.Calendar.SECOND, 0);
        first.set(java.util.Calendar.MILLISECOND, 0);
        AlarmMessage monthly = alarm(42, 12, 0, "9");
        monthly.year = first.get(java.util.Calendar.YEAR);
        monthly.month = first.get(java.util.Calendar.MONTH) + 1;
        monthly.day = first.get(java.util.Calendar.DAY_OF_MONTH);
        monthly.futureTimeInterval = 30L * 24 * 3600 * 1000;
        AlarmListUtil.addAlarm(context, monthly);
        java.util.Calendar next = (java.util.Calendar) first.clone();
        // Steps one month at a time until past now. From fourteen months back plus ten days, the
        // fourteenth step lands on ten days ahead at noon.
        while (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(java.util.Calendar.MONTH, 1);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = alarmTab(main).getView().findViewById(R.id.alarm_recycler_view);
        // Lets posts due within 1.1 s of looper time run before the countdown text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // getTimeUntilText turns the milliseconds until the expected ring into the text the row
        // must show.
        assertEquals(AlarmListUtil.getTimeUntilText(next.getTimeInMillis() - System.currentTimeMillis()),
                ((TextView) row(list, 1).findViewById(R.id.alarm_timeKeeping)).getText().toString());
    }

    /** Switched on, a weekly alarm's service alarm is on its next listed day; an edit of its time replaces it. */
    @Test
    public void theServiceAlarmFollowsTheRepeatDaysAndAnEdit() {
        java.util.Calendar ring = java.util.Calendar.getInstance();
        // Noon three days ahead, so the expected ring depends only on the repeat day, not on today
        // or tomorrow.
        ring.add(java.util.Calendar.DATE, 3);
        ring.set(java.util.Calendar.HOUR_OF_DAY, 12);
        ring.set(java.util.Calendar.MINUTE, 0);
        ring.set(java.util.Calendar.SECOND, 0);
        ring.set(java.util.Calendar.MILLISECOND, 0);
        int week = ring.get(java.util.Calendar.DAY_OF_WEEK);
        // For example, if three days ahead is a Wednesday, DAY_OF_WEEK 4 gives "2". Sunday's value
        // is 1 and would give -1, hence its special case.
        AlarmListUtil.addAlarm(context, alarm(31, 12, 0, String.valueOf(week == java.util.Calendar.SUNDAY ? 6 : week - 2)));   // Monday = 0 ... Sunday = 6
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = alarmTab(main).getView().findViewById(R.id.alarm_recycler_view);

        // Off and then on makes the tab schedule the alarm afresh from its repeat day.
        click(row(list, 1).findViewById(R.id.alarm_control));
        click(row(list, 1).findViewById(R.id.alarm_control));
        assertEquals(ring.getTimeInMillis(), serviceAlarmTime(31));

        // edit it to 13:00: the 12:00 service alarm is replaced
        click(row(list, 1));
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        AlarmEditActivity editor = Robolectric.buildActivity(AlarmEditActivity.class, edit.intent).setup().get();
        ((com.taltedex.alarmcolck.calendar.view.picker.WheelView) editor.findViewById(R.id.hour)).setCurrentItem(13);
        click(editor.findViewById(R.id.save_bt));
        shadowOf(main).receiveResult(edit.intent, android.app.Activity.RESULT_OK, null);
        idle();
        ring.set(java.util.Calendar.HOUR_OF_DAY, 13);
        // One entry with request code 31 remains and it fires at 13:00, so the edit removed the
        // 12:00 one.
        assertEquals(1, serviceAlarms(31));
        assertEquals(ring.getTimeInMillis(), serviceAlarmTime(31));
    }

    /**
     * Returns the trigger time of the first scheduled alarm whose request code equals the id cast
     * to int, or 0 when none matches.
     */
    private long serviceAlarmTime(long alarmId) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == (int) alarmId) {
                return alarm.triggerAtTime;
            }
        }
        return 0;
    }

    /**
     * AppCompat's night mode is static: a change recreates every activity it still holds, those
     * earlier tests left alive too, and each test's App start sets it again. Forget them before
     * setting it, so only the activities of the running test follow a switch.
     */
    private static void setNightModeForThisTest(int mode) throws Exception {
        // getDeclaredField throws NoSuchFieldException if the field cannot be found, and the
        // exception leaves through the method's throws clause.
        java.lang.reflect.Field delegates = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
        androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(mode);
    }

    @Test
    public void intervalAlarmHasItsOwnGroupAndTheHeaderOpensTheGuideAndSwitchesTheTheme() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = alarmTab(main).getView();
        RecyclerView list = root.findViewById(R.id.alarm_recycler_view);

        // "+" -> interval alarm every two hours
        ShadowActivity.IntentForResult started = addFromMenu(main, root, R.id.clock_interval_bt);
        // The interval entry passes type 2.
        assertEquals(2, started.intent.getIntExtra("type", 0));
        AlarmEditActivity editor = Robolectric.buildActivity(AlarmEditActivity.class, started.intent).setup().get();
        ((android.widget.SeekBar) editor.findViewById(R.id.seekbar_hour)).setProgress(2);
        click(editor.findViewById(R.id.save_bt));
        AlarmMessage stored = AlarmListUtil.loadAlarms(context).get(0);
        assertTrue(stored.intervalClock);
        assertEquals("7", stored.repetition);
        shadowOf(main).receiveResult(started.intent, AlarmEditActivity.RESULT_CREATED, null);
        // The same delayed warning as for a normal alarm appears here and is dismissed before the
        // rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ShadowDialog.getLatestDialog().dismiss();
        // Row 0 is the interval group's header, showing that group's own title.
        assertEquals("间隔闹钟", ((TextView) row(list, 0).findViewById(R.id.title_text)).getText().toString());

        // the permission-guide button opens the guide of the phone's brand (the generic one here)
        click(root.findViewById(R.id.setting_bt));
        assertEquals(com.taltedex.alarmcolck.PermissionActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the theme button switches dark -> light, and MainActivity is recreated in it
        assertEquals("dark", new AppPrefs(context).getThemeType());
        // The current default is kept so that the finally block can restore it for the tests that
        // run later.
        int nightMode = androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode();
        setNightModeForThisTest(nightMode);
        try {
            // The theme tap stores "light", sets MODE_NIGHT_NO and sends the theme-update action
            // as its last broadcast.
            click(root.findViewById(R.id.theme_bt));
            assertEquals("light", new AppPrefs(context).getThemeType());
            assertEquals(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO, androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode());
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            assertEquals("com.taltedex.alarmcolck.app.theme.update", sent.get(sent.size() - 1).getAction());
        } finally {
            // Restoring goes through the same clearing so that the reset recreates no activity
            // left over from this test.
            setNightModeForThisTest(nightMode);
        }
    }

    /** Moving one interval bar after another keeps the last one's value; a new interval alarm starts at the picked time. */
    @Test
    public void intervalEditorKeepsTheLastMovedBarAndThePickedStart() {
        // Type 2 opens the editor for a new interval alarm, the same extra the add menu sends.
        Intent add = new Intent(context, AlarmEditActivity.class).putExtra("type", 2);
        AlarmEditActivity editor = Robolectric.buildActivity(AlarmEditActivity.class, add).setup().get();
        int hour = (java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) + 2) % 24;
        ((com.taltedex.alarmcolck.calendar.view.picker.WheelView) editor.findViewById(R.id.hour)).setCurrentItem(hour);
        TextView interval = editor.findViewById(R.id.interval_time_text);
        ((android.widget.SeekBar) editor.findViewById(R.id.seekbar_day)).setProgress(2);
        ((android.widget.SeekBar) editor.findViewById(R.id.seekbar_hour)).setProgress(3);
        // Day at 2 and then hour at 3 shows only the hour, so the text carries just the last moved
        // bar.
        assertEquals("0月0天3时0分", interval.getText().toString());
        ((android.widget.SeekBar) editor.findViewById(R.id.seekbar_month)).setProgress(1);
        assertEquals("1月0天0时0分", interval.getText().toString());
        ((android.widget.SeekBar) editor.findViewById(R.id.seekbar_day)).setProgress(4);
        assertEquals("0月4天0时0分", interval.getText().toString());
        click(editor.findViewById(R.id.save_bt));
        AlarmMessage stored = AlarmListUtil.loadAlarms(context).get(0);
        // With the day bar moved last, repetition is "8"; the hour-bar case in the test above
        // stores "7".
        assertEquals("8", stored.repetition);
        // Four days as milliseconds: 4 × 86,400,000 = 345,600,000.
        assertEquals(4 * 86400000L, stored.futureTimeInterval);
        java.util.Calendar start = java.util.Calendar.getInstance();
        // startTime keeps the wheel's hour, not the hour at which save was pressed.
        start.setTimeInMillis(stored.startTime);
        assertEquals(hour, start.get(java.util.Calendar.HOUR_OF_DAY));
    }

    @Test
    public void systemRingtoneChoiceIsStoredAndAnnounced() {
        // A bare FragmentActivity hosts the fragment on its own, without MainActivity or the alarm
        // tab.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SystemBellFragment bells = new SystemBellFragment();
        // commitNow attaches the fragment at once, so its view and list exist on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, bells).commitNow();
        android.widget.ListView list = bells.getView().findViewById(R.id.listView);
        // row 0 is the default sound ("dudu"), row 1 is silent ("静音")
        assertTrue(list.getAdapter().getCount() >= 2);
        // Picking row 1 writes the silent path to AlarmPreferences and sends the ring-setting
        // action as the last broadcast.
        shadowOf(list).performItemClick(1);
        idle();
        app.prefs.AlarmPreferences prefs = new app.prefs.AlarmPreferences(context);
        assertEquals("静音", prefs.getRingPath());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.taltedex.alarmcolck.system.ring.setting", sent.get(sent.size() - 1).getAction());
    }

    /** The swipe-to-open rows keep their open state past the 100th row of a long list. */
    @Test
    public void aRowPastTheHundredthOpensBySwipe() {
        // A plain 101-row list, separate from the alarm adapter, supplies a holder at adapter
        // position 100.
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 101;
            }
        });
        // scrollToPosition is applied at the next layout, which row() performs, so position 100 is
        // then laid out.
        list.scrollToPosition(100);
        RecyclerView.ViewHolder last = list.getChildViewHolder(row(list, 100));
        com.taltedex.alarmcolck.adapter.MyItemTouchCallback callback =
                new com.taltedex.alarmcolck.adapter.MyItemTouchCallback(null, 200);

        // onSwiped on the holder at position 100 puts it in the open state; the threshold is then
        // read for the same holder.
        callback.onSwiped(last, androidx.recyclerview.widget.ItemTouchHelper.LEFT);
        // An open row needs the farther swipe to count as swiped again.
        assertEquals(0.8F, callback.getSwipeThreshold(last), 0F);
    }
}
