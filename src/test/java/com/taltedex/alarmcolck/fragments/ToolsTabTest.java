/*
 * Drives the timer screens and the tools list through Robolectric: each test builds
 * ChronographTimerActivity, or a bare FragmentActivity hosting ToolsFragment, finds the fragment
 * under test, then clicks views and advances the main looper's clock to reach the state it checks.
 * Clicks made through click() idle the main looper before and after, so a click is delivered and
 * its posted work has run before the next line reads the UI. RecyclerView rows only exist after an
 * explicit measure and layout, which holder() and the inline loops perform before asking for a
 * view holder. Popups are reached through the application shadow's latest popup window, so each
 * read picks up whichever popup the preceding click opened.
 */
package com.taltedex.alarmcolck.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.activity.ChronographTimerActivity;
import com.taltedex.alarmcolck.view.picker.TimerPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Calendar;

/**
 * Tools tab timer screen: the stopwatch records laps, the countdown runs out into the "I know" popup.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTabTest {

    @Before
    public void enableClicks() {
        // Re-arms ButterKnife's click debouncing before every test, so each test starts with
        // clicks accepted.
        butterknife.internal.ClickDebounce.enable();
    }

    /** Clicks after letting ButterKnife's debouncing listener re-enable itself. */
    private static void click(View root, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        (id == 0 ? root : root.findViewById(id)).performClick();
        // The trailing idle runs whatever the click posted, so the caller sees its effect at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first attached fragment of the given type among the support manager's fragments;
     * a missing one fails the test here with an AssertionError naming the type, rather than with a
     * null view later.
     */
    private static <T extends Fragment> T fragment(ChronographTimerActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Draws the whole screen once, as the window would. */
    private static void draw(android.app.Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap has the decor view's laid-out width and height, so the draw covers the whole
        // screen as setup() arranged it.
        decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void stopwatchListsLapsNewestFirst() throws Exception {
        // With the extra set to true the activity hosts ChronographFragment; the countdown tests
        // pass false and find TimerFragment.
        ChronographTimerActivity activity = Robolectric.buildActivity(ChronographTimerActivity.class,
                new Intent().putExtra("chronograph", true)).setup().get();
        draw(activity);
        View root = fragment(activity, ChronographFragment.class).getView();
        click(root, R.id.chronograph_start);
        // Two lap clicks follow the start, each after a short real pause and an idle, which yields
        // the two records checked below.
        Thread.sleep(60);
        shadowOf(Looper.getMainLooper()).idle();
        click(root, R.id.metering_icon);
        Thread.sleep(60);
        shadowOf(Looper.getMainLooper()).idle();
        click(root, R.id.metering_icon);

        RecyclerView laps = root.findViewById(R.id.chronograph_record_list);
        // Two lap clicks give two records, and row 0 shows "02", so the latest lap sits at the
        // top.
        assertEquals(2, laps.getAdapter().getItemCount());
        // measure(0, 0) passes UNSPECIFIED specs of size 0; the layout that follows gives the list
        // a 1080x1000 frame, so it binds rows and findViewHolderForAdapterPosition returns a
        // holder.
        laps.measure(0, 0);
        laps.layout(0, 0, 1080, 1000);
        TextView first = laps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chronograph_metering_id);
        assertEquals("02", first.getText().toString());

        // pause, then reset clears the laps
        click(root, R.id.chronograph_start);
        click(root, R.id.reset_icon);
        assertEquals(0, laps.getAdapter().getItemCount());
    }

    @Test
    public void countdownEndsInPopup() {
        // the device's default alarm sound, which the timer plays ("dudu")
        Uri alarmSound = Uri.parse("content://media/internal/audio/media/7");
        // Sets the default alarm ringtone and registers an 8000 ms media entry for that URI with
        // ShadowMediaPlayer, so preparing and playing it works under the test runtime instead of
        // failing on an unknown data source.
        RingtoneManager.setActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), RingtoneManager.TYPE_ALARM, alarmSound);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), alarmSound),
                new ShadowMediaPlayer.MediaInfo(8000, 0));
        ChronographTimerActivity activity = Robolectric.buildActivity(ChronographTimerActivity.class,
                new Intent().putExtra("chronograph", false)).setup().get();
        TimerFragment timer = fragment(activity, TimerFragment.class);
        View root = timer.getView();
        draw(activity);
        // 提醒 opened and closed first: the one wheel change below must still count
        click(root, R.id.alarm_bt);
        // The OK button closes the popup that alarm_bt opened; latestPopup() reads it at that
        // moment.
        click(latestPopup(), R.id.timer_alarm_ok_bt);
        TimerPicker picker = root.findViewById(R.id.timer_picker);
        // Only hour, minute and second are set, making 00:01:00; the other fields keep the current
        // date.
        Calendar oneMinute = Calendar.getInstance();
        oneMinute.set(Calendar.HOUR_OF_DAY, 0);
        oneMinute.set(Calendar.MINUTE, 1);
        oneMinute.set(Calendar.SECOND, 0);
        picker.setTime(activity, oneMinute);

        click(root, R.id.timer_start);
        TextView remaining = root.findViewById(R.id.timer_time_text);
        // The remaining-time label becomes visible once the countdown starts.
        assertEquals(View.VISIBLE, remaining.getVisibility());
        // idleFor advances the looper clock by 30 s and runs the ticks due within it; with 30 of
        // 60 s left the label reads 00:00:30 or close to it, hence the prefix check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(remaining.getText().toString(), remaining.getText().toString().startsWith("00:00:") );

        // A further 31 s brings the total to 61 s, one second past the 60 s set, so the countdown
        // has ended and its finish popup is showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        // The finish vibrates the device until the popup is acknowledged; vibration is checked
        // before and after the click.
        assertTrue(shadowOf((android.os.Vibrator) activity.getSystemService(android.content.Context.VIBRATOR_SERVICE)).isVibrating());
        // Tapping timer_Iknow_ghz closes the popup and stops the vibration.
        click(popup.getContentView(), R.id.timer_Iknow_ghz);
        assertTrue(!popup.isShowing());
        assertTrue(!shadowOf((android.os.Vibrator) activity.getSystemService(android.content.Context.VIBRATOR_SERVICE)).isVibrating());
    }

    /** Repeat with a rest: start pressed during the rest runs one countdown, which a pause then holds. */
    @Test
    public void startDuringTheRestRunsOneCountdown() {
        // Stored timer preferences: setCirculateOpen(true) with setIntervalTime(10000) makes the
        // countdown repeat after a 10 000 ms rest, which this test presses start during.
        settings.TimerPrefs prefs = new settings.TimerPrefs(RuntimeEnvironment.getApplication());
        prefs.setTimerInitData(true);
        prefs.setRingPath("静音");
        prefs.setCirculateOpen(true);
        prefs.setIntervalTime(10000);
        ChronographTimerActivity activity = Robolectric.buildActivity(ChronographTimerActivity.class,
                new Intent().putExtra("chronograph", false)).setup().get();
        View root = fragment(activity, TimerFragment.class).getView();
        draw(activity);
        Calendar oneMinute = Calendar.getInstance();
        oneMinute.set(Calendar.HOUR_OF_DAY, 0);
        oneMinute.set(Calendar.MINUTE, 1);
        oneMinute.set(Calendar.SECOND, 0);
        ((TimerPicker) root.findViewById(R.id.timer_picker)).setTime(activity, oneMinute);
        click(root, R.id.timer_start);
        // 61 s runs the one-minute countdown past its end into the rest; the popup shown then is
        // kept to compare at the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();

        // Start pressed inside the 10 s rest; 11 s later that countdown is running, and the next
        // start click pauses it.
        click(root, R.id.timer_start);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        click(root, R.id.timer_start);
        TextView remaining = root.findViewById(R.id.timer_time_text);
        String paused = remaining.getText().toString();
        // 70 s is longer than a full minute plus a rest, so an unchanged label and the same latest
        // popup show that neither the paused countdown nor a second one kept running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        assertEquals(paused, remaining.getText().toString());
        assertTrue(popup == shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void toolEntriesOpenTheirScreens() {
        // A plain FragmentActivity hosts ToolsFragment so its item clicks are recorded as
        // activities started on that host; commitNow attaches it synchronously, so getView() is
        // non-null on the next line.
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        ToolsFragment tools = new ToolsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tools).commitNow();
        RecyclerView list = tools.getView().findViewById(R.id.recycler_view);
        assertEquals(10, list.getAdapter().getItemCount());
        // Expected target for each row, relative to the app package; rows 5 and 6 share
        // BirthdayActivity and rows 7 and 8 share HolidayActivity, told apart by extras below.
        String[] screens = {"calendar.CalendarActivity", "income.IncomeClockActivity", "tomato.TomatoClockActivity",
                "activity.ChronographTimerActivity", "calendar.schedule.ScheduleList",
                "calendar.birthday.activity.BirthdayActivity", "calendar.birthday.activity.BirthdayActivity",
                "calendar.HolidayActivity", "calendar.HolidayActivity", "activity.UniversalActivity"};
        for (int i = 0; i < screens.length; i++) {
            // Re-measured and laid out on every pass with an exact 4000 px height, so the row at
            // position i is bound before it is clicked.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads the intent
            // from its own click.
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals("com.taltedex.alarmcolck." + screens[i], started.getComponent().getClassName());
            // Row 5 must carry isBirthday true and row 6 false; of the two holiday rows only row 8
            // has its public_holidays extra checked.
            if (i == 5 || i == 6) {
                assertEquals(i == 5, started.getBooleanExtra("isBirthday", false));
            }
            if (i == 8) {
                assertTrue(started.getBooleanExtra("public_holidays", false));
            }
        }
        // list <-> 3-column grid
        click(tools.getView(), R.id.tools_type_change_icon);
        // One toggle switches the layout manager to a GridLayoutManager.
        assertTrue(list.getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager);
    }

    @Test
    public void timerPresetIsAddedPickedAndDeleted() {
        ChronographTimerActivity activity = Robolectric.buildActivity(ChronographTimerActivity.class,
                new Intent().putExtra("chronograph", false)).setup().get();
        TimerFragment timer = fragment(activity, TimerFragment.class);
        View root = timer.getView();

        // 便捷 -> 新建 -> name + 00:05:00 -> 保存
        click(root, R.id.convenient_bt);
        // Position 0 of the preset list is the entry that opens the add form and saved presets
        // follow it, which is why the list counts 2 after one save and the new preset sits at
        // position 1.
        RecyclerView notes = latestPopup().findViewById(R.id.recycler_view);
        click(holder(notes, 0), 0);
        // The add form is now the latest popup.
        View add = latestPopup();
        ((android.widget.EditText) add.findViewById(R.id.note_name_edit)).setText("泡茶");
        Calendar five = Calendar.getInstance();
        five.set(Calendar.HOUR_OF_DAY, 0);
        five.set(Calendar.MINUTE, 5);
        five.set(Calendar.SECOND, 0);
        ((TimerPicker) add.findViewById(R.id.note_timer_picker)).setTime(activity, five);
        click(add, R.id.note_save_bt);
        // getNotes reads the presets back from storage, so these checks confirm the save itself
        // and not only the UI.
        java.util.List<com.taltedex.alarmcolck.bean.TimerNote> saved =
                com.taltedex.alarmcolck.util.IconResourceUtil.getNotes(activity);
        assertEquals(1, saved.size());
        assertEquals("00:05:00", saved.get(0).getNoteTimes());

        // the list is back with the new preset; tapping it picks it (it is not deleted)
        notes = latestPopup().findViewById(R.id.recycler_view);
        assertEquals(2, notes.getAdapter().getItemCount());
        click(holder(notes, 1), 0);
        // Picking the preset copies its name into the label and its time into the remaining-time
        // text.
        assertEquals("泡茶", ((TextView) root.findViewById(R.id.label_text)).getText().toString());
        assertEquals("00:05:00", ((TextView) root.findViewById(R.id.timer_time_text)).getText().toString());
        assertEquals(1, com.taltedex.alarmcolck.util.IconResourceUtil.getNotes(activity).size());

        // reset, open the list again, edit mode: delete the preset and save
        click(root, R.id.convenient_bt);
        // After this second click the latest popup is the preset list again.
        click(root, R.id.convenient_bt);
        View list = latestPopup();
        // The first edit_text click turns on edit mode with delete icons; the second one below
        // saves the deletion, after which storage holds no presets.
        click(list, R.id.edit_text);
        notes = list.findViewById(R.id.recycler_view);
        // holder() returns the row's item_layout, whose delete_icon child is clicked directly
        // through click(view, 0).
        click(holder(notes, 1).findViewById(R.id.delete_icon), 0);
        click(list, R.id.edit_text);
        assertEquals(0, com.taltedex.alarmcolck.util.IconResourceUtil.getNotes(activity).size());
    }

    @Test
    public void universalOrRecommendTakesAnIntentWithNoHandlerSet() {
        // Passes if handleIntent, on a fragment never attached and an intent without extras,
        // returns without throwing.
        new UniverOrRecomFragment().handleIntent(new Intent());
    }

    /**
     * Content view of the most recently shown popup window; getLatestPopupWindow returns null when
     * none has been shown, so a popup must have opened first.
     */
    private static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static View holder(RecyclerView list, int position) {
        // Gives the list an exact 1080x2000 frame so the row at position is bound, then returns
        // that row's item_layout child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_layout);
    }
}
