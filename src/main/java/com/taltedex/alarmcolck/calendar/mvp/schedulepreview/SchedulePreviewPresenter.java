/*
 * Drives the schedule preview screen. The constructor reads the schedule id and the occurrence
 * time from the launching Intent, builds a ScheduleLoader and starts a load; the loader's callback
 * stores the schedule and instances and calls showSchedule, which pushes each section to the view.
 * User actions arrive through the contract methods, which either change the Schedule at once or
 * open a choice dialog whose answer comes back through onRepeatChosen or onDeleteChosen. Most
 * changes follow one order: set the sync state, write through ScheduleProvider, reschedule alarms,
 * refresh the complete button, then upload through SyncManager only when the network is up and an
 * account is logged in. The schedule, instances and countdownMode fields are shared by nearly
 * every method, and schedule and instances stay null until a load succeeds.
 */
package com.taltedex.alarmcolck.calendar.mvp.schedulepreview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.teltenex.accounts.entities.AccountManager;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.schedule.ScheduleActivity;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleAlarmManager;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleInfo;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleProvider;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

import app.calendar.reminder.AlarmScheduler;
import app.calendar.reminder.ReminderOffsets;
import app.calendar.reminder.SyncManager;

import common.DateUtils;
import common.StringUtils;

import model.ScheduleLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.taltedex.alarmcolck.util.SystemUtils;
/**
 * 日程预览页的业务逻辑处理层
 */

public class SchedulePreviewPresenter implements  SchedulePreviewContract.SchedulePresenter  {
    /**
     * Set only by the view-taking constructor; the no-argument constructor leaves it null, so any
     * method that calls the view needs it assigned first.
     */
    public SchedulePreviewContract.ScheduleView view;
    public Context context;

    // 日程数据库
    private ScheduleProvider scheduleStore;
    /**
     * Recomputes a schedule's alarms after each completion or repeat-rule change; deletions call
     * AlarmScheduler.scheduleNextAlarm instead.
     */
    private ScheduleAlarmManager scheduleHelper;

    /**
     * Stays 0 when the launching Intent has no "id" extra, and that 0 is what ScheduleLoader
     * receives.
     */
    private long scheduleId;
    /**
     * Time of the occurrence being previewed, or Long.MIN_VALUE when the Intent omits it; it
     * decides which dialog options appear and which date is marked done, excluded or used as the
     * new repeat end.
     */
    private long repeatStartTime;   // 重复日程的开始时间

    public Schedule schedule;
    public List<ScheduleInfo> instances;

    private PreviewData previewData;
    public SchedulePreviewContract.ScheduleModel loader;

    /**
     * Updated only by updateStateButton, to 0, 2 or 3; until then it holds 0, so the countdown
     * toasts in showMenu and toggleComplete cannot fire before the first display.
     */
    private int countdownMode;

    public SchedulePreviewPresenter() {}

    public SchedulePreviewPresenter(SchedulePreviewContract.ScheduleView view, Context context, Intent intent) {
        this.view = view;
        this.context = context;

        // Registers with the view before any loading, so the view can already call back into this
        // presenter.
        this.view.setPresenter(this);

        scheduleStore = new ScheduleProvider(this.context);
        scheduleHelper = new ScheduleAlarmManager();

        if (intent != null) {
            if (intent.hasExtra("id")) {
                // Integer.MAX_VALUE is the default getLongExtra returns when "id" is present but
                // is not a long; in that case the screen closes and the constructor returns before
                // the loader is created, so loader stays null.
                scheduleId = intent.getLongExtra("id", Integer.MAX_VALUE);
                if(scheduleId == Integer.MAX_VALUE) {
                    this.view.finish();
                    return;
                }
            }
            // Read whether or not "id" was present, so an Intent without "id" can still carry an
            // occurrence time.
            repeatStartTime = intent.getLongExtra("REPEAT_START_TIME", Long.MIN_VALUE);
        }

        loader = new ScheduleLoader(scheduleId, this.context);

        showTitle();
        // 加载数据并显示
        loadSchedule();

        // When the caller reports a changed start time, the result Intent carries the schedule's
        // first occurrence time; it reads schedule, so it relies on loadSchedule's callback having
        // already set it by this point.
        if (intent != null && intent.hasExtra("starttime_changed")
                && intent.getBooleanExtra("starttime_changed", false)) {
            Intent data = new Intent();
            data.putExtra("RESULT_DATA_STARTTIME", ScheduleAlarmManager.getFirstOccurrenceTime(schedule));
            this.view.setActivityResult(Activity.RESULT_OK, data);
        }

        if (intent != null) {
            long clicked = intent.getLongExtra("EXTRA_CLICK_TIME", Long.MIN_VALUE);

            if (clicked != Long.MIN_VALUE) {
                Calendar day = Calendar.getInstance();
                Calendar dayClicked = (Calendar) day.clone();
                day.setTimeInMillis(clicked);
                clearTime(day);
                dayClicked.setTime(schedule.getStartTime());
                clearTime(dayClicked);
            }
        }

    }

