/*
 * Tests the date wheel dialog under Robolectric. Each test opens it on a starting year, a
 * zero-based month and a day. It then moves a wheel, or clicks the lunar or year layout, and
 * presses the positive button. Finally it checks the Calendar that the dialog handed to its
 * listener. The listener writes into the shared picked field, which is reset before every test.
 */
package com.taltedex.alarmcolck.calendar.view.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taltedex.alarmcolck.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The date wheel the calendar's "jump to date" and the birthday editor open: solar and lunar picking. */
@RunWith(RobolectricTestRunner.class)
public class DateWheelDialogTest {

    private Activity activity;
    private Calendar picked;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        picked = null;
    }

    /**
     * The month is a zero-based index, as Calendar.MONTH uses, so 1 opens the second month. The
     * dialog is shown before returning so that its wheels can be found by id.
     */
    private DateWheelDialog open(boolean solar, int year, int month0, int day) {
        DateWheelDialog dialog = new DateWheelDialog(activity, solar, year, month0, day);
        dialog.setOnDateSetListener(new DateWheelDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DateWheelDialog d) {
                picked = d.getSelectedCalendar();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Shifts the month back to one-based and does not pad, so month index 1 and day 21 give
     * "…-2-21".
     */
    private static String ymd(Calendar c) {
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void solarPickReturnsTheChosenDay() {
        DateWheelDialog dialog = open(true, 2026, 1, 17);
        WheelView day = (WheelView) dialog.findViewById(R.id.day);
        // Day items start at day 1, so item 20 selects the 21st of the opened month.
        day.setCurrentItem(20);
        dialog.findViewById(R.id.positive_button).performClick();
        // The positive button both reports the pick and dismisses the dialog.
        assertFalse(dialog.isShowing());
        assertEquals("2026-2-21", ymd(picked));
    }

    @Test
    public void lunarWheelsCountTheLeapMonth() {
        // 20 Apr 2023 is 三月初一; 2023 has a leap second month, so 三月 is the fourth month item
        DateWheelDialog dialog = open(false, 2023, 3, 20);
        WheelView month = (WheelView) dialog.findViewById(R.id.month);
        // The leap month makes the year's month wheel 13 items long. It sits at index 2, which
        // pushes the start day's month to index 3.
        assertEquals(13, month.getAdapter().getItemsCount());
        assertEquals(3, month.getCurrentItem());
        assertEquals("闰二月", month.getAdapter().getItem(2));
        // Only the month wheel moves, so the day stays the first of the month. The leap month's
        // first day falls in the third solar month.
        month.setCurrentItem(2);
        dialog.findViewById(R.id.positive_button).performClick();
        assertEquals("2023-3-22", ymd(picked));
    }

    @Test
    public void switchingToLunarKeepsTheDay() {
        DateWheelDialog dialog = open(true, 2026, 1, 17);
        // The start day is the first day of the first lunar month, so after the switch the day
        // wheel is at item 0. Confirming returns the same solar day.
        dialog.findViewById(R.id.lunar_select_layout).performClick();
        WheelView month = (WheelView) dialog.findViewById(R.id.month);
        WheelView day = (WheelView) dialog.findViewById(R.id.day);
        assertEquals("正月", month.getAdapter().getItem(month.getCurrentItem()));
        assertEquals(0, day.getCurrentItem());
        dialog.findViewById(R.id.positive_button).performClick();
        assertEquals("2026-2-17", ymd(picked));
    }

    @Test
    public void hidingTheYearKeepsTheLunarMonthAfterALeapMonth() {
        // 29 Sep 2023 is 八月十五; 2023 has a leap second month, which a year-less pick does not offer
        DateWheelDialog dialog = new DateWheelDialog(activity, true, false, 2023, 8, 29);
        // Same listener as open(), written as a lambda, because this test needs the six-argument
        // constructor.
        dialog.setOnDateSetListener(d -> picked = d.getSelectedCalendar());
        dialog.show();
        // Once the year is hidden, the month wheel holds twelve plain months. It still points at
        // the eighth, so dropping the leap month does not shift the selection, and the confirmed
        // day is unchanged.
        dialog.findViewById(R.id.year_select_layout).performClick();
        assertTrue(dialog.isYearHidden());
        WheelView month = (WheelView) dialog.findViewById(R.id.month);
        assertEquals(12, month.getAdapter().getItemsCount());
        assertEquals("八月", month.getAdapter().getItem(month.getCurrentItem()));
        dialog.findViewById(R.id.positive_button).performClick();
        assertEquals("2023-9-29", ymd(picked));
    }
}
