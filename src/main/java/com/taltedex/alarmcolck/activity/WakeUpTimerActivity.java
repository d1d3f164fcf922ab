/*
 * Full-screen alarm screen that wakes and unlocks the device, starts an optional looping vibration
 * and an alarm sound that fades in, and tears all of it down when the button is pressed or the
 * activity is destroyed. onCreate sets the window flags before setContentView, disables the
 * keyguard, picks the sound source from TimerPrefs and starts a fade-in timer. The player,
 * vibrator and keyguard lock are fields so that the button handler and onDestroy can both release
 * them. Both release paths null the player, so whichever runs second skips it.
 */
package com.taltedex.alarmcolck.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.taltedex.alarmcolck.R;

import settings.TimerPrefs;

public class WakeUpTimerActivity extends Activity {

	/**
	 * Looks up the platform's status bar height dimension by name; if that resource is absent the
	 * id is 0 and the method returns 0, which gives the padding view below zero height.
	 */
	private int getStatusBarHeight() {
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		int height = 0;

		if (resourceId > 0) {
			height = getResources().getDimensionPixelOffset(resourceId);
		}

		return height;
	}

	/**
	 * Tints the status bar: on 5.0 and up through the window API, and on 4.4 by making the bar
	 * translucent and adding a status-bar-height view of the same colour to the content frame. It
	 * must run after setContentView, since it adds to android.R.id.content; below 4.4 it does
	 * nothing.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void applyStatusBarColor() {
		int curSdkVersion = Build.VERSION.SDK_INT;

		if (curSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			// 5.0以上
			getWindow().setStatusBarColor(0xff173750);
		} else if (curSdkVersion >= Build.VERSION_CODES.KITKAT
				&& curSdkVersion < Build.VERSION_CODES.LOLLIPOP) {
			// 4.4以上5.0以下
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			ViewGroup decorViewGroup = (ViewGroup) findViewById(android.R.id.content);
			View statusBarView = new View(this);
			int height = getStatusBarHeight();
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			statusBarView.setBackgroundColor(0xff173750);
			decorViewGroup.addView(statusBarView, layoutParams);
		}
	}
	
	// Raises the ring volume step by step over six seconds
	private void startVolumeFadeIn(){

		// Ticks every 600 ms for 6 s, and the first tick fires right away; each tick also calls
		// start(), which is what begins playback.
		new CountDownTimer(6000, 600) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				// Volume rises linearly as time runs out: with 4800 ms left, 4800 / 6000 = 0.8, so
				// the volume is 1 - 0.8 = 0.2.
				float volume = (1f * millisUntilFinished) / 6000;
				volume = 1f - volume;
				try{
					if (player != null) {
						player.setVolume(volume, volume);
						player.start();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFinish() {
				try{
					if (player != null) {
						// The last tick may stop short of 1.0, so the end sets full volume
						// explicitly.
						player.setVolume(1f, 1f);
						player.start();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}.start();
		
	}
	
	private MediaPlayer player;
	private Vibrator vibrator;
	/**
	 * Held from onCreate to onDestroy so the keyguard disabled at start is re-enabled when the
	 * screen goes away.
	 */
	private KeyguardManager.KeyguardLock keyguardLock;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops only if playing, then releases and nulls, so this method and the button handler do
		// not release the same player twice.
		try{
			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
				}
				player.release();
				player = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		if (vibrator != null) {
			vibrator.cancel();
		}
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, which is why these calls come
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                           WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
		// These flags let the alarm light the screen, keep it on, and show over the lock screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("");
        keyguardLock.disableKeyguard();
		
		setContentView(R.layout.timer_popupwindow_iknow_time_ghz);
		
		applyStatusBarColor();
		
		Button knowBT = (Button)findViewById(R.id.timer_Iknow_ghz);
		
		vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		
		boolean vibratorFlage = getIntent().getBooleanExtra("vibratorFlage", false);
		if(vibratorFlage){
			// The first value is a delay: wait 1 s, vibrate 1 s, pause 1 s, vibrate 2 s. Repeat
			// index 0 loops the pattern until cancel() in the button handler or onDestroy.
			vibrator.vibrate(new long[]{1000,1000,1000,2000}, 0);
		}
		
		
		TimerPrefs tp = new TimerPrefs(this);
		String ringPath = tp.getRingPath();
		// The literal "dudu" selects the system default alarm sound; any other value is parsed as
		// a URI string.
		if (ringPath.equals("dudu")) {
			Uri uri = RingtoneManager.getActualDefaultRingtoneUri(
					WakeUpTimerActivity.this, RingtoneManager.TYPE_ALARM);
			// No default alarm sound gives a null uri, which create does not accept.
			player = uri == null ? null : MediaPlayer.create(WakeUpTimerActivity.this, uri);
			startVolumeFadeIn();
		} else {
			Uri uri = Uri.parse(ringPath);
			// MediaPlayer.create returns null when the source cannot be prepared; the fade timer
			// and both release paths check for null.
			player = MediaPlayer.create(WakeUpTimerActivity.this, uri);
			startVolumeFadeIn();
		}
		
		knowBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				try{
					if (player != null) {
						if (player.isPlaying()) {
							player.stop();
						}
						player.release();
						player = null;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// Cancelling stops the repeating pattern; finish then leads to onDestroy, which
				// finds the player already null.
				vibrator.cancel();
				finish();
			}
		});
		
	}
	
}
