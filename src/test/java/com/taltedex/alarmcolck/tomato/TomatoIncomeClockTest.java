package com.taltedex.alarmcolck.tomato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;

import app.prefs.AlarmPreferences;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.income.IncomeClockActivity;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import settings.IncomePrefs;
import settings.TomatoPrefs;

/** The tomato focus clock and the income clock (tools tab). */
@RunWith(RobolectricTestRunner.class)
public class TomatoIncomeClockTest {

    @Test
    public void aOneMinuteFocusRingsWithTheTomatoRingThenOffersTheRest() {
        Context context = RuntimeEnvironment.getApplication();
        TomatoPrefs prefs = new TomatoPrefs(context);
        prefs.setTeemingTime(1);
        prefs.setRestDuration(5);
        prefs.setVibratorOpen(true);
        prefs.setRingOpen(true);
        prefs.setRingPath("静音");                          // the tomato ring: silent
        new AlarmPreferences(context).setRingPath("dudu"); // the alarm clocks' ring must not be used

        TomatoClockActivity activity = Robolectric.buildActivity(TomatoClockActivity.class).setup().get();
        activity.findViewById(R.id.tomato_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(activity.inWorkPhase);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        assertTrue(activity.inRestPhase);
        assertTrue(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertNull(activity.mediaPlayer);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_rest_bt).getVisibility());
    }

    @Test
    public void incomeOfTenThousandAMonthOnFiveDayWeeks() {
        Context context = RuntimeEnvironment.getApplication();
        IncomePrefs prefs = new IncomePrefs(context);
        prefs.setMonthlyPay("10000");
        prefs.setCurrencyName("人民币");
        prefs.setWorkingType(0);
        prefs.setWorkStartTime(9 * 3600);
        prefs.setWorkEndTime(18 * 3600);
        prefs.setNoonSwitch(false);
        prefs.setHasSettingData(true);
        Calendar now = Calendar.getInstance();
        now.set(2024, Calendar.FEBRUARY, 15, 12, 0, 0); // a Thursday; February 2024 has 21 work days
        SystemClock.setCurrentTimeMillis(now.getTimeInMillis());

        IncomeClockActivity activity = Robolectric.buildActivity(IncomeClockActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // 10000 / 21 = 476.19 a day over 9 hours; 3 of them are worked by 12:00
        assertEquals("¥158.73", ((android.widget.TextView) activity.findViewById(R.id.today_income_text)).getText().toString());
        // ten work days before the 15th, plus today
        assertEquals("4920.63", ((android.widget.TextView) activity.findViewById(R.id.month_income_text)).getText().toString());
        assertEquals("14920.63", ((android.widget.TextView) activity.findViewById(R.id.year_income_text)).getText().toString());
    }
}
