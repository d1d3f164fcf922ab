/*
 * Tests the birthday and memorial features end to end under Robolectric. Records are saved through
 * BirthdayAlarmScheduler or typed into the editor activities. They are then checked through the
 * DAOs, the list and delete activities, the alarm receivers and the shadow AlarmManager. setUp
 * clears static singleton fields by reflection so that each test gets a new scheduler and
 * database, and it makes AsyncTasks run inline. Expected dates come from helpers that count from
 * today or find the next solar date of a lunar day. idle() must run after any activity that loads
 * its rows in the background, before that list is read.
 */
package com.taltedex.alarmcolck.calendar.birthday.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.birthday.dao.AlarmDao;
import com.taltedex.alarmcolck.calendar.birthday.dao.BirthdayDao;
import com.taltedex.alarmcolck.calendar.birthday.dao.BirthdayDbHelper;
import com.taltedex.alarmcolck.calendar.birthday.receiver.AlarmReceiver;
import com.taltedex.alarmcolck.calendar.birthday.receiver.BootReceiver;
import com.taltedex.alarmcolck.calendar.birthday.receiver.TimeSetReceiver;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleAlarmManager;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleProvider;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;
import com.taltedex.alarmcolck.calendar.view.picker.DateWheelDialog;
import com.taltedex.alarmcolck.calendar.view.picker.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import app.alarm.LunarCalendar;
import app.birthday.BirthdayAlarmScheduler;
import app.birthday.BirthdayImporter;
import app.birthday.DaysUntilCalculator;
import app.data.LunarConverter;
import app.model.Alarm;
import app.model.BirthdayItem;
import app.model.BirthdayRecord;

