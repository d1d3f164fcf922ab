/*
 * Holds one instance of a repeated schedule: the date it falls on plus its start and end times as
 * long millisecond values, filled by setters and read by getters; RepeatRule keeps a list of
 * these.
 */
package com.taltedex.alarmcolck.calendar.scheduledata;

import java.io.Serializable;
import java.util.Date;

/**
 * occurrence of a repeated schedule
 *
 */
public class Occurrence implements Serializable { 

    private Date date;

    private long endMillis;

    private long startMillis;

    public Date getDate() {
        return date;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }
}
