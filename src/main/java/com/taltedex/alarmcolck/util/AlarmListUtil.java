/*
 * Keeps the alarm list as one JSON array held in two stores, the SpHelper key "clock_alarms" and
 * the "dou_dou_alarm" preference, and rebuilds AlarmMessage objects from it on every read.
 * addAlarm, deleteAlarm and updateAlarm each load the whole list through loadAlarms, change it,
 * and write all of it back through saveAlarms, which serializes with toJson. loadAlarms prefers
 * the SpHelper copy and falls back to the preference file. getSortedAlarms and the two filters
 * build views of that list for display and sync. The remaining helpers format repetition codes,
 * countdowns and snooze intervals, show dialogs, and prune a separate delayed-alarm list.
 */
package com.taltedex.alarmcolck.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.taltedex.alarmcolck.NewWebViewActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.bean.AlarmMessage;
import com.taltedex.alarmcolck.bean.RingBean;
import com.taltedex.alarmcolck.preferences.sphelper.SpHelper;
import com.taltedex.alarmcolck.widget.RemindIntervalDialog;
import com.taltedex.alarmcolck.widget.WarningDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.CalendarPreferences;
import common.StringUtils;

// 闹钟列表工具
public class AlarmListUtil {

    // 添加闹钟
    public static void addAlarm(Context context, AlarmMessage alarms) {
        // Builds a new list from the loaded alarms and appends the new one. A null alarm adds
        // nothing, but the list is still saved again.
        List<AlarmMessage> alarmList = new ArrayList<AlarmMessage>();
        alarmList.addAll(loadAlarms(context));
        if (alarms != null) {
            alarmList.add(alarms);
        }
        saveAlarms(context, alarmList);
    }

