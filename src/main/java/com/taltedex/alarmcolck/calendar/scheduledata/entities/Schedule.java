/*
 * Holds one calendar event as a data object. Gson reads and writes it by its @SerializedName keys,
 * and it passes through a Parcel as a Parcelable by Java serialization of the whole object. The
 * repeat fields come from RepeatRule. The countdown, category, cid, uuid and the done and deleted
 * day lists live in a separate Extension object that can be loaded from JSON or turned back into
 * it. Done and deleted dates are stored as day offsets from the start time, so they keep their
 * meaning only while the start time is unchanged. Several setters clear the countdown, and
 * computeStatus combines repeat type, completion and countdown into an overdue status.
 */
package com.taltedex.alarmcolck.calendar.scheduledata.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltedex.alarmcolck.calendar.scheduledata.Extension;
import com.taltedex.alarmcolck.calendar.scheduledata.Occurrence;
import com.taltedex.alarmcolck.calendar.scheduledata.RepeatRule;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import common.DateUtils;
import common.GsonHolder;
import common.StringUtils;

/**
 * 日历事件
 */
public class Schedule extends RepeatRule implements Parcelable {

	/**
	 * 日历类型（阳历或阴历）
	 */
	@SerializedName("calendarType")
	String calendarType = TYPE_SOLAR;

	/**
	 * 表示属于阳历类型
	 */
	public final static String TYPE_SOLAR = "S";
	/**
	 * 表示属于阴历类型
	 */
	public final static String TYPE_LUNAR = "L";

	public final static String DAY_MONDAY = "MON";
	public final static String DAY_TUESDAY = "TUE";
	public final static String DAY_WEDNESDAY = "WED";
	public final static String DAY_THURSDAY = "THU";
	public final static String DAY_FRIDAY = "FRI";
	public final static String DAY_SATURDAY = "SAT";
	public final static String DAY_SUNDAY = "SUN";

	/**
	 * 默认事件保密类型
	 */
	public final static int ACCESS_DEFAULT = 0;
	public final static int ACCESS_PRIVATE = 1;

	/**
	 * Fixes the Java serialization stream version, which matters because writeToParcel and CREATOR
	 * pass the whole object through writeSerializable and readSerializable.
	 */
	private static final long serialVersionUID = -850472324784623525L;

	/**
	 * 日程未过期
	 */
	public final static int STATUS_NONE = 0;
	/**
	 * 日程已过期
	 */
	public final static int STATUS_PAST_DUE = 2;
	/**
	 * 日程已过期，且 getCountdown() 不为0
	 */
	public final static int STATUS_PAST_DUE_REPEATING = 3;


	/**
	 * 创建时间
	 */
	@SerializedName("created")
	long createTime;
	/**
	 * 计划安排好的日程或事件是否是全天
	 */
	@SerializedName("allDayEvent")
	boolean allDayEvent;
	/**
	 * 计划安排的保密类型
	 */
	@SerializedName("accessType")
	int accessType;
	/**
	 * 是否占用
	 */
	@SerializedName("statusBusy")
	boolean statusBusy;
	/**
	 * 计划安排的标题
	 */
	@SerializedName(value = "title", alternate = { "text" })
	String title;
	/**
	 * 计划安排的地点或日程地址
	 */
	@SerializedName("location")
	String location;
	/**
	 * 关于计划安排的简单描述
	 */
	@SerializedName("description")
	String description;
	/**
	 * 链接的URL
	 */
	@SerializedName("url")
	String url;
	/**
	 * 计划安排是否已完成
	 */
	@SerializedName("checkCompleted")
	boolean checkCompleted;
	/**
	 * 计划的UUID
	 */
	@SerializedName("uuid")
	String uuid;
	/**
	 * 事件id
	 */
	@SerializedName("eventId")
	private long eventId;

	/**
	 * Original start in epoch milliseconds, with 0 standing for no value: setOriginalStartTime
	 * maps null to 0 and getOriginalStartTime maps 0 back to null, so a start exactly at the epoch
	 * reads back as null.
	 */
	private long startTime2;
	/**
	 * End time in epoch milliseconds, with the same rule that 0 means null; when it is nonzero,
	 * getOccurrenceTime uses it instead of the start time.
	 */
	private long endTime;

