/*
 * Robolectric tests for the clock theme screens. The first test clicks a row in the portrait
 * picker to start the preview, then confirms in the preview. It checks the saved ClockPrefs, the
 * result code and the last broadcast, and then feeds the preview's result back so the picker
 * finishes. The second test writes ClockPrefs before building ClockHorizontalActivity, then checks
 * that the title colour follows the saved group, that taps hide the title bar and open the
 * landscape picker, and that a returned result re-reads the prefs.
 */
package com.taltedex.alarmcolck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import butterknife.internal.ClickDebounce;

import settings.ClockPrefs;

/** Clock faces: the portrait theme picker and its preview, and the landscape bedside clock. */
@RunWith(RobolectricTestRunner.class)
public class ClockThemeTest {

    /** ButterKnife's click debounce is a static flag that an earlier test can leave off. */
    @Before
    public void enableClicks() throws Exception {
        ClickDebounce.enable();
    }

    /**
     * Clicks the item_layout view inside the row bound at the given adapter position. Measuring
     * and laying out with a fixed 1080 by 4000 box, then idling the main looper, gets rows bound
     * before the holder is looked up. A position whose row was not laid out gives a null holder,
     * and the chained call throws NullPointerException.
     */
    static void clickItem(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_layout).performClick();
    }

    @Test
    public void pickingAThemeInThePickerStoresItAndTellsTheClockTab() {
        ClockThemeActivity picker = Robolectric.buildActivity(ClockThemeActivity.class).setup().get();
        clickItem(picker.mRecyclerView, 3);
        // The click has to start the preview with the row index as the "position" extra; the
        // default of -1 makes a missing extra fail the check.
        Intent preview = shadowOf(picker).getNextStartedActivity();
        assertEquals(ClockThemePreActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(3, preview.getIntExtra("position", -1));

        // The preview is built from the very intent the picker sent, so it opens on position 3.
        ClockThemePreActivity pre = Robolectric.buildActivity(ClockThemePreActivity.class, preview).setup().get();
        pre.findViewById(R.id.ok_bt).performClick();
        ClockPrefs prefs = new ClockPrefs(pre);
        // Confirming style 3 stores group 3, child 0 and a black title.
        assertEquals(3, prefs.getThemeGroupPos());
        assertEquals(0, prefs.getThemeChildPos());
        assertTrue(prefs.isThemeTitleBlackColor());
        assertEquals(Activity.RESULT_OK, shadowOf(pre).getResultCode());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The shadow keeps every broadcast the application sent, so only the newest one is
        // checked.
        assertEquals("com.taltedex.alarmcolck.clock.theme.update", sent.get(sent.size() - 1).getAction());

        // The picker closes once the preview confirmed.
        shadowOf(picker).receiveResult(preview, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theBedsideClockTitleFollowsTheSavedThemeColour() {
        // The prefs are written through the application context before the activity is built, so
        // its setup reads group 9 with a white title.
        ClockPrefs prefs = new ClockPrefs(RuntimeEnvironment.getApplication());
        // Group 9 (colour backgrounds) is saved with a white title by the previews.
        prefs.setThemeGroupPos(9);
        prefs.setThemeChildPos(2);
        prefs.setThemeTitleBlackColor(false);
        ClockHorizontalActivity clock = Robolectric.buildActivity(ClockHorizontalActivity.class).setup().get();
        assertEquals(Color.WHITE, clock.titleText.getCurrentTextColor());
        assertFalse(clock.darkMode);

        // Tapping the face hides the title bar; the skin button opens the landscape picker.
        clock.findViewById(R.id.layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.GONE, clock.titleLayout.getVisibility());
        clock.findViewById(R.id.skin_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ClockThemeHoriActivity.class.getName(),
                shadowOf(clock).getNextStartedActivity().getComponent().getClassName());

        // Style 3 has a light background, so the title turns black.
        prefs.setThemeGroupPos(3);
        prefs.setThemeChildPos(0);
        // Simulates the landscape picker returning OK. The clock re-reads the prefs (now group 3,
        // child 0), and the title is already black before the looper is idled.
        shadowOf(clock).receiveResult(new Intent(clock, ClockThemeHoriActivity.class), Activity.RESULT_OK, null);
        assertEquals(Color.BLACK, clock.titleText.getCurrentTextColor());
        shadowOf(Looper.getMainLooper()).idle();

        // The orientation button ends the landscape clock with RESULT_OK.
        clock.findViewById(R.id.orientation_icon).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clock).getResultCode());
        assertTrue(clock.isFinishing());
    }
}
