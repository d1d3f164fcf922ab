/*
 * Shows a popup grid of repeat choices for a schedule and turns the chosen item into a RepeatRule
 * returned as JSON. The constructor parses the incoming JSON into three rules: startRepeat
 * supplies start time and duration, currentRepeat holds the rule being built, and originalRepeat
 * seeds the custom editor. initSelection maps the rule to a grid index, item taps rebuild
 * currentRepeat through updateRepeatData, and the OK button hands its JSON to the listener. Index
 * 8 opens a separate editor activity whose result must come back through onActivityResult; index 3
 * may first ask whether a last-day start means that date or each month's last day.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import app.alarm.LunarCalendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.ScheduleRepeatEdit;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleAlarmManager;
import com.taltedex.alarmcolck.calendar.scheduledata.RepeatRule;
import com.taltedex.alarmcolck.calendar.scheduledata.RepeatRuleConverter;
import com.taltedex.alarmcolck.calendar.view.CustomListDialog;
import com.taltedex.alarmcolck.calendar.view.PopupHelper;

import common.StringUtils;

import java.util.Calendar;
import java.util.Date;

import schedule.repeat.AbsScheduleRepeatExpand;

/**
 *
 * 创建日程重复取值控件
 *
 */

public class RepeatPicker {

	// 当前的重复对像
	private RepeatRule currentRepeat = new RepeatRule();

	// 开始时的重复设置
	private RepeatRule startRepeat = new RepeatRule();

	// 原始重复规则
	private RepeatRule originalRepeat = new RepeatRule();

	// 所在月中的日期
	private int monthDay;
	// 选择的位置
	private int selectedIndex = -1;

	// 上一次的选择
	private int previousIndex = -1;
	// 最后一天选择
	int lastDayChoice;
	Context context;
	PopupHelper dialog;
	// 是否做过修改
	boolean changed = false;
	// 视图
	View view;
	// 选择网格
	GridView repeatGrid;

	TextView positiveButton;
	TextView negativeButton;
	boolean allDay;

	private OnRepeatSelectedListener listener;

	/**
	 * The popup is shown from inside the constructor; setListener comes afterwards, and without a
	 * listener OK only closes the popup.
	 */
	public RepeatPicker(Context context, String repeat, Boolean allDay) {

		super();

		this.context = context;
		dialog = new PopupHelper(context);
		view = dialog.inflatePopup(R.layout.schedule_repeat_layout);

		// startRepeat is not reassigned after this, so every rebuild reads the same start time and
		// duration from it.
		startRepeat = RepeatRuleConverter.fromJson(repeat);
		currentRepeat = (RepeatRule) startRepeat.clone();
		originalRepeat = (RepeatRule) startRepeat.clone();
		this.allDay = allDay;
		initSelection();

		setupViews();
		dialog.showPopup();
	}

