/*
 * Shows a list of places with the current local time in each place's time zone, plus an optional
 * offset line, on top of SwipeMenuAdapter. That base class splits holder creation:
 * onCreateContentView inflates the row and onCompatCreateViewHolder wraps it. The time is read
 * from a Calendar in the entry's zone at bind time, so it is only as fresh as the last rebind.
 * Edit mode shows delete buttons whose clicks go to OnTimeDeleteListener; this adapter never
 * changes the list itself.
 */
package com.taltedex.alarmcolck.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.bean.UniversalDisplayTime;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import common.StringUtils;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 通用显示
 */
public class UniversalTimeDisplayAdapter extends SwipeMenuAdapter<UniversalTimeDisplayAdapter.UniversalViewHolder> {

    private Context context;
    /**
     * May be null; getItemCount then reports no rows, so onBindViewHolder is never reached.
     */
    private List<UniversalDisplayTime> timeList;
    boolean editMode = false;
    private OnTimeDeleteListener deleteListener;

    public UniversalTimeDisplayAdapter(Context context, List<UniversalDisplayTime> timeList) {
        this.context = context;
        this.timeList = timeList;
    }

    /**
     * Builds "HH:mm" with two-digit padding, e.g. (7, 5) gives "07:05", (13, 0) gives "13:00" and
     * (0, 30) gives "00:30". The callers pass HOUR_OF_DAY and MINUTE, so the inputs are 0..23 and
     * 0..59.
     */
    private String formatTime(int hour, int min){
        StringBuilder stringBuilder = new StringBuilder();
        if(hour > 9){// 只有大于9才显示这个，否则需要补0
            if(min > 9){
                stringBuilder.append(hour).append(":").append(min);
            }else if(min>0){
                stringBuilder.append(hour).append(":").append(0).append(min);
            }else{
                stringBuilder.append(hour).append(":").append("00");
            }
        }else{
            // Hour 0 has its own branch that writes two zeros.
            if(hour > 0){
                if(min > 9){
                    stringBuilder.append(0).append(hour).append(":").append(min);
                }else if(min>0){
                    stringBuilder.append(0).append(hour).append(":").append(0).append(min);
                }else{
                    stringBuilder.append(0).append(hour).append(":").append("00");
                }
            }else{
                if(min > 9){
                    stringBuilder.append(0).append(0).append(":").append(min);
                }else if(min>0){
                    stringBuilder.append(0).append(0).append(":").append(0).append(min);
                }else{
                    stringBuilder.append(0).append(0).append(":").append("00");
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Only inflates the row layout; onCompatCreateViewHolder wraps the view it receives in a holder.
     */
    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(
                R.layout.universal_time_dispay, parent, false);
    }

    @Override
    public void onBindViewHolder(UniversalViewHolder holder,
                                 @SuppressLint("RecyclerView") int position) {
        UniversalDisplayTime displayTime = timeList.get(position);

        holder.addressText.setText(displayTime.address);
        // TimeZone.getTimeZone falls back to GMT for an id it does not recognise, so a bad zone
        // string shows GMT time rather than failing.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(displayTime.timezone));
        holder.timeText.setText(formatTime(calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE)));

        // Shortens the stored offset text: "比当前快" (ahead of now) becomes "+" and "比当前慢" (behind)
        // becomes "-", e.g. "比当前快8小时" gives "+8小时". Text containing "相同" (same) is blanked so the
        // offset line hides.
        String differTime = displayTime.differTime;
        if (!StringUtils.isEmpty(differTime)){

            if (differTime.contains("比当前快")){
                differTime = differTime.replace("比当前快","+");
            }else if (differTime.contains("比当前慢")){
                differTime = differTime.replace("比当前慢","-");
            }else if (differTime.contains("相同")){
                differTime = "";
            }
        }

        // Checked again because the conversion above can empty the text.
        if (!StringUtils.isEmpty(differTime)){
            holder.diffText.setVisibility(View.VISIBLE);
            holder.diffText.setText(differTime);
        }else {
            holder.diffText.setVisibility(View.GONE);
        }

        // Set in both directions because a recycled holder keeps the previous row's visibility.
        if (editMode){
            holder.deleteButton.setVisibility(View.VISIBLE);
        }else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        // Only the position is reported; the listener must remove the entry and notify the
        // adapter.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteListener != null){
                    deleteListener.delete(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (timeList != null){
            return timeList.size();
        }
        return 0;
    }


    @Override
    public UniversalViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new UniversalViewHolder(realContentView);
    }

    /**
     * Rebinds every row so all delete buttons change visibility at once.
     */
    public void setEditMode(boolean mode){
        this.editMode = mode;
        notifyDataSetChanged();
    }

    public void setOnDeleteListener(OnTimeDeleteListener listener){
        this.deleteListener = listener;
    }

    public interface OnTimeDeleteListener{
        void delete(int position);
    }

    public class UniversalViewHolder extends RecyclerView.ViewHolder {

        ImageView deleteButton;
        public TextView addressText;
        public TextView timeText;
        public TextView diffText;

        public UniversalViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete_bt);
            addressText = (TextView) itemView.findViewById(R.id.universal_time_address);
            timeText = (TextView) itemView.findViewById(R.id.universal_time_display);
            diffText = (TextView) itemView.findViewById(R.id.universal_time_message);
        }
    }

}
