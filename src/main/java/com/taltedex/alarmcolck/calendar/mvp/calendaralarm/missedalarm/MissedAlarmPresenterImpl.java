/*
 * Turns the stored missed-alarm schedules into grouped list rows for the missed-alarm view. start
 * asks ScheduleMissedLoader to load, and the loader answers through onSchedulesLoaded on the main
 * thread, passing null when nothing could be loaded. A null or empty list sends the view to the
 * main screen. Otherwise each schedule is adjusted in place for multi-day spans, sorted, stripped
 * of repeated children, grouped and shown. release clears the stored missed list.
 */
package com.taltedex.alarmcolck.calendar.mvp.calendaralarm.missedalarm;

import android.content.Context;

import app.data.CalendarInfo;

import com.taltedex.alarmcolck.calendar.schedule.ScheduleGrouper;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleAlarmManager;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

import common.DateUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MissedAlarmPresenterImpl implements MissedAlarmContract.MissedAlarmPresenter, ScheduleMissedLoader.LoadCallback {

    private Context context;
    private MissedAlarmContract.MissedAlarmView view;

    private ScheduleMissedLoader loader;

    public MissedAlarmPresenterImpl(Context context, MissedAlarmContract.MissedAlarmView view) {
        this.context = context;
        this.view = view;
        loader = new ScheduleMissedLoader(context, this);
    }

    @Override
    public void start() {
        loader.loadMissed();
    }

    @Override
    public void release() {
        loader.clearMissed(context);
    }

    @Override
    public void onSchedulesLoaded(List<Schedule> eventList) {
        if (eventList == null || eventList.size() == 0) {
            view.onNavigateToMain();
            return;
        }

        // Multi-day schedules: an occurrence on the last day starts at midnight,
        // one on a day in between covers the whole day
        for (Schedule m : eventList) {
            // the lists read the occurrence from the end time, which only an expansion sets
            m.setEndTime(m.getOccurrenceTime());
            Date startTime = m.getStartTime();
            // Duration is in seconds, and the long literal keeps the millisecond product in long
            // arithmetic.
            Date endTime = new Date(startTime.getTime() + m.getDuration() * 1000l);
            // Zero-length and single-day schedules keep their times unchanged.
            if (m.getDuration() == 0
                    || DateUtils.isSameDay(startTime, endTime)) {
                continue;
            }

            if (DateUtils.isSameDay(startTime, m.getOccurrenceTime())) {
                continue;
            }

            // Take a start of Monday 22:00 and a duration of 129600 s, which ends Wednesday 10:00.
            // A Tuesday occurrence becomes all-day, while a Wednesday occurrence gets a start of
            // Wednesday 00:00.
            if (!DateUtils.isSameDay(endTime, m.getOccurrenceTime())) {
                m.setAllDayEvent(true);
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(m.getOccurrenceTime());
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                m.setStartTime(calendar.getTime());
            }
        }

        // Sorted ascending before duplicates are removed and groups are built, so both later steps
        // receive the schedules in occurrence order.
        Collections.sort(eventList, timeComparator);

        List<Schedule> noRepetEventList = ScheduleAlarmManager.removeRepeatedChildren(context,eventList);

        List<CalendarInfo> calendarInfoList = ScheduleGrouper.groupSchedules(context, noRepetEventList);

        view.showMissedSchedules(calendarInfoList);

    }


    /**
     * Orders by occurrence time, earliest first; if either schedule is null, the pair compares as
     * equal.
     */
    Comparator<Schedule> timeComparator = new Comparator<Schedule>() {
        @Override
        public int compare(Schedule s1, Schedule s2) {
            if (s1 != null && s2 != null) {
                if (s1.getOccurrenceTime().getTime() > s2.getOccurrenceTime().getTime()) {
                    return 1;
                } else if (s1.getOccurrenceTime().getTime() < s2.getOccurrenceTime().getTime()) {
                    return -1;
                }
            }
            return 0;
        }
    };

}
