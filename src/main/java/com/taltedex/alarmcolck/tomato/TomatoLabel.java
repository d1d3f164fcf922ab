/*
 * Serializable data holder for one tomato label, with Gson mapping each field to a JSON key of the
 * same name so that a list of labels can be stored as one JSON string.
 */
package com.taltedex.alarmcolck.tomato;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TomatoLabel implements Serializable {

    @SerializedName("uuid")
    public String uuid;

    @SerializedName("label")
    public String label;

    /**
     * Defaults to -1, which is outside the icon table, so TomatoLabelStore.getIconResource shows
     * the first icon for a label whose icon was never set.
     */
    @SerializedName("icon")
    public int icon = -1;

    public String getUuid() {
        return uuid;
    }

    public String getLabel() {
        return label;
    }

    public int getIcon() {
        return icon;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

}