/**
 * Birthdays and memorial days: a lunar birthday with a one-day reminder (stored, counted down,
 * armed, rung), the list and its two sort orders, memorials, edit and delete, and the import from
 * contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class BirthdayJobsTest {

    private Application app;
    /**
     * Fetched in setUp only after the singletons are cleared, so it is bound to this test's
     * application; most saves and reads go through it.
     */
    private BirthdayAlarmScheduler scheduler;

    /**
     * Nulls a static field by reflection. The null target only works because the field is static,
     * and a renamed field makes getDeclaredField throw, which fails setUp.
     */
    private static void reset(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        // the singletons keep the context and database of an earlier test
        reset(BirthdayAlarmScheduler.class, "instance");
        reset(AlarmDao.class, "instance");
        reset(BirthdayDbHelper.class, "database");
        app = RuntimeEnvironment.getApplication();
        // AsyncTask work now runs synchronously on the calling thread. Results from AsyncTasks are
        // therefore in place when the triggering call returns, and only plain threads still need
        // idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Must come after the resets; otherwise getInstance would hand back the previous test's
        // instance.
        scheduler = BirthdayAlarmScheduler.getInstance(app);
    }

    /** lets the background work (AsyncTasks run inline, plain threads get a moment) post back */
    private static void idle() {
        // Five rounds of a 40 ms sleep followed by draining the main looper, about 200 ms in all.
        // This gives plain threads time to finish and lets their posted results run on the main
        // thread.
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Reminders are minutes before the day, e.g. 1440 is one day before. Each value of zero or
     * more becomes one Alarm, and a negative value such as -1 adds none. The assert stops the test
     * at a failed save, and callers use the returned record's id to look up its rows.
     */
    private BirthdayRecord save(String name, String calendarType, int year, int month, int day, int type, long... reminders) {
        BirthdayRecord r = new BirthdayRecord();
        r.setUuid(UUID.randomUUID().toString());
        r.setName(name);
        r.setCalendarType(calendarType);
        r.setYear(year);
        r.setMonth(month);
        r.setDay(day);
        r.setType(type);
        r.setSyncState("n");
        for (long reminder : reminders) {
            if (reminder >= 0) {
                Alarm alarm = new Alarm();
                alarm.setMinutes(reminder);
                r.getAlarms().add(alarm);
            }
        }
        assertTrue(scheduler.saveAlarm(r));
        return r;
    }

    /** a solar date the given number of days from today, as {year, month0, day} */
    private static int[] inDays(int days) {
        // The year is fixed at 1990, so only month and day decide the next occurrence. The month
        // stays 0-based as Calendar gives it, matching how records store it. For example, ten days
        // after the 25th of December gives month 0.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return new int[]{1990, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)};
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Each row is built with a null convertView, so the text read is what the adapter binds
        // for that position, independent of what is laid out on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.name);
            names.add(name.getText().toString());
        }
        return names;
    }

    /** the next solar day (at 23:59) of a lunar month (1-12) and day */
    private static Calendar nextLunar(int month, int day) {
        // The constructor is called only for its side effect, since getLunarYear is static and
        // reads what the constructor computed. Lunar years last, this year and next are tried
        // because a lunar month can land in either solar year. The first date not before now wins,
        // and it returns null if none qualifies.
        Calendar today = Calendar.getInstance();
        new LunarCalendar(today);
        int lunarYear = LunarCalendar.getLunarYear();
        for (int y = lunarYear - 1; y <= lunarYear + 1; y++) {
            int[] solar = LunarConverter.lunarToSolar(y, month, day);
            Calendar c = Calendar.getInstance();
            // The converter's month is 1-based and Calendar's is 0-based, hence the -1. The 23:59
            // time makes a date that falls today count as not before now.
            c.set(solar[0], solar[1] - 1, solar[2], 23, 59, 0);
            if (!c.before(today)) {
                return c;
            }
        }
        return null;
    }

    private static int daysUntil(Calendar day) {
        // Integer division truncates, so a target 3 days and 14 hours ahead gives 3. A target at
        // 23:59 today gives 0.
        return (int) ((day.getTimeInMillis() - System.currentTimeMillis()) / (24 * 3600 * 1000L));
    }

    /** the editor's date picker set to the given wheel items and confirmed */
    private static void pickDate(Activity editor, boolean lunar, int year, int monthItem, int dayItem) {
        // Opens the picker from the header and takes the most recent dialog. Switching to lunar
        // happens before the wheels are set, so the items refer to lunar months and days.
        editor.findViewById(R.id.birthday_header_right).performClick();
        DateWheelDialog picker = (DateWheelDialog) ShadowDialog.getLatestDialog();
        if (lunar) {
            picker.findViewById(R.id.lunar_select_layout).performClick();
        }
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(year - 1901);
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(monthItem);
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(dayItem);
        // Confirming writes the choice back into the editor's header and date fields, which the
        // tests then read.
        picker.findViewById(R.id.positive_button).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void lunarBirthdayEnteredInTheEditorShowsItsSolarDateSignsAndCountdown() {
        BirthdayActivity list = Robolectric.buildActivity(BirthdayActivity.class).setup().get();
        list.findViewById(R.id.create_birthday).performClick();
        // The started intent is reused to build the editor, so the editor gets exactly the extras
        // the list put in.
        Intent toEditor = shadowOf(list).getNextStartedActivity();
        assertEquals(EditBirthdayActivity.class.getName(), toEditor.getComponent().getClassName());

        EditBirthdayActivity editor = Robolectric.buildActivity(EditBirthdayActivity.class, toEditor).setup().get();
        ((EditText) editor.findViewById(R.id.name)).setText("小红");
        pickDate(editor, true, 1992, 7, 14);                    // 1992 八月十五 (no leap month that year)
        assertTrue(text(editor, R.id.birthday_header_date), text(editor, R.id.birthday_header_date).contains("八月十五"));
        assertTrue(text(editor, R.id.birthday_date_content), text(editor, R.id.birthday_date_content).contains("9月11日"));
        assertEquals("处女座", text(editor, R.id.birthday_horoscope_content));
        assertTrue(text(editor, R.id.birthday_chinese_horoscope_content).contains("猴"));
        // The expected countdown is worked out independently. nextLunar takes the 1-based month 8
        // for what the record stores as 7.
        assertTrue(text(editor, R.id.birthday_left_day_content),
                text(editor, R.id.birthday_left_day_content).startsWith("还有" + daysUntil(nextLunar(8, 15)) + "天"));

        // Picks the one-day-before reminder and saves. The expected count of 2 shows the editor
        // also keeps a reminder on the day itself.
        editor.findViewById(R.id.birthday_before_one_day).performClick();
        editor.findViewById(R.id.right_button).performClick();
        // Saving closes the editor, so a finishing editor means the save went through.
        assertTrue(editor.isFinishing());
        BirthdayRecord stored = scheduler.loadAlarms().get(0);
        assertEquals("小红", stored.getName());
        assertEquals("L", stored.getCalendarType());
        assertEquals(1992, stored.getYear());
        // Month 7 is the 0-based form of month item 7, and day 15 is day item 14 plus one.
        assertEquals(7, stored.getMonth());
        assertEquals(15, stored.getDay());
        assertEquals(2, AlarmDao.getInstance(app).findByBirthdayId(stored.getId()).size());   // on the day + 1 day before
    }

    @Test
    public void memorialAddedThenRenamedInItsEditor() {
        // With isBirthday false the list shows memorials, and its create button leads to the
        // memorial editor instead of the birthday one.
        Intent memorials = new Intent(app, BirthdayActivity.class).putExtra("isBirthday", false);
        BirthdayActivity list = Robolectric.buildActivity(BirthdayActivity.class, memorials).setup().get();
        list.findViewById(R.id.create_birthday).performClick();
        Intent toEditor = shadowOf(list).getNextStartedActivity();
        assertEquals(EditMemorialActivity.class.getName(), toEditor.getComponent().getClassName());

        // three years ago, ten days from now
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, 10);
        date.add(Calendar.YEAR, -3);
        EditMemorialActivity editor = Robolectric.buildActivity(EditMemorialActivity.class, toEditor).setup().get();
        ((EditText) editor.findViewById(R.id.mem_name)).setText("结婚纪念日");
        // The day wheel is 0-based, hence date - 1. The month item is the Calendar month as is.
        pickDate(editor, false, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE) - 1);
        // Counts the days from the picked date to today with java.time, to compare with the
        // editor's count of days so far.
        long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.of(date.get(Calendar.YEAR),
                date.get(Calendar.MONTH) + 1, date.get(Calendar.DATE)), java.time.LocalDate.now());
        assertEquals("已经有" + days + "天", text(editor, R.id.total_days));
        // A date three years back and ten days ahead gives the third anniversary, due in 10 days.
        assertEquals("距离3周年纪念日还有10天", text(editor, R.id.anniversary_content));
        editor.findViewById(R.id.right_button).performClick();

        BirthdayRecord stored = scheduler.loadAlarms().get(0);
        // Type 1 marks a memorial and S a solar date. The stored month and day keep Calendar's
        // numbering.
        assertEquals(1, stored.getType());
        assertEquals("S", stored.getCalendarType());
        assertEquals(date.get(Calendar.MONTH), stored.getMonth());
        assertEquals(date.get(Calendar.DATE), stored.getDay());

        // opened again from the list: renamed in place
        Intent edit = new Intent(app, EditMemorialActivity.class).putExtra("id", stored.getId());
        editor = Robolectric.buildActivity(EditMemorialActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.mem_name)).setText("相识纪念日");
        editor.findViewById(R.id.right_button).performClick();
        List<BirthdayRecord> records = scheduler.loadAlarms();
        assertEquals(1, records.size());
        assertEquals("相识纪念日", records.get(0).getName());
    }

    @Test
    public void lunarBirthdayWithOneDayReminderIsStoredCountedDownArmedAndRings() {
        // 八月十五 (month 7 when 0-based)
        BirthdayRecord record = save("小明", "L", 1990, 7, 15, 0, 1440);

        BirthdayRecord stored = new BirthdayDao(app).findById(record.getId());
        assertEquals("小明", stored.getName());
        assertEquals("L", stored.getCalendarType());
        assertEquals(7, stored.getMonth());

        // the next 八月十五 in the solar calendar
        Calendar next = nextLunar(8, 15);
        // The calculator counts from now and must agree with the count from nextLunar.
        int daysLeft = new DaysUntilCalculator(app, Calendar.getInstance(), stored).daysUntil();
        assertEquals(daysUntil(next), daysLeft);

        // one day before, at the default reminder time (09:00)
        List<Alarm> alarms = AlarmDao.getInstance(app).findByBirthdayId(record.getId());
        assertEquals(1, alarms.size());
        Calendar ring = Calendar.getInstance();
        ring.setTime(alarms.get(0).getAlarmTime());
        Calendar dayBefore = (Calendar) next.clone();
        dayBefore.add(Calendar.DATE, -1);
        // Skipped when the day is today, since a ring one day before would then lie in the past.
        if (daysLeft >= 1) {
            assertEquals(dayBefore.get(Calendar.DAY_OF_YEAR), ring.get(Calendar.DAY_OF_YEAR));
            assertEquals(9, ring.get(Calendar.HOUR_OF_DAY));
        }
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Only one alarm exists, so the next one in the shadow AlarmManager must be this
        // reminder's stored time.
        assertEquals(alarms.get(0).getAlarmTime().getTime(), alarmManager.getNextScheduledAlarm().triggerAtTime);

        // the list shows it with its lunar date
        BirthdayActivity list = Robolectric.buildActivity(BirthdayActivity.class).setup().get();
        // Rows load in the background; reading the adapter before idle() would find it empty.
        idle();
        ListView listView = list.findViewById(R.id.list);
        assertEquals(1, listView.getAdapter().getCount());
        TextView birth = listView.getAdapter().getView(0, null, listView).findViewById(R.id.birth);
        assertTrue(birth.getText().toString(), birth.getText().toString().contains("八月十五"));

        // the alarm arrives: the popup opens and the next ring moves a year on
        Intent intent = new Intent(app, AlarmReceiver.class);
        intent.setAction("com.taltedex.alarmcolck.action.birthday.nextalarm");
        intent.putExtra("alarmId", alarms.get(0).getId());
        intent.putExtra("birthdayId", record.getId());
        intent.putExtra("alarmTime", System.currentTimeMillis());
        new AlarmReceiver().onReceive(app, intent);
        // The receiver starts the popup from the application context, so the intent is taken from
        // the application's shadow.
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertNotNull(popup);
        assertEquals(AlarmActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("小明", popup.getStringExtra("name"));
        // A later stored time after the ring shows the receiver moved the reminder to its next
        // occurrence.
        assertTrue(AlarmDao.getInstance(app).findById(alarms.get(0).getId()).getAlarmTime().getTime()
                > alarms.get(0).getAlarmTime().getTime());
        // the popup rings the default alarm sound
        Uri sound = Uri.parse("content://media/internal/audio/media/1");
        // Sets a default alarm ringtone and registers media info for that URI, so the shadow media
        // player has a known source when the popup plays it.
        android.media.RingtoneManager.setActualDefaultRingtoneUri(app, android.media.RingtoneManager.TYPE_ALARM, sound);
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(app, sound),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        AlarmActivity alarmActivity = Robolectric.buildActivity(AlarmActivity.class, popup).setup().get();
        assertEquals("小明", ((TextView) alarmActivity.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void memorialDueTodayPopsUpWithItsNameAndYearsThoughThePhoneHasNoDefaultAlarmSound() {
        Calendar today = Calendar.getInstance();
        // A memorial dated today three years ago, with a reminder of 0 minutes, meaning the day
        // itself. No default ringtone is set in this test.
        BirthdayRecord record = save("结婚", "S", today.get(Calendar.YEAR) - 3, today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH), 1, 0);
        Intent intent = new Intent(app, AlarmReceiver.class);
        intent.setAction("com.taltedex.alarmcolck.action.birthday.nextalarm");
        intent.putExtra("alarmId", AlarmDao.getInstance(app).findByBirthdayId(record.getId()).get(0).getId());
        intent.putExtra("birthdayId", record.getId());
        intent.putExtra("alarmTime", System.currentTimeMillis());
        new AlarmReceiver().onReceive(app, intent);
        AlarmActivity alarmActivity = Robolectric.buildActivity(AlarmActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The popup text combines the memorial's name with its anniversary count, here 3.
        assertEquals("今天是结婚3周年纪念日", text(alarmActivity, R.id.num));
    }

    @Test
    public void listSortsByDaysLeftOrByNameAndKeepsMemorialsApart() {
        // Birthdays due in 10, 30 and 3 days, plus a memorial due in 3 days that must show only in
        // the memorial list.
        int[] d10 = inDays(10);
        int[] d30 = inDays(30);
        int[] d3 = inDays(3);
        save("张三", "S", d10[0], d10[1], d10[2], 0, -1);
        save("阿明", "S", d30[0], d30[1], d30[2], 0, -1);
        save("李四", "S", d3[0], d3[1], d3[2], 0, -1);
        save("结婚纪念日", "S", d3[0], d3[1], d3[2], 1, 0);

        BirthdayActivity byDays = Robolectric.buildActivity(BirthdayActivity.class).setup().get();
        idle();
        // By days left: 3, then 10, then 30.
        assertEquals(java.util.Arrays.asList("李四", "张三", "阿明"), names((ListView) byDays.findViewById(R.id.list)));

        // The sort setting is committed before a new list is built, and the new list applies it.
        app.getSharedPreferences(BirthdayActivity.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putInt(BirthdayActivity.KEY_SORT_WAY, BirthdayActivity.SORT_BY_NAME).commit();
        BirthdayActivity byName = Robolectric.buildActivity(BirthdayActivity.class).setup().get();
        idle();
        // By name the order differs from by days, here following the pinyin of the names (a, li,
        // zhang).
        assertEquals(java.util.Arrays.asList("阿明", "李四", "张三"), names((ListView) byName.findViewById(R.id.list)));

        Intent memorials = new Intent(app, BirthdayActivity.class).putExtra("isBirthday", false);
        BirthdayActivity memorialList = Robolectric.buildActivity(BirthdayActivity.class, memorials).setup().get();
        idle();
        assertEquals(java.util.Collections.singletonList("结婚纪念日"), names((ListView) memorialList.findViewById(R.id.list)));
    }

    /** the "other" text of each row, rendered in list order */
    private static List<String> otherTexts(ListView list) {
        // Built like names(), reading the row's other text view instead.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView other = list.getAdapter().getView(i, null, list).findViewById(R.id.other);
            texts.add(other.getText().toString());
        }
        return texts;
    }

    @Test
    public void memorialSavedWithoutAYearShowsNoDaysSinceCountInTheListOrTheDeleteList() {
        int[] d3 = inDays(3);
        int[] d5 = inDays(5);
        // Year 0 stands for a memorial without a year. It is due in 5 days, so it sorts second.
        save("结婚纪念日", "S", d3[0], d3[1], d3[2], 1, -1);     // due in 3 days, so listed first
        save("相识纪念日", "S", 0, d5[1], d5[2], 1, -1);

        Intent memorials = new Intent(app, BirthdayActivity.class).putExtra("isBirthday", false);
        ListView list = Robolectric.buildActivity(BirthdayActivity.class, memorials).setup().get().findViewById(R.id.list);
        idle();
        assertEquals(java.util.Arrays.asList("结婚纪念日", "相识纪念日"), names(list));
        // Row 1, the one without a year, shows an empty other text in the list.
        assertEquals("", otherTexts(list).get(1));

        // The delete screen reads its kind from isBirthdayList, a different extra than the list's
        // isBirthday.
        Intent toDelete = new Intent(app, DeleteBirthdayActivity.class).putExtra("isBirthdayList", false);
        ListView rows = Robolectric.buildActivity(DeleteBirthdayActivity.class, toDelete).setup().get().findViewById(R.id.delete_list);
        idle();
        assertEquals(java.util.Arrays.asList("结婚纪念日", "相识纪念日"), names(rows));
        assertEquals("", otherTexts(rows).get(1));
    }

    @Test
    public void editThenDeleteFromTheListsMenu() {
        // Saved with an on-the-day reminder, then renamed and given one reminder of 4320 minutes
        // (three days) instead. addAlarm with the existing id must update it in place.
        BirthdayRecord record = save("王五", "S", 1988, 4, 20, 0, 0);
        record.setName("王五五");
        record.getAlarms().clear();
        Alarm alarm = new Alarm();
        alarm.setMinutes(4320);
        record.getAlarms().add(alarm);
        scheduler.addAlarm(record);
        BirthdayRecord edited = scheduler.getAlarmById(record.getId());
        assertEquals("王五五", edited.getName());
        assertEquals(1, edited.getAlarms().size());
        assertEquals(4320, edited.getAlarms().get(0).getMinutes());

        // the list's menu "删除生日": two of three picked, confirmed
        save("赵一", "S", 1990, 1, 2, 0, 0);
        save("钱二", "S", 1991, 2, 3, 0, -1);
        BirthdayActivity list = Robolectric.buildActivity(BirthdayActivity.class).setup().get();
        // The right button opens a popup menu. Menu item id 2 is the delete entry, which starts
        // the delete screen.
        list.findViewById(R.id.right_button).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(2, 0);
        Intent toDelete = shadowOf(list).getNextStartedActivity();
        DeleteBirthdayActivity delete = Robolectric.buildActivity(DeleteBirthdayActivity.class, toDelete).setup().get();
        idle();
        ListView rows = delete.findViewById(R.id.delete_list);
        // Every row except the one to keep gets clicked, so the edited record and the one added
        // with it are picked.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (!"钱二".equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                rows.performItemClick(row, i, i);
            }
        }
        delete.findViewById(R.id.right_button).performClick();
        // Deleting asks for confirmation; the dialog's positive button carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        idle();
        // The deleted record and all of its alarms must be gone, and only the unpicked birthday is
        // left in a newly built list.
        assertNull(new BirthdayDao(app).findById(record.getId()));
        assertEquals(0, AlarmDao.getInstance(app).findByBirthdayId(record.getId()).size());
        assertEquals(java.util.Collections.singletonList("钱二"), names((ListView) Robolectric.buildActivity(
                BirthdayActivity.class).setup().get().findViewById(R.id.list)));
        // The delete screen reports result code 3 to whoever started it.
        assertEquals(3, shadowOf(delete).getResultCode());
    }

    @Test
    public void afterABootOrAClockChangeTheRemindersAreArmedAgain() {
        int[] d10 = inDays(10);
        int[] d20 = inDays(20);
        // Two birthdays with on-the-day reminders, due in 10 and 20 days.
        BirthdayRecord upcoming = save("周九", "S", d10[0], d10[1], d10[2], 0, 0);
        BirthdayRecord missed = save("吴十", "S", d20[0], d20[1], d20[2], 0, 0);
        // The upcoming reminder's time is noted, since the boot must arm it at exactly this time.
        long upcomingTime = AlarmDao.getInstance(app).findByBirthdayId(upcoming.getId()).get(0).getAlarmTime().getTime();
        Alarm missedAlarm = AlarmDao.getInstance(app).findByBirthdayId(missed.getId()).get(0);
        ContentValues rang = new ContentValues();
        rang.put(AlarmDao.NEXT_ALARM, System.currentTimeMillis() - 1000);   // fell due while the phone was off
        AlarmDao.getInstance(app).update(missedAlarm.getId(), rang);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Clears all armed alarms, so the checks below only see what BootReceiver arms.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            am.cancel(a.operation);
        }

        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<String> armed = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            Intent fires = shadowOf(a.operation).getSavedIntent();
            // A nextalarm entry is keyed by its exact trigger time. A missedalarm entry is keyed
            // only by whether it lies in the future, since its time is chosen at boot rather than
            // read from storage.
            armed.add(fires.getAction() + "@" + (fires.getAction().endsWith("missedalarm")
                    ? (a.triggerAtTime > System.currentTimeMillis() ? "soon" : "past") : a.triggerAtTime));
        }
        assertTrue(armed.toString(), armed.contains("com.taltedex.alarmcolck.action.birthday.nextalarm@" + upcomingTime));
        assertTrue(armed.toString(), armed.contains("com.taltedex.alarmcolck.action.birthday.missedalarm@soon"));

        // a clock change recomputes every next ring
        new TimeSetReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
        // missedAlarm was read before its time was overwritten, so it still holds the original
        // time. The clock change must recompute that same value.
        assertEquals(missedAlarm.getAlarmTime().getTime(),
                AlarmDao.getInstance(app).findById(missedAlarm.getId()).getAlarmTime().getTime());
    }

    @Test
    public void twoMissedRemindersOfOneBirthdayAreBothArmedAgain() {
        int[] d20 = inDays(20);
        // Reminders of 0 and 1440 minutes give two alarms, and both are then backdated one second
        // into the past.
        BirthdayRecord record = save("郑十一", "S", d20[0], d20[1], d20[2], 0, 0, 1440);
        List<Long> missed = new ArrayList<>();
        for (Alarm alarm : AlarmDao.getInstance(app).findByBirthdayId(record.getId())) {
            ContentValues rang = new ContentValues();
            rang.put(AlarmDao.NEXT_ALARM, System.currentTimeMillis() - 1000);
            AlarmDao.getInstance(app).update(alarm.getId(), rang);
            missed.add(alarm.getId());
        }
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Everything armed is cancelled, so only what scheduleMissedAlarms arms is counted.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            am.cancel(a.operation);
        }

        scheduler.scheduleMissedAlarms();
        List<Long> armed = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            // Each armed alarm is identified by the alarmId extra of its saved intent, or -1 if
            // the extra is missing.
            armed.add(shadowOf(a.operation).getSavedIntent().getLongExtra("alarmId", -1));
        }
        // Both lists are sorted because the order of armed alarms is not part of the check.
        java.util.Collections.sort(armed);
        java.util.Collections.sort(missed);
        assertEquals(2, missed.size());
        assertEquals(missed, armed);
    }

    /** days from 09:00 on the given day to a record's next occurrence */
    private int daysFrom(int year, int month, int day, String calendarType, int recordMonth, int recordDay) {
        // The year is fixed at 1992 and only month and day matter. calendarType L reads them as a
        // lunar month (0-based) and day.
        BirthdayRecord r = new BirthdayRecord();
        r.setCalendarType(calendarType);
        r.setYear(1992);
        r.setMonth(recordMonth);
        r.setDay(recordDay);
        Calendar start = Calendar.getInstance();
        // The count starts at 09:00 on the given day rather than from now.
        start.set(year, month, day, 9, 0, 0);
        return new DaysUntilCalculator(app, start, r).daysUntil();
    }

    @Test
    public void daysUntilAShortLunarThirtiethALeapMonthOrAFebruary29AcrossACentury() {
        // 正月三十: 正月 2024 has 29 days, so it falls on its last day, 2024-03-09
        assertEquals(68, daysFrom(2024, Calendar.JANUARY, 1, "L", 0, 30));
        // 冬月十五 seen before the lunar new year: lunar 2033 repeats 冬月, and 闰冬月十五 is 2034-01-05
        assertEquals(4, daysFrom(2034, Calendar.JANUARY, 1, "L", 10, 15));
        // 29 February seen from 2096-03-01: 2100 is no leap year, so the next one is 2104-02-29
        assertEquals(2920, daysFrom(2096, Calendar.MARCH, 1, "S", 1, 29));
    }

    @Test
    public void monthMarksPutEachBirthdayOnItsOwnDay() {
        save("甲", "S", 1990, Calendar.DECEMBER, 20, 0, -1);
        save("乙", "S", 1990, Calendar.FEBRUARY, 3, 0, -1);
        save("丙", "L", 1990, 0, 5, 0, -1);                          // 正月初五: 21 Feb 2026
        Calendar feb = Calendar.getInstance();
        feb.set(2026, Calendar.FEBRUARY, 10);                         // 腊月 into 正月: the lunar range wraps
        // The result is indexed by day of the month, so index 3 is the third and index 21 the
        // twenty-first of February.
        boolean[] marks = ScheduleAlarmManager.getMonthMarks(app, feb, 0);
        assertTrue(marks[3]);
        assertTrue(marks[21]);
        assertTrue("a 20 December birthday marked in February", !marks[20]);
    }

    @Test
    public void importBirthdaysFromYearlyCalendarSchedules() {
        Calendar day = Calendar.getInstance();
        // One schedule repeating yearly (repeatType 365) and one without a repeat, both starting
        // at 09:00 on the same day.
        day.set(2024, Calendar.MARCH, 8, 9, 0, 0);
        Schedule yearly = new Schedule();
        yearly.setTitle("小刚生日");
        yearly.setStartTime(day.getTime());
        yearly.setRepeatType(365);
        yearly.setTimezone(java.util.TimeZone.getDefault().getID());
        new ScheduleProvider(app).insertSchedule(yearly);
        Schedule once = new Schedule();
        once.setTitle("开会");
        once.setStartTime(day.getTime());
        once.setTimezone(java.util.TimeZone.getDefault().getID());
        new ScheduleProvider(app).insertSchedule(once);

        ImportTypeActivity type = Robolectric.buildActivity(ImportTypeActivity.class).setup().get();
        // Choosing calendar schedules opens the filter screen, and its filter button runs the
        // import with the default options.
        type.findViewById(R.id.import_schedules).performClick();
        ImportFilterActivity filter = Robolectric.buildActivity(ImportFilterActivity.class,
                shadowOf(type).getNextStartedActivity()).setup().get();
        filter.findViewById(R.id.filter).performClick();   // yearly repeats and lunar reminders (the defaults)
        idle();

        List<BirthdayRecord> records = scheduler.loadAlarms();
        // Only the yearly schedule is imported. Its name is the title with the trailing 生日
        // removed.
        assertEquals(1, records.size());
        assertEquals("小刚", records.get(0).getName());
        assertEquals(Calendar.MARCH, records.get(0).getMonth());
        assertEquals(8, records.get(0).getDay());
        assertEquals(0, records.get(0).getYear());                    // a yearly schedule gives no birth year
        assertEquals(BirthdayActivity.class.getName(), shadowOf(filter).getNextStartedActivity().getComponent().getClassName());
    }

    /** two contacts with a birthday event, a third without */
    public static class ContactsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"raw_contact_id", "data1"});
            // Event rows are returned only for a selection on contact events of type 3, the
            // contacts birthday type. One date has a year and one has none.
            if (selection.contains("contact_event") && selection.contains("data2='3'")) {
                cursor.addRow(new Object[]{1, "1985-06-01"});
                cursor.addRow(new Object[]{2, "--11-20"});
            } else if (selection.contains("item/name")) {
                cursor.addRow(new Object[]{1, "赵六"});
                cursor.addRow(new Object[]{2, "钱七"});
                cursor.addRow(new Object[]{3, "孙八"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void importTwoContactsWithBirthdays() {
        // Registered under the contacts authority, so the importer's resolver queries reach
        // ContactsProvider.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ImportTypeActivity activity = Robolectric.buildActivity(ImportTypeActivity.class).setup().get();
        // Read contacts permission is granted before the click, so the import does not stop at the
        // permission step.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        activity.findViewById(R.id.import_contacts).performClick();
        idle();

        List<BirthdayRecord> records = scheduler.loadAlarms();
        // Two records: the contact without a birthday event is skipped.
        assertEquals(2, records.size());
        // The stored order is not fixed, so the record is picked by its name.
        BirthdayRecord zhao = records.get(0).getName().equals("赵六") ? records.get(0) : records.get(1);
        assertEquals(1985, zhao.getYear());
        // The contact date 1985-06-01 is stored with Calendar's 0-based month, 5, and day 1.
        assertEquals(5, zhao.getMonth());
        assertEquals(1, zhao.getDay());
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(BirthdayActivity.class.getName(), list.getComponent().getClassName());
    }
}
