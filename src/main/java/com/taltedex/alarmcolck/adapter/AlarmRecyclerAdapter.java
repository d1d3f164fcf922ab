/*
 * Shows alarms as rows that are either section titles or alarm entries, with an on/off control, a
 * skip-next-ring switch and, in edit mode, a delete button. A Runnable on the adapter's Handler
 * recomputes each alarm's countdown hint, writes it into the AlarmMessage objects, and then sends
 * a message that makes the handler redraw the list. It reposts itself every 60 seconds. The
 * constructor starts this loop after one second; stopRefresh drops every pending task and message,
 * and restartRefresh runs a pass at once. User changes are written into the shared alarm objects
 * and reported through AlarmActionListener.
 */
package com.taltedex.alarmcolck.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.bean.AlarmMessage;
import com.taltedex.alarmcolck.util.AlarmListUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.calendar.reminder.DateHelper;
import common.StringUtils;

public class AlarmRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<AlarmMessage> alarms;
    private AlarmActionListener listener;
    /**
     * When false, the handler still consumes refresh messages but does not redraw.
     */
    private boolean refreshEnabled = true;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds the
     * adapter. The adapter must therefore be constructed on a looper thread, normally the main
     * thread, where notifyDataSetChanged may be called.
     */
    private Handler refreshHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            // Both message codes redraw in the same way. Returning true marks the message as
            // handled.
            switch (message.what) {
                case 1000:
                    if (refreshEnabled) {
                        notifyDataSetChanged();
                    }
                    break;
                case 60000:
                    if (refreshEnabled) {
                        notifyDataSetChanged();
                    }
                    break;
            }
            return true;
        }
    });

    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself before any early return, so the one-minute cycle keeps
            // running even when there is nothing to compute.
            refreshHandler.postDelayed(this, 60000);
            if (alarms == null) {
                return;
            }
            long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
            for (int i = 0; i < alarms.size(); i++) {
                AlarmMessage alarm = alarms.get(i);
                // Only the repetition values "7", "8" and "9" get a countdown. Every other value,
                // including an empty one, clears the hint.
                if (TextUtils.isEmpty(alarm.repetition)
                        || (!"7".equals(alarm.repetition)
                        && !"8".equals(alarm.repetition)
                        && !"9".equals(alarm.repetition))) {
                    alarm.nextTimeHint = "";
                } else if (!alarm.open || alarm.notRingFlag) {
                    alarm.nextTimeHint = "";
                } else {
                    Calendar alarmTime = Calendar.getInstance();
                    // Calendar months are zero-based, hence month - 1. Seconds and milliseconds
                    // are zeroed so the difference is measured from the exact stored minute.
                    alarmTime.set(alarm.year, alarm.month - 1, alarm.day, alarm.hour, alarm.minute, 0);
                    alarmTime.set(Calendar.MILLISECOND, 0);
                    // The difference is positive once the stored first occurrence lies in the
                    // past.
                    long diffMillis = currentTimeMillis - alarmTime.getTimeInMillis();
                    long nextTimeDiff;
                    // The first occurrence is still ahead, so the countdown is its distance. For
                    // example, an alarm at 10:00 with the time now 09:30 gives -1,800,000, which
                    // becomes 1,800,000 ms.
                    if (diffMillis < 0) {
                        nextTimeDiff = -diffMillis;
                    } else if (alarm.futureTimeInterval <= 0) {
                        // No interval to step by: no hint for this alarm, the others still get theirs.
                        alarm.nextTimeHint = "";
                        continue;
                    } else if ("9".equals(alarm.repetition)) {
                        // Interval converted to whole 30-day months. 60 days (5,184,000,000 ms)
                        // gives 2. The loop below advances until the time lies in the future.
                        int skipMonths = (int) (alarm.futureTimeInterval / (30L * 24 * 3600 * 1000));
                        // With an interval under 30 days, skipMonths is 0, the loop does not run,
                        // and the difference below stays zero or negative.
                        while (skipMonths > 0 && alarmTime.getTimeInMillis() <= currentTimeMillis) {
                            alarmTime.add(Calendar.MONTH, skipMonths);
                        }
                        nextTimeDiff = alarmTime.getTimeInMillis() - currentTimeMillis;
                    } else {
                        // This is the remainder of the current period. With an interval of
                        // 3,600,000 ms and 5,400,000 ms elapsed, 5,400,000 % 3,600,000 =
                        // 1,800,000, leaving 1,800,000 ms. An elapsed time that is an exact
                        // multiple gives a full interval, not zero.
                        nextTimeDiff = alarm.futureTimeInterval - diffMillis % alarm.futureTimeInterval;
                    }
                    alarm.nextTimeHint = AlarmListUtil.getTimeUntilText(nextTimeDiff);
                }
            }
            // One redraw after all hints are updated, rather than one per alarm.
            refreshHandler.sendEmptyMessage(60000);
        }
    };

    /**
     * Returned for rows with a non-empty titleType. Both view types use the same layout, and
     * binding switches which part of it is visible.
     */
    static final public int VIEW_TYPE_TITLE = 1;
    boolean editMode = false;

    /**
     * Removes refreshTask as well as queued redraws, so hints stop updating until restartRefresh
     * is called.
     */
    public void stopRefresh() {
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    public void restartRefresh() {
        // Queued redraws are dropped because the pass posted next sends its own redraw.
        refreshHandler.removeMessages(60000);
        refreshHandler.post(refreshTask);
    }

    /**
     * A null list is replaced by an empty one so getItemCount and the refresh pass can iterate it.
     * The first hint pass runs one second later.
     */
    public AlarmRecyclerAdapter(Context context, List<AlarmMessage> alarms, AlarmActionListener listener) {
        this.context = context;
        this.alarms = alarms;
        this.listener = listener;
        if (this.alarms == null) {
            this.alarms = new ArrayList<AlarmMessage>();
        }
        refreshHandler.postDelayed(refreshTask, 1000);
    }

    @Override
    public int getItemViewType(int position) {
        AlarmMessage item = alarms.get(position);
        if (!StringUtils.isEmpty(item.titleType)) {
            return VIEW_TYPE_TITLE;
        }
        return 0;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // The cast holds because onCreateViewHolder only ever creates RecyclerViewViewHolder.
        final RecyclerViewViewHolder viewHolder = (RecyclerViewViewHolder) holder;
        holder.itemView.setTag(position);

        AlarmMessage alarm = alarms.get(position);

        String title = alarm.titleType;
        // Title rows hide the alarm layout and return early, so no click listeners are attached to
        // them.
        if (!StringUtils.isEmpty(title)) {
            viewHolder.titleView.setText(title);
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.layoutView.setVisibility(View.GONE);
            return;
        } else {
            if (editMode) {
                viewHolder.deleteView.setVisibility(View.VISIBLE);
                viewHolder.controlView.setVisibility(View.GONE);
                viewHolder.skipSwitchView.setVisibility(View.GONE);
                viewHolder.timeKeepingView.setVisibility(View.GONE);
            } else {
                viewHolder.deleteView.setVisibility(View.GONE);
                viewHolder.controlView.setVisibility(View.VISIBLE);
                viewHolder.skipSwitchView.setVisibility(View.VISIBLE);
                viewHolder.timeKeepingView.setVisibility(View.VISIBLE);
            }
        }

        // Holders are reused between title and alarm rows, so both visibilities must be reset on
        // every bind.
        viewHolder.layoutView.setVisibility(View.VISIBLE);
        viewHolder.titleView.setVisibility(View.GONE);


        if (alarm.open) {
            viewHolder.layoutView.setBackgroundResource(R.drawable.item_bg_shape_corner);
            viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.main_text_color));
            viewHolder.labelView.setTextColor(context.getResources().getColor(R.color.text_color));
            viewHolder.periodView.setTextColor(context.getResources().getColor(R.color.text_color));
        } else {
            viewHolder.layoutView.setBackgroundResource(R.drawable.item_bg_close_shape_corner);
            viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.des_color));
            viewHolder.labelView.setTextColor(context.getResources().getColor(R.color.text_label));
            viewHolder.periodView.setTextColor(context.getResources().getColor(R.color.text_label));

        }
        viewHolder.timeView.setText(DateHelper.padTwo(alarm.hour) + ":" + DateHelper.padTwo(alarm.minute));

        // 设置提醒剩余时间
        viewHolder.timeKeepingView.setText(alarm.nextTimeHint);

        // For interval-clock alarms outside edit mode, the countdown is hidden while the skip flag
        // is set. This overrides the visibility chosen above.
        if (!editMode) {
            if (alarm.intervalClock) {
                if (alarm.notRingFlag) {
                    viewHolder.timeKeepingView.setVisibility(View.GONE);
                } else {
                    viewHolder.timeKeepingView.setVisibility(View.VISIBLE);
                }
            }
        }

        viewHolder.labelView.setText(alarm.label);
        // Non-interval alarms with workClock set show a fixed label. All others show the text
        // built by AlarmListUtil.
        if (alarm.intervalClock) {
            viewHolder.periodView.setText(AlarmListUtil.getRepetitionText(alarm));
        } else {
            if (alarm.workClock) {
                viewHolder.periodView.setText("跳过节假日");
            } else {
                viewHolder.periodView.setText(AlarmListUtil.getRepetitionText(alarm));
            }
        }

        if (alarm.open) {
            viewHolder.controlView.setBackgroundResource(R.drawable.alarm_open);
        } else {
            viewHolder.controlView.setBackgroundResource(R.drawable.alarm_close);
        }

        // The tap flips the bound alarm object and then copies the result onto the list entry at
        // the holder's current position. It reports that entry, restyles the row in place, and
        // triggers a refresh pass so the countdown follows the new state.
        viewHolder.controlView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // getAdapterPosition is -1 once the row is removed or while the adapter is being
                // updated. Taps in that state are ignored.
                if (viewHolder.getAdapterPosition() < 0 || viewHolder.getAdapterPosition() >= alarms.size()) {
                    return;
                }
                alarm.open = !alarm.open;
                alarms.get(viewHolder.getAdapterPosition()).open = alarm.open;
                listener.onAlarmUpdated(alarms.get(viewHolder.getAdapterPosition()));
                if (alarm.open) {
                    viewHolder.controlView.setBackgroundResource(R.drawable.alarm_open);
                    viewHolder.layoutView.setBackgroundResource(R.drawable.item_bg_shape_corner);
                    viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.main_text_color));
                    viewHolder.labelView.setTextColor(context.getResources().getColor(R.color.text_color));
                    viewHolder.periodView.setTextColor(context.getResources().getColor(R.color.text_color));
                } else {
                    viewHolder.controlView.setBackgroundResource(R.drawable.alarm_close);
                    viewHolder.layoutView.setBackgroundResource(R.drawable.item_bg_close_shape_corner);
                    viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.des_color));
                    viewHolder.labelView.setTextColor(context.getResources().getColor(R.color.text_label));
                    viewHolder.periodView.setTextColor(context.getResources().getColor(R.color.text_label));
                }

                restartRefresh();
            }
        });

        // The skip switch is only active on open alarms. Closed alarms clear its listener, so taps
        // on it do nothing.
        if (alarm.open) {
            if (alarm.notRingFlag) {
                viewHolder.skipSwitchView.setBackgroundResource(R.drawable.skip_alarm_open);
            } else {
                viewHolder.skipSwitchView.setBackgroundResource(R.drawable.skip_alarm_close);
            }

            viewHolder.skipSwitchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!alarm.notRingFlag) {
                        alarm.notRingFlag = true;
                    } else {
                        alarm.notRingFlag = false;
                    }

                    // The bound object's flag is already flipped at this point. The list entry is
                    // only updated, and the listener only told, when the holder still has a valid
                    // position.
                    if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < alarms.size()) {
                        alarms.get(viewHolder.getAdapterPosition()).notRingFlag = alarm.notRingFlag;
                        listener.onAlarmUpdated(alarms.get(viewHolder.getAdapterPosition()));
                    }

                    if (alarm.intervalClock) {
                        if (alarm.notRingFlag) {
                            viewHolder.timeKeepingView.setVisibility(View.GONE);
                        } else {
                            viewHolder.timeKeepingView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Redraws every row at once. The nextTimeHint text itself is recomputed only
                    // on the next refresh pass.
                    notifyDataSetChanged();
                }

            });

        } else {
            viewHolder.skipSwitchView.setBackgroundResource(R.drawable.skip_alarm_close_1);
            viewHolder.skipSwitchView.setOnClickListener(null);
        }

        // This replaces the holder's own click listener on itemView. In edit mode, taps on the row
        // are ignored.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!editMode) {
                    listener.onItemClick(alarm);
                }
            }
        });

        // Passes the position captured at bind time, not the holder's current adapter position.
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SuspiciousIndentation")
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(position, alarm);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout. The tag carries the viewType into the holder
        // constructor.
        View view = LayoutInflater.from(context).inflate(R.layout.alarm_item, parent, false);
        view.setTag(viewType);
        return new RecyclerViewViewHolder(view);
    }

    /**
     * Only the delete handler checks for a null listener. The on/off, skip and row taps call it
     * directly.
     */
    public interface AlarmActionListener {
        void onItemClick(AlarmMessage alarm);

        void onAlarmUpdated(AlarmMessage alarm);

        void onDelete(int position, AlarmMessage alarm);
    }


    /**
     * The holder's own click and long-click handlers do nothing, and onBindViewHolder replaces the
     * click listener on itemView. Returning false leaves long presses unconsumed.
     */
    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        public View layoutView;

        public TextView titleView;

        public TextView timeView;

        public TextView timeKeepingView;

        public TextView labelView;

        public TextView periodView;

        public ImageView controlView;

        public TextView deleteView;

        public ImageView skipSwitchView;

        public RecyclerViewViewHolder(View view) {
            super(view);
            int viewType = (Integer) view.getTag();
            layoutView = itemView.findViewById(R.id.alarm_item_layout);
            titleView = (TextView) itemView.findViewById(R.id.title_text);
            timeView = (TextView) itemView.findViewById(R.id.alarm_time);
            timeKeepingView = (TextView) itemView.findViewById(R.id.alarm_timeKeeping);
            labelView = (TextView) itemView.findViewById(R.id.alarm_label);
            periodView = (TextView) itemView.findViewById(R.id.alarm_period);
            controlView = (ImageView) itemView.findViewById(R.id.alarm_control);
            deleteView = (TextView) itemView.findViewById(R.id.alarm_delete);
            skipSwitchView = (ImageView) itemView.findViewById(R.id.skip_alarm_switch);

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }

        @Override

        public void onClick(View v) {
        }
    }

}