	/**
	 * 是否需要检查重复项
	 */
	@SerializedName("needCheckedRepeat")
	boolean needCheckedRepeat;

	@Override
	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public void setAllDayEvent(boolean allDayEvent) {
		this.allDayEvent = allDayEvent;
	}

	@Override
	public void setRepeatDay(String repeatDay) {
		this.repeatDay = repeatDay;
	}

	public void setOriginalStartTime(Date originalStartTime) {
		if (originalStartTime != null) {
			this.startTime2 = originalStartTime.getTime();
		} else {
			this.startTime2 = 0L;
		}
	}

	@Override
	public void setRepeatFinished(boolean repeatFinished) {
		this.repeatFinished = repeatFinished;
	}

	public void setCalendarType(String calendarType) {
		this.calendarType = calendarType;
	}

	@Override
	public void setRepeatFrequency(int repeatFrequency) {
		this.repeatFrequency = repeatFrequency;
	}

	public void setCategory(String category) {
		getExtension().setCategory(category);
	}

	@Override
	public void setRepeatMonth(String repeatMonth) {
		this.repeatMonth = repeatMonth;
	}

	/**
	 * Completing the event also resets the countdown to 0, and clearing the flag later does not
	 * bring the old countdown back.
	 */
	public void setCompleted(boolean checkCompleted) {
		this.checkCompleted = checkCompleted;
		if (checkCompleted) {
			setCountdown(0);
		}
	}

	@Override
	public void setRepeatMonthDay(String repeatMonthDay) {
		this.repeatMonthDay = repeatMonthDay;
	}

	/**
	 * The countdown is stored in the Extension, so it travels with the extension JSON rather than
	 * as a field of this object.
	 */
	public void setCountdown(int countdown) {
		getExtension().setCountdown(countdown);
	}


	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	@Override
	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
		// Any nonzero, repeating type drops the countdown, since computeStatus looks at the
		// countdown only when repeatType is 0.
		if (repeatType != 0) {
			setCountdown(0);
		}
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public void setRepeatWeekNumber(String repeatWeekNumber) {
		this.repeatWeekNumber = repeatWeekNumber;
	}

	/**
	 * 设备ID号
	 */
	@SerializedName("devID")
	public long devId = -1;

	/**
	 * 设置设备ID号
	 * 
	 * @param devId
	 */
	public void setDevId(long devId) {
		this.devId = devId;
	}

	/**
	 * 服务器更新时间
	 */
	@SerializedName("serverUpdateTime")
	public long serverUpdateTime = -1;

	@Override
	public void setRepeatYearDay(String repeatYearDay) {
		this.repeatYearDay = repeatYearDay;
	}

	public void setEndTime(Date endTime) {
		if (endTime != null) {
			this.endTime = endTime.getTime();
		} else {
			this.endTime = 0L;
		}
	}
	
