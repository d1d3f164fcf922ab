/*
 * Runs a work and rest countdown screen. The work length comes from TomatoPrefs or the time dialog
 * in minutes and is stored as targetSeconds. startTimer builds a CountdownTimer whose ticks redraw
 * the time text and progress ring, and whose finish callback switches between the work and rest
 * phases. The phase and running flags are shared by the timer callbacks and OnClick, and each
 * branch sets them before calling the UI helpers. onCreate must bind views and load preferences
 * before any other method runs, and onDestroy stops the timer and the alarm.
 */
package com.taltedex.alarmcolck.tomato;

import app.alarm.CountdownTimer;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.calendar.reminder.DateHelper;
import app.prefs.AlarmPreferences;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.tomato.view.TomatoAlarmDialog;
import com.taltedex.alarmcolck.tomato.view.TomatoLabelDialog;
import com.taltedex.alarmcolck.tomato.view.TomatoTimeDialog;
import com.taltedex.alarmcolck.view.CountDownProgress;

import common.StringUtils;

import settings.AppPrefs;
import settings.TomatoPrefs;

import java.io.IOException;

import com.taltedex.alarmcolck.util.SystemUtils;
/**
 * 番茄时钟
 */
public class TomatoClockActivity extends AppCompatActivity {

  @BindView(R.id.label_icon)
  ImageView labelIcon;
  @BindView(R.id.rest_icon)
  ImageView restIcon;
  @BindView(R.id.rest_text)
  TextView restText;
  @BindView(R.id.tomato_time_text)
  TextView tomatoTimeText;
  @BindView(R.id.time_text)
  TextView timeText;
  @BindView(R.id.label_text)
  TextView labelText;
  @BindView(R.id.tomato_start)
  ImageView tomatoStart;
  @BindView(R.id.reset_layout)
  RelativeLayout resetLayout;
  @BindView(R.id.alarm_layout)
  RelativeLayout alarmLayout;
  @BindView(R.id.alarm_icon)
  ImageView alarmIcon;
  @BindView(R.id.alarm_text)
  TextView alarmText;
  @BindView(R.id.progress_bar)
  CountDownProgress progressBar;
  @BindView(R.id.edit_time_layout)
  RelativeLayout editTimeLayout;
  @BindView(R.id.rest_bt_layout)
  RelativeLayout restBtLayout;
  @BindView(R.id.label_layout)
  RelativeLayout labelLayout;
  @BindView(R.id.start_bt_layout)
  RelativeLayout startBtLayout;
  @BindView(R.id.start_rest_bt)
  TextView startRestBt;
  @BindView(R.id.skip_bt)
  TextView skipBt;
  /**
   * Current countdown, or null when none exists. A null timer makes the next start tap create one
   * through startTimer instead of resuming.
   */
  CountdownTimer timer;
  /**
   * Label picked in the label dialog. It is set back to null when a label with the same uuid is
   * deleted.
   */
  TomatoLabel label;

  // 目标秒数
  long targetSeconds = 0;

  // 计时器回调的当前秒数
  long elapsedSeconds = 0;

  // 是否在工作阶段（而不是休息阶段）
  boolean inWorkPhase = true;

  // 工作阶段是否正在计时
  boolean workRunning = false;

  // 是否在休息阶段
  boolean inRestPhase = false;

  // 休息阶段是否正在计时
  boolean restRunning = false;

  // 休息是否已完成
  boolean restFinished = false;

  // 是否震动
  private boolean vibrateEnabled = false;

  /**
   * Read again at each phase change, so every new countdown takes the work or rest length stored
   * at that moment.
   */
  TomatoPrefs tomatoSettings;
  AlarmPreferences ringtoneSettings;
  Vibrator vibrator;
  /**
   * Non-null only while an alarm sound is prepared or playing. stopAlarm releases it and sets it
   * back to null.
   */
  MediaPlayer mediaPlayer;

