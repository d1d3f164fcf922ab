/*
 * Shows a RecyclerView list that mixes section titles with service entries. Entries whose appType
 * equals "title_type" use the title layout and set only their text, and the rest use the item
 * layout with a name and an icon. One holder class serves both layouts. Taps on either kind go to
 * the same listener, with the row position stored as the view tag during bind.
 */
package com.taltedex.alarmcolck.lifeServices.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.almanac.LifeApp;

import com.bumptech.glide.Glide;
import com.taltedex.alarmcolck.R;

import java.util.ArrayList;
import java.util.List;

import common.StringUtils;

public class LifeServicesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_ITEM = 1;
    List<LifeApp> items;
    private final Context context;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position, LifeApp item);
    }

    /**
     * A null list is replaced with an empty one, so getItemCount and bind never see null.
     */
    public LifeServicesListAdapter(Context context, List<LifeApp> items) {
        this.context = context;
        this.items = items;

        if (items == null){
            this.items = new ArrayList();
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every entry needs a non-null appType, because equals is called on it here and again in
        // bind.
        return items.get(position).getAppType().equals("title_type")
                ? TYPE_TITLE
                : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 @SuppressLint("RecyclerView") final int position) {
        RecyclerViewViewHolder recyclerViewViewHolder = (RecyclerViewViewHolder) holder;
        holder.itemView.setTag(position);
        LifeApp lifeApp = items.get(position);
        // Title rows stop here, so only the title TextView is written for them.
        if (lifeApp.getAppType().equals("title_type")){
            recyclerViewViewHolder.title.setText(lifeApp.getAppName());
            return;
        }
        String appName = lifeApp.getAppName();
        String appId = lifeApp.getAppId();
        // The two characters backslash and n in a name become a line break, so A\nB is shown on
        // two lines.
        recyclerViewViewHolder.name.setText(appName.replace("\\n", "\n"));
        // An id of "more" gets the local drawable, and any other non-empty id loads the icon URL
        // through Glide with a placeholder until it arrives.
        if (!StringUtils.isEmpty(appId)){
            if (appId.equals("more")){
                recyclerViewViewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.life_img_more));
            }else {
                Glide.with(context)
                        .load(lifeApp.getIcon())
                        .placeholder(R.drawable.life_head_portrait)
                        .into(recyclerViewViewHolder.icon);
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowCell;
        // The viewType from getItemViewType picks the layout, and the tag set below is later
        // overwritten with the position in onBindViewHolder.
        if (viewType == TYPE_TITLE){
            rowCell = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_services_title_layout, parent, false);
        }else {
            rowCell = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_services_item_layout, parent, false);
        }
        rowCell.setTag(viewType);
        return new RecyclerViewViewHolder(rowCell);
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title;
        public TextView name;
        public ImageView icon;

        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
            // findViewById returns null for ids that the inflated layout lacks, so a holder only
            // has usable fields for its own row type.
            title = (TextView) itemView.findViewById(R.id.title_text);
            name = (TextView) itemView.findViewById(R.id.name);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // Title rows are clickable too, and for them the listener receives the title entry at
            // that position.
            if (listener != null && items.size() > position) {
                listener.onItemClick(position, items.get(position));
            }
        }
    }

}
