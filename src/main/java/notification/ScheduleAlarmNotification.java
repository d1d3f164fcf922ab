/*
 * Builds and posts the heads-up notification for one schedule reminder. notifySchedule calls
 * buildNotification and posts its result. buildNotification looks the schedule up by the
 * reminder's begin time and turns the reminder into display text through ScheduleReminderText. It
 * also applies the user's chosen ring to a high-importance channel and attaches a full-screen
 * intent into WidgetActivity. When no schedule is found it returns null and nothing is posted.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.WidgetActivity;
import com.taltedex.alarmcolck.calendar.mvp.calendaralarm.ScheduleReminderText;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleInfo;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleProvider;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

import java.io.File;

import app.data.CacheEntryInfo;
import app.prefs.AlarmPreferences;
import common.StringUtils;

public class ScheduleAlarmNotification {
    public static final int SCHEDULE_NOTIFY_ID = 48412;

    /**
     * Holds the ticker of the most recently built notification and is shared by every call.
     */
    private static String tickerText = "";

    public static void cancel(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(SCHEDULE_NOTIFY_ID);
        }
    }

    /**
     * Each reminder posts under its own id, the low 32 bits of its alarm row id. cancel() only
     * removes a notification posted under SCHEDULE_NOTIFY_ID.
     */
    public static void notifySchedule(Context context, ScheduleInfo scheduleInfo) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = buildNotification(context, scheduleInfo);
        // A null notification means no schedule matched the begin time; a null manager also skips
        // posting.
        if (notification!=null&&manager!=null) {
            manager.notify((int)scheduleInfo.getId(), notification);
        }
    }

    public static Notification buildNotification(Context context, ScheduleInfo scheduleInfo) {
        ScheduleProvider scheduleProvider = new ScheduleProvider(context);
        // The lookup key is the begin time, not the schedule id; the same begin time is sent below
        // under the extra named scheduleId.
        Schedule schedule = scheduleProvider.getSchedule(scheduleInfo.getBeginTime());

        if (schedule == null) {
            return null;
        }

        String contentStr = "";
        if (schedule != null && !StringUtils.isEmpty(schedule.getTitle())) {
            contentStr = schedule.getTitle();
        } else {
            contentStr = context.getResources().getString(R.string.no_content);
        }

        // describeReminder takes a CacheEntryInfo, so the reminder's fields ride in it: row id in
        // requestTime, schedule id in cacheTime, begin time in expireTime, deadline in updateDate
        // and count in version.
        CacheEntryInfo reminder = new CacheEntryInfo();
        reminder.setRequestTime(scheduleInfo.getId());
        reminder.setCacheTime(scheduleInfo.getScheduleId());
        reminder.setExpireTime(scheduleInfo.getBeginTime());
        reminder.setUpdateDate(scheduleInfo.getDeadline());
        reminder.setEnabled(true);
        reminder.setVersion(scheduleInfo.getCount());

        // The description must contain a comma: part 1 is shown as "<part 1>开始" in des, and
        // without a comma reminderStr[1] throws ArrayIndexOutOfBoundsException.
        String[] reminderStr = ScheduleReminderText.describeReminder(context, reminder, schedule).split(",");
        String timeStr = context.getResources().getString(R.string.time) + reminderStr[0];
        String beginStr = reminderStr[1] + "开始";

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.schedule_alarm_notify_layout);

        contentView.setTextViewText(R.id.schedule_text, contentStr);
        contentView.setTextViewText(R.id.des, beginStr);

        Intent notificationIntent = new Intent();
        notificationIntent.setClass(context, WidgetActivity.class);
        notificationIntent.putExtra("widget", true);
        notificationIntent.putExtra("scheduleId", scheduleInfo.getBeginTime());
        notificationIntent.putExtra("itemType", 3);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The request code is the reminder's row id, so each schedule keeps its own pending intent
        // and extras.
        PendingIntent appIntent = PendingIntent.getActivity(context, (int) scheduleInfo.getId(),
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        contentView.setOnClickPendingIntent(R.id.notify_layout, appIntent);

        if (!StringUtils.isEmpty(contentStr)) {
            tickerText = contentStr;
        } else {
            tickerText = context.getResources().getString(R.string.app_name1);
        }

        AlarmPreferences alarmPreferences = new AlarmPreferences(context);
        // The ring setting is a file path or the mark "dudu"; any value other than the mark is
        // turned into a file Uri for the channel sound.
        String ringPath = alarmPreferences.getRingPath();
        Uri ringPathUri = Uri.fromFile(new File(ringPath));

        // "dudu" is the picker's mark for the system ringtone, not a file.
        if (ringPathUri == null || ringPathUri.toString().equals("file:///") || ringPath.equals("dudu")) {
            // Falls back to the system's default alarm sound.
            ringPathUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        }

        // Channels are required on Android 8 and later. Re-creating an existing id does not change
        // its importance or sound, so the high-importance channel has its own id; on those versions
        // the channel's importance and sound, not setPriority, govern alerting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "schedule_alarm_channel";
            String channelName = "日程提醒";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setSound(ringPathUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Android vibration pattern: wait 0 ms, vibrate 100 ms, then stay off for 1000 ms, played
        // once.
        long[] vibrate = new long[3];
        vibrate[0] = 0;
        vibrate[1] = 100;
        vibrate[2] = 1000;

        // Uses the same id as the channel created above; before Android 8 the id is ignored, and
        // priority, vibrate and the full-screen intent decide how the notification alerts.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "schedule_alarm_channel");
        // CATEGORY_CALL together with setFullScreenIntent(appIntent, true) lets the system open
        // WidgetActivity over the screen instead of only showing a heads-up, where the device
        // allows it.
        builder.setContent(contentView)
                .setTicker(tickerText)
                .setWhen(System.currentTimeMillis())//通知创建的时间
                .setPriority(NotificationCompat.PRIORITY_HIGH)//通知消息优先级 较高
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setOngoing(false)// ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式等待,因此占用设备
                .setVibrate(vibrate)
                .setFullScreenIntent(appIntent, true)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo))
                .setSmallIcon(R.mipmap.logo);

        Notification notification = builder.build();
        // 设置通知是否常驻
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Writes the pattern straight into the built notification's vibrate field, in addition to
        // setting it through the builder.
        notification.vibrate = vibrate;
        return notification;
    }

}