    /**
     * 显示标题
     */
    private void showTitle() {

        view.setTitleText("日程详情");
    }

    /**
     * 将日期时间中的时、分、秒、毫秒清零
     */
    private void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * countdownMode follows the schedule's countdown for 0, 2 and 3 only. Any other mode leaves both the
     * view and countdownMode as they were.
     */
    private void updateStateButton() {
        switch (schedule.getCountdown()) {
            case 0:
                view.showCountdownDisabled();
                countdownMode = 0;
                break;
            case 2:
                view.showCountdownChecked();
                countdownMode = 2;
                break;
            case 3:
                view.showCountdownUnchecked();
                countdownMode = 3;
                break;
        }
    }

    /**
     * 显示时间的文字
     */
    protected void showTimeText() {
        // The all-day flag is passed separately from the schedule it is taken from.
        view.setTimeText(ScheduleAlarmManager.formatTimeRange(schedule.isAllDayEvent(),
                schedule));
    }

    /**
     * 显示日程内容
     */
    protected void showContent() {

        view.setContent(schedule.getTitle());
    }

    /**
     * 加载日程显示
     */
    public void loadSchedule() {
        // Each successful call replaces schedule and instances and redraws everything; a null
        // result leaves the screen and fields untouched, while any failure closes the screen.
        loader.loadSchedule(new SchedulePreviewContract.Callback() {
            @Override
            public void onSuccess(Object result) {
                previewData = (PreviewData) result;
                if (previewData != null) {
                    schedule = previewData.getSchedule();
                    instances = previewData.getInstances();
                    showSchedule();
                }
            }
            @Override
            public void onFailure(String message, String value) {
                view.finish();
            }
        });

    }

    /**
     * 显示日程
     */
    public void showSchedule() {
        // Reached after every successful load, so a load that yields a PreviewData without a
        // schedule closes the screen instead of drawing it.
        if (schedule == null) {
            view.finish();
            return;
        }

        // showInstanceList reads instances, and updateCompleteButton and the other sections read
        // schedule, so both must be set before this sequence runs; hideLoading comes last and only
        // then reveals the delete button.
        onCreateView();
        showContent();
        showNote();
        showLocation();
        showTimeText();
        showInstanceList();
        // showMenu reads countdownMode before updateStateButton below sets it, so it sees the value
        // from the previous display.
        showMenu();

        // configure complete button
        updateCompleteButton();
        updateStateButton();

        hideLoading();
    }

    @Override
    public void start() {

        // refreshView has an empty body, so starting the presenter draws nothing; drawing happens
        // only through loadSchedule.
        refreshView();
    }

    public void initView() {

        view.onScheduleLoaded();

        view.hideCountdownArrow();
    }

    public void resume() {

        refreshView();
    }

    @Override
    public void onEditResult() {

        loadSchedule();

    }

    /**
     * Ignores the returned data and redraws from the schedule already in memory without reloading
     * it.
     */
    public void onRefreshResult(Intent data) {
        showSchedule();
    }

    @Override
    public void toggleCountdown() {
        // Only countdown values 2 and 3 change: 2 becomes 1 and 3 becomes 0, and any other value
        // does nothing. The view buttons and countdownMode keep their old state until the next
        // showSchedule, and no alarm rescheduling happens here.
        switch (schedule.getCountdown()) {
            case 2:

                schedule.setCountdown(1);
                schedule.setSyncState("u");
                scheduleStore.updateSchedule(schedule);

                // Upload runs only with both network and login; otherwise the change exists only
                // in the local store, marked with sync state "u".
                if(SystemUtils.isNetworkAvailable(context)
                        && AccountManager.isLoggedIn(context)){

                    List<Schedule> scheduleItems = new ArrayList<>();
                    scheduleItems.add(schedule);
                    SyncManager<Schedule> syncManager = new SyncManager<>(context);
                    syncManager.uploadRecords(scheduleItems, "calrecord", "created");

                }
                break;
            case 3:
                schedule.setCountdown(0);
                schedule.setSyncState("u");
                scheduleStore.updateSchedule(schedule);

                if(SystemUtils.isNetworkAvailable(context)
                        && AccountManager.isLoggedIn(context)){

                    List<Schedule> scheduleItems = new ArrayList<>();
                    scheduleItems.add(schedule);
                    SyncManager<Schedule> syncManager = new SyncManager<>(context);
                    syncManager.uploadRecords(scheduleItems, "calrecord", "created");

                }
                break;
        }
    }

