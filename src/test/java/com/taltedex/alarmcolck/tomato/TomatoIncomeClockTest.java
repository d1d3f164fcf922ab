/*
 * Drives the tomato focus clock and the income clock under Robolectric: each test sets prefs,
 * builds an activity, clicks through its views and popups, and advances the main looper to move
 * timers and dialogs on. The helpers hold the shared pattern: each click is followed by a looper
 * idle so the debounce re-arms, popups are taken as the most recent one shown, and a popup's
 * RecyclerView is measured and laid out before a cell is tapped. Assertions check both the text
 * shown and what TomatoPrefs, IncomePrefs or the label store keep. The income tests pin the time
 * with SystemClock.setCurrentTimeMillis.
 */
package com.taltedex.alarmcolck.tomato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AlarmPreferences;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.view.picker.WheelView;
import com.taltedex.alarmcolck.income.IncomeClockActivity;
import com.taltedex.alarmcolck.income.IncomeClockHorizontalActivity;
import com.taltedex.alarmcolck.income.IncomeSettingActivity;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import butterknife.internal.ClickDebounce;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import settings.IncomePrefs;
import settings.TomatoPrefs;

/** The tomato focus clock and the income clock (tools tab). */
@RunWith(RobolectricTestRunner.class)
// the income screens read System.currentTimeMillis(): instrumented, it follows Robolectric's clock
@Config(instrumentedPackages = {"com.taltedex.alarmcolck.App", "com.taltedex.alarmcolck.income"})
public class TomatoIncomeClockTest {

    // Re-arms the ButterKnife debounce before each test, so the first click of a test is not
    // ignored.
    @Before
    public void rearmButterKnifeClicks() throws Exception {
        ClickDebounce.enable();
    }

