/*
 * Serializable record of a timer note: name, times text, uuid, open state and icon. Each field
 * carries a Gson SerializedName annotation fixed to its current name, so a Java field can be
 * renamed without changing the JSON keys. The getters and setters only read and write those
 * fields.
 */
package com.taltedex.alarmcolck.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TimerNote  implements Serializable {

    @SerializedName("noteName")
    public String noteName;
    @SerializedName("noteTimes")
    public String noteTimes;

    @SerializedName("uuid")
    public String uuid;

    @SerializedName("stateOpen")
    public boolean stateOpen;

    /**
     * Starts at -1 so that a note with no icon assigned can be told apart from one whose icon is
     * 0. Gson keeps this default when the icon key is absent, because the class has an implicit
     * no-argument constructor.
     */
    @SerializedName("icon")
    public int icon = -1;

    public int getIcon() {
        return icon;
    }

    public String getNoteName() {
        return noteName;
    }

    public String getNoteTimes() {
        return noteTimes;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isStateOpen() {
        return stateOpen;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }

    public void setNoteTimes(String noteTimes) {
        this.noteTimes = noteTimes;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setStateOpen(boolean stateOpen) {
        this.stateOpen = stateOpen;
    }
}
