package app.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One reminder of a birthday or memorial day (a row of birthday_alarm): minutes before the day's
 * reminder time, and the next time it rings.
 */
public class Alarm implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long birthdayId;
    private long type;
    private long minutes;
    private Date alarmTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBirthdayId() {
        return birthdayId;
    }

    public void setBirthdayId(long birthdayId) {
        this.birthdayId = birthdayId;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public long getMinutes() {
        return minutes;
    }

    public void setMinutes(long minutes) {
        this.minutes = minutes;
    }

    public Date getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(Date alarmTime) {
        this.alarmTime = alarmTime;
    }
}
