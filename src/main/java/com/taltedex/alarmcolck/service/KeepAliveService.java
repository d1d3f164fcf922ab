/*
 * Runs as a foreground service with a low-importance notification and listens for time, time zone,
 * unlock and screen broadcasts, answering each with an explicit restart broadcast. startWork
 * subscribes a 3-second RxJava interval whose disposal calls AbsWorkService.cancelWork, and
 * isWorkRunning reports work as running while that subscription is not disposed. stopWork goes
 * through stopService, which sets the static stopped flag returned by shouldStopService, disposes
 * the subscription and unregisters the receiver. The receiverRegistered flag pairs the one
 * registration in onCreate with whichever of onServiceKilled, onDestroy or stopService runs first.
 */
package com.taltedex.alarmcolck.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.keepalive.AbsWorkService;
import com.taltedex.alarmcolck.util.SystemUtils;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Action;

public class KeepAliveService extends AbsWorkService {

    //是否 任务完成, 不再需要服务运行?
    public static boolean stopped = false;

    /**
     * Holds the interval subscription made in startWork; isWorkRunning reads its disposed state,
     * and disposing it runs AbsWorkService.cancelWork through doOnDispose.
     */
    private static Disposable delayedTask;

    private final int mode = 0;

    private PendingIntent alarmIntent;
    public RestartReceiver restartReceiver = new RestartReceiver();

    /**
     * The callback ignores what 0 and returns false, so the Handler's own handleMessage still runs
     * for each message.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
            }
            return false;
        }
    });

    //是否 任务完成, 不再需要服务运行?
    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        // stopped is static, so every instance shares it; stopService sets it to true and nothing
        // in this class sets it back, so from then on this keeps returning true.
        return stopped;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void startWork(Intent intent, int flags, int startId) {

        Message msg = Message.obtain();
        msg.what = 0;
        handler.sendMessage(msg);

        // 3秒后取消任务
        delayedTask = Observable.interval(3L, TimeUnit.SECONDS).doOnDispose(new Action() {
            @Override
            public void run() throws Exception {
                // Runs only when the subscription is disposed, as stopService does, and not on the
                // 3-second ticks, which the empty subscribe ignores.
                AbsWorkService.cancelWork();
            }
        }).subscribe();
        final Context context = getApplicationContext();
        // The wake lock is acquired and released back to back with no work in between.
        SystemUtils.acquireWakeLock(context);
        SystemUtils.releaseWakeLock();
    }

    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        stopService();
    }

    /**
     * 任务是否正在运行?
     */
    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        // Work counts as running only when a task exists and delayedTask.isDisposed() returns false.
        return delayedTask != null && !delayedTask.isDisposed();
    }

    @Override
    public IBinder onBind(Intent intent, Void v) {
        return null;
    }

    @Override
    public void onServiceKilled(Intent intent) {
        // Clearing the flag before unregistering keeps onDestroy and stopService from
        // unregistering the same receiver again, which Context.unregisterReceiver rejects with an
        // IllegalArgumentException.
        if (receiverRegistered) {
            receiverRegistered = false;
            if (restartReceiver != null) {
                unregisterReceiver(restartReceiver);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Sets the flag that all three unregister paths check, so they act only on a receiver this
        // instance registered.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter timeIntentFilter = new IntentFilter();
            timeIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            timeIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            timeIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
            timeIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
            timeIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(restartReceiver, timeIntentFilter);
        }

        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager mNotificationManager = (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);
                // The channel id is the same AbsWorkService simple name given to the builder
                // below; on API 26 and later a notification must name an existing channel, and
                // IMPORTANCE_LOW keeps it silent.
                NotificationChannel mChannel = new NotificationChannel(AbsWorkService.class.getSimpleName(), "服务通知栏", NotificationManager.IMPORTANCE_LOW);
                mNotificationManager.createNotificationChannel(mChannel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, AbsWorkService.class.getSimpleName());

            builder.setSmallIcon(R.mipmap.logo);

            builder.setContentText("闹钟运行中(为了保证闹钟能正常提醒请保持服务正常运行)");

            Notification notification = builder.build();
            startForeground(R.id.service_id, notification);
        } else {
            // Below API 18 the service enters the foreground with a bare Notification that has no
            // icon or text.
            startForeground(R.id.service_id, new Notification());
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (receiverRegistered) {
            receiverRegistered = false;
            if (restartReceiver != null) {
                unregisterReceiver(restartReceiver);
            }
        }


    }

    private void stopService() {
        // The flag is set first so shouldStopService already reports true while the rest of the
        // teardown runs.
        stopped = true;
        if (delayedTask != null) {
            delayedTask.dispose();
        }
        AbsWorkService.cancelWork();
        if (receiverRegistered) {
            receiverRegistered = false;
            if (restartReceiver != null) {
                unregisterReceiver(restartReceiver);
            }
        }
    }

    boolean receiverRegistered = false;

    // 时间或屏幕状态变化时通知重启服务
    class RestartReceiver extends BroadcastReceiver {

        @SuppressLint("WrongConstant")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both branches send the same broadcast, addressed by explicit component to the
            // ServiceReceiver class named by string, so which registered action arrived does not
            // change the result.
            if ((intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) | intent.getAction().equals(Intent.ACTION_TIME_CHANGED) | intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                Intent broadcast = new Intent("com.taltedex.alarmcolck.action.Restart_Service");
                broadcast.setComponent(new ComponentName(context, "com.taltedex.alarmcolck.receiver.ServiceReceiver"));
                context.sendBroadcast(broadcast);
            } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT) || intent.getAction().equals(Intent.ACTION_SCREEN_OFF) || intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Intent broadcast = new Intent("com.taltedex.alarmcolck.action.Restart_Service");
                broadcast.setComponent(new ComponentName(context, "com.taltedex.alarmcolck.receiver.ServiceReceiver"));
                context.sendBroadcast(broadcast);
            }
        }

    }


}
