/*
 * Turns birthday records, festival data and stored schedules for one day into lists of
 * CalendarItem rows for the calendar screen. Birthday records come from BirthdayAlarmScheduler
 * through getBirthdayEntries or buildCalendarItems, which add upcoming records whose alarms
 * already reach today and sort them. The records then go to buildBirthdayItems or to the birthday
 * part of toScheduleItems. Festivals are gathered day by day in buildAlmanacItems, and
 * buildFestivalEntry turns each into an entry. Schedules are loaded and adjusted in
 * loadScheduleItems, then toScheduleItems sets highlight and conflict flags and fillScheduleTime
 * writes the time texts. All methods are static and keep no state between calls.
 */
package app.calendar.model;

import android.content.Context;
import android.content.Intent;

import app.alarm.LunarCalendar;
import app.birthday.BirthdayAlarmScheduler;
import app.birthday.DaysUntilCalculator;
import app.model.Alarm;
import app.model.BirthdayRecord;
import app.calendar.reminder.AlarmInfo;
import app.calendar.reminder.HolidayManager;
import app.data.AreaCardGroup;
import calendarutil.DateFormatter;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.HolidayDetailActivity;
import com.taltedex.alarmcolck.calendar.birthday.dao.AlarmDao;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleAlarmManager;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleProvider;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import common.DateUtils;
import common.PinyinHelper;
import common.StringUtils;
import schedule.repeat.ScheduleComparator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CalendarItemBuilder {

    /**
     * Makes one BirthdayItem per record, in the order given, so callers sort first. An empty list
     * gives an empty result, and a null list throws. For a birthday that is not today the title
     * counts down: a record named A with daysUntil 3 becomes 距离A生日还有3天.
     */
    public static ArrayList<CalendarItem> buildBirthdayItems(final Context context,
                                               List<BirthdayRecord> birthdayRecords,
                                               final Calendar calendar) {
        ArrayList<CalendarItem> items = new ArrayList<>();
        if (birthdayRecords.size() > 0) {
            for(BirthdayRecord birthdayRecord: birthdayRecords) {
                int daysUntil = new DaysUntilCalculator(context, calendar, birthdayRecord).daysUntil();

                BirthdayItem birthdayItem = new BirthdayItem();
                // timeMillis carries the record id rather than a time, and eventTime carries the
                // millis of the day being built.
                birthdayItem.setTimeMillis(birthdayRecord.getId());
                birthdayItem.setType(CalendarItem.TYPE_ANNIVERSARY);
                birthdayItem.setEventTime(calendar.getTimeInMillis());

                if (birthdayRecord.getType() == 1) {
                    birthdayItem.setAnniversary(true);
                    birthdayItem.setSubtitle("纪念日");
                    // computeAge gets a clone, so it works on its own copy and the caller's
                    // calendar stays the same for the next records. A calendar type of "L" marks a
                    // lunar date.
                    int age = DateFormatter.computeAge(context, (Calendar) calendar.clone(),
                            birthdayRecord.getYear(), birthdayRecord.getMonth(), birthdayRecord.getDay(),
                            birthdayRecord.getCalendarType().equals("L"));
                    String name = "";
                    // An age of zero or less shows the bare name without the anniversary count.
                    if (age > 0) {
                        name = birthdayRecord.getName() + age + "周年纪念日";
                        birthdayItem.setTitle(name);
                    } else {
                        name = birthdayRecord.getName();
                        birthdayItem.setTitle(name);
                    }

                } else {

                    birthdayItem.setAnniversary(false);
                    birthdayItem.setSubtitle("生日");

                    if (daysUntil == 0) {
                        // Only records with getIsIgnoreYear equal to 0 have their age computed;
                        // the others get the plain birthday title.
                        if (birthdayRecord.getIsIgnoreYear() == 0) {
                            int age = DateFormatter.computeAge(context, (Calendar) calendar.clone(),
                                    birthdayRecord.getYear(), birthdayRecord.getMonth(), birthdayRecord.getDay(),
                                    birthdayRecord.getCalendarType().equals("L"));

                            // When computeAge returns Integer.MIN_VALUE no title is set, so the
                            // item's title stays null.
                            if (age != Integer.MIN_VALUE) {
                                if (age == 0) {
                                    birthdayItem.setTitle(birthdayRecord.getName() + "出生");
                                } else {
                                    birthdayItem.setTitle(birthdayRecord.getName() + age + "岁生日");
                                }
                            }
                        } else {
                            birthdayItem.setTitle(birthdayRecord.getName() + "生日");
                        }
                    } else {
                        birthdayItem.setTitle("距离" + birthdayRecord.getName() + "生日还有" + daysUntil + "天");
                    }
                }

                items.add(birthdayItem);
            }
        }

        return items;
    }

    /**
     * Returns the records that fall on calendar's day, or null when the scheduler returns null.
     * When calendar is today, records one to seven days ahead are also added if any of their
     * alarms fires early enough to cover the gap. The list is then sorted by days until the event,
     * with ties broken by the pinyin of the name.
     */
    public static List<BirthdayRecord> getBirthdayEntries(final Context context, final Calendar calendar) {
        BirthdayAlarmScheduler birthdayAlarmScheduler = BirthdayAlarmScheduler.getInstance(context);
        List<BirthdayRecord> list = birthdayAlarmScheduler.getAlarmsOn(calendar);

        if (list == null) {
            return null;
        }

        if (DateUtils.compareDays(calendar,
                Calendar.getInstance()) == 0) {
            AlarmDao alarmDao = AlarmDao.getInstance(context);
            Calendar calendar1 = Calendar.getInstance();
            calendar1.add(Calendar.DAY_OF_MONTH, 1);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.add(Calendar.DAY_OF_MONTH, 7);
            // The look-ahead window runs from tomorrow to seven days ahead, both counted from the
            // current time.
            List<BirthdayRecord> birthdayRecords = birthdayAlarmScheduler.getAlarmsInRange(calendar1, calendar2);
            if (birthdayRecords != null) {
                for (int j = 0; j < birthdayRecords.size(); j++) {
                    BirthdayRecord birthdayRecord = birthdayRecords.get(j);
                    List<Alarm> alarms = alarmDao.findByBirthdayId(birthdayRecord.getId());
                    for (int k = 0; k < alarms.size(); k++) {
                        Alarm alarm = alarms.get(k);
                        // Turns the alarm lead time from minutes into whole days: 4320 minutes
                        // gives 3 days, and 1439 minutes truncates to 0.
                        int alarmDay = (int) (alarm.getMinutes() / 60 / 24);
                        int dayDiff = new DaysUntilCalculator(context, calendar, birthdayRecord).daysUntil();
                        // Adds the record once, on the first alarm whose lead covers the days
                        // left: a 3-day lead includes a birthday 2 days away, but a 1-day lead
                        // does not.
                        if (alarmDay >= dayDiff) {
                            list.add(birthdayRecord);
                            break;
                        }
                    }
                }
            }
        }

        // Sorts the scheduler's list in place, and that same list is returned. DaysUntilCalculator
        // runs again on every comparison.
        Collections.sort(list, new Comparator<BirthdayRecord>() {

            @Override
            public int compare(BirthdayRecord o1, BirthdayRecord o2) {

                int daysUntil1 = new DaysUntilCalculator(context, calendar, o1).daysUntil();
                int daysUntil2 = new DaysUntilCalculator(context, calendar, o2).daysUntil();
                if (daysUntil1 == daysUntil2) {
                    String p1 = PinyinHelper.toPinyin(o1.getName());
                    String p2 = PinyinHelper.toPinyin(o2.getName());
                    return p1.compareTo(p2);
                } else {
                    // Fewer days left sorts first, so a record due today (0) comes before one due
                    // in 5 days.
                    return daysUntil1 - daysUntil2;
                }
            }
        });

        return list;
    }


    /**
     * Gathers and sorts records in the same way as getBirthdayEntries, then renders them with
     * buildBirthdayItems. Each row therefore has type TYPE_ANNIVERSARY and uses the 岁生日 title
     * form.
     */
    public static ArrayList<CalendarItem> buildCalendarItems(final Context context, final Calendar calendar) {

        BirthdayAlarmScheduler birthdayAlarmScheduler = BirthdayAlarmScheduler.getInstance(context);
        List<BirthdayRecord> list = birthdayAlarmScheduler.getAlarmsOn(calendar);

        if (DateUtils.compareDays(calendar,
                Calendar.getInstance()) == 0) {
            AlarmDao alarmDao = AlarmDao.getInstance(context);
            Calendar calendar1 = Calendar.getInstance();
            calendar1.add(Calendar.DAY_OF_MONTH, 1);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.add(Calendar.DAY_OF_MONTH, 7);
            List<BirthdayRecord> birthdayRecords = birthdayAlarmScheduler.getAlarmsInRange(calendar1, calendar2);
            if (birthdayRecords != null) {
                for (int j = 0; j < birthdayRecords.size(); j++) {
                    BirthdayRecord birthdayRecord = birthdayRecords.get(j);
                    List<Alarm> alarms = alarmDao.findByBirthdayId(birthdayRecord.getId());
                    for (int k = 0; k < alarms.size(); k++) {
                        Alarm alarm = alarms.get(k);
                        int alarmDay = (int) (alarm.getMinutes() / 60 / 24);
                        int dayDiff = new DaysUntilCalculator(context, calendar, birthdayRecord).daysUntil();
                        if (alarmDay >= dayDiff) {
                            list.add(birthdayRecord);
                            break;
                        }
                    }
                }
            }
        }

        Collections.sort(list, new Comparator<BirthdayRecord>() {

            @Override
            public int compare(BirthdayRecord o1, BirthdayRecord o2) {

                int daysUntil1 = new DaysUntilCalculator(context, calendar, o1).daysUntil();
                int daysUntil2 = new DaysUntilCalculator(context, calendar, o2).daysUntil();
                if (daysUntil1 == daysUntil2) {
                    String p1 = PinyinHelper.toPinyin(o1.getName());
                    String p2 = PinyinHelper.toPinyin(o2.getName());
                    return p1.compareTo(p2);
                } else {
                    return daysUntil1 - daysUntil2;
                }
            }
        });

        return buildBirthdayItems(context, list, calendar);
    }

    /**
     * Builds the entry for one festival flag on calendar's day, or returns null for a null or
     * empty flag. A flag containing a comma is read as marker,name: the second part becomes the
     * name, and when the split gives only one part the name becomes empty. The subtitle is the
     * first detail line of the first card in the festival's stored JSON, if there is one.
     */
    private static AlmanacItem.AlmanacEntry buildFestivalEntry(Context context,
                                                               Calendar calendar,
                                                               String festival) {

        if (!StringUtils.isEmpty(festival)) {

            AlmanacItem.AlmanacEntry entry = new AlmanacItem.AlmanacEntry();
            String isHasLunar = "false";
            if (festival.contains(",")) {
                String[] ss = festival.split(",");
                if (ss.length > 1) {
                    isHasLunar = ss[0];
                    festival = ss[1];
                } else {
                    festival = "";
                }
            }

            AlarmInfo alarmInfo = new HolidayManager().queryFestival(context, festival);
            AreaCardGroup areaCardGroup = null;
            if (alarmInfo != null) {
                String solar_date = alarmInfo.getSolarDate();
                if (!StringUtils.isEmpty(solar_date)) {
                    // The solar date field holds JSON, which Gson maps onto AreaCardGroup.
                    Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
                            .disableHtmlEscaping().create();
                    areaCardGroup = gson.fromJson(solar_date, new TypeToken<AreaCardGroup>() {
                    }.getType());
                }
            }

            // Each level is checked for null and size, so missing cards or details leave the
            // subtitle null.
            if (areaCardGroup != null && areaCardGroup.getCards() != null && areaCardGroup.getCards().size() > 0) {
                if (areaCardGroup.getCards().get(0).getDetail() != null && areaCardGroup.getCards().get(0).getDetail().size() > 0) {
                    entry.setSubtitle(areaCardGroup.getCards().get(0).getDetail().get(0));
                }
            }

            entry.setTitle(festival);
            entry.setDate(calendar.getTime());

            String[] solarTerms = context.getResources().getStringArray(
                    R.array.solar_term);
            boolean isSolarTerm = false;


            // Marks the entry as a solar term when its name exactly matches an item in the
            // solar_term string array.
            for (int j = 0; j < solarTerms.length; j++) {
                if (solarTerms[j].equals(festival)) {
                    isSolarTerm = true;
                    break;
                }
            }

            Intent intent = new Intent(context, HolidayDetailActivity.class);
            // NEW_TASK is needed because context need not be an Activity, and Android requires
            // this flag to start an activity from a context that is not one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("name", festival);
            intent.putExtra("is_from_mian", true);
            intent.putExtra("is_solar_term", isSolarTerm);
            // Calendar months are zero-based, hence the +1: October 1 becomes 10月1日. Any marker
            // other than "false" uses the lunar date string instead.
            if (isHasLunar.equals("false")) {
                intent.putExtra("date", (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
            } else {
                intent.putExtra("date", new LunarCalendar(calendar).getLunarDate());
            }

            entry.setIntent(intent);
            return entry;
        }
        return null;

    }


    /**
     * Walks forward day by day from calendar for at most 100 days and collects up to three
     * festival entries into one AlmanacItem. The returned list always holds exactly that one item,
     * even when no festival was found.
     */
    public static ArrayList<CalendarItem> buildAlmanacItems(final Context context,
                                                            final Calendar calendar) {

        ArrayList<CalendarItem> items = new ArrayList<>();
        AlmanacItem item = new AlmanacItem();

        item.setType(CalendarItem.TYPE_ANNIVERSARY);

        List<AlmanacItem.AlmanacEntry> entries = new ArrayList<>();

        // The walk advances a copy, so the caller's calendar is left unchanged.
        Calendar festivalCalendar = Calendar.getInstance();
        festivalCalendar.setTime(calendar.getTime());

        int count = 0;
        // The condition count <= 2 ends the walk once the third entry is in. The count < 3 checks
        // below stop a single day with several festivals from pushing the total past three.
        for (int i = 0; i < 100 && count <= 2; i++) {

            // 获取当天节日标记
            String festivalFlag = new HolidayManager().getFestivalFlag(context, festivalCalendar);
            // Flags that contain any of the twelve listed period markers are skipped and never
            // become entries.
            if (!StringUtils.isEmpty(festivalFlag)
                    && !festivalFlag.contains("初伏")
                    && !festivalFlag.contains("中伏")
                    && !festivalFlag.contains("末伏")
                    && !festivalFlag.contains("一九")
                    && !festivalFlag.contains("二九")
                    && !festivalFlag.contains("三九")
                    && !festivalFlag.contains("四九")
                    && !festivalFlag.contains("五九")
                    && !festivalFlag.contains("六九")
                    && !festivalFlag.contains("七九")
                    && !festivalFlag.contains("八九")
                    && !festivalFlag.contains("九九")) {
                AlmanacItem.AlmanacEntry entry = buildFestivalEntry(context, festivalCalendar, festivalFlag);
                if (entry != null && count < 3) {
                    entries.add(entry);
                    count++;
                }
            }

            // 公历节日
            String festival = new HolidayManager().getSolarFestival(festivalCalendar);
            if (!StringUtils.isEmpty(festival)) {
                AlmanacItem.AlmanacEntry entry = buildFestivalEntry(context, festivalCalendar, festival);
                if (entry != null && count < 3) {
                    entries.add(entry);
                    count++;
                }
            }

            String dayFestival = new HolidayManager().getFestivalOfDay(festivalCalendar);
            // The day festival is skipped when it equals the solar festival already handled, so
            // the same name is not added twice for one day.
            if (!StringUtils.isEmpty(dayFestival) && !dayFestival.equals(festival)) {
                AlmanacItem.AlmanacEntry entry = buildFestivalEntry(context, festivalCalendar, dayFestival);
                if (entry != null && count < 3) {
                    entries.add(entry);
                    count++;
                }
            }

            String lunarFestival = new HolidayManager().getFestivalWithFlag(festivalCalendar);
            if (!StringUtils.isEmpty(lunarFestival)) {
                AlmanacItem.AlmanacEntry entry = buildFestivalEntry(context, festivalCalendar, lunarFestival);
                if (entry != null && count < 3) {
                    entries.add(entry);
                    count++;
                }
            }

            // The day advances only after all four sources are read, so every source sees the same
            // day.
            festivalCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        item.setItems(entries);
        items.add(item);

        return items;
    }

    /**
     * Wraps the day's schedule rows as sub-items of one TYPE_SCHEDULE container row, loaded for a
     * copy of calendar.
     */
    public static ArrayList<CalendarItem> buildScheduleItems(final Context context,
                                                             final Calendar calendar) {
        ArrayList<CalendarItem> items = new ArrayList<>();
        ScheduleItem item = new ScheduleItem();

        item.setType(CalendarItem.TYPE_SCHEDULE);

        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(calendar.getTime());

        item.setSubItems(loadScheduleItems(context, calendar1));
        items.add(item);

        return items;
    }

    /**
     * Returns one placeholder row of type TYPE_HEADER with no other fields set.
     */
    public static ArrayList<CalendarItem> buildEmptyItems(final Context context,
                                                          final Calendar calendar) {
        ArrayList<CalendarItem> items = new ArrayList<>();
        CalendarItem item = new ScheduleItem();

        item.setType(CalendarItem.TYPE_HEADER);

        items.add(item);

        return items;
    }

    /**
     * Loads the schedules of showDate's day, drops repeated children, adjusts multi-day spans in
     * place, sorts them and converts them with toScheduleItems. Birthday rows are always put first
     * here, because isReallyToday is passed as true.
     */
    public static List<CalendarItem> loadScheduleItems(final Context context,
                                                       Calendar showDate) {

        List<CalendarItem> calendarItems = new ArrayList<>();
        ScheduleProvider scheduleProvider = new ScheduleProvider(context);
        List<Schedule> list = scheduleProvider.getSchedulesOfDay(showDate.getTime(), 0L);

        list = ScheduleAlarmManager.removeRepeatedChildren(context, list);

        for (Schedule schedule : list) {
            // The span is anchored at the value of getEndTime and lasts getDuration seconds, the
            // same anchor that fillScheduleTime uses; a duration of 7200 gives a two-hour span.
            Date startTime = schedule.getEndTime();
            Date endTime = new Date(startTime.getTime() + schedule.getDuration() * 1000L);
            // Spans of zero length, spans within one day and spans that start on showDate are left
            // unchanged.
            if (schedule.getDuration() == 0 ||
                    DateUtils.isSameDay(startTime, endTime) ||
                    DateUtils.isSameDay(startTime, showDate.getTime())) {
                continue;
            } else if (DateUtils.isSameDay(endTime, showDate.getTime())) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(schedule.getStartTime());
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                schedule.setStartTime(calendar.getTime());
            } else {
                // A span that starts before showDate and ends after it is shown as all-day, and
                // this changes the Schedule object itself.
                schedule.setAllDayEvent(true);
            }

        }
        // The comparator gets the day difference between today and showDate. The highlight logic
        // in toScheduleItems depends on the order this sort produces.
        Collections.sort(list, new ScheduleComparator(DateUtils.getDayDiff(Calendar.getInstance(), showDate)));
        calendarItems.addAll(toScheduleItems(context, list, showDate, true));

        return calendarItems;
    }

    /**
     * Builds rows for the given schedules, with birthday rows first when isReallyToday is set. A
     * schedule row is highlighted when it is the first one still to come on the current date. It
     * is marked as conflicting when another open, timed schedule starts in the same second. A null
     * scheduleList yields only the birthday rows.
     */
    public static ArrayList<CalendarItem> toScheduleItems(Context context, List<Schedule> scheduleList,
                                                                   Calendar showTime, boolean isReallyToday) {
        ScheduleAlarmManager alarmScheduleHelper = new ScheduleAlarmManager();

        ArrayList<CalendarItem> scheduleItems = new ArrayList<>();
        Date now = new Date();

        if (isReallyToday) {
            // Birthday rows here use TYPE_SCHEDULE and the 全天 subtitle so they sit among the
            // schedules, and the title uses 周岁生日 instead of the 岁生日 used by buildBirthdayItems.
            List<BirthdayRecord> birthdayEntry = getBirthdayEntries(context, showTime);
            if (birthdayEntry != null && birthdayEntry.size() > 0) {
                for (BirthdayRecord birthdayRecord : birthdayEntry) {

                    int daysUntil = new DaysUntilCalculator(context, showTime, birthdayRecord).daysUntil();


                    BirthdayItem birthdayItem = new BirthdayItem();
                    birthdayItem.setTimeMillis(birthdayRecord.getId());
                    birthdayItem.setType(CalendarItem.TYPE_SCHEDULE);
                    birthdayItem.setSubtitle("全天");

                    if (birthdayRecord.getType() == 1) {
                        birthdayItem.setAnniversary(true);
                        int age = DateFormatter.computeAge(context, (Calendar) showTime.clone(),
                                birthdayRecord.getYear(), birthdayRecord.getMonth(), birthdayRecord.getDay(),
                                birthdayRecord.getCalendarType().equals("L"));
                        String name = "";
                        if (age > 0) {
                            name = birthdayRecord.getName() + age + "周年纪念日";
                            birthdayItem.setTitle(name);
                        } else {
                            name = birthdayRecord.getName();
                            birthdayItem.setTitle(name);
                        }
                    } else {

                        birthdayItem.setAnniversary(false);
                        // eventTime is set only for birthdays here, so anniversary rows keep the
                        // default of 0.
                        birthdayItem.setEventTime(showTime.getTimeInMillis());

                        if (daysUntil == 0) {
                            if (birthdayRecord.getIsIgnoreYear() == 0) {
                                int age = DateFormatter.computeAge(context, (Calendar) showTime.clone(),
                                        birthdayRecord.getYear(), birthdayRecord.getMonth(), birthdayRecord.getDay(),
                                        birthdayRecord.getCalendarType().equals("L"));

                                if (age != Integer.MIN_VALUE) {
                                    if (age == 0) {
                                        birthdayItem.setTitle(birthdayRecord.getName() + "出生");
                                    } else {
                                        birthdayItem.setTitle(birthdayRecord.getName() + age + "周岁生日");
                                    }
                                }
                            } else {
                                birthdayItem.setTitle(birthdayRecord.getName() + "生日");
                            }

                        } else {
                            birthdayItem.setTitle("距离" + birthdayRecord.getName() + "生日还有" + daysUntil + "天");
                        }

                    }
                    scheduleItems.add(birthdayItem);
                }
            }
        }

        if (scheduleList != null) {
            // Holds the start millis of the last highlighted row, so schedules that share that
            // start second are highlighted too.
            long previousTime = 0L;
            for (int i = 0, len = scheduleList.size(); i < len; i++) {
                ScheduleItem scheduleItem = new ScheduleItem();
                scheduleItem.setType(CalendarItem.TYPE_SCHEDULE);
                Schedule curSchedule = scheduleList.get(i);
                Date nextTime = new Date(curSchedule.getStartTime().getTime());
                Schedule prevSchedule = null;
                if (i > 0) {
                    prevSchedule = scheduleList.get(i - 1);
                }
                if (DateUtils.compareDates(now, nextTime) == 0
                        && nextTime.after(now)) {
                    // Compares only with the previous list element, so the result depends on the
                    // start order set by the caller. At 10:00 with starts at 09:00, 11:00, 11:00
                    // and 12:00, both 11:00 rows are highlighted and the 12:00 row is not; all-day
                    // schedules never are.
                    if ((prevSchedule == null
                            || new Date(prevSchedule.getStartTime().getTime()).before(now)
                            || nextTime.getTime() / 1000 == previousTime / 1000
                            || prevSchedule.isAllDayEvent()) && !curSchedule.isAllDayEvent()) {
                        // 判断当前项目是否为一天所有日程项中 即将发生的第一项
                        scheduleItem.setHighlighted(true);
                        previousTime = nextTime.getTime();
                    }
                }

                Date effectEndTime = curSchedule.getEndTime();
                Calendar showTimeCalendar = Calendar.getInstance();


                // Conflicts are checked only for timed schedules, and not when computeStatus
                // returns 3. Both directions are scanned, so every member of a clash is marked.
                if (!curSchedule.isAllDayEvent() && curSchedule.computeStatus(effectEndTime, showTimeCalendar.getTime()) != 3) {
                    for (int j = i + 1; j < scheduleList.size(); j++) {
                        Schedule ss = scheduleList.get(j);
                        if (ss != null && nextTime.getTime() / 1000 == ss.getStartTime().getTime() / 1000) {
                            // All-day or completed schedules that start in the same second do not
                            // count as conflicts.
                            if (ss.isAllDayEvent() || ss.isCheckCompleted()) {
                                continue;
                            }
                            scheduleItem.setConflict(true);
                        }
                    }

                    for (int k = i - 1; k >= 0; k--) {
                        Schedule ss = scheduleList.get(k);
                        if (ss != null && nextTime.getTime() / 1000 == ss.getStartTime().getTime() / 1000) {
                            if (ss.isAllDayEvent() || ss.isCheckCompleted()) {
                                continue;
                            }
                            scheduleItem.setConflict(true);
                        }
                    }
                }

                String title = curSchedule.getTitle();
                if (title == null) {
                    title = "";
                }
                scheduleItem.setTitle(title);
                // These base fields carry schedule data: the id, the uuid used below to look up
                // alarms, the all-day flag and the duration in seconds.
                scheduleItem.setTimeMillis(curSchedule.getId());
                scheduleItem.setStartTime(curSchedule.getStartTime().getTime());
                scheduleItem.setEndTime(curSchedule.getEndTime().getTime());
                scheduleItem.setDetail(curSchedule.getUuid());
                scheduleItem.setDone(curSchedule.isCheckCompleted());
                scheduleItem.setFinished(curSchedule.isAllDayEvent());
                scheduleItem.setCount(curSchedule.getDuration());

                scheduleItem.setCategory(curSchedule.getDescription());

                // Runs before the done check, so the 已完成 text set there replaces the time text
                // written here.
                fillScheduleTime(scheduleItem, curSchedule, showTime);

                if (scheduleItem.isDone()) {
                    // For done schedules, rank holds a drawable resource id.
                    scheduleItem.setRank(R.drawable.info_list_icon_note_done);
                    scheduleItem.setTimeText("已完成");
                }

                // The alarm lookup uses the uuid stored in detail, and the number of alarms found
                // becomes subItemCount.
                List<?> alarmList = alarmScheduleHelper.getAlarmsByUuid(context, scheduleItem.getDetail());
                scheduleItem.setSubItemCount(alarmList.size());

                scheduleItems.add(scheduleItem);

            }
        }

        return scheduleItems;
    }

    /**
     * Writes the subtitle and time text of a row relative to curCalendar's day. The span is
     * anchored at getEndTime, or at the current time when that is null, and ends duration seconds
     * later. All-day rows get 全天, plus an end date only when they end on another day. Timed rows
     * get a start time and an end text, 00:00, or 全天, depending on which part of a multi-day span
     * curCalendar falls in.
     */
    private static void fillScheduleTime(ScheduleItem scheduleItem, Schedule curSchedule, Calendar curCalendar) {
        SimpleDateFormat simpleDateFormatHHmm = new SimpleDateFormat("HH:mm");
        Date curScheduleEndTime = curSchedule.getEndTime();
        if (curScheduleEndTime == null) {
            curScheduleEndTime = Calendar.getInstance().getTime();
        }
        Date endTime = new Date(curScheduleEndTime.getTime() + curSchedule.getDuration() * 1000L);
        // The pattern is chosen below: MM-dd when the end falls in curCalendar's year, yyyy-MM-dd
        // otherwise.
        SimpleDateFormat dateFormat = new SimpleDateFormat();
        if (curSchedule.isAllDayEvent()) {
            if (curSchedule.getDuration() == 0 || DateUtils.isSameDay(curCalendar.getTime(), endTime)) {
                scheduleItem.setSubtitle("全天");
                scheduleItem.setTimeText("");
            } else {
                if (!DateUtils.isSameYear(curCalendar.getTime(), endTime)) {
                    dateFormat.applyPattern("yyyy-MM-dd");
                } else {
                    dateFormat.applyPattern("MM-dd");
                }
                scheduleItem.setSubtitle("全天");
                scheduleItem.setTimeText(dateFormat.format(endTime) + " 结束");
            }
        } else {
            if (curSchedule.getDuration() != 0) {
                // A same-day span with anchor 09:00 and duration 5400 gives the subtitle 09:00 and
                // the text 10:30 结束.
                if (DateUtils.isSameDay(curScheduleEndTime, endTime)) {
                    scheduleItem.setSubtitle(simpleDateFormatHHmm.format(curScheduleEndTime));

                    Date endDate = new Date(curScheduleEndTime.getTime() + curSchedule.getDuration() * 1000);
                    scheduleItem.setTimeText(simpleDateFormatHHmm.format(endDate) + " 结束");
                } else {
                    if (!DateUtils.isSameYear(curCalendar.getTime(), endTime)) {
                        dateFormat.applyPattern("yyyy-MM-dd");
                    } else {
                        dateFormat.applyPattern("MM-dd");
                    }
                    // On the first day of a multi-day span the row shows the start time and end
                    // date, on its last day 00:00 and the end time, and on any day between 全天 and
                    // the end date.
                    if (DateUtils.isSameDay(curScheduleEndTime, curCalendar.getTime())) {
                        scheduleItem.setSubtitle(simpleDateFormatHHmm.format(curSchedule.getStartTime()));

                        scheduleItem.setTimeText(dateFormat.format(endTime) + " 结束");
                    } else if (DateUtils.isSameDay(endTime, curCalendar.getTime())) {
                        scheduleItem.setSubtitle("00:00");

                        scheduleItem.setTimeText(simpleDateFormatHHmm.format(endTime) + " 结束");
                    } else {
                        scheduleItem.setSubtitle("全天");


                        scheduleItem.setTimeText(dateFormat.format(endTime) + " 结束");
                    }
                }
            } else {
                // A zero duration shows only the anchor time, with no end text.
                scheduleItem.setSubtitle(simpleDateFormatHHmm.format(curScheduleEndTime));
                scheduleItem.setTimeText("");
            }

        }
    }
}
