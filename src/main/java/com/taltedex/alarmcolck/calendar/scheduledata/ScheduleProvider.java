/*
 * Reads and writes calendar schedule rows through a ContentResolver against one provider table,
 * turning Schedule objects into ContentValues on the way in and Cursor rows back into Schedule
 * lists on the way out. Query methods build SQL selection strings from SELECTION_NOT_DELETED,
 * SELECTION_ACCESS_VISIBLE and time bounds, convert the cursor with cursorToSchedules and, for day
 * or range views, pass the rows to RecurrenceExpander to get the occurrences inside the window.
 * Writes go through toContentValues or toContentValuesWithId, and several of them send a
 * schedule-update broadcast afterwards. Deletion marks the row with sync_state 'd' when
 * CalendarPreferences reports an account and removes it otherwise, and matching rows in the
 * schedule_alarm table are removed alongside. Each method reloads the resolver field from context
 * when it is null.
 */
package com.taltedex.alarmcolck.calendar.scheduledata;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import common.StringUtils;
import app.prefs.CalendarPreferences;
import schedule.repeat.RecurrenceExpander;

/**
 * 日程安排数据访问layer
 */
public class ScheduleProvider implements ScheduleDao {

    /**
     * 用于判断是否不是已删除的日程安排的SQL条件
     */
    public static final String SELECTION_NOT_DELETED = "( sync_state ISNULL OR sync_state != 'd' )";

    /**
     * 用于判断日程安排是否不是隐藏的SQL条件
     */
    public static final String SELECTION_ACCESS_VISIBLE = "(access_type >= 0)";

    /**
     * URI of the schedule table in the app's calendar provider; every schedule query, insert,
     * update and delete here targets it, while the alarm and reset code builds its own URIs for
     * sibling tables under the same authority.
     */
    protected Uri contentUri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/schedule");
    /**
     * Protected and non-final, so a subclass can replace or null it; each method reloads it from
     * context before use when it is null.
     */
    protected ContentResolver resolver;
    /**
     * Supplies the content resolver, the broadcasts, the package name that scopes the delete
     * broadcast, and the CalendarPreferences lookup in deleteSchedule.
     */
    Context context;

