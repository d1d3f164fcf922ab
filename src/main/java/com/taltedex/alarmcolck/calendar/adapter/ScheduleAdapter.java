/*
 * Shows one day's calendar entries in a RecyclerView, with one row layout for schedule items and
 * another for birthday and anniversary items. getItemViewType picks the layout, and
 * onCreateViewHolder inflates it and tags the view with that type so the holder constructor looks
 * up only that layout's views. onBindViewHolder then overwrites the tag with the row position. A
 * tap reads that position back, looks the entry up in the shared list, and either opens the
 * schedule through ScheduleLauncher or starts the birthday or memorial edit screen.
 */
package com.taltedex.alarmcolck.calendar.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.birthday.activity.EditBirthdayActivity;
import com.taltedex.alarmcolck.calendar.birthday.activity.EditMemorialActivity;
import com.taltedex.alarmcolck.calendar.schedule.ScheduleLauncher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import common.StringUtils;

import app.calendar.model.BirthdayItem;
import app.calendar.model.CalendarItem;
import app.calendar.model.ScheduleItem;

// Adapter for the schedules, birthdays and memorial days of a day.
public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.RecyclerViewViewHolder> {

	/**
	 * Never null after construction; a null list passed in is replaced by an empty one, so
	 * getItemCount returns 0.
	 */
	private List<CalendarItem> items;
	private OnItemClickListener listener;
	Context context;
	/**
	 * The selected day; its millisecond time is handed to ScheduleLauncher when a schedule row is
	 * tapped.
	 */
	Calendar calendar;

	public ScheduleAdapter(Context context, Calendar calendar, List<CalendarItem> items) {
		this.context = context;
		this.calendar = calendar;
		this.items = items;
		if (this.items == null) {
			this.items = new ArrayList<CalendarItem>();
		}
	}

	@Override
	public void onBindViewHolder(RecyclerViewViewHolder holder, int position) {
		// Bind the data for the selected day.
		holder.itemView.setTag(position);
		CalendarItem calendarItem = items.get(position);
		if (calendarItem != null && calendarItem instanceof ScheduleItem) {
			bindScheduleItem(holder, position);
		} else if (calendarItem != null && calendarItem instanceof BirthdayItem) {
			bindBirthdayItem(holder, position);
		}
	}

	/**
	 * Fills a birthday row: the title is a fixed label chosen by isAnniversary (纪念日 or 生日), the
	 * summary shows the subtitle and the name view shows the item title.
	 */
	private void bindBirthdayItem(RecyclerViewViewHolder holder, int position) {
		CalendarItem calendarItem = items.get(position);
		BirthdayItem item = null;
		if (calendarItem != null && calendarItem instanceof BirthdayItem) {
			item = (BirthdayItem) calendarItem;
		}
		if (item != null) {
			if (item.isAnniversary()) {
				holder.titleView.setText("纪念日");
			} else {
				holder.titleView.setText("生日");
			}
			holder.summaryView.setText(item.getSubtitle());
			holder.birthdayNameView.setText(item.getTitle());
		}
	}

	/**
	 * Fills a schedule row: title and subtitle, done or undone colours, an end-time label, a
	 * category line with an optional rank icon, and a count of sub-reminders.
	 */
	private void bindScheduleItem(RecyclerViewViewHolder holder, int position) {

		CalendarItem calendarItem = items.get(position);
		ScheduleItem item = null;
		if (calendarItem != null && calendarItem instanceof ScheduleItem) {
			item = (ScheduleItem) calendarItem;
		}

		if (item != null) {

			holder.titleView.setText(item.getTitle());
			String subTitle = item.getSubtitle();
			holder.summaryView.setText(subTitle);

			// Both branches set colours because holders are recycled; the undone case restores the
			// summary colours captured from the layout in the holder rather than a fixed resource.
			if (item.isDone()) {
				holder.titleView.setTextColor(context.getResources().getColor(R.color.schedule_finish_color));
				holder.summaryView.setTextColor(context.getResources().getColor(R.color.schedule_finish_color));
			} else {
				holder.titleView.setTextColor(context.getResources().getColor(R.color.main_text_color));
				holder.summaryView.setTextColor(holder.summaryDefaultColors);
			}

			// The end label is hidden for an empty subtitle or the subtitle 全天; otherwise it is
			// built from the time text, so 18:00结束 becomes -18:00, and any time text containing a
			// dash is shown as -24:00.
			if (!StringUtils.isEmpty(subTitle)) {
				if (subTitle.equals("全天")) {
					holder.endView.setVisibility(View.GONE);
				} else {
					if (!StringUtils.isEmpty(item.getTimeText())) {
						holder.endView.setVisibility(View.VISIBLE);
						if (item.getTimeText().contains("-")) {
							holder.endView.setText("-24:00");
						} else {
							holder.endView.setText("-" + item.getTimeText().replace("结束", ""));
						}
					} else {
						holder.endView.setVisibility(View.GONE);
					}

				}
			} else {
				holder.endView.setVisibility(View.GONE);
			}

			// Reused for two labels: first the category line, then, after clear(), the reminder
			// line.
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

			// Without a category nothing is appended, so the rank icon is skipped too and the
			// category view ends up hidden.
			if (!StringUtils.isEmpty(item.getCategory())) {

				// A non-zero rank is used as a drawable resource id; two spaces are appended and
				// the image span covers the first, leaving one space between icon and category
				// text.
				if (item.getRank() != 0) {
					spannableStringBuilder.append("  ");
					Drawable draw = context.getResources().getDrawable(item.getRank());
					draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
					spannableStringBuilder.setSpan(new ImageSpan(draw, ImageSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}

				spannableStringBuilder.append(item.getCategory());
			}

			if (StringUtils.isEmpty(spannableStringBuilder.toString())) {
				holder.fromDescView.setVisibility(View.GONE);
			} else {
				holder.fromDescView.setVisibility(View.VISIBLE);
				holder.fromDescView.setText(spannableStringBuilder);
			}

			spannableStringBuilder.clear();

			if (item.getSubItemCount() > 0) {

				// The separator is added only when the category line is showing, so a shown
				// category and 3 sub-items give " | 3个提醒".
				if (holder.fromDescView.getVisibility() == View.VISIBLE) {
					spannableStringBuilder.append(" | ");
				}

				spannableStringBuilder.append(item.getSubItemCount() + "个提醒");
			}

			if (StringUtils.isEmpty(spannableStringBuilder.toString())) {
				holder.alarmDescView.setVisibility(View.GONE);
			} else {
				holder.alarmDescView.setVisibility(View.VISIBLE);
				holder.alarmDescView.setText(spannableStringBuilder);
			}
		}
	}

	@Override
	public RecyclerViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = null;

		// Type 1 is the schedule layout and type 2 the birthday layout, matching getItemViewType.
		if (viewType == 1) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_schedule_item_layout, parent, false);
		} else if (viewType == 2) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_birthday_item_layout, parent, false);
		}

		// The holder constructor reads this tag as an int to decide which views to look up;
		// onBindViewHolder later replaces it with the position.
		view.setTag(viewType);
		RecyclerViewViewHolder viewHolder = new RecyclerViewViewHolder(view);
		return viewHolder;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Only BirthdayItem gets type 2; schedules, null entries and any other subtype get the
		// schedule layout.
		CalendarItem calendarItem = items.get(position);
		if (calendarItem != null && calendarItem instanceof BirthdayItem) {
			return 2;
		}
		return 1;
	}

	/**
	 * Schedule-only views stay null in birthday rows and the birthday name view stays null in
	 * schedule rows, which is why each binder touches only its own layout's views.
	 */
	public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		TextView titleView;
		TextView summaryView;

		TextView fromDescView;
		TextView alarmDescView;
		TextView endView;
		TextView birthdayNameView;
		ColorStateList summaryDefaultColors;

		public RecyclerViewViewHolder(View view) {
			super(view);
			int viewType = (int) view.getTag();

			titleView = view.findViewById(R.id.title);
			summaryView = view.findViewById(R.id.summary);

			if (viewType == 1) {
				fromDescView = view.findViewById(R.id.from_desc_text);
				alarmDescView = view.findViewById(R.id.alarm_desc_text);
				endView = view.findViewById(R.id.end);
				// Captured once so bindScheduleItem can restore the layout's original summary
				// colours after an item stops being done.
				summaryDefaultColors = summaryView.getTextColors();
			} else if (viewType == 2) {
				birthdayNameView = view.findViewById(R.id.bithday_name);
			}

			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// By now the tag holds the position set in onBindViewHolder, not the view type set at
			// creation.
			int position = (int) view.getTag();
			// Skips taps whose position is past the end of the list.
			if (items == null || items.size() <= position) {
				return;
			}

			CalendarItem calendarItem = items.get(position);
			if (calendarItem != null && calendarItem instanceof ScheduleItem) {
				ScheduleItem item = (ScheduleItem) calendarItem;
				// Passes the item's time, detail and end time plus the selected day's
				// milliseconds.
				ScheduleLauncher.openSchedule(context, item.getTimeMillis(), item.getDetail(), item.getEndTime(), calendar.getTimeInMillis());
			} else if (calendarItem != null && calendarItem instanceof BirthdayItem) {
				BirthdayItem item = (BirthdayItem) calendarItem;
				Intent intent;
				// Anniversaries open the memorial editor and other birthday items the birthday
				// editor; both get the item's time millis under "id" and the isFromScheduleDetail
				// flag.
				if (item.isAnniversary()) {
					intent = new Intent(context, EditMemorialActivity.class);
				} else {
					intent = new Intent(context, EditBirthdayActivity.class);
				}
				intent.putExtra("id", item.getTimeMillis());
				intent.putExtra("isFromScheduleDetail", true);
				context.startActivity(intent);
			}
		}
	}

	public static interface OnItemClickListener {
		void onItemClick(int index);
	}
}
