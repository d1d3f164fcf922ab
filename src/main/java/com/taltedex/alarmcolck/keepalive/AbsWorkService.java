package com.taltedex.alarmcolck.keepalive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of a long-running work service: each start asks the subclass whether to stop, and
 * otherwise starts the work unless it is already running. cancelWork stops the running one.
 */
public abstract class AbsWorkService extends Service {

    // the started instance, until it is stopped or destroyed
    private static AbsWorkService running;

    /**
     * Stops the work and the service that runs it.
     */
    public static void cancelWork() {
        if (running != null) {
            running.stop(null, 0, 0);
        }
    }

    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);

    public abstract void startWork(Intent intent, int flags, int startId);

    public abstract void stopWork(Intent intent, int flags, int startId);

    public abstract Boolean isWorkRunning(Intent intent, int flags, int startId);

    public abstract IBinder onBind(Intent intent, Void v);

    public abstract void onServiceKilled(Intent intent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running = this;
        if (Boolean.TRUE.equals(shouldStopService(intent, flags, startId))) {
            stop(intent, flags, startId);
            return START_NOT_STICKY;
        }
        if (!Boolean.TRUE.equals(isWorkRunning(intent, flags, startId))) {
            startWork(intent, flags, startId);
        }
        return START_STICKY;
    }

    // cleared first: stopWork may call cancelWork again
    private void stop(Intent intent, int flags, int startId) {
        running = null;
        stopWork(intent, flags, startId);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return onBind(intent, null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        onServiceKilled(rootIntent);
    }

    @Override
    public void onDestroy() {
        if (running == this) {
            running = null;
        }
        super.onDestroy();
    }
}