    /**
     * The resolver is taken once up front; context must be non-null or this throws a
     * NullPointerException.
     */
    public ScheduleProvider(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * 将当前日程转换为ContentValues
     *
     * @param schedule 需要转换的日程
     * @return
     */
    public static ContentValues toContentValues(Schedule schedule) {
        // Builds values for a fresh insert: no _id is written, so the provider assigns one. The
        // schedule passed in is changed as a side effect, so the caller's object matches what gets
        // stored: a negative duration is clamped to 0 (for example -30 becomes 0), and a created
        // or modified time of 0 is replaced with the current time.
        ContentValues cv = new ContentValues();

        cv.put("allday_event", schedule.isAllDayEvent() ? 1 : 0);
        cv.put("check_completed", schedule.isCheckCompleted() ? 1 : 0);
        cv.put("repeat_finished", schedule.isRepeatFinished() ? 1 : 0);
        cv.put("status_busy", schedule.isBusy() ? 1 : 0);
        cv.put("description", schedule.getDescription());
        cv.put("location", schedule.getLocation());
        cv.put("repeat_day", schedule.getRepeatDay());
        cv.put("repeat_month", schedule.getRepeatMonth());
        cv.put("repeat_monthday", schedule.getRepeatMonthDay());
        cv.put("repeat_weekno", schedule.getRepeatWeekNumber());
        cv.put("repeat_yearday", schedule.getRepeatYearDay());
        cv.put("title", schedule.getTitle());
        cv.put("url", schedule.getUrl());
        cv.put("access_type", schedule.getAccessType());
        if (schedule.getDuration() < 0) {
            schedule.setDuration(0);
        }
        cv.put("duration", schedule.getDuration());
        cv.put("owner_id", schedule.getOwnerId());
        cv.put("repeat_count", schedule.getRepeatCount());
        cv.put("repeat_frequency", schedule.getRepeatFrequency());
        cv.put("repeat_type", schedule.getRepeatType());
        // created and modified are filled in only when zero, so an object copied from an existing
        // row keeps both timestamps; toContentValuesWithId instead stamps modified every time.
        if (schedule.getCreateTime() == 0) {
            schedule.setCreateTime(Calendar.getInstance().getTimeInMillis());
        }
        cv.put("created", schedule.getCreateTime());
        if (schedule.getModifiedTime() == 0) {
            schedule.setModifiedTime(Calendar.getInstance().getTimeInMillis());
        }
        cv.put("modified", schedule.getModifiedTime());
        // A null stop time is stored as 0, and cursorToSchedules treats 0 as no stop time and
        // leaves the field unset, so the round trip gives back null.
        if (schedule.getRepeatStopTime() != null) {
            cv.put("repeat_stop_time", schedule.getRepeatStopTime().getTime());
        } else {
            cv.put("repeat_stop_time", 0);
        }
        // There is no null check here: a schedule without a start time throws a
        // NullPointerException.
        cv.put("start_time", schedule.getStartTime().getTime());
        cv.put("sync_state", schedule.getSyncState());
        cv.put("timezone", schedule.getTimezone());
        // The completed column is written from the same flag as check_completed, so the two
        // columns always hold the same 0 or 1.
        cv.put("completed", schedule.isCheckCompleted() ? 1 : 0);

        // uuid and suuid are copied as they are; uuid is the key that updateScheduleByUuid,
        // deleteScheduleByUuid and getScheduleByUuid match on, and suuid is the key for
        // getScheduleBySuuid.
        cv.put("uuid", schedule.getUuid());
        cv.put("extension", schedule.getExtensionJson());
        cv.put("suuid", schedule.getSuuid());
        cv.put("scid", schedule.getScid());
        cv.put("countdown", schedule.getCountdown());
        cv.put("need_checked_repeat", schedule.isNeedCheckedRepeat() ? 1 : 0);
        return cv;
    }

    /**
     * 根据Cursor查询到的日程安排数据转换为对象列表
     *
     * @param cursor 日程安排数据的数据库游标
     */
    public static List<Schedule> cursorToSchedules(Cursor cursor) {
        // Takes ownership of the cursor: a non-null cursor is closed before returning, so callers
        // must not read from it afterwards. A null cursor returns an empty list, and an empty
        // cursor is closed and also returns an empty list.
        List<Schedule> schedules = new ArrayList<>();

        // 返回的数据列表
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // 获取列的序号
                int idColumn = cursor.getColumnIndex("_id");
                // Each index is -1 when the column is missing from the cursor's projection, as
                // with querySchedulesInRange's PROJECTION; the matching field then keeps its
                // Schedule default instead of the read throwing.
                int accessTypeColumn = cursor.getColumnIndex("access_type");
                int allDayColumn = cursor.getColumnIndex("allday_event");
                int completedColumn = cursor.getColumnIndex("check_completed");
                int createdColumn = cursor.getColumnIndex("created");
                int descriptionColumn = cursor.getColumnIndex("description");
                int durationColumn = cursor.getColumnIndex("duration");
                int locationColumn = cursor.getColumnIndex("location");
                int modifiedColumn = cursor.getColumnIndex("modified");
                int ownerIdColumn = cursor.getColumnIndex("owner_id");
                int repeatCountColumn = cursor.getColumnIndex("repeat_count");
                int repeatDayColumn = cursor.getColumnIndex("repeat_day");
                int repeatFinishedColumn = cursor.getColumnIndex("repeat_finished");
                int repeatFrequencyColumn = cursor.getColumnIndex("repeat_frequency");
                int repeatMonthColumn = cursor.getColumnIndex("repeat_month");
                int repeatMonthDayColumn = cursor.getColumnIndex("repeat_monthday");
                int repeatStopTimeColumn = cursor.getColumnIndex("repeat_stop_time");
                int repeatTypeColumn = cursor.getColumnIndex("repeat_type");
                int repeatWeekNoColumn = cursor.getColumnIndex("repeat_weekno");
                int repeatYearDayColumn = cursor.getColumnIndex("repeat_yearday");
                int startTimeColumn = cursor.getColumnIndex("start_time");
                int statusBusyColumn = cursor.getColumnIndex("status_busy");
                int timezoneColumn = cursor.getColumnIndex("timezone");
                int titleColumn = cursor.getColumnIndex("title");
                int urlColumn = cursor.getColumnIndex("url");
                int stateColumn = cursor.getColumnIndex("sync_state");
                int uuidColumn = cursor.getColumnIndex("uuid");
                int extensionColumn = cursor.getColumnIndex("extension");
                int suuidColumn = cursor.getColumnIndex("suuid");
                int scidColumn = cursor.getColumnIndex("scid");
                int countdownColumn = cursor.getColumnIndex("countdown");
                int isNeedCheckedRepeatColumn = cursor.getColumnIndex("need_checked_repeat");

                // moveToFirst followed by the isAfterLast loop visits each row once; the
                // moveToNext at the end of the body is the only step that advances.
                cursor.moveToFirst();
                // 获取每一条记录，组装后存入列表中
                while (!cursor.isAfterLast()) {
                    Schedule schedule = new Schedule();

                    if (idColumn != -1) {
                        schedule.setId(cursor.getLong(idColumn));
                    }
                    if (accessTypeColumn != -1) {
                        schedule.setAccessType(cursor.getInt(accessTypeColumn));
                    }
                    if (allDayColumn != -1) {
                        // Booleans are stored as integers and only the value 1 reads as true; 0,
                        // NULL (which getInt reads as 0) and any other number read as false.
                        schedule.setAllDayEvent(cursor.getInt(allDayColumn) == 1 ? true : false);
                    }
                    if (completedColumn != -1) {
                        schedule.setCompleted(cursor.getInt(completedColumn) == 1 ? true : false);
                    }
                    if (createdColumn != -1) {
                        schedule.setCreateTime(cursor.getLong(createdColumn));
                    }
                    if (descriptionColumn != -1) {
                        schedule.setDescription(cursor.getString(descriptionColumn));
                    }
                    if (durationColumn != -1) {
                        schedule.setDuration(cursor.getInt(durationColumn));
                    }
                    if (locationColumn != -1) {
                        schedule.setLocation(cursor.getString(locationColumn));
                    }
                    if (modifiedColumn != -1) {
                        schedule.setModifiedTime(cursor.getLong(modifiedColumn));
                    }
                    if (ownerIdColumn != -1) {
                        schedule.setOwnerId(cursor.getInt(ownerIdColumn));
                    }
                    if (repeatCountColumn != -1) {
                        schedule.setRepeatCount(cursor.getInt(repeatCountColumn));
                    }
                    if (repeatDayColumn != -1) {
                        schedule.setRepeatDay(cursor.getString(repeatDayColumn));
                    }
                    if (repeatFinishedColumn != -1) {
                        schedule.setRepeatFinished(cursor.getInt(repeatFinishedColumn) == 1 ? true
                                : false);
                    }
                    if (repeatFrequencyColumn != -1) {
                        schedule.setRepeatFrequency(cursor.getInt(repeatFrequencyColumn));
                    }
                    if (repeatMonthColumn != -1) {
                        schedule.setRepeatMonth(cursor.getString(repeatMonthColumn));
                    }
                    if (repeatMonthDayColumn != -1) {
                        schedule.setRepeatMonthDay(cursor.getString(repeatMonthDayColumn));
                    }
                    // A stored 0 means no stop time, since the write methods store 0 for null, so
                    // the field stays null instead of becoming a Date at the epoch.
                    if (repeatStopTimeColumn != -1
                            && cursor.getLong(repeatStopTimeColumn) != 0) {
                        schedule.setRepeatStopTime(new Date(cursor.getLong(repeatStopTimeColumn)));
                    }
                    if (repeatTypeColumn != -1) {
                        schedule.setRepeatType(cursor.getInt(repeatTypeColumn));
                    }
                    if (repeatWeekNoColumn != -1) {
                        schedule.setRepeatWeekNumber(cursor.getString(repeatWeekNoColumn));
                    }
                    if (repeatYearDayColumn != -1) {
                        schedule.setRepeatYearDay(cursor.getString(repeatYearDayColumn));
                    }
                    if (startTimeColumn != -1) {
                        // Start time and original start time both come from the stored start_time;
                        // getSchedulesBetween later moves a copy's start time to today and keeps
                        // the stored value in originalStartTime.
                        schedule.setStartTime(new Date(cursor.getLong(startTimeColumn)));
                        schedule.setOriginalStartTime(new Date(cursor.getLong(startTimeColumn)));
                    }
                    if (statusBusyColumn != -1) {
                        schedule.setBusy(cursor.getInt(statusBusyColumn) == 1 ? true : false);
                    }
                    if (timezoneColumn != -1) {
                        schedule.setTimezone(cursor.getString(timezoneColumn));
                    }
                    if (titleColumn != -1) {
                        schedule.setTitle(cursor.getString(titleColumn));
                    }
                    if (urlColumn != -1) {
                        schedule.setUrl(cursor.getString(urlColumn));
                    }
                    if (stateColumn != -1) {
                        schedule.setSyncState(cursor.getString(stateColumn));
                    }
                    if (uuidColumn != -1) {
                        schedule.setUuid(cursor.getString(uuidColumn));
                    }
                    if (extensionColumn != -1) {
                        // The extension column holds the JSON written by getExtensionJson in the
                        // write methods, which setExtensionFromJson parses back.
                        schedule.setExtensionFromJson(cursor.getString(extensionColumn));
                    }
                    if (suuidColumn != -1) {
                        schedule.setSuuid(cursor.getString(suuidColumn));
                    }
                    if (scidColumn != -1) {
                        schedule.setScid(cursor.getLong(scidColumn));
                    }
                    if (countdownColumn != -1) {
                        schedule.setCountdown(cursor.getInt(countdownColumn));
                    }
                    if (isNeedCheckedRepeatColumn != -1) {
                        boolean isNeedChecked = cursor.getInt(isNeedCheckedRepeatColumn) == 1 ? true : false;
                        schedule.setNeedCheckedRepeat(isNeedChecked);
                    }
                    schedules.add(schedule);
                    cursor.moveToNext();
                }
            }
            // 关闭游标
            cursor.close();
        }
        return schedules;
    }

    /**
     * 将当前日程转换为ContentValues
     *
     * @param schedule 需要转换的日程
     * @return
     */
    public static ContentValues toContentValuesWithId(Schedule schedule) {
        // Same column mapping as toContentValues, used for updates and for inserts that keep a
        // known id. The differences: _id is written only when the id is non-zero, created is
        // written only when it was 0 (so an update leaves the stored creation time alone), and
        // modified is always reset to now. The schedule is mutated in the same way, including the
        // duration clamp.
        ContentValues cv = new ContentValues();

        // id不为0时写入_id字段
        if (schedule.getId() != 0) {
            cv.put("_id", schedule.getId());
        }
        cv.put("allday_event", schedule.isAllDayEvent() ? 1 : 0);
        cv.put("check_completed", schedule.isCheckCompleted() ? 1 : 0);
        cv.put("repeat_finished", schedule.isRepeatFinished() ? 1 : 0);
        cv.put("status_busy", schedule.isBusy() ? 1 : 0);
        cv.put("description", schedule.getDescription());
        cv.put("location", schedule.getLocation());
        cv.put("repeat_day", schedule.getRepeatDay());
        cv.put("repeat_month", schedule.getRepeatMonth());
        cv.put("repeat_monthday", schedule.getRepeatMonthDay());
        cv.put("repeat_weekno", schedule.getRepeatWeekNumber());
        cv.put("repeat_yearday", schedule.getRepeatYearDay());
        cv.put("title", schedule.getTitle());
        cv.put("url", schedule.getUrl());
        cv.put("access_type", schedule.getAccessType());
        if (schedule.getDuration() < 0) {
            schedule.setDuration(0);
        }
        cv.put("duration", schedule.getDuration());
        cv.put("owner_id", schedule.getOwnerId());
        cv.put("repeat_count", schedule.getRepeatCount());
        cv.put("repeat_frequency", schedule.getRepeatFrequency());
        cv.put("repeat_type", schedule.getRepeatType());
        // 如果创建时间为0设置为当前时间
        if (schedule.getCreateTime() == 0) {
            schedule.setCreateTime(Calendar.getInstance().getTimeInMillis());
            cv.put("created", schedule.getCreateTime());
        }
        // 设置修改日期为当前时间
        schedule.setModifiedTime(Calendar.getInstance().getTimeInMillis());
        // Because modified is refreshed on every call, each update that uses these values moves
        // the row's modified time forward, even when no other field changed.
        cv.put("modified", schedule.getModifiedTime());
        if (schedule.getRepeatStopTime() != null) {
            cv.put("repeat_stop_time", schedule.getRepeatStopTime().getTime());
        } else {
            cv.put("repeat_stop_time", 0);
        }
        // The same precondition as in toContentValues applies: the start time must be non-null.
        cv.put("start_time", schedule.getStartTime().getTime());
        cv.put("sync_state", schedule.getSyncState());
        cv.put("timezone", schedule.getTimezone());
        cv.put("completed", schedule.isCheckCompleted() ? 1 : 0);

        cv.put("uuid", schedule.getUuid());
        cv.put("extension", schedule.getExtensionJson());
        cv.put("suuid", schedule.getSuuid());
        cv.put("scid", schedule.getScid());
        cv.put("countdown", schedule.getCountdown());
        cv.put("need_checked_repeat", schedule.isNeedCheckedRepeat() ? 1 : 0);
        return cv;
    }

    /**
     * 根据日期获取所有的日程安排(包含重复日程，不包含隐藏日程)
     *
     * @param date 日期，只精确到天，忽略时分秒
     * @return
     */
    public List<Schedule> getSchedulesOfDay(Date date, long ownerId) {
        // The window runs from one second before the midnight that starts date to one second
        // before the next midnight. Milliseconds are not cleared, so they carry over: a date at
        // 10:30:15.250 gives 23:59:59.250 of the previous day as the start. With the strict
        // comparisons below this covers the whole day.
        Calendar todayStartCal = Calendar.getInstance();
        todayStartCal.setTimeInMillis(date.getTime());
        todayStartCal.set(Calendar.HOUR_OF_DAY, 0);
        todayStartCal.set(Calendar.MINUTE, 0);
        todayStartCal.set(Calendar.SECOND, 0);
        todayStartCal.add(Calendar.SECOND, -1);

        // Cloning and adding one calendar day keeps the same wall-clock time, so the end bound is
        // 23:59:59 (same milliseconds) on date itself.
        Calendar tomorrowEndCal = (Calendar) todayStartCal.clone();
        tomorrowEndCal.add(Calendar.DAY_OF_MONTH, 1);

        if (resolver == null) {
            resolver = this.context.getContentResolver();
        }

        List<Schedule> dailyScheduleList = new ArrayList<>();

        // One-off rows (repeat_type 0) must overlap the window: they start before the end, and
        // start plus duration ends after the start. Duration is multiplied by 1000 to match the
        // millisecond start_time, so it is taken as seconds. Repeating rows only need to start
        // before the end, and the expander then finds their occurrences in the window.
        String select = SELECTION_NOT_DELETED + " AND "
                + SELECTION_ACCESS_VISIBLE
                + " AND (( repeat_type = 0 AND start_time < " + tomorrowEndCal.getTimeInMillis()
                + " AND (start_time + duration*1000) > " + todayStartCal.getTimeInMillis()
                + " ) OR (repeat_type != 0 AND start_time < " + tomorrowEndCal.getTimeInMillis() + "))";

        Cursor cursor = resolver.query(contentUri, null, select, null, null);

        dailyScheduleList.addAll(cursorToSchedules(cursor));
        // The loaded rows and the same two bounds go to RecurrenceExpander.expand, and its list is
        // returned as it is.
        List<Schedule> scheduleResultList = new RecurrenceExpander().expand(dailyScheduleList, todayStartCal.getTime(), tomorrowEndCal.getTime());
        return scheduleResultList;
    }

    /**
     * 获取两个日期中间的所有的日程安排(包含重复日程，不包含隐藏日程)
     *
     * @param startDate 开始日期，只精确到天，忽略时分秒
     * @param endDate   结束日期，只精确到天，忽略时分秒
     * @return
     */
    public List<Schedule> getSchedulesBetween(Date startDate, Date endDate) {
        // The start bound is computed as in getSchedulesOfDay: one second before midnight at the
        // start of startDate.
        Calendar todayStartCal = Calendar.getInstance();
        todayStartCal.setTimeInMillis(startDate.getTime());
        todayStartCal.set(Calendar.HOUR_OF_DAY, 0);
        todayStartCal.set(Calendar.MINUTE, 0);
        todayStartCal.set(Calendar.SECOND, 0);
        todayStartCal.add(Calendar.SECOND, -1);

        // End bound: move to the next day, zero the hour, minute and second, then step back one
        // second. This lands on 23:59:59 of endDate with its milliseconds kept, so an endDate at
        // 08:00:00.500 gives 23:59:59.500 of that same day.
        Calendar tomorrowEndCal = Calendar.getInstance();
        tomorrowEndCal.setTimeInMillis(endDate.getTime());
        tomorrowEndCal.add(Calendar.DAY_OF_MONTH, 1);
        tomorrowEndCal.set(Calendar.HOUR_OF_DAY, 0);
        tomorrowEndCal.set(Calendar.MINUTE, 0);
        tomorrowEndCal.set(Calendar.SECOND, 0);
        tomorrowEndCal.add(Calendar.SECOND, -1);

        if (resolver == null) {
            resolver = this.context.getContentResolver();
        }

        // todayEndCal is midnight at the start of tomorrow and currentCal is midnight at the start
        // of today, both with milliseconds zeroed; they come from the device clock, not from the
        // arguments.
        Calendar todayEndCal = Calendar.getInstance();
        todayEndCal.set(Calendar.HOUR_OF_DAY, 0);
        todayEndCal.set(Calendar.MINUTE, 0);
        todayEndCal.set(Calendar.SECOND, 0);
        todayEndCal.set(Calendar.MILLISECOND, 0);
        todayEndCal.add(Calendar.DAY_OF_MONTH, 1);

        Calendar currentCal = Calendar.getInstance();
        currentCal.set(Calendar.HOUR_OF_DAY, 0);
        currentCal.set(Calendar.MINUTE, 0);
        currentCal.set(Calendar.SECOND, 0);
        currentCal.set(Calendar.MILLISECOND, 0);

        List<Schedule> dailyScheduleList = new ArrayList<>();

        String select = "";
        // The countdown branch is chosen only when today's midnight lies inside the window, after
        // the start bound and at or before the end bound. It also pulls in uncompleted countdown
        // rows that start tomorrow or later, whatever the window, so a range that includes today
        // also lists them.
        if (currentCal.getTime().getTime() <= tomorrowEndCal.getTime().getTime() && currentCal.getTime().getTime() > todayStartCal.getTime().getTime()) {
            select = SELECTION_NOT_DELETED + " AND "
                    + SELECTION_ACCESS_VISIBLE
                    + " AND (( repeat_type = 0 AND start_time < " + tomorrowEndCal.getTimeInMillis()
                    + " AND (start_time + duration*1000) > " + todayStartCal.getTimeInMillis()
                    + " ) OR (repeat_type != 0 AND start_time < " + tomorrowEndCal.getTimeInMillis()
                    + ") OR (countdown = 1 AND start_time >= " + todayEndCal.getTimeInMillis()
                    + " AND check_completed = 0 ))";
        } else {
            // When the window does not include today, the selection is the same
            // overlap-or-repeating filter as in getSchedulesOfDay.
            select = SELECTION_NOT_DELETED + " AND "
                    + SELECTION_ACCESS_VISIBLE
                    + " AND (( repeat_type = 0 AND start_time < " + tomorrowEndCal.getTimeInMillis()
                    + " AND (start_time + duration*1000) > " + todayStartCal.getTimeInMillis()
                    + " ) OR (repeat_type != 0 AND start_time < " + tomorrowEndCal.getTimeInMillis() + "))";
        }

        Cursor cursor = resolver.query(contentUri, null, select, null, null);

        dailyScheduleList.addAll(cursorToSchedules(cursor));

        // 状态为3的日程复制一份，日期改为今天
        Calendar today = Calendar.getInstance();
        // A schedule whose getCurrentStatus equals Schedule.STATUS_PAST_DUE_REPEATING is copied
        // with its date replaced by today's date, keeping its time of day. For example, a stored
        // start of 09:15 on an earlier day becomes 09:15 today.
        List<Schedule> doneList = new ArrayList();
        for (int i = 0; i < dailyScheduleList.size(); i++) {
            Schedule schedule = dailyScheduleList.get(i);
            if (schedule != null && schedule.getCurrentStatus() == Schedule.STATUS_PAST_DUE_REPEATING) {
                // The copy is made before expansion and the original stays in dailyScheduleList,
                // so the expander still receives the stored row.
                Schedule temp = (Schedule) schedule.clone();
                temp.setOriginalStartTime(schedule.getStartTime()); // 记录原始时间
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(schedule.getStartTime());
                calendar.set(Calendar.YEAR, today.get(Calendar.YEAR));
                calendar.set(Calendar.MONTH, today.get(Calendar.MONTH));
                calendar.set(Calendar.DATE, today.get(Calendar.DATE));
                temp.setStartTime(calendar.getTime());
                doneList.add(temp);
            }
        }

        // The copies are appended after expansion, so they are not expanded themselves and appear
        // in addition to whatever the expander produced from the original rows.
        List<Schedule> scheduleResultList = new RecurrenceExpander().expand(dailyScheduleList, todayStartCal.getTime(), tomorrowEndCal.getTime());
        if (doneList.size() > 0) {
            scheduleResultList.addAll(doneList);
        }
        return scheduleResultList;
    }

    /**
     * 根据id获取日程安排
     *
     * @param ids 编号列表
     */
    public List<Schedule> getSchedulesByIds(List<Long> ids) {
        // A null or empty id list returns an empty list without running a query.
        List<Schedule> schedules = new ArrayList<>();
        if (ids == null || ids.size() == 0) {
            return schedules;
        }
        if (resolver == null) {
            resolver = this.context.getContentResolver();
        }
        // Builds an IN list: for ids 5 and 9 the loop gives "(5, 9, ", and cutting at the last
        // comma and closing gives "(5, 9)". Duplicate ids simply repeat in the list, and each row
        // still matches once.
        String where = "(";
        for (long id : ids) {
            where = where + id + ", ";
        }
        where = where.substring(0, where.lastIndexOf(",")) + ")";
        Cursor cursor = resolver.query(contentUri, null, "_id in " + where, null, null);
        // Rows come back in the provider's order, not in the order of ids.
        return cursorToSchedules(cursor);
    }

    /**
     * 获取两个日期范围内的日程安排(不包含隐藏日程)
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @return 日程列表
     */
    public List<Schedule> querySchedulesInRange(Date startDate, Date endDate) {
        // Unlike the day-based methods, the bounds are used exactly as given. One-off rows match
        // when they start before endDate and end at or after startDate (inclusive), and repeating
        // rows match when they start at or before endDate. The result is not passed through
        // RecurrenceExpander.
        List<Schedule> scheduleList = new ArrayList<>();

        if (resolver == null) {
            resolver = this.context.getContentResolver();
        }

        Calendar currentCal = Calendar.getInstance();
        currentCal.set(Calendar.HOUR_OF_DAY, 0);
        currentCal.set(Calendar.MINUTE, 0);
        currentCal.set(Calendar.SECOND, 0);
        currentCal.set(Calendar.MILLISECOND, 0);

        String selection = "";

        // The plain branch is used when today's midnight is at or before startDate or at or after
        // endDate. Only when it lies strictly between them are non-repeating, uncompleted
        // countdown rows that start after today's midnight added.
        if (currentCal.getTime().getTime() <= startDate.getTime()
                || currentCal.getTime().getTime() >= endDate.getTime()) {
            selection = SELECTION_NOT_DELETED + " AND "
                    + SELECTION_ACCESS_VISIBLE
                    + " AND (( repeat_type = 0 AND start_time < " + endDate.getTime()
                    + " AND (start_time + duration*1000) >= " + startDate.getTime()
                    + " ) OR (repeat_type != 0 AND start_time <= " + endDate.getTime() + "))";
        } else {
            selection = SELECTION_NOT_DELETED + " AND "
                    + SELECTION_ACCESS_VISIBLE
                    + " AND (( repeat_type = 0 AND start_time < " + endDate.getTime()
                    + " AND (start_time + duration*1000) >= " + startDate.getTime()
                    + " ) OR (repeat_type != 0 AND start_time <= " + endDate.getTime()
                    + ") OR (countdown = 1 AND start_time > " + currentCal.getTimeInMillis()
                    + " AND check_completed = 0 AND repeat_type = 0))";
        }

        // PROJECTION limits the columns, so cursorToSchedules leaves every field it does not list,
        // including _id, title and sync_state, at its Schedule default.
        Cursor cursor = resolver.query(contentUri, PROJECTION, selection, null, null);
        scheduleList.addAll(cursorToSchedules(cursor));
        return scheduleList;
    }

    /**
     * 插入日程安排
     *
     * @param schedule 日程安排
     * @return 插入的数据id
     */
    public long insertSyncedSchedule(Schedule schedule) {
        if (resolver == null) {
            resolver = this.context.getContentResolver();
        }
        // An empty sync_state keeps the row out of getUnsyncedSchedules and lets it pass
        // SELECTION_NOT_DELETED.
        schedule.setSyncState("");
        // toContentValuesWithId keeps a non-zero id, so the row can be inserted under a known _id,
        // and modified is stamped with the current time.
        ContentValues values = toContentValuesWithId(schedule);

        // The provider's insert result is parsed as a plain number. A null result or a URI holding
        // any other text throws here, before the broadcast is sent.
        long id = Long.parseLong(resolver.insert(contentUri, values).toString());

        Intent intent = new Intent("com.taltedex.alarmcolck.action.schedule.update");
        context.sendBroadcast(intent);

        return id;
    }

    /**
     * 根据uuid日程安排
     *
     * @param schedule
     * @return
     */
    public int updateScheduleByUuid(Schedule schedule) {
        if (resolver == null) {
            resolver = this.context.getContentResolver();
        }

        // Rows are matched by uuid instead of _id, and a null uuid becomes the literal text "null"
        // through String.valueOf. When the id is non-zero the values also set _id, so the matched
        // row takes schedule.getId(). The return value is the number of rows changed.
        ContentValues values = toContentValuesWithId(schedule);
        return resolver.update(contentUri, values, "uuid = ?", new String[]{String.valueOf(schedule.getUuid())});
    }

    /**
     * 根据id日程安排
     *
     * @param schedule
     * @return
     */
    public int updateScheduleById(Schedule schedule) {
        if (resolver == null) {
            resolver = this.context.getContentResolver();
        }

        // The provider's row count is returned; updateSchedule broadcasts only when this count is
        // positive.
        ContentValues values = toContentValuesWithId(schedule);
        return resolver.update(contentUri, values, "_id = " + schedule.getId(), null);
    }

    /**
     * 根据日期获取日程安排(包含重复日程，不包含隐藏日程)
     *
     * @param ownerId
     * @param date
     * @return
     */
    @Override
    public List<Schedule> getSchedulesForDate(long ownerId, Date date) {
        // 获取日历所有可见的日程安排
        List<Schedule> schedules = getVisibleSchedules();
        // 展开重复日程
        RecurrenceExpander expander = new RecurrenceExpander();
        // Every visible row is loaded whatever its date, and date is passed as both the start and
        // the end of the expansion window.
        List<Schedule> scheduleList = expander.expand(schedules, date, date);
        return scheduleList;
    }

    /**
     * 根据id获取日程安排
     *
     * @param id
     * @return
     */
    @Override
    public Schedule getSchedule(long id) {
        if (resolver == null) {
            resolver = this.context.getContentResolver();
        }
        List<Schedule> schedules = null;
        // This is a primary-key query, so at most one row matches, and cursorToSchedules is called
        // only when that row exists.
        Cursor cursor = resolver.query(contentUri, null, "_id = " + id, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                schedules = cursorToSchedules(cursor);
            }
            // 关闭结果集
            cursor.close();
        }

        // Returns null when no row has that id or the query returned no cursor.
        if (schedules != null && schedules.size() > 0) {
            return schedules.get(0);
        }
        return null;
    }

    /**
     * 根据主键标示移除日程
     *
     * @param id
     */
    @Override
    public void deleteSchedule(long id) {
        if (resolver == null) {
            resolver = this.context.getContentResolver();
        }

        // The row is read first, so an id that does not exist returns early with no update, delete
        // or broadcast.
        Schedule schedule = getSchedule(id);
        if (schedule == null) {
            return;
        }
        // 删除日程，如果当前设置中有同步账号，则设置日程为待删除状态，否则移除本地日程
        int result = 0;
        // With an account the row is kept and marked 'd'. SELECTION_NOT_DELETED then filters it
        // out of the visible queries, while getUnsyncedSchedules still returns it. Without an
        // account the row is removed outright.
        if (new CalendarPreferences(context).isHasAccount()) {
            schedule.setModifiedTime(Calendar.getInstance().getTimeInMillis());
            ContentValues values = new ContentValues();
            // 设置日程为待删除状态
            values.put("sync_state", "d");
            // 设置日程的修改日期为当前时间
            values.put("modified", schedule.getModifiedTime());
            result = resolver.update(contentUri, values, "_id = " + id, null);
        } else {
            result = resolver.delete(contentUri, "_id = " + id, null);
        }
        // 更新状态/移除日程成功后移除提醒，发送日程变更广播
        if (result > 0) {
            // In both cases, once the schedule row changed, its rows in the schedule_alarm table
            // are removed by schedule_id.
            Uri contentUri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/schedule_alarm");
            resolver.delete(contentUri, "schedule_id = " + id, null);
            Intent intent = new Intent("com.taltedex.alarmcolck.action.schedule.update");
            // 广播只发给本应用
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void deleteOccurrence(Schedule schedule, Date startTime, int status) {
    }

    /**
     * 更新指定的日程
     *
     * @param schedule
     */
    @Override
    public void updateSchedule(Schedule schedule) {
        // The broadcast is sent only when at least one row was updated. updateScheduleById has
        // already stamped a new modified time on the object either way.
        if (updateScheduleById(schedule) > 0) {
            // 发送日程变更广播
            Intent intent = new Intent("com.taltedex.alarmcolck.action.schedule.update");
            context.sendBroadcast(intent);
        }
    }

    /**
     * 获取两个时间内的日程安排(包含重复日程，不包含隐藏日程)
     *
     * @param fromTime 开始时间
     * @param toTime   结束时间
     */
    @Override
    public List<Schedule> getSchedulesOverlapping(long ownerId, Date fromTime, Date toTime) {

        long currentTimeMills = System.currentTimeMillis();

        // Same window arithmetic as getSchedulesBetween: from one second before midnight of
        // fromTime to 23:59:59 of toTime.
        Calendar todayStartCal = Calendar.getInstance();
        todayStartCal.setTimeInMillis(fromTime.getTime());
        todayStartCal.set(Calendar.HOUR_OF_DAY, 0);
        todayStartCal.set(Calendar.MINUTE, 0);
        todayStartCal.set(Calendar.SECOND, 0);
        todayStartCal.add(Calendar.SECOND, -1);

        Calendar tomorrowEndCal = Calendar.getInstance();
        tomorrowEndCal.setTimeInMillis(toTime.getTime());
        tomorrowEndCal.add(Calendar.DAY_OF_MONTH, 1);
        tomorrowEndCal.set(Calendar.HOUR_OF_DAY, 0);
        tomorrowEndCal.set(Calendar.MINUTE, 0);
        tomorrowEndCal.set(Calendar.SECOND, 0);
        tomorrowEndCal.add(Calendar.SECOND, -1);

        if (resolver == null) {
            resolver = this.context.getContentResolver();
        }

        List<Schedule> dailyScheduleList = new ArrayList<Schedule>();

        // Same overlap-or-repeating filter as getSchedulesOfDay, without the countdown clause or
        // the past-due copies that getSchedulesBetween adds.
        String select = SELECTION_NOT_DELETED + " AND "
                + SELECTION_ACCESS_VISIBLE
                + " AND (( repeat_type = 0 AND start_time < " + tomorrowEndCal.getTimeInMillis()
                + " AND (start_time + duration*1000) > " + todayStartCal.getTimeInMillis()
                + " ) OR (repeat_type != 0 AND start_time < " + tomorrowEndCal.getTimeInMillis() + "))";

        Cursor cursor = resolver.query(contentUri, null, select, null, null);

        dailyScheduleList.addAll(cursorToSchedules(cursor));

        return new RecurrenceExpander().expand(dailyScheduleList, todayStartCal.getTime(), tomorrowEndCal.getTime());
    }

    /**
     * 插入日程安排
     *
     * @param schedule 日程安排
     * @return 插入的数据id
     */
    @Override
    public long insertSchedule(Schedule schedule) {

        // "n" is a non-empty sync_state, so getUnsyncedSchedules will return this row.
        // insertSyncedSchedule and clearSyncStateById use "" instead, which that query leaves out.
        schedule.setSyncState("n");

        // The values come from toContentValues, so no _id is written; the returned id is the key
        // the provider assigned.
        long id = insertScheduleWithoutBroadcast(schedule);
        // 发送日程变更广播
        Intent intent = new Intent("com.taltedex.alarmcolck.action.schedule.update");
        context.sendBroadcast(intent);

        return id;
    }

    /**
     * 清除日程同步状态
     *
     * @param scheduleId 日程id
     */
    public void clearSyncStateById(long scheduleId) {
        if (resolver == null) {
            resolver = this.context.getContentResolver();
        }
        ContentValues values = new ContentValues();
        values.put("sync_state", "");
        // The sync_state != 'd' condition keeps rows marked for deletion out of this update, so
        // they stay in getUnsyncedSchedules and stay hidden by SELECTION_NOT_DELETED. In SQL a
        // NULL sync_state also fails this comparison, so rows whose state is NULL are not touched.
        resolver.update(contentUri, values, "_id = " + scheduleId + " AND sync_state != 'd'", null);
    }

    /**
     * Removes every row of the named table through the provider, then sets that table's seq entry
     * in sqlite_sequence to 0, so SQLite's AUTOINCREMENT counter starts again. tableName is used
     * both as the URI path segment and as the name value matched in sqlite_sequence.
     */
    public void resetTable(String tableName) {
        if (resolver == null) {
            resolver = this.context.getContentResolver();
        }
        Uri contentUri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/" + tableName);
        resolver.delete(contentUri, null, null);

        ContentValues values = new ContentValues();
        values.put("seq", 0); //重置自增长
        Uri sequenceUri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/" + "sqlite_sequence");
        resolver.update(sequenceUri, values, "name = ?", new String[]{tableName});
    }

    /**
     * Resets the schedule, schedule_alarm and schedule_share tables in that order; no update
     * broadcast is sent.
     */
    public void resetAllTables() {
        if (resolver == null) {
            resolver = this.context.getContentResolver();
        }
        resetTable("schedule");
        resetTable("schedule_alarm");
        resetTable("schedule_share");
    }


    /**
     * Inserts through toContentValues and returns the parsed id without broadcasting;
     * insertSchedule calls it and then sends the broadcast itself.
     */
    public long insertScheduleWithoutBroadcast(Schedule schedule) {
        if (resolver == null) {
            resolver = this.context.getContentResolver();
        }
        ContentValues values = toContentValues(schedule);
        return Long.parseLong(resolver.insert(contentUri, values).toString());
    }

    /**
     * Inserts all schedules in one applyBatch call on the provider's authority. ids[i] is the new
     * id for schedules.get(i), parsed from each result URI as a plain number. If the batch throws
     * RemoteException or OperationApplicationException, the stack trace is printed and null is
     * returned, so callers must handle null. No broadcast is sent, and each schedule is mutated by
     * toContentValues just as in a single insert.
     */
    public long[] insertSchedules(List<Schedule> schedules) {
        if (resolver == null) {
            resolver = this.context.getContentResolver();
        }
        ArrayList<ContentProviderOperation> opList = new ArrayList<>();
        for (Schedule schedule : schedules) {
            ContentValues values = toContentValues(schedule);
            opList.add(ContentProviderOperation.newInsert(contentUri)
                    .withValues(values).build());
        }

        long[] ids = null;
        try {
            ContentProviderResult[] result = resolver.applyBatch("com.taltedex.alarmcolck.calendar.provider.database", opList);

            ids = new long[result.length];
            for (int i = 0; i < result.length; i++) {
                ids[i] = Long.parseLong(result[i].uri.toString());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

        return ids;
    }

    /**
     * Removes the row by id whatever the account setting, then removes its alarm rows; unlike
     * deleteSchedule it never marks 'd' and sends no broadcast.
     */
    public void deleteScheduleWithAlarms(long scheduleId) {
        if (resolver == null) {
            resolver = this.context.getContentResolver();
        }
        resolver.delete(contentUri, "_id = " + scheduleId, null);

        // This local contentUri shadows the field and points at the schedule_alarm table.
        Uri contentUri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/" + "schedule_alarm");
        resolver.delete(contentUri, "schedule_id = " + scheduleId, null);
    }

    /**
     * The row is deleted by uuid, but its alarm rows are matched by schedule.getId(), so the
     * object passed in must carry the row id as well as the uuid for its alarms to be removed.
     */
    public void deleteScheduleByUuid(Schedule schedule) {
        if (resolver == null) {
            resolver = this.context.getContentResolver();
        }
        resolver.delete(contentUri, "uuid = ?", new String[]{String.valueOf(schedule.getUuid())});

        Uri contentUri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/" + "schedule_alarm");
        resolver.delete(contentUri, "schedule_id = " + schedule.getId(), null);
    }

    /**
     * 根据suuid获取日程安排
     *
     * @param suuid
     * @return
     */
    public Schedule getScheduleBySuuid(String suuid) {
        // A suuid that StringUtils.isEmpty rejects returns null without running a query.
        if (StringUtils.isEmpty(suuid)) {
            return null;
        }

        if (resolver == null) {
            resolver = this.context.getContentResolver();
        }
        Cursor cursor = resolver.query(contentUri, null, "suuid = ?", new String[]{String.valueOf(suuid)}, null);
        // When rows exist, cursorToSchedules closes the cursor and the first row is returned;
        // otherwise the cursor is closed below.
        if (cursor != null && cursor.getCount() != 0) {
            return cursorToSchedules(cursor).get(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * 根据UUID获取日程安排
     *
     * @param uuid
     * @return
     */
    public Schedule getScheduleByUuid(String uuid) {
        if (resolver == null) {
            resolver = this.context.getContentResolver();
        }
        List<Schedule> schedules = null;
        // Same shape as getSchedule but keyed by uuid; when several rows match, the first one the
        // provider returns is used.
        Cursor cursor = resolver.query(contentUri, null, "uuid = ?", new String[]{String.valueOf(uuid)}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                schedules = cursorToSchedules(cursor);
            }
            // 关闭结果集
            cursor.close();
        }

        if (schedules != null && schedules.size() > 0) {
            return schedules.get(0);
        }
        return null;
    }

    /**
     * 获取当前未同步过的日程
     *
     * @return 日程列表
     */
    public List<Schedule> getUnsyncedSchedules() {

        List<Schedule> unsyncedScheduleList = new ArrayList<>();

        if (resolver == null) {
            resolver = this.context.getContentResolver();
        }
        // Any non-empty, non-null sync_state counts as unsynced. That covers rows inserted by
        // insertSchedule and rows marked 'd' by deleteSchedule, since this query does not apply
        // SELECTION_NOT_DELETED.
        Cursor cursor = resolver.query(contentUri, null, "sync_state != '' AND sync_state NOT NULL", null, null);
        if (cursor != null) {
            unsyncedScheduleList.addAll(cursorToSchedules(cursor));
            // 关闭结果集
            cursor.close();
        }
        return unsyncedScheduleList;
    }

    /**
     * 获取所有的待办日程(现在之后的日程和重复日程)，不包含隐藏日程
     *
     * @return
     */
    public List<Schedule> getUpcomingSchedules() {
        List<Schedule> upcomingScheduleList = new ArrayList<>();

        if (resolver == null) {
            resolver = this.context.getContentResolver();
        }

        long currentTimeMills = System.currentTimeMillis();

        // Non-repeating rows must start after the current time, while repeating rows are returned
        // whatever their start; none of them is expanded.
        String selection = SELECTION_NOT_DELETED + " AND "
                + SELECTION_ACCESS_VISIBLE
                + " AND (start_time > " + currentTimeMills
                + " OR repeat_type != 0)";

        Cursor cursor = resolver.query(contentUri, null, selection, null, null);

        upcomingScheduleList.addAll(cursorToSchedules(cursor));
        return upcomingScheduleList;
    }

    /**
     * 获取所有的全天日程安排(不包含已删除且不包含隐藏的日程)
     *
     * @return 日程安排列表
     */
    public List<Schedule> getAllDaySchedules() {
        List<Schedule> allDayScheduleList = new ArrayList<>();
        if (resolver == null) {
            resolver = this.context.getContentResolver();
        }

        String selection = SELECTION_NOT_DELETED + " AND "
                + SELECTION_ACCESS_VISIBLE + " AND "
                + "allday_event = 1";
        Cursor cursor = resolver.query(contentUri, null, selection, null, null);

        allDayScheduleList.addAll(cursorToSchedules(cursor));
        return allDayScheduleList;
    }

    /**
     * 获取所有的日程安排(不包含已删除且不包含隐藏的日程)
     *
     * @return 日程安排列表
     */
    public List<Schedule> getVisibleSchedules() {
        List<Schedule> scheduleList = new ArrayList<>();
        if (resolver == null) {
            resolver = this.context.getContentResolver();
        }

        // The shared base filter: the row is not marked 'd' and its access_type is 0 or more.
        String selection = SELECTION_NOT_DELETED + " AND "
                + SELECTION_ACCESS_VISIBLE;
        Cursor cursor = resolver.query(contentUri, null, selection, null, null);

        scheduleList.addAll(cursorToSchedules(cursor));
        return scheduleList;
    }

    /**
     * querySchedulesInRange 查询的列
     */
    private static final String[] PROJECTION = {"start_time",
            "duration", "timezone", "repeat_type",
            "repeat_finished", "repeat_stop_time",
            "repeat_count", "repeat_frequency",
            "repeat_month", "repeat_monthday",
            "repeat_day", "repeat_weekno",
            "repeat_yearday", "extension",
            "countdown", "check_completed"};

    public List<Schedule> getAllSchedulesRaw() {
        List<Schedule> scheduleList = new ArrayList<Schedule>();

        if (resolver == null) {
            resolver = this.context.getContentResolver();
        }

        // There is no selection, so deleted, hidden and every other row is returned with all
        // columns.
        Cursor cursor = resolver.query(contentUri, null, null, null, null);
        return cursorToSchedules(cursor);
    }

    /**
     * 根据日期获取当天的日程（包含重复日程，不包含隐藏日程）
     *
     * @param date 日期
     * @return 日程列表
     */
    public List<Schedule> getSchedulesForDay(Date date) {
        // Same window and filter as getSchedulesOfDay, using setTime(date) instead of
        // setTimeInMillis; the expander's list is returned.
        Calendar todayStartCal = Calendar.getInstance();
        todayStartCal.setTime(date);
        todayStartCal.set(Calendar.HOUR_OF_DAY, 0);
        todayStartCal.set(Calendar.MINUTE, 0);
        todayStartCal.set(Calendar.SECOND, 0);
        todayStartCal.add(Calendar.SECOND, -1);

        // The clone plus one day gives 23:59:59 of date, with the same milliseconds as the start
        // bound.
        Calendar tomorrowEndCal = (Calendar) todayStartCal.clone();
        tomorrowEndCal.add(Calendar.DAY_OF_MONTH, 1);

        if (resolver == null) {
            resolver = this.context.getContentResolver();
        }

        List<Schedule> dailyScheduleList = new ArrayList<Schedule>();

        String select = SELECTION_NOT_DELETED + " AND "
                + SELECTION_ACCESS_VISIBLE
                + " AND (( repeat_type = 0 AND start_time < " + tomorrowEndCal.getTimeInMillis()
                + " AND (start_time + duration*1000) > " + todayStartCal.getTimeInMillis()
                + " ) OR (repeat_type != 0 AND start_time < " + tomorrowEndCal.getTimeInMillis() + "))";

        Cursor cursor = resolver.query(contentUri, null, select, null, null);

        dailyScheduleList.addAll(cursorToSchedules(cursor));

        return new RecurrenceExpander().expand(dailyScheduleList, todayStartCal.getTime(), tomorrowEndCal.getTime());
    }

    /**
     * This interface overload ignores ownerId and delegates to the date-only getSchedulesBetween,
     * so its result includes that method's countdown rows and past-due copies.
     */
    @Override
    public List<Schedule> getSchedulesBetween(long ownerId, Date fromTime, Date toTime) {
        return getSchedulesBetween(fromTime, toTime);
    }

}
