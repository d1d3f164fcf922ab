/*
 * Turns each stored reminder offset into the next concrete reminder time for its schedule, and
 * arms one platform alarm for the first due-soon entry whose schedule still exists. The time math
 * lives in computeNextAlarmMillis; updateAlarmTimes applies it to a schedule's ScheduleInfo rows
 * and saves them, and refreshAlarm, rescheduleAlarm, resetAlarms and onTimeSet all go through it.
 * onAlarm, onTimeSet and resetAlarms finish with scheduleNextAlarm so the armed alarm follows the
 * stored data.
 */
package app.calendar.reminder;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.prefs.AlarmPreferences;
import app.prefs.MissedAlarmStore;
import com.taltedex.alarmcolck.calendar.alarm.AlarmHandler;
import com.taltedex.alarmcolck.calendar.mvp.calendaralarm.CalendarAlert;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleAlarmManager;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleInfo;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleProvider;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;
import schedule.repeat.RecurrenceCalculator;
import notification.MissedAlarmNotification;
import notification.ScheduleAlarmNotification;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Computes reminder times for schedules, stores them through ScheduleAlarmManager, and keeps one
 * platform alarm armed for the nearest due reminder.
 */
public class AlarmScheduler implements AlarmHandler  {

    public static final String ALARM_ID_KEY = "alarm_id";

    /**
     * Arms through the alarm-package class of the same simple name, keyed by the reminder id as
     * text and with this class as the handler; dueDate is in epoch milliseconds.
     */
    static void scheduleAlarm(Context context, long id, long dueDate) {
        com.taltedex.alarmcolck.calendar.alarm.AlarmScheduler alarmManager =
                new com.taltedex.alarmcolck.calendar.alarm.AlarmScheduler(context);
        alarmManager.scheduleAlarm(dueDate, String.valueOf(id), AlarmScheduler.class);
    }

    /**
     * When computeNextAlarmMillis finds no future reminder (0), falls back to the schedule start
     * minus the offset, even if that moment has already passed.
     */
    public static Date getAlarmTime(Context context, Schedule schedule, int minutes){

        Date alarmTime = new Date(computeNextAlarmMillis(context,schedule,minutes));

        if(alarmTime.getTime() == 0){
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(schedule.getStartTime().getTime());
            //预选项设置的提醒时间
            AlarmPreferences alarmPreferences = new AlarmPreferences(context);
            // All-day starts move to midnight plus the preferred default time in seconds, matching
            // computeNextAlarmMillis; a default of 28800 gives 08:00 of the event day.
            if(schedule.isAllDayEvent()){
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                cal.add(Calendar.SECOND, alarmPreferences.getDefaultTime());
            }
            cal.setTimeInMillis(cal.getTimeInMillis() - minutes*60*1000L);
            alarmTime.setTime(cal.getTimeInMillis());
        }

        return alarmTime;
    }

    /**
     * Returns the earliest reminder instant after now, in epoch ms, among the occurrences
     * RecurrenceCalculator returns for this schedule, or 0 when none lies in the future.
     */
    private static long computeNextAlarmMillis(Context context, Schedule schedule, int minutes) {

        AlarmPreferences alarmPreferences = new AlarmPreferences(context);

        // This overwrites the start time on the caller's own schedule object, so the caller sees
        // the shifted value afterwards.
        if(schedule.isAllDayEvent()){
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(schedule.getStartTime().getTime());
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.add(Calendar.SECOND, alarmPreferences.getDefaultTime());
            schedule.setStartTime(cal.getTime());
        }


        List<Schedule> schedules = new ArrayList<Schedule>();
        schedules.add(schedule);

        // One snapshot of now, so every candidate is compared with the same instant.
        Date minDate = (Date)Calendar.getInstance().getTime().clone();

        Date maxDate = new Date();
        maxDate.setTime(maxDate.getTime() + minutes*60*1000L);

        RecurrenceCalculator recurrenceCalculator = new RecurrenceCalculator();
        List<Schedule> resultSchedules =  recurrenceCalculator.getOccurrencesBetween(schedules,maxDate,true);

        Calendar cal = Calendar.getInstance();
        long nextAlarm = 0;

        if(resultSchedules.size()>0){
            for (Schedule s:resultSchedules){

                cal.setTimeInMillis(s.getStartTime().getTime());
                if(s.isAllDayEvent()){

                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    cal.add(Calendar.SECOND, alarmPreferences.getDefaultTime());
                }
                cal.setTimeInMillis(cal.getTimeInMillis() - minutes*60*1000L);
                // Keeps the smallest future candidate: now 10:00, offset 15 and occurrences at
                // 10:30 and 11:00 give 10:15 then 10:45, and the second is skipped because 10:15
                // already lies between now and it.
                if(cal.getTime().after(minDate)){
                    /**
                     * 从中取出当前时间后最近的提醒时间
                     */
                    if(nextAlarm>=minDate.getTime()&&nextAlarm<=cal.getTimeInMillis()){

                        continue;
                    }
                    else {
                        nextAlarm = cal.getTimeInMillis();
                    }
                }else {
                    // A past candidate leaves an already found future time alone and otherwise
                    // keeps the result at 0.
                    if(nextAlarm>=minDate.getTime()){
                        continue;
                    }
                    else {
                        nextAlarm = 0;
                    }
                }
            }

            return nextAlarm;

        }else {
            return 0;
        }

    }


