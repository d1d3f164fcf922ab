/*
 * Lists missed calendar alarms as the view side of a presenter pair. setupViews builds the buttons
 * and an empty adapter, then MissedAlarmPresenterImpl is created and started and hands groups back
 * through showMissedSchedules. Closing starts MainActivity, releases the presenter and finishes
 * this page.
 */
package com.taltedex.alarmcolck.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.mvp.calendaralarm.missedalarm.MissedAlarmContract;
import com.taltedex.alarmcolck.calendar.mvp.calendaralarm.missedalarm.MissedAlarmPresenterImpl;
import com.taltedex.alarmcolck.calendar.schedule.ScheduleMissedListAdapter;

import app.data.CalendarInfo;

import java.util.List;

/**
 * 遗漏闹铃
 */

public class ScheduleMissedAlarm extends Activity implements MissedAlarmContract.MissedAlarmView, View.OnClickListener {

    private RecyclerView recyclerView;
    private ScheduleMissedListAdapter adapter;

    private MissedAlarmContract.MissedAlarmPresenter presenter;

    private TextView helpButton;
    private ImageView closeButton;

    private void setupViews() {

        helpButton = (TextView) findViewById(R.id.help_bt);
        closeButton = (ImageView) findViewById(R.id.close_bt);

        helpButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // The adapter starts with no groups; setGroups fills it when the presenter delivers them.
        adapter = new ScheduleMissedListAdapter(this, null);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);


    }

    @Override
    public void onNavigateToMain() {
        startActivity(new Intent(this, MainActivity.class));
        // The presenter is released after MainActivity is started and before this page finishes.
        presenter.release();
        finish();
    }

    @Override
    public void showMissedSchedules(List<CalendarInfo> groups) {
        adapter.setGroups(groups);
    }

    @Override
    public void onClick(View v) {
        // Only the close button has an action here.
        int id = v.getId();
        if (id == R.id.close_bt) {
            onNavigateToMain();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_missed_alarm_layout);

        // Views and the adapter are created before the presenter, so showMissedSchedules has an
        // adapter to fill whenever it is called.
        setupViews();

        presenter = new MissedAlarmPresenterImpl(this, this);
        presenter.start();

    }

}
