/*
 * Reads and writes alarm rows in a schedule_alarm content-provider table, and builds display text
 * and day markers for schedules. A ScheduleInfo becomes a row through toContentValues and is read
 * back through readAlarms, which every query method here calls. Inserts, updates and deletes all
 * use the same URI, and list writes are sent in one applyBatch. The static helpers turn a
 * RepeatRule into text (getRuleText picks describeRepeatRule or getShortRuleText) and a start plus
 * duration into a time range. getDayMarks ORs holiday marks and schedule marks into a 43-slot
 * array, using two static fields it creates lazily and then shares across calls.
 */
package com.taltedex.alarmcolck.calendar.scheduledata;

import app.alarm.LunarCalendar;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;

import app.birthday.BirthdayAlarmScheduler;
import app.calendar.reminder.AlarmScheduler;
import app.calendar.reminder.DateHelper;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import common.DateUtils;
import common.StringUtils;

import schedule.repeat.AbsScheduleRepeatExpand;
import schedule.repeat.DayMarkCalculator;
import schedule.repeat.RecurrenceCalculator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScheduleAlarmManager {

	/**
	 * Created on the first getDayMarks call and reused by later ones; queryDayMarks builds its own
	 * local provider instead.
	 */
	static ScheduleProvider scheduleDatabase;

	/**
	 * 去除类型为 92 或 91、且其 uuid 被同类日程引用的日程.
	 */
	public static List<Schedule> removeRepeatedChildren(Context context, List<Schedule> list) {

		// Input order is kept in the result, and the context argument is not read.
		List<Schedule> result = new ArrayList<Schedule>();
		for (Schedule schedule : list) {

			boolean isChildren = false;
			// Only from-types 91 and 92 are checked. One is dropped when any 91/92 entry, itself
			// included, has a suuid equal to its uuid. Every 91/92 entry needs a non-null suuid.
			// The check is quadratic in the list size.
			if (schedule.getFromType() == 92 || schedule.getFromType() == 91) {
				for (Schedule schedule2 : list) {
					if ((schedule2.getFromType() == 92 || schedule2.getFromType() == 91)
							&& schedule2.getSuuid().equals(schedule.getUuid())) {
						isChildren = true;
						break;
					}
				}
			}

			// Entries whose from-type is neither 91 nor 92 are always kept.
			if (!isChildren) {
				result.add(schedule);
			}
		}
		return result;
	}

	// private method
	private List<ScheduleInfo> readAlarms(Cursor cursor) {

		// A null cursor yields an empty list; otherwise the cursor is closed here after the last
		// row, so callers get it back already closed.
		List<ScheduleInfo> result = new ArrayList<ScheduleInfo>();

		if (cursor != null) {

			// The column-to-field pairing mirrors toContentValues exactly (title travels in
			// sync_state, content in schedule_uuid, beginTime in schedule_id), so the two methods
			// must change together.
			int idColumnIndex = cursor.getColumnIndex("_id");
			int startDateColumnIndex = cursor.getColumnIndex("created");
			int endDateColumnIndex = cursor.getColumnIndex("modified");
			int titleColumnIndex = cursor.getColumnIndex("sync_state");
			int beginTimeColumnIndex = cursor.getColumnIndex("schedule_id");
			int updateAtColumnIndex = cursor.getColumnIndex("user_id");
			int scheduleIdColumnIndex = cursor.getColumnIndex("alarm_id");
			int countColumnIndex = cursor.getColumnIndex("before_minutes");
			int dueDateColumnIndex = cursor.getColumnIndex("next_alarm");
			int deadLineColumnIndex = cursor.getColumnIndex("schedule_time");
			int scheduleUuidColumnIndex = cursor.getColumnIndex("schedule_uuid");

			// On an empty cursor moveToFirst leaves it after the last row, so the loop body never
			// runs.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				ScheduleInfo info = new ScheduleInfo();
				info.setId(cursor.getLong(idColumnIndex));
				info.setContent(cursor.getString(scheduleUuidColumnIndex));
				// Times are stored as epoch milliseconds; a stored 0 comes back as the epoch Date,
				// not as null.
				info.setStartDate(new Date(cursor.getLong(startDateColumnIndex)));
				info.setEndDate(new Date(cursor.getLong(endDateColumnIndex)));
				info.setTitle(cursor.getString(titleColumnIndex));
				info.setBeginTime(cursor.getLong(beginTimeColumnIndex));
				info.setUpdatedAt(cursor.getLong(updateAtColumnIndex));
				info.setScheduleId(cursor.getLong(scheduleIdColumnIndex));
				info.setCount(cursor.getInt(countColumnIndex));
				info.setDueDate(new Date(cursor.getLong(dueDateColumnIndex)));
				info.setDeadline(new Date(cursor.getLong(deadLineColumnIndex)));
				result.add(info);

				cursor.moveToNext();
			}

			cursor.close();
		}

		return result;
	}

	// private method
	private ContentValues toContentValues(ScheduleInfo info) {

		// startDate and endDate must be non-null here, because their getTime results are written
		// with no check.
		ContentValues values = new ContentValues();

		values.put("created", info.getStartDate().getTime());
		values.put("modified", info.getEndDate().getTime());
		values.put("sync_state", info.getTitle());
		values.put("schedule_id", info.getBeginTime());
		values.put("user_id", info.getUpdatedAt());
		values.put("alarm_id", info.getScheduleId());
		values.put("schedule_uuid", info.getContent());
		values.put("before_minutes", info.getCount());
		// A missing due date or deadline is written as 0; getDueSoonAlarms and getExpiredAlarms
		// filter on next_alarm being after now or above 0, so such rows match neither.
		if (info.getDueDate() != null) {
			values.put("next_alarm", info.getDueDate().getTime());
		} else {
			values.put("next_alarm", 0);
		}

		if (info.getDeadline() != null) {
			values.put("schedule_time", info.getDeadline().getTime());
		} else {
			values.put("schedule_time", 0);
		}

		return values;
	}

	/*
	 * 根据重复规则获取重复显示的字符串.
	 */
	public static String describeRepeatRule(Context context, RepeatRule rule, boolean compact) {
		// nRep is set for type 7 rules whose weekday set has no fixed phrase; the day list is then
		// spelled out after the interval step.
		boolean nRep = false;
		String s = new String();
		int n = rule.getRepeatType();

		// Type 0 returns the none text at once and skips every later step; a type not listed
		// leaves s empty and still goes through the interval and date framing below.
		switch (n) {
		case 0:
			s = context.getString(R.string.get_none);
			return s;
		case 1:
			s = context.getString(R.string.meitian);
			break;
		case 29:
			s = context.getString(R.string.nongli) + context.getString(R.string.meiyue);
			break;
		case 354:
			s = context.getString(R.string.nongli) + context.getString(R.string.meinian);
			break;
		case 5:
			s = context.getString(R.string.meigegongzuori);
			break;
		case 7:
			List<Integer> weekList = AbsScheduleRepeatExpand.parseWeekDays(rule.getRepeatDay());

			// Fixed phrases apply only with frequency 1: five days containing neither 1 nor 7,
			// exactly {2,4,6}, or exactly {3,5}, using the numbers parseWeekDays returns.
			if (weekList.size() == 5 && !weekList.contains(1) && !weekList.contains(7) && rule.getRepeatFrequency() == 1) {
				s = context.getString(R.string.zhouyidaozhouwu);
			} else if (weekList.size() == 3 && weekList.contains(2) && weekList.contains(4) && weekList.contains(6)
					&& rule.getRepeatFrequency() == 1) {
				s = context.getString(R.string.meizhouyizhousanhezhouwu);
			} else if (weekList.size() == 2 && weekList.contains(3) && weekList.contains(5) && rule.getRepeatFrequency() == 1) {
				s = context.getString(R.string.meizhouerhesi);
			} else {
				s = context.getString(R.string.meizhou);
				nRep = true;
			}

			break;
		case 31:
			s = context.getString(R.string.meiyue);
			break;
		case 365:
			s = context.getString(R.string.meinian);
			break;
		}

		// Check interval

		Calendar cal = Calendar.getInstance();
		// cal and its lunar view cn come from the rule's start time and feed the date suffixes
		// below.
		cal.setTime(rule.getStartTime());
		LunarCalendar cn = new LunarCalendar(cal);

		if (rule.getRepeatFrequency() > 1) {
			// idx points one character past where the mei text begins, and the frequency is
			// spliced in there. With frequency 3, type 31 gives mei + 3 + ge + the rest, and other
			// types give mei + 隔3 + the rest. If mei is absent, idx is 0 and the insertion lands
			// at the front.
			int idx = s.indexOf(context.getString(R.string.mei)) + 1;

			if (rule.getRepeatType() == 31 || rule.getRepeatType() == 29) {
				s = s.substring(0, idx) + rule.getRepeatFrequency() + context.getString(R.string.ge) + s.substring(idx);
			} else {
				s = s.substring(0, idx) + "隔" + rule.getRepeatFrequency() + s.substring(idx);
			}

		}

		// Type 354 appends the lunar month-day and type 29 the lunar day. Type 365 appends the
		// start's Gregorian month, plus 1 because Calendar.MONTH counts from 0, and its date.
		if (rule.getRepeatType() == 354) {
			s += " " + cn.getLunarMonthDay();
		}

		if (rule.getRepeatType() == 365) {
			s += " " + (cal.get(Calendar.MONTH) + 1) + context.getString(R.string.yue) + cal.get(cal.DATE)
					+ context.getString(R.string.ri);
		}

		if (rule.getRepeatType() == 29) {
			s += " " + cn.formatLunarDay(cn.getLunarDay());
		}

		if (nRep) {
			// Codes are colon-separated, so MON:WED gives a space, then zhou+一, then 、, then
			// zhou+三. An unknown code still gets the zhou prefix with no day character, and 、 is
			// added after every item except the last.
			String[] repeatDay = rule.getRepeatDay().split(":");
			String str = " ";
			for (int i = 0; i < repeatDay.length; i++) {
				str += context.getString(R.string.zhou);
				if (repeatDay[i].equals("MON")) {
					str += "一";
				} else if (repeatDay[i].equals("TUE")) {
					str += "二";
				} else if (repeatDay[i].equals("WED")) {
					str += "三";
				} else if (repeatDay[i].equals("THU")) {
					str += "四";
				} else if (repeatDay[i].equals("FRI")) {
					str += "五";
				} else if (repeatDay[i].equals("SAT")) {
					str += "六";
				} else if (repeatDay[i].equals("SUN")) {
					str += "日";
				}
				if (repeatDay.length - i > 1) {
					str += "、";
				}
			}
			s = s + str;
		}

		if (rule.getRepeatType() == 31) {

			// A non-empty month-day is written between zaidi and tian. Otherwise the start's
			// weekday-in-month ordinal is used, so the second Tuesday gives 2 in Chinese numerals,
			// then ge, then the weekday name with 周 replaced by the zhou string.
			if (rule.getRepeatMonthDay() != null && rule.getRepeatMonthDay().length() > 0) { // 按号重复
				s = s + ", " + context.getString(R.string.zaidi) + rule.getRepeatMonthDay() + context.getString(R.string.tian);
			} else { // 按周重复
				int day = cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
				s = s + ", " + context.getString(R.string.zaidi) + LunarCalendar.toChineseNumber(day)
						+ context.getString(R.string.ge)
						+ DateHelper.getWeekdayName(cal.get(Calendar.DAY_OF_WEEK)).replace("周", context.getString(R.string.zhou));
			}
		}

		SimpleDateFormat dateFormateLong = new SimpleDateFormat("yyyy年MM月dd日");
		SimpleDateFormat dateFormateShort = new SimpleDateFormat("MM月dd日");
		String start = "";
		String end = "";
		Date startTime = rule.getStartTime();
		if (startTime != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(rule.getStartTime());
			// The short month-day start form is used only when a stop time exists and the start is
			// in the current year; without a stop time the full year is always shown.
			if (rule.getRepeatStopTime() != null &&
					DateUtils.isSameYear(calendar, Calendar.getInstance())) {
				start = dateFormateShort.format(calendar.getTime()) + "起";
			} else {
				start = dateFormateLong.format(calendar.getTime()) + "起";
			}
		}

		// A stop time takes precedence over a count; with no stop time and a count of 0 or less,
		// end stays empty.
		if (rule.getRepeatStopTime() != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(rule.getRepeatStopTime());
			if (DateUtils.isSameYear(calendar, Calendar.getInstance())) {
				end = "直至" + dateFormateShort.format(calendar.getTime()) + "结束";
			} else {
				end = "直至" + dateFormateLong.format(calendar.getTime()) + "结束";
			}
		} else if (rule.getRepeatCount() > 0) {
			end = "发生" + rule.getRepeatCount() + "次结束";
		}

		// The result is start, space, rule text, " 重复 ", then end; when start or end is empty, the
		// spaces around it remain.
		s = start + " " + s + " 重复 " + end;

		return s;
	}

	public static String getRuleText(Context context, RepeatRule rule, boolean show_all) {
		// The long form is used for any non-zero type that has frequency above 1, a non-zero
		// count, a stop time or more than one parsed weekday, and also for type 31 with an empty
		// month-day. That last case keeps an empty month-day away from Integer.parseInt in
		// getShortRuleText. Everything else, including type 0, gets the short text.
		if ((rule.getRepeatType() != 0
				&& (rule.getRepeatFrequency() > 1
				|| rule.getRepeatCount() != 0
				|| rule.getRepeatStopTime() != null
				|| AbsScheduleRepeatExpand.parseWeekDays(rule.getRepeatDay()).size() > 1))
				|| (rule.getRepeatType() == 31 && StringUtils.isEmpty(rule.getRepeatMonthDay()))) {
			return describeRepeatRule(context, rule, show_all);// 隔几年怎样，隔几月怎样，隔几周怎样，隔几天怎样，
		} else {
			return getShortRuleText(context, rule, show_all);
		}

	}

	public static long getFirstOccurrenceTime(Schedule s) {
		// A non-repeating schedule returns its own start time. A repeating one is expanded by
		// RecurrenceCalculator from 00:00:00.000 of its start day (a 14:30 start is searched from
		// 00:00 that day), and the first occurrence's start is returned, or 0 if there are none.
		if (s != null && s.getRepeatType() == 0) {
			return s.getStartTime().getTime();
		} else {
			List<Schedule> schedules = new ArrayList<Schedule>();
			schedules.add(s);

			Calendar start = Calendar.getInstance();
			start.setTimeInMillis(s.getStartTime().getTime());
			start.set(Calendar.HOUR_OF_DAY, 0);
			start.set(Calendar.MINUTE, 0);
			start.set(Calendar.SECOND, 0);
			start.set(Calendar.MILLISECOND, 0);

			RecurrenceCalculator calculator = new RecurrenceCalculator();
			schedules = calculator.getOccurrences(schedules, start.getTime());
			if (schedules.size() > 0) {
				return schedules.get(0).getStartTime().getTime();
			}

		}

		return 0L;
	}

	public static boolean[] getMonthMarks(Context context, Calendar cal, long user_id) {

		// Offset 0 makes getDayMarks cover the whole calendar month that contains cal.
		return getDayMarks(context, cal, 0, user_id);

	}

	public static boolean[] getDayMarks(Context context, Calendar calendar, int offset, long user_id) {

		// Cloning leaves the caller's Calendar unchanged; the original is still what markDays
		// receives below.
		Calendar cal = (Calendar) calendar.clone();

		if (offset == 0) {
			// With offset 0 the window runs from the 1st at 00:00:00.000 to one second before the
			// next month's 1st, so March gives 1 March 00:00:00 to 31 March 23:59:59. Any other
			// offset starts at cal's own day and ends one second before offset days later.
			cal.set(Calendar.DATE, 1);
		}
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Date start = (Date) cal.getTime().clone();

		if (offset == 0) {
			cal.add(Calendar.MONTH, 1);
		} else {
			cal.add(Calendar.DATE, offset);
		}
		cal.add(Calendar.SECOND, -1);
		Date end = (Date) cal.getTime().clone();

		// The result has 43 slots. The today check writes at the index equal to today's day of
		// month, and slot 0 is forced true at the end.
		boolean result[] = new boolean[43];
		boolean[] holidayApplyed;

		if (scheduleDatabase == null) {
			scheduleDatabase = new ScheduleProvider(context);
		}

		if (holidayData == null) {
			holidayData = BirthdayAlarmScheduler.getInstance(context);
		}

		// Holiday marks are ORed in first; the loop runs over the holiday array's length, so that
		// array must not be longer than 43.
		holidayApplyed = holidayData.markDaysBetween(start, end);
		for (int i = 0; i < holidayApplyed.length; i++) {
			result[i] |= holidayApplyed[i];
		}

		// Only schedules the provider returns for [start, end] reach markDays, together with the
		// unmodified calendar and the same offset.
		List<Schedule> oris = scheduleDatabase.querySchedulesInRange(start, end);

		DayMarkCalculator markCalculator = new DayMarkCalculator();
		boolean[] marks = markCalculator.markDays(oris, calendar.getTime(), offset);

		for (int i = 0; i < marks.length && i < 43; i++) {
			result[i] |= marks[i];
		}

		Calendar today = Calendar.getInstance();
		// 今天没有标记时，若有类型为 3 的日程也标记今天.
		if (!today.getTime().before(start) && !today.getTime().after(end) && !result[today.get(Calendar.DATE)]) {
			// The check runs only when now lies within [start, end] and today is still unmarked;
			// the first schedule with STATUS_PAST_DUE_REPEATING is enough to mark it.
			for (int i = 0; i < oris.size(); i++) {
				Schedule s = oris.get(i);
				if (s != null && s.getCurrentStatus() == Schedule.STATUS_PAST_DUE_REPEATING) {
					result[today.get(Calendar.DATE)] = true;
					break;
				}
			}
		}

		result[0] = true;

		return result;
	}

	/**
	 * Shared like scheduleDatabase: getDayMarks creates it once, from the context of its first
	 * call.
	 */
	static BirthdayAlarmScheduler holidayData;

	private static boolean[] queryDayMarks(Context context, Calendar cal, int offset, List<Long> calendarIds, Date start, Date end) {

		// Marks schedules like getDayMarks but over a window the caller supplies, with a new
		// provider on each call and no holiday, today or slot-0 marking.
		ScheduleProvider scheduleDatabase = new ScheduleProvider(context);
		List<Schedule> oris = scheduleDatabase.querySchedulesInRange(start, end);

		DayMarkCalculator markCalculator = new DayMarkCalculator();
		boolean[] marks = markCalculator.markDays(oris, cal.getTime(), offset);

		return marks;
	}

	public static String getShortRuleText(Context context, RepeatRule rule, boolean show_all) {

		// Type 0 and any type not listed keep this none text.
		String s = context.getString(R.string.get_none);

		Calendar cal = Calendar.getInstance();
		cal.setTime(rule.getStartTime());
		LunarCalendar cn = new LunarCalendar(cal);
		switch (rule.getRepeatType()) {
		case 0:
			break;
		case 1:
			s = context.getString(R.string.meitian);
			break;
		case 7:
			List<Integer> weekList = AbsScheduleRepeatExpand.parseWeekDays(rule.getRepeatDay());
			String[] weekNames = {"", "日", "一", "二", "三", "四", "五", "六"};
			// Only the first parsed weekday is used, as an index into weekNames, where index 0 is
			// blank and index 1 gives 日. An empty list fails on get(0).
			s = context.getString(R.string.meizhou) + weekNames[weekList.get(0)];
			break;
		case 31:
			// Integer.parseInt throws NumberFormatException on an empty or non-numeric month-day.
			// Positive values print as they are and -1 gives the last-day text. Any other value,
			// including 0, prints its absolute value, so -3 gives 每月倒数第3日重复.
			int day = Integer.parseInt(rule.getRepeatMonthDay());
			if (day > 0) {
				s = context.getString(R.string.meiyue) + rule.getRepeatMonthDay() + "日";
			} else {
				if (day == -1) {
					s = "每月最后一天重复";
				} else {
					s = "每月倒数第" + Math.abs(day) + "日重复";
				}
			}
			break;
		case 365:
			// One is added to the stored month before printing, so a stored 4 prints as 5月.
			s = context.getString(R.string.meinian) + (Integer.parseInt(rule.getRepeatMonth()) + 1) + "月"
					+ rule.getRepeatMonthDay() + "日";
			break;
		case 29:
			s = context.getString(R.string.nongli) + context.getString(R.string.meiyue) + cn.formatLunarDay(cn.getLunarDay());
			break;
		case 354:
			s = context.getString(R.string.nongli) + context.getString(R.string.meinian) + cn.getLunarDateName();
			break;
		case 5:
			s = context.getString(R.string.meigegongzuori);
			break;
		}

		return s;
	}

	public static String formatTimeRange(boolean show_all, RepeatRule rule) {

		StringBuilder builder = new StringBuilder();
		SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");

		Calendar nowCal = Calendar.getInstance();
		Calendar startCal = Calendar.getInstance();
		Calendar lastCal = Calendar.getInstance();
		startCal.setTime(rule.getStartTime());
		// The end is the start plus duration seconds times 1000; a duration of 5400 ends 90
		// minutes after the start.
		lastCal.setTimeInMillis(rule.getStartTime().getTime() + rule.getDuration() * 1000L);

		boolean isSameYear = DateUtils.isSameYear(startCal, lastCal);
		// Despite the name, this is true when start and end share a year and the start is in the
		// current year; month and day are not compared.
		boolean isSameYearMonthDay = isSameYear && DateUtils.isSameYear(startCal, nowCal);
		if (isSameYearMonthDay) {// 开始、结束和当前时间同一年，显示格式如下
			// Three y letters still print the full year under SimpleDateFormat's rules for
			// numbers, so 2024 prints as 2024.
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyy-MM-dd");
			builder.append(dateFormatter.format(startCal.getTime()));
			builder.append(" ");
			builder.append(DateHelper.getWeekdayName(startCal.get(Calendar.DAY_OF_WEEK)));
			// The detailed form (show_all false) adds clock times. A zero-length span prints only
			// the start, a same-day span prints start ~ end, and a multi-day span puts the end
			// date on a second line.
			if (!show_all) {

				boolean isSameDay = DateUtils.isSameDay(startCal, lastCal);
				if (isSameDay) {
					if (startCal.getTimeInMillis() == lastCal.getTimeInMillis()) {
						builder.append(" ");
						builder.append(timeFormatter.format(startCal.getTime()));
						builder.append(" 开始");
					} else {
						builder.append(" ");
						builder.append(timeFormatter.format(startCal.getTime()));
						builder.append("开始");
						builder.append(" ~ ");
						builder.append(timeFormatter.format(lastCal.getTime()));
						builder.append("结束");
					}

				} else {
					builder.append(" ");
					builder.append(timeFormatter.format(startCal.getTime()));
					builder.append(" 开始");
					builder.append("\n");
					builder.append(dateFormatter.format(lastCal.getTime()));
					builder.append(" ");
					builder.append(DateHelper.getWeekdayName(lastCal.get(Calendar.DAY_OF_WEEK)));
					builder.append(" ");
					builder.append(timeFormatter.format(lastCal.getTime()));
					builder.append(" 结束");
				}
			} else {// 简单显示
				// The compact form leaves out clock times; a multi-day span appends the end date
				// and weekday after " 开始 - ".
				boolean isSameDay = DateUtils.isSameDay(startCal, lastCal);
				if (isSameDay) {
					builder.append(" 开始");
				} else {
					builder.append(" 开始");
					builder.append(" - ");
					builder.append(dateFormatter.format(lastCal.getTime()));
					builder.append(" ");
					builder.append(DateHelper.getWeekdayName(lastCal.get(Calendar.DAY_OF_WEEK)));
					builder.append(" 结束");
				}
			}

		} else {
			// This branch runs when start and end differ in year or the start is not in the
			// current year, so full 年月日 dates are used.
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy年MM月dd日");
			builder.append(dateFormatter.format(startCal.getTime()));
			builder.append(" ");
			builder.append(DateHelper.getWeekdayName(startCal.get(Calendar.DAY_OF_WEEK)));
			if (isSameYear) {
				if (!show_all) {
					boolean isSameDay = DateUtils.isSameDay(startCal, lastCal);
					if (isSameDay) {
						if (startCal.getTimeInMillis() == lastCal.getTimeInMillis()) {
							builder.append(" ");
							builder.append(timeFormatter.format(startCal.getTime()));
							builder.append("开始");
						} else {
							builder.append(" ");
							builder.append(timeFormatter.format(startCal.getTime()));
							builder.append("开始");
							builder.append(" - ");
							builder.append(timeFormatter.format(lastCal.getTime()));
							builder.append("结束");
						}

					} else {
						builder.append(" ");
						builder.append(timeFormatter.format(startCal.getTime()));
						builder.append(" 开始");
						builder.append("\n");
						builder.append(dateFormatter.format(lastCal.getTime()));
						builder.append(" ");
						builder.append(DateHelper.getWeekdayName(lastCal.get(Calendar.DAY_OF_WEEK)));
						builder.append(" ");
						builder.append(timeFormatter.format(lastCal.getTime()));
						builder.append(" 结束");
					}
				} else {
					// Within a shared year, the compact form shortens the end date to dd日 when
					// both fall in the same month. applyPattern changes this formatter for the
					// rest of the call.
					boolean isSameMonth = DateUtils.isSameMonth(startCal, lastCal);
					if (isSameMonth) {
						boolean isSameDay = DateUtils.isSameDay(startCal, lastCal);
						if (isSameDay) {
							builder.append(" 开始");
						} else {
							builder.append(" 开始");
							dateFormatter.applyPattern("dd日");
							builder.append(" - ");
							builder.append(dateFormatter.format(lastCal.getTime()));
							builder.append(" ");
							builder.append(DateHelper.getWeekdayName(lastCal.get(Calendar.DAY_OF_WEEK)));
							builder.append(" 结束");
						}
					} else {
						builder.append(" ");
						builder.append(timeFormatter.format(startCal.getTime()));
						builder.append(" 开始");
						builder.append("\n");
						builder.append(dateFormatter.format(lastCal.getTime()));
						builder.append(" ");
						builder.append(DateHelper.getWeekdayName(lastCal.get(Calendar.DAY_OF_WEEK)));
						builder.append(" ");
						builder.append(timeFormatter.format(lastCal.getTime()));
						builder.append(" 结束");
					}
				}
			} else {
				// Start and end in different years: the detailed form shows both clock times on
				// two lines, and the compact form shows dates only.
				if (!show_all) {
					builder.append(" ");
					builder.append(timeFormatter.format(startCal.getTime()));
					builder.append(" 开始");
					builder.append("\n");
					builder.append(dateFormatter.format(lastCal.getTime()));
					builder.append(" ");
					builder.append(DateHelper.getWeekdayName(lastCal.get(Calendar.DAY_OF_WEEK)));
					builder.append(" ");
					builder.append(timeFormatter.format(lastCal.getTime()));
					builder.append(" 结束");
				} else {
					builder.append(" 开始");
					builder.append("\n");
					builder.append(dateFormatter.format(lastCal.getTime()));
					builder.append(" ");
					builder.append(DateHelper.getWeekdayName(lastCal.get(Calendar.DAY_OF_WEEK)));
					builder.append(" 结束");
				}
			}

		}
		return builder.toString();
	}

	public static Schedule parseSchedule(String content) {
		// ScheduleDeserializer handles Schedule JSON. Gson returns null for null or empty input
		// and throws JsonSyntaxException on malformed text.
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(Schedule.class, new ScheduleDeserializer());
		Gson gson = builder.create();
		Schedule schedule = gson.fromJson(content, Schedule.class);
		return schedule;
	}

	public void updateAlarms(Context context, List<ScheduleInfo> scheduleList) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/schedule_alarm");
		ContentValues values = new ContentValues();
		// Each info becomes one update selected by its id, and all updates go into one applyBatch.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (ScheduleInfo info : scheduleList) {
			values = toContentValues(info);
			// Dropping created keeps the row's stored created value.
			values.remove("created");
			ops.add(ContentProviderOperation
					.newUpdate(uri)
					.withValues(values)
					.withSelection("_id = " + info.id, null).build());
		}
		// Remote and batch failures are only printed, so callers get no signal that the write
		// failed.
		try {
			resolver.applyBatch("com.taltedex.alarmcolck.calendar.provider.database", ops);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	public void refreshAlarmsAsync(final Schedule schedule, final Context context) {
		AsyncTask<Object, Void, Void> task = new AsyncTask<Object, Void, Void>() {
			@Override
			protected Void doInBackground(Object... args) {
				// Arguments are read back by position, so the order given to execute must stay
				// schedule first, then context.
				Schedule schedule = (Schedule) args[0];
				Context context = (Context) args[1];
				rescheduleSchedule(schedule, context);
				return null;
			}
		};
		// Returns at once; rescheduling runs in doInBackground, off the calling thread.
		task.execute(schedule, context);
	}

	public void addAlarmsForSchedule(Context context, List<Integer> alarms, Schedule schedule) {
		List<ScheduleInfo> mToBeAdded = new ArrayList<ScheduleInfo>();
		// Writes one alarm row per minutes value, stored in the count field. The schedule id,
		// owner id and uuid go into beginTime, updatedAt and content, and title n and scheduleId 2
		// are constants.
		for (int minutes : alarms) {
			ScheduleInfo mInfo = new ScheduleInfo();
			mInfo.setCount(minutes);
			mInfo.setStartDate(Calendar.getInstance().getTime());
			mInfo.setEndDate(Calendar.getInstance().getTime());
			mInfo.setBeginTime(schedule.getId());
			mInfo.setUpdatedAt(schedule.getOwnerId());
			mInfo.setTitle("n");
			mInfo.setScheduleId(2L);
			mInfo.setContent(schedule.getUuid());
			mToBeAdded.add(mInfo);
		}
		// The insert is synchronous and finishes before the asynchronous refresh is started.
		insertAlarms(context, mToBeAdded);
		// refresh
		refreshAlarmsAsync(schedule, context);
	}

	public static String weekdayCode(int dayOfWeek) {
		// Maps Calendar day constants to the three-letter codes that describeRepeatRule splits on;
		// any other value returns an empty string.
		String ret = "";
		switch (dayOfWeek) {
		case Calendar.SUNDAY:
			ret = "SUN";
			break;
		case Calendar.MONDAY:
			ret = "MON";
			break;
		case Calendar.TUESDAY:
			ret = "TUE";
			break;
		case Calendar.WEDNESDAY:
			ret = "WED";
			break;
		case Calendar.THURSDAY:
			ret = "THU";
			break;
		case Calendar.FRIDAY:
			ret = "FRI";
			break;
		case Calendar.SATURDAY:
			ret = "SAT";
			break;
		}
		return ret;
	}

	public void insertAlarms(Context context, List<ScheduleInfo> scheduleList) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/schedule_alarm");
		ContentValues values = new ContentValues();
		// All inserts go into a single applyBatch, and an empty list still issues an empty batch;
		// failures are printed and otherwise ignored.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (ScheduleInfo info : scheduleList) {
			values = toContentValues(info);
			ops.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
		}
		try {
			resolver.applyBatch("com.taltedex.alarmcolck.calendar.provider.database", ops);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	public List<ScheduleInfo> getDueSoonAlarms(Context context) {
		Cursor cursor = null;
		List<ScheduleInfo> scheduleList = new ArrayList<ScheduleInfo>();
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/schedule_alarm");
		// Rows due after now, earliest first.
		String sortOrder = "next_alarm ASC ";
		String where = "next_alarm > " + System.currentTimeMillis();
		cursor = resolver.query(uri, null, where, null, sortOrder);
		scheduleList = readAlarms(cursor);
		List<ScheduleInfo> copy = new ArrayList<ScheduleInfo>();
		for (int i = 0; i < scheduleList.size(); i++) {
			// Only rows due less than 1000 ms after the earliest are kept. With the earliest at T,
			// rows at T+500 and T+999 stay and a row at T+1000 is dropped; an empty query returns
			// an empty list.
			if (i == 0 || scheduleList.get(i).getDueDate().getTime() - scheduleList.get(0).getDueDate().getTime() < 1000L) {
				copy.add(scheduleList.get(i));
			}
		}
		return copy;
	}

	public List<ScheduleInfo> getExpiredAlarms(Context context) {
		Cursor cursor = null;
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/schedule_alarm");
		String sortOrder = "next_alarm ASC ";
		// next_alarm > 0 leaves out rows whose due time toContentValues wrote as 0.
		String where = "next_alarm > 0 AND next_alarm < " + System.currentTimeMillis();
		cursor = resolver.query(uri, null, where, null, sortOrder);
		List<ScheduleInfo> scheduleList = readAlarms(cursor);
		cursor.close();
		return scheduleList;
	}

	public ScheduleInfo getAlarmById(Context context, long id) {
		Cursor c = null;
		ScheduleInfo info = null;
		List<ScheduleInfo> resultList = new ArrayList<ScheduleInfo>();
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/schedule_alarm");
		c = resolver.query(uri, null, "_id = " + id, null, null);
		resultList = readAlarms(c);
		// Returns the first matching row, or null when none match.
		if (resultList.size() > 0) {
			info = resultList.get(0);
		}
		return info;
	}

	public List<ScheduleInfo> getAlarmsByScheduleId(Context context, long scheduleId) {
		Cursor cursor = null;
		List<ScheduleInfo> scheduleList = new ArrayList<ScheduleInfo>();
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/schedule_alarm");
		// schedule_id holds beginTime, which addAlarmsForSchedule fills with the schedule's id;
		// the scheduleId field is stored in alarm_id instead.
		cursor = resolver.query(uri, null, "schedule_id = " + scheduleId, null, null);
		scheduleList = readAlarms(cursor);
		cursor.close();
		return scheduleList;
	}

	public List<ScheduleInfo> getAlarmsByUuid(Context context, String uuid) {
		Cursor cursor = null;
		List<ScheduleInfo> scheduleList = new ArrayList<ScheduleInfo>();
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/schedule_alarm");
		// 转义单引号，防止 SQL 注入
		cursor = resolver.query(uri, null, "schedule_uuid = '" + String.valueOf(uuid).replace("'", "''") + "'", null, null);
		scheduleList = readAlarms(cursor);
		cursor.close();
		return scheduleList;
	}

	public void deleteAlarmsByScheduleId(Context context, long scheduleId) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/schedule_alarm");
		// Matches the same schedule_id column as getAlarmsByScheduleId, so it removes every alarm
		// row written for that schedule.
		resolver.delete(uri, "schedule_id = " + scheduleId, null);
	}

	public void deleteAlarmsByUuid(Context context, String uuid) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/schedule_alarm");
		// 转义单引号，防止 SQL 注入
		resolver.delete(uri, "schedule_uuid = '" + String.valueOf(uuid).replace("'", "''") + "'", null);
	}

	public void rescheduleSchedule(Schedule schedule, Context context) {
		// Reschedules this schedule's alarms first, then calls the static scheduleNextAlarm;
		// refreshAlarmsAsync runs this on a worker thread.
		AlarmScheduler alarmScheduler = new AlarmScheduler();
		alarmScheduler.rescheduleAlarm(context, schedule);
		AlarmScheduler.scheduleNextAlarm(context);
	}

	public void updateAlarm(Context context, ScheduleInfo info) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/schedule_alarm");
		ContentValues values = toContentValues(info);
		// Single-row form of updateAlarms: created is kept in the same way, but the update is
		// applied directly rather than in a batch.
		values.remove("created");
		resolver.update(uri, values, "_id = " + info.id, null);
	}

	public void updateAlarmByUuid(Context context, ScheduleInfo info) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/schedule_alarm");
		ContentValues values = toContentValues(info);
		values.remove("created");
		// Despite the method name, rows are selected on _id with the id quoted, and created is
		// kept as in updateAlarm.
		resolver.update(uri, values, "_id = '" + info.getId() + "'", null);
	}
}