    /**
     * Arms only the first entry, in the order ScheduleAlarmManager returns them, whose schedule
     * exists and is not marked "d"; an empty list cancels the armed alarm.
     */
    public static void scheduleNextAlarm(Context context) {
        ScheduleAlarmManager alarmScheduleHelper = new ScheduleAlarmManager();
        List<ScheduleInfo> dueSoonAlarms = alarmScheduleHelper.getDueSoonAlarms(context);
        if(dueSoonAlarms.size()==0){
            new com.taltedex.alarmcolck.calendar.alarm.AlarmScheduler(context)
                    .cancelAlarm(AlarmScheduler.class);
            return;
        }
        else {
            ScheduleProvider scheduleProvider = new ScheduleProvider(context);
            for (ScheduleInfo scheduleInfo:dueSoonAlarms){

                // 若已经删除，维持之前的状态。
                Schedule schedule = scheduleProvider.getSchedule(scheduleInfo.getBeginTime());
                if(schedule == null || schedule.getSyncState().equals("d")){
                    continue;
                }

                scheduleAlarm(context, scheduleInfo.getId(), scheduleInfo.getDueDate().getTime());
                break;
            }
        }
    }

    /**
     * Each row's due date comes from its getCount offset in minutes, and its deadline is due plus
     * that offset again, e.g. offset 15 and due 10:15 give 10:30. Rows with no future reminder get
     * both dates set to epoch 0; all rows are saved in one updateAlarms call.
     */
    private void updateAlarmTimes(Context context, Schedule schedule,List<ScheduleInfo> alarmScheduleInfos){

        ScheduleAlarmManager alarmScheduleHelper = new ScheduleAlarmManager();

        for(ScheduleInfo alarmScheduleInfo : alarmScheduleInfos) {

            long alarmDateMillis = computeNextAlarmMillis(context, schedule,alarmScheduleInfo.getCount());

            if(alarmDateMillis == 0){
                alarmScheduleInfo.setDueDate(new Date(0));
                alarmScheduleInfo.setDeadline(new Date(0));
                continue;
            }

            alarmScheduleInfo.setDueDate(new Date(alarmDateMillis));
            alarmScheduleInfo.setDeadline(new Date(alarmDateMillis+alarmScheduleInfo.getCount()*60*1000L));
        }

        alarmScheduleHelper.updateAlarms(context, alarmScheduleInfos);

    }


