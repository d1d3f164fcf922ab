package schedule.repeat;

import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Finds the next occurrences of schedules from a given time on, searching one year after another.
 */
public class RecurrenceCalculator extends RecurrenceExpander {

	/**
	 * years searched before giving up on a rule that has no more occurrences
	 */
	private static final int MAX_YEARS = 10;

	/**
	 * occurrences starting at or after start, from the first year that has any
	 */
	public List<Schedule> getOccurrences(List<Schedule> schedules, Date start) {
		return getOccurrencesBetween(schedules, start, true);
	}

	/**
	 * occurrences from the first year after from that has any, sorted by start time
	 *
	 * @param upcomingOnly true keeps only occurrences starting at or after from, false also those
	 *                     still running at from
	 */
	public List<Schedule> getOccurrencesBetween(List<Schedule> schedules, Date from, boolean upcomingOnly) {
		List<Schedule> result = new ArrayList<Schedule>();
		Calendar windowStart = Calendar.getInstance();
		windowStart.setTime(from);
		for (int i = 0; i < MAX_YEARS && result.isEmpty(); i++) {
			Calendar windowEnd = (Calendar) windowStart.clone();
			windowEnd.add(Calendar.YEAR, 1);
			for (Schedule s : expand(schedules, windowStart.getTime(), windowEnd.getTime())) {
				long begin = s.getStartTime().getTime();
				if (begin >= from.getTime()
						|| (!upcomingOnly && begin + s.getDuration() * 1000L > from.getTime())) {
					result.add(s);
				}
			}
			windowStart = windowEnd;
		}
		Collections.sort(result, new Comparator<Schedule>() {
			@Override
			public int compare(Schedule s1, Schedule s2) {
				return s1.getStartTime().compareTo(s2.getStartTime());
			}
		});
		return result;
	}
}
