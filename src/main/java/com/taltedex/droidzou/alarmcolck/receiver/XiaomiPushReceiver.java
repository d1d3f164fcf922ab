/*
 * Handles Mi push callbacks. After the base class handles a pass-through message, the app's shared
 * message handler is sent an empty message with what value 60. The other callbacks only defer to
 * the base class.
 */
package com.taltedex.droidzou.alarmcolck.receiver;

import android.content.Context;

import com.taltedex.alarmcolck.App;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 小米推送服务
 */
public class XiaomiPushReceiver extends PushMessageReceiver {

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage mMessage) {
		super.onReceivePassThroughMessage(context, mMessage);
		App.MessageHandler handler = App.getMessageHandler();
		// getMessageHandler may return null, and then a pass-through message triggers nothing
		// beyond the base handling.
		if (handler != null) {
			handler.sendEmptyMessage(60);
		}
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage mMessage) {
		super.onNotificationMessageClicked(context, mMessage);
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage mMessage) {
		super.onNotificationMessageArrived(context, mMessage);
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage mCommandMessage) {
		super.onCommandResult(context, mCommandMessage);
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage mCommandMessage) {
		super.onReceiveRegisterResult(context, mCommandMessage);
	}

}
