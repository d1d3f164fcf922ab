/*
 * Polls the app settings for a device id and, once one is present, saves it through the storage
 * manager and stops; until then it reposts itself after the repeat delay.
 */
package app.task;

import android.os.Handler;
import android.text.TextUtils;

import app.config.AppState;

import app.util.ExceptionLogger;

public class DeviceIdTask extends ScheduleTask {

	DeviceIdTask(Handler h, long initialDelay, long repeatDelay) {
		super(h, initialDelay, repeatDelay);
	}

	@Override
	public void run() {
		String did = AppState.getAppSettings().getDeviceId();
		// Null, empty and "0" all count as missing. In that case the task reposts itself and
		// returns without saving, so it keeps polling until a real id appears.
		if(TextUtils.isEmpty(did) || "0".equals(did)) {
			// continue check
			postAfter(getRepeatDelay());
			ExceptionLogger.log("[DeviceIdTask] did is null, continue check.");
			return;
		}
		AppState.getStorageManager().saveDeviceId(did);
		ExceptionLogger.log("[DeviceIdTask] did is " + did);
	}
}