	@Override
	public void setStartTime(Date startTime) {
		// The status is checked before super.setStartTime runs, so it is computed from the old
		// start time: if the event was not overdue under the old start, the countdown is reset
		// before the new start is stored.
		if (getCurrentStatus() == STATUS_NONE) {
			setCountdown(0);
		}
		super.setStartTime(startTime);
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	@Override
	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
	
	
	public void setExtension(Extension extension) {
		this.extension = extension;
	}

	/**
	 * 标签
	 */
	@SerializedName("td")
	private String tag = "";

	/**
	 * 从哪个应用里导入
	 */
	public static final int FROM_TYPE_NONE = 0;
	@SerializedName("fromType")
	private int fromType = FROM_TYPE_NONE;

	/**
	 * Created together with the object, so a new instance has an Extension to delegate to;
	 * setExtension and setExtensionFromJson replace it whole, together with its countdown and date
	 * lists.
	 */
	@SerializedName("extension")
	Extension extension = new Extension();

	public static final int REPEAT_CODE_91 = 91;
	public static final int REPEAT_CODE_92 = 92;
	public static final int REPEAT_CODE_95 = 95;

	/**
	 * 从json解析扩展信息，json为空时不做改动
	 * 
	 * @param json
	 */
	public void setExtensionFromJson(String json) {
		// An empty string keeps the current extension; otherwise the parsed object replaces it
		// whole, so values missing from the JSON are not merged in.
		if (StringUtils.isEmpty(json)) {
			return;
		}
		extension = GsonHolder.getGson().fromJson(json, Extension.class);
	}

	public void addDoneDate(Date date) {
		// The date is stored as the day offset that DateUtils.daysBetween gives from the start
		// time, and the contains check keeps each offset only once.
		int day = DateUtils.daysBetween(getStartTime(), date);
		if (!getExtension().getDoneList().contains(day)) {
			getExtension().getDoneList().add(day);
		}
	}

	public void clearDeletedDates() {
		getExtension().getDeleteList().clear();
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public void clearDoneDates() {
		getExtension().getDoneList().clear();
	}

	public void addDeletedDate(Date date) {
		// Uses the same day-offset encoding as addDoneDate, on the deleted list, and skips
		// duplicates.
		int day = DateUtils.daysBetween(getStartTime(), date);
		if (!getExtension().getDeleteList().contains(day)) {
			getExtension().getDeleteList().add(day);
		}
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getAccessType() {
		return accessType;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public Date getOriginalStartTime() {
		if (startTime2 == 0L) {
			return null;
		}
		return new Date(startTime2);
	}

	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public String getCalendarType() {
		return calendarType;
	}

	public void setNeedCheckedRepeat(boolean needCheckedRepeat) {
		this.needCheckedRepeat = needCheckedRepeat;
	}

	public String getCategory() {
		return getExtension().getCategory();
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	public int getCountdown() {
		return getExtension().getCountdown();
	}

	/**
	 * scid is kept in the Extension as its cid, and suuid as its uuid, apart from this object's
	 * own id and uuid fields.
	 */
	public void setScid(long scid) {
		getExtension().setCid(scid);
	}

	/**
	 * Runs computeStatus against the start time and the current clock, so the result can change
	 * over time without any setter being called.
	 */
	public int getCurrentStatus() {
		return computeStatus(getStartTime(), new Date());
	}

	public void setServerUpdateTime(long time) {
		this.serverUpdateTime = time;
	}

	/**
	 * A one-off event (repeatType 0) that is not completed, where daysBetween(before, current) is
	 * negative, is overdue. It gets STATUS_PAST_DUE (2) when the countdown is 0 and
	 * STATUS_PAST_DUE_REPEATING (3) otherwise; for example, a countdown of 5 gives 3. Every other
	 * case gives STATUS_NONE.
	 */
	public int computeStatus(Date before, Date current) {
		if (getRepeatType() == 0 && !isCheckCompleted()
				&& DateUtils.daysBetween(before, current) < 0) {
			return getCountdown() == 0 ? STATUS_PAST_DUE
					: STATUS_PAST_DUE_REPEATING;
		}
		return STATUS_NONE;
	}

	public void setBusy(boolean busy) {
		this.statusBusy = busy;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setSuuid(String suuid) {
		getExtension().setUuid(suuid);
	}

	public String getDescription() {
		return description;
	}

	public void setSyncState(String syncMessage) {
		this.syncState = syncMessage;
	}

	public long getDevId() {
		return devId;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public int getDuration() {
		return duration;
	}

	public Date getEndTime() {
		if (endTime == 0L) {
			return null;
		}
		return new Date(endTime);
	}

	/**
	 * start of this occurrence: the end time an expansion sets, else the start time
	 */
	public Date getOccurrenceTime() {
		return endTime != 0L ? getEndTime() : getStartTime();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public List<Occurrence> getOccurrences() {
		return occurrences;
	}

	public long getEventId() {
		return eventId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 返回每次出现的日期
	 */
	@Override
	public List<Date> getOccurrenceDates() {
		// Builds a new list from each occurrence's date, and returns it empty rather than null
		// when no occurrences are set.
		List<Date> collection = new ArrayList<Date>();
		if (occurrences != null) {
			for (Occurrence o : occurrences) {
				collection.add(o.getDate());
			}
		}
		return collection;
	}

	public Extension getExtension() {
		return extension;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Serializes only the extension, as the counterpart of setExtensionFromJson.
	 */
	public String getExtensionJson() {
		return getExtension().toJsonString();
	}

	public void removeDoneDate(Date doneDate) {
		int day = DateUtils.daysBetween(getStartTime(), doneDate);
		if (getExtension().getDoneList().contains(day)) {
			// The cast to Object selects List.remove(Object), which removes the value day; without
			// the cast, remove(int) would treat day as an index.
			getExtension().getDoneList().remove((Object) day);
		}
	}

	@Override
	public int getRepeatCount() {
		return repeatCount;
	}

	public int getFromType() {
		return fromType;
	}

	public long getId() {
		return id;
	}

	@Override
	public String getRepeatDay() {
		return repeatDay;
	}

	public String getLocation() {
		return location;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	@Override
	public int getRepeatFrequency() {
		return repeatFrequency;
	}

	public long getOwnerId() {
		return ownerId;
	}

	@Override
	public String getRepeatMonth() {
		return repeatMonth;
	}

	public long getScid() {
		return getExtension().getCid();
	}

	@Override
	public String getRepeatMonthDay() {
		return repeatMonthDay;
	}

	public long getServerUpdateTime() {
		return serverUpdateTime;
	}

	public String getSuuid() {
		return getExtension().getUuid();
	}

	public String getSyncState() {
		return syncState;
	}

	@Override
	public int getRepeatType() {
		return repeatType;
	}

	public String getTag() {
		return tag;
	}

	@Override
	public String getRepeatWeekNumber() {
		return repeatWeekNumber;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String getRepeatYearDay() {
		return repeatYearDay;
	}

	public String getUrl() {
		return url;
	}

	public String getUuid() {
		return uuid;
	}

	public boolean isAllDayEvent() {
		return allDayEvent;
	}

	@Override
	public String getTimezone() {
		// A missing timezone is replaced by Asia/Shanghai and stored, so the first read changes
		// the field.
		if (timezone == null) {
			timezone = "Asia/Shanghai";
		}
		return timezone;
	}

	public boolean isCheckCompleted() {
		return checkCompleted;
	}

	public boolean hasDeletedDates() {
		return getExtension().getDeleteList().size() > 0;
	}

	public boolean hasDoneDates() {
		return getExtension().getDoneList().size() > 0;
	}

	@Override
	public boolean isRepeatFinished() {
		return repeatFinished;
	}

	public boolean containsDoneDate(Date date) {
		// Matches by the day offset from the start time, the same encoding addDoneDate stores, not
		// by the exact instant.
		int day = DateUtils.daysBetween(getStartTime(), date);
		return getExtension().getDoneList().contains(day);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// CREATOR reads this back with readSerializable, so both sides must agree on the class and
		// its serialVersionUID.
		out.writeSerializable(this);
	}

	@Override
	public void setDuration(int duration) {
		// A negative duration is clamped to 0; for example, -30 is stored as 0.
		this.duration = duration < 0 ? 0 : duration;
	}

	public boolean isNeedCheckedRepeat() {
		return needCheckedRepeat;
	}

	@Override
	public void setOccurrences(List<Occurrence> occurrences) {
		this.occurrences = occurrences;
	}

	public boolean isBusy() {
		return statusBusy;
	}

	public void setAccessType(int accessType) {
		this.accessType = accessType;
	}

	/**
	 * Reverses writeToParcel by reading the serialized object and casting it back to Schedule.
	 */
	public static final Parcelable.Creator<Schedule> CREATOR = new Parcelable.Creator<Schedule>() {
		public Schedule createFromParcel(Parcel in) {
			return (Schedule) in.readSerializable();
		}

		public Schedule[] newArray(int size) {
			return new Schedule[size];
		}
	};
	
	
	@SerializedName("syncState")
	String syncState;
	@SerializedName("id")
	long id;

	/**
	 * 所属用户
	 */
	@SerializedName(value = "ownerId", alternate = { "owner" })
	long ownerId;
	/**
	 * 修改时间
	 */
	@SerializedName("modified")
	long modifiedTime;

}
