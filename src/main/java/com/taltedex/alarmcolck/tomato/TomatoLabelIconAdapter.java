/*
 * Shows a grid of icon drawables and keeps one of them selected: the item at selectedIndex gets
 * the selected background and all others get the plain one. Tapping an item moves the selection
 * there, redraws every item and passes the index to OnIconSelectedListener, so the host can mirror
 * the choice.
 */
package com.taltedex.alarmcolck.tomato;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;

public class TomatoLabelIconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;

    /**
     * Drawable resource ids; the position of an id in this array is the icon index reported to the
     * listener.
     */
    int[] iconResIds;

    boolean enabled = false;

    /**
     * Index of the highlighted item; a value outside the array, such as -1, leaves every item
     * unselected.
     */
    int selectedIndex = 0;

    OnIconSelectedListener listener;

    /**
     * 适配器初始化
     *
     * @param iconResIds 图标资源
     */
    public TomatoLabelIconAdapter(Context context, int[] iconResIds,int selectedIndex) {
        this.context = context;
        this.selectedIndex = selectedIndex;
        this.iconResIds = iconResIds;
        if (iconResIds == null) {
            // A null array becomes a single entry of 0, so the grid shows one item with no
            // background instead of failing on length.
            this.iconResIds = new int[1];
        }
    }

    public interface OnIconSelectedListener{
        void onIconSelected(int index);
    }

    public void setOnIconSelectedListener(OnIconSelectedListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return iconResIds.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.timer_note_icon_item_layout, parent, false);
        // The tag is set before the holder is constructed, because the holder's constructor
        // unboxes it.
        v.setTag(viewType);
        RecyclerViewViewHolder holder = new RecyclerViewViewHolder(v);
        return holder;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RecyclerViewViewHolder viewHolder = (RecyclerViewViewHolder) holder;
        viewHolder.itemView.setTag(position);

        if(selectedIndex == position){
            viewHolder.itemLayout.setBackgroundResource(R.drawable.dialog_item_bg_selected);
        }else{
            viewHolder.itemLayout.setBackgroundResource(R.drawable.dialog_item_bg);
        }

        viewHolder.icon.setBackgroundResource(iconResIds[position]);

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this item was bound.
                selectedIndex = position;
                // A full refresh is needed because the previously selected item must also lose its
                // highlight.
                notifyDataSetChanged();
                if(listener != null){
                    listener.onIconSelected(position);
                }
            }
        });

    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        RelativeLayout itemLayout;

        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
            int position = (Integer) itemView.getTag();

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }

    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

}
