/*
 * Renders holiday detail cards in a RecyclerView, where position 0 is a header card and every
 * later position is a text card. getItemViewType returns the position itself, so
 * onCreateViewHolder inflates the header layout only for type 0. The holder reads that type from
 * the view tag to decide which views to look up. The header shows the name and date, the card's
 * detail lines, and its tags in a nested list built with HolidayDetailFirstItemAdapter. Text cards
 * join their detail lines into one StretchyTextView.
 */
package com.taltedex.alarmcolck.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.view.StretchyTextView;

import app.data.AreaCardGroup;
import common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HolidayDetailAdapter
        extends RecyclerView.Adapter<HolidayDetailAdapter.RecyclerViewViewHolder> {

    Context context;
    private List<AreaCardGroup.Card> items;
    private HolidayDetailItemClickListener listener;

    /**
     * Header texts shown only by bindFirstItem. setHeaderInfo replaces them, and the change
     * appears on the next bind of position 0.
     */
    String name;
    String date;

    public HolidayDetailAdapter(Context context, List<AreaCardGroup.Card> holidays, String name, String date) {
        super();
        this.context = context;
        this.items = holidays;

        this.name = name;
        this.date = date;

        if (this.items == null) {
            this.items = new ArrayList<AreaCardGroup.Card>();
        }
    }

    private void bindDetailItem(HolidayDetailAdapter.RecyclerViewViewHolder holder, int position) {

        AreaCardGroup.Card item = items.get(position);

        holder.titleView.setText(item.getTitle());

        List<String> list = item.getDetail();

        if (list == null) {
            return;
        }

        int len = list.size();

        String text = "";

        for (int i = 0; i < len; i++) {

            String tmp = list.get(i);
            if (StringUtils.isEmpty(tmp)) {
                continue;
            }

            // The pattern strips carriage returns and runs of line feeds, so line breaks inside an
            // entry never add to the separators below.
            tmp = tmp.trim().replaceAll("\r|\n*", "");

            // The separator depends on the raw index i, not on how many entries were kept. Index 0
            // is appended with no separator, and every other non-empty entry
            // gets a blank line before it. Empty entries are skipped.
            if (i == 0) {
                // For entries "", "A", "B", index 0 is skipped, so the result is "\n\nA\n\nB" and
                // starts with a blank line.
                text = text + tmp;
            } else {
                text = text + "\n\n" + tmp;
            }
        }

        holder.descView.setContent(text);
        holder.descView.setContentTextSize(15);
        holder.descView.setContentTextColor(Color.parseColor("#ffffff"));
    }

    private void bindFirstItem(HolidayDetailAdapter.RecyclerViewViewHolder holder, int position) {

        AreaCardGroup.Card item = items.get(position);
        if (item == null) {
            return;
        }

        holder.titleView.setText(item.getTitle());

        holder.nameView.setText(name);
        holder.dateView.setText(date);

        List<String> list = item.getDetail();

        // Each entry is wrapped in its own line breaks, so entries A and B give "\nA\n\nB\n".
        // Unlike text cards, entries here are not trimmed or filtered, and with no entries the
        // divider is hidden.
        if (list != null && list.size() > 0) {

            String text = "";

            for (String tmp : list) {

                text = text + "\n" + tmp + "\n";
            }

            holder.descView.setContent(text);
            holder.descView.setContentTextSize(15);
            holder.descView.setContentTextColor(Color.parseColor("#ffffff"));
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.GONE);
        }

        if (item.getTags() != null && item.getTags().size() > 0) {
            // A new nested adapter and layout manager are created on every bind of the header to
            // list the card's tags.
            HolidayDetailFirstItemAdapter adapter = new HolidayDetailFirstItemAdapter(context, item.getTags());

            holder.recyclerView.setHasFixedSize(true);
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            holder.recyclerView.setAdapter(adapter);

            holder.recyclerView.setVisibility(View.VISIBLE);
        } else {
            holder.recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(HolidayDetailAdapter.RecyclerViewViewHolder holder, int position) {
        holder.itemView.setTag(position);

        // Position 0 must go to bindFirstItem, because only holders of view type 0 have header
        // views; a text-card holder has null nameView, dateView, recyclerView and lineView.
        if (position == 0) {
            bindFirstItem(holder, position);
        } else {
            bindDetailItem(holder, position);
        }
    }

    @Override
    public HolidayDetailAdapter.RecyclerViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rootView = null;

        if (viewType == 0) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holi_detail_first_item_layout, parent, false);
        } else {

            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holi_detail_item_layout, parent, false);
        }

        rootView.setTag(viewType);
        return new RecyclerViewViewHolder(rootView);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setHeaderInfo(String name, String date) {
        this.name = name;
        this.date = date;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is reused only for
        // the same position, and any type other than 0 gets the text-card layout.
        return position;
    }

    public void setOnItemClickListener(HolidayDetailItemClickListener listener) {
        this.listener = listener;
    }

    public interface HolidayDetailItemClickListener {
        void onItemClick(int position);
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameView;
        public TextView dateView;
        RecyclerView recyclerView;
        FrameLayout lineView;

        public TextView titleView;
        StretchyTextView descView;

        public RecyclerViewViewHolder(View view) {
            super(view);
            // onCreateViewHolder sets the tag to the view type before building the holder;
            // onBindViewHolder later replaces it with the position, which onClick reads.
            int viewType = (int) view.getTag();

            if (viewType == 0) {
                nameView = (TextView) view.findViewById(R.id.name);
                dateView = (TextView) view.findViewById(R.id.date);
                recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
                lineView = (FrameLayout) view.findViewById(R.id.line);
            }

            titleView = (TextView) view.findViewById(R.id.title);
            descView = (StretchyTextView) view.findViewById(R.id.decs);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = (Integer) (v.getTag());
            // The listener is called only when one was set through setOnItemClickListener and the
            // position is still inside the list.
            if (listener != null && items.size() > pos) {
                listener.onItemClick(pos);
            }
        }
    }
}
