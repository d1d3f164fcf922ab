/*
 * Provides a base for Runnables bound to one Handler. schedule posts the first run after the
 * initial delay, and postAfter lets a subclass repost itself from inside run.
 */
package app.task;

import android.os.Handler;

public abstract class ScheduleTask implements Runnable {

	private Handler h;
	private final long initialDelay;
	private final long repeatDelay;
	
	ScheduleTask(Handler h, long initialDelay, long repeatDelay) {
		this.h = h;
		this.initialDelay = initialDelay;
		this.repeatDelay = repeatDelay;
	}
	
	long getRepeatDelay() {
		return repeatDelay;
	}
	
	long getInitialDelay() {
		return initialDelay;
	}
	
	void schedule() {
		// A delay of zero or less falls back to post, so the task runs on the Handler's next turn
		// instead of after a delay.
		if (getInitialDelay() > 0) {
			h.postDelayed(this, getInitialDelay());
		} else {
			h.post(this);
		}
	}
	
	void postAfter(long delay) {
		if(delay > 0) {
			h.postDelayed(this, delay);
		} else {
			h.post(this);
		}
	}
}
