/*
 * Shows theme preview images from an array of drawable resource ids and marks one position as
 * selected with an overlay. The layout is chosen once, from the horizontal flag given at
 * construction. The selection lives in selectedPosition. It changes either through
 * setSelectedPosition or through a tap, and each change redraws every row. Taps are also reported
 * to an optional ThemeSelectionListener.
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

public class ClockThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Defaults to the first theme. Values are not range-checked, and an out-of-range value matches
     * no row, so no overlay is shown.
     */
    int selectedPosition = 0;
    ThemeSelectionListener listener;
    int[] themeResources;
    boolean horizontal = false;

    public ClockThemeAdapter(Context context, int[] themeResources, boolean horizontal) {
        this.context = context;
        this.themeResources = themeResources;
        this.horizontal = horizontal;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public void setOnThemeSelectedListener(ThemeSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Updates the overlay only. It does not call the listener.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final RecyclerViewViewHolder viewHolder = (RecyclerViewViewHolder) holder;
        holder.itemView.setTag(position);

        if (position == selectedPosition) {
            viewHolder.selectedLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedLayout.setVisibility(View.GONE);
        }


        // Each array entry is used directly as a background resource id.
        viewHolder.imageView.setBackgroundResource(themeResources[position]);

        // The selection is updated and redrawn before the listener runs, so the listener already
        // sees the new overlay state.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onThemeSelected(position);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // The resource array must be non-null. Its length alone sets the row count.
        return themeResources.length;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (horizontal) {
            view = LayoutInflater.from(context).inflate(R.layout.clock_theme_hori_item_layout, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.clock_theme_item_layout, parent, false);
        }
        view.setTag(viewType);
        return new RecyclerViewViewHolder(view);
    }

    public interface ThemeSelectionListener {
        void onThemeSelected(int position);

    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemLayout;
        ImageView imageView;
        RelativeLayout selectedLayout;

        public RecyclerViewViewHolder(View view) {
            super(view);
            int viewType = (Integer) view.getTag();
            itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
            imageView = (ImageView) view.findViewById(R.id.img);
            selectedLayout = (RelativeLayout) view.findViewById(R.id.item_sel_layout);
        }
    }
}
