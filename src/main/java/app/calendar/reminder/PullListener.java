package app.calendar.reminder;

import app.model.BirthdayRecord;
import com.taltedex.alarmcolck.bean.AlarmMessage;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

import java.util.List;

/**
 * Answer of a SyncManager pull: the sync switch state, the pulled records, or onReset when the
 * pull failed.
 */
public interface PullListener {

    void onStateChanged(boolean isOn);

    /**
     * A pull fills the list of its own type and passes null for the other two.
     */
    void onAlarmsLoaded(List<Schedule> schedules, List<BirthdayRecord> birthdays, List<AlarmMessage> alarms);


    void onReset();
}
