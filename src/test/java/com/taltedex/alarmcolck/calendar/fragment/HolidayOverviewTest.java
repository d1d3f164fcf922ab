package com.taltedex.alarmcolck.calendar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.HolidayActivity;
import com.taltedex.alarmcolck.calendar.HolidayDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import app.alarm.LunarCalendar;
import app.data.CalendarEntry;

/** The holiday overview: festivals tab, solar-term tab, and a festival's detail cards. */
@RunWith(RobolectricTestRunner.class)
public class HolidayOverviewTest {

    private static <T extends Fragment> T find(HolidayActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void festivalAndSolarTermTabs() {
        HolidayActivity activity = Robolectric.buildActivity(HolidayActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        PublicHolidayFragment festivals = find(activity, PublicHolidayFragment.class);
        assertNotNull(festivals);
        boolean springFestival = false;
        for (CalendarEntry e : festivals.holidays) {
            springFestival |= "春节".equals(e.getName()) && e.isHoliday();
        }
        assertTrue(springFestival);

        SolarTermFragment terms = find(activity, SolarTermFragment.class);
        assertNotNull(terms);
        assertEquals(24, terms.terms.size());
        assertEquals(12, ((RecyclerView) terms.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("立春", terms.terms.get(0).getName());
        assertEquals("大寒", terms.terms.get(23).getName());
        Calendar start = terms.terms.get(0).getCalendar();
        assertEquals(LunarCalendar.getSolarTermDay(start.get(Calendar.YEAR), 2), start.get(Calendar.DAY_OF_MONTH));
        int current = 0;
        for (int i = 0; i < 24; i++) {
            current += terms.terms.get(i).isCurrent() ? 1 : 0;
        }
        assertEquals(1, current);
    }

    @Test
    public void festivalDetailCardsComeFromTheDatabase() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HolidayDetailActivity.class)
                .putExtra("name", "中秋节").putExtra("date", "八月十五");
        HolidayDetailActivity activity = Robolectric.buildActivity(HolidayDetailActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }
}
