/*
 * Posts an alarm notification whose full-screen intent opens AlarmAlertActivityTwo with the
 * alarm's data. prepare has to run before notifyAlarm, because the notification is built for the
 * channel that prepare creates; creating the same channel again does no harm. All alarms share one
 * notification id, so a new alarm replaces the one still shown.
 */
package helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.activity.AlarmAlertActivityTwo;
import com.taltedex.alarmcolck.bean.AlarmMessage;

/**
 * Shows a ringing alarm from the background (Android 8+): a high-importance notification whose
 * full-screen intent opens AlarmAlertActivityTwo.
 */
public class ServiceUtils {

    /**
     * Channel id shared by prepare and notifyAlarm.
     */
    private static final String CHANNEL_ID = "alarm_ring";
    /**
     * Single fixed id, so at most one alarm notification is visible at a time.
     */
    private static final int NOTIFY_ID = 1003;

    private final NotificationManager notificationManager;

    public ServiceUtils(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void prepare() {
        // High importance is what lets the alarm appear as heads-up or full screen.
        // NotificationChannel needs API 26.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "闹钟提醒", NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(channel);
    }

    public void notifyAlarm(Context context, AlarmMessage alarmMessage) {
        Intent intent = new Intent(context, AlarmAlertActivityTwo.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("alarmMessage", alarmMessage);
        // The AlarmMessage sits inside a Bundle stored under the same key, so the receiving side
        // reads the Bundle extra first and then the parcelable from it.
        intent.putExtra("alarmMessage", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A request code taken from the alarm id keeps pending intents of different alarms apart,
        // and FLAG_UPDATE_CURRENT refreshes the extras of one with the same code. The cast keeps
        // only the low 32 bits of the id.
        PendingIntent fullScreen = PendingIntent.getActivity(context, (int) alarmMessage.id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The content text is the alarm time in two-digit fields: hour 7, minute 5 shows "07:05".
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle(alarmMessage.label)
                .setContentText(String.format("%02d:%02d", alarmMessage.hour, alarmMessage.minute))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setFullScreenIntent(fullScreen, true)
                .setAutoCancel(true)
                .build();
        notificationManager.notify(NOTIFY_ID, notification);
    }
}