    @Override
    public void toggleComplete() {
        // Builds the option list that onRepeatChosen later decodes by index, so the order of each
        // items array must match the branches there. A fully completed repeat offers only "cancel
        // all"; a negative daysBetween from start to occurrence offers only "mark all"; otherwise
        // the options depend on whether this occurrence's date is already in the done list.
        if (schedule.getRepeatType() != 0) {//重复日程

            if (schedule.isCheckCompleted()) {

                String[] items = new String[]{"取消全部标记完成"};
                view.showRepeatDialog(items, -1);

            } else if (DateUtils.daysBetween(schedule.getStartTime(), new Date(repeatStartTime)) < 0) {

                String[] items = new String[]{"全部标记完成"};
                view.showRepeatDialog(items, -1);

            } else {

                String items[] = null;
                boolean isDone = schedule.containsDoneDate(new Date(repeatStartTime));
                if (!isDone) {
                    items = new String[]{"仅标记完成此条", "全部标记完成"};
                } else {

                    // A done list with more than one entry also offers "cancel all", so a list of
                    // exactly one entry shows only the single-occurrence option.
                    if (schedule.getExtension().getDoneList().size() > 1) {
                        items = new String[]{"仅取消标记完成此条", "取消全部标记完成"};
                    } else {
                        items = new String[]{"仅取消标记完成此条"};
                    }

                }
                view.showRepeatDialog(items, 0);
            }

        } else {
            {
                //不是重复模式
                schedule.setSyncState("u");
                // A non-repeating schedule skips the dialog and flips its completed flag straight
                // away, so pressing twice returns it to the original state.
                schedule.setCompleted(!schedule.isCheckCompleted());
                scheduleStore.updateSchedule(schedule);
                scheduleHelper.rescheduleSchedule(schedule, context);
                updateCompleteButton();

                // countdownMode 3 is the value from the last updateStateButton, so the toast
                // reflects the state as last drawn.
                if (countdownMode == 3) {
                    view.showToast("标记完成的日程不支持倒计时显示");
                }

                if(SystemUtils.isNetworkAvailable(context)
                        && AccountManager.isLoggedIn(context)){

                    List<Schedule> scheduleItems = new ArrayList<>();
                    scheduleItems.add(schedule);
                    SyncManager<Schedule> syncManager = new SyncManager<>(context);
                    syncManager.uploadRecords(scheduleItems, "calrecord", "created");

                }
            }

        }

    }

    @Override
    public void deleteSchedule() {

        // Dialog option indices must match onDeleteChosen: with history 0 removes this occurrence,
        // 1 ends the rule before it, 2 deletes everything; without history the single option at
        // index 0 deletes everything. The non-repeating dialog passes no items, and onDeleteChosen
        // handles that case before looking at the index.
        if (schedule.getRepeatType() != 0) {
            // repeat

            if (DateUtils.daysBetween(schedule.getStartTime(), new Date(repeatStartTime)) > 0) {
                // has history
                String[] items = new String[]{"删除当前日程", "删除当前和后续日程", "删除所有日程"};

                view.showAlertDialog("删除后日程信息将不能恢复。", "此日程为重复日程", items, -1);

            } else {
                // no history
                String[] items = new String[]{"删除所有日程"};
                view.showAlertDialog("删除后日程信息将不能恢复。", "此日程为重复日程",
                        items, -1);
            }

        } else {
            // not repeat
            view.showAlertDialog("确定删除此日程？", "删除后日程信息将不能恢复。", null,
                    -1);

        }

    }

