/*
 * Shows the current time as three flip displays and keeps them in step with the device clock.
 * refreshTime sets all three at once and starts a loop on tickHandler that reads the clock once a
 * second and animates only the fields that changed. The loop stops when the view is destroyed or
 * the page is hidden, and refreshTime restarts it when the page is shown again.
 */
package com.taltedex.alarmcolck.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.view.FlipLayout;

import java.util.Calendar;

public class ClockFYThemeFragment extends Fragment {


  View rootView;

  @BindView(R.id.hour_flip)
  FlipLayout hourFlip;

  @BindView(R.id.min_flip)
  FlipLayout minFlip;

  @BindView(R.id.second_flip)
  FlipLayout secondFlip;

  /**
   * The last values shown, compared with the clock on each tick to decide which display flips.
   */
  private int hourValue = 0;
  private int minuteValue = 0;
  private int secondValue = 0;

  private Handler tickHandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message message) {

      // Each message reads the time afresh, so a late tick still shows the right value; re-sending
      // after 1000 ms keeps the loop alive until its messages are removed.
      Calendar c = Calendar.getInstance();
      int hour = c.get(Calendar.HOUR_OF_DAY);
      int minute = c.get(Calendar.MINUTE);
      int second = c.get(Calendar.SECOND);

      if (hourValue != hour) {
        hourValue = hour;
        hourFlip.smoothFlip(1, 24, "HOUR", false, hour);
      }

      if (minuteValue != minute) {
        minuteValue = minute;
        minFlip.smoothFlip(1, 60, "MINUTE", false, minute);
      }

      if (secondValue != second) {
        secondValue = second;
        secondFlip.smoothFlip(1, 60, "SECOND", false, second);
      }
      tickHandler.sendEmptyMessageDelayed(0, 1000);
      return true;
    }
  });

  private void refreshTime() {

    Calendar c = Calendar.getInstance();
    int hour = c.get(Calendar.HOUR_OF_DAY);
    int minute = c.get(Calendar.MINUTE);
    int second = c.get(Calendar.SECOND);

    // Sets all three displays directly, then records the values so the first tick flips only what
    // has changed since.
    hourFlip.flip(hour, 24, "HOUR");
    minFlip.flip(minute, 60, "MINUTE");
    secondFlip.flip(second, 60, "SECOND");

    hourValue = hour;
    minuteValue = minute;
    secondValue = second;

    tickHandler.sendEmptyMessageDelayed(0, 1000);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // The view is kept across view recreation; a reused one is detached from its old parent and
    // returned without rebinding or scheduling ticks.
    if (rootView != null) {
      ViewGroup parent = (ViewGroup) rootView.getParent();
      if (parent != null) {
        parent.removeView(rootView);
      }
      return rootView;
    }

    rootView = inflater.inflate(R.layout.clock_fy_theme_layout, container, false);
    ButterKnife.bind(this, rootView);

    refreshTime();

    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    if (tickHandler != null) {
      // Removing pending messages ends the one-second loop, since each tick schedules the next.
      tickHandler.removeCallbacksAndMessages(null);
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      // hourFlip is null until the view is bound, because the hint can arrive before onCreateView.
      if (hourFlip != null) {
        refreshTime();
      }
    } else if (tickHandler != null) {
      tickHandler.removeCallbacksAndMessages(null);
    }
  }
}
