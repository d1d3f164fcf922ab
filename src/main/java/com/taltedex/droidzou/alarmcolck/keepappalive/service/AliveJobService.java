/*
 * Runs as a scheduled job. onStartJob records the instance, posts the job parameters to a Handler,
 * and returns true so the job stays open until handleMessage calls jobFinished. The handler starts
 * TimerDetectionService unless starts are blocked, then finishes the job without asking for a
 * reschedule.
 */
package com.taltedex.droidzou.alarmcolck.keepappalive.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.taltedex.droidzou.alarmcolck.keepappalive.helper.AppRunningChecker;
import com.taltedex.droidzou.alarmcolck.util.FeedbackUtil;

/**
 * 可用于系统版本在5.0以上的JobService
 */
@TargetApi(21)
public class AliveJobService extends JobService {

	/**
	 * Set on each onStartJob and never cleared in this class, so once any job has started,
	 * isRunning stays true for the rest of the process.
	 */
	private static volatile Service instance = null;

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			// 结果未使用
			AppRunningChecker.isAppRunning(getApplicationContext(), "com.taltedex.alarmcolck");

			if(!FeedbackUtil.isStartServiceBlocked(getApplicationContext())) {
				Intent serviceIntent = new Intent();
				serviceIntent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.taltedex.droidzou.alarmcolck.service.TimerDetectionService"));
				startService(serviceIntent);
			}

			jobFinished((JobParameters) msg.obj, false);
			return true;
		}
	});

	public static boolean isRunning() {
		return instance != null;
	}

	@Override
	public boolean onStartJob(JobParameters params) {
		instance = this;

		Message message = Message.obtain(handler, 1, params);
		handler.sendMessage(message);

		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		// Drops a pending message with what value 1, so a stopped job does not go on to start the
		// service; returning false asks for no retry.
		handler.removeMessages(1);
		return false;
	}

}
