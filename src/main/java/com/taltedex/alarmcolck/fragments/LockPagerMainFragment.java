/*
 * Shows the current time and date and refreshes them every second while the fragment is resumed.
 * onCreateView finds the two text views. onResume posts tick, which writes both texts and reposts
 * itself after 1000 ms. onPause removes the pending tick, so the loop runs only between resume and
 * pause, and the views always exist when it runs.
 */
package com.taltedex.alarmcolck.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taltedex.alarmcolck.R;

import java.util.Date;

/**
 * The start page of the paged lock screens: the time and date, refreshed every second. Swiping
 * to the assist page unlocks.
 */
public class LockPagerMainFragment extends Fragment {

    /**
     * Bound to the looper of the thread that constructs the fragment; tick runs there and touches
     * the views.
     */
    private final Handler handler = new Handler();
    private TextView timeView;
    private TextView dateView;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Date now = new Date();
            timeView.setText(DateFormat.format("HH:mm", now));
            // Month and day followed by the weekday name in the device's language.
            dateView.setText(DateFormat.format("M月d日 EEEE", now));
            // Reposting from inside the runnable keeps the loop going until removeCallbacks in
            // onPause.
            handler.postDelayed(this, 1000);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lock_pager_main, container, false);
        timeView = view.findViewById(R.id.lock_time);
        dateView = view.findViewById(R.id.lock_date);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.post(tick);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(tick);
    }
}
