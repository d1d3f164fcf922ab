/*
 * Fills a RecyclerView with a layout chosen only by position: position 0 inflates a plain layout,
 * position 1 a schedule card and every later position a holiday card. Each new view carries its
 * view type as its tag, which the holder constructor reads to decide which child views to look up.
 * onBindViewHolder then overwrites that tag with the adapter position, which the click handler
 * reads back to report the item to an ItemClickListener. The schedule card reads the calendar
 * field at bind time and nests a non-scrolling ScheduleAdapter, so a setCalendar call shows on the
 * next bind. The holiday card fills up to three fixed rows from an AlmanacItem's entries and wires
 * a "more" button and a download prompt.
 */
package com.taltedex.alarmcolck.calendar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.App;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.HolidayActivity;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.alarmcolck.service.DownLoadManagerService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import common.DateUtils;
import common.StringUtils;

import app.calendar.model.CalendarItem;
import app.calendar.model.AlmanacItem;
import app.calendar.model.ScheduleItem;
import app.calendar.reminder.DateHelper;

import com.taltedex.alarmcolck.util.SystemUtils;
public class InfoListItemAdapter extends RecyclerView.Adapter<InfoListItemAdapter.RecyclerViewViewHolder> {

    /**
     * Formats the month and day for the schedule header; it is used only from bindScheduleHolder,
     * which runs during binding.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");

    /**
     * Day shown in the schedule header and handed to each nested ScheduleAdapter; it starts as the
     * current time and is replaced by a copy in setCalendar.
     */
    private Calendar calendar;

    private ItemClickListener itemClickListener;

    /**
     * The constructor replaces this empty default with the caller's list, which must be non-null
     * because getItemCount calls size() on it without a check.
     */
    private ArrayList<CalendarItem> items = new ArrayList<>();
    Context context;

    /**
     * Keeps the caller's list reference rather than a copy, so changes the caller makes to it are
     * what later binds read; the context must be an Activity because the "more" button casts it to
     * one.
     */
    public InfoListItemAdapter(Context context, ArrayList<CalendarItem> items) {
        this.context = context;
        this.items = items;
        this.calendar = Calendar.getInstance();
    }

    /**
     * One holder class serves all three view types; only the fields for the type found in the tag
     * at creation are set, and the others stay null.
     */
    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View contentView;

        public TextView headerText;

        TextView timeText;

        RecyclerView scheduleRecycler;

        RelativeLayout noScheduleLayout;

        public RelativeLayout downloadLayout;

        public RelativeLayout item1Layout;
        public TextView holidayTitle1;
        public TextView holidayDate1;
        public TextView holidayWeek1;
        public TextView holidayDesc1;
        public TextView dayAfter1;

        public RelativeLayout item2Layout;
        public TextView holidayTitle2;
        public TextView holidayDate2;
        public TextView holidayWeek2;
        public TextView holidayDesc2;
        public TextView dayAfter2;

        public RelativeLayout item3Layout;
        public TextView holidayTitle3;
        public TextView holidayDate3;
        public TextView holidayWeek3;
        public TextView holidayDesc3;
        public TextView dayAfter3;

