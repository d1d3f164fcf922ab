/*
 * Checks two things: how ReminderOffsets turns a minute offset into a label, and how SyncManager
 * merges a pulled alarm whose id matches a local alarm. The sync test signs in, turns sync on and
 * uploads one alarm. It then replaces the local list with a different alarm and pulls, waiting
 * until the remote label appears. Both alarms come from the same helper, so they share id 41 but
 * differ in uuid and label.
 */
package app.calendar.reminder;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.taltedex.alarmcolck.bean.AlarmMessage;
import com.taltedex.alarmcolck.util.AlarmListUtil;
import com.teltenex.accounts.entities.AccountInfo;
import com.teltenex.accounts.entities.AccountManager;
import com.teltenex.accounts.entities.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import app.prefs.CalendarPreferences;

@RunWith(RobolectricTestRunner.class)
public class ReminderOffsetsTest {

    @Test
    public void labelsTruncateToTheLargestWholeUnit() {
        ReminderOffsets offsets = new ReminderOffsets();
        assertEquals("正点提醒", offsets.formatReminderLabel(0));
        assertEquals("59分钟前提醒", offsets.formatReminderLabel(59));
        // The label keeps only the largest whole unit and drops the rest. For example, 90 minutes
        // is one hour and a half, so the label says 1 hour. 1500 minutes is 25 hours, which
        // becomes 1 day.
        assertEquals("1小时前提醒", offsets.formatReminderLabel(90));
        assertEquals("1天前提醒", offsets.formatReminderLabel(1500));
    }

    /**
     * Every alarm built here gets the fixed id 41 and a fresh random uuid, so two calls share an
     * id but never a uuid.
     */
    private static AlarmMessage alarm(String label, String syncState) {
        AlarmMessage alarm = new AlarmMessage();
        alarm.id = 41;
        alarm.uuid = UUID.randomUUID().toString();
        alarm.label = label;
        alarm.hour = 7;
        alarm.syncState = syncState;
        alarm.creatTime = System.nanoTime();
        return alarm;
    }

    /**
     * Reads the stored alarm list again on each call, so the await conditions below can poll it
     * until the pull has written.
     */
    private static List<String> labels(Context app) {
        List<String> labels = new ArrayList<>();
        for (AlarmMessage alarm : AlarmListUtil.loadAlarms(app)) {
            labels.add(alarm.label);
        }
        return labels;
    }

    /** An alarm pulled from another device whose id an unrelated local alarm holds is added beside it. */
    @Test
    public void aPulledAlarmWhoseIdIsTakenLocallyLeavesTheLocalAlarm() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        TestAccounts.logIn(app, "pull" + System.nanoTime());
        AccountManager accounts = new AccountManager(app);
        AccountInfo account = accounts.getAccountInfo();
        account.getExtension().setSyncEnabled(true);
        // Enabling sync on the account object only reaches the stored account once saveAccount
        // runs.
        accounts.saveAccount(account);
        new CalendarPreferences(app).setDeviceId(1);

        // the other device uploads its alarm 41
        AlarmListUtil.saveAlarms(app, Collections.singletonList(alarm("remote", "n")));
        // The remote alarm is saved with syncState "n". The await below treats the upload as done
        // once getUnsyncedAlarms returns an empty list.
        new SyncManager<AlarmMessage>(Robolectric.buildActivity(Activity.class).setup().get()).uploadAlarms();
        TestAccounts.await(() -> AlarmListUtil.getUnsyncedAlarms(app).isEmpty());

        // this device has its own alarm 41 and pulls
        AlarmListUtil.saveAlarms(app, Collections.singletonList(alarm("local", "")));
        new SyncManager<AlarmMessage>(app).pullAlarms(false);
        TestAccounts.await(() -> labels(app).contains("remote"));
        // Two entries show the pulled alarm was added next to the local one rather than written
        // over it. The lookup by id 41 still returns the local alarm.
        assertEquals(2, labels(app).size());
        assertEquals("local", AlarmListUtil.getAlarmById(app, 41).label);
    }
}
