/*
 * Shows a CalendarFragment and listens for three app broadcasts. Schedule or birthday updates make
 * the attached fragment hide its info, and the back action finishes the activity. The receiver is
 * registered in onCreate and unregistered in onDestroy behind a flag.
 */
package com.taltedex.alarmcolck.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.fragment.CalendarFragment;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.BroadcastHelper;

import settings.AppPrefs;

public class CalendarActivity extends AppCompatActivity {
	
	CalendarFragment calendarFragment;
	/**
	 * 消息接收器
	 */
	private MyBroadcastReceiver receiver = new MyBroadcastReceiver();
	// BroadcastReceiver 是否已经被注册
	boolean registered = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isLightTheme = new AppPrefs(this).getThemeType().equals("light");
		SystemUtils.setStatusBarColorCompat(CalendarActivity.this, getResources().getColor(R.color.main_bg_color),isLightTheme);
        setContentView(R.layout.calendar_layout);
		calendarFragment = new CalendarFragment();
		// replace puts a fresh fragment into content_layout on every onCreate.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, calendarFragment).commit();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.taltedex.alarmcolck.action.schedule.update");
		filter.addAction("com.taltedex.alarmcolck.action.birthday.update");
		filter.addAction("com.taltedex.alarmcolck.action.back");

		BroadcastHelper.getInstance().registerReceiver(this, receiver, filter);
		// Set right after registration so onDestroy unregisters only a receiver that was
		// registered.
		registered = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 消除 BroadcastReceiver
		if (receiver != null && registered) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * 接收日程、生日更新和返回广播
	 *
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals("com.taltedex.alarmcolck.action.schedule.update") || action.equals("com.taltedex.alarmcolck.action.birthday.update")) {
				// hideInfo is skipped while the fragment is not attached.
				if (calendarFragment != null && calendarFragment.isAdded()) {
					calendarFragment.hideInfo();
				}
			} else if (action.equals("com.taltedex.alarmcolck.action.back")) {
				finish();
			}
		}

	}
}
