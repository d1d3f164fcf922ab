/*
 * Lets the user create or edit one birthday record: name, date in the solar or lunar calendar with
 * an optional hidden year, note, and up to four reminder offsets. onViewCreated runs loadBirthday,
 * which reads the launching intent and builds or fetches the record, and then setupViews, which
 * wires the widgets. Edits change only the cloned working copy in birthday, while originalBirthday
 * stays as loaded so onClear can compare the two. Every edit path calls onCancel, which sets the
 * inherited editing flag that onSave and updateTitle read. Saving validates, stores locally,
 * uploads when online and logged in, and refreshes the birthday widget.
 */
package com.taltedex.alarmcolck.calendar.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.birthday.BirthdayValidator;
import app.birthday.BirthdayAlarmScheduler;
import app.birthday.DaysUntilCalculator;
import app.alarm.LunarCalendar;
import app.data.LunarConverter;
import app.calendar.reminder.SyncManager;
import app.prefs.AlarmPreferences;
import app.prefs.CalendarPreferences;
import common.StringUtils;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.birthday.activity.BirthdayActivity;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.alarmcolck.calendar.view.picker.DateWheelDialog;
import com.teltenex.accounts.entities.AccountManager;

import calendarutil.DateFormatter;
import calendarutil.FestivalUtils;
import widget.BirthdayWidgetUpdater;
import app.model.Alarm;
import app.model.BirthdayRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import com.taltedex.alarmcolck.util.SystemUtils;
// Editing engine for birthday
public class BirthEditFragment extends AllEditFragmentBase {
    /**
     * Set by loadBirthday: true when the intent has neither EXTRA_ID nor EXTRA_UUID. It chooses
     * between insert and update, the result code, whether the delete button shows, and the title.
     */
    private boolean isCreating;
    /**
     * Snapshot of the record as loaded or as first built for a new entry; only onClear reads it,
     * comparing it against birthday.
     */
    private BirthdayRecord originalBirthday;
    /**
     * Working copy cloned from originalBirthday. It stays null when loadBirthday returns early,
     * and setupViews then builds nothing.
     */
    private BirthdayRecord birthday;
    private EditText nameEdit;
    EditText descEdit;  // 生日备注
    /**
     * Either this key or EXTRA_UUID puts the screen in edit mode; the id is read as a long and
     * takes priority over the uuid, which is read as a string.
     */
    public final static String EXTRA_ID = "id";
    public final static String EXTRA_UUID = "uuid";
    // 最大备注长度
    public static final int MAX_DESC_LENGTH = 200;

    /**
     * Store access obtained as a singleton in loadBirthday; used to fetch, save and delete
     * records.
     */
    private BirthdayAlarmScheduler birthdayManager;
    private RelativeLayout headerLayout;
    /**
     * Made visible by showLeftDay once the record has a day; no code here hides it again.
     */
    private LinearLayout footerLayout;   // 到生日倒计时

    private TextView headerDateText;

    private LinearLayout dateLayout;    // 阴历  、阳历
    private TextView dateLabel;
    private TextView dateContent;

    private LinearLayout horoscopeLayout;   // 星座
    private TextView horoscopeText;

    private LinearLayout chineseHoroscopeLayout;    // 生肖
    private TextView chineseHoroscopeText;

    private TextView leftDayText;   // 到生日的天数

    private LinearLayout birthLayout;

    private LinearLayout alarmFooter;

    LinearLayout alarmBeforeToday;      // 当天

    LinearLayout alarmBeforeOneDay;     // 提前一天

    LinearLayout alarmBeforeThreeDays;  // 提前三天

    LinearLayout alarmBeforeOneWeek;    // 提前一周

    /**
     * Supplies the default reminder time that saveBirthday applies when the record's alarm time is
     * negative.
     */
    AlarmPreferences defaultTimeSetting;

    /**
     * When true, onClear opens MainActivity before finishing, and updateTitle picks its title from
     * isCreating.
     */
    private boolean fromScheduleDetail = false;

    private boolean fromBirthdayList = false;

    /**
     * When true, a successful onEditStart opens BirthdayActivity with the extra "rate" before
     * finishing.
     */
    private boolean fromGuide = false;

    // 生日种类
    public static final int BIRTHDAY_TYPE = 1;

    // 关闭打开的键盘
    private void closeWithResult() {
        // Hides the keyboard before finish so it does not stay up over the previous screen.
        hideKeyboardFrom(nameEdit);
        if (isCreating) {
            // The caller tells outcomes apart by code: RESULT_FIRST_USER for a created record, +1
            // for an edited one, and +2 (set by the delete button) for a deleted one.
            getActivity().setResult(Activity.RESULT_FIRST_USER);
        } else {
            getActivity().setResult(Activity.RESULT_FIRST_USER + 1);
        }
        // 关闭当前界面
        getActivity().finish();
    }


    // 点击到生日倒计时
    private void showLeftDay() {
        // A day of 0 means no date has been picked yet, so there is nothing to count down to and
        // the footer is left as it is.
        if (birthday.getDay() != 0) {        // 获取那天多少号
            footerLayout.setVisibility(View.VISIBLE);
            refreshBirthdayInfo();      // 刷新生日信息
        }
    }


