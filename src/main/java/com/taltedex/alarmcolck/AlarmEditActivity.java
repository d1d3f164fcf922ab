/*
 * Drives the screen that creates or edits one alarm, either a normal alarm repeating on chosen
 * weekdays or an interval alarm repeating every N minutes, hours, days or months from a start
 * date. onCreate either takes the alarm parcelled under the intent extra "alarmMessage" (edit
 * mode) or builds defaults in initNewAlarm; it then calls setupViews, which lays out the views for
 * the alarm's type, wires the time picker and starts a once-a-minute timer. Every input handler
 * writes into the shared alarmMessage and calendar fields and then calls refreshCountdown, which
 * rewrites the "time until ringing" hint from the remaining* fields. saveAlarm turns calendar into
 * the alarm's startTime, stores the alarm locally, uploads it when online and logged in, finishes
 * the screen and refreshes scheduled alarms.
 */
package com.taltedex.alarmcolck;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.accounts.entities.AccountManager;
import com.taltedex.alarmcolck.bean.AlarmMessage;
import com.taltedex.alarmcolck.bean.RingBean;
import com.taltedex.alarmcolck.calendar.view.picker.DateWheelDialog;
import com.taltedex.alarmcolck.util.AlarmListUtil;
import com.taltedex.alarmcolck.util.AppUtils;
import com.taltedex.alarmcolck.util.PrivacyDialogs;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.view.DelayReminderDialog;
import com.taltedex.alarmcolck.view.RepeatWeekDialog;
import com.taltedex.alarmcolck.view.RingtonePickerDialog;
import com.taltedex.alarmcolck.view.picker.ColckDatePicker;
import com.taltedex.alarmcolck.widget.LabelEditDialog;

