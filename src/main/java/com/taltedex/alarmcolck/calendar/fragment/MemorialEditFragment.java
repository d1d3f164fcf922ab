/*
 * Fragment for creating, editing and deleting a memorial date record. onViewCreated first loads a
 * record, either a new one seeded from the intent's time extra or a stored one found by id or
 * uuid. It clones that record into a working copy and then builds the views. Every edit handler
 * calls onCancel, which sets the editing flag and asks the host activity, through Callback, to
 * refresh its title. The date picker writes a solar or lunar date into the working copy, and the
 * footer shows the converted date, the anniversary countdown and the days elapsed. Saving
 * validates the record, stores it, uploads it when online and logged in, refreshes widgets and
 * finishes with result 1 for a new record, 2 for an edit or 3 for a delete.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.birthday.BirthdayAlarmScheduler;
import app.birthday.BirthdayValidator;
import app.birthday.DaysUntilCalculator;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.birthday.activity.BirthdayActivity;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.alarmcolck.calendar.view.picker.DateWheelDialog;
import com.teltenex.accounts.entities.AccountManager;

import common.DateUtils;
import common.StringUtils;

import app.data.LunarConverter;

import calendarutil.DateFormatter;
import calendarutil.MemorialFormatter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.alarm.LunarCalendar;

import app.model.Alarm;
import app.model.BirthdayRecord;

import app.prefs.AlarmPreferences;
import app.prefs.CalendarPreferences;

import app.calendar.reminder.SyncManager;

import widget.BirthdayWidgetUpdater;

import com.taltedex.alarmcolck.util.SystemUtils;
/**
 * @Description：纪念日表单
 */
public class MemorialEditFragment extends AllEditFragmentBase {

	/**
	 * Shared store instance set in loadMemorial; it looks records up by id or uuid and saves,
	 * updates and deletes them.
	 */
	private BirthdayAlarmScheduler memorialDao;
	EditText descEdit;
	private EditText nameEdit;
	private LinearLayout memorialLayout;
	private LinearLayout dateLayout;
	private LinearLayout footerLayout;
	private LinearLayout alarmFooter;
	private TextView headerDateText;
	private TextView totalDaysText;
	private TextView anniversaryText;
	private TextView dateContent;
	LinearLayout alarmBeforeToday;
	LinearLayout alarmBeforeOneDay;
	LinearLayout alarmBeforeThreeDays;
	LinearLayout alarmBeforeOneWeek;
	/**
	 * Working copy that every edit writes to, cloned from originalMemorial so onClear can compare
	 * the two and detect unsaved changes.
	 */
	private BirthdayRecord memorial;
	private BirthdayRecord originalMemorial;
	/**
	 * True when the intent carries neither an id nor a uuid extra; it selects saveAlarm over
	 * addAlarm, hides the delete button and picks result code 1 over 2.
	 */
	private boolean isNew;

	/**
	 * Launch-source flags read from intent extras: fromScheduleDetail makes leaving reopen
	 * MainActivity, fromScheduleDetail or fromBirthdayList fixes the title code at 2, and
	 * fromGuideIn makes onEditStart open BirthdayActivity.
	 */
	private boolean fromScheduleDetail = false;
	private boolean fromBirthdayList = false;
	private boolean fromGuideIn = false;
	CalendarPreferences alarmHelper;
	/**
	 * Enforced only by the description watcher; the name watcher uses its own limit of 100.
	 */
	public static final int MAX_DESC_LENGTH = 200;
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_UUID = "uuid";
	public static final int TYPE_MEMORIAL = 2;

	/**
	 * Finishes even when nothing was stored; onSave reaches this without saving only while the
	 * form is untouched.
	 */
	private void finishWithResult() {
		hideKeyboardFrom(nameEdit);

		if (isNew) {
			getActivity().setResult(1);
		} else {
			getActivity().setResult(2);
		}
		getActivity().finish();
	}

	/**
	 * Day 0 means no date has been chosen yet, as for a new record opened without a time extra, so
	 * the footer stays hidden until the picker sets one.
	 */
	private void showBirthdayFooter() {

		if (memorial.getDay() != 0) {
			footerLayout.setVisibility(LinearLayout.VISIBLE);
			updateDateTexts();
		}

	}

