/*
 * Works out when the next alarm should ring and registers one system alarm broadcast for that
 * moment. refreshAlarms drives it: nextRingTime scans the sorted alarm list, loadDelayedAlarms
 * reads and prunes the stored delayed alarms, and the earlier of the two is kept in the static
 * nextAlarmTime. scheduleAlarm then cancels the registered broadcast before setting a new one.
 * isAllowedOnDay lets workday alarms pass over holidays and weekends in the daily and per-day
 * modes. advanceRepeatingAlarm moves a passed repeating alarm's stored date forward, saves the
 * list to both stores and broadcasts the new date.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.bean.AlarmMessage;
import com.taltedex.alarmcolck.preferences.sphelper.SpHelper;
import com.taltedex.alarmcolck.util.AlarmListUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;

import app.calendar.reminder.HolidayManager;
import common.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmScheduler {

    /**
     * Action of the Intent every branch of scheduleAlarm wraps, so the ring receiver must listen
     * for this string, and cancelling matches on it too.
     */
    public final static String ALARM_ACTION = "alarmcolck_alarm_action";
    /**
     * refreshAlarms overwrites it on each run; 0 means neither the alarm list nor the delayed list
     * gave a time.
     */
    public static long nextAlarmTime = 0; // 下一次闹钟的时间

    /**
     * Two hours, 2 × 60 × 60 × 1000 = 7,200,000 ms: how long after the requested time setWindow
     * may deliver the backup alarm.
     */
    public final static long WINDOW_MILLIS = 2 * 60 * 60 * 1000;

    /**
     * Gson maps the object's text onto an AlarmMessage; a null object still yields a freshly
     * constructed AlarmMessage, so callers always get an object to read.
     */
    private AlarmMessage parseAlarmMessage(JSONObject alarmListObject) {
        AlarmMessage alarmMessage = new AlarmMessage();
        if (alarmListObject != null) {
            Gson gson = new GsonBuilder()
                    .enableComplexMapKeySerialization()
                    .disableHtmlEscaping()
                    .create();
            Type type = new TypeToken<AlarmMessage>() {
            }.getType();
            alarmMessage = gson.fromJson(alarmListObject.toString(), type);
        }
        return alarmMessage;
    }

    /**
     * 加载倒计时闹钟
     */
    public static long loadDelayedAlarms(Context context, String alarmUuid) {

        // Returns the earliest delayed alarm time not yet past in ms, or 0, and rewrites the
        // stored list to the entries that can still ring. The text comes from SpHelper's
        // "delay_alarms", falling back to this file's "delay_alarm"; both get the same result at
        // the end.
        SharedPreferences shared = context.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST_TWO", Context.MODE_PRIVATE);
        long time = 0;

        SpHelper.init(context);

        String delayAlarm = SpHelper.getString("delay_alarms", null);
        if(StringUtils.isEmpty(delayAlarm)) {
            delayAlarm = shared
                    .getString("delay_alarm", null);
        }


        if (!StringUtils.isEmpty(delayAlarm)) {
            try {
                JSONArray delayArray = new JSONArray();
                JSONArray alarmArray = new JSONArray(delayAlarm);
                for (int i = 0; i < alarmArray.length(); i++) {
                    JSONObject alarmObject = alarmArray.getJSONObject(i);
                    // A matching uuid removes that entry: it is neither counted nor copied into
                    // delayArray, so saving drops it from both stores. An empty uuid, as
                    // refreshAlarms passes, removes nothing.
                    if (!StringUtils.isEmpty(alarmUuid) && alarmObject.has("uuid") && alarmUuid.equals(alarmObject.getString("uuid"))) {
                        continue;
                    }
                    // 当前是否打开
                    if (alarmObject.has("open") && alarmObject.getBoolean("open")) {
                        // ringsNum 4 with remindLaterNum 3 drops the entry; 3 with 3 keeps it.
                        // With either key absent the entry goes on to the time check.
                        if (alarmObject.has("ringsNum") && alarmObject.has("remindLaterNum")
                                && alarmObject.getInt("ringsNum") > alarmObject.getInt("remindLaterNum")) {
                            // 已经响到最大次数，此时设置不响
                        } else {
                            Calendar calendar = Calendar.getInstance();
                            // The stored month is 1-based (as AlarmAlertActivity and
                            // TimerDetectionService write it). A missing key throws JSONException,
                            // which abandons the rewrite; the time found so far is still returned.
                            calendar.set(
                                    alarmObject.getInt("year"),
                                    alarmObject.getInt("month") - 1,
                                    alarmObject.getInt("day"),
                                    alarmObject.getInt("hour"),
                                    alarmObject.getInt("minute"),
                                    0
                            );
                            calendar.set(Calendar.MILLISECOND, 0);
                            calendar.set(Calendar.SECOND, 0);

                            // Both calendars are cut to the minute, so an alarm in the current
                            // minute gives a difference of 0 and is still kept and counted.
                            Calendar now = Calendar.getInstance();
                            now.set(Calendar.MILLISECOND, 0);
                            now.set(Calendar.SECOND, 0);

                            if (calendar.getTimeInMillis() - now.getTimeInMillis() >= 0) {
                                delayArray.put(alarmObject);
                                if (time == 0 || time > calendar.getTimeInMillis()) {
                                    time = calendar.getTimeInMillis();
                                }
                            }
                        }
                    }
                }
                // With no survivors both stores get an empty string rather than an array text.
                String value = "";
                if (delayArray.length() > 0) {
                    value = delayArray.toString();
                }
                SpHelper.putString("delay_alarms", value);
                SharedPreferences.Editor editor = shared.edit();
                editor.putString("delay_alarm", value);
                editor.apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 0 when the stored text is empty, nothing qualifies, or parsing failed before a time was
        // found.
        return time;
    }

    /**
     * Returns false only for a workClock alarm on a day HolidayManager marks as holiday (status
     * 1), or on a Saturday or Sunday not marked as a make-up workday (status 2); any other alarm,
     * null included, may ring every day.
     */
    public static boolean isAllowedOnDay(AlarmMessage alarmMessage, Calendar calendar) {
        if (alarmMessage != null && alarmMessage.workClock) {
            int status = new HolidayManager().getHolidayStatus(calendar);
            if (status == 1) { // 节假日
                return false;
            } else if (status == 2) { // 补班
                // 补班日视同工作日
            } else {
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so after subtracting 1
                // Sunday is 0 and Saturday 6, the two rejected here.
                int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                if (week == 6 || week == 0) { // 周末
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * When cancel is true, time is ignored. Each SDK branch uses its own request codes, so a
     * cancel only reaches the PendingIntents of the branch for the running SDK.
     * FLAG_UPDATE_CURRENT reuses the same PendingIntent, so setting again replaces the previous
     * alarm. Where exact alarms are not permitted, an inexact one is set instead. Other failures
     * are only logged, and the alarm is then simply not set.
     */
    public static void scheduleAlarm(Context context, long time, boolean cancel) {

        // A PendingIntent is found again by its request code plus an equal Intent, which is what
        // lets a later call with cancel true reach the alarm set earlier.
        Intent intent = new Intent(AlarmScheduler.ALARM_ACTION);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // 针对Doze模式引入的新API setExactAndAllowWhileIdle
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context,
                        R.id.clock_alarm_exact_allow_idle_id,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );
                if (!cancel) {
                    try {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                    } catch (SecurityException e) {
                        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                    }
                } else {
                    alarmManager.cancel(pendingIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat through Lollipop two alarms are registered under separate request codes
            // for the same moment: an exact one and a window one; both broadcast the same action
            // and each fires on its own.
            try {
                // 严格的按照所设时间执行闹钟
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context,
                        R.id.clock_alarm_exact_id,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );
                if (!cancel) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                } else {
                    alarmManager.cancel(pendingIntent);
                }

                // 再用setWindow设置一个不精准的闹钟
                PendingIntent pendingIntentWindow = PendingIntent.getBroadcast(
                        context,
                        R.id.clock_alarm_window_id,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );
                if (!cancel) {
                    // setWindow takes a start and a length: delivery falls between time and time +
                    // 7,200,000 ms.
                    alarmManager.setWindow(AlarmManager.RTC_WAKEUP, time, WINDOW_MILLIS, pendingIntentWindow);
                } else {
                    alarmManager.cancel(pendingIntentWindow);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Before KitKat plain set is exact, so one alarm under its own request code suffices.
            try {
                int id = R.id.clock_alarm_id;
                // FLAG_CANCEL_CURRENT discards any earlier PendingIntent for this code and creates
                // a new one, instead of updating it as the other branches do.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                if (!cancel) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                    }
                } else {
                    alarmManager.cancel(pendingIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /****
     * 闹钟列表中最早的下一次响铃时间，没有则为 0；AlarmManageService 用它算单个闹钟。
     * The local nextAlarmTime hides the field, so a single alarm's computation leaves it alone.
     */
    public static long nextRingTime(List<AlarmMessage> alarmMessageList) {

        long nextAlarmTime = 0;

        if (alarmMessageList != null) {
            if (alarmMessageList.size() > 0) {
                // Each open alarm yields at most one candidate per mode pass, and the smallest
                // candidate across all of them becomes the result.
                for (int i = 0; i < alarmMessageList.size(); i++) {

                    AlarmMessage alarmMessage = alarmMessageList.get(i);

                    // 只有在当前开启了闹钟之后，重复设置
                    if (alarmMessage.open) {
                        // 重复设置
                        String repetition = alarmMessage.repetition;

                        // Starts at today's date with the alarm's hour and minute; each mode below
                        // moves the date from here.
                        Calendar alarmClockCalendar = Calendar.getInstance();

                        // 设置当前闹钟时间
                        alarmClockCalendar.set(Calendar.HOUR_OF_DAY, alarmMessage.hour);
                        alarmClockCalendar.set(Calendar.MINUTE, alarmMessage.minute);
                        // 设置毫秒秒 为0
                        alarmClockCalendar.set(Calendar.MILLISECOND, 0);
                        alarmClockCalendar.set(Calendar.SECOND, 0);

                        // The real current time: an alarm ringing in this minute is already past.
                        Calendar curCalendar = Calendar.getInstance();

                        // Converts DAY_OF_WEEK (Sunday 1 … Saturday 7) to the numbering repetition
                        // uses, Monday 0 … Sunday 6: Sunday gives 6, Tuesday (3) gives 1, Saturday
                        // (7) gives 5.
                        int weekNum = curCalendar.get(Calendar.DAY_OF_WEEK);
                        if (weekNum == 1) {
                            weekNum = 6;
                        } else {
                            weekNum -= 2;
                        }

                        // 如果没有设置重复时间
                        if (StringUtils.isEmpty(repetition)) {

                            // 如果完全没有重复：今天的时间已过，则响在明天
                            if (alarmClockCalendar.getTimeInMillis() - curCalendar.getTimeInMillis() < 0) {
                                // Example: alarm 07:00, now Monday 08:15, so the candidate becomes
                                // Tuesday 07:00.
                                alarmClockCalendar.add(Calendar.DATE, 1);
                            }

                            if (nextAlarmTime == 0 || nextAlarmTime > alarmClockCalendar.getTimeInMillis()) {
                                nextAlarmTime = alarmClockCalendar.getTimeInMillis();
                            }

                        } else if (repetition.equals("7") || repetition.equals("8") || repetition.equals("9")) { // 自定义重复模式

                            // 固定时间间隔，futureTimeInterval为毫秒的周期
                            long interval = alarmMessage.futureTimeInterval;

                            // 从闹钟自己的开始日期算起
                            alarmClockCalendar.set(alarmMessage.year, alarmMessage.month - 1, alarmMessage.day);
                            // Only the date was replaced, so the start keeps the alarm's hour and
                            // minute with seconds and ms at 0; the stored month is 1-based, hence
                            // the − 1.
                            long preAlarmClock = alarmClockCalendar.getTimeInMillis();

                            // futureTimeInterval is in ms. Example with a 1 h interval, start at
                            // 07:00 and now 10:30: the loop steps 08:00, 09:00, 10:00 and stops at
                            // 11:00. A start still ahead is itself the next ring.
                            if (preAlarmClock - curCalendar.getTimeInMillis() < 0) {  // 当前闹钟已经过期了
                                while (true) {
                                    preAlarmClock += interval;
                                    if (preAlarmClock - curCalendar.getTimeInMillis() >= 0) {
                                        break;
                                    }
                                }
                            }
                            // A step not earlier than the best so far leaves this alarm out.
                            if (!(nextAlarmTime == 0 || nextAlarmTime > preAlarmClock)) {
                                continue;
                            }
                            // 设置下一个时间
                            nextAlarmTime = preAlarmClock;
                        } else if ("6,5,4,3,2,1,0".equals(repetition)) { // 每日重复

                            // 如果闹钟时间早于当前时间
                            if (alarmClockCalendar.getTimeInMillis() - curCalendar.getTimeInMillis() < 0) {
                                // Only the exact text "6,5,4,3,2,1,0" reaches this branch; all
                                // seven days in another order or spacing go through the per-day
                                // branch instead.
                                alarmClockCalendar.add(Calendar.DATE, 1);
                            }

                            // The day checked is the day it would ring; a weekend or holiday steps
                            // on to the next allowed day.
                            while (!isAllowedOnDay(alarmMessage, alarmClockCalendar)) {
                                alarmClockCalendar.add(Calendar.DATE, 1);
                            }

                            if (nextAlarmTime == 0 || nextAlarmTime > alarmClockCalendar.getTimeInMillis()) {
                                nextAlarmTime = alarmClockCalendar.getTimeInMillis();
                            }

                        } else { // 当周，当月周重复（单日或多日，如 "4" 或 "4,2,0"）

                            // Each listed day gets its own copy of today's alarm time, and the
                            // earliest allowed one competes with the other alarms.
                            String[] repetitionTemp = repetition.split(",");

                            for (String item : repetitionTemp) {

                                Calendar tempAlarmTime = (Calendar) alarmClockCalendar.clone();

                                // Adds the number of days from today to the listed day. Example:
                                // today is Wednesday (2) and the item is Friday (4), so 4 − 2 = 2
                                // days ahead; today's day whose time has passed moves a week on.
                                // A non-numeric item throws NumberFormatException out of refreshAlarms.
                                tempAlarmTime.add(Calendar.DATE, Integer.valueOf(item) >= weekNum ?
                                        Integer.valueOf(item) - weekNum :
                                        (7 - weekNum) + Integer.valueOf(item));
                                // Compared with the live clock in ms, so today's listed day stays
                                // today while its time is ahead; once that minute has begun it
                                // moves a week on.
                                if (tempAlarmTime.getTimeInMillis() <= System.currentTimeMillis()) {
                                    tempAlarmTime.add(Calendar.DATE, 7);
                                }

                                // 如果该日期晚于当前时间，并且当天允许响铃
                                if (tempAlarmTime.getTimeInMillis() > System.currentTimeMillis() && isAllowedOnDay(alarmMessage, tempAlarmTime)) {
                                    if (!(nextAlarmTime == 0 || nextAlarmTime > tempAlarmTime.getTimeInMillis())) {
                                        continue;
                                    }
                                    // 设置下一个时间
                                    nextAlarmTime = tempAlarmTime.getTimeInMillis();
                                }
                            }
                        }
                    }
                }
            }
        }
        // 0 for a null or empty list or when no open alarm gives a candidate.
        return nextAlarmTime;
    }

    /****
     * 刷新闹钟的重复设置
     *
     * @param context
     */
    public static void refreshAlarms(Context context) {

        // 获取闹钟列表
        nextAlarmTime = nextRingTime(AlarmListUtil.getSortedAlarms(context, false));

        // 加载倒计闹钟
        long delayAlarmTime = loadDelayedAlarms(context, "");
        // The empty uuid removes no delayed entry, though the call still prunes past and closed
        // ones from storage. A delayed time strictly ahead of now replaces the list's time when
        // earlier or when the list gave 0.
        if (delayAlarmTime > System.currentTimeMillis()) {
            if (nextAlarmTime == 0 || delayAlarmTime < nextAlarmTime) {
                nextAlarmTime = delayAlarmTime;
            }
        }
        // Cancelling first means that with nothing ahead no alarm stays registered. Example: list
        // 08:00, delayed 07:40, now 07:30, so 07:40 is scheduled.
        scheduleAlarm(context, 0, true);
        if (nextAlarmTime > System.currentTimeMillis()) {
            scheduleAlarm(context, nextAlarmTime, false);
        }
    }

    public AlarmScheduler() {
    }

    /**
     * 设置下一个重复闹钟
     *
     * @param context
     * @param alarmMsg
     */
    private void advanceRepeatingAlarm(Context context, JSONObject alarmMsg) {
        // Moves the stored date of the alarm with alarmMsg's id forward once it has passed, saves
        // the list and broadcasts the new date; alarmMsg itself is changed in place.
        try {

            AlarmMessage alarmMessage = parseAlarmMessage(alarmMsg);

            Calendar time = Calendar.getInstance();
            // The month goes to Calendar as stored and is written back from Calendar.MONTH, so
            // this list holds 0-based months.
            time.set(alarmMessage.year, alarmMessage.month, alarmMessage.day, alarmMessage.hour, alarmMessage.minute, 0);
            time.set(Calendar.MILLISECOND, 0);
            time.set(Calendar.SECOND, 0);

            long curTime = System.currentTimeMillis();
            if (curTime > time.getTimeInMillis()) {
                // 重复设置
                String repetition = alarmMessage.repetition;

                if (!StringUtils.isEmpty(repetition) && repetition.equals("9")) {

                    // The interval is divided by a 30-day month: 5,184,000,000 ms (60 days) gives
                    // 2, so the date jumps two months per step until past now. Under 30 days gives
                    // 0 and the date stays.
                    int monthNum = (int) (alarmMessage.futureTimeInterval / (1000L * 60L * 60L * 24L * 30L));

                    // Steps until the time is past now.
                    while (monthNum > 0 && time.getTimeInMillis() <= curTime) {
                        time.add(Calendar.MONTH, monthNum);
                    }
                } else {
                    // Other modes add the interval once to the stored time.
                    time.setTimeInMillis(
                            time.getTimeInMillis() + alarmMessage.futureTimeInterval
                    );
                }

            }

            SharedPreferences shared =
                    context.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_PRIVATE);

            SpHelper.init(context);

            // SpHelper's "clock_alarms" is read first, this file's "dou_dou_alarm" when that is
            // empty; neither present leaves an empty array.
            String alarmList = SpHelper.getString("clock_alarms", null);
            if (StringUtils.isEmpty(alarmList)) {
                alarmList = shared.getString("dou_dou_alarm", null);
            }

            JSONArray alarmArray = new JSONArray();
            if (!StringUtils.isEmpty(alarmList)) {
                alarmArray = new JSONArray(alarmList);
            }

            for (int i = 0; i < alarmArray.length(); i++) {
                JSONObject alarmObject = alarmArray.getJSONObject(i);
                // Each entry with a matching id is replaced by alarmMsg carrying the new date; an
                // entry without "id" throws, skipping the broadcast and both saves.
                if (alarmObject.getInt("id") == alarmMessage.id) {
                    alarmMsg.put("year", time.get(Calendar.YEAR));
                    alarmMsg.put("month", time.get(Calendar.MONTH));
                    alarmMsg.put("day", time.get(Calendar.DAY_OF_MONTH));
                    alarmMsg.put("hour", time.get(Calendar.HOUR_OF_DAY));
                    alarmMsg.put("minute", time.get(Calendar.MINUTE));
                    alarmMsg.put("second", time.get(Calendar.SECOND));
                    alarmArray.put(i, alarmMsg);
                }
            }

            // The broadcast carries the new date fields and goes out before the list is saved to
            // either store.
            Intent intent = new Intent("BroadcastAction");
            intent.putExtra("id", alarmMessage.id);
            intent.putExtra("year", time.get(Calendar.YEAR));
            intent.putExtra("month", time.get(Calendar.MONTH));
            intent.putExtra("day", time.get(Calendar.DAY_OF_MONTH));
            intent.putExtra("hour", time.get(Calendar.HOUR_OF_DAY));
            intent.putExtra("minute", time.get(Calendar.MINUTE));
            intent.putExtra("second", time.get(Calendar.SECOND));
            intent.putExtra("repetition", alarmMessage.repetition);

            context.sendBroadcast(intent);

            SpHelper.putString("clock_alarms", alarmArray.toString());


            SharedPreferences.Editor editor = shared.edit();
            editor.putString("dou_dou_alarm", alarmArray.toString());
            editor.apply();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
