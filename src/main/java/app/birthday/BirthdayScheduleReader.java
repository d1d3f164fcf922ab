/*
 * Picks schedules that look like birthdays and turns each into a {title, date text, S or L} row
 * for BirthdayImporter's parser. collectBirthdays walks the visible schedules from
 * ScheduleProvider and keeps one if any enabled filter matches. It then formats the start time as
 * a solar or lunar date and truncates the title. The yearFilter flag both selects schedules by
 * repeat type and drops the year from the date text.
 */
package app.birthday;

import android.content.Context;

import app.alarm.LunarCalendar;

import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleAlarmManager;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleProvider;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BirthdayScheduleReader {

    private ScheduleProvider scheduleManager;
    private ScheduleAlarmManager scheduleQuery;
    private Context context;

    public BirthdayScheduleReader(Context context) {
        this.context = context;
        this.scheduleManager = new ScheduleProvider(context);
        scheduleQuery = new ScheduleAlarmManager();
    }

    /**
     * True when ScheduleAlarmManager returns at least one alarm for the schedule's id.
     */
    private boolean hasAlarms(Schedule s) {
        List<?> list = scheduleQuery.getAlarmsByScheduleId(context, s.getId());
        return list.size() > 0;
    }

    // 标题超过50个字符时截取前50个字符
    private String truncateName(String name) {
        if (name != null) {
            // Names of 50 characters or more are cut to exactly 50, which stays within the
            // 50-character limit in BirthdayValidator.isValidName.
            if (name.length() >= 50) {
                name = name.substring(0, 50);
            }
        }
        return name;
    }

    public List<String[]> collectBirthdays(boolean yearFilter, boolean leapMonth, boolean nameFilter) {

        List<String[]> list = new ArrayList<>();

        List<Schedule> schedules = scheduleManager.getVisibleSchedules();
        for (Schedule schedule : schedules) {

            int repeatedMode = schedule.getRepeatType();

            // Filters are combined with OR: a schedule is kept if any enabled filter matches.
            // Repeat types 354 and 365 count only with yearFilter, and 29 counts only with
            // leapMonth and at least one alarm.
            boolean chosen = yearFilter && (repeatedMode == 354 || repeatedMode == 365);
            if (leapMonth && repeatedMode == 29 && hasAlarms(schedule)) {
                chosen = true;
            }

            if (nameFilter) {
                String name = schedule.getTitle();
                // The title match is case-sensitive, so "Birthday" with a capital B does not
                // count.
                if (name.contains("生日") || name.contains("birthday")) {
                    chosen = true;
                }
            }

            if (!chosen) {
                continue;
            }

            boolean isSolar = true;
            String birthday;
            String calendarType = schedule.getCalendarType();
            if (calendarType.equals("S")) {

                // 公历
                SimpleDateFormat format;
                // With yearFilter the year is dropped, for example "--04-03", which the importer
                // parses as year 0.
                if (yearFilter) {
                    format = new SimpleDateFormat("--MM-dd");
                } else {
                    format = new SimpleDateFormat("yyyy-MM-dd");
                }
                birthday = format.format(schedule.getStartTime());
            } else {

                // 农历
                isSolar = false;
                Calendar c = Calendar.getInstance();
                c.setTime(schedule.getStartTime());
                LunarCalendar lc = new LunarCalendar(c);

                int year = LunarCalendar.getLunarYear();
                int month = lc.getLunarMonth();
                int day = lc.getLunarDay();

                if (yearFilter) {
                    // Lunar parts are unpadded, and the month is written as month + 1; for
                    // example, month 3 and day 5 give "--4-5".
                    birthday = "--" + (month + 1) + "-" + day;
                } else {
                    birthday = year + "-" + (month + 1) + "-" + day;
                }

            }

            // The third field is "S" only for solar schedules; the importer treats anything else
            // as lunar.
            String[] rec = {truncateName(schedule.getTitle()), birthday, isSolar ? "S" : "L"};
            list.add(rec);
        }

        return list;
    }
}
