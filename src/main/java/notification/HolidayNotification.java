/*
 * Builds the status-bar notification that names today's festival or solar term. buildNotification
 * asks HolidayManager for today's entry as "type,name" and keeps both parts in the static dateType
 * and holidayName fields. It then reads a subtitle from that festival's stored record and fills a
 * RemoteViews layout. A tap on the layout opens either the holiday detail screen or the main
 * screen. The notification is returned, not posted; when today has no entry, cancel removes
 * whatever is posted under NOTIFY_ID.
 */
package notification;

import app.alarm.LunarCalendar;
import app.calendar.model.AlmanacItem;
import app.calendar.reminder.AlarmInfo;
import app.calendar.reminder.HolidayManager;
import app.data.AreaCardGroup;
import common.StringUtils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.HolidayDetailActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;

/**
 * 通知栏节日节气提醒
 */
public class HolidayNotification {

    public static final int NOTIFY_ID = 4843231;

    /**
     * Set by buildNotification from the part after the comma; being static, it keeps the last
     * parsed name until a later call replaces it.
     */
    public static String holidayName = "";

    /**
     * First part of the "type,name" text: the literal "false" selects a Gregorian date such as
     * 10月1日 for the intent's date extra, and any other value selects the lunar date text.
     */
    public static String dateType = "false";

    private static String tickerText = "";

    public static void cancel(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(NOTIFY_ID);
        }
    }

    public static void onReset(Context context) {

    }

    public static Notification buildNotification(Context context) {
         StatService.onEvent(context,"通知栏弹节日节气","通知栏弹节日节气");
        // 构建日历对象
        Calendar nowCalendar = Calendar.getInstance();
        AlmanacItem.AlmanacEntry item = new AlmanacItem.AlmanacEntry();
        String holidayStr = new HolidayManager().getFestivalWithType(context, nowCalendar);
        // No entry for today, or text without a comma, means nothing to show: any posted
        // notification is removed and null is returned, so callers must handle null.
        if (StringUtils.isEmpty(holidayStr) || !holidayStr.contains(",")) {
            cancel(context);
            return null;
        }
        String[] str = holidayStr.split(",");
        // For text such as "true," split drops the trailing empty part and yields one element, so
        // both static fields keep the values from an earlier call.
        if (str.length > 1) {
            dateType = str[0];
            holidayName = str[1];
        }
        AreaCardGroup areaCardGroup = null;
        AlarmInfo alarmInfo = new HolidayManager().queryFestival(context, holidayName);
        if (alarmInfo != null) {
            // The festival record's solar date field holds a JSON AreaCardGroup; the first detail
            // of its first card becomes the subtitle, and a missing or empty level at any step
            // leaves the subtitle unset.
            String value = alarmInfo.getSolarDate();
            if (!StringUtils.isEmpty(value)) {
                Gson gson = new GsonBuilder()
                        // 启用复杂的Map key序列化模式
                        .enableComplexMapKeySerialization()
                        // 禁止转义html标签
                        .disableHtmlEscaping()
                        .create();

                areaCardGroup = gson.fromJson(value, new TypeToken<AreaCardGroup>() {
                }.getType());
                if (areaCardGroup != null && areaCardGroup.getCards() != null && areaCardGroup.getCards().size() > 0
                        && areaCardGroup.getCards().get(0).getDetail() != null && areaCardGroup.getCards().get(0).getDetail().size() > 0) {
                    item.setSubtitle(areaCardGroup.getCards().get(0).getDetail().get(0));
                }
            }
        }
        item.setTitle(holidayName);
        item.setDate(nowCalendar.getTime());

        boolean isSolarTerm = false;
        // The name counts as a solar term when it equals any entry of the solar_term array; the
        // result travels as the is_solar_term extra.
        String[] solarTerms = context.getResources().getStringArray(R.array.solar_term);
        for (int i = 0; i < solarTerms.length; i++) {
            if (solarTerms[i].equals(holidayName)) {
                isSolarTerm = true;
                break;
            }
        }

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.holiday_notify_layout);

        contentView.setTextViewText(R.id.holiday_text, "今天是" + holidayName);

        //set sub title
        if (StringUtils.isEmpty(item.getSubtitle())) {
            // Without a subtitle the des view is hidden, so the layout shows only the title line.
            contentView.setViewVisibility(R.id.des, View.GONE);
        } else {
            contentView.setViewVisibility(R.id.des, View.VISIBLE);
            contentView.setTextViewText(R.id.des, item.getSubtitle());
        }

        //是否需要跳转到新的详情页
        boolean isNeedSkip = true;
        // Entries naming a dog-day period (伏) or a nine-day winter count (九) open the main screen
        // instead of the detail page; this is a substring test on the whole "type,name" text.
        if (StringUtils.isEmpty(holidayStr) || holidayStr.contains("初伏") || holidayStr.contains("中伏") || holidayStr.contains("末伏") || holidayStr.contains("一九") || holidayStr.contains("二九")
                || holidayStr.contains("三九") || holidayStr.contains("四九") || holidayStr.contains("五九") || holidayStr.contains("六九")
                || holidayStr.contains("七九") || holidayStr.contains("八九") || holidayStr.contains("九九")) {
            isNeedSkip = false;
        }

        Intent notificationIntent = new Intent();
        if (isNeedSkip) {
            notificationIntent.setClass(context, HolidayDetailActivity.class);
        } else {
            notificationIntent.setClass(context, MainActivity.class);
        }

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra("name", holidayName);
        notificationIntent.putExtra("is_from_notify", true);
        notificationIntent.putExtra("is_solar_term", isSolarTerm);
        if (dateType.equals("false")) {
            // Calendar months are zero-based, hence the +1: 1 October gives "10月1日".
            notificationIntent.putExtra("date", (nowCalendar.get(Calendar.MONTH) + 1) + "月" + nowCalendar.get(Calendar.DAY_OF_MONTH) + "日");
        } else {
            LunarCalendar calendar = new LunarCalendar(nowCalendar);
            notificationIntent.putExtra("date", calendar.getLunarDateText());
        }

        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // setFlags replaces the flags added earlier, so NEW_TASK is set again here together with
        // RESET_TASK_IF_NEEDED.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // A fixed request code with FLAG_UPDATE_CURRENT means each build refreshes the extras of
        // one pending intent; that intent serves as both the layout's click target and the content
        // intent.
        PendingIntent appIntent = PendingIntent.getActivity(context, R.id.notify_layout, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        contentView.setOnClickPendingIntent(R.id.notify_layout, appIntent);

        if (!StringUtils.isEmpty(holidayName)) {
            tickerText = holidayName;
        } else {
            tickerText = context.getResources().getString(R.string.app_name1);
        }

        // Channels exist only on Android 8 and later; alarm_channel_id is the low-importance
        // channel that the missed-alarm and week-calendar notifications also use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel("alarm_channel_id", "日程提醒",
                    NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "alarm_channel_id");
        builder.setContentIntent(appIntent)
                .setTicker(tickerText)
                .setWhen(System.currentTimeMillis())//通知创建的时间
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)//通知消息优先级
                .setOngoing(true)// ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式等待,因此占用设备
                .setContent(contentView).setSmallIcon(R.mipmap.logo);
        // The notification is ongoing, so it cannot be swiped away, but the auto-cancel flag added
        // next removes it when its content intent is tapped.
        Notification notification = builder.build();
        // 设置通知是否常驻
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        return notification;
    }
}
