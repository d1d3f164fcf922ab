/*
 * Robolectric tests drive the holiday screens by building HolidayActivity or
 * HolidayDetailActivity, idling the main looper, and then reading the fragments and RecyclerViews
 * to check which entries and row texts appear. The find helper picks a tab fragment by class from
 * the activity's attached fragments. cardTitle lays out a detail list and reads the title of its
 * first card. Before each test the test back end is started, because the holiday tab queries it.
 * The last test counts the requests that server received and waits for the fetched year to reach
 * preferences before it checks the rows.
 */
package com.taltedex.alarmcolck.calendar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.HolidayActivity;
import com.taltedex.alarmcolck.calendar.HolidayDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import app.alarm.LunarCalendar;
import app.calendar.reminder.HolidayManager;
import backend.BackendServer;
import com.teltenex.accounts.entities.TestAccounts;
import app.data.CalendarEntry;

/** The holiday overview: festivals tab, solar-term tab, and a festival's detail cards. */
@RunWith(RobolectricTestRunner.class)
public class HolidayOverviewTest {

    /**
     * Returns the first attached fragment that is an instance of type, or null if there is none.
     * The tests assert non-null themselves, so a missing tab fails at assertNotNull rather than
     * here.
     */
    private static <T extends Fragment> T find(HolidayActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Before
    public void startServer() {
        BackendServer.forTests();   // the 节假日 tab asks the back end for this year's arrangements
    }

    @Test
    public void festivalAndSolarTermTabs() {
        HolidayActivity activity = Robolectric.buildActivity(HolidayActivity.class).setup().get();
        // Runs posted work such as fragment transactions before the tabs are looked up, so the
        // fragments are attached when find walks the manager's list.
        shadowOf(Looper.getMainLooper()).idle();

        PublicHolidayFragment festivals = find(activity, PublicHolidayFragment.class);
        assertNotNull(festivals);
        // The flag is OR-ed over every entry, so one 春节 entry anywhere in the list passes. A 春节
        // entry that is not flagged as a holiday does not count.
        boolean springFestival = false;
        for (CalendarEntry e : festivals.holidays) {
            springFestival |= "春节".equals(e.getName()) && e.isHoliday();
        }
        assertTrue(springFestival);

        SolarTermFragment terms = find(activity, SolarTermFragment.class);
        assertNotNull(terms);
        assertEquals(24, terms.terms.size());
        RecyclerView rows = (RecyclerView) terms.getView().findViewById(R.id.recycler_view);
        // Twenty-four terms fill twelve rows, two per row: row 0 carries 立春 and 雨水 under the 2月
        // label.
        assertEquals(12, rows.getAdapter().getItemCount());
        // The RecyclerView binds view holders only after a measure and layout pass. The exact
        // 1080x4000 size makes row 0 laid out, so findViewHolderForAdapterPosition does not return
        // null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        assertEquals("2月·孟春", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.month_nickName)).getText().toString());   // 立春, 雨水
        assertEquals("立春", terms.terms.get(0).getName());
        assertEquals("大寒", terms.terms.get(23).getName());
        Calendar start = terms.terms.get(0).getCalendar();
        // The first term's day of month must equal what LunarCalendar.getSolarTermDay gives for
        // the same year with argument 2, which matches the 2月 row that holds 立春.
        assertEquals(LunarCalendar.getSolarTermDay(start.get(Calendar.YEAR), 2), start.get(Calendar.DAY_OF_MONTH));
        // Exactly one of the 24 terms may be marked current; zero or two both fail the check
        // below.
        int current = 0;
        for (int i = 0; i < 24; i++) {
            current += terms.terms.get(i).isCurrent() ? 1 : 0;
        }
        assertEquals(1, current);
    }

    @Test
    public void festivalDetailCardsComeFromTheDatabase() {
        // The detail screen is opened with a name and a lunar date string, and its list must then
        // hold at least one card.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HolidayDetailActivity.class)
                .putExtra("name", "中秋节").putExtra("date", "八月十五");
        HolidayDetailActivity activity = Robolectric.buildActivity(HolidayDetailActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertTrue(list.getAdapter().getItemCount() > 0);

        // paging to a neighbour shows that festival's own card, and a solar term has one too
        View next = activity.findViewById(R.id.right_bt);
        // Clicks right when that button is visible and left otherwise, so the test does not depend
        // on where 中秋节 sits in the list. After paging, the first card's title must equal the name
        // in curr_name.
        activity.findViewById(next.getVisibility() == View.VISIBLE ? R.id.right_bt : R.id.left_bt).performClick();
        assertEquals(((TextView) activity.findViewById(R.id.curr_name)).getText().toString(), cardTitle(list));
        // The same intent gains is_solar_term and the new name and date, and is built into a fresh
        // activity, so a solar term gets a card titled with its own name.
        intent.putExtra("name", "小暑").putExtra("date", "07月07日").putExtra("is_solar_term", true);
        activity = Robolectric.buildActivity(HolidayDetailActivity.class, intent).setup().get();
        assertEquals("小暑", cardTitle((RecyclerView) activity.findViewById(R.id.recycler_view)));

        // the first festival under the last year heading opens on itself: its left neighbour is
        // the festival above that heading
        java.util.List<CalendarEntry> entries = new HolidayManager().getHolidayEntries();
        // heading ends as the index of the last entry whose type is 0. For example, types
        // [0,1,1,0,1] give heading 3, so entry 4 is opened and entry 2 is expected in up_text.
        int heading = 0;
        for (int i = 0; i < entries.size(); i++) {
            heading = entries.get(i).getType() == 0 ? i : heading;
        }
        // This intent carries only the name extra, with no date and no solar-term flag.
        intent = new Intent(RuntimeEnvironment.getApplication(), HolidayDetailActivity.class)
                .putExtra("name", entries.get(heading + 1).getName());
        activity = Robolectric.buildActivity(HolidayDetailActivity.class, intent).setup().get();
        // When the last heading is entry 0, nothing lies above it, so up_text must be empty.
        assertEquals(heading > 0 ? entries.get(heading - 1).getName() : "",
                ((TextView) activity.findViewById(R.id.up_text)).getText().toString());
    }

    /**
     * Lays the list out at 1080x1920 so holder 0 exists, then reads the card's second-to-last
     * child. If the card layout moves that TextView, this lookup reads the wrong view.
     */
    private static String cardTitle(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ViewGroup card = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView;
        return ((TextView) card.getChildAt(card.getChildCount() - 2)).getText().toString();   // the title above the text
    }

    @Test
    public void holidayTabShowsTheArrangementsTheServerSends() throws Exception {
        BackendServer server = BackendServer.forTests();
        // The server is shared, so requests already recorded are counted first. Only growth past
        // this count shows that this activity made a request.
        int asked = server.received("/auth/api/getHolidayDesc").size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HolidayActivity.class).putExtra("public_holidays", true);
        HolidayActivity activity = Robolectric.buildActivity(HolidayActivity.class, intent).setup().get();
        // With public_holidays set, the pager opens on item 2, the holiday tab.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        // The request is made in the background, so the test polls until a new one arrives. It
        // then asserts the same condition, so the test fails here if the wait ended without it.
        TestAccounts.await(() -> server.received("/auth/api/getHolidayDesc").size() > asked);
        assertTrue(server.received("/auth/api/getHolidayDesc").size() > asked);   // this year's, on opening

        // next year's, which the server holds too (this year's may already have been shown)
        HolidayFragment.fetchHolidays(activity, 2027, true);
        // The 2027 fetch is complete once its year key appears in the holiday_desc_key preference
        // map.
        TestAccounts.await(() -> HolidayManager.loadPreferenceMap(activity, "holiday_desc_key").containsKey("2027"));
        // After the 2027 reply, the static HolidayFragment.holidays list must hold seven entries.
        assertEquals(7, HolidayFragment.holidays.size());
        RecyclerView list = (RecyclerView) find(activity, HolidayFragment.class).getView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The list is laid out before reading holder 1, which must be the 春节 row.
        View spring = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("春节", ((TextView) spring.findViewById(R.id.name)).getText().toString());
        // 2月6日 to 2月14日 counts both ends, 14 − 6 + 1 = 9 days, which matches 共9天. The start date
        // is shown as 02.06.
        assertEquals("假期：2月6日-2月14日", ((TextView) spring.findViewById(R.id.jiaqi_text)).getText().toString());
        assertEquals("02.06", ((TextView) spring.findViewById(R.id.start_date)).getText().toString());
        assertEquals("共9天", ((TextView) spring.findViewById(R.id.hol_num)).getText().toString());
    }
}
