/*
 * Runs a countdown timer screen in a fragment. The user picks a duration on a wheel picker or from
 * a saved note, then starts, pauses or resets it; when it finishes, a popup, vibration and a
 * looping, fading-in ringtone alert the user. A CountdownTimer instance (stopwatch) drives the
 * ticks that update the progress ring and the h:m:s text, and its finish callback runs
 * onCountdownFinished. With cycling on in TimerPrefs, a finish queues the next round on the
 * handler after the rest interval, or starts it at once. The flags running, timerActive and
 * resting hold the UI state that OnClick reads, while initState and the destroy callbacks stop the
 * countdown, cancel queued rounds and release audio.
 */
package com.taltedex.alarmcolck.fragments;

import app.alarm.CountdownTimer;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.bean.TimerNote;
import com.taltedex.alarmcolck.util.IconResourceUtil;
import com.taltedex.alarmcolck.view.CountDownProgress;
import com.taltedex.alarmcolck.view.TimerAlarmDialog;
import com.taltedex.alarmcolck.view.TimerConvenientDialog;
import com.taltedex.alarmcolck.view.picker.TimerPicker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import settings.TimerPrefs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import common.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.calendar.reminder.DateHelper;

public class TimerFragment extends Fragment {

	/**
	 * Length of the chosen countdown in seconds, e.g. 1 h 2 min 3 s gives 3723; 0 means no
	 * duration is set, and the start button refuses to run.
	 */
	long totalSeconds = 0;
	/**
	 * Last value passed to the stopwatch's onTick.
	 */
	long elapsedSeconds = 0;

	@BindView(R.id.timer_note_icon)
	ImageView timerNoteIcon;
	@BindView(R.id.timer_time_text)
	TextView timerTimeText;
	@BindView(R.id.label_text)
	TextView labelText;
	@BindView(R.id.timer_start)
	ImageView timerStart;
	@BindView(R.id.convenient_icon)
	ImageView convenientIcon;
	@BindView(R.id.convenient_text)
	TextView convenientText;
	@BindView(R.id.alarm_layout)
	RelativeLayout alarmLayout;
	@BindView(R.id.alarm_icon)
	ImageView alarmIcon;
	@BindView(R.id.alarm_text)
	TextView alarmText;

	@BindView(R.id.timer_picker)
	TimerPicker timerPicker;
	@BindView(R.id.hms)
	TextView hmsText;

	@BindView(R.id.progress_bar)
	CountDownProgress progressBar;

	/**
	 * Only hour, minute and second are used: they mirror the selected duration and are passed to
	 * timerPicker.setTime to redraw the wheels.
	 */
	Calendar calendar = Calendar.getInstance();
	/**
	 * Duration parts from the picker or a note; initState leaves them as they are and only zeroes
	 * totalSeconds.
	 */
	int hour = 0;
	int minute = 0;
	int second = 0;
	/**
	 * running means a countdown is ticking; timerActive means the countdown layout is shown and
	 * the convenient button acts as reset; resting means a finished round is waiting out the rest
	 * interval and the alarm button skips it.
	 */
	boolean running = false;
	boolean timerActive = false;
	private boolean vibrate = false;
	boolean resting = false;
	/**
	 * Set around a programmatic setTime so the picker listener skips recomputing the duration
	 * once.
	 */
	boolean ignorePickerChange = false;
	private PopupWindow popupWindow;
	TimerPrefs settings;
	Vibrator vibrator;
	MediaPlayer mediaPlayer;
	Context context;
	CountdownTimer stopwatch;

	/**
	 * Used only to queue the delayed next-round runnable; removeCallbacksAndMessages(null) on it
	 * cancels a pending rest.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Returns to the idle picker layout and cancels everything in flight. The stopwatch is stopped
	 * and dropped so the next start builds a new one, and any queued rest runnable is removed so
	 * it cannot restart the countdown after a reset.
	 */
	private void initState() {
		timerActive = false;
		timerStart.setBackgroundResource(R.drawable.chronograph_start_icon);
		convenientIcon.setBackgroundResource(R.drawable.convenient_icon);
		convenientText.setText("便捷");
		alarmIcon.setBackgroundResource(R.drawable.tools_alarm_icon);
		alarmText.setText("提醒");
		alarmLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		timerPicker.setVisibility(View.VISIBLE);
		hmsText.setVisibility(View.VISIBLE);
		timerTimeText.setVisibility(View.GONE);
		timerNoteIcon.setVisibility(View.GONE);
		labelText.setVisibility(View.GONE);
		labelText.setText("倒计时");
		running = false;
		resting = false;
		if (stopwatch != null) {
			stopwatch.stop();
			stopwatch = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}

		// Zeroes the wheels; with totalSeconds at 0 the start button shows its first toast until
		// the picker changes.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		timerPicker.setTime(getContext(), calendar);
		totalSeconds = 0;
	}

