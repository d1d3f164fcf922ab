/*
 * Binds AlarmInfo records as holiday rows in a RecyclerView, reusing AlarmInfo fields as holiday
 * data: title as name, note as vacation text, ringtone as rest-day text, location as day count,
 * and detail as a yyyy-MM-dd start date. The year from setYearText, or the current year when it is
 * empty, drives a header with the year and its HolidayProvider labels. Only the first row shows
 * that header. The item view's tag holds the view type while the holder is built and the row
 * position after binding.
 */
package com.taltedex.alarmcolck.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;

import app.calendar.reminder.AlarmInfo;
import app.calendar.reminder.DateHelper;
import app.data.HolidayProvider;
import common.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.RecyclerViewViewHolder> {

	Context context;
	private List<AlarmInfo> holidays;
	private HolidayItemClickListener listener;
	String yearText = "";

	/**
	 * A null list is replaced by an empty one, so getItemCount and binding never see null.
	 */
	public HolidayAdapter(Context context, List<AlarmInfo> holidays) {
		super();
		this.context = context;
		this.holidays = holidays;
		if (this.holidays == null) {
			this.holidays = new ArrayList<AlarmInfo>();
		}
	}

	private void bindHolidayItem(HolidayAdapter.RecyclerViewViewHolder holder, int position) {

		AlarmInfo holiday = holidays.get(position);
		if (holiday == null) {
			return;
		}

		new HolidayProvider(context);
		// Integer.parseInt throws NumberFormatException if yearText is not a plain number.
		int year = StringUtils.isEmpty(yearText) ? Calendar.getInstance().get(Calendar.YEAR)
				: Integer.parseInt(this.yearText);
		// Both labels get fixed month and day arguments, so they depend only on the chosen year,
		// not on the holiday's own date.
		String ganzhi = HolidayProvider.getGanZhi(year, 6, 1);
		String shengxiao = HolidayProvider.getShengXiao(year, 6, 1);

		if (StringUtils.isEmpty(yearText)) {
			Calendar c = Calendar.getInstance();
			holder.titleView.setText(c.get(Calendar.YEAR) + "");
		} else {
			holder.titleView.setText(yearText);
		}

		holder.lunarView.setText(ganzhi + "[" + shengxiao + "]年");

		holder.nameView.setText(holiday.getTitle());

		holder.vacationView.setText("假期：" + holiday.getNote());

		// The literal string "null" is treated like an empty value and hides the rest-day line.
		if (!StringUtils.isEmpty(holiday.getRingtone()) && !holiday.getRingtone().equals("null")) {
			holder.restView.setVisibility(View.VISIBLE);
			holder.restView.setText("调休：" + holiday.getRingtone());
		} else {
			holder.restView.setVisibility(View.GONE);
		}

		holder.daysView.setText("共" + holiday.getLocation() + "天");

		// Calendar.MONTH is zero-based, hence the +1: month index 9 is shown as month 10. If the
		// detail cannot be parsed, the exception is only printed and the date and weekday views
		// are left unchanged.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		try {

			Date d = formatter.parse(holiday.getDetail());
			Calendar c = Calendar.getInstance();
			c.setTime(d);

			holder.startDateView.setText(DateHelper.padTwo(c.get(Calendar.MONTH) + 1) + "." + DateHelper.padTwo(c.get(Calendar.DAY_OF_MONTH)));
			holder.weekView.setText(DateHelper.getWeekLabel(c.get(Calendar.DAY_OF_WEEK)));

		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Only position 0 shows the year header, so it appears once, at the top of the list.
		if (position == 0) {

			holder.topLayout.setVisibility(View.VISIBLE);

		} else {

			holder.topLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBindViewHolder(HolidayAdapter.RecyclerViewViewHolder holder, int position) {
		// Overwrites the view-type tag set in onCreateViewHolder; onClick reads this tag back as
		// the position.
		holder.itemView.setTag(position);
		bindHolidayItem(holder, position);
	}

	public void setYearText(String yearText) {
		this.yearText = yearText;
	}

	@Override
	public HolidayAdapter.RecyclerViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holiday_item_layout, parent, false);
		rootView.setTag(viewType);
		return new RecyclerViewViewHolder(rootView);
	}

	@Override
	public int getItemCount() {
		return holidays.size();
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	public interface HolidayItemClickListener {
		void onItemClick(int position);
	}

	public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView titleView;
		TextView lunarView;
		TextView nameView;
		TextView startDateView;
		TextView restView;
		TextView vacationView;
		TextView daysView;
		TextView weekView;
		LinearLayout topLayout;

		public RecyclerViewViewHolder(View view) {
			super(view);

			int viewType = (int) view.getTag();

			titleView = (TextView) view.findViewById(R.id.title);
			lunarView = (TextView) view.findViewById(R.id.title2);
			nameView = (TextView) view.findViewById(R.id.name);

			startDateView = (TextView) view.findViewById(R.id.start_date);

			restView = (TextView) view.findViewById(R.id.tiaoxiu_text);
			vacationView = (TextView) view.findViewById(R.id.jiaqi_text);
			daysView = (TextView) view.findViewById(R.id.hol_num);
			weekView = (TextView) view.findViewById(R.id.week);
			topLayout = (LinearLayout) view.findViewById(R.id.top_layout);

			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			int pos = (Integer) (v.getTag());
			// Clicks are forwarded only when a listener is set and the tagged position is still
			// inside the list.
			if (listener != null && holidays.size() > pos) {
				listener.onItemClick(pos);
			}
		}
	}
}
