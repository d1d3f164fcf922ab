package com.taltedex.alarmcolck.calendar.scheduledata;

import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

import java.util.Date;
import java.util.List;

/**
 *
 * interface for storage actions on schedules
 *
 */
public interface ScheduleDao {

    /**
     * create schedule
     * @param s
     * @return
     */
    public long insertSchedule(Schedule s);

    /**
     * delete a schedule
     * @param scheduleId
     */
    public void deleteSchedule(long scheduleId);

    /**
     * delete occurrences of a repeated schedule
     * @param s
     * @param startDate
     * @param daysCount
     */
    public void deleteOccurrence(Schedule s, Date startDate, int daysCount);

    /**
     * update schedule
     * @param s
     */
    public void updateSchedule(Schedule s);
    
    /**
     * query schedules on a date
     * @param dbId
     * @param nowDate
     * @return
     */
    public List<Schedule> getSchedulesForDate(long dbId, Date nowDate);
    
    /**
     * query schedule by id
     * @param id
     * @return
     */
    public Schedule getSchedule(long id);
    
    /**
     * query schedules between two dates
     * @param dbId
     * @param from
     * @param to
     * @return
     */
    public List<Schedule> getSchedulesBetween(long dbId, Date from, Date to);

    /**
     * query schedules overlapping two dates
     * @param dbId
     * @param from
     * @param to
     * @return
     */
    public List<Schedule> getSchedulesOverlapping(long dbId, Date from, Date to);
}