	private void setupViews() {
		repeatGrid = (GridView) view.findViewById(R.id.gridview);
		// A transparent selector leaves all highlighting to the adapter's selectedIndex check.
		repeatGrid.setSelector(new ColorDrawable(0));
		repeatGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Tapping the selected item again resets the choice to index 0 without rebuilding
				// the rule; OK does that rebuild. Index 8 is excluded so a second tap reopens the
				// custom editor.
				if (selectedIndex == position && selectedIndex != 8)
					// 再次点击已选中的项则恢复为第一项
					selectedIndex = 0;
				else {

					// Kept so a cancelled custom edit can return to the earlier choice.
					previousIndex = selectedIndex;
					selectedIndex = position;

					if (selectedIndex == 8) {

						// The context must be an Activity or this cast fails. The host must
						// forward ScheduleRepeatActivity.REQUEST_CODE to onActivityResult.
						Intent repeatEditIntent = new Intent(context,
								ScheduleRepeatEdit.class);
						repeatEditIntent.putExtra("repeat",
								RepeatRuleConverter.toJson(originalRepeat));
						repeatEditIntent.putExtra("allday", allDay);

						repeatEditIntent.putExtra("alarms", new boolean[7]);
						((Activity) context)
								.startActivityForResult(repeatEditIntent, ScheduleRepeatActivity.REQUEST_CODE);
					}

					// Example: a start on April 30 with item 3 asks whether to repeat on the 30th
					// or on each month's last day, and the dialog's OK builds the rule.
					if (isLastDayOfMonth() && position == 3) {
						showLastDayDialog();
					} else {
						Calendar c = Calendar.getInstance();
						c.setTime(startRepeat.getStartTime());
						// For item 8 a month day already set is kept; otherwise it becomes the
						// start's day of month. updateRepeatData then clears it for every index
						// but 3 and returns at once for 8.
						if (position != 8 || monthDay == 0)
							monthDay = c.get(Calendar.DAY_OF_MONTH);
						updateRepeatData();
					}

				}

				((RepeatTypeAdapter) repeatGrid.getAdapter())
						.notifyDataSetChanged();

				// OK is enabled on the first tap of any item.
				if (!changed) {
					changed = true;
					positiveButton.setEnabled(true);
				}
			}
		});
		repeatGrid.setAdapter(new RepeatTypeAdapter(context));

		negativeButton = (TextView) view.findViewById(R.id.negative_button);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismissPopup();
			}
		});

		positiveButton = (TextView) view.findViewById(R.id.positive_button);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// For index 3 the rule built on the tap or by the last-day dialog is sent as is;
				// other indices are rebuilt from the current selection, which matters after a
				// repeat tap reset the index to 0.
				if (selectedIndex != 3) {
					updateRepeatData();
				}
				if (listener != null)
					listener.onRepeatSelected(RepeatRuleConverter
							.toJson(currentRepeat));
				dialog.dismissPopup();
			}
		});
	}

	private boolean isLastDayOfMonth() {
		Calendar c = Calendar.getInstance();

		Date date = new Date();
		date.setTime(startRepeat.getStartTime().getTime());
		c.setTime(date);

		// True when the start day equals the month's length, e.g. February 28 in a non-leap year
		// or April 30.
		return c.get(Calendar.DAY_OF_MONTH) == c
				.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private void showLastDayDialog() {

		final Calendar c = Calendar.getInstance();
		// Reset on each show so the default matches the first item, which setItems checks.
		lastDayChoice = 0;
		c.setTime(startRepeat.getStartTime());

		String[] list = { "每月" + c.get(Calendar.DAY_OF_MONTH) + "重复",
				"每月最后一天重复" };

		Dialog d = new CustomListDialog.ListBuilder(context)
				.setTitle("您的开始时间是当月最后一天，请选择")
				.setItems(list, 0,

						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Updated only on a tap. With no tap, the first item, checked by
								// default, is used.
								lastDayChoice = which;

							}
						}).setPositiveButton(R.string.ok,

						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								switch (lastDayChoice) {
								case -1:
									// 没有选择
									selectedIndex = 0;
									((RepeatTypeAdapter) repeatGrid.getAdapter())
											.notifyDataSetChanged();
									break;
								// Item 0 stores the start's day, e.g. 30; item 1 stores -1, which
								// updateRepeatData writes as the month day "-1" with type 31.
								case 0:
									// 选择每月当前日期重复
									monthDay = c.get(Calendar.DAY_OF_MONTH);
									break;
								case 1:
									// 选择了最后一天
									monthDay = -1;
									break;
								}

								updateRepeatData();
							}

						}).setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Back returns the highlight to index 0 without rebuilding currentRepeat;
						// returning false lets the dialog still handle the key and cancel.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							selectedIndex = 0;
							((RepeatTypeAdapter) repeatGrid.getAdapter())
									.notifyDataSetChanged();
						}

						return false;
					}
				}).create();

		// Outside taps don't close the dialog, so it ends through OK or the back key.
		d.setCanceledOnTouchOutside(false);
		d.show();
	}

	/**
	 * Rules with frequency above 1, a repeat count, a stop time, or a monthly type without a month
	 * day can't be shown by the fixed items and select index 8. A type matching no case leaves the
	 * index at -1.
	 */
	private void initSelection() {

		if (startRepeat.getRepeatFrequency() > 1) {
			selectedIndex = 8;
			return;
		}

		if (startRepeat.getRepeatCount() != 0) {
			selectedIndex = 8;
			return;
		}

		if (startRepeat.getRepeatStopTime() != null) {
			selectedIndex = 8;
			return;
		}

		if (startRepeat.getRepeatType() == 31
				&& StringUtils.isEmpty(startRepeat.getRepeatMonthDay())) {
			selectedIndex = 8;
			return;
		}

		switch (startRepeat.getRepeatType()) {
		case 0:
			selectedIndex = 0;
			break;
		case 1:
			selectedIndex = 1;
			break;
		case 7:
			// Weekly rules select item 2 only when at most one weekday parses; two or more, Monday
			// to Friday included, select 8.
			if (AbsScheduleRepeatExpand.parseWeekDays(startRepeat.getRepeatDay())
					.size() == 5
					&& startRepeat.getRepeatDay().contains("MON")
					&& startRepeat.getRepeatDay().contains("TUE")
					&& startRepeat.getRepeatDay().contains("WED")
					&& startRepeat.getRepeatDay().contains("THU")
					&& startRepeat.getRepeatDay().contains("FRI")) {
				selectedIndex = 8;
			} else if (AbsScheduleRepeatExpand.parseWeekDays(startRepeat.getRepeatDay())
					.size() > 1) {
				selectedIndex = 8;
			} else {
				selectedIndex = 2;
			}
			break;
		case 31:
			selectedIndex = 3;
			break;
		case 365:
			selectedIndex = 4;
			break;
		case 5:
			selectedIndex = 5;
			break;
		case 29:
			selectedIndex = 6;
			break;
		case 354:
			selectedIndex = 7;
			break;

		}

	}

	private void updateRepeatData() {

		// A custom rule comes only from the editor screen, so it is never rebuilt here.
		if (selectedIndex == 8) {
			return;
		}

		Calendar c = Calendar.getInstance();
		c.setTime(startRepeat.getStartTime());

		// The rebuilt rule takes only start time and duration from the old one, with frequency 1;
		// any count or stop time is not carried over.
		currentRepeat = new RepeatRule();
		currentRepeat.setStartTime(startRepeat.getStartTime());
		currentRepeat.setDuration(startRepeat.getDuration());
		currentRepeat.setRepeatFrequency(1);

		// Only the monthly item uses monthDay, so other choices clear it.
		if (selectedIndex != 3) {
			monthDay = 0;
		}

		switch (selectedIndex) {
		case 0:
			currentRepeat.setRepeatType(0);
			break;
		case 1:
			currentRepeat.setRepeatType(1);
			break;
		case 2:

			int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

			currentRepeat.setRepeatDay(ScheduleAlarmManager.weekdayCode(dayOfWeek));

			currentRepeat.setRepeatType(7);
			break;

		case 3:

			currentRepeat.setRepeatMonthDay("" + monthDay);
			currentRepeat.setRepeatType(31);
			break;
		case 4:
			currentRepeat.setRepeatMonthDay("" + c.get(Calendar.DAY_OF_MONTH));
			// Calendar.MONTH is zero-based, so a March start is stored as "2".
			currentRepeat.setRepeatMonth("" + c.get(Calendar.MONTH));
			currentRepeat.setRepeatType(365);
			break;
		case 5:
			currentRepeat.setRepeatType(5);
			break;
		case 6:
			// Lunar items take the day, and item 7 also the month, from a LunarCalendar built on
			// the start date.
			LunarCalendar lunarCalendar = new LunarCalendar(c);
			currentRepeat.setRepeatMonthDay("" + lunarCalendar.getLunarDay());
			currentRepeat.setRepeatType(29);
			break;
		case 7:
			LunarCalendar lunarCalendar1 = new LunarCalendar(c);
			currentRepeat.setRepeatMonthDay("" + lunarCalendar1.getLunarDay());
			currentRepeat.setRepeatMonth("" + lunarCalendar1.getLunarMonth());
			currentRepeat.setRepeatType(354);
			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// A successful edit replaces both the working and the original rule, so reopening the
			// editor starts from the last result.
			currentRepeat = RepeatRuleConverter.fromJson(data.getStringExtra("repeat"));

			originalRepeat = (RepeatRule) currentRepeat.clone();

		} else {
			// A cancel restores the previous index and rebuilds; a previous index of -1 matches no
			// case, leaving a rule with only start time, duration and frequency 1.
			selectedIndex = previousIndex;
			updateRepeatData();
			((RepeatTypeAdapter) repeatGrid.getAdapter())
					.notifyDataSetChanged();

		}
	}

	/**
	 * Lists the repeat_types string array in grid order; positions are the indices that
	 * initSelection and updateRepeatData use.
	 */
	public class RepeatTypeAdapter extends BaseAdapter {

		private String[] repeatTypes;

		private final Float density;
		private LayoutInflater inflater;

		public RepeatTypeAdapter(Context context) {

			inflater = LayoutInflater.from(context);
			density = context.getResources().getDisplayMetrics().density;
			repeatTypes = context.getResources().getStringArray(
					R.array.repeat_types);

		}

		@Override
		public String getItem(int position) {
			return repeatTypes[position];
		}

		@Override
		public int getCount() {
			return repeatTypes.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.schedule_select_grid_item, null);

				holder.nameText = (TextView) convertView
						.findViewById(R.id.name_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String repeatType = getItem(position);

			holder.nameText.setText(repeatType);

			// 高亮显示
			if (selectedIndex == position || selectedIndex == -1) {
				holder.nameText.setTextColor(context.getResources().getColor(
						R.color.main_color));
				convertView.setBackgroundResource(R.drawable.dialog_item_bg_selected);
			} else {
				holder.nameText.setTextColor(context.getResources().getColor(
						R.color.main_text_color));
				convertView.setBackgroundResource(R.drawable.dialog_item_bg);
			}

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * One holder field is shared across calls; each getView points it at the current row's
		 * holder before use.
		 */
		ViewHolder holder;

		class ViewHolder {
			TextView nameText;
			ImageView iconView;
		}

	}

	public void setListener(OnRepeatSelectedListener l) {
		listener = l;
	}

	/**
	 * Receives the chosen rule as JSON from RepeatRuleConverter.
	 */
	public interface OnRepeatSelectedListener {
		void onRepeatSelected(String repeat);
	}

}
