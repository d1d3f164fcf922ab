/*
 * Lists calendar entries in a RecyclerView where each CalendarEntry's type picks the row: type 0
 * is a heading showing only the name, and any other type is a holiday row with its name, start
 * date, weekday, relative-day label and a lunar or plain date text. The view type is stored as the
 * view's tag at creation for the holder constructor, then replaced with the adapter position at
 * bind time. On a click, a type 1 entry yields a subtitle built from its parsed date, and the name
 * and subtitle go to the OnHolidayClickListener.
 */
package com.taltedex.alarmcolck.calendar.adapter;

import app.alarm.LunarCalendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;

import app.data.CalendarEntry;

import app.calendar.reminder.DateHelper;

import common.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PublicHolidayAdapter extends RecyclerView.Adapter<PublicHolidayAdapter.RecyclerViewViewHolder> {

    private List<CalendarEntry> holidays;
    private OnHolidayClickListener listener;
    Context context;

    /**
     * A null list is swapped for an empty one so getItemCount returns 0 and the size checks need
     * no null test.
     */
    public PublicHolidayAdapter(Context context, List<CalendarEntry> holidays) {
        this.context = context;
        this.holidays = holidays;
        if (this.holidays == null) {
            this.holidays = new ArrayList<>();
        }
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView dateText;

        TextView titleText;

        TextView nameText;

        TextView dayAfterText;

        TextView startDateText;

        TextView weekText;

        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
            // Type 0 holders find only the title view; every other type finds the five holiday
            // text views.
            int viewType = (int)itemView.getTag();
            if(viewType == 0){
                titleText = (TextView)itemView.findViewById(R.id.title);
            }else{
                nameText = (TextView)itemView.findViewById(R.id.name);
                startDateText = (TextView)itemView.findViewById(R.id.start_date);
                dateText = (TextView)itemView.findViewById(R.id.date);
                dayAfterText = (TextView)itemView.findViewById(R.id.day_after);
                weekText = (TextView)itemView.findViewById(R.id.week);
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag now holds the position set in onBindViewHolder.
            int position = (int)v.getTag();

            if (listener != null && holidays.size() > position) {
                CalendarEntry holiday = holidays.get(position);
                // Only type 1 entries reach the listener; headings and any other type are ignored.
                if(holiday != null && holiday.getType() == 1){

                    // Stays empty if the date text fails to parse, and the listener is still
                    // called with that empty subtitle.
                    String subtitle = "";
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date oldDate = simpleDateFormat.parse(holiday.getDateText());
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(oldDate);
                        // The holiday flag picks the subtitle: the lunar month and day, or the
                        // padded month and day joined by a dot.
                        if(holiday.isHoliday()){
                            LunarCalendar oldLunar = new LunarCalendar(calendar);
                            subtitle = oldLunar.getLunarMonthDay();
                        }else{
                            int month = calendar.get(Calendar.MONTH) + 1;
                            int day = calendar.get(Calendar.DATE);
                            subtitle = DateHelper.padTwo(month) + "." +  DateHelper.padTwo(day);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    listener.onHolidayClick(holiday.getName(),subtitle);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's type is used directly as the view type; a null entry gets the heading layout
        // and is then skipped by bindItem.
        CalendarEntry holiday = holidays.get(position);
        if(holiday != null){
            return holiday.getType();
        }
        return 0;
    }


    @Override
    public PublicHolidayAdapter.RecyclerViewViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = null;
        // Any non-zero type, not only 1, uses the holiday row layout.
        if(viewType == 0){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.public_holiday_first_item_layout, viewGroup, false);
        }else{
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.public_holiday_item_layout, viewGroup, false);
        }
        view.setTag(viewType);

        return new RecyclerViewViewHolder(view);
    }

    private void bindTitle(RecyclerViewViewHolder holder, CalendarEntry almanacEntryCard) {
        holder.titleText.setText(almanacEntryCard.getName());
    }

    /**
     * Parses the entry's "yyyy-MM-dd" date text; if parsing fails, only the name is set and the
     * other views keep whatever an earlier bind left in them.
     */
    private void bindHoliday(RecyclerViewViewHolder holder, CalendarEntry almanacEntryCard) {
        holder.nameText.setText(almanacEntryCard.getName());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date oldDate = simpleDateFormat.parse(almanacEntryCard.getDateText());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(oldDate);
            holder.dayAfterText.setText(DateUtils.formatDayAfter(context,calendar));
            holder.weekText.setText(DateHelper.getWeekLabel(calendar.get(Calendar.DAY_OF_WEEK)));
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            holder.startDateText.setText(DateHelper.padTwo(month) + "." +  DateHelper.padTwo(day));
            // Holidays show the lunar date computed from the parsed calendar; other entries show
            // the raw date text.
            if(almanacEntryCard.isHoliday()){
                LunarCalendar oldLunar = new LunarCalendar(calendar);
                holder.dateText.setText(oldLunar.getLunarDateText());
            }else{
                holder.dateText.setText(almanacEntryCard.getDateText());
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null entry returns without binding, leaving the recycled views unchanged.
     */
    private void bindItem(RecyclerViewViewHolder holder, int position) {
        CalendarEntry holiday = holidays.get(position);
        if (holiday == null) {
            return;
        }

        if(holiday.getType() == 0) {
            bindTitle(holder,holiday);
        }else {
            bindHoliday(holder,holiday);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerViewViewHolder holder, int position) {
        // Written before binding so a click reads the current position rather than the view type.
        holder.itemView.setTag(position);
        bindItem(holder,position);
    }



    @Override
    public int getItemCount() {
        return holidays.size();
    }

    public interface OnHolidayClickListener {
        void onHolidayClick(String name,String date);
    }

    public void setOnHolidayClickListener(OnHolidayClickListener listener) {
        this.listener = listener;
    }

}
