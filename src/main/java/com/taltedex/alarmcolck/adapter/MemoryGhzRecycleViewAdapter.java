/*
 * Shows saved TimerNote entries in a swipe-menu list where each row has a switch. Each note's open
 * state lives in its stateOpen flag, and a history of switched positions lets a switch tap close
 * the note switched just before it, then decide the new state and redraw all rows. Opening a note
 * broadcasts its name and times to the hosting Activity, and closing one broadcasts a zeroed time
 * instead. Row taps outside the switch go to the timer listener as edit requests.
 */
package com.taltedex.alarmcolck.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.bean.TimerNote;
import com.taltedex.alarmcolck.util.BroadcastHelper;
import com.taltedex.alarmcolck.widget.ItemActionListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class MemoryGhzRecycleViewAdapter extends SwipeMenuAdapter<MemoryGhzRecycleViewAdapter.MemoryViewHolder> {
    private List<TimerNote> notes;

    private Context context;

    /**
     * Index whose note is broadcast the next time it is bound in the open state; it is set to -1
     * afterwards, so the broadcast happens once.
     */
    private int pendingOpenPosition;

    /**
     * Every position whose switch was tapped, in order. Only the last two entries are read, to
     * find the note switched before the current one.
     */
    private List<Integer> clickHistory = new ArrayList<>();

    int clickCount = 0;

    public MemoryGhzRecycleViewAdapter(List<TimerNote> notes, Context context) {
        this.notes = notes;
        this.context = context;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.memory_ghzrecycleview_item_ghz,
                parent, false);
        return view;
    }

    @Override
    public int getItemCount() {
        return notes == null ? 0 : notes.size();
    }

    @Override
    public void onBindViewHolder(MemoryViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final TimerNote note = notes.get(position);
        holder.nameText.setText(note.getNoteName());
        holder.timeText.setText(note.getNoteTimes());

        // Each bind first resets the closed colors and the unchecked switch, because a recycled
        // view may still show another note's open state.
        holder.itemLayout.setBackgroundColor(0x6f375e7b);
        holder.timeText.setTextColor(Color.WHITE);
        holder.checkSwitch.setChecked(false);

        if (note.stateOpen) {
            holder.checkSwitch.setChecked(true);
            selectListener.onItemSelected(position);
            holder.itemLayout.setBackgroundColor(0xef375e7b);
            holder.timeText.setTextColor(0xff2cd8a9);

            if (pendingOpenPosition == position) {
                openNote(note);
                pendingOpenPosition = -1;
            }
        }

        holder.checkSwitch.setOnClickListener(new View.OnClickListener() {

            private Integer previousPosition;

            private Integer currentPosition;

            @Override
            public void onClick(View view) {
                try {
                    clickHistory.add(position);
                    clickCount++;
                    // Read before the history step below: when the same row is tapped twice in a
                    // row, the previous position is this note, and its flag is cleared first.
                    boolean wasOpen = note.stateOpen;
                    //长度大于1
                    if (clickHistory.size() > 1) {
                        currentPosition = clickHistory.get(clickHistory.size() - 1);
                        previousPosition = clickHistory.get(clickHistory.size() - 2);
                        // Example: taps on rows 1 then 3 give history [1, 3]. Note 1 is closed
                        // and, because the positions differ, note 3 is opened and broadcast. A
                        // further tap on row 3 makes [1, 3, 3] and, since note 3 was open, closes
                        // it and broadcasts the reset.
                        notes.get(previousPosition).stateOpen = false;
                        if (currentPosition.equals(previousPosition)) {
                            //同一位置按之前的开关状态切换
                            if (wasOpen) {
                                note.stateOpen = false;
                                resetNote();
                            } else {
                                note.stateOpen = true;
                                openNote(note);
                            }
                        } else {
                            note.stateOpen = true;
                            openNote(note);
                        }
                    } else {
                        // The first tap since the adapter was created has no earlier position to
                        // compare against, so it always opens the note.
                        note.stateOpen = true;
                        openNote(note);
                    }
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void openNote(TimerNote note) {
        if (timerListener != null) {
            timerListener.onFinish();
        }
        Intent intent = new Intent();
        intent.putExtra("textTimes", note.getNoteTimes());
        intent.putExtra("memoryName", note.getNoteName());
        intent.setAction("MemoryRecycleViewAdaptere");
        // The context is cast to Activity, so this adapter has to be built with an Activity
        // context. The broadcast carries the action string plus the textTimes and memoryName
        // extras.
        BroadcastHelper.getInstance().sendBroadcast((Activity) context, intent);
    }

    private ItemActionListener timerListener;

    @Override
    public MemoryViewHolder onCompatCreateViewHolder(View view, int viewType) {
        MemoryViewHolder holder = new MemoryViewHolder(view);
        // The listener is copied into each holder when the holder is created, so
        // setOnTimerListener must run before holders are built. Holders created earlier keep the
        // old value.
        holder.timerListener = timerListener;
        return holder;
    }

    private OnMemorySelectedListener selectListener;

    public interface OnMemorySelectedListener {
        void onItemSelected(int position);
    }

    public void setOnSelectListener(OnMemorySelectedListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setOnTimerListener(ItemActionListener timerListener) {
        this.timerListener = timerListener;
    }

    public void setPendingOpenPosition(int pendingOpenPosition) {
        this.pendingOpenPosition = pendingOpenPosition;
    }

    static class MemoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameText;
        private TextView timeText;
        private Button deleteButton;
        private SwitchCompat checkSwitch;
        private RelativeLayout itemLayout;
        ItemActionListener timerListener;

        public MemoryViewHolder(View itemView) {

            super(itemView);
            itemView.setOnClickListener(this);
            nameText = itemView.findViewById(R.id.memory_recycleView_item_memoryName);
            timeText = itemView.findViewById(R.id.memory_recycleView_item_textTimes);
            deleteButton = itemView.findViewById(R.id.memory_recycleview_item_deleta_ghz);
            checkSwitch = itemView.findViewById(R.id.memory_recycleview_item_imageChoose_ghz);
            itemLayout = itemView.findViewById(R.id.relativeLayout_recycleView);
        }

        @Override
        public void onClick(View view) {
            if (timerListener != null) {
                timerListener.onItemEdit(getAdapterPosition());
            }
        }
    }

    public void resetNote() {
        Intent intent = new Intent();
        // Sends the same action as openNote but with a zero time and an empty name, which is how a
        // closed note is reported.
        intent.putExtra("textTimes", "00:00:00");
        intent.putExtra("memoryName", "");
        intent.setAction("MemoryRecycleViewAdaptere");
        BroadcastHelper.getInstance().sendBroadcast((Activity) context, intent);
    }


}
