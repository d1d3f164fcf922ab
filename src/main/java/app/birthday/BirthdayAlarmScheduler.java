/*
 * Keeps birthday records, their reminder rows and the system alarms for them in step. Records go
 * through BirthdayDao and reminder rows through AlarmDao. Each reminder's time is built from three
 * parts: the default time of day in AlarmPreferences, the days DaysUntilCalculator counts to the
 * next occurrence, and the reminder's minute offset. When that time lands in the past it is pushed
 * on by daysUntilNext. scheduleAlarms then registers an AlarmManager broadcast to AlarmReceiver
 * for each upcoming reminder, so the write methods change rows first and schedule after.
 * scheduleMissedAlarms re-fires overdue reminders a few seconds from now.
 */
package app.birthday;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.birthday.dao.AlarmDao;
import com.taltedex.alarmcolck.calendar.birthday.dao.BirthdayDao;
import com.taltedex.alarmcolck.calendar.birthday.receiver.AlarmReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.prefs.AlarmPreferences;
import app.prefs.CalendarPreferences;
import common.AppLog;
import common.DateUtils;
import app.model.Alarm;
import app.model.BirthdayRecord;

public class BirthdayAlarmScheduler {

    /**
     * Reminder offsets in minutes, matching the offsets subtracted in computeNextAlarms and
     * rescheduleAlarm: 1440 = 24 × 60 is one day, 4320 = 3 × 1440 and 10080 = 7 × 1440.
     */
    public static final long REMIND_NONE = 0;
    public static final long REMIND_1_DAY = 1440;
    public static final long REMIND_3_DAYS = 4320;
    public static final long REMIND_7_DAYS = 10080;

    /**
     * Used only to format alarm times in the missed-alarm debug log; the >>> and <<< are literal
     * text around the date.
     */
    private SimpleDateFormat dateFormat =
            new SimpleDateFormat(">>>yyyy-MM-dd/HH:mm<<<");

    private Context context;
    private BirthdayDao birthdayDao;
    private AlarmDao alarmDao;

    private static BirthdayAlarmScheduler instance;

