/*
 * Counts this period's birthdays in the background and posts one summary notification with the
 * count. startBirthdayCheck runs queryAndNotify, which reads birthday records and calendar
 * schedules between DateUtils' month start and end on an io thread. It filters them and hands the
 * sum on the main thread to showPushNotification. A zero total or any thrown exception goes to the
 * error consumer, which does nothing, so no notification appears. The resource id
 * birth_push_notify_id is both notification id and request code, which lets cancelPushNotification
 * remove the posted summary.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.birthday.DaysUntilCalculator;
import app.model.BirthdayRecord;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.birthday.dao.BirthdayDao;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleProvider;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

import common.DateUtils;
import common.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BirthdayPushNotifier {

    public static void cancelPushNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(R.id.birth_push_notify_id);
    }

    private static void queryAndNotify(final Context context) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {

                Calendar startDate = DateUtils.getMonthStart();
                Calendar endDate = DateUtils.getMonthEnd();

                BirthdayDao birthdayDao = new BirthdayDao(context);
                // These records come already limited to the range by the DAO. Lunar ones are
                // checked again below against their next actual date.
                List<BirthdayRecord> monthBirthdays = birthdayDao.getBirthdaysBetween(startDate, endDate);
                List<BirthdayRecord> birthdays = new ArrayList<>();
                for (BirthdayRecord birthdayRecord : monthBirthdays) {
                    // Lunar-calendar birthdays only count if their next date falls inside the range
                    if (birthdayRecord.getCalendarType().equalsIgnoreCase("L")) {
                        // Example: if daysUntil returns 10, the candidate date is startDate plus
                        // 10 days and counts when earlier than endDate. A result of 40 passes a
                        // month end and the record is dropped.
                        DaysUntilCalculator daysUntilCalculator = new DaysUntilCalculator(context, startDate, birthdayRecord);
                        Calendar birthday = (Calendar) startDate.clone();
                        birthday.add(Calendar.DAY_OF_MONTH, daysUntilCalculator.daysUntil());
                        // The comparison is strict, so a date equal to endDate is not counted. A
                        // null calendar type throws here and ends in the silent error path.
                        if (birthday.before(endDate)) {
                            birthdays.add(birthdayRecord);
                        }
                    } else {
                        // Non-lunar records are counted as returned, without a date recheck.
                        birthdays.add(birthdayRecord);
                    }
                }

                int birthdayListSize = birthdays.size();

                ScheduleProvider scheduleProvider = new ScheduleProvider(context);
                List<Schedule> schedules = scheduleProvider.getSchedulesBetween(startDate.getTime(), endDate.getTime());
                List<Schedule> birthdaySchedules = new ArrayList<>();
                for (Schedule item : schedules) {
                    String name = item.getCategory();
                    if (!StringUtils.isEmpty(name)) {
                        // Only schedules whose category equals this exact literal are counted.
                        // Empty categories are skipped before the comparison.
                        if (name.equals("生日")) {
                            birthdaySchedules.add(item);
                        }
                    }
                }

                // Records and schedules are summed without matching names. For example, 2 records
                // and 1 birthday schedule give 3, even if they name the same person.
                int total = birthdayListSize + birthdaySchedules.size();

                if (total == 0) {
                    // Signalling an error rather than emitting 0 keeps showPushNotification from
                    // being called for an empty result.
                    emitter.onError(new Throwable("no data"));
                    return;
                }

                emitter.onNext(total);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer birthdays) throws Exception {
                        showPushNotification(context, birthdays);
                    }
                }, new Consumer<Throwable>() {
                    // Left empty, so failures and the no-data case end without output.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    public static void startBirthdayCheck(Context context) {
        queryAndNotify(context);
    }


    private static void showPushNotification(Context context, int birthdays) {
        Intent notifyIntent = new Intent(context, MainActivity.class);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed request code means each post replaces the previous pending intent, and
        // ONE_SHOT lets it open MainActivity once.
        PendingIntent pi = PendingIntent.getActivity(context, R.id.birth_push_notify_id, notifyIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.birthday_msg_push_notify_layout);
        // The count is inserted into a fixed message shown through the custom layout.
        rv.setTextViewText(R.id.content, "本月您有" + birthdays + "位伙伴过生日，记得给TA祝福");

        // On Android O and later this needs the channel registered by
        // BirthdayNotifier.createChannel to exist first.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, BirthdayNotifier.CHANNEL_ID);

        String name = context.getResources().getString(R.string.app_name1);
        builder.setContent(rv)
                .setContentIntent(pi)
                .setTicker(name)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.mipmap.logo);

        Notification notify = builder.build();
        // Replaces all builder-set flags with auto-cancel, so a tap dismisses the summary.
        notify.flags = Notification.FLAG_AUTO_CANCEL;
        nm.notify(R.id.birth_push_notify_id, notify);
    }
}
