/*
 * Queues app download requests that arrive as broadcasts and hands them one at a time to
 * DownLoadService, while staying in the foreground itself. The service keeps four parallel lists
 * (URLs, list positions, task ids, notification ids) that share indexes, and the entry at index 0
 * is the one currently being downloaded. The first onStartCommand builds the lists and registers
 * the inner receiver. After that, each request, completion, removal or stop broadcast edits the
 * lists and relaunches DownLoadService for the new head. The static helpers name, look up and
 * prune cached APK files, using the URL's MD5 and today's date.
 */
package com.taltedex.alarmcolck.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.taltedex.alarmcolck.App;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.Md5Utils;
import com.taltedex.alarmcolck.util.BroadcastHelper;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DownLoadManagerService extends Service {

    /**
     * Broadcast action that cancels a queued URL, or stops the one being downloaded if it is at
     * the head.
     */
    public static final String removeDownloadAction = "DouDouDownloadUrl.com.alarmcolock.calculator.remove";

    /**
     * Channel id shared by this service's foreground notification, the waiting notifications and
     * GrayInnerService.
     */
    public static String notificationChannelId = "DownLoadService";
    public static String notificationChannelName = "下载服务";

    /**
     * Null until the first onStartCommand, which uses that null to know it must set up the lists
     * and receiver.
     */
    private List<String> downloadUrls = null;
    /**
     * Kept index-aligned with downloadUrls; a request without task_id stores null so indexes still
     * match.
     */
    private List<String> taskIds;
    private List<Integer> positions;
    /**
     * True while the head entry has been handed to DownLoadService and no completion has popped it
     * yet.
     */
    private boolean downloading;

    /**
     * Incremented once per accepted request, so notification ids start at 1 and are never reused
     * while this instance lives.
     */
    private int requestCount = 0;
    private List<Integer> notificationIds;

    private NotificationManager notificationManager;

    private DownLoadManagerReceiver receiver;

    /**
     * Reused for every launch, so extras put for one entry stay on the intent until a later launch
     * overwrites them.
     */
    private Intent serviceIntent;

    public static final String retryUrlAction = "DouDouRetryUrl.com.doudou.flashlight";
    /**
     * One value for the whole queue: the last request carrying the extra sets it, and every later
     * launch passes it on.
     */
    boolean autoDownload = false;


    /**
     * Builds the expected name as the MD5 hex of the URL's UTF-8 bytes, then "$#&", today's date
     * and ".apk", and scans the APK folder for it; for example, "<md5>$#&<today>.apk" is found,
     * but the same URL saved on an earlier day is not. Returns "" when nothing matches or the
     * folder can't be listed.
     */
    public static String findDownloadedApk(Context context, String url) {
        String fileName = Md5Utils.md5HexChars(url.getBytes(Charset.forName("UTF-8"))) + "$#&" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()) + ".apk";

        File file = getApkDir(context);
        File[] files = file.listFiles();
        if (files != null) {
            for (File rf : files) {
                if (fileName.equals(rf.getName())) {
                    return rf.getAbsolutePath();
                }
            }
        }
        return "";
    }


    /**
     * Uses the app's external files folder when external storage is mounted and the internal files
     * folder otherwise, and creates the "apk" subfolder if needed.
     */
    public static File getApkDir(Context context){
        String cacheDir = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = context.getExternalFilesDir(null) + "/apk";
        } else {
            cacheDir = context.getFilesDir() + "/apk";
        }
        File file = new File(cacheDir);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return file;
    }


    /**
     * Deletes every file in the APK folder that is not dated today by the naming scheme of
     * findDownloadedApk, including files that lack the "$#&" marker or the ".apk" suffix.
     */
    public static void deleteOldApks(Context context){
        final SimpleDateFormat smimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String curr_date = smimpleDateFormat.format(new Date());
        File file = getApkDir(context);
        File[] files = file.listFiles();
        // Length of the "$#&" separator, skipped to reach the date.
        final int fLength = 3;
        if (files != null && files.length > 0){
            for(File ff : files){
                try{
                    String ffName = ff.getName();
                    if(ffName.contains("$#&") && ffName.endsWith(".apk")){
                        // Takes the text between the last separator and the 4-character ".apk";
                        // for "h$#&d.apk", lastIndexOf gives 1, the start is 4, the end is 9 - 4 =
                        // 5, and the result is "d".
                        String fileDate = ffName.substring(ffName.lastIndexOf("$#&") + fLength, ffName.length() - 4);
                        if(!curr_date.equals(fileDate)){
                            ff.delete();
                        }
                    }else{
                        ff.delete();
                    }
                }catch (Exception exception){
                    exception.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onCreate() {
        // The target for every launch of a download; only its extras change between entries.
        serviceIntent = new Intent(this, DownLoadService.class);
        /** 系统通知服务 */
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // On Android O and later the channel must exist before startForeground can post into it;
        // it uses low importance, no sound and no vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, notificationChannelName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, notificationChannelId);
            builder.setSmallIcon(R.mipmap.logo);
            builder.setContentTitle(getString(R.string.doudou_download_tip));
            // R.id.service_id is the foreground notification id; GrayInnerService posts under the
            // same id.
            startForeground(R.id.service_id, builder.build());
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, notificationChannelId);
            builder.setSmallIcon(R.mipmap.logo);
            builder.setContentTitle(getString(R.string.doudou_download_tip));
            startForeground(R.id.service_id, builder.build());
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Clearing the field makes the next onStartCommand on a new instance register afresh.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Setup runs only when state is missing, so repeated starts keep the pending queue;
        // START_STICKY asks the system to restart the service if it is killed.
        if (downloadUrls == null || receiver == null) {
            downloadUrls = new ArrayList<>();
            positions = new ArrayList<>();
            taskIds = new ArrayList<>();
            notificationIds = new ArrayList<>();
            receiver = new DownLoadManagerReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("DouDouDownloadUrl.com.taltedex.alarmcolck");
            filter.addAction("DouDouDownloadComplete.com.taltedex.alarmcolck");
            filter.addAction(removeDownloadAction);
            filter.addAction("DouDouDownloadComplete.alcrmclock.stop.download");
            // Registered through BroadcastHelper with the four actions handled by
            // DownLoadManagerReceiver.
            BroadcastHelper.getInstance().registerReceiver(this, receiver, filter);
        }
        return START_STICKY;
    }

    public class DownLoadManagerReceiver extends BroadcastReceiver {

        /**
         * Synchronized on this receiver; the background task in the stop branch locks the same
         * object, so the two never edit the lists at the same time.
         */
        @Override
        public synchronized void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("DouDouDownloadUrl.com.taltedex.alarmcolck")) {
                String downloadUrl = intent.getStringExtra("downloadUrl");
                // A URL already in the queue is ignored, so one URL never holds two slots.
                if (downloadUrls.contains(downloadUrl)) {
                    return;
                }
                downloadUrls.add(downloadUrl);

                // Defaults to 10 when the sender gave no position.
                int position = intent.getIntExtra("position", 10);
                positions.add(position);
                if (intent.hasExtra("autoDownload")) {
                    // Overwritten only when the extra is present, so a later request without it
                    // keeps the earlier value.
                    autoDownload = intent.getBooleanExtra("autoDownload", false);
                }

                if (intent.hasExtra("task_id")) {
                    String task_id = intent.getStringExtra("task_id");
                    taskIds.add(task_id);
                } else {
                    taskIds.add(null);
                }

                // With no earlier requests, the first URL gets notification id 1 and the second
                // gets id 2.
                requestCount++;
                notificationIds.add(requestCount);
                // Launches only when nothing is running and DownLoadService.keepDownloading allows
                // it; otherwise the entry waits in the queue behind a waiting notification.
                if (!downloading && DownLoadService.keepDownloading) {
                    downloading = true;

                    // Sends index 0, the oldest queued entry, not necessarily the URL that just
                    // arrived.
                    serviceIntent.putExtra("downloadUrl", downloadUrls.get(0));
                    serviceIntent.putExtra("NOTIFICATION_ID", notificationIds.get(0));
                    serviceIntent.putExtra("position", positions.get(0));
                    serviceIntent.putExtra("autoDownload", autoDownload);

                    if (taskIds != null && taskIds.size() > 0) {
                        serviceIntent.putExtra("task_id", taskIds.get(0));
                    }

                    DownLoadService.keepDownloading = true;
                    // From Android O on, starting a service from the background needs
                    // startForegroundService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(serviceIntent);
                    } else {
                        startService(serviceIntent);
                    }

                } else {
                    // Posted under the entry's own id so that a later removal can cancel it by
                    // that id.
                    showDownloadNotification(DownLoadManagerService.this, downloadUrl, requestCount);
                }

            } else if (action.equals("DouDouDownloadComplete.com.taltedex.alarmcolck")) {
                // Only "false" or "over" pop the head; any other value, or none, leaves the queue
                // and the downloading flag unchanged.
                String stopService = intent.getStringExtra("stopService");
                if ("false".equals(stopService) || "over".equals(stopService)) {
                    downloadUrls.remove(0);
                    notificationIds.remove(0);
                    positions.remove(0);
                    if (taskIds != null && taskIds.size() > 0) {
                        taskIds.remove(0);
                    }
                    // An emptied queue lets the next request start at once.
                    downloading = false;
                    // If more entries wait, the new head is launched at once with its own extras.
                    if (downloadUrls != null && downloadUrls.size() > 0) {
                        downloading = true;
                        serviceIntent.putExtra("downloadUrl", downloadUrls.get(0));
                        serviceIntent.putExtra("NOTIFICATION_ID", notificationIds.get(0));
                        serviceIntent.putExtra("position", positions.get(0));
                        serviceIntent.putExtra("autoDownload", autoDownload);
                        if (taskIds != null && taskIds.size() > 0) {
                            serviceIntent.putExtra("task_id", taskIds.get(0));
                        }
                        DownLoadService.keepDownloading = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(serviceIntent);
                        } else {
                            startService(serviceIntent);
                        }

                    }
                }
            } else if (action.equals(removeDownloadAction)) {

                // Nothing is queued, so the sender just gets a cancel broadcast echoing its
                // position (default 0).
                if (downloadUrls == null || downloadUrls.size() == 0) {
                    int position = intent.getIntExtra("position", 0);
                    Intent cancelIntent = new Intent("DOWNLOAD_CANCELL.alarmclock");
                    cancelIntent.putExtra("position", position);
                    sendBroadcast(cancelIntent);
                } else {
                    String downloadUrl = intent.getStringExtra("downloadUrl");
                    if (downloadUrls.contains(downloadUrl)) {
                        // The running head is not removed here; only the shared flag is cleared,
                        // and the entry stays until a completion or stop broadcast pops it.
                        if (downloadUrls.get(0).equals(downloadUrl)) {
                            DownLoadService.keepDownloading = false;
                        } else {
                            // For a waiting entry, the same index is removed from all four lists;
                            // with URLs [A, B, C], removing B uses index 1 in each list.
                            int pos = downloadUrls.indexOf(downloadUrl);
                            downloadUrls.remove(pos);
                            // Because pos is an int, List.remove(int) removes by index and returns
                            // the stored Integer, which is the id to cancel.
                            int notificationId = notificationIds.remove(pos);
                            notificationManager.cancel(notificationId);
                            int position = positions.remove(pos);
                            taskIds.remove(pos);
                            Intent cancelIntent = new Intent("DOWNLOAD_CANCELL.alarmclock");
                            cancelIntent.putExtra("position", position);
                            sendBroadcast(cancelIntent);
                        }
                    } else {
                        // The URL is unknown, so only a cancel broadcast with the caller's
                        // position goes out.
                        int position = intent.getIntExtra("position", 0);
                        Intent cancelIntent = new Intent("DOWNLOAD_CANCELL.alarmclock");
                        cancelIntent.putExtra("position", position);
                        sendBroadcast(cancelIntent);
                    }
                }

            } else if (action.equals("DouDouDownloadComplete.alcrmclock.stop.download")) {
                // Pops the stopped head and cancels its notification, keeping the four lists
                // aligned.
                if (downloadUrls != null && downloadUrls.size() > 0) {
                    downloadUrls.remove(0);
                    int notificationId = notificationIds.remove(0);
                    notificationManager.cancel(notificationId);
                    positions.remove(0);

                    if (taskIds != null && taskIds.size() > 0) {
                        taskIds.remove(0);
                    }
                }
                // The next waiting entry is launched right away.
                if (downloadUrls != null && downloadUrls.size() > 0) {
                    downloading = true;

                    serviceIntent.putExtra("downloadUrl", downloadUrls.get(0));
                    serviceIntent.putExtra("NOTIFICATION_ID", notificationIds.get(0));
                    serviceIntent.putExtra("position", positions.get(0));
                    serviceIntent.putExtra("autoDownload", autoDownload);
                    if (taskIds != null && taskIds.size() > 0) {
                        serviceIntent.putExtra("task_id", taskIds.get(0));
                    }
                    DownLoadService.keepDownloading = true;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(serviceIntent);
                    } else {
                        startService(serviceIntent);
                    }

                } else {
                    // With the queue empty, a background thread waits 500 ms, stops
                    // DownLoadService, waits 200 ms more, and then checks the queue again under
                    // the receiver lock, because a request may have arrived meanwhile.
                    App.backgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Set back to true before stopping, so that a later request can pass
                            // the check in the request branch.
                            DownLoadService.keepDownloading = true;
                            stopService(new Intent(DownLoadManagerService.this, DownLoadService.class));
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            synchronized (DownLoadManagerReceiver.this) {
                                if (downloadUrls != null && downloadUrls.size() > 0) {
                                    serviceIntent.putExtra("downloadUrl", downloadUrls.get(0));
                                    serviceIntent.putExtra("NOTIFICATION_ID", notificationIds.get(0));
                                    serviceIntent.putExtra("position", positions.get(0));
                                    serviceIntent.putExtra("autoDownload", autoDownload);
                                    if (taskIds != null && taskIds.size() > 0) {
                                        serviceIntent.putExtra("task_id", taskIds.get(0));
                                    }
                                    DownLoadService.keepDownloading = true;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        startForegroundService(serviceIntent);
                                    } else {
                                        startService(serviceIntent);
                                    }
                                    // A queued entry was found and launched, so this service must
                                    // not stop itself.
                                    return;
                                }
                                // The queue is still empty, so the flag is cleared, the manager
                                // stops itself, and App.isReadyForAds is reset.
                                DownLoadManagerService.this.downloading = false;
                                stopSelf();
                                App.isReadyForAds = false;
                            }
                        }
                    });
                }
            }
        }
    }


    /**
     * Builds a waiting notification from the download_notification layout, with a 0-of-100
     * progress bar and waiting texts, and posts it under the given id on the shared channel.
     */
    public void showDownloadNotification(Context context, String downloadUrl, int notificationId) {
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.download_notification);
        remoteViews.setProgressBar(R.id.pb, 100, 0, false);
        remoteViews.setTextViewText(R.id.tv_message, getString(R.string.download_wait) +"...");
        remoteViews.setTextViewText(R.id.bt,  getString(R.string.download_wait_ing));
        remoteViews.setImageViewResource(R.id.iv, R.mipmap.logo);
        remoteViews.setTextViewText(R.id.tv_name, getString(R.string.download_ing_doudou_ing) + "...");
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannelId);
        builder.setOngoing(true);
        builder.setSmallIcon(R.mipmap.logo);
        /** 自定义视图 **/
        builder.setContent(remoteViews);
        builder.setTicker(getString(R.string.download_wait) +"...");
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setOngoing(true);
        Notification notification = builder.build();
        // Assigning the flags replaces any flags the builder set and leaves FLAG_NO_CLEAR, so the
        // user cannot clear the notification.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.notify(notificationId, notification);
    }




    /**
     * Goes into the foreground under R.id.service_id, the same id the outer service uses, then
     * after 100 ms leaves the foreground, cancels that notification id and stops itself. On
     * Android O and later it creates the channel first, so startForeground has somewhere to post.
     */
    public static class GrayInnerService extends Service {

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onCreate() {
            super.onCreate();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, notificationChannelName, NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, notificationChannelId);
            builder.setSmallIcon(R.mipmap.logo);
            builder.setContentText("闹钟运行中(为了保证闹钟能正常提醒请保持服务正常运行)");
            startForeground(R.id.service_id, builder.build());
            // Handler() binds to the current thread's looper, which is the main thread in
            // onCreate, so the delayed block runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopForeground(true);
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(R.id.service_id);
                    stopSelf();
                }
            }, 100);
        }

        @Override
        @Nullable
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

}