    @Override
    public void onEditClick() {

        // Passes the same "id" and "REPEAT_START_TIME" extras this presenter's constructor reads,
        // so the edit screen sees the same schedule and occurrence.
        Intent intent = new Intent(context, ScheduleActivity.class);
        intent.putExtra("type", "schedule");
        intent.putExtra("id", schedule.getId());
        intent.putExtra("REPEAT_START_TIME", repeatStartTime);

        view.startScheduleEdit(intent);

    }

    /**
     * Same result Intent the constructor builds for a changed start time, available for the view
     * to call on its own.
     */
    public void setStartTimeResult() {

        Intent data = new Intent();
        data.putExtra("RESULT_DATA_STARTTIME", ScheduleAlarmManager.getFirstOccurrenceTime(schedule));
        view.setActivityResult(Activity.RESULT_OK, data);
        return;
    }

    public void setOkResult() {
        Intent data = new Intent();
        view.setActivityResult(Activity.RESULT_OK, data);
    }

    public void reload() {
        // 重新加载数据进行显示
        loadSchedule();
    }

    @Override
    public void onDeleteChosen(int index) {

        // Not repeat schedule
        if (this.schedule.getRepeatType() == 0) {
            // Failures in the local delete, alarm update or upload are caught here, shown as a
            // toast and leave the screen open; on success the screen closes.
            try {
                scheduleStore.deleteSchedule(this.schedule.getId());
                // Called after the row is deleted so the next alarm is chosen from the schedules
                // that remain.
                AlarmScheduler.scheduleNextAlarm(context);

                if(SystemUtils.isNetworkAvailable(context)
                        && AccountManager.isLoggedIn(context)){

                    // Sync state "d" is set only on the in-memory object being uploaded, since the
                    // local row is already gone.
                    schedule.setSyncState("d");
                    List<Schedule> scheduleItems = new ArrayList<>();
                    scheduleItems.add(schedule);
                    SyncManager<Schedule> syncManager = new SyncManager<>(context);
                    syncManager.uploadRecords(scheduleItems, "calrecord", "created");

                }

                view.finish();
            } catch (Exception e) {
                e.printStackTrace();
                view.showToast(context.getString(R.string.delete_fail));
            }
            return;
        }

        // has history
        if (DateUtils.daysBetween(this.schedule.getStartTime(), new Date(repeatStartTime)) > 0) {

            // Only indices 0, 1 and 2 act; any other index falls through to finish without
            // changing anything.
            switch (index) {
                case 1: {
                    // 在当前日程的前一天结束重复
                    Calendar calendar = Calendar.getInstance();
                    // Keeps the occurrence's time of day and moves back one calendar day, so an
                    // occurrence on day N stops the rule on day N-1 and keeps the earlier
                    // occurrences.
                    calendar.setTimeInMillis(repeatStartTime);
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    schedule.setSyncState("u");
                    schedule.setRepeatStopTime(calendar.getTime());
                    scheduleStore.updateSchedule(schedule);
                    scheduleHelper.rescheduleSchedule(schedule, context);

                    if(SystemUtils.isNetworkAvailable(context)
                            && AccountManager.isLoggedIn(context)){

                        schedule.setSyncState("u");
                        List<Schedule> scheduleItems = new ArrayList<>();
                        scheduleItems.add(schedule);
                        SyncManager<Schedule> syncManager = new SyncManager<>(context);
                        syncManager.uploadRecords(scheduleItems, "calrecord", "created");

                    }

                    break;
                }
                case 0: {
                    // Adds this occurrence's date to the excluded dates and keeps the rest of the
                    // series.
                    schedule.addDeletedDate(new Date(repeatStartTime));
                    schedule.setSyncState("u");
                    scheduleStore.updateSchedule(schedule);
                    scheduleHelper.rescheduleSchedule(schedule, context);

                    if(SystemUtils.isNetworkAvailable(context)
                            && AccountManager.isLoggedIn(context)){

                        schedule.setSyncState("u");
                        List<Schedule> scheduleItems = new ArrayList<>();
                        scheduleItems.add(schedule);
                        SyncManager<Schedule> syncManager = new SyncManager<>(context);
                        syncManager.uploadRecords(scheduleItems, "calrecord", "created");

                    }

                    break;
                }
                case 2: {
                    scheduleStore.deleteSchedule(this.schedule.getId());
                    AlarmScheduler.scheduleNextAlarm(context);

                    if(SystemUtils.isNetworkAvailable(context)
                            && AccountManager.isLoggedIn(context)){

                        schedule.setSyncState("d");
                        List<Schedule> scheduleItems = new ArrayList<>();
                        scheduleItems.add(schedule);
                        SyncManager<Schedule> syncManager = new SyncManager<>(context);
                        syncManager.uploadRecords(scheduleItems, "calrecord", "created");

                    }

                    break;
                }
            }
            // The screen closes after every history-case choice, including one that matched no
            // case.
            view.finish();
            return;
        }

        // no history
        if (index == 0) {
            scheduleStore.deleteSchedule(this.schedule.getId());
            AlarmScheduler.scheduleNextAlarm(context);

            if(SystemUtils.isNetworkAvailable(context)
                    && AccountManager.isLoggedIn(context)){

                schedule.setSyncState("d");
                List<Schedule> scheduleItems = new ArrayList<>();
                scheduleItems.add(schedule);
                SyncManager<Schedule> syncManager = new SyncManager<>(context);
                syncManager.uploadRecords(scheduleItems, "calrecord", "created");

            }

        }

        view.finish();
    }

