/*
 * Drives an editor screen for one calendar schedule: it builds or loads a Schedule, binds its
 * title, description, start and end time, all-day switch, reminders, repeat rule and category to
 * the layout, and writes the result back on save. onCreate picks the source from the launching
 * intent: a fresh schedule, a stored one by id, or one parsed from JSON. onCreateView then
 * restores any saved instance state, and initViews and refreshViews draw everything. Every picker
 * callback edits the shared schedule, alarms list and endCalendar, then calls onScheduleChanged,
 * which marks the screen as edited, redraws the rows and reports the edit state to the hosting
 * activity through onCancel. onEditStart validates the input, persists it, rebuilds the alarms and
 * uploads the record when the device is online and signed in.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import app.alarm.LunarCalendar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.fragment.AllEditFragmentBase;
import com.taltedex.alarmcolck.calendar.mvp.schedulepreview.SchedulePreviewActivity;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleAlarmManager;
import com.taltedex.alarmcolck.calendar.scheduledata.RepeatRule;
import com.taltedex.alarmcolck.calendar.scheduledata.RepeatRuleConverter;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleProvider;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.alarmcolck.calendar.view.picker.DateTimePickerDialog;
import com.teltenex.accounts.entities.AccountManager;

import app.calendar.reminder.AlarmScheduler;
import app.calendar.reminder.ReminderOffsets;
import app.calendar.reminder.SyncManager;
import app.prefs.AlarmPreferences;

import common.ScreenUtils;
import common.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import com.taltedex.alarmcolck.util.SystemUtils;
/**
 * Keeps the event's end in two forms that must stay in step: the schedule duration in seconds, and
 * endCalendar, which also holds a proposed end for the end picker while noEndTime is set.
 */
public class ScheduleFragment extends AllEditFragmentBase {
	public static final int DEFAULT_STATE = 0;
	public static final String KEY_SCHEDULE = "schedule";
	public static final String KEY_STATE = "state";
	public static final String KEY_EDIT = "edit";
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_JSON = "json";
	public static final String EXTRA_START_TIME = "startTime";
	public static final String EXTRA_START_TIME_CHANGED = "starttime_changed";
	public static final int REQUEST_ALARM = 1;
	public static final int REQUEST_REPEAT = 2;
	public static final int REQUEST_DESCRIPTION = 3;
	public static final int REQUEST_CATEGORY = 4;
	public static final int MAX_TEXT_LENGTH = 1000;
	/**
	 * Turns reminder offsets into the labels shown in the reminder row.
	 */
	ReminderOffsets reminderOffsets;
	EditText descEditText;
	RepeatPicker repeatPicker;
	public int defaultWidth;
	public int defaultHeight;
	RelativeLayout startTimeLayout;
	TextView startTimeText;
	RelativeLayout endTimeLayout;
	TextView endTimeText;
	public EditText titleEditText;
	LinearLayout scheduleLayout;
	LayoutInflater layoutInflater;
	public Schedule schedule;
	int screenWidth;
	public ScheduleProvider scheduleProvider;
	public ScheduleAlarmManager scheduleHelper;
	DateTimePickerDialog startPicker;
	DateTimePickerDialog endPicker;
	/**
	 * End instant used as the end picker's starting value and as the fixed anchor when the start
	 * moves. It is rebuilt from start plus duration, or from start plus a default step when there
	 * is no duration.
	 */
	Calendar endCalendar;
	/**
	 * Stored and restored with instance state; getState does not read it.
	 */
	int state;
	View rootView;

	/**
	 * Shared formatter whose pattern is switched with applyPattern before each use by the start
	 * and end text methods, so the pattern given here is never the one in effect when they format.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日 HH:mm", Locale.getDefault());
	/**
	 * Replaced by a random UUID in onCreate, and by the schedule's own uuid whenever one is
	 * loaded, parsed or read in initViews.
	 */
	String uuid = "";
	/**
	 * True while the schedule has no end; duration is then kept at 0, and updateDuration writes 0.
	 */
	boolean noEndTime = true;
	/**
	 * Set by the category, repeat, start and end pickers; onEditStart only asks before clearing
	 * done and deleted dates when this is true.
	 */
	public boolean scheduleChanged = false;
	/**
	 * Returned as the activity result on update and passed as an extra to the preview on create,
	 * so the caller can tell whether the start moved; createNewSchedule sets it too.
	 */
	public boolean startTimeChanged = false;
	/**
	 * Copy of the schedule's category as last drawn; getContent returns it and the category picker
	 * is opened with it.
	 */
	String category = "";

	/**
	 * Reminder offsets being edited. They are copied into the schedule extension each time the
	 * alarm row is drawn and handed to the alarm manager on save.
	 */
	public ArrayList<Integer> alarms = new ArrayList<>();