    /**
     * Lazily built shared instance; the context of the first call is kept, and the contexts of
     * later calls are ignored.
     */
    public static BirthdayAlarmScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new BirthdayAlarmScheduler(context);
        }
        return instance;
    }

    /**
     * Each instance builds its own BirthdayDao but takes AlarmDao from its getInstance.
     */
    public BirthdayAlarmScheduler(Context context) {
        this.context = context;
        birthdayDao = new BirthdayDao(context);
        alarmDao = AlarmDao.getInstance(context);

    }

    /**
     * Moves a reminder on by the gap between this occurrence and the following one, which
     * daysUntilNext returns. The lenient Calendar carries day-of-month overflow into later months,
     * e.g. 2025-03-10 plus 365 gives 2026-03-10. Only the next_alarm column is written; the Alarm
     * object is not changed.
     */
    public void updateNextAlarm(BirthdayRecord record, Alarm alarm) {
        int daysUntilNext = this.daysUntilNext(record);
        Calendar update = Calendar.getInstance();
        update.setTime(alarm.getAlarmTime());
        update.set(Calendar.DAY_OF_MONTH,
                update.get(Calendar.DAY_OF_MONTH) + daysUntilNext);
        ContentValues values = new ContentValues();
        values.put("next_alarm", update.getTimeInMillis());
        this.alarmDao.update(alarm.getId(), values);
    }

    /**
     * Recomputes next_alarm for each reminder of a record without inserting rows. The default time
     * is in seconds since midnight, so 30600 gives hour 30600 / 3600 = 8 and minute (30600 % 3600)
     * / 60 = 30.
     */
    public void computeNextAlarms(BirthdayRecord record) {
        AlarmPreferences shareHelper = new AlarmPreferences(context);
        int time = shareHelper.getDefaultTime();
        int hour = time / 3600;
        int minute = (time % 3600) / 60;
        Calendar c = Calendar.getInstance(); // current date
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // The calculator counts from one minute before today's default time, e.g. 08:29 for 08:30;
        // a 00:00 default rolls back to 23:59 of the previous day.
        c.add(Calendar.MINUTE, -1); // one minute before
        DaysUntilCalculator helper =
                new DaysUntilCalculator(this.context, c, record);
        int daysUntil = helper.daysUntil();
        // The target is rebuilt at the exact default time with seconds and milliseconds zeroed,
        // then moved daysUntil days ahead through lenient day-of-month overflow.
        c = Calendar.getInstance(); // current date
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.DAY_OF_MONTH,
                c.get(Calendar.DAY_OF_MONTH) + daysUntil);

        Calendar c1;
        ContentValues values;
        for (Alarm alarm : record.getAlarms()) {

            // A positive offset is subtracted in minutes with lenient rollback, e.g. 1440 from
            // 08:30 on the 10th gives 08:30 on the 9th. A result already in the past is pushed on
            // to the following occurrence.
            if (alarm.getMinutes() > 0) {
                c1 = (Calendar) c.clone();
                c1.set(Calendar.MINUTE,
                        c1.get(Calendar.MINUTE) - (int) alarm.getMinutes());
                if (c1.before(Calendar.getInstance())) {
                    int days = daysUntilNext(record);
                    c1.set(Calendar.DAY_OF_MONTH,
                            c1.get(Calendar.DAY_OF_MONTH) + days);
                }
                values = new ContentValues();
                values.put("next_alarm", c1.getTimeInMillis());
                this.alarmDao.update(alarm.getId(), values);
            }
            else if (alarm.getMinutes() == 0) {
                // A zero offset uses the birthday time itself. A negative offset matches neither
                // branch, so that reminder's next_alarm is left as it was.
                c1 = (Calendar) c.clone();
                if (c1.before(Calendar.getInstance())) {
                    int days = daysUntilNext(record);
                    c1.set(Calendar.DAY_OF_MONTH,
                            c1.get(Calendar.DAY_OF_MONTH) + days);
                }
                values = new ContentValues();
                values.put("next_alarm", c1.getTimeInMillis());
                this.alarmDao.update(alarm.getId(), values);
            }

        }
    }

    /**
     * Recomputes next times for the records loadAlarms returns before the single scheduling pass,
     * so the upcoming-alarm query runs after every update is written.
     */
    public void refreshAll()  {

        List<BirthdayRecord> alarms = loadAlarms();
        for (BirthdayRecord b : alarms) {
            this.computeNextAlarms(b);
        }

        this.scheduleAlarms();
    }

    /**
     * Registers each non-null upcoming reminder from getCurrentAlarms at its alarm time with
     * RTC_WAKEUP. Calling again for the same alarm id updates the existing PendingIntent's extras
     * because of FLAG_UPDATE_CURRENT.
     */
    public void scheduleAlarms() {

        List<Alarm> alarms = getCurrentAlarms();
        for(Alarm alarm : alarms){
            if(alarm == null){
                continue;
            }

            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.setAction("com.taltedex.alarmcolck.action.birthday.nextalarm");
            intent.putExtra("alarmId", alarm.getId());
            intent.putExtra("birthdayId", alarm.getBirthdayId());
            intent.putExtra("alarmTime", alarm.getAlarmTime().getTime());
            intent.setData(Uri.parse("content://doudou/clock/2131361997"));
            // The request code is the alarm id cast to int, so each alarm of a birthday keeps its
            // own PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int)alarm.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            try {
                // From KITKAT on, plain set may be deferred by the system, so setExact is used
                // there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    am.setExact(AlarmManager.RTC_WAKEUP, alarm.getAlarmTime().getTime(), pendingIntent);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP, alarm.getAlarmTime().getTime(), pendingIntent);
                }
            } catch (Exception e) {
                // Any exception from the exact call, such as a refusal of exact alarms, is logged,
                // and the alarm is registered inexactly instead.
                AppLog.printDebug(">>>scheduleAlarm failed for alarm " + alarm.getId() + ": " + e);
                am.set(AlarmManager.RTC_WAKEUP, alarm.getAlarmTime().getTime(), pendingIntent);
            }
        }

    }

    /**
     * Saves the record with notification, deletes its reminder rows, reinserts them from
     * record.getAlarms(), then reschedules. Deleting first keeps the old rows from sitting beside
     * the new ones.
     */
    public void addAlarm(BirthdayRecord record) {
        this.birthdayDao.updateByIdAndNotify(record);
        this.alarmDao.deleteByBirthdayId(record.getId());
        this.rescheduleAlarm(record);
        this.scheduleAlarms();
    }

    /**
     * Saves the record and drops its reminder rows, without inserting new ones or running a
     * scheduling pass.
     */
    public void removeAlarm(BirthdayRecord record) {
        this.birthdayDao.updateById(record);
        this.alarmDao.deleteByBirthdayId(record.getId());
    }

    /**
     * Matches the record by uuid but deletes reminder rows by record id. No scheduling pass
     * follows, so the new rows reach AlarmManager only when scheduleAlarms next runs.
     */
    public void modifyAlarm(BirthdayRecord record) {
        this.birthdayDao.updateByUuid(record);
        this.alarmDao.deleteByBirthdayId(record.getId());
        this.rescheduleAlarm(record);
    }

    /**
     * The id is stored on the record even when the insert returns 0 or less. Reminders are built
     * only for a positive id, and no scheduling pass runs here.
     */
    public boolean insertAlarm(BirthdayRecord record)  {
        long insertId = this.birthdayDao.insert(record);
        record.setId(insertId);
        if (insertId > 0) {
            this.rescheduleAlarm(record);
            return true;
        }
        return false;
    }

    /**
     * Inserts one reminder row per Alarm in the record, so any existing rows for the birthday must
     * be deleted first, as addAlarm and modifyAlarm do. The base time is built as in
     * computeNextAlarms.
     */
    public void rescheduleAlarm(BirthdayRecord record)  {

        AlarmPreferences shareHelper = new AlarmPreferences(context);

        int time = shareHelper.getDefaultTime();
        int hour = time / 3600;
        int minute = (time % 3600) / 60;

        Calendar c = Calendar.getInstance(); // current date
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.add(Calendar.MINUTE, -1); // one minute before
        DaysUntilCalculator helper =
                new DaysUntilCalculator(this.context, c, record);
        int daysUntil = helper.daysUntil();
        c = Calendar.getInstance(); // current date
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.DAY_OF_MONTH,
                c.get(Calendar.DAY_OF_MONTH) + daysUntil);
        long birthdayId = record.getId();

        for (Alarm i : record.getAlarms()) {
            // Each Alarm object is changed in place: it gets the record's id, type 2 and its
            // computed time before insertion.
            i.setBirthdayId(birthdayId);
            i.setType(2);
            Calendar c1 = (Calendar) c.clone();
            // Unlike computeNextAlarms, every offset is applied here, so a negative offset moves
            // the time later.
            c1.set(Calendar.MINUTE,
                    c1.get(Calendar.MINUTE) - (int) i.getMinutes());
            if (c1.before(Calendar.getInstance())) {
                int days = daysUntilNext(record);
                c1.set(Calendar.DAY_OF_MONTH,
                        c1.get(Calendar.DAY_OF_MONTH) + days);
            }
            i.setAlarmTime(new Date(c1.getTimeInMillis()));
            this.alarmDao.insert(i);
        }
    }

    /**
     * Inserts with notification; reminders are built and scheduled only when the insert returned a
     * positive id.
     */
    public boolean saveAlarm(BirthdayRecord record){

        long insertId = this.birthdayDao.insertAndNotify(record);
        record.setId(insertId);
        if(insertId > 0){
            this.rescheduleAlarm(record);
            this.scheduleAlarms();
            return true;
        }
        return false;

    }

    /**
     * Empties both tables, then runs a scheduling pass over whatever upcoming rows remain.
     */
    public void clearAll() {
        this.birthdayDao.deleteAll();
        this.alarmDao.deleteAll();
        this.scheduleAlarms();
    }

    /**
     * With an account, the record stays and is marked syncstate "d"; without one it is deleted.
     * Either way an update broadcast goes out, the reminder rows are removed and a scheduling pass
     * runs.
     */
    public void deleteAlarmSynced(long id) {

        ContentValues values = new ContentValues();

        if(new CalendarPreferences(context).isHasAccount()){
            values.put("syncstate", "d");
            this.birthdayDao.updateValues(id, values);
        }else {
            this.birthdayDao.deleteById(id);
        }

        context.sendBroadcast(new Intent("com.taltedex.alarmcolck.action.birthday.update"));
        this.alarmDao.deleteByBirthdayId(id);
        this.scheduleAlarms();

    }

    /**
     * Same record handling as deleteAlarmSynced, but with no broadcast and no scheduling pass.
     */
    public void deleteAlarmLocal(long id) {

        ContentValues values = new ContentValues();

        if(new CalendarPreferences(context).isHasAccount()){
            values.put("syncstate", "d");
            this.birthdayDao.updateValues(id, values);
        }else {
            this.birthdayDao.deleteById(id);
        }
        this.alarmDao.deleteByBirthdayId(id);
    }

    /**
     * The uuid lookup supplies the record id, since reminder rows are deleted by birthday id. For
     * an unknown key nothing is deleted, but the scheduling pass still runs.
     */
    public void deleteByKey(String key) {

        BirthdayRecord record = this.getAlarmByKey(key);
        if (record != null) {
            this.birthdayDao.deleteByUuid(key);
            this.alarmDao.deleteByBirthdayId(record.getId());
        }
        this.scheduleAlarms();

    }

    public Alarm getBirthdayAlarm(long alarmId) {
        return this.alarmDao.findById(alarmId);
    }

    /**
     * Returns null for an unknown id; otherwise the record carries its reminder rows.
     * getAlarmByKey does the same by uuid.
     */
    public BirthdayRecord getAlarmById(long id) {

        BirthdayRecord record = this.birthdayDao.findById(id);
        if (record != null) {
            record.setAlarms(this.alarmDao.findByBirthdayId(record.getId()));
        }
        return record;

    }

    public BirthdayRecord getAlarmByKey(String key) {

        BirthdayRecord record = this.birthdayDao.findByUuid(key);
        if (record != null) {
            record.setAlarms(this.alarmDao.findByBirthdayId(record.getId()));
        }
        return record;

    }

    /**
     * The range runs from the 1st at 00:00 to one hour before the next month's 1st, e.g. any date
     * in March 2024 gives 2024-03-01 00:00 to 2024-03-31 23:00. The input calendar is cloned and
     * left unchanged.
     */
    public boolean[] getMonthMarks(Calendar calendar) {
        Calendar start = (Calendar) calendar.clone();
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Date first = (Date) start.getTime().clone();
        start.add(Calendar.MONTH, 1);
        Date last = (Date) start.getTime().clone();

        Calendar c1 = Calendar.getInstance();
        c1.setTime(first);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(last);
        c2.add(Calendar.HOUR_OF_DAY, -1);
        return this.markDays(c1, c2);
    }

    /**
     * Returns the days from the next occurrence to the one after it. It counts d1 days to the next
     * occurrence, counts again from one day past it, and adds that day back. With 23:59:59 targets
     * and floored division this gives the exact gap, e.g. 365 from 2025-05-10 to 2026-05-10.
     */
    public int daysUntilNext(BirthdayRecord record) {

        Calendar now = Calendar.getInstance();
        DaysUntilCalculator helper = new DaysUntilCalculator(
                this.context, now, record);
        int daysUntil = helper.daysUntil();
        now = Calendar.getInstance();
        now.set(Calendar.DAY_OF_MONTH,
                now.get(Calendar.DAY_OF_MONTH) + daysUntil + 1);
        helper = new DaysUntilCalculator(this.context, now, record);
        return helper.daysUntil() + 1;

    }

    /**
     * The reminders AlarmDao.findMissed reports for the current instant; scheduleMissedAlarms
     * re-fires these.
     */
    public List<Alarm> getTodayAlarms() {
        Calendar c = Calendar.getInstance();
        return this.alarmDao.findMissed(c.getTimeInMillis());
    }

    /**
     * Records from getSyncStateList with their reminder rows attached, using one AlarmDao query
     * per record.
     */
    public List<BirthdayRecord> getAllAlarms() {
        List<BirthdayRecord> records = this.birthdayDao.getSyncStateList();
        for (BirthdayRecord b : records) {
            b.setAlarms(this.alarmDao.findByBirthdayId(b.getId()));
        }
        return records;
    }

    public List<Alarm> getCurrentAlarms() {
        Calendar c = Calendar.getInstance();
        return this.alarmDao.findUpcoming(c.getTimeInMillis());
    }

    public boolean hasAlarms() {
        return this.birthdayDao.hasUnsynced();
    }

    public boolean existsByKey(String key) {

        BirthdayRecord nr = this.birthdayDao.findByUuid(key);
        return nr != null;

    }

    /**
     * A duplicate is any row with the same name, year, month, day, calendar type and memorial
     * flag; a count above zero gives true.
     */
    public boolean hasDuplicate(BirthdayRecord record) {

        int count = this.birthdayDao.countMatches(record.getName(),
                        record.getYear(), record.getMonth(), record.getDay(),
                        record.getCalendarType(), record.getIsMemorial());

        return count > 0;

    }

    /**
     * The array has 31 + 12 = 43 entries and is indexed by day of month. start and end go through
     * DateUtils.adjustRange before the query and the lunar count. A lunar record is placed by
     * counting days from start and is marked only when that date falls before end. A solar record
     * marks its stored day directly.
     */
    public boolean[] markDays(Calendar start, Calendar end) {
        boolean[] marks = new boolean[31 + 12];
        DateUtils.adjustRange(start, end);
        List<BirthdayRecord> records = this.birthdayDao.getBirthdaysBetween(start, end);
        for (BirthdayRecord r : records) {
            if (r.getCalendarType().equalsIgnoreCase("L")) {
                DaysUntilCalculator helper =
                        new DaysUntilCalculator(this.context, start, r);
                int daysUntil = helper.daysUntil();
                Calendar temp = (Calendar) start.clone();
                temp.add(Calendar.DAY_OF_MONTH, daysUntil);
                if (temp.before(end))
                    marks[temp.get(Calendar.DAY_OF_MONTH)] = true;
            } else {
                marks[r.getDay()] = true;
            }
        }
        return marks;
    }

    /**
     * Converts both Dates to calendars in the default time zone and delegates to markDays.
     */
    public boolean[] markDaysBetween(Date start, Date end) {
        Calendar t1 = Calendar.getInstance();
        t1.setTimeInMillis(start.getTime());
        Calendar t2 = Calendar.getInstance();
        t2.setTimeInMillis(end.getTime());
        return this.markDays(t1, t2);
    }

    /**
     * Records from getUnsyncedList with their reminder rows attached; refreshAll recomputes these.
     */
    public List<BirthdayRecord> loadAlarms() {
        List<BirthdayRecord> records = this.birthdayDao.getUnsyncedList();
        for (BirthdayRecord b : records) {
            b.setAlarms(this.alarmDao.findByBirthdayId(b.getId()));
        }
        return records;
    }

    /**
     * Flattens the reminder rows of all given records into one list, with one query per record; an
     * empty input gives an empty list.
     */
    public List<Alarm> getAlarmItems(List<BirthdayRecord> records)  {

        List<Alarm> result =
                new ArrayList<Alarm>();
        for (BirthdayRecord r : records) {
            result.addAll(this.alarmDao.findByBirthdayId(r.getId()));
        }
        return result;

    }

    public List<BirthdayRecord> getAlarmsInRange(Calendar c1, Calendar c2) {
        return this.birthdayDao.getBirthdaysBetween(c1, c2);
    }

    public List<BirthdayRecord> getAlarmsOn(Calendar c){
        return this.birthdayDao.getBirthdaysOn(c);
    }

    /**
     * Registers each missed reminder to fire 8 seconds from now, so all of them fire at nearly the
     * same moment. The alarmTime extra is that new firing time, not the stored one. The different
     * action keeps these PendingIntents apart from those scheduleAlarms made under the same
     * request codes.
     */
    public void scheduleMissedAlarms() {

        List<Alarm> missed = this.getTodayAlarms();
        for (Alarm alarm : missed) {
            AppLog.printDebug(">>>missedAlarm" + this.dateFormat.format(alarm.getAlarmTime().getTime()));
            Calendar current = Calendar.getInstance();
            current.add(Calendar.SECOND, 8);
            //初始化未响铃唤醒
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.setAction("com.taltedex.alarmcolck.action.birthday.missedalarm");
            // The birthday id as a category and the alarm id as request code keep these
            // PendingIntents apart.
            intent.addCategory(String.valueOf(alarm.getBirthdayId()));
            Bundle b = new Bundle();
            b.putLong("alarmId", alarm.getId());
            b.putLong("birthdayId", alarm.getBirthdayId());
            b.putLong("alarmTime", current.getTimeInMillis());
            intent.putExtras(b);
            PendingIntent sender = PendingIntent.getBroadcast(context, (int) alarm.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            try {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    am.setExact(AlarmManager.RTC_WAKEUP, current.getTimeInMillis(), sender);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP, current.getTimeInMillis(), sender);
                }
            } catch (Exception e) {
                AppLog.printDebug(">>>scheduleMissedAlarm failed for alarm " + alarm.getId() + ": " + e);
                am.set(AlarmManager.RTC_WAKEUP, current.getTimeInMillis(), sender);
            }
        }
    }
}
