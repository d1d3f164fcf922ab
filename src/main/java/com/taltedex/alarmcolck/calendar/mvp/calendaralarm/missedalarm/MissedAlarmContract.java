/*
 * Connects the missed-alarm screen and its presenter: the view starts and releases the presenter,
 * which answers with grouped schedules or navigation.
 */
package com.taltedex.alarmcolck.calendar.mvp.calendaralarm.missedalarm;

import app.data.CalendarInfo;

import java.util.List;

public interface MissedAlarmContract {

    interface MissedAlarmPresenter {
        void start();

        void release();
    }

    interface MissedAlarmView {

        void showMissedSchedules(List<CalendarInfo> calendarInfoList);

        void onNavigateToMain();

    }

}
