/*
 * Flattens a list of day groups into one RecyclerView sequence, each CalendarInfo header followed
 * by its items, and binds each row as a day header, a schedule or a plain all-day entry. getItem
 * walks the groups to map a flat position to its object. getItemCount, getItemViewType,
 * findPositionByDate and every bind method go through it, so each lookup costs time proportional
 * to the number of groups. The inflated view's tag first carries the view type so the holder knows
 * which child views to find, then onBindViewHolder replaces it with the position that click
 * callbacks pass to the listener. Card corners and dash lines depend on the types of the
 * neighbouring rows.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;

import app.calendar.model.BirthdayItem;
import app.calendar.model.CalendarItem;
import app.calendar.model.ScheduleItem;
import app.calendar.reminder.DateHelper;
import app.data.CalendarInfo;

import common.DateUtils;
import common.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日程列表适配器
 */
public class ScheduleListAdapter extends RecyclerView.Adapter {

	/**
	 * View types returned by getItemViewType and switched on in both onCreateViewHolder and
	 * onBindViewHolder.
	 */
	static final int TYPE_GROUP = 0;
	static final int TYPE_SCHEDULE = 1;
	static final int TYPE_COMMON = 2;

	/**
	 * Formats header dates as month and day, for example 03月05日, using the default locale.
	 */
	SimpleDateFormat dateFormat;

	/**
	 * Group and child index of the last object getItem found; every call overwrites them, and a
	 * header also sets childIndex to 0.
	 */
	int groupIndex;
	int childIndex;
	List<CalendarInfo> groups;
	private Context context;
	private ListItemActionListener listener;

	public ScheduleListAdapter(Context context, List<CalendarInfo> groups) {
		super();

		dateFormat = new SimpleDateFormat("MM月dd日");

		this.context = context;
		this.groups = groups;
		// A null list is replaced by an empty one so countItems and getItem can iterate without
		// checks.
		if (this.groups == null) {
			this.groups = new ArrayList<>();
		}

	}

	/**
	 * Styles a non-schedule entry as part of its day's card and fills its texts from the
	 * CalendarItem; the shape choice mirrors bindScheduleItem.
	 */
	private void bindCommonItem(ItemViewHolder itemHolder, int position) {

		// An item row always follows its header or a sibling, so position - 1 is at least 0.
		// Between a header and another header or the list end, the row is the day's only one and
		// gets a fully rounded card; if a sibling follows, it gets the top-rounded shape plus a
		// dash line.
		if (getItemViewType(position - 1) == TYPE_GROUP) {
			if ((position + 1) < getItemCount()) {
				if (getItemViewType(position + 1) == TYPE_GROUP) {
					itemHolder.dashLine.setVisibility(View.GONE);
					itemHolder.commonLayout.setBackgroundResource(R.drawable.item_bg_shape_corner);
				} else {
					itemHolder.dashLine.setVisibility(View.VISIBLE);
					itemHolder.commonLayout.setBackgroundResource(R.drawable.item_up_bg_shape_corner);
				}
			} else {
				itemHolder.dashLine.setVisibility(View.GONE);
				itemHolder.commonLayout.setBackgroundResource(R.drawable.item_bg_shape_corner);
			}
		} else {
			// A later row gets the bottom-rounded shape and no dash line if it ends the day,
			// otherwise a flat fill with a dash line; a day of three items yields top, flat,
			// bottom.
			if ((position + 1) < getItemCount()) {
				if (getItemViewType(position + 1) == TYPE_GROUP) {
					itemHolder.dashLine.setVisibility(View.GONE);
					itemHolder.commonLayout.setBackgroundResource(R.drawable.item_down_bg_shape_corner);
				} else {
					itemHolder.dashLine.setVisibility(View.VISIBLE);
					itemHolder.commonLayout.setBackgroundColor(context.getResources().getColor(R.color.item_bg_color));
				}
			} else {
				itemHolder.dashLine.setVisibility(View.GONE);
				itemHolder.commonLayout.setBackgroundResource(R.drawable.item_down_bg_shape_corner);
			}
		}

		// These rows always read as all-day; the subtitle goes into the title view and the title
		// into the name view.
		if (getItem(position) != null) {
			CalendarItem calendarItem = (CalendarItem) getItem(position);
			itemHolder.summary.setText("全天");
			itemHolder.title.setText(calendarItem.getSubtitle());
			itemHolder.birthdayName.setText(calendarItem.getTitle());
		}
	}