  /**
   * 切换到运行界面UI
   */
  private void showRunningUi() {
    labelLayout.setVisibility(View.VISIBLE);
    resetLayout.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.VISIBLE);
    tomatoTimeText.setVisibility(View.VISIBLE);
    editTimeLayout.setVisibility(View.GONE);
    tomatoStart.setVisibility(View.VISIBLE);
    tomatoStart.setBackgroundResource(R.drawable.chronograph_stop_icon);
  }

  /**
   * 切换到休息就绪界面UI
   */
  @SuppressLint("SetTextI18n")
  private void showRestReadyUi() {
    labelLayout.setVisibility(View.GONE);
    // The old countdown is stopped and dropped here, so start_rest_bt or skip_bt later calls
    // startTimer and begins a fresh rest of the new targetSeconds.
    restRunning = true;
    workRunning = false;
    if (timer != null) {
      timer.stop();
      timer = null;
    }
    // Splits seconds into parts. For example, 3725 gives hour 1, minute 2, second 5 and is shown
    // with three fields. 300 gives 0, 5, 0 and only minute and second are shown.
    int hour = (int) (targetSeconds / 3600);
    int minute = (int) ((targetSeconds - hour * 3600) / 60);
    int second = (int) (targetSeconds - hour * 3600 - minute * 60);

    if (hour > 0) {
      tomatoTimeText.setText(DateHelper.padTwo(hour) + ":" + DateHelper.padTwo(minute) + ":" + DateHelper.padTwo(second));
    } else {
      tomatoTimeText.setText(DateHelper.padTwo(minute) + ":" + DateHelper.padTwo(second));
    }
    tomatoStart.setBackgroundResource(R.drawable.chronograph_start_icon);
    tomatoStart.setVisibility(View.GONE);
    startRestBt.setText("开始休息");
    skipBt.setText("跳过");

    // With a rest length above zero, the rest buttons replace the start button and the ring is
    // hidden. Otherwise the ring is shown full. The total is set only when above zero.
    if(tomatoSettings.getRestDuration() > 0){
      progressBar.setVisibility(View.GONE);
      startBtLayout.setVisibility(View.GONE);
      restBtLayout.setVisibility(View.VISIBLE);

      restIcon.setVisibility(View.VISIBLE);
      restText.setVisibility(View.VISIBLE);

    }else {
      progressBar.setVisibility(View.VISIBLE);
      if (targetSeconds > 0) {
        progressBar.setTotalProgress((int) targetSeconds);
      }
      progressBar.setmProgress((int) targetSeconds);
    }
  }

  /**
   * 初始化目标时间
   */
  @SuppressLint("SetTextI18n")
  private void initTargetTime() {
    // The stored value is in minutes. For example, 25 gives targetSeconds 1500.
    int minute = tomatoSettings.getTeemingTime();
    timeText.setText("" + minute);
    targetSeconds = minute * 60;
  }

  /**
   * 重置到空闲状态
   */
  private void resetToIdle() {
    // Sound and vibration stop first. Then the time editor returns and the timer is stopped and
    // cleared, so nothing ticks after a reset.
    stopAlarm();
    tomatoStart.setVisibility(View.VISIBLE);
    tomatoStart.setBackgroundResource(R.drawable.chronograph_start_icon);
    editTimeLayout.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
    tomatoTimeText.setVisibility(View.GONE);

    // With workRunning false and no timer, the next start tap flips the flag and creates a new
    // countdown.
    workRunning = false;
    if (timer != null) {
      timer.stop();
      timer = null;
    }
    labelLayout.setVisibility(View.VISIBLE);
    startBtLayout.setVisibility(View.VISIBLE);
    alarmLayout.setVisibility(View.VISIBLE);
    resetLayout.setVisibility(View.GONE);
    restBtLayout.setVisibility(View.GONE);

    restText.setVisibility(View.GONE);
    restIcon.setVisibility(View.GONE);
  }

  /**
   * 显示休息提示
   */
  private void showRestPrompt(){
    // Used when a running rest is paused. The rest buttons come back with new texts: start_rest_bt
    // resumes the paused timer and skip_bt leaves rest for a new work countdown.
    tomatoStart.setVisibility(View.GONE);
    startRestBt.setText("继续");
    skipBt.setText("退出");
    restBtLayout.setVisibility(View.VISIBLE);
  }

  /**
   * 切换到休息计时界面UI
   */
  private void showPausedUi() {
    // Called when a rest countdown starts or resumes. Only the start button and the ring stay
    // visible; the label, reset, alarm and rest controls are hidden.
    labelLayout.setVisibility(View.GONE);
    startBtLayout.setVisibility(View.VISIBLE);
    resetLayout.setVisibility(View.GONE);
    alarmLayout.setVisibility(View.GONE);
    restBtLayout.setVisibility(View.GONE);
    progressBar.setVisibility(View.VISIBLE);

    tomatoTimeText.setVisibility(View.VISIBLE);
    editTimeLayout.setVisibility(View.GONE);
    tomatoStart.setVisibility(View.VISIBLE);
    tomatoStart.setBackgroundResource(R.drawable.chronograph_stop_icon);
  }

  /**
   * 渐入闹钟
   */
  private void fadeInRingtone() {

    // Ticks every 800 ms for 8000 ms and raises the volume as the time runs down. onFinish then
    // sets full volume. start() is called on each tick on the already prepared player.
    new CountDownTimer(8000, 800) {
      @Override
      public void onTick(long millisUntilFinished) {

        // Volume is the share of the 8 seconds already gone. With 6400 ms left it is 1 - 0.8 =
        // 0.2; with 800 ms left it is 0.9.
        float volume = 1f - millisUntilFinished * 1f / 8000;
        try {
          // stopAlarm may release and clear the player before the fade ends, so each tick checks
          // for null.
          if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.start();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

      }

      @Override
      public void onFinish() {

        try {
          if (mediaPlayer != null) {
            mediaPlayer.setVolume(1, 1);
            mediaPlayer.start();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

      }
    }.start();

  }

  /**
   * 开始计时器
   */
  private void startTimer() {
    // The total is set before any tick, so the ring shows remaining seconds out of targetSeconds.
    progressBar.setTotalProgress((int) targetSeconds);
    timer = new CountdownTimer(targetSeconds) {
      @SuppressLint("SetTextI18n")
      @Override
      public void onTick(long remainingSeconds) {
        // Stores the remaining count that the tick passes in, then redraws the ring and the text.
        elapsedSeconds = remainingSeconds;
        int hour = (int) (elapsedSeconds / 3600);
        int minute = (int) ((elapsedSeconds - hour * 3600) / 60);
        int second = (int) (elapsedSeconds - hour * 3600 - minute * 60);

        progressBar.setmProgress((int) elapsedSeconds);
        if (hour > 0) {
          tomatoTimeText.setText(DateHelper.padTwo(hour) + ":" + DateHelper.padTwo(minute) + ":" + DateHelper.padTwo(second));
        } else {
          tomatoTimeText.setText(DateHelper.padTwo(minute) + ":" + DateHelper.padTwo(second));
        }
      }

      @SuppressLint("SetTextI18n")
      @Override
      public void finish() {
        // When work ends with a rest length above zero, the screen enters the rest phase, shows
        // the rest buttons and rings. With zero rest it resets and at once starts the next work
        // countdown.
        if (inWorkPhase) {
          workRunning = false;
          int restMinutes = tomatoSettings.getRestDuration();
          if (restMinutes > 0) {
            inWorkPhase = false;
            inRestPhase = true;
            targetSeconds = 60 * restMinutes;
            showRestReadyUi();
            startAlarm();
          } else {
            inWorkPhase = true;
            targetSeconds = tomatoSettings.getTeemingTime() * 60;
            resetToIdle();
            // Set after resetToIdle, which clears it, so the next start tap pauses this new
            // countdown.
            workRunning = true;
            tomatoTimeText.setTextColor(getResources().getColor(R.color.main_text_color));
            showRunningUi();
            startTimer();
          }
        } else if (inRestPhase) {
          restFinished = true;
          int restMinutes = tomatoSettings.getRestDuration();
          if (restMinutes > 0) {
            inWorkPhase = false;
            inRestPhase = true;
            targetSeconds = 60 * restMinutes;
            showRestReadyUi();
            startAlarm();
            tomatoTimeText.setText("00:00");
            restText.setText("休息结束");
            startRestBt.setText("结束休息");
            skipBt.setText("继续休息");
            progressBar.setVisibility(View.GONE);
          } else {
            // Reached when the rest length now reads zero. It leaves rest and goes straight into a
            // running work countdown.
            restText.setText("休息一下");
            restRunning = false;
            inRestPhase = false;
            inWorkPhase = true;
            targetSeconds = tomatoSettings.getTeemingTime() * 60;
            resetToIdle();
            workRunning = true;
            tomatoTimeText.setTextColor(getResources().getColor(R.color.main_text_color));
            showRunningUi();
            startTimer();
          }
        }
      }
    };
    // Every caller first either clears timer (through resetToIdle or showRestReadyUi) or checks
    // that it is null, so no earlier countdown keeps running.
    timer.start();
  }

  /**
   * 启动闹钟
   */
  private void startAlarm() {
    // Vibration does not depend on the ring setting. The pattern repeats from index 0 until
    // stopAlarm cancels it.
    vibrateEnabled = tomatoSettings.isVibratorOpen();
    if (vibrateEnabled) {
      long[] pattern = {1000, 1000, 1000, 2000};  //OFF/ON/OFF/ON， 重复
      vibrator.vibrate(pattern, 0);
    }

    if (!tomatoSettings.isRingOpen()) {
      return;
    }

    String customRingtone = tomatoSettings.getRingPath();

    // An empty path or the first literal plays nothing. The literal dudu picks the system default
    // alarm URI, and any other value is parsed as a URI string.
    if (!StringUtils.isEmpty(customRingtone) && !customRingtone.equals("静音")) {
      try {
        mediaPlayer = new MediaPlayer();
        if (customRingtone.equals("dudu")) {

          // 播放系统默认闹钟
          Uri alarmUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);

          mediaPlayer.setDataSource(this, alarmUri);
          mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
          mediaPlayer.setLooping(true);
          // prepare() blocks until the source is ready, so fadeInRingtone can call start() right
          // away.
          mediaPlayer.prepare();
          fadeInRingtone();

        } else {
          Uri uri = Uri.parse(customRingtone);
          mediaPlayer.setDataSource(this, uri);
          mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
          mediaPlayer.setLooping(true);
          mediaPlayer.prepare();
          fadeInRingtone();
        }
      } catch (IOException | RuntimeException e) {
        e.printStackTrace();
        // When the source or prepare fails, the player is released and cleared, so the fade and
        // stopAlarm skip it.
        mediaPlayer.release();
        mediaPlayer = null;
      }
    }
  }

  /**
   * 停止闹钟
   */
  private void stopAlarm() {

    // stop() runs only while playing. Release and clearing happen either way, so the next
    // startAlarm makes a new player.
    if (mediaPlayer != null) {
      if (mediaPlayer.isPlaying()) {
        mediaPlayer.stop();
      }
      mediaPlayer.release();
      mediaPlayer = null;
    }

    if (vibrator != null) {
      vibrator.cancel();
    }
  }

  @OnClick({
      R.id.label_layout,
      R.id.reset_bt,
      R.id.skip_bt,
      R.id.start_rest_bt,
      R.id.back_bt,
      R.id.tomato_start,
      R.id.alarm_bt,
      R.id.edit_time_layout
  })
  public void OnClick(View view) {

    // Each bound click comes here. The branches set the phase and running flags themselves before
    // calling the UI helpers.
    switch (view.getId()) {
      case R.id.edit_time_layout:
        // 显示选择时间的dialog

        TomatoTimeDialog timeDialog = new TomatoTimeDialog(TomatoClockActivity.this,
            new TomatoTimeDialog.TimeListener() {
              @SuppressLint("SetTextI18n")
              @Override
              public void onTimeSelected(int minutes) {
                timeText.setText("" + minutes);
                // Only targetSeconds changes. A countdown already made keeps its old length,
                // because startTimer reads targetSeconds only when it creates one.
                targetSeconds = minutes * 60;
              }
            });

        timeDialog.showPopup();

        break;
      case R.id.back_bt:
        // 返回按钮
        finish();
        break;
      case R.id.label_layout:

        // 显示标签设置的弹出栏
        TomatoLabelDialog labelDialog =
            new TomatoLabelDialog(TomatoClockActivity.this, new TomatoLabelDialog.LabelListener() {
              @Override
              public void onLabelDeleted(TomatoLabel tomatoLabel) {

                // Matched by uuid, so deleting some other label keeps the current choice.
                if (label != null && label.uuid.equals(tomatoLabel.uuid)) {
                  // 删除当前选择的标签
                  label = null;
                  labelIcon.setBackgroundResource(R.drawable.tomato_label_icon);
                  labelText.setText("专注标签");
                }

              }

              @Override
              public void onLabelSelected(TomatoLabel tomatoLabel) {

                // 选择当前标签
                label = tomatoLabel;
                // A negative icon index means no icon, so the background is cleared instead of
                // looked up.
                if(tomatoLabel.getIcon() >= 0) {
                  labelIcon.setBackgroundResource(TomatoLabelStore.getIconResource(tomatoLabel.getIcon()));
                } else {
                  labelIcon.setBackground(null);
                }
                labelText.setText(tomatoLabel.getLabel());

              }
            });

        labelDialog.showPopup();

        break;
      case R.id.alarm_bt:
        // 显示闹钟设置dialog
        TomatoAlarmDialog dialog = new TomatoAlarmDialog(TomatoClockActivity.this,
            new TomatoAlarmDialog.DismissListener() {
              @Override
              public void onDismiss() {

              }
            });

        dialog.showPopup();

        break;
      case R.id.reset_bt: {

        // 点击重置按钮

        resetToIdle();

      }
      break;
      case R.id.tomato_start: {
        // 开始按钮
        if (targetSeconds == 0) {
          // A zero length would give an empty countdown, so the tap is refused and no flag
          // changes.
          Toast.makeText(TomatoClockActivity.this, "请先设置时间", Toast.LENGTH_LONG).show();
          return;
        }
        // workRunning and restRunning are true while their countdown runs. Each tap flips the flag,
        // then resumes or creates the timer when it is true and pauses it when it is false.
        if (inWorkPhase) {
          // 工作阶段暂停/继续逻辑
          workRunning = !workRunning;
          if (workRunning) {
            tomatoTimeText.setTextColor(getResources().getColor(R.color.main_text_color));
            showRunningUi();
            if (timer != null) {
              timer.resume();
            } else {
              startTimer();
            }
          } else {
            tomatoTimeText.setTextColor(getResources().getColor(R.color.text_color));
            tomatoStart.setBackgroundResource(R.drawable.chronograph_start_icon);
            if (timer != null) {
              timer.pause();
            }
          }
        } else if (inRestPhase) {
          // 休息阶段暂停/继续逻辑
          restRunning = !restRunning;
          if (restRunning) {
            tomatoTimeText.setTextColor(getResources().getColor(R.color.main_text_color));
            // Resuming rest uses the rest layout, which hides the label, reset and alarm controls.
            showPausedUi();
            if (timer != null) {
              timer.resume();
            } else {
              startTimer();
            }
          } else {
            tomatoTimeText.setTextColor(getResources().getColor(R.color.text_color));
            tomatoStart.setBackgroundResource(R.drawable.chronograph_start_icon);
            if (timer != null) {
              timer.pause();
            }
            // Pausing rest also shows the rest buttons: start_rest_bt resumes the paused timer and
            // skip_bt leaves rest.
            showRestPrompt();
          }
        }
      }
      break;

      case R.id.skip_bt: {
        // 跳过，跳到下次闹钟
        if (restFinished) {
          // 点的是继续休息
          targetSeconds = tomatoSettings.getRestDuration() * 60;
          // Continue resting. showRestReadyUi drops the old timer, so the null check below always
          // leads to startTimer with the stored rest length. stopAlarm silences the end of rest
          // alarm.
          showRestReadyUi();
          progressBar.setVisibility(View.VISIBLE);
          stopAlarm();
          restRunning = true;
          restFinished = false;
          tomatoTimeText.setTextColor(getResources().getColor(R.color.main_text_color));
          showPausedUi();
          if (timer != null) {
            timer.resume();
          } else {
            startTimer();
          }
          restText.setText("休息一下");
        } else {
          // 常规点了跳过
          restText.setText("休息一下");
          // Leaving rest clears both rest flags and starts a full work countdown at once.
          inRestPhase = false;
          inWorkPhase = true;
          restRunning = false;
          targetSeconds = tomatoSettings.getTeemingTime() * 60;
          resetToIdle();
          tomatoTimeText.setTextColor(getResources().getColor(R.color.main_text_color));
          // Must follow resetToIdle, which clears workRunning. Setting it true marks the new work
          // countdown as running, so the next tap pauses it.
          workRunning = true;
          showRunningUi();
          startTimer();
        }
      }
      break;

      case R.id.start_rest_bt:
        // 开始休息
        if (restFinished) {
          // 点击结束休息
          restText.setText("休息一下");
          // End rest after the rest alarm. The flags go back to the work phase, and a new running
          // work countdown starts.
          restRunning = false;
          inRestPhase = false;
          restFinished = false;
          progressBar.setVisibility(View.VISIBLE);
          inWorkPhase = true;
          targetSeconds = tomatoSettings.getTeemingTime() * 60;
          resetToIdle();
          tomatoTimeText.setTextColor(getResources().getColor(R.color.main_text_color));
          workRunning = true;
          showRunningUi();
          startTimer();

        } else {

          restText.setText("休息一下");
          // Starting or resuming rest silences any alarm. After showRestReadyUi the timer is null,
          // so a new rest begins; a rest paused by the start button resumes instead.
          stopAlarm();
          restRunning = true;
          tomatoTimeText.setTextColor(getResources().getColor(R.color.main_text_color));
          showPausedUi();
          if (timer != null) {
            timer.resume();
          } else {
            startTimer();
          }

        }
        break;
      default:
        break;
    }
  }

  /**
   * 点亮屏幕
   */
  public void wakeScreen(Context context) {
    // Disables the keyguard, then takes a dim wake lock with ACQUIRE_CAUSES_WAKEUP to turn the
    // screen on and releases it at once. Any exception is printed and ignored.
    if (null == context) {
      return;
    }
    try {
      KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
      if (null != keyguardManager) {
        KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("unLock");
        if (null != keyguardLock) {
          keyguardLock.disableKeyguard();
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
        if (null != powerManager) {
          final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
              PowerManager.SCREEN_DIM_WAKE_LOCK |
                  PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
          if (null != wakeLock) {
            wakeLock.acquire();
            wakeLock.release();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Keeps the display on while this activity is shown, so the countdown stays visible.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    AppPrefs appPrefs = new AppPrefs(this);
    SystemUtils.setStatusBarColorCompat(this, 0, appPrefs.getThemeType().equals("light"));
    setContentView(R.layout.fragment_tomato_clock_layout);

    // Must come before initTargetTime, which writes to timeText.
    ButterKnife.bind(this);
    vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    tomatoSettings = new TomatoPrefs(this);
    ringtoneSettings = new AlarmPreferences(this);

    initTargetTime();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Stopping the countdown first means no tick or finish callback touches views after destroy;
    // then any sound and vibration stop.
    if (timer != null) {
      timer.stop();
      timer = null;
    }

    stopAlarm();
  }
}
