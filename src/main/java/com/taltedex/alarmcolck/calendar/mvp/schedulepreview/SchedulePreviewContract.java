/*
 * Defines the three roles of the schedule preview screen. The model loads, saves and deletes a
 * schedule and reports back through Callback. The presenter receives taps, dialog choices,
 * activity results and update broadcasts from the view. The view is implemented by the activity,
 * so the presenter can show, hide or fill rows and start other screens. View and presenter refer
 * to each other; the view gets its reference through setPresenter.
 */
package com.taltedex.alarmcolck.calendar.mvp.schedulepreview;

import android.content.Intent;

import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleInfo;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

import java.util.List;

public interface SchedulePreviewContract {

    interface ScheduleModel {

        public void loadSchedule(Callback callback);

        public void saveSchedule(Schedule schedule, List<ScheduleInfo> scheduleInfos, Callback callback);

        public void deleteSchedule(Callback callback);

    }

    interface SchedulePresenter {

        void onEditClick();

        void onScheduleUpdated(Intent intent);

        public void onCountdownArrowClick();

        void toggleCountdown();

        void toggleComplete();

        void deleteSchedule();

        void start();

        void onEditResult();

        void onRepeatEditResult();

        void onFollowersResult();

        /**
         * The view sends -1 here when the delete dialog was shown without items.
         */
        void onDeleteChosen(int which);

        void onAlarmResult();

        void onRepeatChosen(int which);
    }

    interface ScheduleView {
        void setPresenter(SchedulePreviewContract.SchedulePresenter presenter);

        void onScheduleLoaded();

        void onScheduleShared(Intent intent);

        void onScheduleError(String err);

        void showCountdownDisabled();

        void showCountdownUnchecked();

        void showCountdownChecked();

        void startScheduleEdit(Intent intent);

        void hideComplete();

        void showCompleteUnchecked();

        void showCompleteChecked();

        void hideDesc();

        void showDesc(String summary);

        /**
         * true starts the intent for a result that comes back through onActivityResult; false
         * simply starts it.
         */
        void startActivityMaybeForResult(Intent intent, int requestCode, boolean maybe);

        void showArrow();

        void hideCountdownArrow();

        void dismissDialog();

        void showToast(String content);

        void setTitleText(String title);

        void showType(String type);

        void setTimeText(String timeText);

        void showAlarms(List<AlarmDescItem> alarms);

        void hideCountdown();

        void showRepeat(String repeatText);

        void hideRepeat();

        void setContent(String content);

        void hideRightButton();

        void showRightButton();

        void showDelete();

        void hideDelete();

        void hideType();

        void showRepeatDialog(String[] repeatItems, int item);

        void showAlertDialog(String alarmTitle, String alarmMessage, String[] items, int choice);

        /**
         * Declared here so the presenter can close the screen; an Activity satisfies it with its
         * own public finish().
         */
        void finish();

        void setActivityResult(int resultCode, Intent intent);
    }

    /**
     * Model results arrive untyped through onSuccess, so the receiver has to cast the response;
     * onFailure carries a short message and a detail string.
     */
    interface Callback {
        void onSuccess(Object response);

        void onFailure(String msg, String msgDetail);
    }

}
