/*
 * Pairs a Calendar with its CalendarItem list; the list starts empty rather than null.
 */
package app.data;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.calendar.model.CalendarItem;

public class CalendarInfo {

	public Calendar calendar;
	public List<CalendarItem> items = new ArrayList<CalendarItem>();
}