    /**
     * On Android 10 and later this posts one notification per reminder, then still starts
     * CalendarAlert on every version.
     */
    private void showAlarmActivity(Context context,List<ScheduleInfo> alarmList ) {

        // From Android 10 an activity can't be started from the background; the full-screen
        // notification opens the reminder instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (ScheduleInfo alarm : alarmList) {
                ScheduleAlarmNotification.notifySchedule(context, alarm);
            }
        }

        Intent alarmActivity = new Intent(context, CalendarAlert.class);
        alarmActivity.putExtra("alarm_list", alarmList.toArray());
        // NEW_TASK lets a non-activity context start the screen; SINGLE_TOP reuses CalendarAlert
        // if it is already on top.
        alarmActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        alarmActivity.putExtra("is_schedule",true);
        context.startActivity(alarmActivity);
    }

    /**
     * Refreshes expired reminders before arming, so the choice of the next alarm sees their new
     * times; the wake lock is held across both steps on a new thread.
     */
    @Override
    public void onAlarm(final Context context) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                com.taltedex.alarmcolck.calendar.alarm.AlarmScheduler.acquireWakeLock(context);
                // 刷新过期提醒的时间
                new AlarmScheduler().countOverdueAlarms(context, "Alarm tick");

                scheduleNextAlarm(context);
                com.taltedex.alarmcolck.calendar.alarm.AlarmScheduler.releaseWakeLock();
            }
        }).start();


    }

    /**
     * After a clock change, each upcoming schedule's rows are stored as epoch 0, then recomputed
     * against the new clock, and the nearest one is armed.
     */
    @Override
    public void onTimeSet(final Context context) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                com.taltedex.alarmcolck.calendar.alarm.AlarmScheduler.acquireWakeLock(context);
                ScheduleProvider scheduleProvider =new ScheduleProvider(context);
                ScheduleAlarmManager alarmScheduleHelper = new ScheduleAlarmManager();
                List<Schedule> schedules = scheduleProvider.getUpcomingSchedules();
                for(Schedule schedule:schedules){

                    List<ScheduleInfo> alarmScheduleInfos = alarmScheduleHelper.getAlarmsByScheduleId(context,schedule.getId());
                    for(ScheduleInfo alarmScheduleInfo:alarmScheduleInfos){
                        alarmScheduleInfo.setDueDate(new Date(0));
                        alarmScheduleInfo.setDeadline(new Date(0));
                    }
                    alarmScheduleHelper.updateAlarms(context,alarmScheduleInfos);
                    rescheduleAlarm(context,schedule);
                }
                scheduleNextAlarm(context);
                com.taltedex.alarmcolck.calendar.alarm.AlarmScheduler.releaseWakeLock();
            }
        }).start();


    }

    /**
     * Expired reminders of still-present schedules due under two hours ago (7200000 ms) are shown
     * now, and older ones join the ids kept by MissedAlarmStore; e.g. 90 minutes late is shown, 3
     * hours late is recorded. The missed notification runs on every call.
     */
    @Override
    public void configure(Context context, String reason) {
        ScheduleAlarmManager alarmScheduleHelper = new ScheduleAlarmManager();
        List<ScheduleInfo> missedAlarms = new ArrayList<>();
        List<ScheduleInfo> alarms = alarmScheduleHelper.getExpiredAlarms(context);
        MissedAlarmStore missedAlarmStore = new MissedAlarmStore(context);
        List<Long> missedIds = missedAlarmStore.getScheduleIds();

        ScheduleProvider scheduleProvider =new ScheduleProvider(context);

        for(ScheduleInfo alarm:alarms){
            // 若已经删除，维持之前的状态。
            Schedule schedule = scheduleProvider.getSchedule(alarm.getBeginTime());
            if(schedule == null || schedule.getSyncState().equals("d")){
                continue;
            }

            if(System.currentTimeMillis() - alarm.getDueDate().getTime() < 2*60*60*1000){
                missedAlarms.add(alarm);
            }else {
                missedIds.add(alarm.getBeginTime());
            }
        }
        missedAlarmStore.setScheduleIds(missedIds);
        MissedAlarmNotification.showMissedAlarmNotification(context);
        if(missedAlarms.size() == 0){
            return;
        }
        showAlarmActivity(context,missedAlarms);

    }

    public synchronized void reset(Context context) {

    }

    /**
     * Same clear-then-recompute pass as onTimeSet, but over all-day schedules and on the caller's
     * thread.
     */
    public void resetAlarms(Context context){
        ScheduleProvider scheduleProvider =new ScheduleProvider(context);
        ScheduleAlarmManager alarmScheduleHelper = new ScheduleAlarmManager();
        List<Schedule> schedules = scheduleProvider.getAllDaySchedules();
        for(Schedule schedule:schedules){

            List<ScheduleInfo> alarmScheduleInfos = alarmScheduleHelper.getAlarmsByScheduleId(context,schedule.getId());
            for(ScheduleInfo alarmScheduleInfo:alarmScheduleInfos){
                alarmScheduleInfo.setDueDate(new Date(0));
                alarmScheduleInfo.setDeadline(new Date(0));
            }
            alarmScheduleHelper.updateAlarms(context,alarmScheduleInfos);
            rescheduleAlarm(context,schedule);
        }
        scheduleNextAlarm(context);
    }


    /**
     * Refreshes every expired reminder and returns how many were more than two minutes (120000 ms)
     * late; one due 3 minutes ago counts, one due 1 minute ago is only refreshed.
     */
    public int countOverdueAlarms(Context context, String reason) {

        ScheduleAlarmManager alarmScheduleHelper = new ScheduleAlarmManager();
        List<ScheduleInfo> alarms = alarmScheduleHelper.getExpiredAlarms(context);

        int count = 0;
        for(ScheduleInfo alarm:alarms){
            if(System.currentTimeMillis() - alarm.getDueDate().getTime() > 2*60*1000){
                count += 1;
            }
            refreshAlarm(context,alarm);
        }
        return count;
    }

    /**
     * A schedule that no longer exists leaves the row unchanged; unlike configure, a schedule
     * marked "d" is still recomputed.
     */
    public void refreshAlarm(Context context, ScheduleInfo alarm) {

        ScheduleProvider scheduleProvider = new ScheduleProvider(context);
        Schedule schedule = scheduleProvider.getSchedule(alarm.getBeginTime());

        if(schedule == null){
            return;
        }

        List<ScheduleInfo> scheduleInfos = new ArrayList<>();
        scheduleInfos.add(alarm);

        updateAlarmTimes(context,schedule,scheduleInfos);

    }


    /**
     * Reloads every stored reminder row of the schedule by id and recomputes them together.
     */
    public void rescheduleAlarm(Context context,Schedule schedule) {

        ScheduleAlarmManager alarmScheduleHelper = new ScheduleAlarmManager();

        List<Schedule> list = new ArrayList<Schedule>();
        List<ScheduleInfo> alarmScheduleInfos = alarmScheduleHelper.getAlarmsByScheduleId(context,schedule.getId());

        list.add((Schedule)schedule.clone());
        //更新提醒时间
        updateAlarmTimes(context, schedule,alarmScheduleInfos);

    }


}