    @Override
    public void onScheduleUpdated(Intent intent) {
        loadSchedule();
    }

    @Override
    public void onRepeatChosen(int index) {
        // Decodes the indices of the dialogs built in toggleComplete, following the same three
        // branches; a non-repeating schedule is ignored here because toggleComplete handles it
        // directly.
        if (schedule.getRepeatType() != 0) {
            // is complete all clicked
            if (schedule.isCheckCompleted()) {
                // Index 0 here is "cancel all", and since the schedule is completed the flip sets
                // it to not completed.
                if (index == 0) {
                    schedule.setSyncState("u");
                    schedule.setCompleted(!schedule.isCheckCompleted());
                    scheduleStore.updateSchedule(schedule);
                    scheduleHelper.rescheduleSchedule(schedule, context);
                    updateCompleteButton();

                    if(SystemUtils.isNetworkAvailable(context)
                            && AccountManager.isLoggedIn(context)){

                        this.schedule.setSyncState("u");
                        List<Schedule> scheduleItems = new ArrayList<>();
                        scheduleItems.add(this.schedule);
                        SyncManager<Schedule> syncManager = new SyncManager<>(context);
                        syncManager.uploadRecords(scheduleItems, "calrecord", "created");

                    }

                }
            } else {
                // Computed before branching, from the occurrence's date, and used only in the
                // per-occurrence branch below.
                boolean isDone = schedule.containsDoneDate(new Date(
                        repeatStartTime));
                // Index 0 here is "mark all", and since the schedule is not completed the flip
                // sets it to completed.
                if (DateUtils.daysBetween(schedule.getStartTime(), new Date(repeatStartTime)) < 0) {
                    if (index == 0) {
                        schedule.setSyncState("u");
                        schedule.setCompleted(!schedule.isCheckCompleted());
                        scheduleStore.updateSchedule(schedule);
                        scheduleHelper.rescheduleSchedule(schedule, context);
                        updateCompleteButton();

                        if(SystemUtils.isNetworkAvailable(context)
                                && AccountManager.isLoggedIn(context)){

                            this.schedule.setSyncState("u");
                            List<Schedule> scheduleItems = new ArrayList<>();
                            scheduleItems.add(this.schedule);
                            SyncManager<Schedule> syncManager = new SyncManager<>(context);
                            syncManager.uploadRecords(scheduleItems, "calrecord", "created");

                        }

                    }
                } else {
                    // Index 0 adds or removes only this occurrence's date in the done list. Index
                    // 1 sets the whole schedule completed, or, when this date is already done,
                    // clears the completed flag and every done date.
                    if (index == 0) {
                        if (isDone) {
                            schedule.removeDoneDate(new Date(repeatStartTime));
                        } else {
                            schedule.addDoneDate(new Date(repeatStartTime));
                        }
                    } else if (index == 1) {

                        if (isDone) {
                            schedule.setCompleted(false);
                            schedule.clearDoneDates();
                        } else {
                            schedule.setCompleted(true);
                        }
                    }
                    // Runs for every index in this branch, so an unmatched index still saves,
                    // reschedules and uploads the unchanged schedule.
                    schedule.setSyncState("u");
                    scheduleStore.updateSchedule(schedule);
                    scheduleHelper.rescheduleSchedule(schedule, context);
                    updateCompleteButton();

                    if(SystemUtils.isNetworkAvailable(context)
                            && AccountManager.isLoggedIn(context)){

                        this.schedule.setSyncState("u");
                        List<Schedule> scheduleItems = new ArrayList<>();
                        scheduleItems.add(this.schedule);
                        SyncManager<Schedule> syncManager = new SyncManager<>(context);
                        syncManager.uploadRecords(scheduleItems, "calrecord", "created");

                    }

                }
            }
        }
    }

