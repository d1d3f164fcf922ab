/*
 * Splits a schedule list into per-day groups and returns them as CalendarInfo entries in ascending
 * time order. The loop collects a run of consecutive schedules that start on the same day; when
 * the day changes, the run is sorted, turned into items by CalendarItemBuilder, and kept only if
 * that yields any item. Grouping follows input order, so same-day schedules that aren't adjacent
 * land in separate groups: [Mon 9:00, Tue 10:00, Mon 15:00] gives three groups, two of them on
 * Monday.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import android.content.Context;

import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

import app.calendar.model.CalendarItemBuilder;
import app.data.CalendarInfo;

import common.DateUtils;

import schedule.repeat.ScheduleComparator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 日程分组工具类
 */
public class ScheduleGrouper {
    
    /**
     * 将日程列表按日期分组
     * @param context 上下文
     * @param scheduleList 日程列表
     * @return 日程信息列表
     */
    public static List<CalendarInfo> groupSchedules(Context context, List<Schedule> scheduleList) {
        
        List<CalendarInfo> calendarInfoList = new ArrayList<CalendarInfo>();
        
        List<Schedule> tmpList = new ArrayList<Schedule>();
        
        // 缓存
        List<CalendarInfo> cacheCalendarInfoList = new ArrayList<CalendarInfo>();

        for (Schedule s : scheduleList) {
            if(tmpList.size() > 0) {
                // Compares with the run's last schedule, so a run ends at the first schedule on
                // another day.
                if(!DateUtils.isSameDay(tmpList.get(tmpList.size() - 1).getStartTime(), s.getStartTime())) {
                
                    // 生成当前的日程信息
                    Collections.sort(tmpList, new ScheduleComparator(DateUtils.isSameDay(
                            tmpList.get(tmpList.size() - 1).getStartTime(), Calendar.getInstance().getTime())));
                    
                    CalendarInfo currentCalendarInfo = new CalendarInfo();
                    currentCalendarInfo.calendar = Calendar.getInstance();
                    // The group's calendar takes the start time of whichever schedule sorted last.
                    currentCalendarInfo.calendar.setTimeInMillis(
                            tmpList.get(tmpList.size() - 1).getStartTime().getTime());
                    
                    // 获取当前日期所拥有的日程列表
                    currentCalendarInfo.items = CalendarItemBuilder.toScheduleItems(context, tmpList, currentCalendarInfo.calendar, false);
                    
                    // Groups that yield no item are dropped.
                    if(currentCalendarInfo.items.size() > 0) {
                        cacheCalendarInfoList.add(currentCalendarInfo);
                    }
                    
                    tmpList.clear();
                }
            }
            tmpList.add(s);
            
        }
        
        if(tmpList.size() > 0) {
            // The final run uses the comparator without the today flag, unlike runs closed inside
            // the loop.
            Collections.sort(tmpList, new ScheduleComparator());
            
            // 生成当前的日程信息
            CalendarInfo currentCalendarInfo = new CalendarInfo();
            currentCalendarInfo.calendar = Calendar.getInstance();
            currentCalendarInfo.calendar.setTimeInMillis(
                    tmpList.get(tmpList.size() - 1).getStartTime().getTime());
            
            // 获取当前日期所拥有的日程列表
            currentCalendarInfo.items = CalendarItemBuilder.toScheduleItems(context, tmpList, currentCalendarInfo.calendar, false);
            
            if(currentCalendarInfo.items.size() > 0) {
                cacheCalendarInfoList.add(currentCalendarInfo);
            }
            
            tmpList.clear();
        }

        calendarInfoList.addAll(cacheCalendarInfoList);
        
        // Orders groups by calendar time, earliest first; a null entry compares equal to anything.
        // Collections.sort is stable, so groups with equal times keep their order. An empty input
        // returns an empty list.
        Collections.sort(calendarInfoList, new Comparator<CalendarInfo>() {
            public int compare(CalendarInfo lhs, CalendarInfo rhs) {
                if (lhs != null && rhs != null && lhs.calendar.getTimeInMillis() > rhs.calendar.getTimeInMillis()) {
                    return 1;
                } else if (lhs != null && rhs != null && lhs.calendar.getTimeInMillis() < rhs.calendar.getTimeInMillis()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        
        return calendarInfoList;
        
    }
}