	/**
	 * Each of the four buttons toggles one lead time in minutes: 0, 1440, 4320 (1440 * 3) or 10080
	 * (1440 * 7). A second tap on the same button removes that alarm again, and every tap repaints
	 * the highlights and marks the form edited.
	 */
	private void initAlarmViews() {
		LinearLayout alarmLayout = (LinearLayout) getView()
				.findViewById(R.id.alarm_layout);

		alarmFooter = (LinearLayout) alarmLayout
				.findViewById(R.id.birthday_alarm_footer);
		alarmFooter.setVisibility(LinearLayout.VISIBLE);

		alarmBeforeToday = (LinearLayout) alarmLayout
				.findViewById(R.id.birthday_before_today);
		alarmBeforeToday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StatService.onEvent(getActivity(), "BirthEditFragment", "选择生日当天提醒");
				toggleAlarmMinutes(0);
				updateAlarmBackgrounds();
				onCancel();
			}
		});

		alarmBeforeOneDay = (LinearLayout) alarmLayout
				.findViewById(R.id.birthday_before_one_day);
		alarmBeforeOneDay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StatService.onEvent(getActivity(), "BirthEditFragment", "选择提前一天提醒");
				toggleAlarmMinutes(1440);
				updateAlarmBackgrounds();
				onCancel();
			}
		});

		alarmBeforeThreeDays = (LinearLayout) alarmLayout
				.findViewById(R.id.birthday_before_three_days);
		alarmBeforeThreeDays.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StatService.onEvent(getActivity(), "BirthEditFragment", "选择提前三天提醒");
				toggleAlarmMinutes(1440 * 3);
				updateAlarmBackgrounds();
				onCancel();
			}
		});

		alarmBeforeOneWeek = (LinearLayout) alarmLayout
				.findViewById(R.id.birthday_before_one_week);
		alarmBeforeOneWeek.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StatService.onEvent(getActivity(), "BirthEditFragment", "选择提前一周提醒");
				toggleAlarmMinutes(1440 * 7);
				updateAlarmBackgrounds();
				onCancel();
			}
		});
		// Initial paint, so alarms already on the record show as selected before any tap.
		updateAlarmBackgrounds();
	}

	private void loadMemorial() {
		alarmHelper = new CalendarPreferences(getContext());

		memorialDao = BirthdayAlarmScheduler.getInstance(getActivity());

		// The default result -- this will be modified if the memorial is
		// successfully saved.
		getActivity().setResult(Activity.RESULT_CANCELED);

		Intent intent = getActivity().getIntent();
		// A type extra other than "birthday" returns before isNew or the copy is set, leaving
		// memorial null, so initViews builds no views.
		if (intent.hasExtra("type")) {
			String type = intent.getStringExtra("type");
			if (!type.equals("birthday")) {
				return;
			}
		}
		if (intent.hasExtra(EXTRA_ID) || intent.hasExtra(EXTRA_UUID)) {
			isNew = false;
		} else {
			isNew = true;
		}

		if (intent.hasExtra("isFromScheduleDetail")) {
			fromScheduleDetail = intent.getBooleanExtra("isFromScheduleDetail",
					false);
		}
		if (intent.hasExtra("isFromBirthdayList")) {
			fromBirthdayList = intent.getBooleanExtra("isFromBirthdayList",
					false);
		}
		if (intent.hasExtra("form_guide_in")) {
			fromGuideIn = intent.getBooleanExtra("form_guide_in", false);
		}

		if (isNew) {
			// Create a new memorial
			originalMemorial = new BirthdayRecord();

			// Long.MIN_VALUE marks an absent extra: "time" is used when present, otherwise
			// "startTime". Only with neither does the record keep day 0. The month is stored
			// 0-based as Calendar gives it, so March is saved as 2.
			long time = Long.MIN_VALUE;
			time = intent.getLongExtra("time", time);

			if (time == Long.MIN_VALUE) {
				time = intent.getLongExtra("startTime", time);
			}
			if (time != Long.MIN_VALUE) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(time);
				originalMemorial.setIsIgnoreYear(0);
				originalMemorial.setYear(calendar.get(Calendar.YEAR));
				originalMemorial.setMonth(calendar.get(Calendar.MONTH));
				originalMemorial.setDay(calendar.get(Calendar.DATE));
			}
			originalMemorial.setSource(0);
			// A fresh record has no 0-minute alarm yet, so this toggle adds one, and new records
			// start with a same-day reminder.
			toggleAlarmMinutesFor(originalMemorial, 0);
		} else {
			if (intent.hasExtra(EXTRA_ID)) {
				long id = intent.getLongExtra(EXTRA_ID, 0);
				originalMemorial = memorialDao.getAlarmById(id);
			} else if (intent.hasExtra(EXTRA_UUID)) {
				String uuid = intent.getStringExtra(EXTRA_UUID);
				if (!StringUtils.isEmpty(uuid)) {
					originalMemorial = memorialDao.getAlarmByKey(uuid);
				}
			}
			// An unknown id, or a uuid extra that is empty, leaves originalMemorial null; the user
			// is told and the activity closes.
			if (originalMemorial == null) {
				Toast.makeText(getActivity(),
						R.string.memorial_not_found,
						Toast.LENGTH_LONG)
						.show();
				getActivity().finish();
				return;
			}
		}

		// Edits go only to the clone, so originalMemorial keeps the loaded state that onClear
		// compares against.
		if (originalMemorial != null) {
			// Make a clone of the memorial, so we can make changes to it
			memorial = (BirthdayRecord) originalMemorial.clone();
		}
	}

	private void initDeleteButton() {
		final TextView deleteButton = (TextView) getView().findViewById(
				R.id.delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new CustomDialog.Builder(getActivity())
						.setMessage(R.string.memorial_delete)
						.setPositiveButton(
								R.string.alert_dialog_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										StatService.onEvent(getActivity(),
												"BirthEditFragment",
												"删除纪念日-确认");
										hideKeyboardFrom(nameEdit);
										long id = memorial.getId();
										// The local delete always runs; the record is marked "d"
										// and uploaded only when the network is available and an
										// account is logged in.
										memorialDao.deleteAlarmSynced(id);

										if (SystemUtils
												.isNetworkAvailable(getContext())
												&& AccountManager
														.isLoggedIn(getContext())) {
											memorial.setSyncState("d");
											List records = new ArrayList<>();
											records.add(memorial);

											SyncManager syncManager = new SyncManager<>(
													getContext());
											syncManager.uploadRecords(records,
													"calbirth", "createdTime");
										}
										// Result 3 tells the caller the record was deleted, unlike
										// 1 or 2 from finishWithResult.
										getActivity()
												.setResult(3);
										getActivity().finish();
									}
								})
						.setNegativeButton(
								R.string.alert_dialog_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										StatService.onEvent(getActivity(),
												"BirthEditFragment",
												"删除纪念日-取消");
									}
								}).create().show();
			}
		});
		// A record that was never stored has nothing to delete, so the button is removed from the
		// layout.
		if (isNew) {
			deleteButton.setVisibility(View.GONE);
		}
	}

	private void initHeaderViews() {
		memorialLayout = (LinearLayout) getView().findViewById(
				R.id.memor_layout);

		headerDateText = (TextView) memorialLayout
				.findViewById(R.id.birthday_header_date);

		LinearLayout rightArea = (LinearLayout) memorialLayout
				.findViewById(R.id.birthday_header_right);

		rightArea.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDatePicker();
			}
		});

		footerLayout = (LinearLayout) memorialLayout
				.findViewById(R.id.birthday_footer);

		dateLayout = (LinearLayout) memorialLayout
				.findViewById(R.id.birthday_date_layout);

		dateContent = (TextView) dateLayout
				.findViewById(R.id.birthday_date_content);

		anniversaryText = (TextView) memorialLayout
				.findViewById(R.id.anniversary_content);

		totalDaysText = (TextView) memorialLayout
				.findViewById(R.id.total_days);

		// Shows the footer at once when the loaded record already has a date.
		showBirthdayFooter();
	}

	private void initNameInput() {
		RelativeLayout nameLayout = (RelativeLayout) getView().findViewById(
				R.id.mem_name_layout);
		nameEdit = (EditText) nameLayout.findViewById(R.id.mem_name);

		fillNameText();

		nameEdit.addTextChangedListener(new TextWatcher() {
			int selectionStart;
			int selectionEnd;

			public void afterTextChanged(Editable s) {
				// Any non-empty text marks the form edited; clearing the field to empty does not.
				if (s != null && s.length() > 0) {
					onCancel();
				}
				selectionStart = nameEdit.getSelectionStart();
				selectionEnd = nameEdit.getSelectionEnd();
				// Trims the excess just before the cursor. Example: pasting with the cursor ending
				// at 50 and the length reaching 103 deletes characters 47 to 50. setText then
				// fires this watcher again with 100 characters, which passes.
				if (s != null
						&& s.length() > 100) {
					s.delete(selectionStart - (s.length() - 100), selectionEnd);
					int tempSelection = selectionStart;
					nameEdit.setText(s);
					nameEdit.setSelection(tempSelection);
					Toast.makeText(
							MemorialEditFragment.this.getContext(),
							MemorialEditFragment.this.getContext().getResources().getString(R.string.memorial_max_name_lengh),
							Toast.LENGTH_LONG).show();
				}
			}

			public void beforeTextChanged(CharSequence sequences, int start,
					int count, int after) {

			}

			public void onTextChanged(CharSequence sequence, int start,
					int before, int count) {
			}
		});

		// requestFocus runs on the main thread 200 ms later instead of during view setup.
		Observable
				.timer(200L, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Long>() {
					public void accept(Long aLong) throws Exception {
						// 弹出键盘
						nameEdit.requestFocus();
					}
				});
	}

	private void initDescInput() {
		descEdit = (EditText) getView().findViewById(R.id.desc_detail_text);
		String description = this.memorial.getNote();

		if (!StringUtils.isEmpty(description)) {
			// A note containing this fixed phrase is shown as empty. Because saveMemorial copies
			// the field back, saving stores the note as empty.
			if (description.contains("记得送上生日祝福")) {
				description = "";
			}
			descEdit.setText(description);
		}

		descEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Enables focus on touch and returns false, so the EditText still handles the
				// touch itself.
				descEdit.setFocusableInTouchMode(true);
				return false;
			}
		});

		//设置监听事件
		descEdit.addTextChangedListener(new TextWatcher() {
			int selectionStart;
			int selectionEnd;
			private CharSequence temp;

			public void beforeTextChanged(CharSequence sequences, int start,
										  int count, int after) {
				temp = sequences;
			}

			public void onTextChanged(CharSequence sequence, int start,
									  int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// temp holds the text seen in beforeTextChanged, and the overflow is measured on
				// it. Trimming removes that many characters ending at the cursor, then setText
				// re-runs the watcher.
				selectionStart = descEdit.getSelectionStart();
				selectionEnd = descEdit.getSelectionEnd();
				if (temp.length() > MAX_DESC_LENGTH) {
					s.delete(selectionStart - (temp.length() - MAX_DESC_LENGTH), selectionEnd);
					int tempSelection = selectionStart;
					descEdit.setText(s);
					descEdit.setSelection(tempSelection);
					Toast.makeText(MemorialEditFragment.this.getContext(), "字数上限为" + MAX_DESC_LENGTH + "个字符", Toast.LENGTH_LONG).show();
				}

				// Every change, including one caused by trimming, marks the form edited.
				onCancel();
			}
		});
	}

	private void initViews() {
		// memorial is null when loadMemorial returned early, and then no view is set up.
		if (memorial != null) {
			initNameInput();
			initHeaderViews();
			initAlarmViews();
			initDescInput();
			initDeleteButton();
		}
	}

	/**
	 * Returns false when the name or day fails validation, or when a new record is not unique;
	 * true after the record is stored, possibly uploaded, the widgets refreshed and a toast shown.
	 */
	private boolean saveMemorial() {
		// A new record gets a random uuid, sync state "n" and equal created and modified times
		// taken from one clock read.
		if (isNew) {
			memorial.setUuid(UUID.randomUUID().toString());
			memorial.setSyncState("n");
			Date currentTime = new Date();

			memorial.setCreated(currentTime.getTime());
			memorial.setModified(currentTime.getTime());
		} else {

			// An existing record is marked "u" unless it still carries "n".
			if (!memorial.getSyncState().equals(
					"n")) {
				memorial.setSyncState(
						"u");
			}
		}

		String name = nameEdit.getText().toString();

		if (!BirthdayValidator.isValidName(getActivity(), name)) {
			return false;
		}
		memorial.setName(name);

		if (!BirthdayValidator.isValidDay(getActivity(),
				memorial.getYear(), memorial.getMonth(),
				memorial.getDay())) {
			return false;
		}

		if (descEdit != null) {
			memorial.setNote(descEdit.getText().toString());
		}
		// The type is forced to 1 on every save, whatever the loaded record held.
		memorial.setType(1);

		// The stored next occurrence is computed on the solar calendar for type "S" and on the
		// lunar calendar for any other type.
		if (memorial.getCalendarType().equalsIgnoreCase("S")) {
			long nextTime = DateFormatter.getNextSolarTime(getContext(), memorial
					.getYear(), memorial.getMonth(), memorial.getDay());
			Date newDay = new Date(nextTime);
			memorial.setBirthdayTime(newDay.getTime());
		} else {
			long nextTime = DateFormatter.getNextLunarTime(getContext(), memorial
					.getYear(), memorial.getMonth(), memorial.getDay());
			Date newDay = new Date(nextTime);
			memorial.setBirthdayTime(newDay.getTime());
		}

		// A negative device id on the record is replaced by the preferences' device id, but only
		// when that one is non-negative.
		if (memorial.getDevId() < 0
				&& alarmHelper.getDeviceId() >= 0) {
			memorial.setDevId(alarmHelper.getDeviceId());
		}
		// A new record is inserted only after the uniqueness check; an existing record goes
		// through addAlarm without that check.
		if (isNew) {
			if (BirthdayValidator.isUniqueBirthday(getActivity(),
					memorial)) {
				memorialDao.saveAlarm(memorial);
			} else {
				return false;
			}
		} else {
			memorialDao.addAlarm(memorial);
		}



		// Upload is attempted only when the network is available and an account is logged in;
		// otherwise the record is only stored locally.
		if (SystemUtils.isNetworkAvailable(getContext())
				&& AccountManager.isLoggedIn(getContext())) {

			List records = new ArrayList<>();
			records.add(memorial);

			SyncManager syncManager = new SyncManager<>(
					getContext());

			syncManager.uploadRecords(records, "calbirth", "createdTime");

		}

		new BirthdayWidgetUpdater().updateWidgets(getActivity());

		Toast.makeText(getActivity(),
				R.string.memorial_saved, Toast.LENGTH_SHORT)
				.show();

		return true;
	}

	/**
	 * Removes the first alarm whose minutes match, or else appends a type 2 alarm linked to the
	 * record's id. Example: with alarms [0, 1440], toggling 1440 leaves [0], and toggling 4320
	 * then gives [0, 4320].
	 */
	private void toggleAlarmMinutes(long minutes) {
		List<Alarm> alarms = memorial.getAlarms();
		Alarm toggleAlarm = null;

		for (Alarm alarm : alarms) {
			if (alarm.getMinutes() == minutes) {
				toggleAlarm = alarm;
				break;
			}
		}

		if (toggleAlarm != null) {
			alarms.remove(toggleAlarm);
		} else {
			toggleAlarm = new Alarm();
			toggleAlarm.setBirthdayId(memorial.getId());
			toggleAlarm.setType(2);
			toggleAlarm.setMinutes(minutes);
			alarms.add(toggleAlarm);
		}
	}

	/**
	 * Does the same toggle on a given record; loadMemorial uses it on originalMemorial before the
	 * working copy exists.
	 */
	private void toggleAlarmMinutesFor(BirthdayRecord target, long minutes) {
		List<Alarm> alarms = target.getAlarms();
		Alarm toggleAlarm = null;

		for (Alarm alarm : alarms) {
			if (alarm.getMinutes() == minutes) {
				toggleAlarm = alarm;
				break;
			}
		}

		if (toggleAlarm != null) {
			alarms.remove(toggleAlarm);
		} else {
			toggleAlarm = new Alarm();
			toggleAlarm.setBirthdayId(target.getId());
			toggleAlarm.setType(2);
			toggleAlarm.setMinutes(minutes);
			alarms.add(toggleAlarm);
		}
	}

	/**
	 * Resets all four buttons, then highlights each one whose minutes appear on the record.
	 * Minutes outside 0, 1440, 4320 and 10080 highlight nothing.
	 */
	private void updateAlarmBackgrounds() {

		alarmBeforeToday.setBackgroundResource(R.drawable.alarm_item_bg);
		alarmBeforeOneDay.setBackgroundResource(R.drawable.alarm_item_bg);
		alarmBeforeOneWeek.setBackgroundResource(R.drawable.alarm_item_bg);
		alarmBeforeThreeDays.setBackgroundResource(R.drawable.alarm_item_bg);

		if (DateFormatter.hasAlarms(memorial)) {

			List<Alarm> alarms = memorial.getAlarms();
			for (Alarm alarm : alarms) {
				long minute = alarm.getMinutes();

				if (minute == 1440) {
					alarmBeforeOneDay
							.setBackgroundResource(R.drawable.alarm_item_selected_bg);
				} else if (minute == 1440 * 3) {
					alarmBeforeThreeDays
							.setBackgroundResource(R.drawable.alarm_item_selected_bg);
				} else if (minute == 1440 * 7) {
					alarmBeforeOneWeek
							.setBackgroundResource(R.drawable.alarm_item_selected_bg);
				} else if (minute == 0) {
					alarmBeforeToday
							.setBackgroundResource(R.drawable.alarm_item_selected_bg);
				}
			}
		}
	}

	/**
	 * Fills the footer only when a day is set. defaultTime is in seconds: 30600 gives hour 8 and
	 * minute 30, and only the solar branch uses them.
	 */
	private void updateDateTexts() {
		boolean isLunar = memorial.getCalendarType().equalsIgnoreCase("L");
		int year = memorial.getYear();
		int month = memorial.getMonth();
		int day = memorial.getDay();
		AlarmPreferences mPreferences = new AlarmPreferences(getContext());
		int defaultTime = mPreferences.getDefaultTime();
		int hour = defaultTime / 3600;
		int minute = (defaultTime % 3600) / 60;
		if (day > 0) {
			Calendar now = Calendar.getInstance();
			int daysUntil = new DaysUntilCalculator(getContext(), now,
					memorial).daysUntil();

			if (isLunar) {
				// The converter takes and returns 1-based months while the record stores 0-based
				// ones. Example: a stored month of 0 is passed as 1, and a returned 5 becomes
				// smonth 4.
				int[] solarDate = LunarConverter
						.lunarToSolar(year, month + 1, day);
				int syear = solarDate[0];
				int smonth = solarDate[1] - 1;
				int sday = solarDate[2];

				String solarDateString = DateFormatter
						.formatDate(getActivity(), syear, smonth,
								sday, !isLunar);
				dateContent
						.setText(getActivity().getResources().getString(
								R.string.birthday_solar_birth)
								+ solarDateString);

				SpannableStringBuilder anniversary;
				// daysUntil 0 means the anniversary falls today, so the today text replaces the
				// countdown.
				if (daysUntil == 0) {
					int birthdayDays = DateFormatter
							.getAgeToday(getActivity(), year, month, day,
									isLunar);
					anniversary = MemorialFormatter.formatAnniversaryToday(
							getActivity(), birthdayDays);
				} else {
					int anniversaryDays = DateFormatter
							.getAgeAtNext(getActivity(), year, month, day,
									isLunar);
					anniversary = MemorialFormatter.formatAnniversaryCountdown(
							getActivity(), anniversaryDays, daysUntil);
				}
				anniversaryText.setText(anniversary);

				Calendar calendar = Calendar.getInstance();
				// set changes only the date fields; the time of day stays as the current time
				// before daysBetween counts from that solar date to now.
				calendar.set(syear, smonth, sday);
				int totalDays = DateUtils.daysBetween(calendar, Calendar.getInstance());
				// Zero elapsed days shows the same-day text instead of a count.
				if (totalDays == 0) {
					totalDaysText.setText("纪念日当天");
				} else {
					totalDaysText.setText("已经有" + totalDays + "天");
				}
			} else {

				Calendar solarCal = Calendar.getInstance();
				// Builds the solar date at the default time with zero seconds and milliseconds,
				// converts it to the lunar date for display, and counts elapsed days from it.
				solarCal.set(year, month, day, hour, minute, 0);
				solarCal.set(Calendar.MILLISECOND, 0);
				LunarCalendar lunarCalendar = new LunarCalendar(solarCal);
				int lunarYear = LunarCalendar.getLunarYear();
				int lunarMonth = lunarCalendar.getLunarMonth();
				int lunarDay = lunarCalendar.getLunarDay();

				String lunarDateString = DateFormatter
						.formatDate(getActivity(), lunarYear, lunarMonth,
								lunarDay, !isLunar);
				dateContent
						.setText(getActivity().getResources().getString(
								R.string.birthday_lunar_birth)
								+ lunarDateString);

				SpannableStringBuilder anniversary;
				if (daysUntil == 0) {
					int birthdayDays = DateFormatter
							.getAgeToday(getActivity(), year, month, day,
									isLunar);
					anniversary = MemorialFormatter.formatAnniversaryToday(
							getActivity(), birthdayDays);
				} else {
					int anniversaryDays = DateFormatter
							.getAgeAtNext(getActivity(), year, month, day,
									isLunar);
					anniversary = MemorialFormatter.formatAnniversaryCountdown(
							getActivity(), anniversaryDays, daysUntil);
				}
				anniversaryText.setText(anniversary);

				int totalDays = DateUtils.daysBetween(solarCal, Calendar.getInstance());
				if (totalDays == 0) {
					totalDaysText.setText("纪念日当天");
				} else {
					totalDaysText.setText("已经有" + totalDays + "天");
				}
			}

			// The header shows the date in its own calendar type, while the date row above shows
			// the other type.
			String dateString = DateFormatter.formatDate(getActivity(),
					year, month, day, isLunar);
			headerDateText.setText(dateString);
		}
	}

	private void fillNameText() {
		nameEdit.setText(memorial.getName());
		// Places the cursor after the loaded name.
		nameEdit.setSelection(nameEdit.getText().length());
	}

	@SuppressLint("StringFormatMatches")
	public void updateTitle() {

		// The second argument sent to the host is 3 only for an edited form opened from neither
		// schedule detail nor the birthday list; every other case sends 2 with the matching title.
		if (fromScheduleDetail || fromBirthdayList) {
			if (isNew) {
				((Callback) getActivity()).onResult(TYPE_MEMORIAL,
						2,
						getString(R.string.create_memorial));
			} else {
				((Callback) getActivity()).onResult(TYPE_MEMORIAL,
						2,
						getString(R.string.edit_memroiral_title));
			}

		} else {
			if (editing) {
				((Callback) getActivity()).onResult(TYPE_MEMORIAL,
						3,
						getString(R.string.create_memorial));
			} else {
				((Callback) getActivity()).onResult(TYPE_MEMORIAL,
						2,
						getString(R.string.edit_memroiral_title));
			}
		}
	}

	/**
	 * Opens the picker at today, or at the record's date when a day is set. A stored year of 0
	 * keeps the current year, and a lunar date is converted to solar first because the picker is
	 * given solar values.
	 */
	private void showDatePicker() {

		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		boolean isLunar = memorial.getCalendarType().equalsIgnoreCase("L");

		if (isLunar) {
			if (memorial.getDay() > 0) {
				if (memorial.getYear() != 0) {
					year = memorial.getYear();
				}
				int[] date = LunarConverter
						.lunarToSolar(year,
								memorial.getMonth() + 1,
								memorial.getDay());

				year = date[0];
				month = date[1] - 1;
				day = date[2];
			}
		} else {

			if (memorial.getDay() > 0) {
				if (memorial.getYear() != 0) {
					year = memorial.getYear();
				}

				month = memorial.getMonth();
				day = memorial.getDay();
			}
		}
		// The year field is shown only when the record does not ignore its year.
		DateWheelDialog picker = new DateWheelDialog(getActivity(), memorial.getIsIgnoreYear() == 0,
				!isLunar, year, month, day, true, false);
		picker.setOnDateSetListener(dateSetListener).show();
	}

	DateWheelDialog.OnDateSetListener dateSetListener = new DateWheelDialog.OnDateSetListener() {

		public void onDateSet(DateWheelDialog datePicker) {
			// The picker reports a solar date; in lunar mode it is converted to the lunar date of
			// that day at 09:00 before validation and storage.
			int datePickerYear = datePicker.getSolarYear();
			int datePickerMonth = datePicker.getSolarMonth();
			int datePickerDay = datePicker.getSolarDay();
			boolean isSolar = datePicker.isSolar();

			if (!isSolar) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(datePickerYear, datePickerMonth, datePickerDay, 9,
						0, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				LunarCalendar lunarCalendar = new LunarCalendar(calendar);
				datePickerYear = LunarCalendar.getLunarYear();
				datePickerMonth = lunarCalendar.getLunarMonth();
				datePickerDay = lunarCalendar.getLunarDay();
			}

			// A date rejected by the check leaves the record unchanged and does not mark the form
			// edited.
			if (!BirthdayValidator.isNotFuture(
					getActivity(), datePickerYear,
					datePickerMonth, datePickerDay,
					!datePicker.isSolar(),
					datePicker.isYearHidden())) {
				return;
			}

			// A hidden year is stored as 0 with the ignore flag set to 1.
			int saveYear = datePicker.isYearHidden() ? 0
					: datePickerYear;

			memorial.setYear(saveYear);
			memorial.setMonth(datePickerMonth);
			memorial.setDay(datePickerDay);
			memorial.setIsIgnoreYear(datePicker
					.isYearHidden() ? 1 : 0);
			String calendarType = datePicker.isSolar() ? "S" : "L";
			memorial.setCalendarType(calendarType);

			showBirthdayFooter();
			MemorialEditFragment.this.onCancel();
		}
	};

	/**
	 * Every edit handler calls this, so editing becomes true on the first change and stays true.
	 */
	@Override
	public void onCancel() {
		editing = true;
		updateTitle();
	}

	@Override
	public void onClear() {
		// Copies the typed name first, so a changed name counts as a difference in
		// BirthdayRecord.equals.
		memorial.setName(nameEdit.getText().toString());
		// An unchanged record finishes without a prompt; a changed one asks before discarding.
		// Both paths reopen MainActivity when launched from schedule detail.
		if (memorial.equals(originalMemorial)) {
			if (fromScheduleDetail) {
				startActivity(new Intent(getActivity(), MainActivity.class));
			}
			hideKeyboardFrom(nameEdit);
			getActivity().finish();
		} else {
			new CustomDialog.Builder(getActivity())
					.setMessage(R.string.memorial_discard_confirm)
					.setPositiveButton(
							R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									StatService.onEvent(getActivity(),
											"BirthEditFragment", "纪念日修改放弃");
									if (fromScheduleDetail) {
										Intent intent = new Intent(
												getActivity(),
												MainActivity.class);
										startActivity(intent);
									}
									hideKeyboardFrom(nameEdit);
									getActivity().finish();
								}
							})
					.setNegativeButton(
							R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									StatService.onEvent(getActivity(),
											"BirthEditFragment", "纪念日修改不放弃");
								}
							}).create().show();
		}
	}

	@Override
	public void onSave() {
		// editing is set by onCancel on any edit, so an untouched form only finishes with
		// result 1 or 2 and skips validation and storage.
		if (editing) {
			if (saveMemorial()) {
				finishWithResult();
			}
		} else {
			finishWithResult();
		}
	}

	@Override
	public void hideKeyboard() {
		hideKeyboardFrom(nameEdit);
	}

	/**
	 * Always reports the memorial form type, 2.
	 */
	@Override
	public int getState() {
		return TYPE_MEMORIAL;
	}

	@Override
	public void delete() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.memorial_edit_fragment, container, false);
		// If the inflated view already has a parent, it is detached before being returned.
		ViewGroup parentView = (ViewGroup) view.getParent();

		if (parentView != null) {
			parentView.removeView(view);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs once per created view, so the record is loaded from the intent or the store and
		// the views are built before the fragment starts.
		loadMemorial();
		initViews();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Saves whether or not the form was edited, and finishes only on success. A guide launch first
	 * opens BirthdayActivity with the "rate" extra.
	 */
	@Override
	public void onEditStart() {
		if (saveMemorial()) {
			hideKeyboardFrom(nameEdit);
			if (fromGuideIn) {
				Intent intent = new Intent(getActivity(), BirthdayActivity.class);
				intent.putExtra("rate", true);
				startActivity(intent);
			}
			getActivity().finish();
		}
	}
}
