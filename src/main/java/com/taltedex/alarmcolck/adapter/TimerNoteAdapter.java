/*
 * Shows timer notes in a RecyclerView, where row 0 is always a "新建" (new) entry and every later
 * row shows one note's label, icon and time text. setEditMode shows or hides the delete icons on
 * the note rows and rebinds every row. A tap on a delete icon removes that note from the list
 * passed to the constructor and refreshes the view. A tap on a row is passed to the registered
 * OnNoteActionListener.
 */
package com.taltedex.alarmcolck.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.bean.TimerNote;
import com.taltedex.alarmcolck.util.IconResourceUtil;
import common.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 计时提醒
 */
public class TimerNoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Row 0 takes the first element as the "new" placeholder, so the caller must reserve that
     * slot; the note stored there is never shown.
     */
    List<TimerNote> notes;
    boolean editMode = false;
    OnNoteActionListener listener;

    public TimerNoteAdapter(Context context, List<TimerNote> notes) {
        this.context = context;
        this.notes = notes;
        // A null list becomes an empty one so getItemCount and get never see null; the caller then
        // holds no reference to the list that deletions change.
        if (notes == null){
            this.notes = new ArrayList<>();
        }
    }

    public void setEditMode(boolean mode){
        this.editMode = mode;
        notifyDataSetChanged();
    }

    public void setOnNoteActionListener(OnNoteActionListener listener){
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.timer_note_item_layout, parent, false);
        // The tag holds the view type (always 0) only until onBindViewHolder replaces it with the
        // row position.
        view.setTag(viewType);
        return new RecyclerViewViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        RecyclerViewViewHolder viewHolder = (RecyclerViewViewHolder) holder;
        holder.itemView.setTag(position);

        TimerNote note = notes.get(position);

        // Row 0 is the fixed add entry whatever element sits at index 0, and its delete icon stays
        // hidden even in edit mode.
        if (position == 0){
            viewHolder.iconView.setBackgroundResource(R.drawable.timer_add_icon);
            viewHolder.titleText.setText("新建");
            viewHolder.timeText.setVisibility(View.GONE);
            viewHolder.deleteIcon.setVisibility(View.GONE);
        }else {

            // A label that StringUtils reports as empty is shown as "未加标签" (unlabelled).
            if (StringUtils.isEmpty(note.getNoteName())){
                viewHolder.titleText.setText("未加标签");
            }else {
                viewHolder.titleText.setText(note.getNoteName());
            }

            // IconResourceUtil maps the note's stored icon value to the drawable shown.
            viewHolder.iconView.setBackgroundResource(IconResourceUtil.getIconRes(note.getIcon()));

            viewHolder.timeText.setText(note.getNoteTimes());
            viewHolder.timeText.setVisibility(View.VISIBLE);

            if (editMode){
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);
            }else {
                viewHolder.deleteIcon.setVisibility(View.GONE);
            }
        }


        // Removal shifts later notes down one index, e.g. deleting index 2 of 5 moves the note at
        // 3 to 2; notifyDataSetChanged rebinds every row so each listener picks up its new
        // position.
        viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                notes.remove(position);
                notifyDataSetChanged();
            }
        });

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any tap, row 0 included, is reported as onNoteClick. Nothing happens when no
                // listener is set.
                if (listener != null){
                    listener.onNoteClick(position,notes.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count includes the placeholder, so a list of 4 elements shows the add row plus 3
        // notes.
        return notes.size();
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView titleText;
        public TextView timeText;
        public ImageView deleteIcon;
        RelativeLayout itemLayout;

        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
            int viewType = (int) itemView.getTag();
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            titleText = (TextView) itemView.findViewById(R.id.note_title_text);
            timeText = (TextView) itemView.findViewById(R.id.note_time);
            deleteIcon = (ImageView) itemView.findViewById(R.id.delete_icon);
        }
    }

    /**
     * Row callbacks; this adapter calls only onNoteClick.
     */
    public interface OnNoteActionListener{
        void onNoteClick(int pos, TimerNote timerNote);
        void onNoteEdit(int pos, TimerNote timerNote);
    }

}
