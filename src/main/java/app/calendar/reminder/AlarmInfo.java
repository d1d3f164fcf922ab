/*
 * Serializable data holder for one reminder: six text fields, the owning schedule's id, an enabled
 * flag, a repeat type and the time it last fired, each read and written through a plain getter and
 * setter with no checks or derived values.
 */
package app.calendar.reminder;

import java.io.Serializable;

public class AlarmInfo implements Serializable {

	public static final int LEVEL_LOW=1;
	public static final int LEVEL_HIGH=2;
	/**
	 * Kept fixed so that serialized instances still deserialize after edits to this class;
	 * changing it makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 5072763095609636539L;

	/**
	 * All six start as null until their setters run.
	 */
	private String title,solarDate,detail,ringtone,note,location;

	private long scheduleId;
	
	private boolean enabled;
	
	private int repeatType;
	
	/**
	 * Stays 0 until setLastTriggerTime is called.
	 */
	private long lastTriggerTime=0;

	public String getRingtone() {
		return ringtone;
	}

	public String getDetail() {
		return detail;
	}

	public String getSolarDate() {
		return solarDate;
	}

	public String getLocation() {
		return location;
	}

	public String getNote() {
		return note;
	}

	public long getScheduleId() {
		return scheduleId;
	}

	public int getRepeatType() {
		return repeatType;
	}

	public String getTitle() {
		return title;
	}

	public long getLastTriggerTime() {
		return lastTriggerTime;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setRingtone(String ringtone) {
		this.ringtone = ringtone;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setSolarDate(String solarDate) {
		this.solarDate = solarDate;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setScheduleId(long scheduleId) {
		this.scheduleId = scheduleId;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLastTriggerTime(long lastTriggerTime) {
		this.lastTriggerTime = lastTriggerTime;
	}
}
