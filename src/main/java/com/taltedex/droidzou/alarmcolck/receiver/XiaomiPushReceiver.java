package com.taltedex.droidzou.alarmcolck.receiver;

import android.content.Context;

import com.taltedex.droidzou.alarmcolck.App;
import com.xiaomi.mipush.sdk.h;
import com.xiaomi.mipush.sdk.i;
import com.xiaomi.mipush.sdk.m;

/**
 * 小米推送服务
 */
public class XiaomiPushReceiver extends m {

	/**
	 * Only this override adds behaviour: after the superclass call it sends message 60 to the app
	 * handler. That step is skipped when App.getHandler() returns null.
	 */
	@Override
	public void a(Context context, i mMessage) {
		super.a(context, mMessage);
		App.AppHandler handler = App.getHandler();
		if (handler != null) {
			handler.sendEmptyMessage(60);
		}
	}

	@Override
	public void b(Context context, i mMessage) {
		super.b(context, mMessage);
	}

	@Override
	public void c(Context context, i mMessage) {
		super.c(context, mMessage);
	}

	@Override
	public void a(Context context, h mCommandMessage) {
		super.a(context, mCommandMessage);
	}

	@Override
	public void b(Context context, h mCommandMessage) {
		super.b(context, mCommandMessage);
	}

}
