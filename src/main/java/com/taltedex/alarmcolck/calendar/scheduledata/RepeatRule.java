/*
 * Describes how a schedule repeats: type, frequency, count, stop time and string fields for month,
 * month day, weekday, week number and year day, plus start time, duration, timezone and an
 * optional list of occurrences. Times are kept as long milliseconds and exposed as Date. The
 * setters map a null Date to 0; getRepeatStopTime maps 0 back to null, but getStartTime and
 * getUpdateTime return the epoch Date instead. Gson also accepts "start" and "tz" as alternate key
 * names when reading. clone is a shallow copy, so a clone shares its occurrences list with the
 * source.
 */
package com.taltedex.alarmcolck.calendar.scheduledata;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * repeat rule of a schedule
 * 
 */
public class RepeatRule implements Cloneable, Serializable {

	private static final long serialVersionUID = -672906699040197062L;

	public static final int REPEAT_NONE = 0;

    public static final int REPEAT_DAILY = 1;

    public static final int DAYS_PER_WEEK = 7;
    
    public static final int MAX_DAYS_PER_MONTH = 31;
    
    public static final int MAX_WEEKS_PER_MONTH = 5;
    
    public static final int MAX_DAYS_FEBRUARY = 29;
    
    public static final int DAYS_PER_YEAR = 365;

    public static final int DAYS_PER_LUNAR_YEAR = 354;

	/**
	 * A new formatter is built on each call, so no SimpleDateFormat state is shared between calls.
	 * Text that does not match the pattern prints a stack trace and returns null.
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date parseDate(String time, String inFormat) {
		Date date = null;
		SimpleDateFormat oFormater = new SimpleDateFormat(inFormat);
		try {
			date = oFormater.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	@SerializedName("repeatCount")
    protected int repeatCount;

	@SerializedName("repeatDay")
    protected String repeatDay;

	@SerializedName("repeatFinished")
    protected boolean repeatFinished;

	@SerializedName("repeatFrequency")
    protected int repeatFrequency;

	@SerializedName("repeatMonth")
    protected String repeatMonth;

	@SerializedName("repeatMonthDay")
    protected String repeatMonthDay;

	@SerializedName("repeatStopTime")
    protected long repeatStopTime;

	@SerializedName("repeatType")
    protected int repeatType;

	@SerializedName("repeatWeekNumber")
    protected String repeatWeekNumber;

	@SerializedName("repeatYearDay")
    protected String repeatYearDay;

	@SerializedName(value = "startTime", alternate = {"start"})
    protected long startTime;
	
	@SerializedName("duration")
    protected int duration;
	
	@SerializedName(value = "timezone", alternate = {"tz"})
    protected String timezone;

	protected long updateTime;

	/**
	 * occurrences stays null until setOccurrences is called; getOccurrenceDates treats null as an
	 * empty list.
	 */
	protected List<Occurrence> occurrences;

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public void setRepeatDay(String repeatDay) {
		this.repeatDay = repeatDay;
	}

	public void setRepeatFinished(boolean finished) {
		this.repeatFinished = finished;
	}

	public void setRepeatFrequency(int repeatFrequency) {
		this.repeatFrequency = repeatFrequency;
	}

	public void setRepeatMonth(String repeatMonth) {
		this.repeatMonth = repeatMonth;
	}

	public void setRepeatMonthDay(String repeatMonthDay) {
		this.repeatMonthDay = repeatMonthDay;
	}

	/**
	 * A null time is stored as 0, which getRepeatStopTime later reads back as null.
	 */
	public void setRepeatStopTime(Date time) {
		if (time != null) {
			this.repeatStopTime = time.getTime();
		}else {
			this.repeatStopTime = 0;
		}
	}

	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}

	public void setRepeatWeekNumber(String repeatWeekNumber) {
		this.repeatWeekNumber = repeatWeekNumber;
	}

	public void setRepeatYearDay(String repeatYearDay) {
		this.repeatYearDay = repeatYearDay;
	}

	/**
	 * A null start is stored as 0, so getStartTime then returns the epoch Date, not null.
	 */
	public void setStartTime(Date startTime) {
		if (startTime != null) {
			this.startTime = startTime.getTime();
		}else {
			this.startTime = 0;
		}
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public void setUpdateTime(Date updateTime) {
		if (updateTime != null) {
			this.updateTime = updateTime.getTime();
		}else {
			this.updateTime = 0;
		}
	}

	public int getDuration() {
		return duration;
	}

	public List<Occurrence> getOccurrences() {
		return occurrences;
	}

	@Override
	public Object clone() {
		Object object = null;
		try {
			// The class implements Cloneable, so super.clone does not throw here and the result is
			// not null. The copy is shallow.
			object = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * get dates of occurrences of a repeated schedule
	 * @return
	 */
	public List<Date> getOccurrenceDates()
	{
		// Returns a new list on each call, with one date per occurrence in list order; a null date
		// in an occurrence is copied as null.
		List<Date> list = new ArrayList<Date>();
		if (occurrences != null) {
			for (Occurrence occur : occurrences) {
				list.add(occur.getDate());
			}
		}
		return list;
	}

	/**
	 * dates the rule skips; a plain rule keeps none (a schedule's skipped days are its delete list)
	 */
	public List<Date> getExcludedDates() {
		// Always returns a fresh, empty list.
		return new ArrayList<Date>();
	}

	public int getRepeatCount() { return repeatCount; }

	public String getRepeatDay() { return repeatDay; }

	public int getRepeatFrequency() { return repeatFrequency; }

	public String getRepeatMonth() { return repeatMonth; }

	public String getRepeatMonthDay() { return repeatMonthDay; }

	/**
	 * Because 0 marks an unset value, a stop time exactly at the epoch also reads as null.
	 */
	public Date getRepeatStopTime() {
		if (repeatStopTime == 0) {
			return null;
		}
		return new Date(repeatStopTime);
	}

	public int getRepeatType() {
		return repeatType;
	}

	public String getRepeatWeekNumber() {
		return repeatWeekNumber;
	}

	public String getRepeatYearDay() {
		return repeatYearDay;
	}

	/**
	 * A new Date is built from the stored long, so changing the returned Date does not change the
	 * rule.
	 */
	public Date getStartTime() {
		return new Date(startTime);
	}

	public String getTimezone() {
		// The getter fills a missing timezone with a fixed zone ID and stores it. After the first
		// call the field is no longer null, and serializing the rule writes that ID.
		if (timezone == null) {
			timezone = "Asia/Shanghai";
		}
		return timezone;
	}

	public Date getUpdateTime() {
		return new Date(updateTime);
	}
	
	/**
	 * org.json's get throws JSONException for an absent key, so this only answers for keys that
	 * are present; a key holding JSONObject.NULL yields true.
	 */
	protected boolean isJsonNull(JSONObject jsonObj, String key) throws JSONException {  
        return jsonObj.get(key) == JSONObject.NULL || jsonObj.isNull(key);  
    }  
	
	public boolean isRepeatFinished() {
		return repeatFinished;
	}

	/**
	 * duration of a schedule
	 * @param duration
     */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * set repeated occurrences of the rule
	 * @param occurs
     */
	public void setOccurrences(List<Occurrence> occurs) {
		this.occurrences = occurs;
	}
}
