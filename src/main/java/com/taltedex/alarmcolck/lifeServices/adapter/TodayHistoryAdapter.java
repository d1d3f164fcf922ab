/*
 * Adapter showing TaggedRecord entries, each row inflated from the history item layout with its
 * title and date texts. Views are looked up once per holder in its constructor, and
 * onBindViewHolder only sets text, so recycled rows are refilled cheaply. Taps are handled by the
 * holder itself, which forwards the current position to the listener set through
 * setOnItemClickListener.
 */
package com.taltedex.alarmcolck.lifeServices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.almanac.TaggedRecord;

import com.taltedex.alarmcolck.R;

import java.util.List;

/**
 * Events of one day: title and date per row; a tap reports the row's position.
 */
public class TodayHistoryAdapter extends RecyclerView.Adapter<TodayHistoryAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<TaggedRecord> items;
    private OnItemClickListener listener;

    public TodayHistoryAdapter(Context context, List<TaggedRecord> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.life_today_history_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TaggedRecord record = items.get(position);
        holder.title.setText(record.getTitle());
        holder.date.setText(record.getDate());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView date;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_text);
            date = itemView.findViewById(R.id.date_text);
            // The holder is its own click handler, registered once at creation rather than on
            // every bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A missing listener or a row no longer in the adapter (NO_POSITION, as during
            // removal) drops the tap, so the callback never receives -1.
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(position);
            }
        }
    }
}
