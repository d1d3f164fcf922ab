/*
 * Shows past schedules by flattening day groups the same way, one CalendarInfo header followed by
 * its items, but inflates a single layout for every row and binds only schedule rows. getItem maps
 * a flat position by walking the groups and serves getItemCount, getItemViewType,
 * findPositionByDate and binding. The inflated view's tag holds the view type while the holder is
 * built. After binding it holds the row position, which clicks report to the listener.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;

import app.calendar.model.ScheduleItem;
import app.data.CalendarInfo;

import common.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import common.DateUtils;

/**
 * 已过日程列表适配器
 */
public class ScheduleMissedListAdapter extends RecyclerView.Adapter {

	/**
	 * getItemViewType in this adapter returns only TYPE_GROUP or TYPE_SCHEDULE.
	 */
	static final int TYPE_GROUP = 0;
	static final int TYPE_SCHEDULE = 1;
	static final int TYPE_COMMON = 2;

	/**
	 * Indices of the last object found by getItem, overwritten on every call.
	 */
	int groupIndex;
	int childIndex;
	List<CalendarInfo> groups;
	private Context context;
	private MissedItemActionListener listener;

	public ScheduleMissedListAdapter(Context context, List<CalendarInfo> groups) {
		super();
		this.context = context;

		this.groups = groups;
		// Null becomes an empty list so counting and lookup can iterate.
		if (this.groups == null) {
			this.groups = new ArrayList<>();
		}

	}

