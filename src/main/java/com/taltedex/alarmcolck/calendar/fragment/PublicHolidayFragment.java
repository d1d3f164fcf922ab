/*
 * Shows the public holiday list in a single-column RecyclerView on a pager page, and opens the
 * holiday detail screen when a row is tapped. The view is built and filled once, and later
 * onCreateView calls reuse the same root view. The holidays list is shared by reference with the
 * adapter, so loadHolidays refills it in place and then notifies the adapter.
 */
package com.taltedex.alarmcolck.calendar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.HolidayDetailActivity;
import com.taltedex.alarmcolck.calendar.adapter.PublicHolidayAdapter;
import com.taltedex.alarmcolck.calendar.view.ViewPagerFragment;

import app.calendar.reminder.HolidayManager;
import app.data.CalendarEntry;

import java.util.ArrayList;
import java.util.List;

public class PublicHolidayFragment extends ViewPagerFragment implements PublicHolidayAdapter.OnHolidayClickListener {

    View rootView;
    RecyclerView recyclerView;

    List<CalendarEntry> holidays = new ArrayList<>();
    PublicHolidayAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept when the fragment's view is recreated. It is first detached from
        // its old parent, because a View can belong to only one parent, and the rows already
        // loaded are kept.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.public_fragment_layout, container, false);
        // The adapter gets the same list object that loadHolidays clears and refills, so that
        // field must never be given a new list.
        adapter = new PublicHolidayAdapter(getContext(), holidays);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnHolidayClickListener(this);
        loadHolidays();
        return rootView;
    }

    /**
     * 加载节假日
     */
    private void loadHolidays() {
        holidays.clear();
        HolidayManager manager = new HolidayManager();

        holidays.addAll(manager.getHolidayEntries());
        adapter.notifyDataSetChanged();
    }

    /**
     * 节假日点击
     */
    @Override
    public void onHolidayClick(String name, String dateText) {
        Intent intent = new Intent(getContext(), HolidayDetailActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("date", dateText);
        // false marks this entry as a holiday for the detail screen; SolarTermFragment passes true
        // to the same screen.
        intent.putExtra("is_solar_term", false);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }

}
