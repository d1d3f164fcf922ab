/*
 * Activity that lists missed schedules. onCreate sets the layout and wires the views to an adapter
 * with no data. It then creates and starts the presenter, which later calls showMissedSchedules or
 * onNavigateToMain. Both the close button and an empty result go through onNavigateToMain, which
 * opens the main screen, clears the stored missed list and finishes.
 */
package com.taltedex.alarmcolck.calendar.mvp.calendaralarm.missedalarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.CalendarInfo;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.schedule.ScheduleMissedListAdapter;

import java.util.List;

public class ScheduleMissedAlarm extends Activity implements MissedAlarmContract.MissedAlarmView, View.OnClickListener {

    private ImageView closeButton;
    private TextView helpButton;

    private RecyclerView recyclerView;
    private ScheduleMissedListAdapter adapter;

    private MissedAlarmContract.MissedAlarmPresenter presenter;

    private void initViews() {
        helpButton = findViewById(R.id.help_bt);
        closeButton = findViewById(R.id.close_bt);
        helpButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Starts with no groups; rows appear only once showMissedSchedules passes the grouped
        // list.
        adapter = new ScheduleMissedListAdapter(this, null);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onNavigateToMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Release happens before finish, so the stored missed ids are cleared whether the user
        // closed the screen or there was nothing to show.
        presenter.release();
        finish();
    }

    @Override
    public void showMissedSchedules(List<CalendarInfo> calendarInfoList) {
        adapter.setGroups(calendarInfoList);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_bt) {
            onNavigateToMain();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_missed_alarm_layout);
        // initViews must run before the presenter starts, because the presenter's callbacks use
        // the adapter.
        initViews();
        presenter = new MissedAlarmPresenterImpl(this, this);
        presenter.start();
    }
}
