/*
 * On any received broadcast, hands the work to a background thread. That thread refreshes the
 * scheduled alarms, restores the saved alarm list into AlarmManageService when that service is not
 * found running, and then starts TimerDetectionService. Restoring reads a JSON array from shared
 * preferences, turns each object into an AlarmMessage, and passes the list to the service as an
 * intent extra.
 */
package com.taltedex.droidzou.alarmcolck.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.taltedex.alarmcolck.bean.AlarmMessage;
import com.taltedex.alarmcolck.service.AlarmManageService;

import java.util.ArrayList;
import java.util.List;

import app.alarm.AlarmScheduler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化广播接受者
 */
public class LaunchReceiver extends BroadcastReceiver {

	/**
	 * The work runs on a new thread, off the thread onReceive runs on. The broadcast is kept
	 * pending (goAsync) until that thread is done, so a cold-started process is not dropped first.
	 */
	@Override
	public void onReceive(final Context context, Intent intent) {

		final PendingResult pendingResult = goAsync();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 开机、改时间或时区后重新设定下一次闹钟
					AlarmScheduler.refreshAlarms(context);

					// When AlarmManageService is already listed as running, the stored list is not
					// sent to it.
					if (!isAlarmServiceRunning(context)) {
						restoreAlarms(context);
					}

					Intent serviceIntent = new Intent();
					serviceIntent.setComponent(new ComponentName(context.getPackageName(), "com.taltedex.alarmcolck.service.TimerDetectionService"));
					context.startService(serviceIntent);
				} finally {
					pendingResult.finish();
				}
			}
		}).start();

	}

	/**
	 * 判断闹钟服务是否开启
	 */
	private boolean isAlarmServiceRunning(Context context) {

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for the full list rather than a capped count. A null or empty
		// result falls through to false.
		List<ActivityManager.RunningServiceInfo> serviceInfoList = activityManager.getRunningServices(Integer.MAX_VALUE);

		if (serviceInfoList != null && serviceInfoList.size() > 0) {
			for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceInfoList) {
				if ("com.taltedex.alarmcolck.service.AlarmManageService".equals(runningServiceInfo.service.getClassName())) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * 恢复闹钟
	 */
	private void restoreAlarms(Context context) {

		// A missing key gives null, which skips parsing and sends an empty list to the service.
		String jsonString = context.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_PRIVATE).getString("dou_dou_alarm", null);
		ArrayList<AlarmMessage> arrayList = new ArrayList<>();
		if (jsonString != null) {
			try {
				JSONArray jsonArray = new JSONArray(jsonString);
				// Every field except alarmBell is read with a throwing getter, so one object
				// missing a field ends the loop. Objects before it stay in the list and the rest
				// are dropped.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					AlarmMessage info = new AlarmMessage();
					info.id = jsonObject.getLong("id");
					info.year = jsonObject.getInt("year");
					info.month = jsonObject.getInt("month");
					info.day = jsonObject.getInt("day");
					info.hour = jsonObject.getInt("hour");
					info.minute = jsonObject.getInt("minute");
					info.second = jsonObject.getInt("second");
					info.label = jsonObject.getString("label");
					info.repetition = jsonObject.getString("repetition");
					info.bellPath = jsonObject.getString("bellPath");
					info.shake = jsonObject.getBoolean("shake");
					info.remind = jsonObject.getInt("remind");
					info.open = jsonObject.getBoolean("open");
					// optString does not throw when alarmBell is absent, unlike the getters around
					// it.
					info.alarmBell = jsonObject.optString("alarmBell");
					info.position = jsonObject.getInt("position");
					info.notRingFlag = jsonObject.getBoolean("notRingFlag");
					info.futureTimeInterval = jsonObject.getLong("futureTimeInterval");
					arrayList.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The service is started even after a parse failure, carrying whatever objects were read
		// before it.
		Intent serviceIntent = new Intent(context, AlarmManageService.class);
		// The list is passed as Parcelable extras, so AlarmMessage must be Parcelable.
		serviceIntent.putParcelableArrayListExtra("alarmArrayList", arrayList);
		context.startService(serviceIntent);
	}

}
