/*
 * Keeps a daily 20:00 reminder armed and shows a sign-in notification only when today's sign-in is
 * still missing. startTaskAlarm computes the next 20:00 and registers a repeating broadcast with
 * AlarmManager. cancelTaskAlarm rebuilds an equal PendingIntent so that AlarmManager can match and
 * drop the registration. Each delivery reaches TaskAlarmReceiver, which asks PointsCalculator for
 * today's sign state. When the sign-in is not done, the receiver posts a notification that opens
 * SignInActivity.
 */
package push;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.task.SignInActivity;

import java.util.Calendar;

import points.PointsCalculator;

/**
 * The daily task reminder of the sign-in screen: at 20:00 a notification reminds a user who has not
 * signed in today. startTaskAlarm arms it, cancelTaskAlarm disarms it.
 */
public class PushInit {

    public static void startTaskAlarm(Context context) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 20);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        // The comparison uses <=, so a call at exactly 20:00:00 also moves the first trigger to
        // the next day. At 21:15, for example, today's 20:00 has passed and the first trigger
        // becomes tomorrow's 20:00.
        if (time.getTimeInMillis() <= System.currentTimeMillis()) {
            time.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Because the repeat is inexact, the system may shift each delivery. RTC_WAKEUP fires on
        // wall-clock time and wakes the device.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent(context));
    }

    public static void cancelTaskAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling only works if pendingIntent builds exactly the same request code and target
        // component as in startTaskAlarm.
        alarmManager.cancel(pendingIntent(context));
    }

    private static PendingIntent pendingIntent(Context context) {
        // Both methods share this builder, so arming and disarming always match.
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent.
        return PendingIntent.getBroadcast(context, 0x7A5C, new Intent(context, TaskAlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static class TaskAlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A sign state of 1 means today's sign-in is done, so the reminder is skipped for that
            // day.
            if (new PointsCalculator(context).getSignState() != 0) {
                return;
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android O on. Creating a channel that already
            // exists again has no effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel("task_alarm", "签到提醒",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, SignInActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // A fixed notification id makes each new reminder replace the previous one instead of
            // stacking.
            manager.notify(0x7A5C, new NotificationCompat.Builder(context, "task_alarm")
                    .setSmallIcon(R.mipmap.logo)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText("今天还没有签到，签到领取积分吧")
                    .setContentIntent(open)
                    .setAutoCancel(true)
                    .build());
        }
    }
}
