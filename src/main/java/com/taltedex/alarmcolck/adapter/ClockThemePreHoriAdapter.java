/*
 * Binds an array of drawable resource ids to image rows and keeps a single selected index. The
 * selected row shows its overlay and every other row hides it. The logic matches
 * ClockThemePreAdapter; only the item layout it inflates differs. Taps update the index, rebind
 * every row through notifyDataSetChanged and then notify the listener, while setSelectedPosition
 * only redraws.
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
 * 闹钟主题
 */
public class ClockThemePreHoriAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    int[] themeBackgrounds;
    private Context context;
    int selectedPosition = 0;
    OnThemeSelectedListener themeSelectListener;

    public ClockThemePreHoriAdapter(Context context, int[] themeBackgrounds) {
        this.context = context;
        this.themeBackgrounds = themeBackgrounds;
    }

    public void setOnThemeSelectListener(OnThemeSelectedListener themeSelectListener) {
        this.themeSelectListener = themeSelectListener;
    }

    /**
     * Restores a stored choice with a full redraw but no listener callback, so a caller does not
     * receive its own selection back.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return themeBackgrounds.length;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        RecyclerViewViewHolder itemHolder = (RecyclerViewViewHolder) holder;
        // The view-type tag was only needed while the holder was being constructed, so it is
        // replaced here with the row's position.
        holder.itemView.setTag(position);

        if (position == selectedPosition) {
            itemHolder.selectLayout.setVisibility(View.VISIBLE);
        } else {
            itemHolder.selectLayout.setVisibility(View.GONE);
        }

        // Each array entry must be a valid drawable id. getItemCount returns the array length, so
        // position stays inside the array.
        itemHolder.image.setBackgroundResource(themeBackgrounds[position]);

        itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler keeps the position given to this bind, which is why the RecyclerView
                // lint check is suppressed on the parameter. The index is stored before the
                // listener runs.
                selectedPosition = position;
                notifyDataSetChanged();
                if (themeSelectListener != null) {
                    themeSelectListener.onItemSelected(position);
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.clock_theme_pre_hori_item_layout, parent, false);
        view.setTag(viewType);
        return new RecyclerViewViewHolder(view);
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemLayout;

        ImageView image;

        RelativeLayout selectLayout;

        int type;

        @SuppressLint("WrongViewCast")
        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
            // Reads the viewType tag set in onCreateViewHolder; a view inflated without that tag
            // would fail here when unboxing null.
            type = (Integer) itemView.getTag();
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            image = (ImageView) itemView.findViewById(R.id.img);
            selectLayout = itemView.findViewById(R.id.item_sel_layout);
        }
    }

    public interface OnThemeSelectedListener {
        void onItemSelected(int position);
    }

}
