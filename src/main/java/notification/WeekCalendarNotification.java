/*
 * Builds the persistent notification that shows the current week as seven day columns.
 * buildWeekNotification cancels the notification and returns null when the week-calendar
 * preference is off. Otherwise it moves a calendar to the week's first day, Monday or Sunday
 * depending on the first_day preference, and reads schedule marks and day-off or workday status
 * for seven days. Each column then gets the weekday, the date, a label from getDayLabel, a
 * schedule dot and a 休 or 班 badge, and today is highlighted. The result is ongoing and cannot be
 * cleared, and a tap opens MainActivity.
 */
package notification;

import app.alarm.LunarCalendar;
import app.calendar.reminder.DateHelper;
import app.calendar.reminder.HolidayManager;
import app.data.HolidayProvider;
import app.prefs.NotifyPreferences;
import common.DateUtils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleAlarmManager;

import java.util.Calendar;
import java.util.Map;

/**
 * 一周日历通知栏提醒
 */
public class WeekCalendarNotification {

    /**
     * Each of these five arrays holds seven view ids, one per column; buildWeekNotification
     * indexes all of them with the same i, the i-th day counted from the week's first day.
     */
    private static int[] holidayTextIds = {R.id.holiday_text1, R.id.holiday_text2, R.id.holiday_text3,
            R.id.holiday_text4, R.id.holiday_text5, R.id.holiday_text6, R.id.holiday_text7};
    private static int[] weekTextIds = {R.id.week_text1, R.id.week_text2, R.id.week_text3,
            R.id.week_text4, R.id.week_text5, R.id.week_text6, R.id.week_text7};
    private static int[] solarTextIds = {R.id.solar_text1, R.id.solar_text2, R.id.solar_text3,
            R.id.solar_text4, R.id.solar_text5, R.id.solar_text6, R.id.solar_text7};
    private static int[] lunarTextIds = {R.id.lunar_text1, R.id.lunar_text2, R.id.lunar_text3,
            R.id.lunar_text4, R.id.lunar_text5, R.id.lunar_text6, R.id.lunar_text7};
    private static int[] markIds = {R.id.mark1, R.id.mark2, R.id.mark3,
            R.id.mark4, R.id.mark5, R.id.mark6, R.id.mark7};

    public static void cancel(Context context) {
        NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMgr.cancel(R.id.notify_week_calendar_id);
    }

    public static void onReset(Context context) {

    }

    /**
     * A stored 0, or no stored value, starts the week on Monday; any other stored value starts it
     * on Sunday.
     */
    private static int getFirstDayOfWeek(Context context) {
        SharedPreferences sPref = context.getSharedPreferences("first_day", Context.MODE_PRIVATE);
        int edit = sPref.getInt("first_day", 0);
        if (edit == 0) {
            return Calendar.MONDAY;
        }
        return Calendar.SUNDAY;
    }

