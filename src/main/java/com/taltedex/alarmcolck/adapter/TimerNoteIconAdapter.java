/*
 * Shows a list of icon drawables for picking a timer note's icon, with one highlighted index given
 * to the constructor. A tap stores that row as the selection and rebinds all rows, so only the new
 * row gets the selected background. The index is then reported to OnIconSelectListener.
 */
package com.taltedex.alarmcolck.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;

/**
 * 计时提醒，选择图标
 */
public class TimerNoteIconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    int[] iconIds;

    boolean select = false;
    /**
     * Index of the highlighted row; it is not range-checked, so a value outside 0..length-1
     * highlights no row.
     */
    int selectedPosition = 0;

    OnIconSelectListener listener;

    public TimerNoteIconAdapter(Context context, int[] iconIds,int selectedPosition) {
        this.context = context;
        this.selectedPosition = selectedPosition;
        this.iconIds = iconIds;
        // A null array becomes one entry of 0, giving a single row whose setBackgroundResource(0)
        // clears the background.
        if (iconIds == null){
            this.iconIds = new int[1];
        }
    }

    public void setOnIconSelectListener(OnIconSelectListener listener){
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.timer_note_icon_item_layout, parent, false);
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

        // Both branches set a background because a recycled view keeps the previous row's state.
        if (selectedPosition == position){
            viewHolder.itemLayout.setBackgroundResource(R.drawable.dialog_item_bg_selected);
        }else {
            viewHolder.itemLayout.setBackgroundResource(R.drawable.dialog_item_bg);
        }

        viewHolder.iconView.setBackgroundResource(iconIds[position]);

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is stored before notifying so the rebind highlights the new row.
                // The listener is called after that, when the highlight already shows the new
                // choice.
                selectedPosition = position;
                notifyDataSetChanged();

                if (listener != null){
                    listener.onIconSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per icon id, including the single placeholder when the constructor got null.
        return iconIds.length;
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        RelativeLayout itemLayout;

        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
            int viewType = (int) itemView.getTag();
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
        }
    }

    public interface OnIconSelectListener{
        void onIconSelected(int position);
    }

}
