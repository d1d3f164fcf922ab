package schedule.repeat;

import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

/**
 * Orders the schedules of one day: all-day ones first, then by time of day. On today, overdue
 * schedules carried over to today (status 3) come before all others.
 */
public class ScheduleComparator implements Comparator<Schedule> {

	private boolean isToday;

	public ScheduleComparator() {
		this(false);
	}

	public ScheduleComparator(boolean isToday) {
		this.isToday = isToday;
	}

	/**
	 * @param dayDiff days from today to the shown day
	 */
	public ScheduleComparator(int dayDiff) {
		this(dayDiff == 0);
	}

	@Override
	public int compare(Schedule s1, Schedule s2) {
		if (isToday) {
			boolean overdue1 = isOverdue(s1);
			boolean overdue2 = isOverdue(s2);
			if (overdue1 != overdue2) {
				return overdue1 ? -1 : 1;
			}
		}
		if (s1.isAllDayEvent() != s2.isAllDayEvent()) {
			return s1.isAllDayEvent() ? -1 : 1;
		}
		int t1 = timeOfDay(s1);
		int t2 = timeOfDay(s2);
		return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
	}

	/**
	 * the copies shown on today keep their original start in startTime2
	 */
	private static boolean isOverdue(Schedule s) {
		Date original = s.getOriginalStartTime() != null ? s.getOriginalStartTime() : s.getStartTime();
		return s.computeStatus(original, new Date()) == Schedule.STATUS_PAST_DUE_REPEATING;
	}

	private static int timeOfDay(Schedule s) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(s.getStartTime());
		return cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);
	}
}
