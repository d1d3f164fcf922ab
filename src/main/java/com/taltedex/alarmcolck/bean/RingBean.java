/*
 * Describes one ringtone entry: list position, file path, duration and display name, plus a
 * selection flag. The public fields and the matching getters and setters reach the same values, so
 * callers may use either way.
 */
package com.taltedex.alarmcolck.bean;

public class RingBean {

    public int position;
    public String bellpath;
    public int duration;
    public String alarmBell;
    /**
     * Package-private and false at first; code outside this package must use isSelected and
     * setSelected.
     */
    boolean selected = false;


    public int getPosition() {
        return position;
    }

    public String getBellpath() {
        return bellpath;
    }

    public int getDuration() {
        return duration;
    }

    public String getAlarmBell() {
        return alarmBell;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setBellpath(String bellpath) {
        this.bellpath = bellpath;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setAlarmBell(String alarmBell) {
        this.alarmBell = alarmBell;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
