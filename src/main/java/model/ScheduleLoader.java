/*
 * Serves the schedule preview: reads one schedule with its reminder rows, and saves or deletes it
 * through a ScheduleProvider and a ScheduleAlarmManager. loadSchedule and deleteSchedule act on
 * the schedule id fixed at construction, while saveSchedule writes whatever schedule it is passed.
 */
package model;

import android.content.Context;

import com.taltedex.alarmcolck.calendar.mvp.schedulepreview.PreviewData;
import com.taltedex.alarmcolck.calendar.mvp.schedulepreview.SchedulePreviewContract;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleAlarmManager;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleInfo;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleProvider;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

import java.util.List;

/**
 * Model of the schedule preview: reads one schedule with its reminder rows, saves and deletes it.
 * The callback runs before the call returns.
 */
public class ScheduleLoader implements SchedulePreviewContract.ScheduleModel {

    /**
     * Fixed at construction; loadSchedule and deleteSchedule use it, saveSchedule does not.
     */
    private long scheduleId;
    private Context context;
    private ScheduleProvider provider;
    private ScheduleAlarmManager alarmManager = new ScheduleAlarmManager();

    public ScheduleLoader(long scheduleId, Context context) {
        this.scheduleId = scheduleId;
        this.context = context;
        this.provider = new ScheduleProvider(context);
    }

    @Override
    public void loadSchedule(SchedulePreviewContract.Callback callback) {
        Schedule schedule = provider.getSchedule(scheduleId);
        // A missing schedule goes to onFailure with the id as text, and no reminder rows are read.
        if (schedule == null) {
            callback.onFailure("not found", String.valueOf(scheduleId));
            return;
        }
        PreviewData data = new PreviewData();
        data.setSchedule(schedule);
        data.setInstances(alarmManager.getAlarmsByScheduleId(context, scheduleId));
        callback.onSuccess(data);
    }

    @Override
    public void saveSchedule(Schedule schedule, List<ScheduleInfo> scheduleInfos, SchedulePreviewContract.Callback callback) {
        // The schedule row is written first, then the reminder rows, and rescheduleSchedule is
        // called last, after both writes.
        provider.updateSchedule(schedule);
        alarmManager.updateAlarms(context, scheduleInfos);
        alarmManager.rescheduleSchedule(schedule, context);
        callback.onSuccess(schedule);
    }

    @Override
    public void deleteSchedule(SchedulePreviewContract.Callback callback) {
        // onSuccess receives the deleted id, not a Schedule as in saveSchedule.
        provider.deleteSchedule(scheduleId);
        callback.onSuccess(scheduleId);
    }
}
