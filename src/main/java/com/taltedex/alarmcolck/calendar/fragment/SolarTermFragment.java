/*
 * Builds a three-column grid of the 24 solar terms for the current cycle, marks one term as
 * current, and opens the shared detail screen when a term is tapped. loadSolarTerms picks a base
 * year and takes term indices 2 to 23 from that year's dates. It then takes indices 0 and 1 from
 * the next year's dates, so the grid runs in date order across the new year. As on the holiday
 * page, the root view is built once and reused, and the terms list is shared with the adapter.
 */
package com.taltedex.alarmcolck.calendar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.HolidayDetailActivity;
import com.taltedex.alarmcolck.calendar.adapter.SolarTermAdapter;
import com.taltedex.alarmcolck.calendar.view.GridDividerItemDecoration;
import com.taltedex.alarmcolck.calendar.view.ViewPagerFragment;

import app.data.HolidayProvider;
import app.data.SolarTermItem;

import app.calendar.reminder.DateHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import common.DateUtils;

public class SolarTermFragment extends ViewPagerFragment implements SolarTermAdapter.OnSolarTermClickListener {

    View rootView;
    RecyclerView recyclerView;

    List<SolarTermItem> terms = new ArrayList<>();
    SolarTermAdapter adapter;
    private static String[] solarTermNames;
    /**
     * Holds one year's 24 term dates, indexed like the solar_term name array. loadSolarTerms
     * overwrites it first with the base year's dates and then with the next year's.
     */
    Calendar[] termDates = new Calendar[24];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reuses the built view after detaching it from its old parent, since a View can have only
        // one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.solar_term_fragment_layout, container, false);
        adapter = new SolarTermAdapter(getContext(), terms);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        GridDividerItemDecoration decoration = new GridDividerItemDecoration(1,
                getContext().getResources().getColor(R.color.divider_color));
        recyclerView.addItemDecoration(decoration);
        loadSolarTerms();
        return rootView;
    }

    private void loadSolarTerms() {

        // The names are kept in a static field, shared by every instance and reloaded on each
        // call. The array needs at least 24 entries, because indices 0 to 23 are read.
        solarTermNames = getActivity().getResources().getStringArray(R.array.solar_term);

        new HolidayProvider(getContext());

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added to make January 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        boolean currentMarked = false;

        // Only January dates before the 21st move the base year back one. On 10 January the grid
        // shows last year's terms 2 to 23 plus this year's first two; from 21 January on, the
        // current year is the base.
        if (month < 2 && day < 21) {
            // 1月21日之前，按上一年计算节气
            calendar.add(Calendar.YEAR, -1);
        }

        termDates = HolidayProvider.getTermDates(calendar.get(Calendar.YEAR));

        // Indices 2 to 23 come from the base year, which gives 22 items. The next loop adds 2
        // more, for 24 in all.
        for (int i = 2; i < 24; i++) {
            SolarTermItem s = new SolarTermItem();
            s.setName(solarTermNames[i]);
            // The first term whose compareDate result is zero or positive is marked. From then on
            // currentMarked stays true, so later terms are left unmarked.
            int diffDate = DateUtils.compareDate(Calendar.getInstance(), termDates[i]);
            if (diffDate == 0) {
                currentMarked = true;
                s.setCurrent(true);
            } else {
                if (currentMarked) {
                    s.setCurrent(false);
                } else {
                    if (diffDate < 0) {
                        s.setCurrent(false);
                    } else {
                        currentMarked = true;
                        s.setCurrent(true);
                    }
                }
            }
            s.setCalendar(termDates[i]);
            terms.add(s);
        }

        // The currentMarked flag carries over from the first loop, so the marking continues across
        // the year boundary.
        termDates = HolidayProvider.getTermDates(calendar.get(Calendar.YEAR) + 1);

        // Indices 0 and 1 come from the year after the base year and are added at the end.
        for (int i = 0; i < 2; i++) {
            SolarTermItem s = new SolarTermItem();
            s.setName(solarTermNames[i]);
            int diffDate = DateUtils.compareDate(Calendar.getInstance(), termDates[i]);
            if (diffDate == 0) {
                currentMarked = true;
                s.setCurrent(true);
            } else {
                if (currentMarked) {
                    s.setCurrent(false);
                } else {
                    if (diffDate < 0) {
                        s.setCurrent(false);
                    } else {
                        currentMarked = true;
                        s.setCurrent(true);
                    }
                }
            }
            s.setCalendar(termDates[i]);
            terms.add(s);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSolarTermClick(String name, Calendar calendar) {

        // Calendar.MONTH is zero-based, so 1 is added. The date text is the month text, then 月,
        // the day text and 日, sent with is_solar_term set to true.
        String dateText = DateHelper.padTwo(calendar.get(Calendar.MONTH) + 1) + "月" + DateHelper.padTwo(calendar.get(Calendar.DATE)) + "日";
        Intent intent = new Intent(getContext(), HolidayDetailActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("date", dateText);
        intent.putExtra("is_solar_term", true);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);

    }

}
