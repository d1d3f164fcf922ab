/*
 * Checks two preference stores. NotifyPreferences counts how often each key is asked about and
 * stops answering true after five calls until that key is reset. MissedAlarmStore keeps a list of
 * schedule ids in the order written, readable from a new instance.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aNotificationIsShownFiveTimesUntilItsCountIsReset() {
        NotifyPreferences prefs = new NotifyPreferences(context);
        // Each shouldNotify call counts once for its key: calls one to five answer true and the
        // sixth answers false.
        for (int i = 0; i < 5; i++) {
            assertTrue("time " + (i + 1), prefs.shouldNotify(NotifyPreferences.SOLAR_TERM_KEY));
        }
        assertFalse(prefs.shouldNotify(NotifyPreferences.SOLAR_TERM_KEY));
        // Switched off for good, while another key keeps its own count.
        assertFalse(prefs.shouldNotify(NotifyPreferences.SOLAR_TERM_KEY));
        assertTrue(prefs.shouldNotify(NotifyPreferences.MESSAGE_KEY));
        // A key that defaults to off is never counted.
        assertFalse(prefs.shouldNotifyCapped("off_by_default", false));

        // Resetting clears the count for this key only, so the next call answers true again.
        prefs.resetNotifyCount(NotifyPreferences.SOLAR_TERM_KEY);
        assertTrue(prefs.shouldNotify(NotifyPreferences.SOLAR_TERM_KEY));
    }

    @Test
    public void missedSchedulesAreKeptInOrderAndCleared() {
        MissedAlarmStore store = new MissedAlarmStore(context);
        assertTrue(store.getScheduleIds().isEmpty());
        store.setScheduleIds(Arrays.asList(3L, 17L, 42L));
        // A second MissedAlarmStore on the same context reads back the same ids in the same order,
        // so the list is stored, not just held by the first instance.
        assertEquals(Arrays.asList(3L, 17L, 42L), new MissedAlarmStore(context).getScheduleIds());
        // Writing an empty list leaves getScheduleIds empty.
        store.setScheduleIds(Collections.<Long>emptyList());
        assertTrue(store.getScheduleIds().isEmpty());
    }
}
