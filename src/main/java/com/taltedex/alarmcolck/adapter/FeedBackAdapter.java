/*
 * Lists SelectItem entries as rows, each with a title, a second text and an icon, and passes the
 * tapped item to a listener. The constructor replaces a null list with an empty one, so counting
 * and lookups still work when null is passed in. Each row's view tag carries its bound position,
 * and the holder's click handler uses it to fetch the item from the shared list.
 */
package com.taltedex.alarmcolck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.alarm.SelectItem;

import com.taltedex.alarmcolck.R;

import java.util.ArrayList;
import java.util.List;

public class FeedBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    List<SelectItem> items;
    OnFeedBackItemClickListener clickListener;

    public FeedBackAdapter(Context context, List<SelectItem> items) {
        this.context = context;
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<SelectItem>();
        }
    }

    public void setOnFeedBackItemClickListener(OnFeedBackItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewViewHolder itemHolder = (RecyclerViewViewHolder) holder;
        holder.itemView.setTag(position);
        SelectItem item = items.get(position);
        itemHolder.titleText.setText(item.getContent());
        // getImageUrl supplies the text of numText, and getPosition must hold a drawable resource
        // id because it is passed to setBackgroundResource.
        itemHolder.numText.setText(item.getImageUrl());
        itemHolder.icon.setBackgroundResource(item.getPosition());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.feed_back_item_layout, parent, false);
        view.setTag(viewType);
        return new RecyclerViewViewHolder(view);
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleText;

        public ImageView icon;

        public TextView numText;

        int type;

        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
            // Reads the viewType tag before onBindViewHolder replaces it with the position.
            type = (Integer) itemView.getTag();
            titleText = itemView.findViewById(R.id.title_text);
            icon = itemView.findViewById(R.id.icon);
            numText = itemView.findViewById(R.id.num_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // By click time the tag holds the position set in onBindViewHolder. The size check
                // skips the callback if the list has shrunk since that bind, for example tag 4
                // when only 3 items remain.
                int position = (Integer) v.getTag();
                if (position < items.size()) {
                    clickListener.onItemClick(items.get(position));
                }
            }
        }
    }

    public interface OnFeedBackItemClickListener {
        void onItemClick(SelectItem selectItem);
    }

}
