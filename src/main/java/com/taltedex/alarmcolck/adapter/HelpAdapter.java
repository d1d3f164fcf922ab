/*
 * Shows a list of HelpActivity.HelpItem entries in a RecyclerView, one inflated help_item_layout
 * cell per entry. The list passed in is kept by reference and read again on every bind and count.
 */
package com.taltedex.alarmcolck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.HelpActivity;
import com.taltedex.alarmcolck.R;

import java.util.List;

/**
 * 帮助页的宫格: 每项一个图标和名称
 */
public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.ViewHolder> {

    private final Context context;
    private final List<HelpActivity.HelpItem> items;

    public HelpAdapter(Context context, List<HelpActivity.HelpItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the cell its layout params from the
        // RecyclerView while leaving attachment to the RecyclerView itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.help_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The RecyclerView passes a position below getItemCount, so the get call stays in range.
        HelpActivity.HelpItem item = items.get(position);
        holder.icon.setImageResource(item.getImageRes());
        holder.titleText.setText(item.getTitle());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView titleText;

        ViewHolder(View itemView) {
            super(itemView);
            // The view lookups run once per holder, and each later bind reuses them for whatever
            // row the holder shows.
            icon = itemView.findViewById(R.id.icon);
            titleText = itemView.findViewById(R.id.title_text);
        }
    }
}
