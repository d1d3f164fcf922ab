/*
 * Posts a notification that tells the user how many schedule reminders were missed, using the ids
 * kept in MissedAlarmStore. showMissedAlarmNotification does nothing when the store holds no ids.
 * Otherwise it posts under R.id.miss_alarm_push_notify_id, so a later call replaces the earlier
 * notification, and cancel removes it by the same id.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.mvp.calendaralarm.missedalarm.ScheduleMissedAlarm;

import java.util.List;

import app.prefs.MissedAlarmStore;

/**
 * 日程漏看通知栏提醒
 */
public class MissedAlarmNotification {

    public static void cancel(Context context) {
        NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMgr.cancel(R.id.miss_alarm_push_notify_id);
    }

    public static void showMissedAlarmNotification(Context context) {

        MissedAlarmStore missedAlarmStore = new MissedAlarmStore(context);
        // Only the number of stored ids is shown: for example, three ids give "您错过了3条日程，赶紧查看吧".
        List<Long> missedList = missedAlarmStore.getScheduleIds();

        // With no ids, a notification that is already shown stays as it is; cancel has to be
        // called separately to remove it.
        if (missedList == null || missedList.size() == 0) {
            return;
        }

        int len = missedList.size();
        Intent intent = new Intent(context, ScheduleMissedAlarm.class);
        intent.putExtra("missed_alarm", true);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The request code and the notification id are the same resource id, and
        // FLAG_UPDATE_CURRENT keeps one pending intent whose extras are refreshed on each post.
        PendingIntent contentIntent = PendingIntent.getActivity(context, R.id.miss_alarm_push_notify_id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.schedule_missed_alarm_notify_layout);
        contentView.setTextViewText(R.id.content, "您错过了" + len + "条日程，赶紧查看吧");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("alarm_channel_id", "日程提醒",
                    NotificationManager.IMPORTANCE_LOW));
        }
        // Uses the shared low-importance alarm_channel_id channel; on Android 8 and later the
        // channel's settings, not the builder's priority or vibrate default, decide how the
        // notification alerts.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "alarm_channel_id");
        builder.setContent(contentView)
                .setContentIntent(contentIntent)
                .setTicker(context.getResources().getString(R.string.app_name1))
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)//通知消息优先级
                .setOngoing(false)// ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式等待,因此占用设备
                .setDefaults(Notification.DEFAULT_VIBRATE)//通知提醒方式 DEFAULT_VIBRATE 震动    DEFAULT_SOUND 声音    三种方式 前面加 | 符号
                .setSmallIcon(R.mipmap.logo);

        Notification notification = builder.build();
        // 设置通知是否常驻
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // Posts here instead of returning the notification to a caller, unlike the holiday,
        // schedule and week builders.
        notificationManager.notify(R.id.miss_alarm_push_notify_id, notification);
    }

}
