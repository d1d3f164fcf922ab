/*
 * Serializable bean: every field is private with a plain getter and setter, and nothing is
 * validated, so null strings and any status value pass through unchanged.
 */
package app.calendar.reminder;

import java.io.Serializable;

/**
 * A statutory holiday or make-up workday ("yyyy-MM-dd" date, status 1 = holiday, 2 = workday), or a
 * festival or holiday arrangement shown in the holiday lists. Kept in the holiday cache file.
 */
public class HolidayItem implements Serializable {

    /**
     * Java serialization compares this value when reading the cache file; changing it makes items
     * written earlier fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String date;
    private int status;
    private String name;
    private long updateTime;
    /**
     * With the fixed UID, a field added later reads back from an older cache file as false, 0 or
     * null.
     */
    private boolean lunar;
    private String period;
    private String adjustment;
    private String days;

    /**
     * Null on a fresh item; the month lookup in HolidayProvider checks for null before matching
     * the prefix.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isLunar() {
        return lunar;
    }

    public void setLunar(boolean lunar) {
        this.lunar = lunar;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getAdjustment() {
        return adjustment;
    }

    public void setAdjustment(String adjustment) {
        this.adjustment = adjustment;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }
}
