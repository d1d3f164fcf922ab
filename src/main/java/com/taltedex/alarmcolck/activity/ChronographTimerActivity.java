/*
 * Stopwatch and countdown as two pages of a ViewPager, with two tab labels kept in step with the
 * pager. Whether the user swipes or taps a label, the pager changes page and its listener calls
 * selectTab.
 */
package com.taltedex.alarmcolck.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.adapter.SimplePagerAdapter;
import com.taltedex.alarmcolck.fragments.ChronographFragment;
import com.taltedex.alarmcolck.fragments.TimerFragment;

/**
 * The timer tool: a stopwatch page and a countdown page. The extra "chronograph" opens the
 * stopwatch when true, the countdown otherwise.
 */
public class ChronographTimerActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView chronographTab;
    private TextView timerTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chronograph_timer);
        findViewById(R.id.back_bt).setOnClickListener(this);
        chronographTab = findViewById(R.id.chronograph_tab);
        timerTab = findViewById(R.id.timer_tab);
        chronographTab.setOnClickListener(this);
        timerTab.setOnClickListener(this);
        viewPager = findViewById(R.id.view_pager);
        // The class order fixes the page indices: 0 is the stopwatch and 1 is the countdown.
        viewPager.setAdapter(new SimplePagerAdapter(getSupportFragmentManager(),
                ChronographFragment.class, TimerFragment.class));
        // Label clicks only move the pager, so this listener is what updates the labels in both
        // cases.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The page is 0 only when "chronograph" is true; a missing extra gives 1.
        int page = getIntent().getBooleanExtra("chronograph", false) ? 0 : 1;
        viewPager.setCurrentItem(page);
        // Needed because setting page 0, which is already current, fires no page change.
        selectTab(page);
    }

    private void selectTab(int position) {
        chronographTab.setSelected(position == 0);
        timerTab.setSelected(position == 1);
        // The selected label takes the main color and the other takes the normal text color.
        chronographTab.setTextColor(getResources().getColor(position == 0 ? R.color.main_color : R.color.main_text_color));
        timerTab.setTextColor(getResources().getColor(position == 1 ? R.color.main_color : R.color.main_text_color));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_bt) {
            finish();
            // Must follow finish so the closing uses these animations.
            overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
        } else if (view.getId() == R.id.chronograph_tab) {
            viewPager.setCurrentItem(0);
        } else if (view.getId() == R.id.timer_tab) {
            viewPager.setCurrentItem(1);
        }
    }
}
