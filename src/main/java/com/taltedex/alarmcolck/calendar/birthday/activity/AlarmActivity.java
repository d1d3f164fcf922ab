/*
 * Shows a full-screen birthday or memorial-day reminder that can turn the screen on and appear
 * over the lock screen, with repeating vibration and a looping ringtone that fades in. Each
 * delivered intent becomes one AlarmItem: onCreate adds the first, and onNewIntent appends more to
 * the same list. A button steps currentIndex through the list and closes the screen after the last
 * item. The wake lock, sound and vibration are released in onStop and again in onDestroy, and
 * onDestroy also cancels all BirthdayNotifier notifications.
 */
package com.taltedex.alarmcolck.calendar.birthday.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.alarmcolck.App;
import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.notify.BirthdayNotifier;
import app.calendar.reminder.DateHelper;
import app.prefs.AlarmPreferences;

import common.StringUtils;

public class AlarmActivity extends Activity {

	TextView titleView;
	RelativeLayout alarmLayout;
	AlarmPreferences ringtoneProvider;
	MediaPlayer mediaPlayer;
	KeyguardManager keyguardManager;
	private PowerManager.WakeLock wakeLock;
	private PowerManager powerManager;
	Vibrator vibrator;
	/**
	 * Always equals alarms.size(), because addAlarmFromIntent is the only place that adds to the
	 * list and increments this.
	 */
	int alarmCount = 0;
	List<AlarmItem> alarms = new ArrayList<AlarmItem>();
	/**
	 * Index of the item on screen; only the button's click handler advances it.
	 */
	int currentIndex = 0;
	boolean keyguardLocked = false;

	/**
	 * One reminder built from a single intent's extras.
	 */
	class AlarmItem {

		long alarmId;
		String name;
		int leftDays;
		int age;
		boolean isBirthday;
	}

