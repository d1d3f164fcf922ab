/*
 * Settings screen that shows stored clock, calendar, focus-timer and account preferences on toggle
 * icons and labels, and writes each change back at once. onCreate sets the status bar, binds
 * views, creates the three preference helpers, fills the UI through refreshSettings and registers
 * a receiver; refreshSettings must run after binding because it writes to the views. Taps reach
 * OnClick, where each toggle flips a boolean field, redraws its icon and saves the value;
 * durations, ring and theme go through dialogs whose callbacks save and relabel. The cloud-sync
 * switch has its own listener that needs login and network and blocks overlapping requests, and
 * login comes back through onActivityResult.
 */
package com.taltedex.alarmcolck;

import app.alarm.ThemeHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.accounts.entities.AccountInfo;
import com.teltenex.accounts.entities.AccountManager;
import com.taltedex.alarmcolck.calendar.ScheduleAlertSetup;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.alarmcolck.tomato.TomatoLabelStore;
import com.taltedex.alarmcolck.tomato.view.TomatoFocusDurationDialog;
import com.taltedex.alarmcolck.tomato.view.TomatoRestDialog;
import com.taltedex.alarmcolck.util.AppUtils;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.view.RingtonePickerDialog;

import app.calendar.reminder.SyncManager;

import common.StringUtils;

import settings.AppPrefs;
import settings.ClockPrefs;
import settings.TomatoPrefs;

import callback.SyncCallback;
import com.taltedex.alarmcolck.util.ToastUtil;
import com.taltedex.alarmcolck.util.BroadcastHelper;
public class SettingActivity extends AppCompatActivity {

	/**
	 * Request code used when the login dialog starts LoginActivity; onActivityResult matches on it
	 * to reload the sync switch.
	 */
	public static final int LOGIN_REQUEST_CODE = 112;

	@BindView(R.id.hourly_sys_switch)
	ImageView hourlySysSwitch;
	@BindView(R.id.show_date_switch)
	ImageView showDateSwitch;
	@BindView(R.id.time_alarm_switch)
	ImageView timeAlarmSwitch;
	@BindView(R.id.week_first_day_text)
	TextView weekFirstDayText;
	@BindView(R.id.theme_text)
	TextView themeText;
	@BindView(R.id.focus_duration_text)
	TextView focusDurationText;
	@BindView(R.id.rest_duration_text)
	TextView restDurationText;

	@BindView(R.id.sync_switch)
	ImageView syncSwitchIcon;

	@BindView(R.id.alarm_ring_text)
	TextView alarmRingText;

	@BindView(R.id.vibrate_switch)
	ImageView vibrateSwitch;

	 /**
	  * Reads and writes the theme type; "light" is checked explicitly and any other value is
	  * handled as dark.
	  */
	 AppPrefs themeManager;

	ClockPrefs settingsPrefs;
	/**
	 * These fields mirror stored preferences; refreshSettings replaces each default before the
	 * user can tap anything.
	 */
	boolean hourlySysOn = true;
	boolean showDateOn = true;
	boolean timeAlarmOn = false;
	/**
	 * 0 selects the Monday-first drawable and any other value the Sunday-first one, in both
	 * refreshSettings and OnClick.
	 */
	int firstDayOfWeek = 0;
	SharedPreferences firstDayPrefs;

	TomatoPrefs alarmPrefs;
	boolean vibrateOn = true;
	int focusDuration = 25;
	String alarmRingName = "";
	String alarmRingPath = "";

	AccountManager accountHelper;
	AccountInfo currentAccount;

	SyncManager cloudSync;
	boolean syncOn = true;

	/**
	 * Registered in onCreate through BroadcastHelper; receiverRegistered records that for
	 * onDestroy.
	 */
	private MyBroadcastReceiver receiver = new MyBroadcastReceiver();
	boolean receiverRegistered = false;
	/**
	 * True while a sync-switch push waits for its callback; a tap during that time only shows a
	 * toast.
	 */
	boolean syncInProgress = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The status bar is made transparent before the layout is set, and the helper is told
		// whether the stored theme is light.
		boolean isLightTheme = new AppPrefs(this).getThemeType().equals("light");
		SystemUtils.setStatusBarColorCompat(this, Color.TRANSPARENT, isLightTheme);

		setContentView(R.layout.setting_layout);

