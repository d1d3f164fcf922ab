/*
 * Downloads an APK on a background thread, shows its progress in a custom notification, and hands
 * the finished file to the installer, all inside a foreground service. onStartCommand copies the
 * URL, list position, notification id and task id from the intent into fields, then startDownload
 * streams the response into a temporary file. It calls showProgressNotification once,
 * updateProgress periodically, and finally showDownloadComplete or showDownloadFailed. The
 * download thread and the receiver registered in onCreate share the notification, its RemoteViews
 * and those fields. Setting the static keepDownloading to false makes the loop delete the partial
 * file and broadcast a cancellation.
 */
package com.taltedex.alarmcolck.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.taltedex.alarmcolck.App;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.AdEventSender;
import com.taltedex.alarmcolck.util.Md5Utils;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.BroadcastHelper;
import com.taltedex.alarmcolck.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DownLoadService extends Service {

	/**
	 * Set by each start request and read by the download thread for the file name and by
	 * showDownloadFailed for the retry intent.
	 */
	private String downloadUrl;

	/**
	 * Formatted total size from Content-Length, or empty when the length is unknown; used as the
	 * right-hand side of the size text.
	 */
	private String sizeText;
	/**
	 * Pre-incremented for every PendingIntent, so each one has its own request code and
	 * FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier one.
	 */
	public int requestCode = 3538;
	/**
	 * Built by showProgressNotification and re-posted after every RemoteViews change; it stays
	 * null until the first download starts.
	 */
	private Notification notification;
	/**
	 * The same channel id serves the foreground placeholder and the progress notification.
	 */
	public static String channelId = DownLoadService.class.getSimpleName();
	public static String channelName = "下载服务";
	private NotificationManager notificationManager;
	private RemoteViews remoteViews;
	/**
	 * Broadcast when a download is stopped through keepDownloading.
	 */
	public static final String stopDownloadAction = "DouDouDownloadComplete.alcrmclock.stop.download";
	private DownloadBroadcastReceiver downloadReceiver;
	/**
	 * Static, so it keeps its value across start requests; it changes only when an intent carries
	 * the extra, and the receiver reads it to decide whether to report the download event.
	 */
	public static boolean autoDownload = false;
	/**
	 * Incremented for each progress notification shown and decremented on install, notification
	 * deletion or retry.
	 */
	private int activeCount = 0;
	/**
	 * Keeps the value from the last intent that carried task_id; an intent without that extra
	 * leaves it unchanged.
	 */
	String taskId = "";

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// On Android 8.0 and later a notification can only be posted on an existing channel, so
		// the channel is created before startForeground.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0
			//创建通知渠道
			NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
			channel.enableLights(true);
			channel.setLightColor(Color.RED);
			channel.setShowBadge(true);//是否在久按桌面图标时显示此渠道的通知
			channel.enableVibration(false);//是否允许震动
			// No sound, together with low importance, keeps the frequent progress re-posts silent.
			channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			notificationManager.createNotificationChannel(channel);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
			builder.setSmallIcon(R.mipmap.logo);
			builder.setContentTitle(getString(R.string.doudou_download_tip));
			Notification notification = builder.build();
			// The foreground notification is only a placeholder under R.id.service_id; download
			// progress is posted separately under notificationId.
			startForeground(R.id.service_id, notification);
			
	        
		} else {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
			builder.setSmallIcon(R.mipmap.logo);
			builder.setContentTitle(getString(R.string.doudou_download_tip));
			Notification notification = builder.build();
			startForeground(R.id.service_id, notification);
	        
		}
		// Registered after the service is in the foreground, so the notification buttons'
		// broadcasts reach this service.
		registerDownloadReceiver();
	}

	/**
	 * Listens only for the three actions this class sends itself: install or completion,
	 * notification deleted, and retry.
	 */
	private void registerDownloadReceiver() {
		downloadReceiver = new DownloadBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("DouDouDownloadComplete.com.taltedex.alarmcolck");
		intentFilter.addAction("CancelDouDouDownloadFail.com.taltedex.alarmcolck");
		intentFilter.addAction("DouDouDownloadUrl.com.taltedex.alarmcolck");
		BroadcastHelper.getInstance().registerReceiver(this, downloadReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		// Clearing the field makes a second onDestroy skip the unregister call.
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static boolean keepDownloading = true;

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {

		// A null intent comes from the system recreating this sticky service; no download state
		// survives that, so every notification of the app is removed.
		if (intent != null) {
			try {
				downloadUrl = intent.getStringExtra("downloadUrl");
				// An intent without a URL starts nothing.
				if (downloadUrl == null) {
					return super.onStartCommand(intent, flags, startId);
				}
				if (intent.hasExtra("autoDownload")) {
					autoDownload = intent.getBooleanExtra("autoDownload", false);
				}
				// Position defaults to 10 and the notification id to 0 when the caller omits them.
				position = intent.getIntExtra("position", 10);
				notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
				if (intent.hasExtra("task_id")) {
					taskId = intent.getStringExtra("task_id");
				}
				startDownload();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			notificationManager.cancelAll();
		}
		return START_STICKY;
	}

	private File apkFile;
	private int position;
    private int notificationId;

    /**
     * The integer division truncates before Math.round, so 1,536 bytes gives 1, not 2.
     */
    private int toKb(int bytes) {
		return Math.round(bytes / 1024);
	}

    /**
     * Rounds to two decimals by formatting with a US pattern, whose dot separator Float.valueOf
     * can parse, and parsing the text back; 1,572,864 bytes formats as 1.50 and returns 1.5.
     */
    private float toMegabytes(int bytes) {
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        double v = bytes / 1024d / 1024d;
        return Float.valueOf(df.format(v));
    }

	private void startDownload() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The MD5 of the URL plus today's date gives a name that stays the same for one
				// URL within a day and changes on the next day.
				String fileName = Md5Utils.md5HexChars(downloadUrl.getBytes(Charset.forName("UTF-8")))
						+ "$#&" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());

				File fileTemp = null;
				HttpURLConnection httpURLConnection = null;
				InputStream inputStream = null;
				FileOutputStream fileOutputStream = null;
				try {
					DownLoadManagerService.deleteOldApks(DownLoadService.this);
					File parentFile = DownLoadManagerService.getApkDir(DownLoadService.this);

					apkFile = new File(parentFile, fileName
							+ ".apk");
					// Data goes into this temporary file and is renamed to apkFile only after the
					// whole response has been read, so the installer is never handed a partial
					// file under the final name.
					fileTemp = new File(parentFile, fileName
							+ "_false.apk");
					// A failed createNewFile is only logged; the FileOutputStream below creates
					// the file anyway if it is missing.
					try {
						if (!fileTemp.exists())
							fileTemp.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// This creates remoteViews and notification, so it must run before the
					// setTextViewText call below and before any progress update.
					showProgressNotification(DownLoadService.this);
					httpURLConnection = (HttpURLConnection) new URL(
							app.alarm.AppConstants.server(downloadUrl)).openConnection();
					// The connect timeout is 10 s and the read timeout 70 s; a timeout throws and
					// ends in the failure path.
					httpURLConnection.setConnectTimeout(10 * 1000);
					httpURLConnection.setReadTimeout(70 * 1000);
					httpURLConnection.setDoInput(true);
					remoteViews.setTextViewText(R.id.tv_name,getString(R.string.download_ing_doudou) +"...");
					int length = httpURLConnection.getContentLength();
					// getContentLength returns -1 when the server sends no length; the size text
					// is then empty and the reported progress stays at 0 until the final update.
					sizeText = length >= 0 ? formatSize(length) : "";
					if (httpURLConnection.getResponseCode() == 200) {
						inputStream = httpURLConnection
								.getInputStream();
						// false truncates any leftover content from an earlier attempt with the
						// same name.
						fileOutputStream = new FileOutputStream(fileTemp,false);
						int loadSize = 0;
						int count = 0;
						// 30 × 3072 = 92,160 bytes per read.
						byte[] buffer = new byte[30 * 3072];
						int len;
						while ((len = inputStream.read(buffer)) != -1) {
							fileOutputStream.write(buffer, 0, len);
							loadSize += len;
							// count is 0 on the first chunk, so it updates then; after the reset
							// it reaches 50 again 48 chunks later, so updates fall on chunks 1,
							// 50, 98 and so on, limiting notification re-posts and broadcasts.
							if (count % 50 == 0) {
								updateProgress(length, loadSize);
								count = 1;
							}
							count++;
							// The static flag is checked once per chunk, so a stop takes effect
							// after at most one more read.
							if (!keepDownloading) {
								// Position and task id are copied before the one-second pause
								// because a new start request during it would replace the shared
								// fields.
								int tempP = position;
								String tempTaskId = taskId;
								try {
									httpURLConnection.disconnect();
									fileOutputStream.flush();
									inputStream.close();
									fileOutputStream.close();
									if (fileTemp.exists())
										fileTemp.delete();
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								cancelNotification();
								Intent stoopIntent = new Intent(stopDownloadAction);
								sendBroadcast(stoopIntent);

								try {
									Thread.sleep(1000);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Intent canceldownloadIntent = new Intent(
										"DOWNLOAD_CANCELL.alarmclock");
								canceldownloadIntent.putExtra("position", tempP);
								canceldownloadIntent.putExtra("task_id", tempTaskId);
								sendBroadcast(canceldownloadIntent);
								return;
							}
						}
						httpURLConnection.disconnect();
						fileOutputStream.flush();
						inputStream.close();
						fileOutputStream.close();
						// Passing loadSize as the length forces 100% even when Content-Length was
						// unknown; with zero bytes read it stays at 0.
						updateProgress(loadSize, loadSize);
						try {
							Thread.sleep(400);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// If the rename fails, the temporary file is deleted and the download is
						// reported as failed.
						boolean renamed = fileTemp.renameTo(apkFile);
						if (renamed) {
							showDownloadComplete();
							// 发送一个可以安装的广播
							Intent intent = new Intent(
									"DouDouDownloadComplete.com.taltedex.alarmcolck");
							intent.putExtra("downLoadPath", apkFile.toString());
							intent.putExtra("stopService", "false");
							intent.putExtra("position", position);
							intent.putExtra("task_id", taskId);
							sendBroadcast(intent);
						} else {
							fileTemp.delete();
							showDownloadFailed();
						}
					} else {
						showDownloadFailed();
					}

				} catch (Exception e) {
					// The thrown exception may come from any step, so the connection and streams
					// are closed and the partial file deleted before the failure is shown.
					e.printStackTrace();
					if (httpURLConnection != null) {
						httpURLConnection.disconnect();
					}
					FileUtils.close(inputStream);
					FileUtils.close(fileOutputStream);
					if (fileTemp != null && fileTemp.exists()) {
						fileTemp.delete();
					}
					try {
						Thread.sleep(400);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					showDownloadFailed();
				}
			}
		}).start();
	}

	private void cancelNotification(){
		notificationManager.cancel(notificationId);
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved before the parent
	 * is checked against the APK directory; any error returns false and the install is skipped.
	 */
	private boolean isInApkDir(Context context, File file) {
		try {
			File dir = DownLoadManagerService.getApkDir(context).getCanonicalFile();
			File parent = file.getCanonicalFile().getParentFile();
			return parent != null && parent.equals(dir);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	/**
	 * Turns the button into a retry that broadcasts the URL with new set to "no"; this class's
	 * receiver cancels the notification for that action and decrements activeCount.
	 */
	private void showDownloadFailed() {
		remoteViews.setViewVisibility(R.id.bt, View.VISIBLE);
		remoteViews.setTextViewText(R.id.bt, getString(R.string.download_retry));
		Intent intent = new Intent(
				"DouDouDownloadUrl.com.taltedex.alarmcolck");
		intent.putExtra("downloadUrl", downloadUrl);
		intent.putExtra("new", "no");
		intent.putExtra("position", position);
		intent.putExtra("NOTIFICATION_ID", notificationId);
		PendingIntent contentIntent = PendingIntent.getBroadcast(this,
				++requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.bt, contentIntent);
		remoteViews.setTextViewText(R.id.tv_message, getString(R.string.download_fail));
		// Plain assignment replaces the earlier FLAG_NO_CLEAR, so the failed notification can be
		// dismissed.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		notificationManager.notify(notificationId, notification);

		// "over" lets the next download start and overwrite these fields, so they are kept first.
		int failedPosition = position;
		String failedTaskId = taskId;
		// The receiver returns early for "over", so no install is tried and no event is reported.
		Intent overIntent = new Intent("DouDouDownloadComplete.com.taltedex.alarmcolck");
		overIntent.putExtra("stopService", "over");
		sendBroadcast(overIntent);
		Intent downIntent = new Intent("DOU_DOU_BIRD_DOWNLOADED_FAIL");
		downIntent.putExtra("position", failedPosition);
		downIntent.putExtra("task_id", failedTaskId);
		sendBroadcast(downIntent);
	}

	/**
	 * The install button sends the complete action with stopService "true", which cancels the
	 * notification before installing. The size shows sizeText twice, just "/" when the length was
	 * unknown.
	 */
	private void showDownloadComplete(){
		Intent stopintent = new Intent(
				"DouDouDownloadComplete.com.taltedex.alarmcolck");
		stopintent.putExtra("NOTIFICATION_ID", notificationId);
		stopintent.putExtra("stopService", "true");
		stopintent.putExtra("downLoadPath", apkFile.toString());
		stopintent.putExtra("position", position);
		stopintent.putExtra("task_id", taskId);
		PendingIntent contentIntent = PendingIntent.getBroadcast(this,
				++requestCode, stopintent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.bt, contentIntent);
		remoteViews.setTextViewText(R.id.bt, getString(R.string.download_install));
		remoteViews.setTextViewText(R.id.tv_name, getString(R.string.download_complete_doudou));
		remoteViews.setTextViewText(R.id.tv_size, sizeText + "/" + sizeText);
		remoteViews.setTextViewText(R.id.tv_progress, 100 + "%");
		remoteViews.setProgressBar(R.id.pb, 100, 100, false);
		remoteViews.setTextViewText(R.id.tv_message, getString(R.string.download_complete));
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * Builds a fresh RemoteViews for each download. Deleting the notification broadcasts the
	 * cancel action, which decrements activeCount.
	 */
	public void showProgressNotification(Context context) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
		builder.setOngoing(true);
		builder.setSmallIcon(R.mipmap.logo);

        remoteViews = new RemoteViews(context.getPackageName(),R.layout.download_notification);
		remoteViews.setProgressBar(R.id.pb, 100, 0, false);
		remoteViews.setTextViewText(R.id.tv_message, getString(R.string.download_ing) +"...");
		remoteViews.setTextViewText(R.id.bt, getString(R.string.download_ing));
		remoteViews.setImageViewResource(R.id.iv, R.mipmap.logo);

		builder.setContent(remoteViews);
		builder.setTicker(getString(R.string.download_start)+"...");
		Intent intent = new Intent("CancelDouDouDownloadFail.com.taltedex.alarmcolck");
		PendingIntent deleteIntent = PendingIntent.getBroadcast(context, ++requestCode,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setDeleteIntent(deleteIntent);
		notification = builder.build();
		// FLAG_NO_CLEAR keeps the running download's notification from being removed by clear-all.
		notification.flags = Notification.FLAG_NO_CLEAR;
		notificationManager.notify(notificationId, notification);

		activeCount++;
	}

	/**
	 * 5,242,880 of 10,485,760 bytes gives 50%; a length of 0 or less gives 0. The percentage is
	 * broadcast with position and task id before the notification is re-posted.
	 */
	public void updateProgress(int length, int loadSize) {
		remoteViews.setTextViewText(R.id.tv_size,
				formatSize(loadSize) + "/" + sizeText);
		int progress = length > 0 ? Math.round((float) loadSize / (float) length * 100) : 0;
		remoteViews.setTextViewText(
				R.id.tv_progress, progress + "%");
		remoteViews.setProgressBar(R.id.pb, 100, progress, false);
		Intent intent = new Intent("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC");
		intent.putExtra("position", position);
		intent.putExtra("result", progress);
		intent.putExtra("task_id", taskId);
		sendBroadcast(intent);
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * 1,023 gives "1023b", 2,048 gives "2k", and 3,145,728 gives "3.0M", because the float 3.0 is
	 * concatenated as is.
	 */
	private String formatSize(int loadSize) {
		String size;
		if (loadSize >= 1024 * 1024) {
			size = toMegabytes(loadSize) + "M";
		} else if (loadSize >= 1024) {
			size = toKb(loadSize) + "k";
		} else {
			size = loadSize + "b";
		}
		return size;
	}

	public class PackageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	/**
	 * Runs for the actions registered in registerDownloadReceiver and uses the service's fields
	 * and notification manager.
	 */
	public class DownloadBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("DouDouDownloadComplete.com.taltedex.alarmcolck")) {
				// The "down" event is reported only for automatic downloads, never for the failure
				// broadcast, and only when the recommended app lists that event.
				if (autoDownload && !"over".equals(intent.getStringExtra("stopService"))
						&& App.recommendApp != null && App.recommendApp.events.contains("down")) {

					// 上传下载完成
					AdEventSender.reportEventAsync(context, "down",
							App.recommendApp.eventUrl,
							System.currentTimeMillis(), 0);
				}
				final String stopservice = intent.getStringExtra("stopService");
				// "true" comes from the install button and cancels its notification; "false" comes
				// from the download thread and leaves the notification showing the install button.
				if ("true".equals(stopservice)) {
					notificationManager.cancel(intent.getIntExtra("NOTIFICATION_ID", 0));
					activeCount--;
				} else if ("over".equals(stopservice)) {
					return;
				}
				// 安装可以在通知栏里直接安装
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The path must lie directly inside the APK directory; any other path is not
				// installed.
				File downloadedApk = new File(intent.getStringExtra("downLoadPath"));
				if (!isInApkDir(context, downloadedApk)) {
					return;
				}
				SystemUtils.installApk(context, downloadedApk.getPath());
			} else if (action.equals("CancelDouDouDownloadFail.com.taltedex.alarmcolck")) {
				activeCount--;
			} else if (action.equals("DouDouDownloadUrl.com.taltedex.alarmcolck")) {
				// Only the retry button sends new set to "no", so only that press cancels the
				// notification and decrements activeCount.
				if (intent.getStringExtra("new").equals("no")) {
					notificationManager.cancel(intent.getIntExtra("NOTIFICATION_ID", 0));
					activeCount--;
				}

			}

		}

	}
}