    // 闹钟列表转为 JSON
    public static JSONArray toJson(Context context, List<AlarmMessage> alarmList) {

        // Read once for the whole list. It fills devID only for entries whose own devID is
        // negative.
        long devID = (new CalendarPreferences(context)).getDeviceId();

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < alarmList.size(); i++) {
            AlarmMessage alarm = alarmList.get(i);

            // 我们使用 titleType 来区分相关闹钟数据
            if (StringUtils.isEmpty(alarm.titleType)) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("id", alarm.id);
                    obj.put("year", alarm.year);
                    obj.put("month", alarm.month);
                    obj.put("day", alarm.day);
                    obj.put("hour", alarm.hour);
                    obj.put("minute", alarm.minute);
                    obj.put("second", alarm.second);
                    obj.put("label", alarm.label);
                    obj.put("bellPath", alarm.bellPath);
                    obj.put("shake", alarm.shake);
                    obj.put("remind", alarm.remind);
                    obj.put("remindLaterNum", alarm.remindLaterNum);
                    obj.put("ringsNum", alarm.ringsNum);

                    obj.put("open", alarm.open);
                    obj.put("alarmBell", alarm.alarmBell);
                    obj.put("position", alarm.position);
                    obj.put("startTime", alarm.startTime);
                    obj.put("intervalClock", alarm.intervalClock);
                    obj.put("workClock", alarm.workClock);
                    obj.put("isDelClock", alarm.isDelClock);
                    obj.put("repetition", alarm.repetition);
                    obj.put("notRingFlag", alarm.notRingFlag);
                    obj.put("futureTimeInterval", alarm.futureTimeInterval);

                    obj.put("uuid", alarm.uuid);
                    obj.put("creatTime", alarm.creatTime);
                    obj.put("syncState", alarm.syncState);
                    obj.put("updateSkipTime", alarm.updateSkipTime);
                    // A negative devID means none is recorded. The stored device ID replaces it
                    // only when that ID is itself non-negative; otherwise the negative value is
                    // written as it is.
                    if (alarm.devID < 0) {
                        if (devID >= 0) {
                            obj.put("devID", devID);
                        } else {
                            obj.put("devID", alarm.devID);
                        }
                    } else {
                        obj.put("devID", alarm.devID);
                    }
                    jsonArray.put(obj);
                } catch (JSONException e) {
                    // A JSON failure drops only this alarm from the output, and the loop goes on
                    // with the rest.
                    e.printStackTrace();
                }
            }
        }
        return jsonArray;
    }

    /**
     * Turns the comma-separated repetition code into display text. Digits 0 to 6 are Monday to
     * Sunday. Codes 7, 8 and 9 are intervals of hours and minutes, days, or 30-day months, taken
     * from futureTimeInterval.
     */
    public static String getRepetitionText(AlarmMessage alarm) {
        String repetition = alarm.repetition;
        if (!StringUtils.isEmpty(repetition)) {
            StringBuilder repText = new StringBuilder();

            // The three full sets are matched only as these exact strings in descending order. The
            // same days in any other order fall through to per-day text.
            switch (repetition) {
                case "6,5,4,3,2,1,0":
                    return "每天";
                case "6,5":
                    return "周末";
                case "4,3,2,1,0":
                    return "工作日";
                default:
                    break;
            }

            if (repetition.contains(",")) {
                repText.append("周");
                String[] repetitions = repetition.split(",");
                // Walks the parts from last to first. For example, "2,0" appends 一 and then 三, and
                // after trimming gives "周一 三".
                for (int i = repetitions.length - 1; i >= 0; i--) {
                    switch (repetitions[i]) {
                        case "0":
                            repText.append("一 ");
                            break;
                        case "1":
                            repText.append("二 ");
                            break;
                        case "2":
                            repText.append("三 ");
                            break;
                        case "3":
                            repText.append("四 ");
                            break;
                        case "4":
                            repText.append("五 ");
                            break;
                        case "5":
                            repText.append("六 ");
                            break;
                        case "6":
                            repText.append("日 ");
                            break;
                        // 间隔几小时
                        case "7":
                            // An interval part clears whatever the loop has built so far,
                            // including the leading 周. Only the interval text stays, plus any
                            // parts that come before it in the string.
                            repText.delete(0, repText.length());
                            long fut = alarm.futureTimeInterval;
                            // Splits milliseconds into hours and leftover minutes. For example,
                            // 5,400,000 gives hour 1 and minute 30, shown as "间隔1时30分".
                            int hour = (int) (fut / (1000 * 60 * 60));
                            int minute = (int) ((fut - (hour * 1000 * 60 * 60)) / (1000 * 60));
                            repText.append("间隔" + hour + "时" + minute + "分 ");
                            break;
                        // 间隔几天
                        case "8":
                            repText.delete(0, repText.length());
                            // Counts whole days only. For example, 36 hours (129,600,000 ms)
                            // prints 间隔1天.
                            repText.append("间隔" + alarm.futureTimeInterval / (24 * 60 * 60 * 1000L) + "天 ");
                            break;
                        // 间隔几月
                        case "9":
                            repText.delete(0, repText.length());
                            // Counts whole 30-day units. For example, 45 days prints 间隔1月.
                            repText.append("间隔" + alarm.futureTimeInterval / (30 * 24 * 60 * 60 * 1000L) + "月 ");
                        default:
                            break;
                    }
                }
            } else {
                // A single code with no comma gets its own weekday prefix. For example, "3" gives
                // 周四.
                switch (repetition) {
                    case "0":
                        repText.append("周一 ");
                        break;
                    case "1":
                        repText.append("周二 ");
                        break;
                    case "2":
                        repText.append("周三 ");
                        break;
                    case "3":
                        repText.append("周四 ");
                        break;
                    case "4":
                        repText.append("周五 ");
                        break;
                    case "5":
                        repText.append("周六 ");
                        break;
                    case "6":
                        repText.append("周日 ");
                        break;
                    case "7":
                        long fut = alarm.futureTimeInterval;
                        int hour = (int) (fut / (1000 * 60 * 60));
                        int minute = (int) ((fut - (hour * 1000 * 60 * 60)) / (1000 * 60));
                        repText.append("间隔" + hour + "时" + minute + "分 ");
                        break;
                    case "8":
                        repText.append("间隔" + alarm.futureTimeInterval / (24 * 60 * 60 * 1000L) + "天 ");
                        break;
                    case "9":
                        repText.append("间隔" + alarm.futureTimeInterval / (30 * 24 * 60 * 60 * 1000L) + "月 ");
                    default:
                        break;
                }
            }
            // 去掉末尾空格
            if (repText.length() > 0) repText.delete(repText.length() - 1, repText.length());
            return repText.toString();
        }
        // Reached when StringUtils.isEmpty reports the code empty, which marks a one-time alarm.
        return "一次闹钟";
    }

    // 删除闹钟
    public static void deleteAlarm(Context context, AlarmMessage alarm) {
        // Removes only the first entry whose id matches, then saves. If no id matches, the list is
        // saved unchanged. This removes the entry outright, unlike getNotDeletedAlarms, which only
        // hides entries whose syncState is "d".
        List<AlarmMessage> alarmList = new ArrayList<AlarmMessage>();
        alarmList.addAll(loadAlarms(context));
        for (int i = 0; i < alarmList.size(); i++) {
            if (alarmList.get(i).id == alarm.id) {
                alarmList.remove(i);
                break;
            }
        }
        saveAlarms(context, alarmList);
    }

    /**
     * Searches a freshly loaded list and returns the first match or null. The result is a newly
     * built object, so changes to it are not stored until updateAlarm or saveAlarms writes them.
     */
    public static AlarmMessage getAlarmById(Context context, long alarmId) {
        List<AlarmMessage> alarmList = new ArrayList<AlarmMessage>();
        alarmList.addAll(loadAlarms(context));
        if (alarmList.size() > 0) {
            for (int i = 0; i < alarmList.size(); i++) {
                AlarmMessage alarm = alarmList.get(i);
                if (alarm.id == alarmId) {
                    return alarm;
                }
            }
        }
        return null;
    }

    // 载入闹钟
    public static List<AlarmMessage> loadAlarms(Context context) {
        // Builds new AlarmMessage objects from stored JSON on every call. Changes callers make to
        // them do not reach storage by themselves.
        List<AlarmMessage> alarmList = new ArrayList<AlarmMessage>();
        SpHelper.init(context);
        String jsonString = SpHelper.getString("clock_alarms", null);
        // The SpHelper copy wins. The preference file is read only when that copy is missing or
        // empty.
        if (StringUtils.isEmpty(jsonString)) {
            SharedPreferences sp = context.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_PRIVATE);
            jsonString = sp.getString("dou_dou_alarm", null);
        }
        if (!StringUtils.isEmpty(jsonString)) {
            // Taken once, so every interval alarm's countdown is measured against the same
            // instant.
            long now = Calendar.getInstance().getTimeInMillis();
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    AlarmMessage alarm = new AlarmMessage();
                    // Fields read with getX are required; a missing one throws JSONException and
                    // loading stops at that entry. Fields guarded by has, or read with optX, are
                    // optional and get defaults.
                    alarm.id = jsonObject.getLong("id");
                    alarm.year = jsonObject.getInt("year");
                    alarm.month = jsonObject.getInt("month");
                    alarm.day = jsonObject.getInt("day");
                    alarm.hour = jsonObject.getInt("hour");
                    alarm.minute = jsonObject.getInt("minute");
                    alarm.second = jsonObject.getInt("second");
                    alarm.label = jsonObject.optString("label");
                    alarm.repetition = jsonObject.optString("repetition");

                    if (jsonObject.has("bellPath")) {
                        alarm.bellPath = jsonObject.getString("bellPath");
                    }
                    alarm.shake = jsonObject.getBoolean("shake");
                    alarm.remind = jsonObject.getInt("remind");

                    if (jsonObject.has("remindLaterNum")) {
                        alarm.remindLaterNum = jsonObject.getInt("remindLaterNum");
                    } else {
                        // Defaults to 5 when the key is absent.
                        alarm.remindLaterNum = 5;
                    }
                    if (jsonObject.has("ringsNum")) {
                        alarm.ringsNum = jsonObject.getInt("ringsNum");
                    } else {
                        alarm.ringsNum = 0;
                    }
                    alarm.open = jsonObject.getBoolean("open");
                    alarm.alarmBell = jsonObject.optString("alarmBell");
                    alarm.position = jsonObject.getInt("position");

                    if (jsonObject.has("startTime")) {
                        alarm.startTime = jsonObject.getLong("startTime");
                    } else {
                        // Entries without startTime get one built from the stored date fields.
                        // Calendar months are zero-based, hence month - 1, and the milliseconds
                        // keep the current time's value.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(alarm.year, alarm.month - 1, alarm.day, alarm.hour, alarm.minute, alarm.second);
                        alarm.startTime = calendar.getTimeInMillis();
                    }

                    if (jsonObject.has("workClock")) {
                        alarm.workClock = jsonObject.getBoolean("workClock");
                    } else {
                        alarm.workClock = false;
                    }

                    if (jsonObject.has("isDelClock")) {
                        alarm.isDelClock = jsonObject.getBoolean("isDelClock");
                    } else {
                        alarm.isDelClock = false;
                    }

                    alarm.notRingFlag = jsonObject.getBoolean("notRingFlag");
                    alarm.futureTimeInterval = jsonObject.getLong("futureTimeInterval");

                    if (jsonObject.has("intervalClock")) {
                        alarm.intervalClock = jsonObject.getBoolean("intervalClock");
                    } else {
                        // Without the flag, a positive futureTimeInterval alone makes the alarm an
                        // interval alarm.
                        if (alarm.futureTimeInterval > 0) {
                            alarm.intervalClock = true;
                        } else {
                            alarm.intervalClock = false;
                        }
                    }

                    // 显示提示时间
                    if (!TextUtils.isEmpty(alarm.repetition) && (alarm.repetition.equals("7") || alarm.repetition.equals("8") || alarm.repetition.equals("9"))) {
                        // Only open alarms without notRingFlag get a countdown. All others get an
                        // empty hint.
                        if (alarm.open && !alarm.notRingFlag) {
                            long interval = 0L;
                            Calendar alarmCalendar = Calendar.getInstance();
                            // The anchor is the stored first date and time, with seconds and
                            // milliseconds zeroed.
                            alarmCalendar.set(alarm.year, alarm.month - 1, alarm.day, alarm.hour, alarm.minute, 0);
                            alarmCalendar.set(Calendar.MILLISECOND, 0);
                            // A non-negative value is the time elapsed since the anchor, which
                            // means the anchor is already past.
                            interval = now - alarmCalendar.getTimeInMillis();
                            if (interval >= 0) {
                                // When futureTimeInterval is not positive, the elapsed time itself
                                // is passed to getTimeUntilText.
                                if (alarm.futureTimeInterval > 0) {
                                    if (alarm.repetition.equals("9")) {
                                        // The step is counted in whole 30-day units, but the
                                        // calendar advances by calendar months until it is past
                                        // now.
                                        int months = (int) (alarm.futureTimeInterval / (30 * 24 * 60 * 60 * 1000L));
                                        // Steps the anchor forward until it is after now. For
                                        // example: anchor 10 January, now 25 March, step 2. 10
                                        // March is still past, so the anchor moves on to 10 May,
                                        // giving the time until then.
                                        while (months > 0) {
                                            if (alarmCalendar.getTimeInMillis() <= now) {
                                                alarmCalendar.add(Calendar.MONTH, months);
                                            } else {
                                                break;
                                            }
                                        }
                                        interval = alarmCalendar.getTimeInMillis() - now;
                                    } else {
                                        // For hour and day periods, the remainder tells where now
                                        // sits in the current cycle. For example, 5 hours elapsed
                                        // with a 2-hour period gives 2h - (5h % 2h) = 1 hour left.
                                        interval = alarm.futureTimeInterval - (interval % alarm.futureTimeInterval);
                                    }
                                }
                            } else {
                                // The anchor is still ahead, so the hint counts down to the first
                                // ring.
                                interval = -interval;
                            }
                            alarm.nextTimeHint = getTimeUntilText(interval);
                        } else {
                            alarm.nextTimeHint = "";
                        }
                    } else {
                        alarm.nextTimeHint = "";
                    }
                    // 默认全部标题类型为空
                    alarm.titleType = "";

                    if (jsonObject.has("creatTime")) {
                        alarm.creatTime = jsonObject.getLong("creatTime");
                    }
                    if (jsonObject.has("uuid")) {
                        alarm.uuid = jsonObject.getString("uuid");
                    }
                    if (jsonObject.has("syncState")) {
                        alarm.syncState = jsonObject.getString("syncState");
                    }
                    // When absent, devID keeps whatever AlarmMessage sets by default. toJson
                    // treats a negative value as unset.
                    if (jsonObject.has("devID")) {
                        alarm.devID = jsonObject.getLong("devID");
                    }
                    if (jsonObject.has("updateSkipTime")) {
                        alarm.updateSkipTime = jsonObject.getLong("updateSkipTime");
                    }

                    alarmList.add(alarm);
                }
            } catch (JSONException e) {
                // A parse error on any entry ends the loop, and the alarms already read are still
                // returned.
                e.printStackTrace();
            }
        }
        return alarmList;
    }

    /**
     * Maps today onto the repetition digits, Monday 0 to Sunday 6. Calendar gives SUNDAY=1 and
     * MONDAY=2, so Monday 2 becomes 0 and Saturday 7 becomes 5. Sunday is handled separately as 6.
     */
    public static int getWeekIndex() {
        Calendar cal = Calendar.getInstance();
        int i = cal.get(Calendar.DAY_OF_WEEK);
        if (Calendar.SUNDAY == i) {
            i = 6;
        } else {
            i -= 2;
        }
        return i;
    }

    // 获取排序后的闹钟
    public static List<AlarmMessage> getSortedAlarms(Context context, boolean isAddTitle) {

        // Splits the alarms not marked deleted into ordinary alarms first and interval alarms
        // second, each sorted by hour and minute. With isAddTitle, a placeholder AlarmMessage that
        // carries only a titleType goes before each non-empty group as a section header.
        List<AlarmMessage> alarms = new ArrayList<AlarmMessage>();
        alarms.addAll(getNotDeletedAlarms(context));

        List<AlarmMessage> normalClock = new ArrayList<AlarmMessage>();
        List<AlarmMessage> intervalClock = new ArrayList<AlarmMessage>();
        List<AlarmMessage> sortedAlarms = new ArrayList<AlarmMessage>();
        // With no alarms, the result is empty and no headers are added.
        if (alarms.size() > 0) {
            for (int i = 0; i < alarms.size(); i++) {
                AlarmMessage alarm = alarms.get(i);
                // Clearing titleType on real alarms keeps them apart from the headers and keeps
                // them in toJson's output.
                alarm.titleType = "";
                if (alarm.intervalClock) {
                    // 间隔类闹钟
                    intervalClock.add(alarm);
                } else {
                    // 普通闹钟
                    normalClock.add(alarm);
                }
            }

            // 重排 normalClock
            if (normalClock.size() > 0) {
                if (isAddTitle) {
                    AlarmMessage normalTitle = new AlarmMessage();
                    normalTitle.titleType = "普通闹钟";
                    sortedAlarms.add(normalTitle);
                }
                sortByTime(normalClock);
                sortedAlarms.addAll(normalClock);
            }

            // 重排 intervalClock
            if (intervalClock.size() > 0) {
                if (isAddTitle) {
                    AlarmMessage intervalTitle = new AlarmMessage();
                    intervalTitle.titleType = "间隔闹钟";
                    sortedAlarms.add(intervalTitle);
                }
                sortByTime(intervalClock);
                sortedAlarms.addAll(intervalClock);
            }
        }
        return sortedAlarms;
    }

    // 获取当前的铃声设置
    public static RingBean loadRingSetting(Context context) {
        // Reads the global ring choice. When nothing is stored, it defaults to position 0, title
        // 默认铃声 and file "dudu".
        SharedPreferences sp = context.getSharedPreferences("clock_voice", Context.MODE_PRIVATE);
        int position = sp.getInt("position", 0);
        String title = sp.getString("title", "默认铃声");
        String fileUrl = sp.getString("fileUrl", "dudu");

        RingBean ringBean = new RingBean();
        ringBean.setAlarmBell(title);
        ringBean.setPosition(position);
        ringBean.setBellpath(fileUrl);

        return ringBean;
    }

    // 获取没有被删除的闹钟列表
    public static List<AlarmMessage> getNotDeletedAlarms(Context context) {
        // Keeps alarms whose syncState is empty or anything other than "d".
        List<AlarmMessage> notDelAlarms = new ArrayList<AlarmMessage>();
        List<AlarmMessage> alarms = AlarmListUtil.loadAlarms(context);
        if (alarms != null) {
            for (int i = 0; i < alarms.size(); i++) {
                AlarmMessage alarm = alarms.get(i);
                if (!StringUtils.isEmpty(alarm.syncState)) {
                    if (!alarm.syncState.equals("d")) {
                        notDelAlarms.add(alarm);
                    }
                } else {
                    notDelAlarms.add(alarm);
                }
            }
        }
        return notDelAlarms;
    }

    // 获取带同步状态的闹钟数据(包含删除状态)
    public static List<AlarmMessage> getUnsyncedAlarms(Context context) {
        // Returns only alarms with a non-empty syncState, deleted ones included. The devID filled
        // in here changes only the loaded objects and is not saved by this method.
        CalendarPreferences calendarPreferences = new CalendarPreferences(context);
        List<AlarmMessage> notDelAlarms = new ArrayList<AlarmMessage>();
        List<AlarmMessage> alarms = AlarmListUtil.loadAlarms(context);
        if (alarms != null) {
            for (int i = 0; i < alarms.size(); i++) {
                AlarmMessage alarm = alarms.get(i);
                if (!StringUtils.isEmpty(alarm.syncState)) {
                    if (alarm.devID < 0) { // 没有设备 id 时补上当前的设备 id
                        if (calendarPreferences.getDeviceId() >= 0) {
                            alarm.devID = calendarPreferences.getDeviceId();
                        }
                    }
                    notDelAlarms.add(alarm);
                }
            }
        }
        return notDelAlarms;
    }

    /**
     * Under a day, whole hours take priority and minutes are dropped. So 90 minutes gives 1小时后, 30
     * minutes gives 30分钟后, and under a minute gives 1分钟内. A day or more shows whole days, so 47
     * hours gives 1天后.
     */
    public static String getTimeUntilText(long millis) {
        if (millis < 24 * 60 * 60 * 1000L) {
            long hours = millis / (60 * 60 * 1000L);
            long minutes = (millis - (60 * 60 * 1000L * hours)) / (60 * 1000L);
            if (hours > 0L) {
                return hours + "小时后";
            } else if (minutes == 0L) {
                return "1分钟内";
            } else {
                return minutes + "分钟后";
            }
        } else {
            return millis / (24 * 60 * 60 * 1000L) + "天后";
        }

    }


    // 储存闹钟
    public static void saveAlarms(Context context, List<AlarmMessage> alarms) {
        // Writes the same JSON to both stores, so loadAlarms finds it whichever store it reads. A
        // null list is ignored, but an empty list is written and clears the stored alarms.
        if (alarms == null) {
            return;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            JSONArray jsonArray = toJson(context, alarms);
            editor.putString("dou_dou_alarm", jsonArray.toString());
            editor.apply();
            SpHelper.init(context);
            SpHelper.putString("clock_alarms", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 储存闹钟，不检查列表是否为空
    public static void saveAlarmsForce(Context context, List<AlarmMessage> alarms) {
        // Does the same two writes as saveAlarms, without the null guard.
        try {
            SharedPreferences sp = context.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            JSONArray jsonArray = toJson(context, alarms);
            editor.putString("dou_dou_alarm", jsonArray.toString());
            editor.apply();
            SpHelper.init(context);
            SpHelper.putString("clock_alarms", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置提醒时间
    public static void showRemindIntervalDialog(Context activity,
                                                final AlarmMessage alarm,
                                                RemindIntervalDialog.IntervalListener listener) {

        // A null alarm shows nothing. Otherwise the dialog opens with the alarm's current remind
        // value and reports the choice to listener.
        if (alarm == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提醒间隔");

        RemindIntervalDialog dialog = new RemindIntervalDialog(activity, R.style.labelDialog, listener, alarm.remind);
        dialog.show();
    }

    // 闹钟按时分排序
    public static void sortByTime(List<AlarmMessage> messages) {
        // Sorts in place by time of day only. The comparator reuses both Calendars, whose date
        // stays today, so a later hour and minute sorts later. Null elements and equal times
        // compare as 0, and Collections.sort keeps their order.
        final Calendar calendar1 = Calendar.getInstance();
        final Calendar calendar2 = Calendar.getInstance();
        Collections.sort(messages, new Comparator<AlarmMessage>() {

            @Override
            public int compare(AlarmMessage alarmMessage1, AlarmMessage alarmMessage2) {
                if (alarmMessage1 != null && alarmMessage2 != null) {
                    calendar1.set(Calendar.HOUR_OF_DAY, alarmMessage1.hour);
                    calendar1.set(Calendar.MINUTE, alarmMessage1.minute);
                    calendar2.set(Calendar.HOUR_OF_DAY, alarmMessage2.hour);
                    calendar2.set(Calendar.MINUTE, alarmMessage2.minute);
                    if (calendar1.getTimeInMillis() > calendar2.getTimeInMillis()) {
                        return 1;
                    }
                    if (calendar1.getTimeInMillis() < calendar2.getTimeInMillis()) {
                        return -1;
                    }
                }
                return 0;
            }
        });
    }


    // 更新闹钟列表
    public static void updateAlarm(Context context, AlarmMessage message) {
        // Replaces the first stored alarm with the same id by the given object, then saves. An id
        // that is not in the list leaves the list unchanged, and the alarm is not added.
        List<AlarmMessage> alarmList = new ArrayList<AlarmMessage>();
        alarmList.addAll(loadAlarms(context));
        for (int i = 0; i < alarmList.size(); i++) {
            if (alarmList.get(i).id == message.id) {
                alarmList.set(i, message);
                break;
            }
        }
        saveAlarms(context, alarmList);
    }

    //  停止延时闹钟
    public static void stopDelayedAlarm(Context context,
                                        long alarmId,
                                        boolean resetInterTime) {
        // Removes every entry with alarmId from the separate delayed-alarm list. That list is read
        // from SpHelper "delay_alarms", or from the preference key "delay_alarm" when that is
        // empty. For each removed entry, a stop broadcast carrying its id is sent.
        SharedPreferences sp = context.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST_TWO", Context.MODE_PRIVATE);
        SpHelper.init(context);
        String jsonString = SpHelper.getString("delay_alarms", null);
        if (StringUtils.isEmpty(jsonString)) {
            jsonString = sp.getString("delay_alarm", null);
        }
        if (!StringUtils.isEmpty(jsonString)) {
            try {
                JSONArray jsonArray = new JSONArray();
                JSONArray array = new JSONArray(jsonString);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    long id = jsonObject.getLong("id");
                    if (id != alarmId) {
                        jsonArray = jsonArray.put(jsonObject);
                    } else {
                        Intent intent = new Intent("DOU_DOU_BIRD_STOP_REMIND_LATER");
                        if (resetInterTime) {
                            intent.putExtra("id", id);
                        } else {
                            intent.putExtra("id", alarmId);
                        }
                        context.sendBroadcast(intent);
                    }
                }
                // Writes the filtered list to both stores even when nothing matched, so fallback
                // data also lands in SpHelper.
                SpHelper.putString("delay_alarms", jsonArray.toString());
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("delay_alarm", jsonArray.toString());
                edit.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shown on every call until the stored "warning" flag is false, which defaults to true. Either
     * button clears the flag only when the dialog reports noMoreWarning.
     */
    public static void showWarningDialog(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(
                "my_warn", Context.MODE_PRIVATE);
        boolean isWarning = prefs.getBoolean("warning", true);
        if (isWarning) { // 未关闭提醒时显示

            final WarningDialog d = new WarningDialog
                    (context, R.style.commentCustomDialog,
                            new WarningDialog.Callback() {
                                @Override
                                public void onConfirm(boolean noMoreWarning) {
                                    if (noMoreWarning) {
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putBoolean("warning", false);
                                        editor.apply();
                                    }
                                }

                                @Override
                                public void onHelp(boolean noMoreWarning) {
                                    if (noMoreWarning) {
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putBoolean("warning", false);
                                        editor.apply();
                                    }
                                    // Opens the in-app web view on the help page. NEW_TASK is set
                                    // because context may not be an Activity.
                                    Intent intent = new Intent(context, NewWebViewActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("KEY_URL", "http://www.clockapp.example/appchanneldata/clock_help_doc?aidx=10");
                                    intent.putExtra("KEY_TITLE", "");
                                    intent.putExtra("isHelp", true);
                                    context.startActivity(intent);

                                }

                            }
                    );
            d.show();
        }
    }

    /**
     * Maps a snooze interval in milliseconds to its label; for example, 300,000 gives 5分钟. Any
     * value not listed, such as 3 minutes, gives an empty string.
     */
    public static String getIntervalLabel(int interval) {
        String label = "";
        switch (interval) {
            case 0:
                label = "不推迟";
                break;
            case 1 * 60 * 1000:
                label = "1分钟";
                break;
            case 2 * 60 * 1000:
                label = "2分钟";
                break;
            case 5 * 60 * 1000:
                label = "5分钟";
                break;
            case 10 * 60 * 1000:
                label = "10分钟";
                break;
            case 15 * 60 * 1000:
                label = "15分钟";
                break;
            case 30 * 60 * 1000:
                label = "30分钟";
                break;
            case 60 * 60 * 1000:
                label = "1小时";
                break;
            case 2 * 60 * 60 * 1000:
                label = "2小时";
                break;
        }
        return label;
    }
}