        public TextView moreButton;

        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
            // The tag here is still the view type set in onCreateViewHolder; type 0 matches
            // neither branch, so its holder looks up no child views.
            int itemViewType = (int)itemView.getTag();
            if(itemViewType == 2){
                downloadLayout = (RelativeLayout)itemView.findViewById(R.id.down_calendar);
                item1Layout = (RelativeLayout)itemView.findViewById(R.id.item_layout);
                holidayTitle1 = (TextView)itemView.findViewById(R.id.holiday_text);
                holidayDate1 = (TextView)itemView.findViewById(R.id.holiday_date);
                holidayWeek1 = (TextView)itemView.findViewById(R.id.holiday_week);
                holidayDesc1 = (TextView)itemView.findViewById(R.id.des);
                dayAfter1 = (TextView)itemView.findViewById(R.id.day_after);

                item2Layout = (RelativeLayout)itemView.findViewById(R.id.item_layout1);
                holidayTitle2 = (TextView)itemView.findViewById(R.id.holiday_text1);
                holidayDate2 = (TextView)itemView.findViewById(R.id.holiday_date1);
                holidayWeek2 = (TextView)itemView.findViewById(R.id.holiday_week1);
                holidayDesc2 = (TextView)itemView.findViewById(R.id.des1);
                dayAfter2 = (TextView)itemView.findViewById(R.id.day_after1);

                item3Layout = (RelativeLayout)itemView.findViewById(R.id.item_layout2);
                holidayTitle3 = (TextView)itemView.findViewById(R.id.holiday_text2);
                holidayDate3 = (TextView)itemView.findViewById(R.id.holiday_date2);
                holidayWeek3 = (TextView)itemView.findViewById(R.id.holiday_week2);
                holidayDesc3 = (TextView)itemView.findViewById(R.id.des2);
                dayAfter3 = (TextView)itemView.findViewById(R.id.day_after2);

                moreButton = (TextView)itemView.findViewById(R.id.more_button);
            }else if(itemViewType == 1){
                scheduleRecycler = (RecyclerView)itemView.findViewById(R.id.recycler_view);
                noScheduleLayout = (RelativeLayout)itemView.findViewById(R.id.no_schedule);
                timeText = (TextView)itemView.findViewById(R.id.time_text);
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // By the time of a click the tag holds the adapter position written in
            // onBindViewHolder, not the view type; the size check drops a position that is past
            // the end of the current list.
            int viewTag = (int)v.getTag();
            if (itemClickListener != null && items.size() > viewTag) {
                itemClickListener.onItemClick(viewTag);
            }

        }
    }

    @Override
    public int getItemViewType(int position) {

        // The type depends only on the position, never on the item: a list of four items gives
        // types 0, 1, 2 and 2.
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerViewViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // getItemViewType only returns 0, 1 or 2, so one of the three cases always assigns the
        // view.
        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_no_layout, viewGroup, false);
                break;
            case 1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_schedule_layout, viewGroup, false);
                break;
            case 2:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_holiday_layout, viewGroup, false);
                break;
        }
        // The tag must be set before the holder is built, because the holder constructor casts it
        // to an int to pick which views to find.
        view.setTag(viewType);
        return new RecyclerViewViewHolder(view);
    }


    /**
     * Fills the holiday card at index i from an AlmanacItem: entries 0, 1 and 2 go to rows 1, 2
     * and 3, and a missing or null entry hides its row. If the item is not an AlmanacItem the rows
     * are left as they are; an AlmanacItem with no entries returns before any row or the download
     * layout is touched.
     */
    private void bindHolidayHolder(RecyclerViewViewHolder holder,final int i) {

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,HolidayActivity.class);
                // Needs context to be an Activity, since the transition call casts it.
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });

        CalendarItem calendarItem = items.get(i);
        if(calendarItem != null && calendarItem instanceof AlmanacItem){
            AlmanacItem almanacItem = (AlmanacItem)calendarItem;
            if(almanacItem == null || almanacItem.getItems() == null || almanacItem.getItems().size() == 0){
                return;
            }
            final AlmanacItem.AlmanacEntry entry1 = almanacItem.getItems().get(0);
            if(entry1 != null){
                holder.item1Layout.setVisibility(View.VISIBLE);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(entry1.getDate());

                // Builds day/month with a slash; Calendar.MONTH is zero-based, so 5 March yields
                // "5/3".
                String date = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1);
                holder.holidayDate1.setText(date);
                holder.holidayWeek1.setText(DateHelper.getWeekLabel(calendar.get(Calendar.DAY_OF_WEEK)));
                if(!StringUtils.isEmpty(entry1.getSubtitle())){
                    holder.holidayDesc1.setText(entry1.getSubtitle());
                    holder.holidayDesc1.setVisibility(View.VISIBLE);
                }else{
                    holder.holidayDesc1.setVisibility(View.GONE);
                }
                // The relative-day label is computed from this entry's own calendar, not from the
                // adapter's calendar field.
                holder.dayAfter1.setText(DateUtils.formatDayAfter(context,calendar));
                holder.holidayTitle1.setText(entry1.getTitle());
                // The listener captures the final entry, so each row opens the Intent of the entry
                // it was bound to.
                holder.item1Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(entry1.getIntent());
                    }
                });

            }else{
                holder.item1Layout.setVisibility(View.GONE);
            }

            // Row 2 needs at least two entries; with only one, it is hidden explicitly so a
            // recycled holder does not keep a second row from an earlier bind.
            if(almanacItem.getItems().size() > 1){
                final AlmanacItem.AlmanacEntry entry2 = almanacItem.getItems().get(1);
                if(entry2 != null){
                    holder.item2Layout.setVisibility(View.VISIBLE);

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(entry2.getDate());

                    String date = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1);
                    holder.holidayDate2.setText(date);
                    holder.holidayWeek2.setText(DateHelper.getWeekLabel(calendar.get(Calendar.DAY_OF_WEEK)));
                    if(!StringUtils.isEmpty(entry2.getSubtitle())){
                        holder.holidayDesc2.setText(entry2.getSubtitle());
                        holder.holidayDesc2.setVisibility(View.VISIBLE);
                    }else{
                        holder.holidayDesc2.setVisibility(View.GONE);
                    }
                    holder.dayAfter2.setText(DateUtils.formatDayAfter(context,calendar));
                    holder.holidayTitle2.setText(entry2.getTitle());

                    holder.item2Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            context.startActivity(entry2.getIntent());
                        }
                    });
                }else{
                    holder.item2Layout.setVisibility(View.GONE);
                }

            }else{
                holder.item2Layout.setVisibility(View.GONE);
            }

            // Row 3 needs at least three entries and is hidden otherwise, for the same reason as
            // row 2.
            if(almanacItem.getItems().size() > 2){
                final AlmanacItem.AlmanacEntry entry3 = almanacItem.getItems().get(2);
                if(entry3 != null){
                    holder.item3Layout.setVisibility(View.VISIBLE);

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(entry3.getDate());

                    String date = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1);
                    holder.holidayDate3.setText(date);
                    holder.holidayWeek3.setText(DateHelper.getWeekLabel(calendar.get(Calendar.DAY_OF_WEEK)));
                    if(!StringUtils.isEmpty(entry3.getSubtitle())){
                        holder.holidayDesc3.setText(entry3.getSubtitle());
                        holder.holidayDesc3.setVisibility(View.VISIBLE);
                    }else{
                        holder.holidayDesc3.setVisibility(View.GONE);
                    }
                    holder.dayAfter3.setText(DateUtils.formatDayAfter(context,calendar));
                    holder.holidayTitle3.setText(entry3.getTitle());

                    holder.item3Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            context.startActivity(entry3.getIntent());
                        }
                    });
                }else{
                    holder.item3Layout.setVisibility(View.GONE);
                }

            }else{
                holder.item3Layout.setVisibility(View.GONE);
            }

        }

        // The download row is hidden on every bind, while its click handler is still attached
        // below.
        holder.downloadLayout.setVisibility(View.GONE);
        holder.downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records a click event before the confirmation dialog is built and shown.
                StatService.onEvent(context,"点击体验更多","点击体验更多");
                new CustomDialog.Builder(context).setTitle("提示")
                        .setMessage("下载玛雅日历体验更多功能")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                String downUrl = "http://openbox.mobilem.360.cn/index/d/sid/3959117";

                                // A non-empty result is the path of an already downloaded package
                                // for this address, which is installed directly; otherwise a
                                // download is requested in the background.
                                String downloadResult = DownLoadManagerService.findDownloadedApk(context,downUrl);
                                if (!TextUtils.isEmpty(downloadResult)) {

                                    SystemUtils.installApk(context,downloadResult);

                                } else {
                                    // Runs on a background executor because the first request may
                                    // start a service and sleep before broadcasting.
                                    App.backgroundExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {

                                            // App.isReadyForAds gates a one-time start of the
                                            // download service: the first request starts it, gives
                                            // it 700 ms before the broadcast below, then sets the
                                            // flag so later requests broadcast at once.
                                            if (!App.isReadyForAds) {
                                                Intent serviceIntent = new Intent(context, DownLoadManagerService.class);
                                                // From Android 8.0 (API 26) the service is started
                                                // with startForegroundService; older versions use
                                                // startService.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                    context.startForegroundService(serviceIntent);
                                                } else {
                                                    context.startService(serviceIntent);
                                                }
                                                try {
                                                    Thread.sleep(700);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                App.isReadyForAds = true;
                                            }

                                            // The broadcast carries the download address and a
                                            // "new" extra to whatever receiver listens for this
                                            // action.
                                            Intent intent = new Intent("DouDouDownloadUrl.com.taltedex.alarmcolck");
                                            intent.putExtra("downloadUrl", downUrl);
                                            intent.putExtra("new", "yes");
                                            context.sendBroadcast(intent);
                                        }
                                    });
                                    // The toast is shown right away on the UI thread, without
                                    // waiting for the background task.
                                    Toast.makeText(context, R.string.downloading, Toast.LENGTH_SHORT).show();

                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create()
                        .show();
            }
        });
    }


    /**
     * Fills the schedule card: the header always shows the calendar field's date and relative
     * label, then either the no-schedule placeholder or the nested list. The placeholder is shown
     * for a null item, an item that is not a ScheduleItem, or a ScheduleItem with no sub-items.
     */
    private void bindScheduleHolder(RecyclerViewViewHolder holder,final int position) {
        if(items == null){
            return;
        }

        // Month and day from dateFormat, three spaces, then the relative-day label; for 5 March
        // the header starts with "03月05日".
        holder.timeText.setText(dateFormat.format(calendar.getTime()) + "   " + DateUtils.formatDayAfter(context,calendar));

        CalendarItem calendarItem = items.get(position);
        if(calendarItem == null || !(calendarItem instanceof ScheduleItem)){
            // Both visibilities are set on every path because holders are recycled and may still
            // show the other state.
            holder.noScheduleLayout.setVisibility(View.VISIBLE);
            holder.scheduleRecycler.setVisibility(View.GONE);
            return;
        }

        ScheduleItem scheduleItem = (ScheduleItem)calendarItem;
        if(scheduleItem == null || scheduleItem.getSubItems() == null || scheduleItem.getSubItems().size() <= 0){
            holder.noScheduleLayout.setVisibility(View.VISIBLE);
            holder.scheduleRecycler.setVisibility(View.GONE);
            return;
        }

        holder.noScheduleLayout.setVisibility(View.GONE);
        holder.scheduleRecycler.setVisibility(View.VISIBLE);

        // A new nested adapter is built on every bind and shares this adapter's calendar instance.
        ScheduleAdapter scheduleAdapter  = new ScheduleAdapter(context,calendar,scheduleItem.getSubItems());
        // Turning off vertical scrolling keeps the nested list from scrolling on its own inside
        // the outer list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        holder.scheduleRecycler.setLayoutManager(layoutManager);
        holder.scheduleRecycler.setHasFixedSize(true);
        holder.scheduleRecycler.setAdapter(scheduleAdapter);

    }

    @Override
    public void onBindViewHolder(RecyclerViewViewHolder holder, int position) {
        // Replaces the view-type tag, which the constructor has already used, with the position
        // read by the click handler.
        holder.itemView.setTag(position);
        // Position 1 holds the schedules, position 2 the holidays
        switch (position){
            case 1:
                bindScheduleHolder(holder,position);
            break;

            case 2:
                bindHolidayHolder(holder,position);
            break;
        }

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setCalendar(Calendar calendar) {
        // Stores a clone, so later changes to the caller's Calendar do not move the adapter's day,
        // and the reverse.
        this.calendar = (Calendar) calendar.clone();
    }
}
