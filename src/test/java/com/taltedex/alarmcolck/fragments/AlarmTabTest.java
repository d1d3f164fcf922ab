package com.taltedex.alarmcolck.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.AlarmEditActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.bean.AlarmMessage;
import com.taltedex.alarmcolck.service.AlarmManageService;
import com.taltedex.alarmcolck.util.AlarmListUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

/**
 * The alarm tab: add an alarm through the "+" menu and the editor, see it listed and handed to
 * AlarmManager, switch it off and on, skip its next ring, and delete it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTabTest {

    private Context context;
    private ShadowAlarmManager alarmManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        alarmManager = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // the list binds to AlarmManageService; hand it the real service's binder
        AlarmManageService service = Robolectric.setupService(AlarmManageService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, AlarmManageService.class), service.onBind(new Intent()));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        idle();
        view.performClick();
        idle();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<ShadowAlarmManager.ScheduledAlarm> serviceAlarms() {
        List<ShadowAlarmManager.ScheduledAlarm> result = new java.util.ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager.getScheduledAlarms()) {
            if (AlarmManageService.ALARM_ACTION.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                result.add(alarm);
            }
        }
        return result;
    }

    @Test
    public void addSwitchSkipAndDeleteAnAlarm() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        AlarmColckFragment fragment = new AlarmColckFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        RecyclerView list = root.findViewById(R.id.alarm_recycler_view);
        assertEquals(View.VISIBLE, root.findViewById(R.id.no_data_layout).getVisibility());

        // "+" -> normal alarm -> the editor opens for a new normal alarm
        click(root.findViewById(R.id.add_clock_icon));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(menu.findViewById(R.id.clock_normal_bt));
        Intent editIntent = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        assertEquals(AlarmEditActivity.class.getName(), editIntent.getComponent().getClassName());
        assertEquals(1, editIntent.getIntExtra("type", 0));

        // save in the editor: stored, scheduled, result "created"
        alarmManager.getScheduledAlarms().clear();
        AlarmEditActivity editor = Robolectric.buildActivity(AlarmEditActivity.class, editIntent).setup().get();
        // pick a time two hours from now on the editor's hour wheel
        int hour = (java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) + 2) % 24;
        ((com.taltedex.alarmcolck.calendar.view.picker.WheelView) editor.findViewById(R.id.hour)).setCurrentItem(hour);
        click(editor.findViewById(R.id.save_bt));
        assertTrue(editor.isFinishing());
        assertEquals(AlarmEditActivity.RESULT_CREATED, shadowOf(editor).getResultCode());
        List<AlarmMessage> stored = AlarmListUtil.loadAlarms(context);
        assertEquals(1, stored.size());
        ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager.getNextScheduledAlarm();
        assertNotNull(scheduled);
        java.util.Calendar ring = java.util.Calendar.getInstance();
        ring.setTimeInMillis(scheduled.triggerAtTime);
        assertEquals(hour, ring.get(java.util.Calendar.HOUR_OF_DAY));
        assertTrue(scheduled.triggerAtTime > System.currentTimeMillis());

        // the result reaches the list: header + the alarm
        fragment.onActivityResult(134, AlarmEditActivity.RESULT_CREATED, null);
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, root.findViewById(R.id.no_data_layout).getVisibility());
        TextView time = row(list, 1).findViewById(R.id.alarm_time);
        AlarmMessage alarm = stored.get(0);
        assertTrue(time.getText().toString(), time.getText().toString().contains(String.format("%02d", alarm.minute)));

        // switch off: stored closed and the service's alarm cancelled; switch on: scheduled again
        click(row(list, 1).findViewById(R.id.alarm_control));
        assertFalse(AlarmListUtil.loadAlarms(context).get(0).open);
        assertEquals(0, serviceAlarms().size());
        click(row(list, 1).findViewById(R.id.alarm_control));
        assertTrue(AlarmListUtil.loadAlarms(context).get(0).open);
        assertEquals(1, serviceAlarms().size());

        // skip the next ring
        click(row(list, 1).findViewById(R.id.skip_alarm_switch));
        assertTrue(AlarmListUtil.loadAlarms(context).get(0).notRingFlag);

        // edit mode -> delete: gone from the list, the store and AlarmManager
        click(root.findViewById(R.id.edit_bt));
        click(row(list, 1).findViewById(R.id.alarm_delete));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, AlarmListUtil.getSortedAlarms(context, false).size());
        assertEquals(0, serviceAlarms().size());
        assertEquals(View.VISIBLE, root.findViewById(R.id.no_data_layout).getVisibility());
    }

    @Test
    public void systemRingtoneChoiceIsStoredAndAnnounced() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SystemBellFragment bells = new SystemBellFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, bells).commitNow();
        android.widget.ListView list = bells.getView().findViewById(R.id.listView);
        // row 0 is the default sound ("dudu"), row 1 is silent ("静音")
        assertTrue(list.getAdapter().getCount() >= 2);
        shadowOf(list).performItemClick(1);
        idle();
        app.prefs.AlarmPreferences prefs = new app.prefs.AlarmPreferences(context);
        assertEquals("静音", prefs.getRingPath());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.taltedex.alarmcolck.system.ring.setting", sent.get(sent.size() - 1).getAction());
    }
}