    @Test
    public void aOneMinuteFocusRingsWithTheTomatoRingThenOffersTheRest() {
        Context context = RuntimeEnvironment.getApplication();
        TomatoPrefs prefs = new TomatoPrefs(context);
        // A one-minute focus keeps the looper jumps short; the 5-minute rest means a rest phase
        // follows the focus.
        prefs.setTeemingTime(1);
        prefs.setRestDuration(5);
        prefs.setVibratorOpen(true);
        prefs.setRingOpen(true);
        prefs.setRingPath("静音");                          // the tomato ring: silent
        new AlarmPreferences(context).setRingPath("dudu"); // the alarm clocks' ring must not be used

        TomatoClockActivity activity = Robolectric.buildActivity(TomatoClockActivity.class).setup().get();
        activity.findViewById(R.id.tomato_start).performClick();
        // Thirty seconds in, the focus is still running; the next 31 seconds pass the 60-second
        // mark, so the phase switches to rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(activity.inWorkPhase);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        assertTrue(activity.inRestPhase);
        assertTrue(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // With the tomato ring silent, no player is created; a player here would mean a ring had
        // been played.
        assertNull(activity.mediaPlayer);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_rest_bt).getVisibility());
    }

    /** With no rest the next focus starts at once, and one tap on start pauses it. */
    @Test
    public void withoutARestTheNextFocusPausesOnOneTap() {
        TomatoPrefs prefs = new TomatoPrefs(RuntimeEnvironment.getApplication());
        prefs.setTeemingTime(1);
        // A rest of zero means no rest phase comes between two focus periods.
        prefs.setRestDuration(0);
        TomatoClockActivity activity = Robolectric.buildActivity(TomatoClockActivity.class).setup().get();
        activity.findViewById(R.id.tomato_start).performClick();
        // 63 seconds covers the one-minute focus and a few seconds of the next one, which starts
        // at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(63));
        assertTrue(activity.inWorkPhase);
        assertEquals("00:58", text(activity, R.id.tomato_time_text));   // the next focus runs

        click(activity.findViewById(R.id.tomato_start));
        // Five more seconds pass with the display unchanged, which shows the tap paused the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:58", text(activity, R.id.tomato_time_text));
    }

    @Test
    public void aLabelIsAddedChosenAndDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        TomatoClockActivity activity = Robolectric.buildActivity(TomatoClockActivity.class).setup().get();
        activity.findViewById(R.id.label_layout).performClick();
        PopupWindow labels = latestPopup();
        // Position 0 is the add cell, so the first stored label appears at position 1, as tapped
        // below.
        tapCell(labels, 0, R.id.item_layout);                  // "新建"

        PopupWindow add = latestPopup();
        ((EditText) add.getContentView().findViewById(R.id.edit_label_text)).setText("读书");
        add.getContentView().findViewById(R.id.ok_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Read back from storage rather than from the grid, so the label has to be persisted and
        // not only shown.
        List<TomatoLabel> stored = TomatoLabelStore.loadLabels(context);
        assertEquals(1, stored.size());
        assertEquals("读书", stored.get(0).getLabel());

        assertTrue(labels.isShowing());                       // back to the label grid
        tapCell(labels, 1, R.id.item_layout);
        assertEquals("读书", ((TextView) activity.findViewById(R.id.label_text)).getText().toString());

        activity.findViewById(R.id.label_layout).performClick();
        labels = latestPopup();
        labels.getContentView().findViewById(R.id.edit_text).performClick();   // 编辑
        // In edit mode, cell 1's delete icon removes the label that was chosen, and the label text
        // falls back to its default.
        tapCell(labels, 1, R.id.delete_icon);
        assertEquals("专注标签", ((TextView) activity.findViewById(R.id.label_text)).getText().toString());
        // The empty store is asserted only after this second tap, which saves the edit.
        labels.getContentView().findViewById(R.id.edit_text).performClick();   // 保存
        assertTrue(TomatoLabelStore.loadLabels(context).isEmpty());
    }

    @Test
    public void incomeOfTenThousandAMonthWorkedEveryDayWithALunchBreak() {
        Context context = RuntimeEnvironment.getApplication();
        IncomePrefs prefs = new IncomePrefs(context);
        prefs.setMonthlyPay("10000");
        prefs.setCurrencyName("人民币");
        // Working type 3, with a custom list naming all seven days (trailing comma included),
        // makes every calendar day a workday.
        prefs.setWorkingType(3);
        prefs.setWorkingCustomDay("周一,周二,周三,周四,周五,周六,周日,");
        // Times are seconds since midnight: 9 × 3600 = 32400 and 18 × 3600 = 64800.
        prefs.setWorkStartTime(9 * 3600);
        prefs.setWorkEndTime(18 * 3600);
        prefs.setNoonSwitch(true);
        prefs.setNoonStartTime(12 * 3600);
        prefs.setNoonEndTime(13 * 3600);
        prefs.setHasSettingData(true);
        // today at 14:00 (the day itself comes from java.util.Calendar, which keeps the real date)
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 14);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        // Robolectric's clock is set to today at 14:00, which the instrumented income screens read
        // as the current time.
        SystemClock.setCurrentTimeMillis(now.getTimeInMillis());

        IncomeClockActivity activity = Robolectric.buildActivity(IncomeClockActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // 9:00-14:00 less the lunch hour: 4 of the 8 working hours, 4 hours to go
        assertEquals("4小时", text(activity, R.id.today_time_text));
        assertEquals("4小时", text(activity, R.id.finish_work_time_text));
        // Daily pay is the monthly pay spread over every day of the month; for a 30-day month that
        // is 10000 / 30 = 333.33, and half a day, 4 of the 8 hours, is 166.67.
        double day = 10000.0 / now.getActualMaximum(Calendar.DAY_OF_MONTH);
        String today = text(activity, R.id.today_income_text);
        assertTrue(today.startsWith("¥"));
        // substring(1) drops the single currency-symbol character before parsing.
        assertEquals(day / 2, Double.parseDouble(today.substring(1)), 0.01);
        // The month so far is the full days before today plus half of today; on day 10 of a 30-day
        // month that is 9 × 333.33 + 166.67 = 3166.67.
        double month = day * (now.get(Calendar.DAY_OF_MONTH) - 1) + day / 2;
        assertEquals(month, Double.parseDouble(text(activity, R.id.month_income_text)), 0.01);
        // Calendar.MONTH is zero-based, so it counts the months already passed, each at the full
        // 10000. The wider 0.02 tolerance allows for rounding in the larger sum.
        assertEquals(10000.0 * now.get(Calendar.MONTH) + month,
                Double.parseDouble(text(activity, R.id.year_income_text)), 0.02);

        activity.findViewById(R.id.month_income_icon).performClick();   // hide the month figure
        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife's click debounce re-arms on the looper
        assertEquals("******", text(activity, R.id.month_income_text));
        // Hiding the figure is also written to IncomePrefs, not only masked on screen.
        assertTrue(!new IncomePrefs(context).isShowMonthIncome());
    }

    /** Focus length, rest and the vibrate switch are set through their dialogs and kept in TomatoPrefs. */
    @Test
    public void focusLengthRestAndVibrationAreSetFromTheirDialogs() {
        Context context = RuntimeEnvironment.getApplication();
        TomatoClockActivity activity = Robolectric.buildActivity(TomatoClockActivity.class).setup().get();
        click(activity.findViewById(R.id.edit_time_layout));
        View lengths = latestPopup().getContentView();
        // Picking the first preset length and confirming shows 15 on the main screen.
        click(lengths.findViewById(R.id.time_text1));                               // 15
        click(lengths.findViewById(R.id.ok_bt));
        assertEquals("15", text(activity, R.id.time_text));

        click(activity.findViewById(R.id.alarm_bt));
        PopupWindow options = latestPopup();
        // One tap turns the vibrate switch off, as the pref check at the end expects.
        click(options.getContentView().findViewById(R.id.vibrator_switch));        // off
        click(options.getContentView().findViewById(R.id.rest_duration_layout));
        View rests = latestPopup().getContentView();
        ((WheelView) rests.findViewById(R.id.interval_time_view)).setCurrentItem(4);
        click(rests.findViewById(R.id.ok_bt));                                     // 10 minutes
        // Closing the rest dialog leaves the options dialog open, so its own ok button can still
        // commit every choice.
        assertTrue(options.isShowing());
        click(options.getContentView().findViewById(R.id.ok_bt));

        TomatoPrefs prefs = new TomatoPrefs(context);
        assertEquals(15, prefs.getTeemingTime());
        assertEquals(10, prefs.getRestDuration());
        assertTrue(!prefs.isVibratorOpen());
        // The ring switch was never touched and stays on.
        assertTrue(prefs.isRingOpen());
    }

    /** Pay, currency and a five-day week set through the settings' dialogs; both clocks then show them. */
    @Test
    public void incomeSettingsAreMadeThroughTheirDialogsAndBothClocksShowThem() {
        Context context = RuntimeEnvironment.getApplication();
        IncomeClockActivity clock = Robolectric.buildActivity(IncomeClockActivity.class).setup().get();
        click(clock.findViewById(R.id.setting_bt));
        // Robolectric only records the started intent, so the settings activity is built from it
        // by hand.
        Intent open = shadowOf(clock).getNextStartedActivityForResult().intent;
        IncomeSettingActivity setting = Robolectric.buildActivity(IncomeSettingActivity.class, open).setup().get();

        click(setting.findViewById(R.id.monthly_pay_layout));
        View keypad = latestPopup().getContentView();
        // Keys 1, 0, 0, 0, 0 spell 10000, then ok confirms.
        for (int key : new int[] {R.id.num_1, R.id.num_0, R.id.num_0, R.id.num_0, R.id.num_0, R.id.ok_bt}) {
            click(keypad.findViewById(key));
        }
        assertEquals("10000", text(setting, R.id.monthly_pay_text));
        click(setting.findViewById(R.id.currency_layout));
        PopupWindow currencies = latestPopup();
        tapCell(currencies, 1, R.id.item_layout);                                  // 美元
        click(currencies.getContentView().findViewById(R.id.ok_bt));
        // The text shown carries the symbol, but the pref keeps only the currency name, as checked
        // further down.
        assertEquals("美元($)", text(setting, R.id.currency_text));
        click(setting.findViewById(R.id.working_system_layout));
        View systems = latestPopup().getContentView();
        click(systems.findViewById(R.id.item_layout1));                            // 双休
        click(systems.findViewById(R.id.ok_bt));
        assertEquals("双休", text(setting, R.id.working_system_text));
        click(setting.findViewById(R.id.save_bt));

        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        IncomePrefs prefs = new IncomePrefs(context);
        assertEquals("10000", prefs.getMonthlyPay());
        assertEquals("美元", prefs.getCurrencyName());
        // The five-day week chosen as item_layout1 is stored as working type 0.
        assertEquals(0, prefs.getWorkingType());
        // Handing RESULT_OK back makes the clock re-read the prefs, so the dollar sign appears.
        shadowOf(clock).receiveResult(open, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(clock, R.id.today_income_text).startsWith("$"));

        click(clock.findViewById(R.id.orientation_icon));
        Intent landscape = shadowOf(clock).getNextStartedActivityForResult().intent;
        // The landscape clock is built from the recorded intent and must show the same currency.
        IncomeClockHorizontalActivity wide = Robolectric.buildActivity(IncomeClockHorizontalActivity.class, landscape).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(wide, R.id.today_income_text).startsWith("$"));
        click(wide.findViewById(R.id.orientation_icon));                          // back to portrait
        assertEquals(Activity.RESULT_OK, shadowOf(wide).getResultCode());
        // Going back to portrait returns RESULT_OK and finishes the landscape activity.
        assertTrue(wide.isFinishing());
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife's click debounce re-arms on the looper
    }

    // Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
    // is absent.
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static PopupWindow latestPopup() {
        // Idles first, so a popup whose showing was posted to the looper exists before the latest
        // one is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    // A popup's RecyclerView gets no layout pass in the test, so it is measured at exactly 1080 px
    // wide and at most 1920 px high, then laid out, so that view holders exist. A cell outside
    // that area has no holder, and the tap fails with NullPointerException.
    private static void tapCell(PopupWindow popup, int position, int viewId) {
        RecyclerView grid = popup.getContentView().findViewById(R.id.recycler_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
