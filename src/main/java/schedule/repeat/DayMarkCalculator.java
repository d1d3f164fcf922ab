package schedule.repeat;

import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Marks the days of a month, or of a run of days, on which schedules take place.
 */
public class DayMarkCalculator extends RecurrenceExpander {

	/**
	 * @param offset 0 for the whole month of date, else the number of days from date on
	 * @return 43 flags indexed by day of month
	 */
	public boolean[] markDays(List<Schedule> schedules, Date date, int offset) {
		boolean[] marks = new boolean[43];
		Calendar start = Calendar.getInstance();
		start.setTime(date);
		if (offset == 0) {
			start.set(Calendar.DATE, 1);
		}
		start = startOfDay(start);
		Calendar end = (Calendar) start.clone();
		if (offset == 0) {
			end.add(Calendar.MONTH, 1);
		} else {
			end.add(Calendar.DATE, offset);
		}
		end.add(Calendar.SECOND, -1);

		for (Schedule s : expand(schedules, start.getTime(), end.getTime())) {
			Calendar day = Calendar.getInstance();
			day.setTime(s.getStartTime());
			day = startOfDay(day);
			long last = s.getStartTime().getTime() + s.getDuration() * 1000L;
			// a schedule lasting several days marks each of them
			do {
				if (!day.before(start) && !day.after(end)) {
					marks[day.get(Calendar.DATE)] = true;
				}
				day.add(Calendar.DATE, 1);
			} while (day.getTimeInMillis() < last);
		}
		return marks;
	}
}
