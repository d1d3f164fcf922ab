/*
 * Robolectric tests for the clock tab fragment. They set ClockPrefs first and then attach the
 * fragment or call refreshClock, so the face placed in the R.id.clock frame comes from those
 * prefs. Settings change through the popup's switches and are saved by its OK button. Two tests
 * move the default time zone to fix the local hour and restore it in finally.
 */
package com.taltedex.alarmcolck.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.clocktimer.ClockTimerView;
import com.taltedex.alarmcolck.view.ClockJJView;
import com.taltedex.alarmcolck.view.ClockKTView;
import com.taltedex.alarmcolck.view.ClockNumView;
import com.taltedex.alarmcolck.view.ClockNwNumView;
import com.taltedex.alarmcolck.view.ClockSCView;
import com.taltedex.alarmcolck.view.ClockXGSView;
import com.taltedex.alarmcolck.view.ClockXZView;
import com.taltedex.alarmcolck.view.ClockYHYView;
import com.taltedex.alarmcolck.view.ClockZXView;
import com.taltedex.alarmcolck.view.FlipLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import settings.ClockPrefs;

/**
 * The clock tab shows the face of the saved theme family, its settings popup saves to ClockPrefs, and
 * tapping the face toggles the title bar.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockTabTest {

    @Before
    public void enableClicks() {
        butterknife.internal.ClickDebounce.enable();
    }

    /**
     * Expected face class by theme group position; for example, index 3 is ClockSCView, the face
     * for group 3.
     */
    private static final Class<?>[] FACES = {ClockTimerView.class, ClockNumView.class, ClockJJView.class,
            ClockSCView.class, ClockNwNumView.class, ClockXZView.class, ClockKTView.class, ClockZXView.class,
            ClockYHYView.class, ClockXGSView.class};

    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void faceFollowsThemeAndSettingsAreSaved() {
        ClockPrefs prefs = new ClockPrefs(RuntimeEnvironment.getApplication());
        // Saved before the fragment exists, so its first display already uses group 3.
        prefs.setThemeGroupPos(3);
        prefs.setThemeChildPos(2);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClockTimerFragment fragment = new ClockTimerFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        FrameLayout face = fragment.getView().findViewById(R.id.clock);
        // first display already follows the saved family
        assertEquals(ClockSCView.class, face.getChildAt(0).getClass());

        // Each family is tried with child position family % 3, so children 0, 1 and 2 all occur,
        // and the face class must depend on the group alone.
        for (int family = 0; family < FACES.length; family++) {
            prefs.setThemeGroupPos(family);
            prefs.setThemeChildPos(family % 3);
            fragment.refreshClock();
            // refreshClock swaps the face, leaving one child rather than adding another.
            assertEquals(1, face.getChildCount());
            assertEquals(FACES[family], face.getChildAt(0).getClass());
        }

        // settings popup: seconds switched, saved on OK
        boolean seconds = prefs.isShowSecondOpen();
        click(fragment.getView().findViewById(R.id.setting_icon));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(popup.findViewById(R.id.second_switch));
        click(popup.findViewById(R.id.ok_bt));
        assertEquals(!seconds, prefs.isShowSecondOpen());

        // tapping the face hides the title bar and tells the tab bar
        View title = fragment.getView().findViewById(R.id.title_layout);
        int before = title.getVisibility();
        click(fragment.getView().findViewById(R.id.layout));
        // Only a change from the earlier visibility is required, whichever state the title started
        // in.
        assertTrue(title.getVisibility() != before);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The tab-bar update is the last broadcast sent after the tap.
        assertEquals("com.taltedex.alarmcolck.tablayout.update", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void faceZeroHidesSecondsAndShows12HourTimeOnceTheGearTurnsThemOff() {
        // a zone where it is now 15 o'clock, so the 12-hour hour differs from the 24-hour one
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // For example, at 10 UTC the offset is 15 - 10 = 5, giving zone "GMT+5", where the hour is
        // 15.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 15 - utcHour)));
        try {
            new ClockPrefs(RuntimeEnvironment.getApplication()).setThemeGroupPos(0);
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            ClockTimerFragment fragment = new ClockTimerFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            click(fragment.getView().findViewById(R.id.setting_icon));
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            click(popup.findViewById(R.id.second_switch));
            // The hourly switch is tapped together with the seconds switch before OK, so both
            // changes are saved at once.
            click(popup.findViewById(R.id.hourly_sys_switch));
            click(popup.findViewById(R.id.ok_bt));

            ClockTimerView face = (ClockTimerView) ((FrameLayout) fragment.getView().findViewById(R.id.clock)).getChildAt(0);
            // hour, colon, minute, colon, second: the seconds card and its colon are gone
            assertEquals(View.GONE, face.getChildAt(3).getVisibility());
            assertEquals(View.GONE, face.getChildAt(4).getVisibility());
            // Hour 15 in 12-hour form reads "03" on the hour card.
            assertEquals("03", ((FlipLayout) face.getChildAt(0)).getValueText().getText().toString());
        } finally {
            // Restored even when an assertion fails, so later tests keep the runner's zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void shichenFaceAtMidnightNamesTheHoursBeforeAndAfter() {
        // a zone where it is now 0 o'clock
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // For example, at 7 UTC the zone is "GMT-7", where the hour is 0.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", -utcHour)));
        try {
            ClockSCView face = new ClockSCView(Robolectric.buildActivity(FragmentActivity.class).setup().get(), false, 0);
            // At hour 0 the previous hour wraps to 23:00 and the next one is 01:00.
            assertEquals("23:00", ((TextView) face.findViewById(R.id.up_hour_text)).getText().toString());
            assertEquals("01:00", ((TextView) face.findViewById(R.id.next_hour_text)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