    /**
     * Builds a day's label from lowest to highest precedence. First comes the lunar day text or
     * lunar month name. A weekday-based festival, Gregorian festival or Gregorian holiday
     * overrides it, and a lunar festival or a getFestivalByDate text overrides those. Results of
     * one character or fewer count as none. lunarCalendar must already match calendar, and
     * calendar is re-set to its own day.
     */
    public static String getDayLabel(Context context, Calendar calendar, LunarCalendar lunarCalendar) {
        HolidayProvider holidayProvider = new HolidayProvider(context);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // Each month has two weekday-based festival days, looked up by indices 2m-2 and 2m-1 for
        // month m; March (MONTH 2) uses 4 and 5.
        int festivalDayOfWeek[] = {
                HolidayProvider.getWeekFestivalDay(calendar.get(Calendar.YEAR),
                        (calendar.get(Calendar.MONTH) + 1) * 2 - 2),
                HolidayProvider.getWeekFestivalDay(calendar.get(Calendar.YEAR),
                        (calendar.get(Calendar.MONTH) + 1) * 2 - 1)};

        Map<String, String> festivalList = holidayProvider.getSolarFestivals(calendar.get
                (Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);

        Map<String, String> holidayList = holidayProvider.getSolarHolidays(calendar.get
                (Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);

        int lunarDay = lunarCalendar.getDay();
        int lunarMonth = lunarCalendar.getMonth();
        // Length of the day's lunar month, leap or regular, passed to getLunarFestivalByDate
        // together with the lunar month and day.
        int monthDays;
        if (lunarCalendar.isLeapMonth()) {
            monthDays = LunarCalendar.getLeapMonthDays(LunarCalendar
                    .getYear());
        } else {
            monthDays = LunarCalendar.getMonthDays(LunarCalendar.getYear(), lunarCalendar
                    .getMonth() + 1);
        }
        //获取标签字符串
        String label = null;
        // On lunar day 1 the label is the month name, with 闰 in front in a leap month; every other
        // day gets the day text.
        if (lunarCalendar.getDay() == 1) {
            // Sets the same day of month that was read above, so the date does not change, and
            // reloads lunarCalendar from the calendar before its month name is read.
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            lunarCalendar.setCalendar(calendar);
            label = lunarCalendar.isLeapMonth() ? "闰" + lunarCalendar.toString() : lunarCalendar.toString();
        } else {
            label = LunarCalendar.getDayText(lunarCalendar.getDay());
        }

        // At most one of these three branches applies, checked in this order; both maps are keyed
        // by dates formatted with DateUtils.dateFormat.
        if (dayOfMonth == festivalDayOfWeek[0] || dayOfMonth == festivalDayOfWeek[1]) {
            //获取星期节日
            String temp = holidayProvider.getWeekFestival(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, dayOfMonth);
            if (temp.length() > 1) {
                label = temp;
            }
        } else if (festivalList.containsKey(DateUtils.dateFormat.format(calendar.getTime()))) {
            label = festivalList.get(DateUtils.dateFormat.format(calendar.getTime())); // 公历节日
        } else if (holidayList.containsKey(DateUtils.dateFormat.format(calendar.getTime()))) {
            label = holidayList.get(DateUtils.dateFormat.format(calendar.getTime())); // 公历假日
        }

        HolidayManager holidayManager = new HolidayManager();

        String lunarFestival = holidayManager.getLunarFestivalByDate(lunarMonth, lunarDay, monthDays);

        // A lunar festival replaces any label chosen above; on 1 January the getFestivalByDate
        // text is used in its place.
        if (lunarFestival.length() > 1) {
            label = lunarFestival;  // 阴历节日
            if (calendar.get(Calendar.MONTH) + 1 == 1 && dayOfMonth == 1) {
                label = holidayManager.getFestivalByDate(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), dayOfMonth, dayOfWeek);  // 公历1月1日优先显示公历节日
            }
        } else {
            // Without a lunar festival, a getFestivalByDate result longer than one character
            // overrides the earlier label.
            String holidayStr = holidayManager.getFestivalByDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), dayOfMonth, dayOfWeek);
            if (holidayStr.length() > 1) {
                label = holidayStr;
            }
        }

