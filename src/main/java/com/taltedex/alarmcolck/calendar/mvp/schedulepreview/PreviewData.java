/*
 * Holds the result of one schedule load, a Schedule and its ScheduleInfo instances, behind plain
 * getters and setters; the preview presenter casts the loader's success result to this type and
 * reads both back.
 */
package com.taltedex.alarmcolck.calendar.mvp.schedulepreview;

import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleInfo;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

import java.util.List;

public class PreviewData {

    Schedule schedule;
    List<ScheduleInfo> instances;

    public List<ScheduleInfo> getInstances() {
        return instances;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setInstances(List<ScheduleInfo> instances) {
        this.instances = instances;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }


}