import app.alarm.AlarmScheduler;
import app.calendar.reminder.SyncManager;
import app.calendar.reminder.DateHelper;
import app.prefs.CalendarPreferences;
import common.DateUtils;
import common.StringUtils;
import settings.AppPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class AlarmEditActivity extends AppCompatActivity {

    /**
     * Passed to setResult only after a new alarm is saved; an edited alarm returns RESULT_OK
     * instead, so the caller can tell the two apart. The value 1 equals
     * Activity.RESULT_FIRST_USER.
     */
    public final static int RESULT_CREATED = 1;
    /**
     * Values of the intent extra "type" read in onCreate for a new alarm; a missing extra means
     * TYPE_NORMAL. For an existing alarm the type comes from its intervalClock flag instead.
     */
    public final static int TYPE_NORMAL = 1;
    public final static int TYPE_INTERVAL = 2;

    /**
     * Request code for the storage permission asked for when the bell row is tapped;
     * onRequestPermissionsResult opens the ringtone picker only for this code.
     */
    private static final int REQUEST_PERMISSIONS = 15;
    /**
     * Request code for RemindSettingActivity; onActivityResult reads the snooze settings back only
     * for this code.
     */
    private static final int REQUEST_REMIND = 16;

    @BindView(R.id.title)
    TextView titleText;
    @BindView(R.id.repetition_text)
    TextView alarmRepetitionText;
    @BindView(R.id.alarm_clock_label_text)
    TextView alarmLabelText;
    @BindView(R.id.alarm_shake_switch)
    ImageView alarmShakeSwitch;
    @BindView(R.id.del_clock_switch)
    ImageView delClockSwitch;
    @BindView(R.id.hint_time_text)
    TextView hintTimeText;
    @BindView(R.id.time_picker_layout)
    ColckDatePicker timePicker;
    @BindView(R.id.seekbar_minute)
    SeekBar seekbarMinute;
    @BindView(R.id.seekbar_hour)
    SeekBar seekbarHour;
    @BindView(R.id.seekbar_day)
    SeekBar seekbarDay;
    @BindView(R.id.seekbar_month)
    SeekBar seekbarMonth;
    @BindView(R.id.interval_time_text)
    TextView intervalTimeText;
    @BindView(R.id.interval_layout)
    LinearLayout intervalLayout;
    @BindView(R.id.start_time_text)
    TextView startTimeText;
    @BindView(R.id.alarm_clock_remind_text)
    TextView alarmRemind;
    @BindView(R.id.alarm_clock_bell_text)
    TextView alarmBell;
    @BindView(R.id.work_alarm_switch)
    ImageView workAlarmSwitch;
    @BindView(R.id.start_time_layout)
    RelativeLayout startTimeLayout;
    @BindView(R.id.del_clock)
    RelativeLayout delClockLayout;
    @BindView(R.id.work_alarm_clock)
    RelativeLayout workAlarmClockLayout;
    @BindView(R.id.alarm_clock_repetition)
    RelativeLayout repetitionLayout;
    /**
     * In-page explanation shown while the storage permission request is pending, and hidden again
     * in onRequestPermissionsResult.
     */
    @BindView(R.id.permission_dialog)
    LinearLayout permissionDialog;

    /**
     * The alarm being created or edited. Every dialog, switch and seek bar writes straight into
     * it, and saveAlarm stores it as it stands.
     */
    AlarmMessage alarmMessage;
    /**
     * Holds the chosen start date and alarm time: the date comes from the start-date dialog, the
     * hour and minute from the time picker. Countdown and saved startTime are both derived from
     * it.
     */
    Calendar calendar;
    /**
     * Pieces of the countdown hint. computeRemainingToday fills hours and minutes,
     * updateRemainingTime fills days; showCountdown fills all three from one millisecond span.
     */
    long remainingDays = 0;
    long remainingHours = 0;
    long remainingMinutes = 0;

    /**
     * Mirror of the four interval seek bars. The listeners keep only one unit group non-zero at a
     * time: months, days, or hours together with minutes.
     */
    int intervalMonths = 0;
    int intervalDays = 0;
    int intervalHours = 0;
    int intervalMinutes = 0;

    /**
     * True when the intent carried an alarm; saveAlarm then updates the stored record instead of
     * adding a new one.
     */
    boolean isEditing = false;
    boolean isLightTheme = false;
    /**
     * Per-minute tick that keeps the countdown current; startTimer replaces it and onDestroy
     * cancels it.
     */
    TimerTask timerTask;
    Timer timer;
    DelayReminderDialog delayReminderDialog;
    CalendarPreferences deviceHelper;
    AppPrefs settingsHelper;
    /**
     * Kept in a field so onDestroy can dismiss a dialog that is still open.
     */
    RepeatWeekDialog repeatWeekDialog;

    /**
     * Splits a millisecond span into whole days, hours and minutes, dropping leftover seconds.
     * Example: 90,061,000 ms gives 1 day (86,400,000), then 3,661,000 ms gives 1 hour, then 61,000
     * ms gives 1 minute.
     */
    private void showCountdown(long span) {
        remainingDays = span / (1000 * 60 * 60 * 24);
        remainingHours = (span - remainingDays * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        remainingMinutes = (span - remainingDays * (1000 * 60 * 60 * 24) - remainingHours * (1000 * 60 * 60)) / (1000 * 60);
        // For an interval alarm with no interval code, the start time is compared with the current
        // minute; once it has passed, a warning in the main color replaces the countdown and the
        // method returns early.
        if (alarmMessage.intervalClock && StringUtils.isEmpty(alarmMessage.repetition)) {
            Calendar calInterval = Calendar.getInstance();
            // alarmMessage.month is stored 1-based (Calendar.MONTH + 1), while Calendar.set
            // expects a 0-based month.
            calInterval.set(alarmMessage.year, alarmMessage.month - 1, alarmMessage.day, alarmMessage.hour, alarmMessage.minute, 0);
            calInterval.set(Calendar.MILLISECOND, 0);
            Calendar calCurrent = Calendar.getInstance();
            // Truncating now to the whole minute keeps an alarm set for the current minute from
            // counting as already past.
            calCurrent.set(Calendar.SECOND, 0);
            calCurrent.set(Calendar.MILLISECOND, 0);
            if (calCurrent.getTimeInMillis() > calInterval.getTimeInMillis()) {
                hintTimeText.setText("起始时间已过期请先修改起始时间");
                hintTimeText.setTextColor(getResources().getColor(R.color.main_color));
                return;
            }
        }
        hintTimeText.setText("提示:距离响铃还有" + remainingDays + "天" + remainingHours + "小时" + remainingMinutes + "分钟");
        hintTimeText.setTextColor(getResources().getColor(R.color.des_color));
    }

    /**
     * Works out the whole days to the next ring. For a non-repeating alarm this is the number of
     * days from today to calendar's date, clamped at 0. For a weekday list it picks the nearest
     * selected day. Hours and minutes must already have been set by computeRemainingToday, because
     * the day counts below subtract one day whenever those hours wrap past midnight.
     */
    private void updateRemainingTime() {
        int days = DateUtils.daysBetween(Calendar.getInstance(), calendar);
        if (days < 0) {
            days = 0;
        }

        int week = AlarmListUtil.getWeekIndex();
        if (StringUtils.isEmpty(alarmMessage.repetition)) {
            remainingDays = days;
        } else {
            // repetition is a comma list of weekday indices, such as the default "6,5,4,3,2,1,0";
            // an empty piece counts as index 0.
            String[] repetitions = alarmMessage.repetition.split(",");
            Integer[] rep = new Integer[repetitions.length];
            for (int i = 0; i < repetitions.length; i++) {
                if (!repetitions[i].equals("") && repetitions[i] != null) {
                    rep[i] = Integer.parseInt(repetitions[i]);
                } else {
                    rep[i] = 0;
                }
            }

            // left collects selected days on or after today's index, still ahead in this week;
            // right collects earlier days, which only come round again next week.
            List<Integer> leftRepetition = new ArrayList<>();
            List<Integer> rightRepetition = new ArrayList<>();
            if (rep.length > 0) {
                for (int i = 0; i < rep.length; i++) {
                    if (week <= rep[i]) {
                        leftRepetition.add(rep[i]);
                    } else if (week > rep[i]) {
                        rightRepetition.add(rep[i]);
                    }
                }
            }

            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            String curDate = formatter.format(new Date());
            int hour = 0;
            int minute = 0;

            if (!curDate.substring(0, curDate.indexOf(":")).equals("") && !curDate.substring(curDate.indexOf(":") + 1, curDate.length()).equals("")) {
                hour = Integer.parseInt(curDate.substring(0, curDate.indexOf(":")));
                minute = Integer.parseInt(curDate.substring(curDate.indexOf(":") + 1, curDate.length()));
            }
            // Both times are minutes since midnight; 08:30 becomes 510.
            int curTime = hour * 60 + minute;
            int nextTime = alarmMessage.hour * 60 + alarmMessage.minute;

            // After sorting, left ends up as the smallest index in leftRepetition, the first
            // selected day from today onward.
            if (leftRepetition.size() > 0) {
                Collections.sort(leftRepetition);
                Integer left = leftRepetition.get(leftRepetition.size() - 1);
                for (Integer i : leftRepetition) {
                    if (i < left) {
                        left = i;
                    }
                }
                // The alarm's clock time has not passed today (or is right now), so the next ring
                // is on day left: 0 extra days if that is today, otherwise left - week.
                if (nextTime - curTime >= 0) {
                    if (left == week) {
                        remainingDays = days;
                    } else {
                        int d = left - week;
                        if (d < 0) {
                            d = 0;
                        }
                        remainingDays = days + d;
                    }
                } else {
                    // The clock time has already passed today. The hours from
                    // computeRemainingToday already reach tomorrow's alarm time, which is why one
                    // day is subtracted. Example: today index 2, days {2,4}, alarm 07:00, now
                    // 09:00 gives 4-2-1 = 1 day plus 22 hours, which is 46 hours until day 4 at
                    // 07:00.
                    if (left == week) {
                        if (leftRepetition.size() > 1) {
                            remainingDays = days + leftRepetition.get(1) - week - 1;
                        } else if (rightRepetition.size() > 0) {
                            Integer right = rightRepetition.get(rightRepetition.size() - 1);
                            for (Integer i : rightRepetition) {
                                if (i < right) {
                                    right = i;
                                }
                            }
                            // Only earlier weekdays remain, so the count wraps into next week.
                            // Example: today 5, days {5,1}, time passed gives 6-5+1 = 2 days plus
                            // 22 hours until day 1 at 07:00.
                            days += 6;
                            remainingDays = days - week + right;
                        } else {
                            // Only today is selected and its time has passed, so the next ring is
                            // the same weekday next week: 6 days plus the wrapped hours.
                            days += 6;
                            remainingDays = days;
                        }
                    } else {
                        // A later day this week is next, and the hours already cover the jump past
                        // midnight. Example: today 2, day 4 gives 1 day plus the hours.
                        remainingDays = days + left - week - 1;
                    }
                }
            } else if (rightRepetition.size() > 0) {
                // Every selected day lies before today, so the next ring is next week on the
                // smallest of them: 7 - week + right days. One day is dropped when today's clock
                // time is past the alarm, because the hours then wrap. Example: today 5, day 1,
                // now 06:00, alarm 07:00 gives 3 days 1 hour.
                Integer right = rightRepetition.get(rightRepetition.size() - 1);
                for (Integer i : rightRepetition) {
                    if (i < right) {
                        right = i;
                    }
                }
                int span = hour * 60 + minute - nextTime;
                if (span > 0) {
                    days += 7;
                    remainingDays = days - week + right - 1;
                } else {
                    days += 7;
                    remainingDays = days - week + right;
                }
            }
        }

        // Same expired-start check as in showCountdown; it only applies to an interval alarm that
        // has no interval chosen yet, and it then replaces the hint.
        if (alarmMessage.intervalClock && StringUtils.isEmpty(alarmMessage.repetition)) {
            Calendar calInterval = Calendar.getInstance();
            calInterval.set(alarmMessage.year, alarmMessage.month - 1, alarmMessage.day, alarmMessage.hour, alarmMessage.minute, 0);
            calInterval.set(Calendar.MILLISECOND, 0);
            Calendar calCurrent = Calendar.getInstance();
            calCurrent.set(Calendar.SECOND, 0);
            calCurrent.set(Calendar.MILLISECOND, 0);
            if (calCurrent.getTimeInMillis() > calInterval.getTimeInMillis()) {
                hintTimeText.setText("起始时间已过期请先修改起始时间");
                hintTimeText.setTextColor(getResources().getColor(R.color.main_color));
                return;
            }
        }

        // The hint combines the days computed here with the hours and minutes left by
        // computeRemainingToday, so refreshCountdown calls that method first.
        hintTimeText.setTextColor(getResources().getColor(R.color.des_color));
        hintTimeText.setText("提示:距离响铃还有" + remainingDays + "天" + remainingHours + "小时" + remainingMinutes + "分钟");
    }

    /**
     * Minutes from now until the alarm's clock time, taken as today if it is still ahead,
     * otherwise tomorrow. Example: now 22:15 (1335), alarm 06:30 (390): 945 minutes have passed,
     * 1440 - 945 = 495 remain, giving 8 hours 15 minutes.
     */
    private void computeRemainingToday() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String curDate = formatter.format(new Date());
        int hour = 0;
        int minute = 0;
        if (!curDate.substring(0, curDate.indexOf(":")).equals("") && !curDate.substring(curDate.indexOf(":") + 1, curDate.length()).equals("")) {
            hour = Integer.parseInt(curDate.substring(0, curDate.indexOf(":")));
            minute = Integer.parseInt(curDate.substring(curDate.indexOf(":") + 1, curDate.length()));
        }
        int nowTime = hour * 60 + minute;
        int nextTime = alarmMessage.hour * 60 + alarmMessage.minute;
        int minutesLeft = nextTime - nowTime;
        if (minutesLeft > 0) {
            remainingHours = minutesLeft / 60;
            remainingMinutes = minutesLeft % 60;
        } else if (minutesLeft < 0) {
            int minutesPast = nowTime - nextTime;
            minutesLeft = 23 * 60 + 60 - minutesPast;
            remainingHours = minutesLeft / 60;
            remainingMinutes = minutesLeft % 60;
        } else if (minutesLeft == 0) {
            remainingHours = 0;
            remainingMinutes = 0;
        }
    }

    /**
     * Builds a fresh alarm from calendar, which onCreate has just set to now. id and creatTime are
     * provisional, because saveAlarm assigns both again from the clock for a new alarm.
     */
    private void initNewAlarm(int alarmType) {

        alarmMessage = new AlarmMessage();
        alarmMessage.id = System.currentTimeMillis();
        alarmMessage.uuid = UUID.randomUUID().toString();
        alarmMessage.syncState = "n";
        alarmMessage.creatTime = System.currentTimeMillis();
        // The last ringtone choice becomes the default sound; "dudu" is the fallback path when
        // none is stored.
        RingBean ringBean = AlarmListUtil.loadRingSetting(this);
        String ringName = ringBean.getBellpath();
        if (!StringUtils.isEmpty(ringName)) {
            alarmMessage.bellPath = ringName;
        } else {
            alarmMessage.bellPath = "dudu";
        }

        alarmMessage.label = "闹钟";
        alarmMessage.startTime = calendar.getTimeInMillis();
        alarmMessage.hour = calendar.get(Calendar.HOUR_OF_DAY);
        alarmMessage.minute = calendar.get(Calendar.MINUTE);
        alarmMessage.second = calendar.get(Calendar.SECOND);
        alarmMessage.year = calendar.get(Calendar.YEAR);
        alarmMessage.month = calendar.get(Calendar.MONTH) + 1;
        alarmMessage.day = calendar.get(Calendar.DAY_OF_MONTH);
        // 默认震动
        alarmMessage.shake = true;
        // 默认十分钟提醒
        alarmMessage.remind = 600000;
        // 默认打开
        alarmMessage.open = true;

        // An interval alarm starts with an empty repetition, meaning no interval chosen yet. A
        // normal alarm starts with all seven weekday indices selected.
        if (alarmType == TYPE_INTERVAL) {
            alarmMessage.repetition = "";
            alarmMessage.intervalClock = true;
            workAlarmClockLayout.setVisibility(View.GONE);
        } else {
            alarmMessage.intervalClock = false;
            alarmMessage.repetition = "6,5,4,3,2,1,0";
            workAlarmClockLayout.setVisibility(View.VISIBLE);
        }

        // A stored ringtone title other than empty or "dudu" is kept together with its list
        // position; otherwise the default title and position 0 are used.
        if (!StringUtils.isEmpty(ringBean.getAlarmBell()) && !ringBean.getAlarmBell().equals("dudu")) {
            alarmMessage.alarmBell = ringBean.getAlarmBell();
            alarmMessage.position = ringBean.getPosition();
        } else {
            alarmMessage.alarmBell = "默认铃声";
            alarmMessage.position = 0;
        }

        alarmMessage.notRingFlag = false;
        // A futureTimeInterval of 0 means no interval; the seek bars set it through
        // updateFutureInterval.
        alarmMessage.futureTimeInterval = 0;

        intervalMonths = 0;
        intervalDays = 0;
        intervalHours = 0;
        intervalMinutes = 0;
    }

    /**
     * Chooses how to rebuild the countdown hint. Interval codes use milliseconds from calendar.
     * Weekday lists and null use computeRemainingToday followed by updateRemainingTime, in that
     * order, because the second reads hours and minutes set by the first.
     */
    private void refreshCountdown() {

        if (alarmMessage.repetition != null) {
            // "7": hour/minute interval, "8": day interval, "9": month interval
            if (alarmMessage.repetition.equals("7") || alarmMessage.repetition.equals("8") || alarmMessage.repetition.equals("9")) {
                Calendar now = Calendar.getInstance();
                now.set(Calendar.MILLISECOND, 0);
                now.set(Calendar.SECOND, 0);
                long nowTime = now.getTimeInMillis();
                // A negative diff means the start is still ahead, so the countdown runs to the
                // start itself.
                long diff = nowTime - calendar.getTimeInMillis();
                if (diff < 0) {
                    showCountdown(-diff);
                } else {
                    // With no interval chosen after the start has passed, the method returns and
                    // the previous hint text stays.
                    if (alarmMessage.futureTimeInterval <= 0) {
                        return;
                    }
                    Calendar ref = Calendar.getInstance();
                    ref.set(alarmMessage.year, alarmMessage.month - 1, alarmMessage.day, alarmMessage.hour, alarmMessage.minute, 0);
                    ref.set(Calendar.MILLISECOND, 0);
                    long remaining;
                    if (alarmMessage.repetition.equals("9")) {
                        // Months have no fixed length, so the 30-day constant 2,592,000,000 ms
                        // only recovers the month count; the next ring is then found by calendar
                        // month steps from the stored start date. Calendar.add clamps the day, so
                        // a Jan 31 start moves to the last day of February.
                        int monthInterval = (int) (alarmMessage.futureTimeInterval / 2592000000L);
                        // Steps the start forward by whole months until it passes now.
                        while (monthInterval > 0) {
                            if (ref.getTimeInMillis() > nowTime) {
                                break;
                            }
                            ref.add(Calendar.MONTH, monthInterval);
                        }
                        remaining = ref.getTimeInMillis() - nowTime;
                    } else {
                        // For a fixed-length interval the time left is the interval minus the time
                        // since the last ring. Example: 2 h interval (7,200,000) and start 3 h 10
                        // min ago (11,400,000): 11,400,000 % 7,200,000 = 4,200,000, leaving
                        // 3,000,000 ms, which is 50 minutes.
                        remaining = alarmMessage.futureTimeInterval - diff % alarmMessage.futureTimeInterval;
                    }
                    showCountdown(remaining);
                }
            } else {
                computeRemainingToday();
                updateRemainingTime();
            }
        } else {
            computeRemainingToday();
            updateRemainingTime();
        }
    }

    /**
     * Turns the stored futureTimeInterval back into seek bar units according to the interval code.
     * Example: code "7" with 5,400,000 ms gives 1 hour and (5,400,000 - 3,600,000) / 60,000 = 30
     * minutes. Fractions of the unit are dropped.
     */
    private void initIntervalFields() {
        intervalMonths = 0;
        intervalDays = 0;
        intervalHours = 0;
        intervalMinutes = 0;
        if (StringUtils.isEmpty(alarmMessage.repetition)) {
            return;
        }
        if (alarmMessage.repetition.equals("7")) {
            intervalHours = (int) (alarmMessage.futureTimeInterval / 3600000L);
            intervalMinutes = (int) ((alarmMessage.futureTimeInterval - intervalHours * 3600000) / 60000L);
        } else if (alarmMessage.repetition.equals("8")) {
            intervalDays = (int) (alarmMessage.futureTimeInterval / 86400000L);
        } else if (alarmMessage.repetition.equals("9")) {
            intervalMonths = (int) (alarmMessage.futureTimeInterval / 2592000000L);
        } else if (alarmMessage.intervalClock && alarmMessage.futureTimeInterval > 0) {
            long interval = alarmMessage.futureTimeInterval;
            if (interval < 86400000) {
                alarmMessage.repetition = "7";
                intervalHours = (int) (interval / 3600000L);
                intervalMinutes = (int) ((interval - intervalHours * 3600000) / 60000L);
            } else if (interval < 2592000000L) {
                alarmMessage.repetition = "8";
                intervalDays = (int) (interval / 86400000L);
            } else {
                alarmMessage.repetition = "9";
                intervalMonths = (int) (interval / 2592000000L);
            }
        }
    }

    /**
     * Each bar gets its starting progress before its own listener is attached, so that first
     * setProgress does not rewrite the alarm. Calls to setProgress on other bars inside a listener
     * fire those bars' listeners when the value changes, so these handlers can run nested inside
     * one another.
     */
    private void bindIntervalSeekBars() {
        seekbarMinute.setProgress(intervalMinutes);
        seekbarMinute.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving the minute bar clears the day and month bars, because minutes only
                // combine with hours.
                seekbarDay.setProgress(0);
                seekbarMonth.setProgress(0);
                intervalMinutes = progress;
                // The code stays "7" while hours or minutes are non-zero; it becomes null only
                // when both are 0.
                if (progress != 0) {
                    alarmMessage.repetition = "7";
                } else if (intervalHours == 0) {
                    alarmMessage.repetition = null;
                }
                // updateIntervalViews syncs bars and label to the fields; updateFutureInterval
                // then recomputes the interval in milliseconds and the countdown.
                updateIntervalViews();
                updateFutureInterval();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekbarHour.setProgress(intervalHours);
        seekbarHour.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The hour listener also zeroes the month and day fields directly, not just their
                // bars.
                seekbarDay.setProgress(0);
                seekbarMonth.setProgress(0);
                intervalMonths = 0;
                intervalDays = 0;
                intervalHours = progress;
                if (progress != 0) {
                    alarmMessage.repetition = "7";
                } else if (intervalMinutes == 0) {
                    alarmMessage.repetition = null;
                }
                updateIntervalViews();
                updateFutureInterval();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekbarDay.setProgress(intervalDays);
        seekbarDay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Days stand alone: minute, hour and month bars and fields are all cleared, and a
                // 0 day count leaves no interval code.
                seekbarMinute.setProgress(0);
                seekbarHour.setProgress(0);
                seekbarMonth.setProgress(0);
                intervalMonths = 0;
                intervalHours = 0;
                intervalMinutes = 0;
                if (progress != 0) {
                    alarmMessage.repetition = "8";
                } else {
                    alarmMessage.repetition = null;
                }
                intervalDays = progress;
                updateIntervalViews();
                updateFutureInterval();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekbarMonth.setProgress(intervalMonths);
        seekbarMonth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Months stand alone in the same way as days, with code "9".
                seekbarMinute.setProgress(0);
                seekbarHour.setProgress(0);
                seekbarDay.setProgress(0);
                intervalDays = 0;
                intervalHours = 0;
                intervalMinutes = 0;
                if (progress != 0) {
                    alarmMessage.repetition = "9";
                } else {
                    alarmMessage.repetition = null;
                }
                intervalMonths = progress;
                updateIntervalViews();
                updateFutureInterval();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void updateRepetitionText() {
        alarmRepetitionText.setText(AlarmListUtil.getRepetitionText(alarmMessage));
    }

    /**
     * Converts the active unit into milliseconds by interval code. Months use the 30-day constant,
     * so 3 months is 7,776,000,000 ms; "7" is hours × 3,600,000 plus minutes × 60,000. An empty or
     * null code gives 0, meaning no interval. The countdown is refreshed at the end.
     */
    private void updateFutureInterval() {
        long interval = 0;
        if (alarmMessage != null && !StringUtils.isEmpty(alarmMessage.repetition)) {
            if (alarmMessage.repetition.equals("9")) {
                interval = intervalMonths * 2592000000L;
            } else if (alarmMessage.repetition.equals("8")) {
                interval = intervalDays * 86400000L;
            } else {
                interval = intervalHours * 3600000 + intervalMinutes * 60000;
            }
        }
        alarmMessage.futureTimeInterval = interval;
        refreshCountdown();
    }

    /**
     * Persists the alarm. A stored device id is adopted only when the alarm has none (negative)
     * and the stored id is positive. A missing uuid is generated, and updateSkipTime is reset on
     * every save.
     */
    private void saveAlarm() {
        deviceHelper = new CalendarPreferences(this);
        long devId = deviceHelper.getDeviceId();
        if (alarmMessage.devID < 0 && devId > 0) {
            alarmMessage.devID = devId;
        }
        if (StringUtils.isEmpty(alarmMessage.uuid)) {
            alarmMessage.uuid = UUID.randomUUID().toString();
        }
        alarmMessage.updateSkipTime = 0;

        // Edit path: syncState "u" marks the record as changed. A non-repeating, non-interval
        // alarm whose chosen moment has passed gets its startTime moved to the next occurrence of
        // its clock time: today if still ahead, otherwise tomorrow. Example: now 10:00, alarm
        // 09:00 gives tomorrow 09:00. Interval alarms keep a past start.
        if (isEditing) {
            alarmMessage.syncState = "u";
            if (StringUtils.isEmpty(alarmMessage.repetition)) {
                calendar.set(Calendar.MILLISECOND, 0);
                if (System.currentTimeMillis() > calendar.getTimeInMillis() && !alarmMessage.intervalClock) {
                    calendar.set(alarmMessage.year, alarmMessage.month - 1, alarmMessage.day, alarmMessage.hour, alarmMessage.minute, 0);
                    Calendar exec = Calendar.getInstance();
                    exec.set(Calendar.HOUR_OF_DAY, alarmMessage.hour);
                    exec.set(Calendar.MINUTE, alarmMessage.minute);
                    exec.set(Calendar.SECOND, 0);
                    if (System.currentTimeMillis() > exec.getTimeInMillis()) {
                        exec.add(Calendar.DATE, 1);
                    }
                    alarmMessage.startTime = exec.getTimeInMillis();
                } else {
                    // Otherwise the date fields and startTime are all taken from calendar, so the
                    // date chosen in the start-date dialog is what gets stored.
                    alarmMessage.year = calendar.get(Calendar.YEAR);
                    alarmMessage.month = calendar.get(Calendar.MONTH) + 1;
                    alarmMessage.day = calendar.get(Calendar.DAY_OF_MONTH);
                    alarmMessage.startTime = calendar.getTimeInMillis();
                }
            } else {
                alarmMessage.year = calendar.get(Calendar.YEAR);
                alarmMessage.month = calendar.get(Calendar.MONTH) + 1;
                alarmMessage.day = calendar.get(Calendar.DAY_OF_MONTH);
                alarmMessage.startTime = calendar.getTimeInMillis();
            }
            // Records created without a creation time get one here; the field name "creatTime" is
            // also passed to the upload call.
            if (alarmMessage.creatTime == 0) {
                alarmMessage.creatTime = System.currentTimeMillis();
            }
            AlarmListUtil.updateAlarm(this, alarmMessage);

            // The upload runs only when the network is available and the user is logged in;
            // otherwise the alarm is only saved locally.
            if (SystemUtils.isNetworkAvailable(this) && AccountManager.isLoggedIn(this)) {
                List<AlarmMessage> alarms = new ArrayList<>();
                alarms.add(alarmMessage);
                new SyncManager<AlarmMessage>(this).uploadRecords(alarms, "alarmck", "creatTime");
            }
            // finish() only schedules closing the screen, so execution continues to
            // AlarmScheduler.refreshAlarms below.
            setResult(RESULT_OK);
            finish();

        } else {
            // New alarm path: the same roll-forward to today or tomorrow applies to a past
            // non-repeating, non-interval time. Then id and creatTime are taken from the clock at
            // save time, the date and clock fields are copied from calendar, and seconds are
            // forced to 0.
            if (alarmMessage.repetition == null || alarmMessage.repetition.equals("")) {
                calendar.set(Calendar.MILLISECOND, 0);
                if (System.currentTimeMillis() > calendar.getTimeInMillis() && !alarmMessage.intervalClock) {
                    Calendar exec = Calendar.getInstance();
                    exec.set(Calendar.HOUR_OF_DAY, alarmMessage.hour);
                    exec.set(Calendar.MINUTE, alarmMessage.minute);
                    exec.set(Calendar.SECOND, 0);
                    if (System.currentTimeMillis() > exec.getTimeInMillis()) {
                        exec.add(Calendar.DATE, 1);
                    }
                    alarmMessage.startTime = exec.getTimeInMillis();
                } else {
                    alarmMessage.startTime = calendar.getTimeInMillis();
                }
            } else {
                alarmMessage.startTime = calendar.getTimeInMillis();
            }
            alarmMessage.syncState = "n";
            alarmMessage.id = System.currentTimeMillis();
            alarmMessage.creatTime = System.currentTimeMillis();
            alarmMessage.year = calendar.get(Calendar.YEAR);
            alarmMessage.month = calendar.get(Calendar.MONTH) + 1;
            alarmMessage.day = calendar.get(Calendar.DAY_OF_MONTH);
            alarmMessage.hour = calendar.get(Calendar.HOUR_OF_DAY);
            alarmMessage.minute = calendar.get(Calendar.MINUTE);
            alarmMessage.second = 0;

            AlarmListUtil.addAlarm(this, alarmMessage);

            if (SystemUtils.isNetworkAvailable(this) && AccountManager.isLoggedIn(this)) {
                List<AlarmMessage> alarms = new ArrayList<>();
                alarms.add(alarmMessage);
                new SyncManager<AlarmMessage>(this).uploadRecords(alarms, "alarmck", "creatTime");
            }
            // RESULT_CREATED tells the caller a new alarm was added, not edited.
            setResult(AlarmEditActivity.RESULT_CREATED);
            finish();
        }
        // Runs after either branch, so scheduling always sees the alarm that was just stored.
        AlarmScheduler.refreshAlarms(this);

    }

    /**
     * Opens the ringtone picker preset to the current title and path. onPicked copies title, path
     * and position into the alarm before updating the label, then records the choice in the
     * "clock_voice" preferences.
     */
    private void showBellDialog() {
        int position = alarmMessage.position;
        String alarmBellName = alarmMessage.alarmBell;
        String alarmFileUrl = alarmMessage.bellPath;
        RingtonePickerDialog dialog = new RingtonePickerDialog(this, R.style.labelDialog,
                new RingtonePickerDialog.RingtonePickListener() {
                    @Override
                    public void onPicked(String ringTitle, String ringFileUrl, int position) {
                        alarmMessage.position = position;
                        alarmMessage.alarmBell = ringTitle;
                        alarmMessage.bellPath = ringFileUrl;
                        if (!StringUtils.isEmpty(ringTitle)) {
                            // The built-in sound is stored under the title "dudu" but shown with
                            // the default ringtone label.
                            if (alarmMessage.alarmBell.equals("dudu")) {
                                alarmBell.setText("默认铃声");
                            } else {
                                alarmBell.setText(alarmMessage.alarmBell);
                            }
                        } else {
                            // With no title, the label is the last path segment, so
                            // "/sdcard/Music/song.mp3" shows "song.mp3". A path without a slash,
                            // such as "dudu", shows the default label.
                            String[] urls = alarmMessage.bellPath.split("/");
                            if (urls != null && urls.length > 1) {
                                String musicName = urls[urls.length - 1];
                                alarmBell.setText(musicName);
                            } else {
                                alarmBell.setText("默认铃声");
                            }
                        }
                        SharedPreferences voicePrefs = AlarmEditActivity.this.getSharedPreferences("clock_voice", Context.MODE_PRIVATE);
                        SharedPreferences.Editor voiceEditor = voicePrefs.edit();
                        // An empty title stores the default title and the "dudu" path, and leaves
                        // the stored position as it was.
                        if (StringUtils.isEmpty(ringTitle)) {
                            voiceEditor.putString("title", "默认铃声");
                            voiceEditor.putString("fileUrl", "dudu");
                            voiceEditor.apply();
                        } else {
                            voiceEditor.putInt("position", position);
                            voiceEditor.putString("fileUrl", ringFileUrl);
                            voiceEditor.putString("title", ringTitle);
                            voiceEditor.apply();
                        }
                    }

                    @Override
                    public void onDismiss() {
                    }
                }, alarmBellName, alarmFileUrl);
        dialog.show();
    }

    @OnClick({R.id.back_bt, R.id.alarm_clock_label, R.id.alarm_clock_bell, R.id.start_time_layout,
            R.id.save_bt, R.id.alarm_shake_switch, R.id.work_alarm_switch, R.id.del_clock_switch,
            R.id.alarm_clock_remind, R.id.alarm_clock_repetition, R.id.help_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.help_bt: {
                // In visitor mode the privacy dialog is shown in place of the help page.
                if (settingsHelper.isVisitorMode()) {
                    PrivacyDialogs.showPrivacyDialog(AlarmEditActivity.this);
                    return;
                }
                Intent intent = new Intent(this, NewWebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "http://www.clockapp.example/appchanneldata/clock_help_doc?aidx=10");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                startActivity(intent);
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
            break;
            case R.id.back_bt: {
                finish();
            }
            break;
            case R.id.alarm_clock_remind: {
                Intent intent = new Intent(this, RemindSettingActivity.class);
                // Current snooze interval and count are passed in; onActivityResult reads the new
                // values back under the same keys.
                intent.putExtra("remind", alarmMessage.remind);
                intent.putExtra("remindLaterNum", alarmMessage.remindLaterNum);
                startActivityForResult(intent, REQUEST_REMIND);
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
            break;
            case R.id.alarm_clock_repetition:
                // Rebuilds repetition from the selected weekday flags. Each selected index is put
                // in front of the string, so choosing 1, 3 and 5 gives "5,3,1". Selecting nothing
                // leaves repetition null, which refreshCountdown treats like a non-repeating
                // alarm.
                repeatWeekDialog = new RepeatWeekDialog(this, new RepeatWeekDialog.WeekSelectListener() {
                    @Override
                    public void onWeekChanged(boolean[] selectWeeks) {
                        if (selectWeeks != null) {
                            alarmMessage.repetition = null;
                            for (int i = 0; i < selectWeeks.length; i++) {
                                if (selectWeeks[i]) {
                                    if (alarmMessage.repetition == null) {
                                        alarmMessage.repetition = String.valueOf(i);
                                    } else {
                                        alarmMessage.repetition = i + "," + alarmMessage.repetition;
                                    }
                                }
                            }
                            alarmRepetitionText.setText(AlarmListUtil.getRepetitionText(alarmMessage));
                            refreshCountdown();
                        }

                    }
                }, alarmMessage.repetition);
                repeatWeekDialog.show();

                break;
            case R.id.alarm_shake_switch:
                // The switch icon and the alarm flag change together; setupViews sets the first
                // icon from the same flag.
                if (alarmMessage.shake) {
                    alarmShakeSwitch.setBackgroundResource(R.drawable.switch_close_icon);
                    alarmMessage.shake = false;
                } else {
                    alarmShakeSwitch.setBackgroundResource(R.drawable.switch_open_icon);
                    alarmMessage.shake = true;
                }
                break;
            case R.id.work_alarm_switch: {
                if (alarmMessage.workClock) {
                    alarmMessage.workClock = false;
                    workAlarmSwitch.setBackgroundResource(R.drawable.switch_close_icon);
                } else {
                    alarmMessage.workClock = true;
                    workAlarmSwitch.setBackgroundResource(R.drawable.switch_open_icon);
                }
            }
            break;
            case R.id.del_clock_switch: {
                alarmMessage.isDelClock = !alarmMessage.isDelClock;
                if (alarmMessage.isDelClock) {
                    delClockSwitch.setBackgroundResource(R.drawable.switch_open_icon);
                } else {
                    delClockSwitch.setBackgroundResource(R.drawable.switch_close_icon);
                }
            }
            break;
            case R.id.alarm_clock_label: {
                // The new label is stored in the alarm and shown immediately; nothing is saved
                // until the save button.
                LabelEditDialog labelDialog = new LabelEditDialog(this, R.style.labelDialog,
                        new LabelEditDialog.LabelEditListener() {
                            @Override
                            public void onLabelChanged(String alarmLabel) {
                                alarmMessage.label = alarmLabel;
                                alarmLabelText.setText(alarmLabel);
                            }
                        }, alarmMessage.label);
                labelDialog.show();
            }
            break;
            case R.id.alarm_clock_bell:
                // From Android 6.0 on, reading ringtone files needs the runtime storage
                // permission. Without it the picker is not opened here; onRequestPermissionsResult
                // opens it once the permission is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The request is made whether the in-page dialog or the toast is shown.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The in-page explanation is shown only while the preference allows it;
                        // otherwise a toast asks the user to grant storage access by hand.
                        if (settingsHelper != null && settingsHelper.isPermissionShow()) {
                            permissionDialog.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(this, "请打手动开存储权限", Toast.LENGTH_LONG).show();
                        }
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
                    } else {
                        showBellDialog();
                    }
                } else {
                    showBellDialog();
                }
                break;
            case R.id.start_time_layout: {
                // The date dialog opens on calendar's current date, with calendar's 0-based month
                // passed straight in.
                final DateWheelDialog dateDialog = new DateWheelDialog(this, true, true, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), false, true);
                dateDialog.setOnDateSetListener(new DateWheelDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DateWheelDialog dialog) {
                        Calendar calendarTemp = Calendar.getInstance();
                        calendarTemp.set(dialog.getSolarYear(), dialog.getSolarMonth(), dialog.getSolarDay());
                        // A negative day count means the picked date is before today; the toast is
                        // shown and calendar is left unchanged.
                        if (DateUtils.daysBetween(Calendar.getInstance(), calendarTemp) < 0) {
                            Toast.makeText(AlarmEditActivity.this, "起始时间不能小于今天", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The three-argument set changes only year, month and day, so the hour and
                        // minute chosen in the time picker are kept.
                        calendar.set(dialog.getSolarYear(), dialog.getSolarMonth(), dialog.getSolarDay());
                        refreshCountdown();
                        if (startTimeText != null) {
                            // Shown as year-month-day, with month + 1 and both padded to two
                            // digits, such as 2-05-07 style fields.
                            startTimeText.setText(calendar.get(Calendar.YEAR) + "-" + DateHelper.padTwo(calendar.get(Calendar.MONTH) + 1) + "-" + DateHelper.padTwo(calendar.get(Calendar.DATE)));
                        }
                    }
                });
                dateDialog.show();
            }
            break;
            case R.id.save_bt: {
                saveAlarm();
            }
            break;
            default:
                break;
        }
    }


    /**
     * The order of steps matters: the theme is read before the layout is inflated so the status
     * bar matches; views are bound before any use; calendar must exist before initNewAlarm reads
     * it; setupViews runs last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppPrefs prefs = new AppPrefs(this);
        String theme = prefs.getThemeType();
        if (theme.equals("light")) {
            isLightTheme = true;
        }
        SystemUtils.setStatusBarColorCompat(this, Color.TRANSPARENT, isLightTheme);
        setContentView(R.layout.alarm_edit_layout);
        ButterKnife.bind(this);

        calendar = Calendar.getInstance();

        // The presence of the "alarmMessage" extra alone decides edit mode.
        if (getIntent().hasExtra("alarmMessage")) {
            isEditing = true;
            alarmMessage = (AlarmMessage) (getIntent().getExtras().getParcelable("alarmMessage"));
        } else {
            isEditing = false;
            int alarmType = getIntent().getIntExtra("type", TYPE_NORMAL);
            initNewAlarm(alarmType);
        }
        setupViews();

    }

    /**
     * Stops the per-minute timer and drops any queued handler messages, so no countdown refresh
     * runs after the screen is gone. Any weekday or snooze dialog still open is dismissed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimers();
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (repeatWeekDialog != null) {
            repeatWeekDialog.dismiss();
        }
        if (delayReminderDialog != null) {
            delayReminderDialog.dismiss();
        }
    }

    /**
     * When editing, an interval alarm with a stored startTime restores its full date and time;
     * otherwise only hour, minute and second are applied to today's date. A new alarm keeps
     * calendar at now. The picker listener copies hour and minute into both the alarm and
     * calendar, then refreshes the countdown, and a final refresh fills the hint once at start.
     */
    private void initTimePicker() {
        if (alarmMessage != null && isEditing) {
            if (alarmMessage.intervalClock) {
                if (alarmMessage.startTime == 0) {
                    calendar.set(Calendar.HOUR_OF_DAY, alarmMessage.hour);
                    calendar.set(Calendar.MINUTE, alarmMessage.minute);
                    calendar.set(Calendar.SECOND, alarmMessage.second);
                } else {
                    calendar.setTimeInMillis(alarmMessage.startTime);
                }
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, alarmMessage.hour);
                calendar.set(Calendar.MINUTE, alarmMessage.minute);
                calendar.set(Calendar.SECOND, alarmMessage.second);
            }
        }
        timePicker.init(this, calendar);
        timePicker.setListener(new ColckDatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(ColckDatePicker timePicker) {
                if (alarmMessage != null) {
                    alarmMessage.hour = timePicker.getHour();
                    alarmMessage.minute = timePicker.getMinute();
                }
                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                calendar.set(Calendar.MINUTE, timePicker.getMinute());
                refreshCountdown();
            }
        });
        refreshCountdown();
    }

    /**
     * Created while the activity is constructed on the main thread, so messages from the timer
     * thread are handled where views may be touched. Codes 0, 1 and 2 trigger a refresh;
     * startTimer only sends 0.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 || msg.what == 1 || msg.what == 2) {
                refreshCountdown();
            }
        }
    };

    /**
     * Cancels both the timer and its task; either field may still be null before startTimer has
     * run.
     */
    private void cancelTimers() {
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    /**
     * Any earlier timer is cancelled first so two ticks never run side by side. The task fires at
     * once (delay 0) and then every 60,000 ms at a fixed rate, and each tick only posts a message
     * to messageHandler.
     */
    private void startTimer() {
        cancelTimers();

        timerTask = new TimerTask() {
            @Override
            public void run() {
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                String dateString = formatter.format(new Date());
                Message message = Message.obtain();
                message.what = 0;
                message.obj = dateString;
                messageHandler.sendMessage(message);
            }
        };
        timer = new Timer();
        timer.scheduleAtFixedRate(timerTask, 0, 60000);
    }

    /**
     * Pushes the interval fields into the bars and into the label, which lists months, days, hours
     * and minutes in that order. These setProgress calls can fire the bar listeners when a value
     * changes.
     */
    private void updateIntervalViews() {
        seekbarMinute.setProgress(intervalMinutes);
        seekbarHour.setProgress(intervalHours);
        seekbarDay.setProgress(intervalDays);
        seekbarMonth.setProgress(intervalMonths);
        intervalTimeText.setText(intervalMonths + "月" + intervalDays + "天" + intervalHours + "时" + intervalMinutes + "分");
    }

    /**
     * The layout follows the alarm's intervalClock flag. For an interval alarm, initIntervalFields
     * must run before bindIntervalSeekBars, because the bars take their starting progress from
     * those fields. The normal layout shows the weekday row instead of the start date and interval
     * bars.
     */
    public void setupViews() {
        settingsHelper = new AppPrefs(this);
        int alarmType = TYPE_NORMAL;
        if (alarmMessage.intervalClock) {
            alarmType = TYPE_INTERVAL;
        }
        if (alarmType == TYPE_INTERVAL) {
            workAlarmClockLayout.setVisibility(View.GONE);
            startTimeLayout.setVisibility(View.VISIBLE);
            intervalLayout.setVisibility(View.VISIBLE);
            repetitionLayout.setVisibility(View.GONE);
            titleText.setText("间隔闹钟");
            initIntervalFields();
            bindIntervalSeekBars();
            updateIntervalViews();
        } else if (alarmType == TYPE_NORMAL) {
            workAlarmClockLayout.setVisibility(View.VISIBLE);
            startTimeLayout.setVisibility(View.GONE);
            intervalLayout.setVisibility(View.GONE);
            repetitionLayout.setVisibility(View.VISIBLE);
            titleText.setText("普通闹钟");
            updateRepetitionText();
        }
        alarmLabelText.setText(alarmMessage.label);
        if (alarmMessage.workClock) {
            workAlarmSwitch.setBackgroundResource(R.drawable.switch_open_icon);
        } else {
            workAlarmSwitch.setBackgroundResource(R.drawable.switch_close_icon);
        }
        if (alarmMessage.shake) {
            alarmShakeSwitch.setBackgroundResource(R.drawable.switch_open_icon);
        } else {
            alarmShakeSwitch.setBackgroundResource(R.drawable.switch_close_icon);
        }
        if (alarmMessage.isDelClock) {
            delClockSwitch.setBackgroundResource(R.drawable.switch_open_icon);
        } else {
            delClockSwitch.setBackgroundResource(R.drawable.switch_close_icon);
        }
        // Seconds and milliseconds are cleared so countdowns compare whole minutes;
        // initTimePicker, called later, can still reset them from the stored start or second.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        // A remind value of 0 shows the "no snooze" text; otherwise the interval label and the
        // snooze count are shown.
        alarmRemind.setText(alarmMessage.remind == 0 ? "不推迟" : AlarmListUtil.getIntervalLabel(alarmMessage.remind) + ", " + alarmMessage.remindLaterNum + "次");
        if (!StringUtils.isEmpty(alarmMessage.alarmBell)) {
            alarmBell.setText(alarmMessage.alarmBell);
        } else {
            // Same label fallback as in showBellDialog: the last path segment, or the default
            // label when the path has no slash.
            String[] urls = alarmMessage.bellPath.split("/");
            if (urls != null && urls.length > 1) {
                String musicName = urls[urls.length - 1];
                alarmBell.setText(musicName);
            } else {
                alarmBell.setText("默认铃声");
            }
        }
        // The time picker is set up before the timer starts, because the timer's first tick fires
        // immediately and refreshes the countdown from calendar.
        initTimePicker();
        startTimer();
        if (startTimeText != null) {
            startTimeText.setText(calendar.get(Calendar.YEAR) + "-" + DateHelper.padTwo(calendar.get(Calendar.MONTH) + 1) + "-" + DateHelper.padTwo(calendar.get(Calendar.DATE)));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REMIND && resultCode == RESULT_OK) {
            if (alarmMessage == null || alarmRemind == null) {
                return;
            }
            alarmMessage.remind = data.getIntExtra("remind", alarmMessage.remind);
            alarmMessage.remindLaterNum = data.getIntExtra("remindLaterNum", alarmMessage.remindLaterNum);
            if (alarmMessage.remind == 0) {
                alarmRemind.setText("不推迟");
            } else {
                alarmRemind.setText(AlarmListUtil.getIntervalLabel(alarmMessage.remind) + ", " + alarmMessage.remindLaterNum + "次");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // App.isWaitingResult is set on every permission callback, before the request code is
        // checked.
        App.isWaitingResult = true;
        if (requestCode == REQUEST_PERMISSIONS) {
            // The picker opens only if the read permission was granted; the in-page explanation is
            // hidden either way.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                showBellDialog();
            }
            permissionDialog.setVisibility(View.GONE);
            // shouldShowRequestPermissionRationale returns false both after a grant and after a
            // denial with "don't ask again", so either case switches the in-page explanation off
            // for later clicks.
            boolean shouldShowRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (!shouldShowRequestPermission)
                settingsHelper.setPermissionShow(false);
        }
    }

}