        return label;
    }

    public static Notification buildWeekNotification(Context context) {
        NotifyPreferences notifyPreferences = new NotifyPreferences(context);
        // When the setting is off, the notification is removed and null is returned, so callers
        // must not post the result unchecked.
        if (!notifyPreferences.isNotifyWeekCalendar()) {
            cancel(context);
            return null;
        }

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notify_week_layout);
        Calendar tempCalendar = Calendar.getInstance();

        // 构建日历对象
        new LunarCalendar(tempCalendar);

        // Moves tempCalendar to the chosen first weekday; both loops below start from this day.
        if (getFirstDayOfWeek(context) == Calendar.MONDAY) {
            tempCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        } else {
            tempCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        }

        // Schedule marks for the seven days from the week start; the loop reads this array by each
        // day's day of month, not by column index.
        boolean isPost[] = ScheduleAlarmManager.getDayMarks(context, tempCalendar, 7, 0L);

        // 节假日
        HolidayManager holidayManager = new HolidayManager();
        // The status loop advances a clone, so tempCalendar stays at the week start for the column
        // loop.
        Calendar temp = (Calendar) tempCalendar.clone();
        int holiday[] = new int[7];

        for (int i = 0; i < 7; i++) {
            // Status 1 shows a green 休 badge, 2 shows a red 班 badge, and any other value hides the
            // badge.
            holiday[i] = holidayManager.getHolidayStatus(temp);
            temp.add(Calendar.DATE, 1);
        }

        for (int i = 0; i < 7; i++) {
            // 构建日历对象
            LunarCalendar lunarCalendar = new LunarCalendar(tempCalendar);
            contentView.setTextViewText(weekTextIds[i], DateHelper.getWeekLabel(tempCalendar.get(Calendar.DAY_OF_WEEK)));
            contentView.setTextViewText(solarTextIds[i], String.valueOf(tempCalendar.get(Calendar.DAY_OF_MONTH)));
            // getDayLabel receives tempCalendar itself and sets its day of month to the value it
            // already has, so the loop's date is kept.
            String lunarStr = getDayLabel(context, tempCalendar, lunarCalendar);
            contentView.setTextViewText(lunarTextIds[i], lunarStr);
            if (isPost[tempCalendar.get(Calendar.DAY_OF_MONTH)]) {
                contentView.setImageViewResource(markIds[i], R.drawable.orange_point);
            } else {
                // Resource 0 clears the image, so days without schedules show no dot.
                contentView.setImageViewResource(markIds[i], 0);
            }

            // Today's date gets the circular background and white text; every other day gets no
            // background and near-black text.
            if (DateUtils.daysBetween(Calendar.getInstance(), tempCalendar) == 0) {
                contentView.setInt(solarTextIds[i], "setBackgroundResource", R.drawable.today_circular_bg);
                contentView.setInt(solarTextIds[i], "setTextColor", Color.parseColor("#ffffff"));
            } else {
                contentView.setInt(solarTextIds[i], "setBackgroundResource", 0);
                contentView.setInt(solarTextIds[i], "setTextColor", Color.parseColor("#060606"));
            }

            // 判断当前日期是否放假还是上班
            if (holiday[i] == 1) {
                contentView.setViewVisibility(holidayTextIds[i], View.VISIBLE);
                contentView.setTextViewText(holidayTextIds[i], "休");
                contentView.setInt(holidayTextIds[i], "setTextColor", Color.parseColor("#25a337"));
            } else if (holiday[i] == 2) {
                contentView.setViewVisibility(holidayTextIds[i], View.VISIBLE);
                contentView.setTextViewText(holidayTextIds[i], "班");
                contentView.setInt(holidayTextIds[i], "setTextColor", Color.parseColor("#ff3535"));
            } else {
                contentView.setViewVisibility(holidayTextIds[i], View.GONE);
            }

            // Moves to the next column's day; month and year roll over, so a week across a month
            // end shows, for example, 30, 31, 1.
            tempCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("notify_week", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes
        // its notify_week extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, R.id.notify_week_calendar_id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notifyMgr.createNotificationChannel(new NotificationChannel("alarm_channel_id", "日程提醒",
                    NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "alarm_channel_id");
        builder.setContent(contentView)
                .setContentIntent(pendingIntent)
                .setTicker(context.getResources().getString(R.string.app_name1))
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)//通知消息优先级
                .setOngoing(true).setSmallIcon(R.mipmap.logo);
        // Ongoing together with FLAG_NO_CLEAR keeps the week view in the shade: it cannot be
        // swiped away or removed by clear-all.
        Notification notification = builder.build();
        // 设置通知是否常驻
        notification.flags |= Notification.FLAG_NO_CLEAR;
        return notification;
    }

}
