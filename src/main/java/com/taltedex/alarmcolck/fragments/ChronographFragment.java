/*
 * Runs a stopwatch with lap records and, while the page is shown and the stopwatch is at zero, a
 * short sweep on the progress dial. The start button toggles running. startTimer schedules a 10 ms
 * task that rebuilds a total, interval and hundredths string under the fragment's lock and posts
 * it to uiHandler, which splits it into the two text views, the lap baseline and the dial. Pausing
 * folds the elapsed time into pausedElapsed so that resuming continues from it. Laps are inserted
 * at the top of the list, and timer ticks skip while processingClick is set.
 */
package com.taltedex.alarmcolck.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.adapter.ChronographMeteringRecyclerViewAdapter;
import com.taltedex.alarmcolck.bean.ChronographMetering;
import com.taltedex.alarmcolck.util.StatUtil;
import com.taltedex.alarmcolck.view.TimerProgressView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChronographFragment extends Fragment implements View.OnClickListener {

  @BindView(R.id.clock_view)
  TimerProgressView timerProgressView;

  private TextView allTimeView;
  private TextView intervalView;
  private ImageView startButton;
  private RelativeLayout meteringLayout;
  private RelativeLayout resetLayout;

  private RecyclerView recordList;
  private LinearLayoutManager layoutManager;
  private ChronographMeteringRecyclerViewAdapter meteringAdapter;
  private List<ChronographMetering> meteringList;

  /**
   * Replaced on every start or resume; startTime is that start's wall-clock base.
   */
  private Timer stopwatchTimer;
  private long startTime;

  private StringBuilder timeText;

  private float secondAngle;
  private float minuteAngle;

  /**
   * elapsedTime and pausedElapsed are in milliseconds; lastMeteringTime and lastElapsed are in
   * hundredths of a second, the unit of the third part of the tick string.
   */
  private long elapsedTime;
  private long pausedElapsed;
  private long lastMeteringTime;
  private long lastElapsed;
  /**
   * Number shown on the next lap; it is reset to 1 on a fresh start.
   */
  private int meteringCount = 1;
  /**
   * Whole seconds within the current minute, 0 to 59, fed to the dial.
   */
  private int progress;
  /**
   * The last texts shown, copied into each new lap; allTimeString also tells the sweep timer
   * whether the stopwatch has moved from zero.
   */
  private String intervalString;
  private String allTimeString;

  /**
   * started is set on a fresh start, running toggles with the start button, and paused is true
   * between a stop and the next start or reset.
   */
  boolean started = false;
  boolean running = false;
  boolean paused = false;
  /**
   * Set for the duration of onClick; timer ticks skip while it is true.
   */
  private boolean processingClick;

  // Builds "total+interval+hundredths" text, times in hundredths of a second.
  private void updateTime() {
    // Reuses the shared builder; the timer task reads it right after this call, under the same
    // lock.
    timeText = timeText.delete(0, timeText.length());

    long minNum;
    long secNum;
    long milNum;
    // Total in milliseconds: the time banked before the last pause plus the time since the current
    // start.
    elapsedTime = pausedElapsed + (System.currentTimeMillis() - startTime);
    // Worked example: 75430 ms gives 7543 hundredths, which is 1 minute (6000 hundredths each)
    // with 1543 left over, so 15 seconds and 43 hundredths, shown as 01:15.43.
    long milElapsed = elapsedTime / 10;
    minNum = milElapsed / 6000;
    long remainder = milElapsed - minNum * 6000;
    secNum = remainder / 100;
    milNum = remainder - secNum * 100;
    if (milNum == 100) {
      secNum = 0;
    }

    // Each field is padded to two digits; a minute count of 100 or more prints in full.
    if (minNum <= 0) {
      timeText.append("00");
    } else if (minNum < 10) {
      timeText.append("0").append(minNum);
    } else {
      timeText.append(minNum);
    }

    timeText.append(":");

    if (secNum <= 0) {
      timeText.append("00");
    } else if (secNum < 10) {
      timeText.append("0").append(secNum);
    } else {
      timeText.append(secNum);
    }

    timeText.append(".");

    if (milNum <= 0) {
      timeText.append("00");
    } else if (milNum < 10) {
      timeText.append("0").append(milNum);
    } else {
      timeText.append(milNum);
    }

    progress = (int) secNum;

    // Angles are in degrees: 6 per second over 60 seconds, and 12 per minute.
    secondAngle = secNum * 6;
    minuteAngle = minNum * 12;

    // Interval since the last lap, in hundredths. With a lap at 5000 and a total of 7543 this is
    // 2543, shown as 00:25.43; before any lap lastMeteringTime is 0, so it equals the total.
    long mlElapsed = milElapsed - lastMeteringTime;


    minNum = mlElapsed / 6000;
    mlElapsed -= minNum * 6000;
    secNum = mlElapsed / 100;
    milNum = mlElapsed - secNum * 100;

    timeText.append("+");

    if (minNum <= 0) {
      timeText.append("00");
    } else if (minNum < 10) {
      timeText.append("0").append(minNum);
    } else {
      timeText.append(minNum);
    }

    timeText.append(":");

    if (secNum <= 0) {
      timeText.append("00");
    } else if (secNum < 10) {
      timeText.append("0").append(secNum);
    } else {
      timeText.append(secNum);
    }

    timeText.append(".");

    if (milNum <= 0) {
      timeText.append("00");
    } else if (milNum < 10) {
      timeText.append("0").append(milNum);
    } else {
      timeText.append(milNum);
    }

    // The raw hundredths count goes last so that the handler can store it as the baseline for the
    // next lap.
    timeText.append("+").append(milElapsed);
  }

  /**
   * Runs on the thread that created the fragment; what 500 carries the stopwatch text and what 1
   * carries a sweep count.
   */
  private Handler uiHandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case 500:
          // A stopwatch update ends any running sweep, so the two never both drive the dial.
          if (visibilityTimer != null) {
            visibilityTimer.cancel();
          }
          String time = msg.obj.toString();
          String[] times = time.split("\\+");

          // Ignores a string without three parts; the reset message supplies all three.
          if (times.length < 3) {
            return true;
          }
          allTimeString = times[0];
          intervalString = times[1];
          // Holds the total in hundredths; the next lap copies it into lastMeteringTime.
          lastElapsed = Long.valueOf(times[2]);
          allTimeView.setText(allTimeString);
          intervalView.setText(intervalString);

          // progress was written by the timer thread in updateTime just before this message was
          // posted.
          timerProgressView.setProgress(progress);
          break;
        case 1:
          // The visibility timer may tick before the view exists (pager hint before onCreateView).
          if (timerProgressView == null) {
            break;
          }
          // The sweep counts down from 59. Once it goes below 0, the sweep timer is cancelled, the
          // dial is set to 0 and countdown is left at 0.
          long count = (long) msg.obj;
          if (count < 0) {
            if (visibilityTimer != null) {
              visibilityTimer.cancel();
            }
            timerProgressView.setProgress(0);
            countdown = 0;
          } else {
            timerProgressView.setProgress((int) count);
          }
          break;
      }
      return true;
    }
  });

  private void startTimer() {
    // A new Timer is made for each start, since a cancelled java.util.Timer cannot schedule again.
    stopwatchTimer = new Timer();

    // Time since this moment is added to pausedElapsed in updateTime, so a resume continues where
    // the pause left off.
    startTime = System.currentTimeMillis();

    stopwatchTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        // Uses the same lock as the pause branch of onClick, and running is already false by then,
        // so a tick waiting for the lock does nothing after the pause banks the time.
        synchronized (ChronographFragment.this) {
          if (!processingClick && running) {
            updateTime();
            // toString is taken inside the lock, so the message carries a snapshot and not the
            // builder that the next tick will rewrite.
            Message message = uiHandler.obtainMessage(500);
            message.obj = timeText.toString();
            uiHandler.sendMessage(message);
          }
        }
      }
    }, 0, 10);
  }

  private void initViews(View view) {
    allTimeView = (TextView) view.findViewById(R.id.chronograph_all_time);
    intervalView = (TextView) view.findViewById(R.id.chronograph_interval_time);
    startButton = (ImageView) view.findViewById(R.id.chronograph_start);
    meteringLayout = (RelativeLayout) view.findViewById(R.id.metering_layout);
    resetLayout = (RelativeLayout) view.findViewById(R.id.reset_layout);
    recordList = (RecyclerView) view.findViewById(R.id.chronograph_record_list);

    // The adapter keeps this list; onClick adds and removes entries in it and then notifies the
    // adapter.
    meteringList = new ArrayList<>();
    layoutManager = new LinearLayoutManager(getContext());
    recordList.setLayoutManager(layoutManager);
    meteringAdapter = new ChronographMeteringRecyclerViewAdapter(getContext(), meteringList);
    recordList.setAdapter(meteringAdapter);

    recordList.setOnClickListener(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_chronograph, container, false);
    // Binds timerProgressView and the three click targets before initViews looks up the remaining
    // views.
    ButterKnife.bind(this, view);
    // Created here, before any timer can start, because updateTime reuses it.
    timeText = new StringBuilder();
    initViews(view);
    return view;
  }

  @OnClick({R.id.chronograph_start, R.id.metering_icon, R.id.reset_icon})
  @Override
  public void onClick(View view) {
    // A nested call while a click is being handled is ignored; the flag is cleared at the end.
    if (!processingClick) {

      processingClick = true;

      switch (view.getId()) {
        case R.id.chronograph_start:
          // running flips first, so true now means this press starts or resumes and false means it
          // pauses.
          running = !running;

          if (running) {
            // A resume keeps pausedElapsed and the laps, and only restarts the timer with a new
            // base time.
            if (paused) {
              paused = false;

              startButton.setBackgroundResource(R.drawable.chronograph_stop_icon);
              meteringLayout.setVisibility(View.VISIBLE);
              resetLayout.setVisibility(View.GONE);

              startTimer();
            } else {
              startButton.setBackgroundResource(R.drawable.chronograph_stop_icon);
              meteringLayout.setVisibility(View.VISIBLE);
              resetLayout.setVisibility(View.GONE);

              started = true;
              // A fresh start clears the banked time and lap state, and cancels any earlier timer
              // before a new one is made.
              elapsedTime = 0;
              pausedElapsed = 0;

              meteringCount = 1;
              lastMeteringTime = 0;

              try {
                if (stopwatchTimer != null) {
                  stopwatchTimer.cancel();
                }
              } catch (Exception e) {
                e.printStackTrace();
              }

              startTimer();
            }
          } else {
            // Pause: under the tick lock the timer stops and the last computed total is banked, so
            // the next resume adds to it.
            paused = true;

            startButton.setBackgroundResource(R.drawable.chronograph_start_icon);
            resetLayout.setVisibility(View.VISIBLE);
            meteringLayout.setVisibility(View.GONE);

            synchronized (this) {
              stopwatchTimer.cancel();
              pausedElapsed = elapsedTime;
            }
          }
          break;
        case R.id.metering_icon:
          ChronographMetering metering = new ChronographMetering();
          // Lap numbers are padded to two digits: 3 becomes 03, and 12 stays 12.
          if (meteringCount < 10) {
            metering.id = "0" + meteringCount;
          } else {
            metering.id = String.valueOf(meteringCount);
          }
          meteringCount++;
          metering.time = allTimeString;
          metering.interval = intervalString;
          // This lap's total, in hundredths, becomes the base for the next interval.
          lastMeteringTime = lastElapsed;

          // The newest lap goes first. The list scrolls back to the top only when the first row
          // was already visible, so a user reading older laps is not moved.
          meteringList.add(0, metering);
          meteringAdapter.notifyItemInserted(0);
          if (layoutManager.findFirstVisibleItemPosition() == 0) {
            recordList.scrollToPosition(0);
          }
          break;
        case R.id.reset_icon:
          // Clearing paused makes the next start take the fresh-start branch, which zeroes the
          // banked time.
          paused = false;

          startButton.setBackgroundResource(R.drawable.chronograph_start_icon);
          meteringLayout.setVisibility(View.GONE);
          stopwatchTimer.cancel();

          progress = 0;
          secondAngle = 0;
          minuteAngle = 0;

          // A zeroed string in the same three-part form updates the views through the normal path
          // and sets lastElapsed to 0.
          Message message = uiHandler.obtainMessage(500);
          message.obj = "00:00.00" + "+" + "00:00.00" + "+" + 0;
          uiHandler.sendMessage(message);

          // Empties the list the adapter shares, then redraws it.
          while (meteringList != null && meteringList.size() > 0) {
            meteringList.remove(0);
          }
          meteringAdapter.notifyDataSetChanged();
          break;
      }
      processingClick = false;
    }
  }

  /**
   * Sweep counter shared between the visibility timer thread and the handler; a value of 60
   * restarts the sweep.
   */
  int countdown = 60;
  private Timer visibilityTimer;

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    // Each hint change cancels any running sweep and makes a new Timer, which the hidden branch
    // then cancels at once.
    if (visibilityTimer != null) {
      visibilityTimer.cancel();
    }

    visibilityTimer = new Timer();

    // While the page is visible, the task decrements countdown every 10 ms and posts it. Starting
    // from 60, the posted counts run from 59 down past 0, about 600 ms.
    if (getUserVisibleHint()) {
      StatUtil.logEvent(getContext(), "clock20", "chronograph_icon");
      StatUtil.logEventStart(getContext(), "clock20", "chronograph_icon");

      visibilityTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          long count = --countdown;

          // When the stopwatch shows a non-zero total the post is skipped and the dial is left to
          // the stopwatch, though countdown is still decremented.
          if (allTimeString != null && !allTimeString.equals("00:00.00")) {
            return;
          }

          Message message = Message.obtain();
          message.what = 1;
          message.obj = count;
          message.setTarget(uiHandler);
          message.sendToTarget();
        }
      }, 0, 10);
    } else {
      StatUtil.logEventEnd(getContext(), "clock20", "chronograph_icon");
      visibilityTimer.cancel();

      // Restores the counter so that the next visible hint runs the full sweep again.
      countdown = 60;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops ticks and drops queued messages so that nothing updates the views after destruction.
    if (stopwatchTimer != null) {
      stopwatchTimer.cancel();
    }
    uiHandler.removeCallbacksAndMessages(null);
  }
}
