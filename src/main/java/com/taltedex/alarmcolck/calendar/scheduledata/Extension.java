/*
 * Holds extra data attached to a schedule, mapped to short JSON keys through Gson annotations:
 * ids, a picture list, three integer lists, a category, a countdown and a color. To cross a Parcel
 * it writes itself as one Java-serialized value in writeToParcel, and CREATOR reads that same
 * value back, so the two must stay paired. toJsonString renders the object through the shared Gson
 * from GsonHolder and drops the "sCID" key when the id is zero.
 */
package com.taltedex.alarmcolck.calendar.scheduledata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import common.GsonHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * extra data attached to a schedule, serialized with Gson
 *
 */
public class Extension implements Parcelable,Serializable { 

	@SerializedName("sCID")
    long cid;
	
	@SerializedName("sUUID")
    String uuid;
	
	/**
	 * The list fields start as empty lists, so getters return a usable list until a setter
	 * replaces it; passing null to a setter stores null.
	 */
	@SerializedName("pics")
    List<String> pics = new ArrayList<String>();
	
	@SerializedName("delete")
    List<Integer> deleteList = new ArrayList<Integer>();
	
	@SerializedName("done")
    List<Integer> doneList = new ArrayList<Integer>();
	
	@SerializedName("alarmList")
    public List<Integer> alarmList = new ArrayList<Integer>();

	@SerializedName("category")
    String category;
	
	@SerializedName("countdown")
    int countdown;

	@SerializedName("scheduleColor")
    String scheduleColor;
	
	public List<Integer> getAlarmList() {
		return alarmList;
	}

	public String getCategory() {
		return category;
	}

	public int getCountdown() {
		return countdown;
	}

	public List<Integer> getDeleteList() {
		return deleteList;
	}

	public List<Integer> getDoneList() {
		return doneList;
	}

	public List<String> getPics() {
		return pics;
	}

	public String getScheduleColor() {
		return scheduleColor;
	}

	public long getCid() {
        return cid;
    }

	public String getUuid() {
        return uuid;
    }

	public void setAlarmList(List<Integer> alarmList) {
		this.alarmList = alarmList;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCountdown(int countdown) {
		this.countdown = countdown;
	}

	public void setDeleteList(List<Integer> deleteList) {
		this.deleteList = deleteList;
	}

	public void setDoneList(List<Integer> doneList) {
		this.doneList = doneList;
	}

	public void setPics(List<String> pics) {
		this.pics = pics;
	}

	public void setScheduleColor(String scheduleColor) {
		this.scheduleColor = scheduleColor;
	}

	public void setCid(long cid) {
        this.cid = cid;
    }
	
	/**
	 * Parcels are read with readSerializable, matching writeToParcel, which writes the whole
	 * object as a single serializable value.
	 */
	public static final Creator<Extension> CREATOR = new Creator<Extension>() {

		@Override
		public Extension createFromParcel(Parcel source) {
			return (Extension) source.readSerializable();
		}

		@Override
		public Extension[] newArray(int size) {
			return new Extension[size];
		}
		
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flags argument is ignored; every field travels through Java serialization.
		dest.writeSerializable(this);		
	}

	public void setUuid(String uuid) { this.uuid = uuid; }

	/**
	 * serialize to JSON, leaving out "sCID" when it is 0
	 */
	public String toJsonString() {
		JsonElement jsonElement = GsonHolder.getGson().toJsonTree(this);
		// A cid of 0 is treated as unset: cid 0 gives JSON with no "sCID" key, while cid 42 keeps
		// "sCID":42.
		if (jsonElement.getAsJsonObject().get("sCID").getAsLong() == 0) {
			jsonElement.getAsJsonObject().remove("sCID");
		}
		return jsonElement.toString();
	}
}
