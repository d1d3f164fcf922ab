/*
 * Robolectric tests of the calendar screen. One reaches it from MainActivity's tools tab and
 * checks a month's per-cell lunar labels, holiday and solar-term flags and day types. The others
 * use the date wheel, the back-to-today and all-schedules buttons, and the week strip, which they
 * swipe and draw after scrolling the screen into week mode. Month cells are indexed from the first
 * day shown, so a date's cell is the first-of-month's cell plus the day minus one. The first test
 * seeds holiday data through HolidayManager before the screen opens and deletes that cache in a
 * finally block.
 */
package com.taltedex.alarmcolck.calendar.monthview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.CalendarActivity;
import com.taltedex.alarmcolck.calendar.schedule.ScheduleList;
import com.taltedex.alarmcolck.calendar.view.picker.DateWheelDialog;
import com.taltedex.alarmcolck.calendar.view.picker.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import app.calendar.reminder.HolidayManager;

/** The calendar screen, opened from the main screen's tools tab: month grid labels, holiday badges and the jump to a date. */
@RunWith(RobolectricTestRunner.class)
public class MonthViewTest {

    /** February 2026, Monday first: the grid runs 26 Jan .. 1 Mar, so 1 Feb is cell 6. */
    @Test
    public void february2026() {
        // Seeds 2026 holiday JSON: 17 Feb with status 1 and remark 春节, and 14 Feb with status 2.
        // The asserts below expect these as STATUS_HOLIDAY and STATUS_WORKDAY.
        HolidayManager manager = new HolidayManager();
        manager.updateHolidays(2026,
                "[{\"id\":\"2026-02-17\",\"status\":1,\"remark\":\"春节\"},{\"id\":\"2026-02-14\",\"status\":2,\"remark\":\"\"}]");
        // try/finally deletes the seeded cache even when an assertion fails, so it does not leak
        // into later tests.
        try {
            backend.BackendServer.forTests();   // the main screen's my page loads its grid from the back end
            // the tools tab's first entry, "日历"
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((LinearLayout) main.findViewById(R.id.tab_layout)).getChildAt(MainActivity.TAB_TOOL).performClick();
            // Lets the tab switch settle before the tools list is measured.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView tools = main.findViewById(R.id.recycler_view);
            // Measure and layout create holder 0 so that its item view can be clicked.
            tools.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            tools.layout(0, 0, 1080, 1920);
            tools.findViewHolderForAdapterPosition(0).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The click only records the start. The calendar activity is then built from that
            // intent so it receives the same extras.
            Intent toCalendar = shadowOf(main).getNextStartedActivity();
            assertEquals(CalendarActivity.class.getName(), toCalendar.getComponent().getClassName());

            CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class, toCalendar).setup().get();
            MonthPagerView pager = (MonthPagerView) activity.findViewById(MonthPagerView.MONTH_PAGER_ID);
            Calendar feb = Calendar.getInstance();
            feb.set(2026, Calendar.FEBRUARY, 17);
            // Moves the pager to the month of 17 Feb 2026.
            pager.showNextMonth(feb, false);
            MonthView view = pager.getCurrentView();
            // Called before the per-cell arrays below are read.
            view.getSpecialDays();
            // 1 Feb is cell 6, so day d is cell 6 + d − 1, and 17 Feb is cell 6 + 16 = 22.
            assertEquals("春节", view.lunarTexts[6 + 16]);
            assertTrue(view.holidayFlags[6 + 16]);
            // 除夕 falls on 16 Feb (cell 21), 雨水 on 18 Feb (23), 初三 on 19 Feb (24) and 立春 on 4 Feb
            // (9).
            assertEquals("除夕", view.lunarTexts[6 + 15]);
            assertEquals("雨水", view.lunarTexts[6 + 17]);
            assertEquals("初三", view.lunarTexts[6 + 18]);
            assertEquals("立春", view.lunarTexts[6 + 3]);
            assertTrue(view.solarTermFlags[6 + 3]);
            // 14 Feb shows 情人节 even though its seeded remark is empty, and its day type is the
            // seeded workday status.
            assertEquals("情人节", view.lunarTexts[6 + 13]);
            assertEquals(HolidayManager.STATUS_HOLIDAY, view.dayTypes[6 + 16]);
            assertEquals(HolidayManager.STATUS_WORKDAY, view.dayTypes[6 + 13]);
        } finally {
            manager.deleteHolidayCache();
        }
    }

    @Test
    public void jumpToDate() {
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        // Tapping the month title opens the date wheel, which is taken as the latest dialog shown.
        activity.findViewById(R.id.month).performClick();
        DateWheelDialog dialog = (DateWheelDialog) ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(2030 - 1901);
        ((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(1);
        ((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(2);
        // Wheel items are zero-based from the first value. Year item 2030 − 1901 = 129 is 2030,
        // month item 1 is February and day item 2 is the 3rd, as the asserts below confirm.
        dialog.findViewById(R.id.positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The title uses the yyyy年M月 pattern, so February shows as 2月 with no leading zero.
        assertEquals("2030年2月", ((TextView) activity.findViewById(R.id.month)).getText().toString());
        MonthView view = ((MonthPagerView) activity.findViewById(MonthPagerView.MONTH_PAGER_ID)).getCurrentView();
        Calendar selected = view.getSelected();
        assertEquals(2030, selected.get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, selected.get(Calendar.MONTH));
        assertEquals(3, selected.get(Calendar.DAY_OF_MONTH));
        // 1 Feb 2030 is a Friday: cell 4; the new moon of 3 Feb falls 7 minutes after Beijing midnight
        assertEquals("春节", view.lunarTexts[4 + 2]);

        // "back to today", "all schedules" (with birthdays) and back
        activity.findViewById(R.id.back_today).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After back_today, the title must equal the current month formatted in the same pattern.
        assertEquals(new java.text.SimpleDateFormat("yyyy年M月").format(new java.util.Date()),
                ((TextView) activity.findViewById(R.id.month)).getText().toString());
        activity.findViewById(R.id.all_schedule_list).performClick();
        // The all-schedules button starts ScheduleList with birthdayList set to true.
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScheduleList.class.getName(), all.getComponent().getClassName());
        assertTrue(all.getBooleanExtra("birthdayList", false));
        // back_bt finishes the calendar activity.
        activity.findViewById(R.id.back_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** The week strip stops at the calendar's last year: a swipe from the week of 31 Dec 2049 stays put. */
    @Test
    public void weekSwipeStopsAtTheLastWeekOf2049() {
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        CalendarScrollView scroll = activity.findViewById(CalendarScrollView.SCROLL_VIEW_ID);
        // Scrolling to the full range puts the screen into week mode, where the week strip is in
        // use.
        scroll.scrollTo(0, scroll.getScrollRange());
        shadowOf(Looper.getMainLooper()).idle();
        // The strip is week_layout's first child, and the strip's first child is the
        // ViewFlipperLayout holding the week pages.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.week_layout)).getChildAt(0);
        ViewFlipperLayout flipper = (ViewFlipperLayout) strip.getChildAt(0);
        Calendar lastWeek = Calendar.getInstance();
        lastWeek.set(2049, Calendar.DECEMBER, 26);
        WeekView week = (WeekView) flipper.getCurrentView();
        // 26 Dec 2049 is set as both the shown week and the selected date, which places the strip
        // on the week of 31 Dec 2049.
        week.setDates(lastWeek, lastWeek);

        // A synthetic right-to-left drag at y 20 goes down at x 800, moves through x 700 to 200 in
        // steps of 100 at times t+100 to t+600, and lifts at x 200 at t+700.
        long t = SystemClock.uptimeMillis();
        week.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 800, 20, 0));
        for (int x = 700; x >= 200; x -= 100) {
            week.dispatchTouchEvent(MotionEvent.obtain(t, t + 800 - x, MotionEvent.ACTION_MOVE, x, 20, 0));
        }
        week.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 200, 20, 0));
        // Two seconds of looper time let any flip finish before the current page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Still in 2049 means the swipe did not move past the last week.
        assertEquals(2049, ((WeekView) flipper.getCurrentView()).getSelectedDate().get(Calendar.YEAR));
    }

    /** Scrolled up into week mode, the strip over the grid draws the selected week's days. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weekStripDrawsItsDays() {
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CalendarScrollView scroll = activity.findViewById(CalendarScrollView.SCROLL_VIEW_ID);
        // month mode shows only the grid's own weekday header
        assertEquals(View.GONE, activity.findViewById(R.id.weeks).getVisibility());
        // Same scroll as above, to enter week mode.
        scroll.scrollTo(0, scroll.getScrollRange());
        shadowOf(Looper.getMainLooper()).idle();
        // the week mode's labels show over the strip and the calendar stays scrolled up
        assertEquals(View.VISIBLE, activity.findViewById(R.id.weeks).getVisibility());
        // The scroll must stay at its full range rather than return to month mode.
        assertEquals(scroll.getScrollRange(), scroll.getScrollY());

        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.week_layout)).getChildAt(0);
        assertEquals(View.VISIBLE, strip.getVisibility());
        View week = ((ViewFlipperLayout) strip.getChildAt(0)).getCurrentView();
        // Under NATIVE graphics mode, draw renders real pixels. The bitmap takes the week view's
        // laid-out size, so that size must be non-zero.
        Bitmap drawn = Bitmap.createBitmap(week.getWidth(), week.getHeight(), Bitmap.Config.ARGB_8888);
        week.draw(new Canvas(drawn));
        // Counts pixels whose ARGB value is not zero, and one such pixel is enough to pass.
        int painted = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                painted += drawn.getPixel(x, y) != 0 ? 1 : 0;
            }
        }
        assertTrue(painted > 0);
    }
}
