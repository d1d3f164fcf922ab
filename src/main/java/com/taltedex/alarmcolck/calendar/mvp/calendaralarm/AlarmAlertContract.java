/*
 * Defines both sides of the calendar alert screen. The view interface is implemented by the
 * activity and receives display calls. The presenter interface receives user actions and lifecycle
 * events, and decides which text, counts and actions the view shows.
 */
package com.taltedex.alarmcolck.calendar.mvp.calendaralarm;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

public interface AlarmAlertContract {

    interface AlarmAlertView {
        void updateDialogLayout(boolean isOverdue, boolean isKeyguardLocked);

        void hideDialog();

        void showDialogContent();

        void showToast(String message);

        void setWallpaper(Drawable wallpaper);

        void openSchedule(Schedule schedule);

        void showAlarmTime(long timeInMonth);

        void showAlarmCount(int alarmCount);

        void showAlarmTitle(int alarmIndex, String title);

        void hideSecondClock();

        void showSecondClock();

        void showDateRange(String startTime, String endTime);

        void showScheduleInfo(String title, String startDate, String dateRange);

        void showPrimaryAction();

        void showSecondaryAction();

        void finishAlert();

        void setIgnoreText(String text);
    }

    interface AlarmAlertPresenter {
        void snoozeAlarm();

        void checkKeyguardState();

        /**
         * In AlarmAlertPresenterImpl, startAlarms begins a new queue from the launch intent, while
         * reloadAlarms appends a later intent's alarms to the queue already showing.
         */
        void startAlarms(Intent intent);

        void reloadAlarms(Intent intent);

        void dismissKeyguard();

        void openScheduleDetail(Schedule schedule);

        void ignoreAlarm();

        void onDestroy();
    }

}
