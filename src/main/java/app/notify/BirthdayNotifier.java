/*
 * Posts high-priority reminder notifications for single birthday and memorial records, and cancels
 * them. showNotification is the entry point. It records the id, registers the channel, gets a
 * Notification from buildNotification and posts it under the id cast to int. Tapping the
 * notification opens the record's edit screen, and the full-screen intent opens AlarmActivity with
 * the record's details. Because the id list belongs to each instance, cancelNotifications removes
 * only what the same instance posted, while cancelAll clears every notification the app has
 * posted.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import app.prefs.AlarmPreferences;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.birthday.activity.AlarmActivity;
import com.taltedex.alarmcolck.calendar.birthday.activity.EditBirthdayActivity;
import com.taltedex.alarmcolck.calendar.birthday.activity.EditMemorialActivity;

import java.util.ArrayList;
import java.util.List;

public class BirthdayNotifier extends ContextWrapper {

    public static final String TAG = BirthdayNotifier.class.getSimpleName();
    public static final int NOTIFICATION_ID = 4523912;
    /**
     * BirthdayPushNotifier posts into this same channel ID, so both kinds of notification share
     * the settings made in createChannel.
     */
    public static final String CHANNEL_ID = "channel_2";
    public static final String CHANNEL_NAME = "birthday_notification";

    private NotificationManager notificationManager;
    private Context context;
    /**
     * Read as delay, on, off, on, off in milliseconds: the channel waits one second, then vibrates
     * twice for one second each with a one-second gap.
     */
    long[] vibratePattern = new long[]{1000, 1000, 1000, 1000, 1000};

    public BirthdayNotifier(Context base) {
        super(base);
        this.context = base;
        notificationIds.clear();
    }

    /**
     * Fetched on first use and reused afterwards by createChannel and showNotification.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Filled only by showNotification and never emptied after cancelling, so an id posted twice is
     * listed twice.
     */
    List<Integer> notificationIds = new ArrayList<>();

    /**
     * Uses the passed context's NotificationManager rather than the wrapped one. A fresh instance
     * has an empty list here and cancels nothing.
     */
    public void cancelNotifications(Context context) {
        NotificationManager notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        if (notificationManager == null) return;

        if(notificationIds!=null && notificationIds.size()>0) {
            for (int i = 0; i < notificationIds.size(); i++) {
                notificationManager.cancel(notificationIds.get(i));
            }
        }
    }

    public void cancelAll() {
        NotificationManager notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        notificationManager.cancelAll();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createChannel() {
        // The null sound makes posts on this channel vibrate silently. On Android O and later
        // these channel settings, not the builder's defaults or vibrate array, govern sound and
        // vibration.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        channel.enableVibration(true);
        channel.setVibrationPattern(vibratePattern);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setSound(null, null);
        getNotificationManager().createNotificationChannel(channel);
    }

    /**
     * Builds the notification without posting it. The flag picks the birthday or memorial edit
     * screen, and age is passed only to AlarmActivity.
     */
    public Notification buildNotification(Context context, long id, String name, int age, int leftDay, String time, boolean isBirthdayParam) {

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent editIntent = new Intent();
        if(isBirthdayParam) {
            editIntent.setClass(context, EditBirthdayActivity.class);
        }else{
            editIntent.setClass(context, EditMemorialActivity.class);
        }
        editIntent.putExtra("id", id);
        // NEW_TASK is required because the context may not be an Activity.
        editIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent editPendingIntent;
        // Using the record id as request code keeps different records' intents apart. ONE_SHOT
        // lets a tap fire once, and UPDATE_CURRENT replaces the extras of a matching earlier
        // intent.
        editPendingIntent = PendingIntent.getActivity(context, (int) id, editIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent alarmIntent = new Intent(context, AlarmActivity.class);
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        alarmIntent.putExtra("id", id);
        alarmIntent.putExtra("name", name);
        alarmIntent.putExtra("leftDay", leftDay);
        alarmIntent.putExtra("age", age);
        alarmIntent.putExtra("isBirthday", isBirthdayParam);

        // With the high-priority flag set below, the system may launch AlarmActivity directly
        // instead of only showing the notification.
        PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(context, (int) id, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        // A leftDay of 0 selects the "now" string, and any other value, including negatives,
        // selects "coming". For example, a birthday with leftDay 3 gets name + birthday_is_coming.
        int titleId = 0;
        if (isBirthdayParam) {
            titleId = leftDay == 0 ? R.string.birthday_is_now : R.string.birthday_is_coming;
        } else {
            titleId = leftDay == 0 ? R.string.memorial_is_now : R.string.memorial_is_coming;
        }
        String nameStr = context.getString(R.string.app_name1);
        // Starts immediately, vibrates 100 ms, then pauses 1000 ms. On Android O and later this is
        // overridden by the channel pattern.
        long[] vibrate = {0, 100, 1000};

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setContentText(time)
                .setContentIntent(editPendingIntent)
                .setContentTitle(name + context.getString(titleId))
                .setTicker(nameStr)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_CALL)
                .setOngoing(false)
                .setVibrate(vibrate)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setFullScreenIntent(fullScreenPendingIntent, true)
               .setSmallIcon(R.mipmap.logo);

        Notification notify = builder.build();
        // Assignment replaces every flag the builder set, leaving only auto-cancel.
        notify.flags = Notification.FLAG_AUTO_CANCEL;
        notify.vibrate = vibrate;
        return notify;
    }

    public void showNotification(Context context,long id, String name, int age, int leftDay, String time, boolean isBirthdayParam) {

        // Below Android O nothing is posted or recorded. Ids beyond int range keep only their low
        // 32 bits, so two such records can share a slot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationIds.add((int)id);
            createChannel();
            Notification notification = buildNotification(context,id, name, age,leftDay, time, isBirthdayParam);
            getNotificationManager().notify((int)id,notification);
        }
    }
}