	private void bindScheduleItem(MissedItemViewHolder itemHolder, int position) {

		// A schedule row always has a row before it, so position - 1 is valid. The first item
		// under a header uses INVISIBLE, which keeps the dash line's space so rows stay aligned.
		if (getItemViewType(position - 1) == TYPE_GROUP) {
			itemHolder.dashLine.setVisibility(View.INVISIBLE);
		} else {
			itemHolder.dashLine.setVisibility(View.VISIBLE);
		}

		// The cast relies on getItemViewType treating every non-header row as a schedule.
		ScheduleItem scheduleItem = (ScheduleItem) getItem(position);
		itemHolder.summary.setText(scheduleItem.getSubtitle());
		itemHolder.title.setText(scheduleItem.getTitle());

		// Done items get fixed ARGB colours. Others restore the summary's colour list captured in
		// the holder, since a recycled holder may still carry the done colours.
		if (scheduleItem.isDone()) {
			itemHolder.title.setTextColor(0xb2888e92);
			itemHolder.summary.setTextColor(0xb2888e92);
		} else {
			itemHolder.title.setTextColor(0xff1b1d1f);
			itemHolder.summary.setTextColor(itemHolder.summaryColors);
		}

		// The time text is shown unchanged, with no end-time rewriting.
		itemHolder.endText.setText(scheduleItem.getTimeText());
		// Category line: a non-zero rank is a drawable id, drawn as an ImageSpan over the first of
		// two placeholder spaces and followed by the category text.
		SpannableStringBuilder desc = new SpannableStringBuilder();
		if (!StringUtils.isEmpty(scheduleItem.getCategory())) {
			if (scheduleItem.getRank() != 0) {
				desc.append("  ");
				Drawable drawable = context.getResources().getDrawable(scheduleItem.getRank());
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				desc.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			desc.append(scheduleItem.getCategory());
		}
		if (!StringUtils.isEmpty(desc.toString())) {
			itemHolder.fromDesc.setVisibility(View.VISIBLE);
			itemHolder.fromDesc.setText(desc);
		} else {
			itemHolder.fromDesc.setVisibility(View.GONE);
		}
		desc.clear();

		// With reminders, the second line gets the separator when the category is visible, then
		// two spaces; no count is written.
		if (scheduleItem.getSubItemCount() > 0) {
			if (itemHolder.fromDesc.getVisibility() == View.VISIBLE) {
				desc.append(" | ");
			}
			desc.append("  ");
		}
		if (!StringUtils.isEmpty(desc.toString())) {
			itemHolder.alarmDesc.setVisibility(View.VISIBLE);
			itemHolder.alarmDesc.setText(desc);
		} else {
			itemHolder.alarmDesc.setVisibility(View.GONE);
		}

	}

	/**
	 * Scans header rows for the first whose date is the same day as date and returns its position,
	 * or -1.
	 */
	public int findPositionByDate(Calendar date) {
		int size = getItemCount();
		boolean found = false;
		int offset = 0;
		Calendar calendar = Calendar.getInstance();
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
	 * Header rows plus item rows across all groups; groups of 3 and 0 items give 5.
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

	public void setGroups(List<CalendarInfo> groups) {
		this.groups = groups;
		super.notifyDataSetChanged();
	}

	public void setOnItemActionListener(MissedItemActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Offset 0 within a group is its header and 1..n are its items; otherwise the group's size is
	 * subtracted and the walk moves on. Past the end it returns null.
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
	 * Inflates the schedule item layout and wraps it in a new holder.
	 *
	 * @param parent   The ViewGroup into which the new View will be added after it is
	 *                 bound to an adapter position.
	 * @param viewType The view type of the new View.
	 * @return A new ViewHolder that holds a View of the given view type.
	 * @see #getItemViewType(int)
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every view type gets this layout; the tag tells the holder whether to look up child
		// views.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_list_item_schedule_layout, parent, false);
		view.setTag(viewType);
		return new MissedItemViewHolder(view);
	}

	/**
	 * Called by RecyclerView to display the data at the specified position.
	 *
	 * @param holder   The ViewHolder which should be updated to represent the
	 *                 contents of the item at the given position in the data set.
	 * @param position The position of the item within the adapter's data set.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MissedItemViewHolder itemHolder = (MissedItemViewHolder) holder;
		// Overwrites the type tag with the position used by the click callbacks.
		holder.itemView.setTag(position);
		// a day's header row carries no schedule to show
		if (getItemViewType(position) == TYPE_SCHEDULE) {
			bindScheduleItem(itemHolder, position);
		}
	}

	/**
	 * A day's header position reports TYPE_GROUP, its schedules TYPE_SCHEDULE; one layout serves
	 * both.
	 */
	@Override
	public int getItemViewType(int position) {
		// Any non-header object, including null past the end, counts as a schedule.
		return getItem(position) instanceof CalendarInfo ? TYPE_GROUP : TYPE_SCHEDULE;
	}

	class MissedItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

		public int position;

		// schedule
		TextView summary;
		/**
		 * Summary colours read from the layout at construction and used to restore rows that are
		 * not done.
		 */
		ColorStateList summaryColors;
		TextView title;
		TextView fromDesc;
		TextView alarmDesc;
		TextView endText;
		View dashLine;

		ImageView icon;

		View followersLayout;
		/**
		 * Three follower slots, each with a layout, an icon and a badge view, filled by index in
		 * the constructor.
		 */
		RelativeLayout followerLayouts[] = new RelativeLayout[3];
		ImageView followerIcons[] = new ImageView[3];
		ImageView followerVips[] = new ImageView[3];
		TextView spareText;
		TextView followerText;

		public MissedItemViewHolder(View view) {
			super(view);
			int viewType = (int) view.getTag();
			// Header rows look up no child views, so every field stays null for them.
			if (viewType == TYPE_GROUP) {
			} else if (viewType == TYPE_SCHEDULE) {
				summary = view.findViewById(R.id.summary);
				summaryColors = summary.getTextColors();
				title = view.findViewById(R.id.title);
				alarmDesc = view.findViewById(R.id.alarm_desc_text);
				fromDesc = view.findViewById(R.id.from_desc_text);
				endText = view.findViewById(R.id.end);
				dashLine = view.findViewById(R.id.dash_line);

				icon = view.findViewById(R.id.icon);

				followersLayout = view.findViewById(R.id.followers_layout);
				followerLayouts[0] = view.findViewById(R.id.follower0);
				followerLayouts[1] = view.findViewById(R.id.follower1);
				followerLayouts[2] = view.findViewById(R.id.follower2);

				followerIcons[0] = view.findViewById(R.id.icon0);
				followerIcons[1] = view.findViewById(R.id.icon1);
				followerIcons[2] = view.findViewById(R.id.icon2);

				followerVips[0] = view.findViewById(R.id.vip0);
				followerVips[1] = view.findViewById(R.id.vip1);
				followerVips[2] = view.findViewById(R.id.vip2);

				followerText = view.findViewById(R.id.follower_text);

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
				// The listener's result decides whether the long press is consumed.
				return listener.onItemLongClick((Integer) view.getTag());
			} else {
				return false;
			}
		}

	}

	/**
	 * Positions are flat adapter positions read from the row tag.
	 */
	public interface MissedItemActionListener {
		void onItemClick(int position);

		boolean onItemLongClick(int position);
	}

}
