/*
 * Loads and saves schedule data for the alert presenter. Each load passes its result straight back
 * through AlarmDataCallback on the calling thread, so a load returns only after the presenter's
 * callback has run. Schedules come from ScheduleProvider and reminders from ScheduleAlarmManager,
 * which is created again if the field is null.
 */
package com.taltedex.alarmcolck.calendar.mvp.calendaralarm;

import android.content.Context;

import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleAlarmManager;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleInfo;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleProvider;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

import java.util.List;

public class AlarmDataModel {

    private AlarmDataCallback presenter;
    private Context context;
    private ScheduleAlarmManager scheduleDao;

    public AlarmDataModel(Context context, AlarmDataCallback presenter) {
        this.context = context;
        this.presenter = presenter;
        scheduleDao = new ScheduleAlarmManager();
    }

    /**
     * A null schedule is passed on as well, and the presenter treats it as a skipped entry.
     */
    public void loadSchedule(long scheduleId) {

        ScheduleProvider provider = new ScheduleProvider(context);
        Schedule schedule = provider.getSchedule(scheduleId);

        presenter.onScheduleLoaded(schedule);
    }

    /**
     * The result, which may be null, goes to onAlarmLoaded, which ignores null.
     */
    public void loadAlarm(long alarmId) {
        if (scheduleDao == null) {
            scheduleDao = new ScheduleAlarmManager();
        }
        ScheduleInfo alarm = scheduleDao.getAlarmById(context, alarmId);

        presenter.onAlarmLoaded(alarm);
    }

    public void loadAlarmList(long scheduleId) {
        if (scheduleDao == null) {
            scheduleDao = new ScheduleAlarmManager();
        }
        List<ScheduleInfo> alarms = scheduleDao.getAlarmsByScheduleId(context, scheduleId);

        presenter.onAlarmListLoaded(alarms);
    }

    /**
     * Saving runs no callback.
     */
    public void saveAlarm(ScheduleInfo alarm) {
        if (scheduleDao == null) {
            scheduleDao = new ScheduleAlarmManager();
        }
        scheduleDao.updateAlarm(context, alarm);
    }

    public interface AlarmDataCallback {
        void onScheduleLoaded(Schedule schedule);

        void onAlarmListLoaded(List<ScheduleInfo> alarms);

        void onAlarmLoaded(ScheduleInfo alarm);
    }

}
