/*
 * Receives push events and passes each one to the base PushReceiver. Both onPushMsg variants also
 * start AlarmManageService by component name unless FeedbackUtil.isStartServiceBlocked returns
 * true. The other overrides only call through to super.
 */
package com.taltedex.droidzou.alarmcolck.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltedex.droidzou.alarmcolck.util.FeedbackUtil;
import com.huawei.hms.support.api.push.PushReceiver;

/**
 * 华为推送服务
 */
public class HuaweiPushReceiver extends PushReceiver {

	@Override
	public void onEvent(Context context,
			Event event, Bundle extras) {
		super.onEvent(context, event, extras);
	}

	@Override
	public void onToken(Context context, String token, Bundle extras) {
		super.onToken(context, token, extras);
	}

	@Override
	public boolean onPushMsg(Context context, byte[] msg,
			Bundle bundle) {
		// In this variant the service start comes before the super call, and the super result
		// becomes this method's return value.
		if(!FeedbackUtil.isStartServiceBlocked(context)) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(context.getPackageName(), "com.taltedex.alarmcolck.service.AlarmManageService"));
			context.startService(intent);
		}
		return super.onPushMsg(context, msg, bundle);
	}

	@Override
	public void onPushMsg(Context context, byte[] msg,
			String token) {
		// In this variant super runs first and the service start follows it.
		super.onPushMsg(context, msg, token);
		if(!FeedbackUtil.isStartServiceBlocked(context)) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(context.getPackageName(), "com.taltedex.alarmcolck.service.AlarmManageService"));
			context.startService(intent);
		}
	}

	@Override
	public void onPushState(Context context, boolean pushState) {
		super.onPushState(context, pushState);
	}

	@Override
	public void onToken(Context context, String s) {
		super.onToken(context, s);
	}

}
