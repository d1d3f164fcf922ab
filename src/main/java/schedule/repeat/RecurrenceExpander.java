package schedule.repeat;

import com.taltedex.alarmcolck.calendar.scheduledata.RepeatRule;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.calendar.reminder.HolidayItem;
import app.calendar.reminder.HolidayManager;

/**
 * Expands schedules into one Schedule copy per occurrence in a time window. Each copy carries the
 * occurrence start both as start time and as end time (the time the lists show); the original
 * start stays in startTime2.
 */
public class RecurrenceExpander extends AbsScheduleRepeatExpand {

	public List<Schedule> expand(List<Schedule> schedules, Date start, Date end) {
		List<Schedule> result = new ArrayList<Schedule>();
		for (Object o : expandRange(new ArrayList<RepeatRule>(schedules), start, end)) {
			result.add((Schedule) o);
		}
		return result;
	}

	@Override
	public List<Object> createOccurrences(RepeatRule rule, Calendar start, Calendar end, boolean isExtension) {
		List<Object> list = new ArrayList<Object>();
		Schedule occurrence = (Schedule) rule;
		long begin = occurrence.getStartTime().getTime();
		// the workday expander passes every working day on, so the window is checked here
		if (begin + occurrence.getDuration() * 1000L > start.getTimeInMillis()
				&& begin < end.getTimeInMillis()) {
			occurrence.setEndTime(occurrence.getStartTime());
			// a day in the done list is shown as completed
			if (isExtension) {
				occurrence.setCompleted(true);
			}
			list.add(occurrence);
		}
		return list;
	}

	@Override
	public Map<String, Integer> loadSpecialDays() {
		Map<String, Integer> days = new HashMap<String, Integer>();
		Map<String, HolidayItem> cache = new HolidayManager().loadHolidayCache();
		if (cache != null) {
			for (Map.Entry<String, HolidayItem> entry : cache.entrySet()) {
				days.put(entry.getKey(), entry.getValue().getStatus());
			}
		}
		return days;
	}
}