	/**
	 * Shows the category, or a fixed fallback label when it is empty, and opens a CategoryPicker
	 * on tap. A null selection still marks the schedule changed but leaves the category and the
	 * views untouched.
	 */
	private void updateCategoryView() {
		RelativeLayout categoryLayout = (RelativeLayout) rootView.findViewById(R.id.category_layout);
		TextView categoryText = (TextView) categoryLayout.findViewById(R.id.category_text);
		category = schedule.getCategory();
		if (StringUtils.isEmpty(category)) {
			categoryText.setText("未分类");
		} else {
			categoryText.setText(category);
		}

		categoryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideKeyboardFrom(titleEditText);
				new CategoryPicker(getActivity(), category).setOnCategorySelectedListener(new CategoryPicker.OnCategorySelectedListener() {
					@Override
					public void onCategorySelected(String selected) {
						scheduleChanged = true;
						if (selected != null) {
							schedule.setCategory(selected);
							onScheduleChanged();
						}
					}
				});
			}
		});

	}

	/**
	 * Wires the repeat row: the picker starts from the current rule serialized to JSON, and its
	 * answer is copied back into the schedule.
	 */
	private void updateRepeatView() {
		View repeatLayout = scheduleLayout.findViewById(R.id.repeat_layout);
		repeatLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideKeyboardFrom(titleEditText);
				repeatPicker = new RepeatPicker(getActivity(), RepeatRuleConverter.toJson(RepeatRuleConverter.toRepeatRule(schedule)), schedule.isAllDayEvent());
				repeatPicker.setListener(new RepeatPicker.OnRepeatSelectedListener() {
					@Override
					public void onRepeatSelected(String serializedRRule) {
						scheduleChanged = true;
						// The chosen rule sets the calendar type that the date pickers use. Repeat
						// types 29 and 354 switch it to "L" and every other type to "S"; the
						// pickers receive whether it equals "S".
						RepeatRule rrule = RepeatRuleConverter.fromJson(serializedRRule);
						RepeatRuleConverter.copyToSchedule(schedule, rrule);
						
						// 设置日历类型
						if (schedule.getRepeatType() != 29 && schedule.getRepeatType() != 354) {
							schedule.setCalendarType("S");
						} else {
							schedule.setCalendarType("L");
						}
						
						onScheduleChanged();
					}
				});
			}
		});
		TextView repeatDesText = (TextView) repeatLayout.findViewById(R.id.repeat_desc_text);
		// Type 0 shows a fixed label; any other type gets text that ScheduleAlarmManager builds
		// from the whole schedule.
		if (schedule.getRepeatType() == 0) {
			repeatDesText.setText("不重复");
		} else {
			repeatDesText.setText(ScheduleAlarmManager.getRuleText(getActivity(), schedule, schedule.isAllDayEvent()));
		}
	}

	/**
	 * Passing 0 and 0 right after finish suppresses the exit animation.
	 */
	private void finishWithoutAnimation() {
		getActivity().finish();
		getActivity().overridePendingTransition(0, 0);
	}

	/**
	 * Re-anchors the repeat fields to the current start, so the rule follows the new date after
	 * the start changes.
	 */
	private void updateRepeatFields() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(schedule.getStartTime().getTime());
		// 按重复类型取开始时间的星期、日期或农历日期
		switch (schedule.getRepeatType()) {
			// Type 7 stores a weekday code. Types 29 and 354 take the lunar day from
			// LunarCalendar, and 354 also takes the lunar month. Types 31 and 365 use the
			// Gregorian day, and 365 also stores the month. Other types keep their fields.
			case 7:
				schedule.setRepeatDay(ScheduleAlarmManager.weekdayCode(c.get(Calendar.DAY_OF_WEEK)));
				break;
			case 29: {
				LunarCalendar lunarCalendar = new LunarCalendar(c);
				schedule.setRepeatMonthDay(lunarCalendar.getLunarDay() + "");
				break;
			}
			case 31:
				schedule.setRepeatMonthDay(String.valueOf(c.get(Calendar.DAY_OF_MONTH))); break;
			case 354: {
				LunarCalendar lunarCalendar = new LunarCalendar(c);
				schedule.setRepeatMonthDay(lunarCalendar.getLunarDay() + "");
				schedule.setRepeatMonth(lunarCalendar.getLunarMonth() + "");
				break;
			}
			case 365:
				schedule.setRepeatMonthDay(c.get(Calendar.DAY_OF_MONTH) + "");
				// Calendar.MONTH is zero-based, so a start in March stores "2".
				schedule.setRepeatMonth(c.get(Calendar.MONTH) + "");
				break;
		}
	}

	/**
	 * Called by both text watchers. The first change that differs from the saved title switches
	 * editing on and redraws; every call then reports the edit state to the activity.
	 */
	private void onTextEdited(String s) {
		if (!s.equals(schedule.getTitle())) {
			if (!editing) {
				editing = true;
				refreshViews();
			}
		}
		onCancel();

	}

	/**
	 * With one reminder the row shows its label and the absolute alarm time from AlarmScheduler.
	 * With several it shows a count and the labels joined by two spaces. With none it shows empty
	 * text and a fixed label.
	 */
	public void updateAlarmView() {
		View locLayout = scheduleLayout.findViewById(R.id.alarm_layout);
		locLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideKeyboardFrom(titleEditText);
				new ReminderPicker(getActivity(), schedule, alarms, schedule.isAllDayEvent()).setOnConfirmListener(new ReminderPicker.OnConfirmListener() {
					@Override
					public void onConfirm(ArrayList<Integer> selected) {
						// The list contents are replaced in place; the new set reaches the
						// schedule when onScheduleChanged redraws this row.
						alarms.clear();
						alarms.addAll(selected);
						onScheduleChanged();
					}
				});
			}
		});

		TextView alarmText = (TextView) scheduleLayout.findViewById(R.id.alarm_text);
		TextView locDesText = (TextView) locLayout.findViewById(R.id.alarm_desc_text);
		if (alarms.size() == 0) {
			alarmText.setText("");
			locDesText.setText("不提醒");
		} else {
			if (alarms.size() > 1) {
				locDesText.setText(alarms.size() + "个提醒");

				String mAlarmStr = "";
				for (int i = 0; i < alarms.size(); i++) {
					int offset = alarms.get(i);
					String str = reminderOffsets.formatReminderLabel(offset);
					mAlarmStr += str;
					if (i != alarms.size() - 1) {
						mAlarmStr += "  ";
					}
				}
				alarmText.setText(mAlarmStr);
			} else {
				// The loop below runs once, since this branch only handles a single reminder.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

				for (int i = 0; i < alarms.size(); i++) {
					int offset = alarms.get(i);
					alarmText.setText(reminderOffsets.formatReminderLabel(offset));
					Date time = AlarmScheduler.getAlarmTime(getActivity(), schedule, offset);
					locDesText.setText(format.format(time));
				}
			}
		}

		// Pushes the edited offsets into the schedule so that saving and parceling carry them.
		schedule.getExtension().setAlarmList(alarms);
	}

	/**
	 * The start is the given day at the current hour, rounded down to the hour and moved one hour
	 * on. At 14:37 on a chosen day the start becomes 15:00 that day, and after 23:00 it crosses
	 * into the next day. A duration of 0 means no end.
	 */
	public void createNewSchedule(long timestamp, long calendarId) {
		schedule = new Schedule();
		schedule.setAllDayEvent(false);
		schedule.setDuration(0);

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timestamp);
		c.set(Calendar.MILLISECOND, 0);

		Calendar nc = Calendar.getInstance();
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), nc.get(Calendar.HOUR_OF_DAY), 0, 0);
		c.add(Calendar.HOUR_OF_DAY, 1);
		schedule.setStartTime(c.getTime());

		schedule.setTimezone(TimeZone.getDefault().getID());
		schedule.setCalendarType("S");

		schedule.setUuid(uuid);

		schedule.getExtension().setAlarmList(alarms);
		// Marks the start as new so that the save result and the preview report it.
		startTimeChanged = true;
	}

	/**
	 * Rederives the duration in seconds from endCalendar; with noEndTime set the result is 0.
	 */
	public void updateDuration() {
		int duration = 0;
		if (!noEndTime) {
			duration = (int) ((endCalendar.getTimeInMillis() - schedule.getStartTime().getTime()) / 1000);
		}
		if (!schedule.isAllDayEvent()) {
			schedule.setDuration(duration);
		} else if (schedule.isAllDayEvent()) {
			// All-day durations are clamped at 0 and rounded down to a multiple of 86400: 129600
			// seconds becomes 86400, and anything under 86400 becomes 0.
			if (duration <= 0) {
				duration = 0;
			}

			duration = duration / 86400 * 86400;
			schedule.setDuration(duration);
		}

	}

	/**
	 * Leaves schedule null when the provider has no row; onCreate checks for this and restores its
	 * default before finishing. Alarms are appended, so the list is expected to be empty first.
	 */
	public void loadSchedule(long id) {
		schedule = scheduleProvider.getSchedule(id);
		if (schedule != null) {
			uuid = schedule.getUuid();
			alarms.addAll(schedule.getExtension().getAlarmList());
		}
	}

	/**
	 * The all-day row also redraws the start and end text, so this one call refreshes every row.
	 */
	public void refreshViews() {
		updateAllDayView();
		updateAlarmView();
		updateRepeatView();
		updateCategoryView();
	}

	/**
	 * The switch toggles all-day and rebuilds endCalendar from the start. A duration of 0 gives
	 * start plus one day when all-day, or one hour otherwise; any other duration gives start plus
	 * that many seconds.
	 */
	public void updateAllDayView() {
		ImageView switcher = (ImageView) scheduleLayout.findViewById(R.id.allday_switcher);
		if (schedule.isAllDayEvent()) {
			switcher.setImageResource(R.drawable.switch_open_icon);
		} else {
			switcher.setImageResource(R.drawable.switch_close_icon);
		}
		switcher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideKeyboardFrom(titleEditText);
				schedule.setAllDayEvent(!schedule.isAllDayEvent());
				endCalendar = Calendar.getInstance();
				endCalendar.setTimeInMillis(schedule.getStartTime().getTime());
				if (schedule.isAllDayEvent()) {
					if (schedule.getDuration() == 0) {
						endCalendar.add(Calendar.DATE, 1);
					} else {
						endCalendar.add(Calendar.SECOND, schedule.getDuration());
					}
				} else {
					if (schedule.getDuration() == 0) {
						endCalendar.add(Calendar.HOUR_OF_DAY, 1);
					} else {
						endCalendar.add(Calendar.SECOND, schedule.getDuration());
					}
				}
				// Turning all-day on drops every offset below 1440 and adds 0; turning it off
				// removes 0 and adds 10. For example, [10, 1440] becomes [1440, 0] when switched
				// on, then [1440, 10] when switched off.
				if (schedule.isAllDayEvent()) {
					Iterator<Integer> iterator = alarms.iterator();
					while (iterator.hasNext()) {
						int offset = iterator.next();
						if (offset < 1440) {
							iterator.remove();
						}
					}
					alarms.add(0);
				} else {
					// The Integer cast makes remove match by value; an int argument would remove
					// by index.
					alarms.remove((Integer) 0);
					alarms.add(10);
				}
				// While noEndTime is set this writes a duration of 0, so the rebuilt endCalendar
				// only serves as the picker's proposal.
				updateDuration();
				onScheduleChanged();
			}
		});
		updateStartTimeText();
		updateEndTimeText();
	}

	/**
	 * Runs just before saving. Milliseconds are cleared, and for all-day events the time of day
	 * comes from the default-time preference in seconds: 30600 gives hour 30600/3600 = 8 and
	 * minute 1800/60 = 30.
	 */
	public void adjustStartTime() {
		Calendar c = Calendar.getInstance();
		c.setTime(schedule.getStartTime());

		c.set(Calendar.MILLISECOND, 0);
		if (schedule.isAllDayEvent()) {
			AlarmPreferences preferences = new AlarmPreferences(getContext());
			int time = preferences.getDefaultTime();
			int hour = time / 3600;
			int minute = time % 3600 / 60;

			c.set(Calendar.HOUR_OF_DAY, hour);
			c.set(Calendar.MINUTE, minute);
			c.set(Calendar.SECOND, 0);
		}

		schedule.setStartTime(c.getTime());
		schedule.setTimezone(TimeZone.getDefault().getID());
	}

	/**
	 * Requires schedule to be set, since it is dereferenced right after the null check. Builds
	 * endCalendar, binds both text fields, and wires the start and end pickers.
	 */
	public void initViews() {
		if (schedule != null) {
			uuid = schedule.getUuid();
		}
		// A zero duration always means there is no end time.
		if (schedule.getDuration() == 0) {
			noEndTime = true;
		} else {
			noEndTime = false;
		}
		endCalendar = Calendar.getInstance();
		endCalendar.setTimeInMillis(schedule.getStartTime().getTime());
		if (schedule.isAllDayEvent()) {
			if (schedule.getDuration() == 0) {
				endCalendar.add(Calendar.DATE, 1);
			} else {
				endCalendar.add(Calendar.SECOND, schedule.getDuration());
			}
		} else {
			if (schedule.getDuration() == 0) {
				endCalendar.add(Calendar.HOUR_OF_DAY, 1);
			} else {
				endCalendar.add(Calendar.SECOND, schedule.getDuration());
			}
		}

		layoutInflater = LayoutInflater.from(getActivity());
		scheduleLayout = (LinearLayout) rootView.findViewById(R.id.schedule_linear_layout);

		titleEditText = (EditText) rootView.findViewById(R.id.note_edit_text);

		String strTitle = schedule.getTitle();
		titleEditText.setText(strTitle);
		titleEditText.setSelection(titleEditText.getText().length());
		titleEditText.addTextChangedListener(new TextWatcher() {
			// 记录变化前的文本，光标起始位置，选中位置。
			int lastStart;
			int lastEnd;
			private CharSequence text;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				text = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text over MAX_TEXT_LENGTH is cut just before the cursor by the excess. With no
				// selection, 1003 characters and the cursor at 500, positions 497 to 500 are
				// removed; the text is then set again with the cursor at 500 and a toast is shown.
				lastStart = titleEditText.getSelectionStart();
				lastEnd = titleEditText.getSelectionEnd();
				if (text.length() > MAX_TEXT_LENGTH) {
					s.delete(lastStart - (text.length() - MAX_TEXT_LENGTH), lastEnd);
					int tempSelection = lastStart;
					titleEditText.setText(s);
					titleEditText.setSelection(tempSelection);
					Toast.makeText(getContext(), "字数上限为1000个字符", Toast.LENGTH_LONG).show();
				}
				String content = s.toString();
				onTextEdited(content);
			}
		});


		// 详情备注
		View descLayout = scheduleLayout.findViewById(R.id.desc_layout);
		descEditText = (EditText) descLayout.findViewById(R.id.desc_detail_text);
		if (!StringUtils.isEmpty(schedule.getDescription())) {
			descEditText.setText(schedule.getDescription());
		}
		// Makes the field focusable again on touch; returning false lets the touch still reach the
		// text view.
		descEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				descEditText.setFocusableInTouchMode(true);
				return false;
			}
		});

		descEditText.addTextChangedListener(new TextWatcher() {
			// 记录变化前的文本，光标起始位置，选中位置。
			int lastStart;
			int lastEnd;
			private CharSequence text;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				text = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same length limit and trimming as the title watcher.
				lastStart = descEditText.getSelectionStart();
				lastEnd = descEditText.getSelectionEnd();
				if (text.length() > MAX_TEXT_LENGTH) {
					s.delete(lastStart - (text.length() - MAX_TEXT_LENGTH), lastEnd);
					int tempSelection = lastStart;
					descEditText.setText(s);
					descEditText.setSelection(tempSelection);
					Toast.makeText(getContext(), "字数上限为1000个字符", Toast.LENGTH_LONG).show();
				}
				String content = s.toString();
				onTextEdited(content);
			}
		});

		startTimeLayout = (RelativeLayout) rootView.findViewById(R.id.start_time_layout);
		startTimeText = (TextView) rootView.findViewById(R.id.start_time_text);
		startTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideKeyboardFrom(titleEditText);
				hideKeyboardFrom(descEditText);
				// The picker gets a new Calendar built from the start, so the schedule only
				// changes in the set callback.
				Calendar startCalendar = Calendar.getInstance();
				startCalendar.setTimeInMillis(schedule.getStartTime().getTime());
				startPicker = new DateTimePickerDialog(getActivity(), schedule.getCalendarType().equals("S"), schedule.isAllDayEvent(), startCalendar, true);
				Window dialogWindow = startPicker.getWindow();
				dialogWindow.setGravity(Gravity.BOTTOM);
				dialogWindow.setWindowAnimations(R.style.dialogstyle);
				startPicker.show();
				startPicker.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
					@Override
					public void onDateTimeSet(DateTimePickerDialog dialog) {
						startTimeChanged = true;
						scheduleChanged = true;
						schedule.setStartTime(dialog.getCalendar().getTime());
						schedule.setTimezone(TimeZone.getDefault().getID());
						// With an end set, a start moved past the end drops the end and resets
						// endCalendar to the default step. Otherwise the end stays fixed and the
						// duration follows: start 9:00 and end 11:00 (7200 seconds), with the
						// start moved to 10:00, gives 3600.
						if (!noEndTime) {
							if (schedule.getStartTime().after(endCalendar.getTime())) {
								schedule.setDuration(0);
								noEndTime = true;
								endCalendar.setTimeInMillis(schedule.getStartTime().getTime());
								if (schedule.isAllDayEvent()) {
									endCalendar.add(Calendar.DATE, 1);
								} else {
									endCalendar.add(Calendar.HOUR_OF_DAY, 1);
								}
							} else {
								schedule.setDuration((int) ((endCalendar.getTimeInMillis() - schedule.getStartTime().getTime()) / 1000));
							}
						} else {
							endCalendar.setTimeInMillis(schedule.getStartTime().getTime());
							if (schedule.isAllDayEvent()) {
								endCalendar.add(Calendar.DATE, 1);
							} else {
								endCalendar.add(Calendar.HOUR_OF_DAY, 1);
							}
						}

						// A repeat stop time earlier than the new start is cleared.
						if (schedule.getRepeatStopTime() != null) {
							if (schedule.getStartTime().after(schedule.getRepeatStopTime())) {
								schedule.setRepeatStopTime(null);
							}
						}
						// Runs after the new start is stored, so the repeat fields follow the new
						// date.
						updateRepeatFields();
						onScheduleChanged();
					}
				}).show();
			}
		});
		endTimeLayout = (RelativeLayout) rootView.findViewById(R.id.end_time_layout);
		endTimeText = (TextView) rootView.findViewById(R.id.end_time_text);
		endTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideKeyboardFrom(titleEditText);
				hideKeyboardFrom(descEditText);
				// Opens on endCalendar, which holds the default end when none is set.
				endPicker = new DateTimePickerDialog(getActivity(), schedule.getCalendarType().equals("S"), schedule.isAllDayEvent(), endCalendar, false);
				Window dialogWindow = endPicker.getWindow();
				dialogWindow.setGravity(Gravity.BOTTOM);
				dialogWindow.setWindowAnimations(R.style.dialogstyle);
				endPicker.show();
				endPicker.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
					@Override
					public void onDateTimeSet(DateTimePickerDialog dialog) {
						scheduleChanged = true;
						// A scroll-locked picker means no end: the duration goes to 0, and
						// endCalendar keeps the picked time as the next proposal.
						noEndTime = dialog.isScrollLocked();
						if (dialog.isScrollLocked()) {
							endCalendar.setTimeInMillis(dialog.getCalendar().getTimeInMillis());
							schedule.setDuration(0);
							onScheduleChanged();
							updateEndTimeText();
						} else {
							long endTime = dialog.getCalendar().getTimeInMillis();
							long startTime = schedule.getStartTime().getTime();
							// Compared in whole seconds, so the end must be at least a second
							// later. 10:00:00.000 against 10:00:00.900 counts as equal, so the
							// error dialog is shown and the old end text is redrawn.
							if (startTime / 1000 < endTime / 1000) {
								int duration = (int) ((endTime - schedule.getStartTime().getTime()) / 1000);
								schedule.setDuration(duration);
								endCalendar.setTimeInMillis(dialog.getCalendar().getTimeInMillis());
								onScheduleChanged();
							} else {
								new CustomDialog.Builder(getActivity())
										.setTitle("结束时间有问题哦")
										.setMessage("结束时间不能早于或等于开始时间")
										.setPositiveButton("我知道了", null).create().show();
								updateEndTimeText();
							}
						}
					}
				}).show();
			}
		});

	}

	/**
	 * Id 0 marks a schedule not yet inserted; onEditStart inserts it in that case and updates it
	 * otherwise.
	 */
	public boolean isNewSchedule() {
		return schedule.getId() == 0;
	}

	public void setSchedule(Schedule schedule) {
		this.schedule = schedule;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Also resyncs endCalendar from start plus duration. The 1000L keeps the product in long; an
	 * int product would overflow for durations past 2147483 seconds.
	 */
	public void updateEndTimeText() {
		String end = "";
		// A zero duration forces noEndTime on, so the two stay consistent.
		if (schedule.getDuration() == 0 || noEndTime) {
			noEndTime = true;
			end = "暂未设置";
		} else {
			endCalendar.setTimeInMillis(schedule.getStartTime().getTime() + schedule.getDuration() * 1000L);
			Date endtime = new Date(schedule.getStartTime().getTime() + schedule.getDuration() * 1000L);
			if (schedule.isAllDayEvent()) {
				dateFormat.applyPattern("yyyy-MM-dd");
				end = dateFormat.format(endtime);
			} else {
				dateFormat.applyPattern("yyyy-MM-dd HH:mm");
				end = dateFormat.format(endtime);
			}
		}
		endTimeText.setText(end);
	}

	/**
	 * Central change hook: marks the screen as edited, redraws all rows and reports the edit
	 * state.
	 */
	public void onScheduleChanged() {
		editing = true;
		refreshViews();
		onCancel();
	}

	/**
	 * All-day schedules show only the date; others also show hour and minute.
	 */
	public void updateStartTimeText() {
		String start = "";
		if (schedule.isAllDayEvent()) {
			dateFormat.applyPattern("yyyy-MM-dd");
			start = dateFormat.format(schedule.getStartTime());
		} else {
			dateFormat.applyPattern("yyyy-MM-dd HH:mm");
			start = dateFormat.format(schedule.getStartTime());
		}
		startTimeText.setText(start);
	}

	/**
	 * The confirm dialog only decides the deletion; super.delete() runs as soon as the dialog is
	 * shown, before the user answers.
	 */
	@Override
	public void delete() {
		hideKeyboardFrom(titleEditText);
		new CustomDialog.Builder(getActivity()).setMessage(getActivity().getString(R.string.are_you_sure_to_delete_note)).setPositiveButton(getActivity().getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// On confirm the row is deleted and the next alarm rescheduled. When online and
				// signed in, the record is also uploaded with sync state "d". Any exception shows
				// a failure toast and keeps the screen open.
				try {
					scheduleProvider.deleteSchedule(schedule.getId());

					AlarmScheduler.scheduleNextAlarm(getActivity());
					if (SystemUtils.isNetworkAvailable(getContext()) && AccountManager.isLoggedIn(getContext())) {
						schedule.setSyncState("d");
						List<Schedule> mSchedulePosList = new ArrayList<>();
						mSchedulePosList.add(schedule);
						new SyncManager<Schedule>(getContext()).uploadRecords(mSchedulePosList, "calrecord", "created");
					}
					getActivity().finish();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), getActivity().getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
				}
			}
		}).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
		super.delete();
	}


	@Override
	public void onTextChanged(String text) {

	}
	@Override
	public void onSave() {
		super.onSave();
	}
	/**
	 * With unsaved edits a confirm dialog decides whether to leave; otherwise the screen finishes
	 * at once. Existing schedules leave without animation, and super.onClear runs only on the
	 * direct path.
	 */
	@Override
	public void onClear() {
		hideKeyboardFrom(titleEditText);
		if (editing) {
			new CustomDialog.Builder(getActivity()).setTitle("确认退出此次编辑？").setMessage("本次编辑的内容将不保存").setPositiveButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getActivity().finish();
					if (!isNewSchedule()) {
						getActivity().overridePendingTransition(0, 0);
					}
				}
			}).setNegativeButton("取消", null).create().show();
			return;
		}
		getActivity().finish();
		if (!isNewSchedule()) {
			getActivity().overridePendingTransition(0, 0);
		}
		super.onClear();
	}

	@Override
	public void onReload() {
		super.onReload();
	}

	/**
	 * Null until the views are built.
	 */
	@Override
	public String getTitle() {
		if (titleEditText != null) {
			return titleEditText.getText().toString();
		}
		return null;
	}

	/**
	 * An empty category gives null rather than an empty string.
	 */
	@Override
	public String getContent() {
		if (!StringUtils.isEmpty(category)) {
			return category;
		}
		return null;
	}

	/**
	 * Each request only changes the schedule on RESULT_OK; a cancelled alarm request still redraws
	 * the alarm row.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_ALARM:
				if (resultCode == Activity.RESULT_OK) {
					alarms.clear();
					alarms.addAll(data.getIntegerArrayListExtra("alarms"));
					onScheduleChanged();
				} else {
					updateAlarmView();
				}
				break;
			case REQUEST_REPEAT:
				if (resultCode == Activity.RESULT_OK) {
					scheduleChanged = true;
					String serializedRRule = data.getStringExtra("repeat");
					RepeatRule rrule = RepeatRuleConverter.fromJson(serializedRRule);
					RepeatRuleConverter.copyToSchedule(schedule, rrule);
					
					if (schedule.getRepeatType() != 29 && schedule.getRepeatType() != 354) {
						schedule.setCalendarType("S");
					} else {
						schedule.setCalendarType("L");
					}
					onScheduleChanged();
				}
				break;
			case REQUEST_DESCRIPTION:
				if (resultCode == Activity.RESULT_OK) {
					schedule.setDescription(data.getStringExtra("des"));
					onScheduleChanged();
				}
				break;
			case REQUEST_CATEGORY:
				if (resultCode == Activity.RESULT_OK) {
					String selected = data.getStringExtra("category");
					if (selected != null) {
						schedule.setCategory(selected);
						onScheduleChanged();
					}
				}
				break;
			// The custom repeat editor started by the repeat picker answers here; the result is
			// forwarded to the picker when one is open.
			case ScheduleRepeatActivity.REQUEST_CODE:
				if (repeatPicker != null) {
					repeatPicker.onActivityResult(requestCode, resultCode, data);
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Retains the instance across configuration changes so the fields survive. A default all-day
	 * schedule starting now is created first, so every later path has one to fall back on.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRetainInstance(true);

		scheduleProvider = new ScheduleProvider(getActivity());
		scheduleHelper = new ScheduleAlarmManager();

		schedule = new Schedule();
		schedule.setStartTime(new Date());
		schedule.setTimezone(TimeZone.getDefault().getID());
		schedule.setCalendarType("S");
		schedule.setAllDayEvent(true);

		defaultWidth = (int) (getResources().getDisplayMetrics().density * 64);
		defaultHeight = defaultWidth;
		screenWidth = ScreenUtils.getScreenWidth(getActivity());
		reminderOffsets = new ReminderOffsets();

		// A fresh uuid for a new schedule; loading or parsing replaces it.
		uuid = UUID.randomUUID().toString();// 生成新的uuid

		if (savedInstanceState == null) {
			Intent intent = getActivity().getIntent();
			if (intent != null) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					// A "type" extra that is empty or not "schedule" starts a new schedule at the
					// current time.
					if (intent.hasExtra("type") && (StringUtils.isEmpty(intent.getStringExtra("type")) || !"schedule".equals(intent.getStringExtra("type")))) {
						long timestamp = System.currentTimeMillis();
						long calendarId = 0;
						createNewSchedule(timestamp, calendarId);
					} else {
						// EXTRA_START_TIME takes precedence over an id.
						if (intent.hasExtra(EXTRA_START_TIME)) {
							long timestamp = intent.getLongExtra(EXTRA_START_TIME, System.currentTimeMillis());
							long calendarId = 0;
							createNewSchedule(timestamp, calendarId);
						} else if (intent.hasExtra("id")) {
							// Without JSON the id is loaded from the provider. An id of -1 skips
							// the rest of setup and keeps the default schedule.
							long id = intent.getLongExtra("id", -1);
							String json = intent.getStringExtra("json");
							if (StringUtils.isEmpty(json)) {
								if (id == -1) {
									super.onCreate(savedInstanceState);
									return;
								}
								// Kept so that schedule stays non-null even when the load fails
								// and the activity finishes.
								Schedule current = schedule;
								loadSchedule(id);
								if (schedule == null) {
									schedule = current;
									getActivity().finish();
								}
							} else {
								try {
									// The JSON must carry the schedule under "schedule". A null
									// parse finishes the activity, while a JSON error is only
									// logged and the default schedule stays.
									JSONObject jsonObject = new JSONObject(json);
									String scheduleJson = jsonObject.getString("schedule");
									Schedule t = ScheduleAlarmManager.parseSchedule(scheduleJson);
									if (t == null) {
										getActivity().finish();
									} else {
										setSchedule(t);
									}
									if (schedule != null) {
										uuid = schedule.getUuid();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else {
							long timestamp = intent.getLongExtra(EXTRA_START_TIME, System.currentTimeMillis());
							long calendarId = 0;
							createNewSchedule(timestamp, calendarId);
						}
					}
					// Reports the initial edit state to the hosting activity; this only runs when
					// the intent had extras.
					onCancel();// 初始化自定义功能UI
				}

			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.schedule_fragment_layout, null);
		// A restored schedule and its reminders replace the current ones before the views are
		// built, and refreshViews then draws them.
		if (savedInstanceState != null) {
			schedule = savedInstanceState.getParcelable("schedule");
			alarms = new ArrayList<>(schedule.getExtension().getAlarmList());
		}
		initViews();
		// The restored edit flag is reported to the activity before the rows are redrawn.
		if (savedInstanceState != null) {
			state = savedInstanceState.getInt("state");
			editing = savedInstanceState.getBoolean("edit");
			onCancel();
			refreshViews();
		} else {
			refreshViews();
		}
		return rootView;
	}

	/**
	 * Saves the schedule, whose extension holds the alarms as last drawn, plus the state and edit
	 * flag, under the keys onCreateView reads.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelable("schedule", schedule);
		outState.putInt("state", state);
		outState.putBoolean("edit", editing);
	}

	/**
	 * A blank title shows a toast and an over-long one a dialog; both return without saving.
	 */
	@Override
	public void onEditStart() {
		hideKeyboardFrom(titleEditText);
		hideKeyboardFrom(descEditText);

		if (titleEditText.getText().toString().trim().equals("")) {
			Toast.makeText(getActivity(), getString(R.string.content_not_none), Toast.LENGTH_SHORT).show();
			return;
		}
		// 字数验证
		if (titleEditText.getText().toString().length() > MAX_TEXT_LENGTH) {
			new CustomDialog.Builder(getActivity())
					.setTitle(R.string.wenzi_alert)
					.setMessage(getActivity().getString(R.string.richengneirongbunengchaoguo))
					.setPositiveButton(R.string.i_know, null)
					.create()
					.show();

			return;
		}

		// Copies both text fields into the schedule and gives it a uuid if it has none.
		schedule.setTitle(titleEditText.getText().toString());
		schedule.setDescription(descEditText.getText().toString());
		if (StringUtils.isEmpty(schedule.getUuid())) {
			uuid = UUID.randomUUID().toString();
			schedule.setUuid(uuid);
		}
		adjustStartTime();
		if (!isNewSchedule()) {
			// Saving edits to a repeating or completed schedule clears its done and deleted
			// dates and the completion mark, so the user confirms first.
			if (scheduleChanged && (schedule.hasDoneDates() || schedule.hasDeletedDates() || schedule.isCheckCompleted())) {
				// For an existing schedule, all alarms for its id are deleted and the current list
				// is added again. The row is then updated with sync state "u", and the activity
				// result tells the caller whether the start moved.
				new CustomDialog.Builder(getActivity())
						.setTitle("确定保存对日程的修改吗？")
						.setMessage("保存后，之前已标记完成的日程将变更为未标记。")
						.setPositiveButton(getActivity().getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								schedule.clearDoneDates();
								schedule.clearDeletedDates();
								schedule.setCompleted(false);

								schedule.setSyncState("u");
								scheduleHelper.deleteAlarmsByScheduleId(getActivity(), schedule.getId());
								scheduleHelper.addAlarmsForSchedule(getActivity(), alarms, schedule);
								scheduleProvider.updateSchedule(schedule);
								if (SystemUtils.isNetworkAvailable(getContext()) && AccountManager.isLoggedIn(getContext())) {
									List<Schedule> mSchedulePosList = new ArrayList<>();
									mSchedulePosList.add(schedule);
									new SyncManager<Schedule>(getContext()).uploadRecords(mSchedulePosList, "calrecord", "created");
								}
								getActivity().setResult(startTimeChanged ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
								finishWithoutAnimation();
							}
						})
						.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						})
						.create()
						.show();
			} else {
				// Same save as the confirmed path, without clearing the done and deleted dates.
				schedule.setSyncState("u");
				scheduleHelper.deleteAlarmsByScheduleId(getActivity(), schedule.getId());
				scheduleHelper.addAlarmsForSchedule(getActivity(), alarms, schedule);
				scheduleProvider.updateSchedule(schedule);
				if (SystemUtils.isNetworkAvailable(getContext()) && AccountManager.isLoggedIn(getContext())) {
					List<Schedule> mSchedulePosList = new ArrayList<>();
					mSchedulePosList.add(schedule);
					new SyncManager<Schedule>(getContext()).uploadRecords(mSchedulePosList, "calrecord", "created");
				}

				getActivity().setResult(startTimeChanged ? Activity.RESULT_OK : Activity.RESULT_CANCELED);

				finishWithoutAnimation();
			}
		} else {
			// A new schedule is inserted with sync state "n". The returned id is stored before the
			// alarms are added, so they see the new id.
			schedule.setSyncState("n");
			long newId = scheduleProvider.insertSchedule(schedule);
			if (newId != 0L) {
				Toast.makeText(getActivity(), R.string.schedule_create_success, Toast.LENGTH_SHORT).show();
			}
			schedule.setId(newId);
			scheduleHelper.addAlarmsForSchedule(getActivity(), alarms, schedule);
			if (SystemUtils.isNetworkAvailable(getContext()) && AccountManager.isLoggedIn(getContext())) {
				List<Schedule> mSchedulePosList = new ArrayList<>();
				mSchedulePosList.add(schedule);
				new SyncManager<Schedule>(getContext()).uploadRecords(mSchedulePosList, "calrecord", "created");
			}

			Intent preview = new Intent(getActivity(), SchedulePreviewActivity.class);
			// FLAG_ACTIVITY_FORWARD_RESULT passes the preview's result on to whoever started this
			// activity.
			preview.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			preview.putExtra("id", schedule.getId());
			preview.putExtra(EXTRA_START_TIME_CHANGED, startTimeChanged);
			preview.putExtra("rate", true);
			getActivity().startActivity(preview);

			finishWithoutAnimation();
		}
		super.onEditStart();
	}

	/**
	 * The search key becomes the category, and only the category row is redrawn.
	 */
	@Override
	public void onSearch(String key) {
		schedule.setCategory(key);
		editing = true;
		updateCategoryView();
		onCancel();
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
	}

	@Override
	public void onDone() {
		super.onDone();
	}

	/**
	 * Tells a Callback host the mode: code 3 while editing, 2 otherwise.
	 */
	@Override
	public void onCancel() {
		if (editing) {
			if (getActivity() instanceof AllEditFragmentBase.Callback) {
				((AllEditFragmentBase.Callback) getActivity()).onResult(0, 3, null);
			}
		} else {
			if (getActivity() instanceof AllEditFragmentBase.Callback) {
				((AllEditFragmentBase.Callback) getActivity()).onResult(0, 2, null);
			}
		}
		super.onCancel();
	}

	@Override
	public void onEditModeChanged(boolean editMode) {

	}

	/**
	 * Answers 0 whatever the state field holds.
	 */
	@Override
	public int getState() {
		return 0;
	}

}
