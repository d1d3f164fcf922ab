package app.calendar.reminder;

import app.model.BirthdayRecord;
import com.taltedex.alarmcolck.bean.AlarmMessage;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

import java.util.List;

public interface AlarmListener {

    void onStateChanged(boolean switchSort);

    /**
     * All three loaded lists arrive together in a single callback.
     */
    void onAlarmsLoaded(List<Schedule> misses, List<BirthdayRecord> contacts, List<AlarmMessage> files);


    void onReset();
}