    /**
     * instances only gates the work: when it is null an empty list is shown. The entries come from
     * the schedule's alarm list, one label and absolute time per reminder, and an empty alarm list
     * also gives an empty display.
     */
    protected void showInstanceList() {
        ArrayList<AlarmDescItem> alarms = new ArrayList<>();

        List<Integer> reminders;

        if (instances != null) {

            ReminderOffsets offsets = new ReminderOffsets();

            // 从日程的提醒对象中拿到所有的提醒时间
            reminders = schedule.getExtension().getAlarmList();

            // Uses the default locale and time zone, so each alarm time is shown in the device's
            // local time.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            for (int i = 0; i < reminders.size(); i++) {
                String label = offsets.formatReminderLabel(reminders.get(i)); // 把提醒的时间转换成string
                // The offset from the alarm list feeds both the label and the alarm time computed
                // for that offset, so the two always describe the same reminder.
                String time = sdf1.format(AlarmScheduler.getAlarmTime(context, schedule, reminders.get(i)));
                AlarmDescItem item = new AlarmDescItem(label + ":", time);
                alarms.add(item);
            }

        }

        view.showAlarms(alarms);
    }

    /**
     * 显示位置信息的控件 as location
     */
    protected void showLocation() {
        // show location
        String location = schedule.getLocation();
        // A location that StringUtils considers empty hides the whole type control rather than
        // showing blank text.
        if (StringUtils.isEmpty(location)) {
            // hide location
            view.hideType();
        } else {
            // set location text;
            view.showType(location);
        }
    }

    protected void updateCompleteButton() {
        // A schedule whose fromType is 95 gets no complete button, and the checks below are
        // skipped for it.
        if (schedule.getFromType() == 95) {
            view.hideComplete();
            return;
        }
        // A completed schedule is always shown checked; otherwise only an occurrence with
        // daysBetween of zero or more whose date is in the done list shows checked.
        if (!schedule.isCheckCompleted()) {
            // 此条已标记完成
            if (DateUtils.daysBetween(schedule.getStartTime(), new Date(
                    repeatStartTime)) >= 0
                    && schedule.containsDoneDate(new Date(repeatStartTime))) {
                view.showCompleteChecked();
            } else {
                view.showCompleteUnchecked();
            }
        } else {
            view.showCompleteChecked();
        }
    }

    /**
     * Only reveals the delete button; showSchedule calls it after every other section is drawn.
     */
    public void hideLoading() {
        // show delete button
        view.showDelete();
    }
    /**
     * 显示备注信息的控件
     */
    protected void showNote() {
        // show note
        String noteStr = schedule.getDescription();
        // An empty description hides the note control instead of showing blank text.
        if (StringUtils.isEmpty(noteStr)) {
            // hide note
            view.hideDesc();
        } else {
            // set note text
            view.showDesc(noteStr);
        }
    }

    public void onCreateView() {
        view.showRightButton();
    }
    /**
     * 显示menu
     */
    protected void showMenu() {
        // show repeat text

        if (schedule.getRepeatType() != 0) {
            // repeat
            String str = ScheduleAlarmManager.getRuleText(context, schedule, schedule.isAllDayEvent());
            // set repeat text
            view.showRepeat(str);

            // Reads the countdownMode left by the previous display, so on the first display after
            // construction it is 0 and no toast appears.
            if (countdownMode == 3) {
                view.showToast("重复日程不支持倒计时显示");
            }

        } else {
            // not repeat
            view.hideRepeat();
        }
    }

    /**
     * Empty, so start and resume have no visible effect.
     */
    private void refreshView() {}

    @Override
    public void onCountdownArrowClick() {
        // the arrow is never shown (initView hides it)
    }

    /**
     * Repeat-rule, follower and alarm edits all reload from the store instead of patching the
     * schedule in memory.
     */
    @Override
    public void onRepeatEditResult() {
        loadSchedule();
    }

    @Override
    public void onFollowersResult() {
        loadSchedule();
    }

    @Override
    public void onAlarmResult() {
        loadSchedule();
    }
}