    // 提醒选项
    private void setupAlarmOptions() {
        // Each of the four buttons toggles one reminder offset in minutes: 0 for the day itself,
        // 1440 (24*60) for one day, 4320 (3*1440) for three days and 10080 (7*1440) for one week.
        // It then repaints the highlights and marks the screen edited.
        LinearLayout view = (LinearLayout) getView().findViewById(R.id.alarm_layout);
        alarmFooter = (LinearLayout) view.findViewById(R.id.birthday_alarm_footer);// 底部的提醒
        alarmFooter.setVisibility(View.VISIBLE);
        alarmBeforeToday = (LinearLayout) view.findViewById(R.id.birthday_before_today);
        alarmBeforeToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAlarm(0L);
                refreshAlarmBackgrounds();
                onCancel();
            }
        });

        alarmBeforeOneDay = (LinearLayout) view.findViewById(R.id.birthday_before_one_day);
        alarmBeforeOneDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAlarm(1440L);
                refreshAlarmBackgrounds();
                onCancel();
            }
        });

        alarmBeforeThreeDays = (LinearLayout) view.findViewById(R.id.birthday_before_three_days);
        alarmBeforeThreeDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAlarm(4320L);
                refreshAlarmBackgrounds();
                onCancel();
            }
        });

        alarmBeforeOneWeek = (LinearLayout) view.findViewById(R.id.birthday_before_one_week);
        alarmBeforeOneWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAlarm(10080L);
                refreshAlarmBackgrounds();
                onCancel();
            }
        });
        // Initial paint from the loaded alarms. It must come after all four fields are assigned,
        // because the refresh touches each of them.
        refreshAlarmBackgrounds();
    }


    private void setupHeaderViews() {
        // The header, footer and detail views all live under this layout; refreshBirthdayInfo
        // writes into the fields assigned here.
        birthLayout = (LinearLayout) getView().findViewById(R.id.birth_layout);// 界面布局

        headerLayout = (RelativeLayout) birthLayout.findViewById(R.id.birthday_header);// 未展开的布局
        // Tapping the header only reveals and refreshes the countdown footer, and only when a day
        // is set.
        headerLayout.setOnClickListener(new View.OnClickListener() {    // 点击查看更多信息键

            @Override
            public void onClick(View v) {

                StatService.onEvent(getActivity(), "BirthEditFragment", "展开生日");
                showLeftDay();

            }
        });
        headerDateText = (TextView) headerLayout.findViewById(R.id.birthday_header_date);

        LinearLayout headerDateRight = (LinearLayout) headerLayout.findViewById(R.id.birthday_header_right);
        // The right part of the header opens the date picker, whose listener writes the chosen
        // date into birthday.
        headerDateRight.setOnClickListener(new View.OnClickListener() {    // 展开布局设置时间键

            @Override
            public void onClick(View v) {
                StatService.onEvent(getActivity(), "BirthEditFragment", "打开日期picker");
                openDatePicker();
            }
        });

        footerLayout = (LinearLayout) birthLayout.findViewById(R.id.birthday_footer);
        dateLayout = (LinearLayout) birthLayout.findViewById(R.id.birthday_date_layout);
        dateLabel = (TextView) dateLayout.findViewById(R.id.birthday_date_text);
        dateContent = (TextView) dateLayout.findViewById(R.id.birthday_date_content);

        horoscopeLayout = (LinearLayout) birthLayout.findViewById(R.id.birthday_horoscope_layout);
        horoscopeText = (TextView) horoscopeLayout.findViewById(R.id.birthday_horoscope_content);
        chineseHoroscopeLayout = (LinearLayout) birthLayout.findViewById(R.id.birthday_chinese_horoscope_layout);
        chineseHoroscopeText = (TextView) chineseHoroscopeLayout.findViewById(R.id.birthday_chinese_horoscope_content); // 属相
        leftDayText = (TextView) birthLayout.findViewById(R.id.birthday_left_day_content);
        // Fills the footer at once for an existing record, or for a new one prefilled from the
        // intent's time. It has to run after every field above is assigned.
        showLeftDay();
    }


    // 加载生日事件
    private void loadBirthday() {
        // Runs first in onViewCreated, so every later setup step can rely on birthdayManager and
        // birthday.
        defaultTimeSetting = new AlarmPreferences(getContext());
        birthdayManager = BirthdayAlarmScheduler.getInstance(getActivity());

        // Default result: leaving without save or delete reports a cancel. onEditStart never
        // changes this code.
        getActivity().setResult(Activity.RESULT_CANCELED);

        Intent intent = getActivity().getIntent();
        // 不等于生日的事件
        if (intent.hasExtra("type") && !intent.getStringExtra("type").equals("birthday")) {
            // An intent marked with another type leaves birthday null, so setupViews builds
            // nothing.
            return;
        }

        // 判断是否正在编辑中
        if (intent.hasExtra(EXTRA_ID) || intent.hasExtra(EXTRA_UUID)) {
            // An existing record is being edited; which key is present decides the lookup below.
            isCreating = false;
        } else {
            isCreating = true;
        }

        // 是否来自日历详情界面
        if (intent.hasExtra("isFromScheduleDetail")) {
            fromScheduleDetail = intent.getBooleanExtra("isFromScheduleDetail", false);
        }

        // 是否来自生日列表界面
        if (intent.hasExtra("isFromBirthdayList")) {
            fromBirthdayList = intent.getBooleanExtra("isFromBirthdayList", false);
        }

        // 是否来自向导页
        if (intent.hasExtra("form_guide_in")) {
            fromGuide = intent.getBooleanExtra("form_guide_in", false);
        }


        // New record: a blank BirthdayRecord, optionally prefilled with a date passed in by the
        // caller.
        if (isCreating) {
            originalBirthday = new BirthdayRecord();    // 新建

            /* parse calendar time information from intent action or data */
            long timeInMillis = intent.getLongExtra("time", Long.MIN_VALUE);
            // Long.MIN_VALUE is the marker for "extra absent"; "time" is tried first and then
            // "startTime".
            if (timeInMillis == Long.MIN_VALUE) {
                timeInMillis = intent.getLongExtra("startTime", Long.MIN_VALUE);
            }
            // Prefills a solar date with the year counted. The month is Calendar's 0-based value,
            // so 5 March gives month 2 and day 5.
            if (timeInMillis != Long.MIN_VALUE) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(timeInMillis);

                originalBirthday.setIsIgnoreYear(0);
                originalBirthday.setYear(cal.get(Calendar.YEAR));
                originalBirthday.setMonth(cal.get(Calendar.MONTH));
                originalBirthday.setDay(cal.get(Calendar.DATE));
            }

            // Type 0 is set on every new record; saveBirthday sets the source to 0 separately.
            originalBirthday.setType(0);
            // Toggles the 0-minute offset on the new record, so a fresh record with no such alarm
            // starts with a same-day reminder. This works on originalBirthday because birthday
            // does not exist yet, so the clone below carries the reminder too.
            toggleAlarmFor(originalBirthday, 0L);
        } else {
            // The id lookup wins when both keys are present; the id defaults to 0 when read.
            if (intent.hasExtra(EXTRA_ID)) {
                long id = intent.getLongExtra(EXTRA_ID, 0);
                originalBirthday = birthdayManager.getAlarmById(id);
            } else {
                if (intent.hasExtra(EXTRA_UUID)) {
                    String uuid = intent.getStringExtra(EXTRA_UUID);
                    // An empty uuid skips the lookup, leaves originalBirthday null, and ends in
                    // the not-found branch below.
                    if (!StringUtils.isEmpty(uuid)) {
                        originalBirthday = birthdayManager.getAlarmByKey(uuid);
                    }
                }
            }

            // Not found: shows a toast and finishes; birthday stays null, so setupViews does
            // nothing.
            if (originalBirthday == null) {
                Toast.makeText(getActivity(), R.string.birthday_birthday_not_found, Toast.LENGTH_LONG).show();
                getActivity().finish();
                return;
            }
        }

        if (originalBirthday != null) {
            // The clone lets edits leave originalBirthday untouched, which onClear's equals check
            // relies on.
            birthday = (BirthdayRecord) originalBirthday.clone();
        }
    }


    // 点击删除按钮
    private void setupDeleteButton() {
        // The button deletes only after the dialog is confirmed; cancelling only logs an event.
        Button delete = (Button) getView().findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomDialog.Builder(getActivity())
                        .setMessage(R.string.birthday_delete_confirm2)
                        .setPositiveButton(R.string.alert_dialog_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        StatService.onEvent(getActivity(), "BirthEditFragment", "删除生日-确认");

                                        hideKeyboardFrom(nameEdit);
                                        // Uses the working copy's id, which was copied from the
                                        // loaded record.
                                        long id = birthday.getId();
                                        // 删除生日信息
                                        birthdayManager.deleteAlarmSynced(id);

                                        // 已联网并登录时同步数据
                                        if (SystemUtils.isNetworkAvailable(getContext()) && AccountManager.isLoggedIn(getContext())) {

                                            // The "d" state goes only into the uploaded copy, and
                                            // the upload runs only when the network is available
                                            // and the user is logged in.
                                            birthday.setSyncState("d"); // delete

                                            List<BirthdayRecord> list = new ArrayList<BirthdayRecord>();
                                            list.add(birthday);
                                            SyncManager<BirthdayRecord> sync = new SyncManager<BirthdayRecord>(getContext());
                                            // Uploads the single-record list with the literal
                                            // arguments "calbirth" and "createdTime", the same
                                            // ones saveBirthday uses.
                                            sync.uploadRecords(list, "calbirth", "createdTime");
                                        }

                                        // +2 is the deletion code, apart from the create and edit
                                        // codes set in closeWithResult.
                                        getActivity().setResult(Activity.RESULT_FIRST_USER + 2);
                                        getActivity().finish();
                                    }
                                })
                        .setNegativeButton(R.string.alert_dialog_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        StatService.onEvent(getActivity(), "BirthEditFragment", "删除生日-取消");
                                    }
                                }
                        ).create().show();
            }
        });

        // A record that is not stored yet has nothing to delete, so the button is hidden.
        if (isCreating) {
            delete.setVisibility(View.GONE);
        }
    }


    // 姓名编辑点击
    private void setupNameInput() {
        RelativeLayout relativeLayout = (RelativeLayout) getView().findViewById(R.id.name_layout);
        nameEdit = (EditText) relativeLayout.findViewById(R.id.name);
        // Filling the field before the watcher is attached keeps the loaded name from marking the
        // screen edited.
        fillNameField();

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text marks an edit; clearing the field calls nothing, though an
                // earlier keystroke has already set editing.
                if (s != null && s.length() > 0) {
                    onCancel();
                }
            }
        });
    }

    // 备注编辑  点击
    private void setupDescInput() {

        descEdit = (EditText) getView().findViewById(R.id.desc_detail_text);
        String description = birthday.getNote();
        if (!StringUtils.isEmpty(description)) {
            // A note containing this fixed phrase is shown as empty. Because saveBirthday writes
            // the field back, saving drops the phrase.
            if (description.contains("记得送上生日祝福")) {
                description = "";
            }

            // Like the name, the note is set before the watcher is attached, so loading it is not
            // counted as an edit.
            descEdit.setText(description);
        }

        descEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Makes the field focusable on first touch; returning false lets the EditText
                // handle the touch as usual.
                descEdit.setFocusableInTouchMode(true);
                return false;
            }
        });

        descEdit.addTextChangedListener(new TextWatcher() {
            // Holds the sequence passed to beforeTextChanged; afterTextChanged measures its length
            // against MAX_DESC_LENGTH.
            private CharSequence temp;  // 监听键盘输入文字
            int editStart;
            int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = descEdit.getSelectionStart();
                editEnd = descEdit.getSelectionEnd();
                // With temp 5 characters over the limit (length 205) and the cursor at 205, the
                // range 200..205 is removed, leaving 200 characters and showing a toast.
                if (temp.length() > MAX_DESC_LENGTH) {
                    s.delete(editStart - (temp.length() - MAX_DESC_LENGTH), editEnd);
                    int tempSelection = editStart;
                    // setText runs this watcher again, but the text is now within the limit, so
                    // the trim does not repeat.
                    descEdit.setText(s);
                    descEdit.setSelection(tempSelection);

                    Toast.makeText(getContext(), "字数上限为" + MAX_DESC_LENGTH + "个字符", Toast.LENGTH_LONG).show();
                }
                // Every change, including a trim, marks the screen edited.
                onCancel();
            }
        });

    }

    private void setupViews() {
        // Order matters: each step assigns the fields it later reads, and none of them runs when
        // loading failed.
        if (birthday != null) {
            setupNameInput();       // 输入姓名布局
            setupHeaderViews();     // 头部布局
            setupAlarmOptions();    // 底部布局
            setupDeleteButton();    // 删除按钮
            setupDescInput();       // 备注输入框
        }
    }

    // 保存生日信息  添加到日历当中
    private boolean saveBirthday() {
        // A new record gets a random uuid, sync state "n", and equal created and modified times.
        // These are set before validation, so a failed save leaves them on the copy, and the next
        // try makes a new uuid.
        if (isCreating) {
            birthday.setUuid(UUID.randomUUID().toString());
            birthday.setSyncState("n"); // new
            Date now = new Date();
            birthday.setCreated(now.getTime());
            birthday.setModified(now.getTime());
        } else {
            // An edited record is marked "u" unless it is still "n", which keeps the new state.
            if (!birthday.getSyncState().equals("n")) {
                birthday.setSyncState("u"); // update
            }
        }

        String name = nameEdit.getText().toString();
        // The validator gets the activity as context; false aborts the save with nothing stored,
        // and callers keep the screen open.
        if (!BirthdayValidator.isValidName(getActivity(), name)) {
            return false;
        } else {
            birthday.setName(name);
        }

        // The month is 0-based here, as stored; a hidden year is stored as 0.
        if (!BirthdayValidator.isValidDay(getActivity(), birthday.getYear(), birthday.getMonth(), birthday.getDay())) {
            return false;
        }
        // The null check allows a save when setupDescInput has not run; nameEdit above has no such
        // check.
        if (descEdit != null) {
            birthday.setNote(descEdit.getText().toString());   // 生日备注
        }
        birthday.setSource(0);
        // Only "S", in any case, takes the solar conversion; every other type is treated as lunar.
        if (birthday.getCalendarType().equalsIgnoreCase("S")) {
            Date date = new Date(DateFormatter.getSolarTime(getContext(), birthday.getYear(), birthday.getMonth(), birthday.getDay()));
            birthday.setBirthdayTime(date.getTime());
        } else {
            Date date = new Date(DateFormatter.getLunarTime(getContext(), birthday.getYear(), birthday.getMonth(), birthday.getDay()));
            birthday.setBirthdayTime(date.getTime());
        }

        // A negative alarm time means none is set; the default is applied only when it is not
        // negative too.
        if (birthday.getAlarmTime() < 0 && defaultTimeSetting.getDefaultTime() >= 0) {
            birthday.setAlarmTime(defaultTimeSetting.getDefaultTime()); // 设置提醒默认时间
        }

        // Only new records are checked for duplicates; a new record goes through saveAlarm and an
        // existing one through addAlarm.
        if (isCreating) {
            if (!BirthdayValidator.isUniqueBirthday(getActivity(), birthday)) {
                return false;
            } else {
                birthdayManager.saveAlarm(birthday);    // 添加生日
            }
        } else {
            birthdayManager.addAlarm(birthday);       // 保存数据
        }

        // 已联网并登录时同步数据
        if (SystemUtils.isNetworkAvailable(getContext()) && AccountManager.isLoggedIn(this.getContext())) {
            // The upload happens after the local store, so a failed upload still leaves the record
            // saved locally.
            List<BirthdayRecord> list = new ArrayList<>();
            list.add(birthday);
            SyncManager<BirthdayRecord> sync = new SyncManager<BirthdayRecord>(this.getContext());
            sync.uploadRecords(list, "calbirth", "createdTime");
        }

        // The home-screen birthday widget is refreshed after every successful save.
        BirthdayWidgetUpdater updater = new BirthdayWidgetUpdater();
        updater.update(getActivity());
        Toast.makeText(getActivity(), R.string.birthday_saved, Toast.LENGTH_SHORT).show();
        return true;
    }


    // 点击四条规则定义的闹铃切换
    private void toggleAlarm(long minutesBefore) {
        // The record's own list is changed in place. The first alarm with the given offset is
        // removed; if none matches, a type-2 alarm with that offset is added. With [0, 1440],
        // toggling 1440 gives [0] and toggling 4320 gives [0, 4320].
        List<Alarm> list = birthday.getAlarms();   // 取出当前的所有闹铃

        Alarm toRemove = null;
        for (Alarm r : list) {
            if (r.getMinutes() == minutesBefore) {
                toRemove = r;
                break;
            }
        }

        if (toRemove != null) {
            list.remove(toRemove);  // 删除当前位置的闹铃
        } else {
            Alarm record = new Alarm();   // 闹铃
            record.setBirthdayId(birthday.getId());      // Event ID 生日的事件ID
            record.setType(2L); // 类型
            record.setMinutes(minutesBefore);         // 提前时间点
            list.add(record);           // 添加新的闹铃
        }
    }

    // 切换指定生日的提醒
    private void toggleAlarmFor(BirthdayRecord r, long minutesBefore) {
        // Same toggle as toggleAlarm, for an explicit record; loadBirthday uses it before birthday
        // exists.
        List<Alarm> list = r.getAlarms();
        Alarm toRemove = null;
        for (Alarm alarm : list) {
            if (alarm.getMinutes() == minutesBefore) {
                toRemove = alarm;
                break;
            }
        }
        if (toRemove != null) {
            list.remove(toRemove);
        } else {
            Alarm record = new Alarm();
            record.setBirthdayId(r.getId());
            record.setType(2L);
            record.setMinutes(minutesBefore);
            list.add(record);
        }
    }


    private void refreshAlarmBackgrounds() {
        // Reset all
        alarmBeforeToday.setBackgroundResource(R.drawable.alarm_item_bg);
        // Resets all four first, so an offset that was just removed loses its highlight.
        alarmBeforeOneDay.setBackgroundResource(R.drawable.alarm_item_bg);
        alarmBeforeOneWeek.setBackgroundResource(R.drawable.alarm_item_bg);
        alarmBeforeThreeDays.setBackgroundResource(R.drawable.alarm_item_bg);

        if (DateFormatter.hasAlarms(birthday)) {
            // Set proper background
            List<Alarm> alarmList = birthday.getAlarms();
            // Each stored offset highlights its matching button; an offset other than the four
            // highlights nothing.
            for (Alarm r : alarmList) {
                long minutes = r.getMinutes();
                if (minutes == 1440L) {
                    alarmBeforeOneDay.setBackgroundResource(R.drawable.alarm_item_selected_bg);
                } else if (minutes == 4320L) {
                    alarmBeforeThreeDays.setBackgroundResource(R.drawable.alarm_item_selected_bg);
                } else if (minutes == 10080L) {
                    alarmBeforeOneWeek.setBackgroundResource(R.drawable.alarm_item_selected_bg);
                } else if (minutes == 0) {
                    alarmBeforeToday.setBackgroundResource(R.drawable.alarm_item_selected_bg);
                }
            }
        }
    }

    private void refreshBirthdayInfo() {
        // Only "L", in any case, is lunar; every other type takes the solar branch.
        boolean isLunar = birthday.getCalendarType().equalsIgnoreCase("L");

        int year = birthday.getYear();
        int monthOfYear = birthday.getMonth();
        int dayOfMonth = birthday.getDay();

        AlarmPreferences alarmPreferences = new AlarmPreferences(getContext());
        int settingTime = alarmPreferences.getDefaultTime();
        int hour = 0;
        int minute = 0;
        // The default time is read as seconds since midnight, so 34200 gives hour 34200/3600 = 9
        // and minute (34200 % 3600)/60 = 30. Only the solar-to-lunar conversion uses them.
        hour = settingTime / 3600;
        minute = (settingTime % 3600) / 60;

        // With no day set, nothing is shown, not even the header date.
        if (dayOfMonth > 0) {
            Calendar now = Calendar.getInstance();
            DaysUntilCalculator calculator = new DaysUntilCalculator(getContext(), now, birthday);
            // leftDays 0 means the birthday is today; each branch below then shows the "today"
            // text instead of a countdown.
            int leftDays = calculator.daysUntil();

            // 阴历
            if (isLunar) {
                // 阴转阳
                if (year > 0) {
                    // The converter takes and returns a 1-based month, so the stored month 0 goes
                    // in as 1 and comes back with 1 subtracted.
                    int[] solarBirth = LunarConverter.lunarToSolar(year, monthOfYear + 1, dayOfMonth);
                    int solarBirthYear = solarBirth[0];
                    int solarBirthMonthOfYear = solarBirth[1] - 1;
                    int solarBirthDay = solarBirth[2];
                    dateLayout.setVisibility(View.VISIBLE);
                    dateLabel.setText(R.string.birthday_solar_birth);   // 阳历生日
                    String dateStr = DateFormatter.formatDate(getActivity(), solarBirthYear, solarBirthMonthOfYear, solarBirthDay, !isLunar);
                    dateContent.setText(dateStr);

                    horoscopeLayout.setVisibility(View.VISIBLE);
                    // The horoscope and zodiac take a 1-based month and come from the solar
                    // equivalent, not the lunar fields.
                    int horoId = FestivalUtils.getHoroscope(solarBirthMonthOfYear + 1, solarBirthDay);
                    horoscopeText.setText(horoId);

                    chineseHoroscopeLayout.setVisibility(View.VISIBLE);

                    int chineseZodiacId = FestivalUtils.getChineseZodiac(getActivity(), solarBirthYear, solarBirthMonthOfYear + 1, solarBirthDay);
                    chineseHoroscopeText.setText(chineseZodiacId);

                    SpannableStringBuilder leftTime;
                    if (leftDays == 0) {
                        int todayTime = DateFormatter.getAgeToday(getActivity(), year, monthOfYear, dayOfMonth, isLunar);
                        leftTime = DateFormatter.getTodayText(getActivity(), todayTime);
                    } else {
                        int leftHourMin = DateFormatter.getAgeAtNext(getActivity(), year, monthOfYear, dayOfMonth, isLunar);
                        leftTime = DateFormatter.getLeftText(getActivity(), leftHourMin, leftDays);
                    }
                    leftDayText.setText(leftTime);
                } else {
                    // Without a year the lunar date can't be converted, so the converted date,
                    // horoscope and zodiac are hidden, and the countdown is passed 0 instead of an
                    // age.
                    dateLayout.setVisibility(View.GONE);

                    horoscopeLayout.setVisibility(View.GONE);

                    chineseHoroscopeLayout.setVisibility(View.GONE);


                    SpannableStringBuilder leftTime;
                    if (leftDays == 0) {
                        int todayTime = DateFormatter.getAgeToday(getActivity(), year, monthOfYear, dayOfMonth, isLunar);
                        leftTime = DateFormatter.getTodayText(getActivity(), todayTime);
                    } else {
                        leftTime = DateFormatter.getLeftText(getActivity(), 0, leftDays);
                    }
                    leftDayText.setText(leftTime);
                }
            } else {
                // 阳转阴
                if (year > 0) {
                    Calendar tempCal = Calendar.getInstance();
                    // Builds the solar birth date at the default reminder time of day, which the
                    // lunar conversion reads.
                    tempCal.set(year, monthOfYear, dayOfMonth, hour, minute, 0);
                    tempCal.set(Calendar.MILLISECOND, 0);

                    LunarCalendar lunarCalendar = new LunarCalendar(tempCal);
                    int lunarBirthYear = LunarCalendar.getLunarYear();
                    int lunarBirthMonthOfYear = lunarCalendar.getLunarMonth();
                    int lunarBirthDay = lunarCalendar.getLunarDay();
                    dateLayout.setVisibility(View.VISIBLE);
                    dateLabel.setText(R.string.birthday_lunar_birth);   // 阴历生日

                    String dateStr = DateFormatter.formatDate(getActivity(), lunarBirthYear, lunarBirthMonthOfYear, lunarBirthDay, !isLunar);
                    dateContent.setText(dateStr);

                    horoscopeLayout.setVisibility(View.VISIBLE);
                    // For a solar birthday the horoscope and zodiac come straight from the stored
                    // fields, with the month moved to 1-based.
                    int horoId = FestivalUtils.getHoroscope(monthOfYear + 1, dayOfMonth);
                    horoscopeText.setText(horoId);

                    chineseHoroscopeLayout.setVisibility(View.VISIBLE);
                    int chineseZodiacId = FestivalUtils.getChineseZodiac(getActivity(), year, monthOfYear + 1, dayOfMonth);
                    chineseHoroscopeText.setText(chineseZodiacId);

                    SpannableStringBuilder leftTime;
                    if (leftDays == 0) {
                        int todayTime = DateFormatter.getAgeToday(getActivity(), year, monthOfYear, dayOfMonth, isLunar);
                        leftTime = DateFormatter.getTodayText(getActivity(), todayTime);
                    } else {
                        int leftHourMin = DateFormatter.getAgeAtNext(getActivity(), year, monthOfYear, dayOfMonth, isLunar);
                        leftTime = DateFormatter.getLeftText(getActivity(), leftHourMin, leftDays);
                    }
                    leftDayText.setText(leftTime);
                } else {
                    // Without a year the horoscope still shows, since it needs only month and day,
                    // but the zodiac and lunar date are hidden.
                    dateLayout.setVisibility(View.GONE);
                    horoscopeLayout.setVisibility(View.VISIBLE);
                    int horoId = FestivalUtils.getHoroscope(monthOfYear + 1, dayOfMonth);
                    horoscopeText.setText(horoId);

                    chineseHoroscopeLayout.setVisibility(View.GONE);
                    SpannableStringBuilder leftTime;
                    if (leftDays == 0) {
                        int todayTime = DateFormatter.getAgeToday(getActivity(), year, monthOfYear, dayOfMonth, isLunar);
                        leftTime = DateFormatter.getTodayText(getActivity(), todayTime);
                    } else {
                        leftTime = DateFormatter.getLeftText(getActivity(), 0, leftDays);
                    }
                    leftDayText.setText(leftTime);
                }

            }

            // The header shows the stored date in its own calendar, whichever branch ran above.
            String dateStr = DateFormatter.formatDate(getActivity(), year, monthOfYear, dayOfMonth, isLunar);
            headerDateText.setText(dateStr);
        }

    }


    /**
     * Puts the cursor after the name so typing appends to it.
     */
    private void fillNameField() {
        nameEdit.setText(birthday.getName());
        nameEdit.requestFocus();
        nameEdit.setSelection(nameEdit.getText().length());
    }


    // 用户选择日期
    DateWheelDialog.OnDateSetListener datePickListener = new DateWheelDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DateWheelDialog datePicker) {

            // The picker always reports a solar date; the branch below turns it into lunar fields
            // when the lunar mode was chosen.
            int year = datePicker.getSolarYear();
            int month = datePicker.getSolarMonth();
            int day = datePicker.getSolarDay();

            // 转换为阴历日期
            if (!datePicker.isSolar()) {
                // The conversion runs at the default reminder time of day, as in
                // refreshBirthdayInfo, so both read the same lunar date.
                AlarmPreferences alarmPreferences = new AlarmPreferences(getContext());
                int settingTime = alarmPreferences.getDefaultTime();
                int hour = 0;
                int minute = 0;
                hour = settingTime / 3600;
                minute = (settingTime % 3600) / 60;

                Calendar tempCal = Calendar.getInstance();
                tempCal.set(year, month, day, hour, minute, 0);
                tempCal.set(Calendar.MILLISECOND, 0);

                LunarCalendar lunarCalendar = new LunarCalendar(tempCal);
                year = LunarCalendar.getLunarYear();
                month = lunarCalendar.getLunarMonth();
                day = lunarCalendar.getLunarDay();
            }

            // A rejected date returns without touching the record or marking an edit.
            if (!BirthdayValidator.isNotFuture(getActivity(), year, month, day, !datePicker.isSolar(), datePicker.isYearHidden())) {
                return;
            }

            // A hidden year is stored as 0, with isIgnoreYear set to 1; refreshBirthdayInfo and
            // openDatePicker read a 0 year as "no year".
            int savedYear = datePicker.isYearHidden() ? 0 : year;
            birthday.setYear(savedYear);
            birthday.setMonth(month);
            birthday.setDay(day);
            birthday.setIsIgnoreYear(datePicker.isYearHidden() ? 1 : 0); // 是否忽略年份
            birthday.setCalendarType(datePicker.isSolar() ? "S" : "L");
            // Refreshes the footer straight away with the new date, then marks the edit.
            showLeftDay();

            onCancel();
        }
    };

    // 打开日期选择器
    private void openDatePicker() {
        // Opens on today's date unless the record already has a day.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DATE);

        boolean isLunar = birthday.getCalendarType().equalsIgnoreCase("L");
        // The picker takes a solar date, so a stored lunar date is converted first; a hidden year
        // borrows the current year, so lunar month index 7, day 15 converts as (current year, 8,
        // 15).
        if (isLunar) {
            if (birthday.getDay() > 0) {
                year = (birthday.getYear() != 0) ? birthday.getYear() : year;
                int[] solarBirth = LunarConverter.lunarToSolar(year, birthday.getMonth() + 1, birthday.getDay());
                year = solarBirth[0];
                monthOfYear = solarBirth[1] - 1;
                dayOfMonth = solarBirth[2];
            }
        } else {
            if (birthday.getDay() > 0) {
                year = (birthday.getYear() != 0) ? birthday.getYear() : year;
                monthOfYear = birthday.getMonth();
                dayOfMonth = birthday.getDay();
            }
        }

        // The year column shows when isIgnoreYear is 0, the solar flag follows the stored type,
        // and the last argument is false as passed.
        DateWheelDialog datePicker = new DateWheelDialog(getActivity(), birthday.getIsIgnoreYear() == 0,
                !isLunar, year, monthOfYear, dayOfMonth, false);
        datePicker.setOnDateSetListener(datePickListener)
                .show();
    }


    // 更新标题
    @SuppressLint("StringFormatMatches")
    public void updateTitle() {
        // From the schedule detail or birthday list, the title depends only on create versus edit;
        // elsewhere it depends on editing.
        if (fromScheduleDetail || fromBirthdayList) {
            // Passes code 2 with the create title for a new record and the name title for an
            // existing one.
            if (isCreating) {
                ((AllEditFragmentBase.Callback) getActivity()).onResult(BIRTHDAY_TYPE, 2, getString(R.string.birthday_create_birthday));
            } else {
                ((AllEditFragmentBase.Callback) getActivity()).onResult(BIRTHDAY_TYPE, 2, String.format(getString(R.string.birthday_some_boday_birthday, birthday.getName())));
            }
        } else {
            // Here the title follows editing rather than isCreating: after any edit it is the
            // create title with code 3, even for an existing record, and before that the name
            // title with code 2.
            if (editing) {
                ((AllEditFragmentBase.Callback) getActivity()).onResult(BIRTHDAY_TYPE, 3, getString(R.string.birthday_create_birthday));
            } else {
                ((AllEditFragmentBase.Callback) getActivity()).onResult(BIRTHDAY_TYPE, 2, String.format(getString(R.string.birthday_some_boday_birthday, birthday.getName())));
            }
        }
    }

    @Override
    public void onSave() {
        // editing is only set by onCancel after an edit; without one, the screen closes
        // without saving.
        if (editing) {
            // The screen closes only when the save passes validation; otherwise it stays open for
            // correction.
            if (saveBirthday()) {
                closeWithResult();
            }
        } else {
            closeWithResult();
        }
    }

    @Override
    public void onClear() {

        // Copies the typed name first, because the name reaches birthday otherwise only at save,
        // and a name-only change must count in the comparison.
        birthday.setName(nameEdit.getText().toString()); // 姓名
        // Relies on BirthdayRecord.equals; with no difference the screen closes without asking.
        if (birthday.equals(originalBirthday)) {
            if (fromScheduleDetail) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
            }
            hideKeyboardFrom(nameEdit);
            getActivity().finish();
        } else {

            // With changes, the user must confirm before they are discarded; cancelling leaves the
            // screen open.
            new CustomDialog.Builder(getActivity())
                    .setMessage(R.string.birthday_discard_confirm)
                    .setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    StatService.onEvent(getActivity(), "BirthEditFragment", "生日修改放弃");

                                    if (fromScheduleDetail) {
                                        Intent intent = new Intent(getActivity(), MainActivity.class);
                                        startActivity(intent);
                                    }
                                    hideKeyboardFrom(nameEdit);
                                    getActivity().finish();
                                }
                            })
                    .setNegativeButton(R.string.alert_dialog_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    StatService.onEvent(getActivity(), "BirthEditFragment", "生日修改不放弃");
                                }
                            }
                    ).create().show();
        }
    }

    @Override
    public void hideKeyboard() {
        // Delegates to the base helper with the name field, the view that takes focus on open.
        hideKeyboardFrom(nameEdit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, so the container adds the view itself.
        View view = inflater.inflate(R.layout.birth_edit_fragment, container, false);
        ViewGroup parent = (ViewGroup) view.getParent();
        // The guard removes the view from any parent before returning it, so it can be added to
        // the container.
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once per created view, so the record is loaded from the intent or the store and
        // the views are built before the fragment starts.
        loadBirthday();
        // Builds the views from the loaded record; when loading failed it does nothing.
        setupViews();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void delete() {
        // No-op
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onEditStart() {
        // Saves and leaves only on success; the activity result stays RESULT_CANCELED from
        // loadBirthday.
        if (saveBirthday()) {
            hideKeyboardFrom(nameEdit);

            if (fromGuide) {
                // Coming from the guide, the birthday list screen opens with the extra "rate" set
                // before this screen closes.
                Intent intent = new Intent(getActivity(), BirthdayActivity.class);
                intent.putExtra("rate", true);
                startActivity(intent);
            }

            getActivity().finish();
        }
    }

    @Override
    public void onCancel() {
        // Every edit path ends here. It sets editing, which onSave and updateTitle read, and
        // refreshes the title.
        editing = true;
        updateTitle();
    }

    @Override
    public int getState() {
        // Always reports the birthday kind, 1, the same value updateTitle passes to onResult.
        return BIRTHDAY_TYPE;
    }
}