	/**
	 * Switches to the countdown layout without starting anything; callers set running and start or
	 * resume the stopwatch themselves. Setting timerActive turns the convenient button into reset,
	 * and clearing resting makes the alarm button open the reminder dialog again.
	 */
	private void showRunningUi() {
		progressBar.setVisibility(View.VISIBLE);
		timerPicker.setVisibility(View.GONE);
		hmsText.setVisibility(View.GONE);
		timerTimeText.setVisibility(View.VISIBLE);
		timerNoteIcon.setVisibility(View.VISIBLE);
		labelText.setVisibility(View.VISIBLE);
		timerStart.setBackgroundResource(R.drawable.chronograph_stop_icon);
		convenientIcon.setBackgroundResource(R.drawable.reset_icon);
		convenientText.setText("重置");
		timerActive = true;
		resting = false;
		alarmIcon.setBackgroundResource(R.drawable.tools_alarm_icon);
		alarmText.setText("提醒");
	}

	/**
	 * Called from the stopwatch's finish callback. It drops the stopwatch and shows the full
	 * duration again. When cycling is on, it queues or starts the next round, and then it raises
	 * the popup, vibration and ringtone.
	 */
	private void onCountdownFinished() {
		running = false;
		if (stopwatch != null) {
			stopwatch.stop();
			stopwatch = null;
		}
		// setTotalProgress is skipped for 0 so the progress view never gets a zero total.
		if(totalSeconds > 0) {
			progressBar.setTotalProgress((int) totalSeconds);
		}
		progressBar.setmProgress((int) totalSeconds);
		// Splits the duration into h:m:s, e.g. 3723 gives h = 1, m = (3723 - 3600) / 60 = 2, s =
		// 3723 - 3600 - 120 = 3.
		int h = (int) (totalSeconds / 3600);
		int m = (int) ((totalSeconds - h * 3600) / 60);
		int s = (int) (totalSeconds - h * 3600 - m * 60);
		timerTimeText.setText(
				DateHelper.padTwo(h) + ":" + DateHelper.padTwo(m) + ":" + DateHelper.padTwo(s));
		calendar.set(Calendar.HOUR_OF_DAY, h);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		timerPicker.setTime(getContext(), calendar);
		timerStart.setBackgroundResource(R.drawable.chronograph_start_icon);

		// Rest length in milliseconds, since it goes straight into postDelayed.
		int intervalTime = settings.getIntervalTime();

		if (settings.isCirculateOpen()) {
			// A positive interval enters the rest state: the alarm button is relabelled to skip,
			// and the runnable checks totalSeconds again in case a reset zeroed it.
			if (intervalTime > 0 && totalSeconds > 0) {
				resting = true;
				alarmIcon.setBackgroundResource(R.drawable.rest_icon);
				alarmText.setText("跳过休息");
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						if (totalSeconds > 0) {
							showRunningUi();
							running = true;
							startStopwatch();
						}
					}
				};
				handler.postDelayed(runnable, intervalTime);
			} else {
				if (totalSeconds > 0) {
					showRunningUi();
					running = true;
					startStopwatch();
				}
			}
		}

		// The alerts fire after the next round may already be ticking; the popup button stops
		// sound and vibration but not the countdown.
		showIknowPopup();
		vibrate = settings.isVibratorOpen();
        if (vibrate) {
            long[] minute_vibrate = {
                    1000, 1000, 1000, 2000
            };
            // Repeat index 0 loops the pattern (wait 1 s, buzz 1 s, wait 1 s, buzz 2 s) until
            // vibrator.cancel() is called from the popup button or onDestroyView.
            vibrator.vibrate(minute_vibrate, 0);
        }
		// An empty path or the mute value plays nothing. "dudu" selects the system default alarm
		// ringtone, and any other value is parsed as a URI.
		String timePath = settings.getRingPath();

		if(!StringUtils.isEmpty(timePath) && !timePath.equals("静音")) {
			try {
				// Drops any player still sounding from an earlier finish before creating a new
				// one.
				releaseMediaPlayer();
				mediaPlayer = new MediaPlayer();
				if(timePath.equals("dudu")) {
					Uri alarmUri = RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM);
					mediaPlayer.setDataSource(getActivity(), alarmUri);
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setLooping(true);
					mediaPlayer.prepare();
					startAlarmVolumeFade();
				}else {
					mediaPlayer.setDataSource(getActivity(), Uri.parse(timePath));
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setLooping(true);
					mediaPlayer.prepare();
					startAlarmVolumeFade(); // 使用自定义音乐
				}
			} catch (IOException | RuntimeException e1) {
				e1.printStackTrace();
				// On failure the half-prepared player is released and nulled, so the fade timer
				// and the popup button see null.
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

    /**
     * Runs on each view creation, after binding. On the first run ever (isTimerInitData false) it
     * copies the ring path and saved notes from two older preference files into TimerPrefs. The
     * flag is set first, so a JSON error leaves the notes unmigrated and is not retried. It then
     * zeroes the picker and installs the change listener.
     */
    private void loadSettingsAndNotes() {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);

		if (!settings.isTimerInitData()) {
			settings.setTimerInitData(true);
			// 铃声
			SharedPreferences pref = getActivity().getSharedPreferences(
					"VOIVE_GHZ", Context.MODE_PRIVATE);
			// A missing key falls back to "dudu", the default-alarm choice.
			settings.setRingPath(pref.getString("fileUrl", "dudu"));
			// 便捷
			SharedPreferences text_settings = getActivity()
					.getSharedPreferences("MEMORY_DATA_GHZ",
							Context.MODE_PRIVATE);
			String memoryData = text_settings.getString("memory_data", null);
            if (!StringUtils.isEmpty(memoryData)) {
                try {
                    List<TimerNote> noteList = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(memoryData);
                    // Each stored object needs textTimes, memoryName and flag; a missing key
                    // throws and discards the whole list. Each note gets a fresh UUID and icon 1.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TimerNote note = new TimerNote();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        note.setNoteTimes(jsonObject.getString("textTimes"));
                        note.setNoteName(jsonObject.getString("memoryName"));
                        note.setStateOpen(jsonObject.getBoolean("flag"));
                        note.setUuid(UUID.randomUUID().toString());
                        note.setIcon(1);
                        noteList.add(note);
                    }
                    // An empty array writes nothing, leaving the stored notes as they were.
                    if (noteList.size() > 0) {
                        Gson gson = new GsonBuilder()
                                .enableComplexMapKeySerialization()
                                .disableHtmlEscaping()
                                .create();
                        String timerNoteString = gson.toJson(noteList);
                        settings.setTimerNotes(timerNoteString);
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
		}

		timerPicker.setTime(getContext(), calendar);
		timerPicker.setOnChangeListener(new TimerPicker.PickerChangeListener() {
			@Override
			public void onChange(TimerPicker view) {
				// Recomputes the duration, e.g. wheels at 0:25:30 give 25*60 + 30 = 1530 seconds,
				// and resets the progress bar to full.
				if (!ignorePickerChange) {
					hour = view.getHour();
					minute = view.getMinute();
					second = view.getSecond();
					totalSeconds = hour * 60 * 60 + minute * 60 + second;
					if (totalSeconds > 0) {
						progressBar.setTotalProgress((int) totalSeconds);
					}
					progressBar.setmProgress((int) totalSeconds);
					calendar.set(Calendar.HOUR_OF_DAY, view.getHour());
					calendar.set(Calendar.MINUTE, view.getMinute());
					calendar.set(Calendar.SECOND, view.getSecond());
				}
				// Cleared on every call so the flag skips at most one change.
				ignorePickerChange = false;
			}
		});
	}

	/**
	 * Fades the ringtone in over 8 s. Ticks come about every 800 ms with volume = 1 - remaining /
	 * 8000, so 6400 ms left gives 0.2, and onFinish pins the volume to 1. start() on each tick
	 * begins playback on the first one and leaves a playing player running. The null checks cover
	 * the popup button or teardown releasing the player mid-fade.
	 */
	private void startAlarmVolumeFade() {
		new CountDownTimer(8 * 1000, 800) {
			@Override
			public void onTick(long millisUntilFinished) {
				float volume = 1.0f - millisUntilFinished * 1.0f / (8 * 1000);
				try {
					if(mediaPlayer != null) {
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
					if(mediaPlayer != null) {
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
     * Shows a full-screen, non-focusable popup with one button. Any earlier popup is dismissed
     * first, so popupWindow holds only the latest. The button releases the player and cancels
     * vibration, which silences the alert without touching the countdown.
     */
    private void showIknowPopup() {
        View view_popup = LayoutInflater.from(getContext()).inflate(
                R.layout.timer_popupwindow_iknow_time_ghz, null);

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(view_popup,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(view_popup,
                Gravity.CENTER, 0, 0);
        // 按钮.
        Button btn_cancle = (Button) view_popup
                .findViewById(R.id.timer_Iknow_ghz);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                releaseMediaPlayer();

                if (vibrator != null) {
                    vibrator.cancel();
                }

                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

	/**
	 * Builds a new CountdownTimer for the current totalSeconds and starts it, replacing the
	 * stopwatch field; callers here reach it only when stopwatch is null. Each tick value updates
	 * elapsedSeconds, the progress bar and the h:m:s text using the same split as
	 * onCountdownFinished, and finish hands control to onCountdownFinished.
	 */
	private void startStopwatch() {
		stopwatch = new CountdownTimer(totalSeconds) {
			@Override
			public void onTick(long elapsed) {
				elapsedSeconds = elapsed;
				int h = (int) (elapsed / 3600);
				int m = (int) ((elapsed - h * 3600) / 60);
				int s = (int) (elapsed - h * 3600 - m * 60);
				progressBar.setmProgress((int) elapsed);
				timerTimeText.setText(
						DateHelper.padTwo(h) + ":" + DateHelper.padTwo(m) + ":" + DateHelper.padTwo(s));
			}

			@Override
			public void finish() {
				onCountdownFinished();
			}
		};
		stopwatch.start();
	}

	/**
	 * Stops the player only if it is playing, then releases it; with no player it does nothing, so
	 * the popup button, a new alert and teardown can all call it.
	 */
	private void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@OnClick({
			R.id.timer_start, R.id.convenient_bt, R.id.alarm_bt
	})
	public void OnClick(View view) {
		switch (view.getId()) {
			case R.id.timer_start:
				// Start toggles pause and resume. Durations under 60 s are rejected, e.g. 45 s
				// shows the minimum-one-minute toast and leaves running unchanged.
				if(totalSeconds == 0) {
					Toast.makeText(getContext(),"请先设置倒计时时间",Toast.LENGTH_LONG).show();
					break;
				}
				if(totalSeconds < 60) {
					Toast.makeText(getContext(),"倒计时时长最小1分钟",Toast.LENGTH_LONG).show();
					break;
				}
				running = !running;
				if (running) {
					showRunningUi();
					// Starting by hand cancels a queued rest round so it cannot start a second
					// countdown.
					handler.removeCallbacksAndMessages(null);
					// An existing stopwatch was paused and resumes where it stopped; after a reset
					// or a finish it is null, and a fresh one starts.
					if (stopwatch != null) {
						stopwatch.resume();
					} else {
						startStopwatch();
					}
				} else {
					timerStart.setBackgroundResource(R.drawable.chronograph_start_icon);
					if (stopwatch != null) {
						stopwatch.pause();
					}
				}
				break;
			case R.id.convenient_bt:
				// While the countdown layout is shown this button resets; otherwise it opens the
				// saved-note picker.
				if (timerActive) {
					initState();
				} else {
					new TimerConvenientDialog(getContext(), new TimerConvenientDialog.OnNoteSelectedListener() {
						@Override
						public void onNoteSelected(TimerNote note) {
							String noteTime = note.getNoteTimes();
							// Notes store times as HH:MM:SS, e.g. "01:30:00" gives hour 1, minute
							// 30, second 0 and totalSeconds 5400; a time with fewer than three
							// parts leaves the duration unchanged.
							if(!StringUtils.isEmpty(noteTime) && noteTime.contains(":")) {
								String[] times =  noteTime.split(":");
								if(times != null && times.length > 2) {
									String hourStr = times[0];
									if(hourStr.substring(0,1).equals("0")) {
										hour = Integer.parseInt(hourStr.substring(1));
									}else{
										hour = Integer.parseInt(hourStr);
									}
									String minuteStr = times[1];
									if(minuteStr.substring(0,1).equals("0")) {
										minute =Integer.parseInt(minuteStr.substring(1));
									}else{
										minute = Integer.parseInt(minuteStr);
									}
									String secondStr = times[2];
									if(secondStr.substring(0,1).equals("0")) {
										second = Integer.parseInt(secondStr.substring(1));
									}else{
										second = Integer.parseInt(secondStr);
									}
									totalSeconds = hour*60*60 + minute*60 + second;
									calendar.set(Calendar.HOUR_OF_DAY, hour);
									calendar.set(Calendar.MINUTE, minute);
									calendar.set(Calendar.SECOND, second);
									timerTimeText.setText(DateHelper.padTwo(hour) + ":" + DateHelper.padTwo(minute) + ":"
											+ DateHelper.padTwo(second));
								}
							}

							if(note.getIcon() >= 0) {
								timerNoteIcon.setBackgroundResource(IconResourceUtil.getIconRes(note.getIcon()));
							}else {
								timerNoteIcon.setBackground(null);
							}
							labelText.setText(note.getNoteName());
							// The note's duration loads in the paused state: the countdown layout
							// shows, but the user still has to press start.
							timerPicker.setTime(getContext(), calendar);
							// 显示计时UI
							showRunningUi();
							running = false;
							timerStart.setBackgroundResource(R.drawable.chronograph_start_icon);
						}
					}).show();
				}
				break;
			case R.id.alarm_bt:
				// During a rest the alarm button skips it: the queued runnable is removed and the
				// next round starts at once, normally through startStopwatch, since a finish nulls
				// the stopwatch.
				if (resting) {
					showRunningUi();
					handler.removeCallbacksAndMessages(null);
					running = true;
					if (stopwatch != null) {
						stopwatch.resume();
					} else {
						startStopwatch();
					}
				} else {
					// Otherwise it opens the reminder dialog; when that dialog closes, the picker
					// is redrawn from calendar.
					new TimerAlarmDialog(getContext(), new TimerAlarmDialog.AlarmDismissListener() {
						@Override
						public void onDismissed() {
							// Restores the picker to the calendar value without running the
							// listener's recalculation. The flag is cleared afterwards, since
							// setTime does not notify when the wheels already show that time.
							ignorePickerChange = true;
							timerPicker.setTime(getContext(), calendar);
							ignorePickerChange = false;
						}
					}).showPopup();
				}
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching; the parent check detaches the view if it already has a
		// parent.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_timer, container, false);
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// Binding must come before loadSettingsAndNotes and every other view access, since the
		// bound fields stay null until then.
		ButterKnife.bind(this, view);
		vibrator = (Vibrator) getActivity()
				.getSystemService(Context.VIBRATOR_SERVICE);
		context = getActivity();

		// settings must exist before loadSettingsAndNotes reads and writes it.
		settings = new TimerPrefs(getContext());
		loadSettingsAndNotes();

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Repeats the stopwatch, handler and player teardown; each step checks for null, so after
		// onDestroyView it does nothing a second time.
		if (stopwatch != null) {
			stopwatch.stop();
			stopwatch = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		releaseMediaPlayer();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Tears down everything tied to the view (popup, vibration, countdown, queued rest round
		// and player), so the alert stops and no round keeps running once the view is gone.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (vibrator != null) {
			vibrator.cancel();
		}
		if (stopwatch != null) {
			stopwatch.stop();
			stopwatch = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		releaseMediaPlayer();
	}

	// 唤醒屏幕并解锁
	@SuppressWarnings("deprecation")
	public void wakeUpScreen(Context context) {
		if (context == null) {
			return;
		}
		// Disables the keyguard, then turns the screen on by acquiring and at once releasing a
		// wake lock with ACQUIRE_CAUSES_WAKEUP; any exception is logged and swallowed.
		try {
			KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			if (keyguardManager != null) {
				KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("unLock");
				if (keyguardLock != null) {
                    // 解锁
                    keyguardLock.disableKeyguard();
                }
				PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				if (powerManager != null) {
                    PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                            (PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK),
                            "bright");
					if (wakeLock != null) {
                        // 点亮屏幕
                        wakeLock.acquire();
                        wakeLock.release();
                    }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
