/*
 * Holds a birthday or memorial day as a Serializable bean that Gson can map, with its list of
 * reminders. Two accessor pairs share one field. getIsLunar and getCalendarType both read isLunar,
 * and getIsMemorial and getType both read isMemorial, so setting either name changes what both
 * report. clone returns a copy with its own alarms list, but that list holds the same Alarm
 * objects.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A birthday or memorial day (a row of the birthday table) with its reminders. The month is
 * 0-based; the calendar type is "S" (solar) or "L" (lunar); type/isMemorial is 0 for a birthday and
 * 1 for a memorial day.
 */
public class BirthdayRecord implements Serializable, Cloneable {

    /**
     * The fixed serialVersionUID lets saved instances still be read after field changes that Java
     * serialization treats as compatible.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private String uuid;
    private String name;
    private long birthdayTime;
    /**
     * A new record counts as solar until a calendar type is set.
     */
    private String isLunar = "S";
    private String note;
    private String syncState;
    /** sync key of a birthday (SyncManager.createdTimeKey) */
    @SerializedName("createdTime")
    private long created;
    private long modified;
    /**
     * A value other than 0 hides the age even when year is above 0, as DateFormatter.hasAgeInfo
     * shows.
     */
    private int isIgnoreYear;
    private long ownerId;
    private String mobile;
    private int sex;
    private int year;
    private int month;
    private int day;
    private int isMemorial;
    private long devId = -1;
    /**
     * syncId and serverUpdateTime have getters but no setters. They are filled only by field-level
     * mapping such as Gson reflection or deserialization, or copied by clone.
     */
    private long syncId;
    private long serverUpdateTime;
    /**
     * reminder time of day, -1 when the default applies
     */
    private int alarmTime = -1;
    /**
     * where an imported record came from; not stored
     */
    private transient int source;
    /**
     * Starts as an empty list, so getAlarms is non-null for a new record. setAlarms can still
     * store null, which DateFormatter.hasAlarms allows.
     */
    private List<Alarm> alarms = new ArrayList<Alarm>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getBirthdayTime() {
        return birthdayTime;
    }

    public void setBirthdayTime(long birthdayTime) {
        this.birthdayTime = birthdayTime;
    }

    public String getIsLunar() {
        return isLunar;
    }

    public void setIsLunar(String isLunar) {
        this.isLunar = isLunar;
    }

    /**
     * Same field as getIsLunar, so it returns "S" or "L".
     */
    public String getCalendarType() {
        return isLunar;
    }

    public void setCalendarType(String calendarType) {
        this.isLunar = calendarType;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSyncState() {
        return syncState;
    }

    public void setSyncState(String syncState) {
        this.syncState = syncState;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public int getIsIgnoreYear() {
        return isIgnoreYear;
    }

    public void setIsIgnoreYear(int isIgnoreYear) {
        this.isIgnoreYear = isIgnoreYear;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getIsMemorial() {
        return isMemorial;
    }

    public void setIsMemorial(int isMemorial) {
        this.isMemorial = isMemorial;
    }

    /**
     * Same field as getIsMemorial: 0 for a birthday, 1 for a memorial day.
     */
    public int getType() {
        return isMemorial;
    }

    public void setType(int type) {
        this.isMemorial = type;
    }

    public long getDevId() {
        return devId;
    }

    public void setDevId(long devId) {
        this.devId = devId;
    }

    public long getSyncId() {
        return syncId;
    }

    public long getServerUpdateTime() {
        return serverUpdateTime;
    }

    public int getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(int alarmTime) {
        this.alarmTime = alarmTime;
    }

    /**
     * source has no getter here. Because it is transient, Java serialization skips it and Gson
     * skips it by default, so a deserialized record has 0. clone does copy it.
     */
    public void setSource(int source) {
        this.source = source;
    }

    public List<Alarm> getAlarms() {
        return alarms;
    }

    public void setAlarms(List<Alarm> alarms) {
        this.alarms = alarms;
    }

    @Override
    public Object clone() {
        try {
            // super.clone copies every field shallowly, transient source included. The next line
            // then gives the copy its own alarms list, so adding or removing alarms on the copy
            // leaves the original alone. Changing a shared Alarm's minutes still shows in both.
            // The ArrayList constructor throws NullPointerException when alarms is null.
            BirthdayRecord copy = (BirthdayRecord) super.clone();
            copy.alarms = new ArrayList<Alarm>(alarms);
            return copy;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone does not throw here. The catch exists
            // only to handle the checked exception.
            throw new AssertionError(e);
        }
    }
}
