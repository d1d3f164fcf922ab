/*
 * Pairs a schedule with flags marking it as changed or deleted.
 */
package com.taltedex.alarmcolck.calendar.scheduledata.entities;

public class ScheduleWrapper {

	public Schedule schedule;
	/**
	 * 更改状态
	 */
	public boolean changed;
	/**
	 * 是否已被删除
	 */
	public boolean deleted;
}