	private void showAlarm() {

		// Stays silent on an empty list or an index past the end, so there is no
		// IndexOutOfBoundsException.
		if (this.currentIndex >= alarms.size()) {
			return;
		}

		TextView ok = (TextView) findViewById(R.id.ok);
		// The last item gets the closing label and any earlier item gets the next-item label.
		// Because alarmCount grows in onNewIntent, a new arrival while the last item is shown
		// switches the label back to next-item.
		if (alarmCount == currentIndex + 1) {
			ok.setText("知道了");
		} else {
			ok.setText("下一条");
		}

		TextView des = (TextView) findViewById(R.id.des);
		des.setVisibility(View.GONE);
		TextView des1 = (TextView) findViewById(R.id.des1);
		des1.setVisibility(View.GONE);
		TextView name = (TextView) findViewById(R.id.name);
		AlarmItem item = alarms.get(currentIndex);
		String text;

		// Picks one of eight format strings by leftDays == 0, age > 0 and isBirthday. For example,
		// leftDays 0, age 30 and isBirthday true gives today's birthday text with name and age. A
		// missing "age" extra is Integer.MIN_VALUE, so the name-only form is used; a missing
		// "leftDay" extra is nonzero, so the days-ahead branch runs.
		if (item.leftDays == 0) {
			if (item.age > 0) {
				if (item.isBirthday) {
					text = String.format(
							getString(R.string.birthday_alarm_today_birth_with_name_and_age),
							item.name, item.age);
				} else {
					text = String
							.format(getString(R.string.memorial_alarm_today_memorial_with_name_and_age),
									item.name, item.age);
				}
			} else {
				if (item.isBirthday) {
					text = String.format(
							getString(R.string.birthday_alarm_today_birth_with_name),
							item.name);
				} else {
					text = String
							.format(getString(R.string.memorial_alarm_today_memorial_with_name),
									item.name);
				}
			}
		} else {
			if (item.age > 0) {
				if (item.isBirthday) {
					text = String
							.format(getString(R.string.birthday_alarm_3day_later_birth_with_name_and_age),
									item.name, item.age);
				} else {
					text = String
							.format(getString(R.string.memorial_alarm_3day_later_memorial_with_name_and_age),
									item.name, item.age);
				}
			} else {
				if (item.isBirthday) {
					text = String.format(
							getString(R.string.birthday_alarm_3day_later_birth_with_name),
							item.name);
				} else {
					text = String
							.format(getString(R.string.memorial_alarm_3day_later_memorial_with_name),
									item.name);
				}
			}
		}

		if (item.isBirthday) {
			alarmLayout.setBackgroundResource(R.drawable.birthday_alarm_bg);
			des.setText("距离生日还有");
		} else {
			des.setText("距离纪念日还有");
			alarmLayout.setBackgroundResource(R.drawable.memorial_alarm_bg);
		}
		name.setText(item.name);

		TextView tvNum = (TextView) findViewById(R.id.num);

		if (item.leftDays == 0) {
			tvNum.setText(text);
		} else {
			tvNum.setText("" + DateHelper.padTwo(item.leftDays));
			des.setVisibility(View.VISIBLE);
			des1.setVisibility(View.VISIBLE);
		}

		// Setting the listener again on each call replaces the previous one, so a click never
		// advances twice.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Advancing past the last item closes the screen, going to MainActivity with
				// alarmFinish when App.returnToMainOnFinish is set.
				AlarmActivity.this.currentIndex++;
				if (AlarmActivity.this.currentIndex >= alarmCount) {
					if (App.returnToMainOnFinish) {
						Intent intent = new Intent(AlarmActivity.this, MainActivity.class);
						intent.putExtra("alarmFinish", true);
						startActivity(intent);
						finish();
						// Runs after finish() so this screen closes with a fade instead of the
						// default animation.
						overridePendingTransition(0, android.R.anim.fade_out);
					} else {
						AlarmActivity.this.finish();
					}
				} else {
					AlarmActivity.this.showAlarm();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// onStop may already have released and nulled the lock, so the null check keeps it from
		// being released twice.
		if (this.wakeLock != null) {
			this.wakeLock.release();
			this.wakeLock = null;
		}

		this.stopAlarmEffects();

		new BirthdayNotifier(this).cancelAll();
	}

	private void loadFromIntent() {

		Intent intent = getIntent();
		addAlarmFromIntent(intent);
	}

	private void addAlarmFromIntent(Intent intent) {
		AlarmItem item = new AlarmItem();
		// Absent extras fall back to MIN_VALUE sentinels, and isBirthday defaults to true.
		item.alarmId = intent.getLongExtra("id", Long.MIN_VALUE);
		item.name = intent.getStringExtra("name");
		item.leftDays = intent.getIntExtra("leftDay", Integer.MIN_VALUE);
		item.age = intent.getIntExtra("age", Integer.MIN_VALUE);
		item.isBirthday = intent.getBooleanExtra("isBirthday", true);
		alarms.add(item);

		alarmCount++;
	}

	@SuppressWarnings("deprecation")
	private void setWallpaperBackground(Context context) {
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
		Drawable wallpaperDrawable = wallpaperManager.getDrawable();
		getWindow().setBackgroundDrawable(wallpaperDrawable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These flags are set before super.onCreate and setContentView, so the window can turn the
		// screen on and show over the lock screen.
		requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		super.onCreate(savedInstanceState);
		
		keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		keyguardLocked = keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();

		if (keyguardLocked) {
			// setTheme must come before setContentView. A locked device gets the wallpaper theme,
			// and an unlocked one gets the dialog-style theme.
			setTheme(android.R.style.Theme_Wallpaper_NoTitleBar);
			setWallpaperBackground(this);
		} else {
			setTheme(R.style.alertDialog);
		}

		setContentView(R.layout.birthday_alert_layout);

		this.ringtoneProvider = new AlarmPreferences(AlarmActivity.this);
		alarmLayout = (RelativeLayout) findViewById(R.id.birthday_alarm_layout);
		// The layout must be inflated first so showAlarm can find its views, and loading first
		// makes sure the list holds at least one item.
		this.loadFromIntent();
		this.showAlarm();
		this.startAlarmEffects();
		
	}

	// Fades the ringtone volume in over eight seconds.
	private void startVolumeFade() {
		new CountDownTimer(8000, 800) {
			@Override
			public void onFinish() {
				try {
					if (mediaPlayer != null) {
						mediaPlayer.setVolume(1.0f, 1.0f);
						mediaPlayer.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// The timer ticks about every 800 ms, and volume rises linearly as 1 minus
				// remaining over 8000. For example, 6400 ms remaining gives 0.2. The first tick
				// comes almost at once, so playback starts near silence.
				float setvolume = (1.0f - (float) millisUntilFinished / 8000);
				try {
					if (mediaPlayer != null) {
						mediaPlayer.setVolume(setvolume, setvolume);
						mediaPlayer.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	@SuppressLint("InvalidWakeLockTag")
	private void startAlarmEffects() {

		powerManager = (PowerManager) (this.getSystemService(POWER_SERVICE));
		wakeLock = null;
		if (powerManager != null) {
			// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time. With reference counting
			// off, one release() frees the lock however often it was acquired.
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP, "My Tag");
		}
		wakeLock.setReferenceCounted(false);
		wakeLock.acquire();

		this.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Pattern: wait 1000 ms, vibrate 200, pause 200, vibrate 200. Repeat index 0 loops it
		// until cancel() in stopAlarmEffects.
		this.vibrator.vibrate(new long[] { 1000, 200, 200, 200 }, 0);

		String ringPath = this.ringtoneProvider.getRingPath();
		// An empty path or the stored mute value means vibration only, with no MediaPlayer.
		if (!StringUtils.isEmpty(ringPath) && !ringPath.equals("静音")) {

			try {
				this.mediaPlayer = new MediaPlayer();

				// The "dudu" value selects the system default alarm ringtone, and any other value
				// is parsed as a URI. Both loop on the music stream and are prepared synchronously
				// before the fade starts.
				if (ringPath.equals("dudu")) {
					Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
					this.mediaPlayer.setDataSource(this, defaultUri);
					this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					this.mediaPlayer.setLooping(true);
					this.mediaPlayer.prepare();
					startVolumeFade();
				} else {
					this.mediaPlayer.setDataSource(this, Uri.parse(ringPath));
					this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					this.mediaPlayer.setLooping(true);
					this.mediaPlayer.prepare();
					startVolumeFade();
				}
			} catch (IOException | RuntimeException e) {
				e.printStackTrace();
				// Nulling the player after release lets the fade timer and stopAlarmEffects skip
				// it.
				mediaPlayer.release();
				mediaPlayer = null;
			}

		}
	}

	private void stopAlarmEffects() {

		if (this.mediaPlayer != null) {
			// stop() is called only while playing, but release() always runs so the native player
			// is freed.
			if (this.mediaPlayer.isPlaying()) {
				this.mediaPlayer.stop();
			}
			this.mediaPlayer.release();
			this.mediaPlayer = null;
		}

		if (this.vibrator != null) {
			this.vibrator.cancel();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent. The new item is appended while
		// currentIndex stays put, and showAlarm redraws so the button label reflects the longer
		// list.
		setIntent(intent);
		this.addAlarmFromIntent(intent);
		this.showAlarm();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the foreground ends the wake lock, sound and vibration. Because the fields are
		// nulled, the later onDestroy pass does nothing more for them.
		if (this.wakeLock != null) {
			this.wakeLock.release();
			this.wakeLock = null;
		}

		this.stopAlarmEffects();

	}

}
