/*
 * Serializable holder for a summary of one schedule entry: ids, start and end dates, begin time,
 * deadline, due date, an update stamp, a count, a title and content, accessed through plain
 * getters and setters with no checks.
 */
package com.taltedex.alarmcolck.calendar.scheduledata;

import java.io.Serializable;
import java.util.Date;

public class ScheduleInfo implements Serializable { 
	
    /**
     * A fixed id keeps previously serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -7060210544600464481L;
    long id;

    Date startDate;

    Date endDate;

    long beginTime;

    Date deadline;

    Date dueDate;
    
    long scheduleId;
    
    long updatedAt;
    
    int count;
    
    String title;
    
    String content;

	public long getScheduleId() {
		return scheduleId;
	}

	public int getCount() {
		return count;
	}

	public Date getStartDate() {
		return startDate;
	}

	public long getId() {
		return id;
	}

	public Date getEndDate() {
		return endDate;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public long getBeginTime() {
		return beginTime;
	}

    public Date getDeadline() {
        return deadline;
    }

	public String getTitle() {
		return title;
	}

	public long getUpdatedAt() {
		return updatedAt;
	}

	public String getContent() {
		return content;
	}

	public void setScheduleId(long scheduleId) {
		this.scheduleId = scheduleId;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * The cast keeps only the low 32 bits, so values outside int range wrap: for example
	 * 4294967297L becomes 1.
	 */
	public void setCountFromLong(long count) {
		this.count = (int)count;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

    public void setDeadline(Date deadline) {
        this.deadline = deadline;
    }

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
