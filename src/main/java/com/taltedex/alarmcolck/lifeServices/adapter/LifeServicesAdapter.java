/*
 * Shows life-service tiles, each with an icon and a name, in a RecyclerView and reports taps to
 * one listener. onBindViewHolder stores the row position as the item view's tag, and the holder's
 * click handler reads that tag back to pick the entry. setItems replaces the list with its first
 * seven entries plus a tile with id "more". bind draws that tile from a local drawable instead of
 * loading an icon URL through Glide.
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

public class LifeServicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this list with its argument, so the list passed in is what
     * getItemCount and bind read.
     */
    List<LifeApp> items = new ArrayList();
    private final Context context;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position, LifeApp item);
    }

    public LifeServicesAdapter(Context context, List<LifeApp> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list must hold at least seven entries, or subList throws. The first seven are copied, so
     * the added tile stays out of the caller's list.
     */
    public void setItems(List<LifeApp> items) {
        this.items = new ArrayList<>(items.subList(0,7));
        // The added tile has id "more" and an empty icon, so bind gives it the local drawable and
        // never asks Glide to load the empty string.
        LifeApp lifeApp = new LifeApp();
        lifeApp.setAppId("more");
        lifeApp.setAppName("更多");
        lifeApp.setAppType("MORE");
        lifeApp.setIcon("");
        this.items.add(lifeApp);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 @SuppressLint("RecyclerView") final int position) {
        RecyclerViewViewHolder recyclerViewViewHolder = (RecyclerViewViewHolder) holder;
        // This overwrites the viewType tag set in onCreateViewHolder, and onClick casts the tag to
        // int and treats it as a position.
        holder.itemView.setTag(position);
        LifeApp lifeApp = items.get(position);
        String appName = lifeApp.getAppName();
        // A name may hold the two characters backslash and n, and they are turned into a real line
        // break, so A\nB is shown on two lines.
        recyclerViewViewHolder.name.setText(appName.replace("\\n", "\n"));
        String appId = lifeApp.getAppId();
        // With an empty appId any pending load is cleared and the placeholder is shown, so a
        // recycled view does not keep the icon from its previous bind.
        if (!StringUtils.isEmpty(appId)){
            // An id of "more" gets the bundled drawable, and any other non-empty id loads the icon
            // URL with the portrait placeholder shown until the image arrives.
            if (appId.equals("more")){
                recyclerViewViewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.life_img_more));
            }else {
                Glide.with(context)
                        .load(lifeApp.getIcon())
                        .placeholder(R.drawable.life_head_portrait)
                        .into(recyclerViewViewHolder.icon);
            }
        }else {
            Glide.with(context).clear(recyclerViewViewHolder.icon);
            recyclerViewViewHolder.icon.setImageResource(R.drawable.life_head_portrait);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowCell = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_services_item_layout, parent, false);
        rowCell.setTag(viewType);
        return new RecyclerViewViewHolder(rowCell);
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView icon;
        public TextView name;

        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The size check drops a tap whose stored position lies past the end of the current
            // list.
            int position = (int) v.getTag();
            if (listener != null && items.size() > position) {
                listener.onItemClick(position, items.get(position));
            }
        }
    }

}
