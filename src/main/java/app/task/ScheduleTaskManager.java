/*
 * Builds a fixed list of tasks on a given Handler and posts each of them whenever executeTasks is
 * called.
 */
package app.task;

import android.content.Context;
import android.os.Handler;

import app.util.ExceptionLogger;

import java.util.ArrayList;
import java.util.List;

public final class ScheduleTaskManager {

	private List<ScheduleTask> tasks;
	
	private ScheduleTaskManager(Handler h, Context appContext) {
		tasks = new ArrayList<>(3);
		// add all task
		tasks.add(new DeviceIdTask(h, 0, 15 * 1000));
	}
	
	public static ScheduleTaskManager create(Handler h, Context appContext) {
		return new ScheduleTaskManager(h, appContext);
	}
	
	/**
	 * Each call posts every task again, so calling this twice starts two independent repost chains
	 * for the device id task.
	 */
	public void executeTasks() {
		ExceptionLogger.log("[ScheduleTaskManager] execute, task size=" + tasks.size());
		for(ScheduleTask t : tasks) {
			try {
				t.schedule();
			} catch (Throwable e) {
				// a failing task must not keep the others from being scheduled
			}
		}
	}
}