	private void bindGroupItem(ItemViewHolder itemHolder, int position) {
		CalendarInfo info = (CalendarInfo) getItem(position);

		// A non-negative daysBetween from now to the header's date picks the main text colour, a
		// negative one the dimmer colour.
		int day = DateUtils.daysBetween(Calendar.getInstance(), info.calendar);
		String date = DateUtils.getDayLabel(context, info.calendar);
		String week = DateHelper.getWeekLabel(info.calendar.get(Calendar.DAY_OF_WEEK));
		// Produces text such as 03月05日  (label weekday), with the label from DateUtils and the
		// weekday from DateHelper.
		itemHolder.groupText.setText(dateFormat.format(info.calendar.getTime()) + "  (" + date + " " + week + ")");

		if (day >= 0) {
			itemHolder.groupText.setTextColor(context.getResources().getColor(R.color.main_text_color));
		} else {
			itemHolder.groupText.setTextColor(context.getResources().getColor(R.color.text_color));
		}
	}

	/**
	 * Binds a ScheduleItem row: card shape and dash line by neighbours, then title, time, category
	 * and reminder lines, and colours by completion and date.
	 */
	private void bindScheduleItem(ItemViewHolder itemHolder, int position) {

		if (getItemViewType(position - 1) == TYPE_GROUP) {
			if ((position + 1) < getItemCount()) {
				if (getItemViewType(position + 1) == TYPE_GROUP) {
					itemHolder.dashLine.setVisibility(View.GONE);
					itemHolder.itemLayout.setBackgroundResource(R.drawable.item_bg_shape_corner);
				} else {
					itemHolder.dashLine.setVisibility(View.VISIBLE);
					itemHolder.itemLayout.setBackgroundResource(R.drawable.item_up_bg_shape_corner);
				}
			} else {
				itemHolder.dashLine.setVisibility(View.GONE);
				itemHolder.itemLayout.setBackgroundResource(R.drawable.item_bg_shape_corner);
			}
		} else {
			if ((position + 1) < getItemCount()) {
				if (getItemViewType(position + 1) == TYPE_GROUP) {
					itemHolder.itemLayout.setBackgroundResource(R.drawable.item_down_bg_shape_corner);
					itemHolder.dashLine.setVisibility(View.GONE);
				} else {
					itemHolder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.item_bg_color));
					itemHolder.dashLine.setVisibility(View.VISIBLE);
				}
			} else {
				itemHolder.dashLine.setVisibility(View.GONE);
				itemHolder.itemLayout.setBackgroundResource(R.drawable.item_down_bg_shape_corner);
			}
		}

		// Birthday entries and anything that is not a ScheduleItem collapse the row. The visible
		// path resets texts, colours and visibilities because holders are recycled.
		Object object = getItem(position);
		if (object != null && object instanceof BirthdayItem) {
			itemHolder.itemLayout.setVisibility(View.GONE);
		} else if (object != null && object instanceof ScheduleItem) {
			ScheduleItem scheduleItem = (ScheduleItem) object;
			if (scheduleItem != null) {
				itemHolder.itemLayout.setVisibility(View.VISIBLE);

				itemHolder.title.setText(scheduleItem.getTitle());
				String s = scheduleItem.getSubtitle();
				itemHolder.summary.setText(s);

				if (scheduleItem.isDone()) {
					itemHolder.title.setTextColor(context.getResources().getColor(R.color.des_color));
					itemHolder.summary.setTextColor(context.getResources().getColor(R.color.des_color));
				} else {
					itemHolder.title.setTextColor(context.getResources().getColor(R.color.main_text_color));
				}

				// The end text is hidden for an empty subtitle or the all-day value 全天. A time
				// text containing '-' shows -24:00. Otherwise 结束 is stripped and a dash prefixed,
				// so 18:00结束 becomes -18:00.
				if (!StringUtils.isEmpty(s)) {
					if (s.equals("全天")) {
						itemHolder.endText.setVisibility(View.GONE);
					} else {
						if (!StringUtils.isEmpty(scheduleItem.getTimeText())) {
							String endTimeTemp = scheduleItem.getTimeText();
							itemHolder.endText.setVisibility(View.VISIBLE);
							if (endTimeTemp.contains("-")) {
								itemHolder.endText.setText("-24:00");
							} else {
								String endTime = "-" + endTimeTemp.replace("结束", "");
								itemHolder.endText.setText(endTime);
							}
						} else {
							itemHolder.endText.setVisibility(View.GONE);
						}
					}
				} else {
					itemHolder.endText.setVisibility(View.GONE);
				}


				// getRank holds a drawable resource id. Two spaces are appended so the ImageSpan
				// has a first character to cover before the category. A set rank with category
				// Work gives an icon, a space, then Work.
				SpannableStringBuilder desc = new SpannableStringBuilder();
				if (!StringUtils.isEmpty(scheduleItem.getCategory())) {
					if (scheduleItem.getRank() != 0) {
						desc.append("  ");
						Drawable drawable = context.getResources().getDrawable(scheduleItem.getRank());
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
						desc.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1,
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					desc.append(scheduleItem.getCategory());
				}
				if (!StringUtils.isEmpty(desc.toString())) {
					itemHolder.fromDesc.setVisibility(View.VISIBLE);
					itemHolder.fromDesc.setText(desc);
				} else {
					itemHolder.fromDesc.setVisibility(View.GONE);
				}
				// Reset so the builder can be reused for the reminder line.
				desc.clear();

				// The separator is added only when the category line is visible; a visible
				// category and 2 reminders give ' | 2个提醒'.
				if (scheduleItem.getSubItemCount() > 0) {
					if (itemHolder.fromDesc.getVisibility() == View.VISIBLE) {
						desc.append(" | ");
					}
					desc.append(scheduleItem.getSubItemCount() + "个提醒");
				}
				if (!StringUtils.isEmpty(desc.toString())) {
					itemHolder.alarmDesc.setVisibility(View.VISIBLE);
					itemHolder.alarmDesc.setText(desc);
				} else {
					itemHolder.alarmDesc.setVisibility(View.GONE);
				}

				// The date colour follows the schedule's end time: a non-negative daysBetween from
				// now keeps the main colour, a negative one the dimmer colour.
				Calendar scheduleCalendar = Calendar.getInstance();
				scheduleCalendar.setTimeInMillis(scheduleItem.getEndTime());

				int day = DateUtils.daysBetween(Calendar.getInstance(), scheduleCalendar);
				if (day >= 0) {
					itemHolder.summary.setTextColor(context.getResources().getColor(R.color.main_text_color));
				} else {
					itemHolder.summary.setTextColor(context.getResources().getColor(R.color.des_color));
				}

			} else {
				itemHolder.itemLayout.setVisibility(View.GONE);
			}
		} else {
			itemHolder.itemLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Scans header rows in order for the first whose date is the same day as date and returns its
	 * flat position, or -1. Each step calls getItem, so the cost grows with rows times groups.
	 */
	public int findPositionByDate(Calendar date) {
		int size = getItemCount();
		boolean found = false;
		int offset = 0;
		for (int index = 0; index < size; index++) {
			if (getItemViewType(index) == TYPE_GROUP) {
				CalendarInfo info = (CalendarInfo) getItem(index);
				if (DateUtils.isSameDay(date, info.calendar)) {
					found = true;
					offset = index;
					break;
				}
			}
		}
		return found ? offset : -1;
	}

	/**
	 * Counts one row per group header plus one per item; groups of 2 and 1 items give 5.
	 */
	public int countItems(List<CalendarInfo> groups) {
		int size = groups.size();
		for (CalendarInfo g : groups) {
			size += g.items.size();
		}
		return size;
	}

	public CalendarInfo getGroup(int index) {
		return groups.get(index);
	}

	/**
	 * Maps a flat position by stepping through the groups: offset 0 within a group is its header,
	 * then come its items, then the next group. With groups of 2 and 1 items, 0 is header A, 1 and
	 * 2 are A's items, 3 is header B and 4 is B's item; positions past the end return null.
	 */
	public Object getItem(int offset) {
		for (int i = 0; i < groups.size(); i++) {
			CalendarInfo g = groups.get(i);
			if (offset == 0) {
				groupIndex = i;
				childIndex = 0;
				return g;
			}
			offset--;

			if (offset < g.items.size()) {
				groupIndex = i;
				childIndex = offset;
				return g.items.get(offset);
			}
			offset -= g.items.size();
		}
		return null;
	}

	/**
	 * Returns the total number of items in the data set hold by the adapter.
	 * 
	 * @return The total number of items in this adapter.
	 */
	@Override
	public int getItemCount() {
		return countItems(groups);
	}

	/**
	 * Return the view type of the item at <code>position</code>: a group header,
	 * a schedule item or any other item.
	 *
	 * @param position position to query
	 * @return integer value identifying the type of the view needed to represent
	 * the item at <code>position</code>.
	 */
	@Override
	public int getItemViewType(int position) {
		// Anything that is neither a header nor a ScheduleItem falls through to TYPE_COMMON,
		// including null past the end.
		if (getItem(position) instanceof CalendarInfo) {
			return TYPE_GROUP;
		} else if (getItem(position) instanceof ScheduleItem) {
			return TYPE_SCHEDULE;
		}
		return TYPE_COMMON;
	}

	/**
	 * Inflates the layout for the given view type and wraps it in a new holder.
	 *
	 * @param parent   The ViewGroup into which the new View will be added after it is
	 *                 bound to an adapter position.
	 * @param viewType The view type of the new View.
	 * @return A new ViewHolder that holds a View of the given view type.
	 * @see #getItemViewType(int)
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;
		switch (viewType) {
			case TYPE_GROUP: {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_list_item_group_layout, parent, false);
				break;
			}
			case TYPE_SCHEDULE: {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_list_item_schedule_layout1, parent, false);
				break;
			}
			case TYPE_COMMON: {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_list_item_common_layout, parent, false);
				break;
			}
		}
		// The view type rides on the tag so ItemViewHolder's constructor can choose which ids to
		// look up; onBindViewHolder later overwrites it with the position.
		view.setTag(viewType);
		return new ItemViewHolder(view);
	}

	/**
	 * Replaces the list reference and rebinds every row, with no per-item change notifications.
	 */
	public void setGroups(List<CalendarInfo> groups) {
		this.groups = groups;
		super.notifyDataSetChanged();
	}

	public void setOnItemActionListener(ListItemActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Called by RecyclerView to display the data at the specified position.
	 * 
	 * @param holder The ViewHolder which should be updated to represent the
	 *               contents of the item at the given position in the data set.
	 * @param position The position of the item within the adapter's data set.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ItemViewHolder itemHolder = (ItemViewHolder) holder;
		// onClick and onLongClick read this position back and pass it to the listener.
		holder.itemView.setTag(position);

		switch (getItemViewType(position)) {
			case TYPE_SCHEDULE: {
				bindScheduleItem(itemHolder, position);
				break;
			}
			case TYPE_COMMON: {
				bindCommonItem(itemHolder, position);
				break;
			}
			case TYPE_GROUP: {
				bindGroupItem(itemHolder, position);
				break;
			}
		}
	}

	/**
	 * Holds the child views for one of the three row layouts; fields belonging to the other
	 * layouts stay null.
	 */
	class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

		public int index;

		// group
		TextView groupText;

		// schedule
		RelativeLayout itemLayout;
		TextView summary;
		TextView title;
		TextView fromDesc;
		TextView alarmDesc;
		TextView endText;
		View dashLine;

		// common
		RelativeLayout commonLayout;
		TextView birthdayName;

		public ItemViewHolder(View view) {
			super(view);
			// Reads the type set in onCreateViewHolder; this runs before any bind replaces the tag
			// with a position.
			int viewType = (int) view.getTag();
			if (viewType == TYPE_GROUP) {
				groupText = view.findViewById(R.id.group_text);
			} else if (viewType == TYPE_SCHEDULE) {
				itemLayout = view.findViewById(R.id.item_layout);
				summary = view.findViewById(R.id.summary);
				title = view.findViewById(R.id.title);
				fromDesc = view.findViewById(R.id.from_desc_text);
				alarmDesc = view.findViewById(R.id.alarm_desc_text);
				endText = view.findViewById(R.id.end);
				dashLine = view.findViewById(R.id.dash_line);
			} else {
				// The common layout reuses the item_layout id but is kept in commonLayout, which
				// is the field bindCommonItem styles.
				commonLayout = view.findViewById(R.id.item_layout);
				summary = view.findViewById(R.id.summary);
				birthdayName = view.findViewById(R.id.bithday_name);
				title = view.findViewById(R.id.title);
				dashLine = view.findViewById(R.id.dash_line);
			}

			view.setOnClickListener(this);
			view.setOnLongClickListener(this);
		}

		@Override
		public void onClick(View view) {
			if (listener != null) {
				listener.onItemClick((Integer) view.getTag());
			}
		}

		@Override
		public boolean onLongClick(View view) {
			if (listener != null) {
				// Returning the listener's result lets it decide whether the long press is
				// consumed; without a listener it is not.
				return listener.onItemLongClick((Integer) view.getTag());
			} else {
				return false;
			}
		}

	}

	/**
	 * Both callbacks receive the flat adapter position, so header rows count.
	 */
	public interface ListItemActionListener {
		void onItemClick(int position);

		boolean onItemLongClick(int position);
	}

}