		// Binding must come before refreshSettings, which writes to the bound views; it also
		// connects the @OnClick ids to OnClick.
		ButterKnife.bind(this);

		themeManager = new AppPrefs(this);
		settingsPrefs = new ClockPrefs(this);
		alarmPrefs = new TomatoPrefs(this);

		// The preference helpers above must exist first, since this reads every stored value
		// through them.
		refreshSettings();

		IntentFilter filterSend = new IntentFilter();
		filterSend.addAction("com.taltedex.calendar.update.synstate");
		filterSend.addAction("com.taltedex.alarmcolck.app.theme.update");
		// Receives sync-state updates, which redraw the sync icon, and theme updates, which
		// recreate the screen.
		BroadcastHelper.getInstance().registerReceiver(this, receiver, filterSend);
		receiverRegistered = true;

	}

	/**
	 * Reads every stored setting into the fields and redraws all switches and labels. It only
	 * overwrites state, so running it again on night-mode changes just repaints the screen.
	 */
	private void refreshSettings() {

		// The first day of the week is kept in its own preferences file, not in ClockPrefs; a
		// missing key reads as 0, the Monday-first layout.
		firstDayPrefs = getSharedPreferences("first_day", Context.MODE_PRIVATE);
		firstDayOfWeek = firstDayPrefs.getInt("first_day", 0);
		if(firstDayOfWeek == 0){
			weekFirstDayText.setBackgroundResource(R.drawable.week_mon_switch);
		}else{
			weekFirstDayText.setBackgroundResource(R.drawable.week_sun_switch);
		}

		hourlySysOn = settingsPrefs.isShowHourlySysOpen();
		if(hourlySysOn){
			hourlySysSwitch.setBackgroundResource(R.drawable.switch_open_icon);
		}else{
			hourlySysSwitch.setBackgroundResource(R.drawable.switch_close_icon);
		}

		showDateOn = settingsPrefs.isShowDateOpen();
		if(showDateOn){
			showDateSwitch.setBackgroundResource(R.drawable.switch_open_icon);
		}else{
			showDateSwitch.setBackgroundResource(R.drawable.switch_close_icon);
		}

		timeAlarmOn = settingsPrefs.isTimeAlarmOpen();
		if(timeAlarmOn){
			timeAlarmSwitch.setBackgroundResource(R.drawable.switch_open_icon);
		}else{
			timeAlarmSwitch.setBackgroundResource(R.drawable.switch_close_icon);
		}

		focusDuration = alarmPrefs.getTeemingTime();
		alarmRingName = alarmPrefs.getRingName();
		alarmRingPath = alarmPrefs.getRingPath();
		vibrateOn = alarmPrefs.isVibratorOpen();
		if(vibrateOn){
			vibrateSwitch.setBackgroundResource(R.drawable.switch_open_icon);
		}else{
			vibrateSwitch.setBackgroundResource(R.drawable.switch_close_icon);
		}

		// The label is read from prefs again, with the unit appended; for example, 25 shows as
		// "25min".
		focusDurationText.setText(alarmPrefs.getTeemingTime() + "min");

		// Label order: the ring name, else the last path segment, else a fallback text, with
		// "dudu" treated like empty. Example: empty name and path "/sdcard/ring/a.mp3" split on
		// "/" to a last element of "a.mp3".
		if(!common.StringUtils.isEmpty(alarmRingName) && !alarmRingName.equals("dudu")){
			alarmRingText.setText(alarmRingName);
		}else if(!common.StringUtils.isEmpty(alarmRingPath) && !alarmRingPath.equals("dudu")){
			String[] temp = alarmRingPath.split("/");
			String name = temp[temp.length - 1];
			alarmRingText.setText(name);
		}else{
			alarmRingText.setText("跟随系统铃声");
		}

		String time = TomatoLabelStore.formatDuration(alarmPrefs.getRestDuration());
		restDurationText.setText(time);

		setupSyncSwitch();

		// Any theme type other than "light" gets the dark-mode label.
		if(themeManager.getThemeType().equals("light")){
			themeText.setText("浅色模式");
		}else {
			themeText.setText("深色模式");
		}

	}

	/**
	 * Reloads the stored account and builds a new SyncManager on every call, so after login the
	 * toggle saves to the newly stored account.
	 */
	private void setupSyncSwitch() {

		accountHelper = new AccountManager(SettingActivity.this);
		currentAccount = accountHelper.getAccountInfo();

		cloudSync = new SyncManager<>(SettingActivity.this);

		// 初始化云同步开关
		if (currentAccount!=null && !common.StringUtils.isEmpty(currentAccount.getAvatar())) {
			syncOn = currentAccount.getExtension().isSyncEnabled();
		} else {
			syncOn = false;
		}
		if (syncOn) {
			syncSwitchIcon.setBackgroundResource(R.drawable.switch_open_icon);
		} else {
			syncSwitchIcon.setBackgroundResource(R.drawable.switch_close_icon);
		}
		// Setting the listener again on each call replaces the old one rather than adding another.
		syncSwitchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Order of checks: not logged in opens the login dialog, logged in but offline
				// only shows a toast, and otherwise the new state is pushed.
				if (AccountManager.isLoggedIn(SettingActivity.this)) {
					if (SystemUtils.isNetworkAvailable(SettingActivity.this)) {

						if(syncInProgress){
							ToastUtil.show(SettingActivity.this,"正在同步开关");
							return;
						}
						syncInProgress = true;

						// syncOn is flipped before the request, but the icon does not change until
						// a callback, so a failure only has to revert the field.
						syncOn = !syncOn;
						cloudSync.pushSynSwitch(syncOn, new SyncCallback() {
							@Override
							public void onSwitchChanged(boolean result) {
								syncInProgress = false;
								// On success the icon and the saved account follow the returned
								// result; turning sync on also broadcasts a start-sync intent.
								if (result) {
									syncSwitchIcon.setBackgroundResource(R.drawable.switch_open_icon);
									ToastUtil.show(SettingActivity.this,"云同步已开启");
									sendBroadcast(new Intent("com.taltedex.calendar.start.synstate"));
								} else {
									syncSwitchIcon.setBackgroundResource(R.drawable.switch_close_icon);
									ToastUtil.show(SettingActivity.this,"云同步已关闭");
								}
								currentAccount.getExtension().setSyncEnabled(result);
								accountHelper.saveAccount(currentAccount);
							}

							@Override
							public void onFailure() {
								syncInProgress = false;
								// Undoes the flip made before the request; syncInProgress is
								// already cleared, so the user can tap again.
								syncOn = !syncOn;
								ToastUtil.show(SettingActivity.this,"云同步设置失败");
							}
						});

					}else{
						ToastUtil.show(SettingActivity.this, "请检查网络状态");
					}
				}else{
					showLoginDialog();
				}
			}
		});

	}

	// 弹出登录或注册对话框
	private void showLoginDialog() {
		// Cancel only closes the dialog; login/register starts LoginActivity for a result under
		// LOGIN_REQUEST_CODE and then closes it.
		final CustomDialog dialog = new CustomDialog(SettingActivity.this, R.style.customAlertDialog);
		View contentView = LayoutInflater.from(this).inflate(R.layout.account_register_dialog_layout, null);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);

		TextView textView = contentView.findViewById(R.id.text);
		// The dialog text is a string resource parsed as HTML, so markup in it is rendered.
		textView.setText(Html.fromHtml(getResources().getString(R.string.account_reg_dialog_text)));

		TextView cancel = contentView.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		TextView loginReg = contentView.findViewById(R.id.login_reg);
		loginReg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
				startActivityForResult(intent, LOGIN_REQUEST_CODE);
				overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LOGIN_REQUEST_CODE) {
			// 登录后重新读取账号, 开关的结果才存到登录的账号上
			setupSyncSwitch();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver!=null && receiverRegistered == true){
			unregisterReceiver(receiver);
			receiverRegistered = false;
		}
	}

	/**
	 * One handler for every listed id, connected by ButterKnife. Each toggle case flips its field,
	 * redraws the icon, then saves, so the screen and the stored value change together.
	 */
	@OnClick({R.id.back_bt, R.id.hourly_sys_switch, R.id.show_date_switch, R.id.time_alarm_switch, R.id.theme_layout, R.id.focus_duration_layout
			, R.id.rest_duration_layout, R.id.alarm_time_layout, R.id.alarm_ring_layout, R.id.ring_layout, R.id.week_first_day_layout, R.id.vibrate_switch})
	public void OnClick(View view) {
		switch (view.getId()) {
			case R.id.back_bt:
				finish();
				overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
				break;
			case R.id.hourly_sys_switch:
				hourlySysOn = !hourlySysOn;
				if(hourlySysOn){
					hourlySysSwitch.setBackgroundResource(R.drawable.switch_open_icon);
				}else{
					hourlySysSwitch.setBackgroundResource(R.drawable.switch_close_icon);
				}
				settingsPrefs.setShowHourlySysOpen(hourlySysOn);
				break;
			case R.id.week_first_day_layout:
				// Toggles between 0 and 1; a stored value other than 0 shows Sunday-first and
				// becomes 0 on the first tap.
				if(firstDayOfWeek == 0){
					firstDayOfWeek = 1;
					weekFirstDayText.setBackgroundResource(R.drawable.week_sun_switch);
				}else{
					firstDayOfWeek = 0;
					weekFirstDayText.setBackgroundResource(R.drawable.week_mon_switch);
				}
				// commit writes synchronously, so the new value is stored before the handler
				// returns.
				firstDayPrefs.edit().putInt("first_day", firstDayOfWeek).commit();
				break;
			case R.id.show_date_switch:
				showDateOn = !showDateOn;
				if(showDateOn){
					showDateSwitch.setBackgroundResource(R.drawable.switch_open_icon);
				}else{
					showDateSwitch.setBackgroundResource(R.drawable.switch_close_icon);
				}
				settingsPrefs.setShowDateOpen(showDateOn);
				break;
			case R.id.time_alarm_switch:
				timeAlarmOn = !timeAlarmOn;
				if(timeAlarmOn){
					timeAlarmSwitch.setBackgroundResource(R.drawable.switch_open_icon);
				}else{
					timeAlarmSwitch.setBackgroundResource(R.drawable.switch_close_icon);
				}
				settingsPrefs.setTimeAlarmOpen(timeAlarmOn);
				break;
			case R.id.theme_layout:
				final CustomDialog dialog = new CustomDialog(this, R.style.customAlertDialog);
				View contentView = LayoutInflater.from(this).inflate(R.layout.theme_dialog_layout, null);

				RelativeLayout whiteTheme = (RelativeLayout) contentView.findViewById(R.id.white_theme);
				RelativeLayout blackTheme = (RelativeLayout) contentView.findViewById(R.id.black_theme);

				ImageView whiteThemeSel = (ImageView) contentView.findViewById(R.id.white_theme_img_sel);
				ImageView blackThemeSel = (ImageView) contentView.findViewById(R.id.black_theme_img_sel);

				// Both check icons are reset, then only the current theme's icon is marked; any
				// type other than "light" marks the dark option.
				blackThemeSel.setBackgroundResource(R.drawable.check_icon);
				whiteThemeSel.setBackgroundResource(R.drawable.check_icon);

				if (themeManager.getThemeType().equals("light")) {
					whiteThemeSel.setBackgroundResource(R.drawable.check_icon_selected);
				} else {
					blackThemeSel.setBackgroundResource(R.drawable.check_icon_selected);
				}

				whiteTheme.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Picking the theme that is already active only closes the dialog, with no
						// save, apply or broadcast.
						if (themeManager.getThemeType().equals("light")) {
							return;
						}
						// 保存主题设置
						themeManager.setThemeType("light");
						ThemeHelper.applyTheme(SettingActivity.this, "light");

						// 保存背景设置
						int groupPos = settingsPrefs.getThemeGroupPos();
						// When switching to light, background group 0 moves to child 2 with a
						// black title, and other groups keep their background. Example: group 0
						// child 0 becomes child 2.
						if (groupPos==0) {
							settingsPrefs.setThemeChildPos(2);
							settingsPrefs.setThemeTitleBlackColor(true);
						}

						// Uses the same action this activity's receiver handles by recreating the
						// screen.
						sendBroadcast(new Intent("com.taltedex.alarmcolck.app.theme.update"));
					}
				});

				blackTheme.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (themeManager.getThemeType().equals("dark")) {
							return;
						}
						// 保存主题设置
						themeManager.setThemeType("dark");
						ThemeHelper.applyTheme(SettingActivity.this, "dark");

						// 保存背景设置
						int groupPos = settingsPrefs.getThemeGroupPos();
						int childPos = settingsPrefs.getThemeChildPos();
						// When switching to dark, group 0 moves to child 0 with a non-black title
						// unless child 1 is selected. Example: group 0 child 2 becomes child 0,
						// while group 0 child 1 stays.
						if(groupPos == 0 && childPos != 1){
							settingsPrefs.setThemeChildPos(0);
							settingsPrefs.setThemeTitleBlackColor(false);
						}

						sendBroadcast(new Intent("com.taltedex.alarmcolck.app.theme.update"));
					}
				});

				dialog.setContentView(contentView);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				break;
			case R.id.focus_duration_layout:
				
				// The dialog opens on the stored focus minutes; a selection saves it and relabels,
				// for example 45 shows "45min".
				new TomatoFocusDurationDialog(this, new TomatoFocusDurationDialog.DurationListener() {

					@Override
					public void onDismiss() {
						
					}
					
					@Override
					public void onDurationSelected(int duration) {
						alarmPrefs.setTeemingTime(duration);
						focusDurationText.setText(duration + "min");
					}
				}, alarmPrefs.getTeemingTime()).showPopup();

				break;
			case R.id.rest_duration_layout:
				
				// The dialog opens on the stored rest interval, and a selection is saved and shown
				// through the same formatDuration that refreshSettings uses.
				new TomatoRestDialog(this, new TomatoRestDialog.IntervalListener() {
					
					@Override
					public void onDismiss() {
						
					}

					@Override
					public void onIntervalSelected(int interval) {
						alarmPrefs.setRestDuration(interval);
						String time = TomatoLabelStore.formatDuration(interval);
						restDurationText.setText(time);
					}
				}, alarmPrefs.getRestDuration(), true).showPopup();
				
				break;
			case R.id.alarm_time_layout:
				startActivity(new Intent(this, ScheduleAlertSetup.class));
				overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
				break;
			case R.id.alarm_ring_layout:

				new RingtonePickerDialog(this, R.style.labelDialog, new RingtonePickerDialog.RingtonePickListener() {
					@Override
					public void onPicked(String ringtone, String ringPath, int type) {
						alarmRingName = ringtone;
						alarmRingPath = ringPath;
						if(!common.StringUtils.isEmpty(alarmRingName)){
							alarmRingText.setText(alarmRingName);
						}else if(!common.StringUtils.isEmpty(alarmRingPath)){
							String[] temp = alarmRingPath.split("/");
							String name = temp[temp.length - 1];
							alarmRingText.setText(name);
						}else{
							alarmRingName = "dudu";
							alarmRingPath = "dudu";
							alarmRingText.setText("跟随系统铃声");
						}
						// Both values are saved on every pick, including the fallback.
						alarmPrefs.setRingName(alarmRingName);
						alarmPrefs.setRingPath(alarmRingPath);
					}

					@Override
					public void onDismiss() {

					}
				}, alarmRingName, alarmRingPath).show();

				break;
			case R.id.ring_layout:
				startActivity(new Intent(this, SetupAlarmRingsActivity.class));
				overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
				break;
			case R.id.vibrate_switch:
				vibrateOn = !vibrateOn;
				if(vibrateOn){
					vibrateSwitch.setBackgroundResource(R.drawable.switch_open_icon);
				}else{
					vibrateSwitch.setBackgroundResource(R.drawable.switch_close_icon);
				}
				alarmPrefs.setVibratorOpen(vibrateOn);
				break;

		}
	}

	/**
	 * An inner class, so it can reach this activity's views and fields directly.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.taltedex.calendar.update.synstate")) {
				// Ignored until the icon is bound and an account is loaded; a missing "isSwitch"
				// extra keeps the current state.
				if (syncSwitchIcon!=null && currentAccount!=null) {
					syncOn = intent.getBooleanExtra("isSwitch", syncOn);
					if (syncOn) {
						syncSwitchIcon.setBackgroundResource(R.drawable.switch_open_icon);
					} else {
						syncSwitchIcon.setBackgroundResource(R.drawable.switch_close_icon);
					}
				}
			}else if (action.equals("com.taltedex.alarmcolck.app.theme.update")) {
				// Recreating the activity runs onCreate again, so the status bar, layout and
				// labels are rebuilt for the new theme.
				recreate();
			}
		}
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only the night-mode bits are checked: yes or no rereads every setting so icons and
		// labels match the new mode, and UI_MODE_NIGHT_UNDEFINED leaves the screen unchanged.
		int uiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
		switch (uiMode) {
			case Configuration.UI_MODE_NIGHT_NO:
			case Configuration.UI_MODE_NIGHT_YES:
				refreshSettings();
				break;
		}
	}
}
