/*
 * Logs the action of each broadcast it receives and starts TimerDetectionService by component name
 * unless FeedbackUtil.isStartServiceBlocked returns true. The action is only logged and does not
 * change what happens.
 */
package com.taltedex.droidzou.alarmcolck.keepappalive.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.taltedex.droidzou.alarmcolck.util.FeedbackUtil;

/**
 * 保活广播接受者
 */
public class KeepAliveReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("AliveBroadcastReceiver",
				"AliveBroadcastReceiver---->接收到的系统广播：" + intent.getAction());
		if (!FeedbackUtil.isStartServiceBlocked(context)) {
			Intent serviceIntent = new Intent();
			serviceIntent.setComponent(new ComponentName(context.getPackageName(), "com.taltedex.alarmcolck.service.TimerDetectionService"));
			context.startService(serviceIntent);
		}
	}

}
