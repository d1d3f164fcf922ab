/*
 * Acts as a dispatcher opened with extras. When the launching intent carries a "widget" key, it
 * reads an item id and type, starts the birthday editor, the memorial editor or the schedule view,
 * and finishes itself. Without that key it only shows the widget_view layout and stays open.
 */
package com.taltedex.alarmcolck.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.birthday.activity.EditBirthdayActivity;
import com.taltedex.alarmcolck.calendar.birthday.activity.EditMemorialActivity;
import com.taltedex.alarmcolck.calendar.schedule.ScheduleLauncher;

public class WidgetActivity extends Activity {
	
	/**
	 * Item-type codes compared against the "itemType" extra. A value that matches none of them
	 * opens nothing, yet the activity still finishes.
	 */
	public static final int TYPE_BIRTHDAY = 1;
	public static final int TYPE_SCHEDULE = 3;
	public static final int TYPE_MEMORIAL = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.widget_view);
		Bundle extras = getIntent().getExtras();
		// open event editor
		if (extras != null && extras.containsKey("widget")) {
			long scheduleId = extras.getLong("scheduleId");
			int itemType = extras.getInt("itemType");
			switch (itemType) {
			case TYPE_BIRTHDAY:
				Intent birthdayIntent = new Intent();
				birthdayIntent.setClass(this, EditBirthdayActivity.class);
				birthdayIntent.putExtra("id", scheduleId);
				birthdayIntent.putExtra("isFromBirthdayList", true);
				startActivity(birthdayIntent);
				break;
			case TYPE_SCHEDULE:
				// Only schedule items read the start-time extra, which is handed to
				// ScheduleLauncher along with the id.
				long oStartTime = extras.getLong("oStartTime");
				ScheduleLauncher.openSchedule(this, scheduleId, null, oStartTime, Long.MIN_VALUE);
				break;
			case TYPE_MEMORIAL:
				Intent memorialIntent = new Intent();
				memorialIntent.setClass(this, EditMemorialActivity.class);
				memorialIntent.putExtra("id", scheduleId);
				memorialIntent.putExtra("isFromBirthdayList", true);
				startActivity(memorialIntent);
				break;
			}
			finish();
		}
		super.onCreate(savedInstanceState);
	}

}
