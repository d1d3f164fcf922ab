/*
 * Lists a card's tags as title-and-value rows inside the header card of HolidayDetailAdapter.
 * Every row uses one layout and one view type. Each row shows the tag title followed by a colon,
 * with its value in a second view.
 */
package com.taltedex.alarmcolck.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;

import app.data.AreaCardGroup;

import java.util.ArrayList;
import java.util.List;

public class HolidayDetailFirstItemAdapter
        extends RecyclerView.Adapter<HolidayDetailFirstItemAdapter.RecyclerViewViewHolder> {

    Context context;
    List<AreaCardGroup.CardTag> items;
    private HolidayDetailFirstItemClickListener listener;

    /**
     * A null tag list is swapped for an empty one, so the adapter simply shows no rows.
     */
    public HolidayDetailFirstItemAdapter(Context context, List<AreaCardGroup.CardTag> holidays) {
        super();
        this.context = context;
        this.items = holidays;

        if (this.items == null) {
            this.items = new ArrayList<AreaCardGroup.CardTag>();
        }
    }

    private void bindItem(HolidayDetailFirstItemAdapter.RecyclerViewViewHolder holder, int position) {

        AreaCardGroup.CardTag item = items.get(position);
        // A null entry leaves the row's views untouched.
        if (item == null) {
            return;
        }

        // A tag with title "Area" and value "North" shows "Area:" beside "North".
        holder.titleView.setText(item.getTitle() + ":");
        holder.desView.setText(item.getValue());
    }

    @Override
    public void onBindViewHolder(HolidayDetailFirstItemAdapter.RecyclerViewViewHolder holder, int position) {
        // The position is kept on the item view so the holder's click handler can read it back.
        holder.itemView.setTag(position);
        bindItem(holder, position);
    }

    @Override
    public HolidayDetailFirstItemAdapter.RecyclerViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rootView = null;

        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ho_detail_fisrt_recy_item_layout, parent, false);
        // The view is tagged with its type before the holder is built, because the holder's
        // constructor reads it back.
        rootView.setTag(viewType);
        return new RecyclerViewViewHolder(rootView);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public interface HolidayDetailFirstItemClickListener {
        void onItemClick(int position);
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        TextView desView;

        public RecyclerViewViewHolder(View view) {
            super(view);
            int viewType = (int) view.getTag();

            titleView = (TextView) view.findViewById(R.id.title);
            desView = (TextView) view.findViewById(R.id.des);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = (Integer) (v.getTag());
        }
    }
}
