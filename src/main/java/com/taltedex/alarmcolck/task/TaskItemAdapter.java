/*
 * Renders AdItem tasks as RecyclerView rows, each with a title, description, reward score and
 * action button. onBindViewHolder picks the button's look from the item type, its finished flag
 * and an optional start time: a positive day count from DateUtils shows a day label, a start more
 * than one second ahead runs a CountDownTimer, and the timer's finish re-enables the button.
 * Timers are tracked per holder and in a shared list, so a rebind stops the row's old timer and
 * cancelCountDown stops them all. Button taps go to OnItemClickListener with the bound position.
 */
package com.taltedex.alarmcolck.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.calendar.reminder.DateHelper;
import app.shop.AdItem;

import common.StringUtils;

public class TaskItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor stores the caller's list itself, so getItemCount and binding read that
     * list's current contents.
     */
    private List<AdItem> tasks = new ArrayList<>();
    private final LayoutInflater inflater;
    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * The most recently started timer; every running timer is also held in countDownTimers,
     * so cancelCountDown stops them all.
     */
    CountDownTimer countDownTimer;
    private final List<CountDownTimer> countDownTimers = new ArrayList<>();
    /**
     * startTime must match this pattern and is read in the device's default time zone; a
     * ParseException is printed and the button stays enabled.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public interface OnItemClickListener {

        void onItemClick(int position);
    }

    public TaskItemAdapter(Context context, List<AdItem> tasks) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.tasks = tasks;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.task_item_layout, parent, false);

        // The TaskViewHolder constructor casts this tag to int, so it must be set before the
        // holder is built; onBindViewHolder later replaces it with the position.
        view.setTag(viewType);
        return new TaskViewHolder(view);
    }

    /**
     * Ticks once per second for time ms, writing hours, minutes and seconds from DateUtils, each
     * padded to two digits; onFinish clears the item's waiting flag and restores the clickable
     * black button with buttonText.
     */
    private void startCountDown(TaskViewHolder taskViewHolder, long time, AdItem item) {
        countDownTimer = new CountDownTimer(time, 1000) {

            public void onTick(long millisUntilFinished) {

                int hour = DateUtils.getHours(millisUntilFinished);
                int min = DateUtils.getMinutes(millisUntilFinished);
                int second = DateUtils.getSeconds(millisUntilFinished);
                taskViewHolder.gotoSignIn.setText(DateHelper.padTwo(hour) + ":" + DateHelper.padTwo(min) + ":" + DateHelper.padTwo(second));

            }

            public void onFinish() {
                item.setWaiting(false);
                taskViewHolder.gotoSignIn.setClickable(true);
                taskViewHolder.gotoSignIn.setEnabled(true);
                taskViewHolder.gotoSignIn.setText(item.buttonText);
                taskViewHolder.gotoSignIn.setTextColor(Color.parseColor("#000000"));
                taskViewHolder.gotoSignIn.setBackgroundResource(R.drawable.task_item_bt);
            }
        }.start();
        // Stored in both the shared list and the holder, so either a rebind or cancelCountDown can
        // stop it.
        countDownTimers.add(countDownTimer);
        taskViewHolder.countDownTimer = countDownTimer;
    }

    /**
     * Only when true does binding recolor the title and description.
     */
    boolean highlightTitles = false;

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        for (CountDownTimer timer : countDownTimers) {
            timer.cancel();
        }
        // Emptying the list means a later rebind finds nothing left to remove.
        countDownTimers.clear();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setHighlightTitles(boolean highlightTitles) {
        this.highlightTitles = highlightTitles;
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.title)
        public TextView title;
        @BindView(R.id.des)
        public TextView des;
        @BindView(R.id.score)
        public TextView score;
        @BindView(R.id.sign_in)
        public TextView gotoSignIn;
        @BindView(R.id.icon)
        public ImageView icon;
        @BindView(R.id.line)
        public FrameLayout line;
        CountDownTimer countDownTimer;


        public TaskViewHolder(View itemView) {
            super(itemView);
            // The tag must be an Integer here or the cast throws.
            int position = (int) itemView.getTag();
            ButterKnife.bind(this, itemView);

        }

        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        TaskViewHolder viewHolder = (TaskViewHolder) holder;
        holder.itemView.setTag(position);

        AdItem item = tasks.get(position);
        viewHolder.title.setText(item.getTitle());
        viewHolder.des.setText(item.getDescription());
        viewHolder.score.setText("+" + item.getScore());
        viewHolder.gotoSignIn.setText(item.getButtonLabel());

        if (highlightTitles) {
            viewHolder.title.setTextColor(Color.parseColor("#2D3C60"));
            viewHolder.des.setTextColor(Color.parseColor("#5F6E93"));
        }

        // Advertising rows always get the active black style; other types turn grey with
        // task_goto_shared once finished.
        if ("Advertising".equals(item.getType())) {
            viewHolder.gotoSignIn.setTextColor(Color.parseColor("#000000"));
            viewHolder.gotoSignIn.setBackgroundResource(R.drawable.task_item_bt);
        } else {
            if (!item.isFinished()) {
                viewHolder.gotoSignIn.setTextColor(Color.parseColor("#000000"));
                viewHolder.gotoSignIn.setBackgroundResource(R.drawable.task_item_bt);
            } else {
                viewHolder.gotoSignIn.setTextColor(Color.parseColor("#a7a7a7"));
                viewHolder.gotoSignIn.setBackgroundResource(R.drawable.task_goto_shared);
            }
        }

        // A recycled holder may still own a timer from its previous item; left running, its ticks
        // would keep overwriting this row's button.
        if (viewHolder.countDownTimer != null) {
            viewHolder.countDownTimer.cancel();
            countDownTimers.remove(viewHolder.countDownTimer);
            viewHolder.countDownTimer = null;
        }
        // Re-enabled on every bind because a previous item may have left the button disabled.
        viewHolder.gotoSignIn.setClickable(true);
        viewHolder.gotoSignIn.setEnabled(true);

        // 判断是否在间隔时间
        if (!StringUtils.isEmpty(item.getStartTime())) {
            try {
                Date startDate = format.parse(item.getStartTime());
                long untilStart = startDate.getTime() - System.currentTimeMillis();
                int days = DateUtils.getDays(untilStart);
                // Example: a day count of 2 shows "2天后" on a disabled grey button. With no whole
                // day, a start more than 1000 ms ahead disables the button and counts down, while
                // a start within one second or already past leaves it enabled.
                if (days > 0) {
                    viewHolder.gotoSignIn.setClickable(false);
                    viewHolder.gotoSignIn.setEnabled(false);
                    viewHolder.gotoSignIn.setText(days + "天后");
                    viewHolder.gotoSignIn.setTextColor(Color.parseColor("#a7a7a7"));
                    viewHolder.gotoSignIn.setBackgroundResource(R.drawable.task_item_bt);
                } else {
                    if (untilStart > 1000) {
                        viewHolder.gotoSignIn.setClickable(false);
                        viewHolder.gotoSignIn.setEnabled(false);
                        viewHolder.gotoSignIn.setTextColor(Color.parseColor("#a7a7a7"));
                        viewHolder.gotoSignIn.setBackgroundResource(R.drawable.task_item_bt);
                        startCountDown(viewHolder, untilStart, item);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The divider is hidden only under the last row.
        if (position == tasks.size() - 1) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }

        // The position captured at bind time is reported, so a row that moves without being
        // rebound reports its old index.
        viewHolder.gotoSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }


}
