/*
 * Shows tomato labels in a RecyclerView, drawing row 0 as a fixed "New" entry and every later row
 * as a stored label with its icon and text. setEditMode toggles a delete icon on label rows.
 * Tapping that icon removes the item from the list the caller passed in and reports it through
 * OnLabelActionListener, while tapping a row reports a click. The adapter holds the caller's list
 * by reference, so removals made here are visible to the caller.
 */
package com.taltedex.alarmcolck.tomato;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;

import java.util.ArrayList;
import java.util.List;

import common.StringUtils;

public class TomatoLabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;


    /**
     * Index 0 is drawn as the New row whatever it holds, but its element is still passed to
     * onLabelClick when that row is tapped.
     */
    List<TomatoLabel> labels;

    boolean editMode = false;

    OnLabelActionListener listener;

    /**
     * 适配器初始化
     *
     * @param labels  标签数据
     */
    public TomatoLabelAdapter(Context context, List<TomatoLabel> labels) {
        this.context = context;
        this.labels = labels;
        // A null list is replaced by an empty one so getItemCount and onBindViewHolder never
        // dereference null.
        if (labels == null) {
            this.labels = new ArrayList<TomatoLabel>();
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Full refresh so that every bound row re-evaluates the visibility of its delete icon.
        notifyDataSetChanged();
    }

    public void setOnLabelActionListener(OnLabelActionListener listener) {
        this.listener = listener;
    }

    public interface OnLabelActionListener {

        void onLabelDelete(int index, TomatoLabel label);

        void onLabelClick(int index, TomatoLabel label);

    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.tomato_label_item_layout, parent, false);
        // The view type (always 0 here) is stored as the tag before the holder is built, because
        // the RecyclerViewViewHolder constructor unboxes the tag as an Integer and would throw on
        // a missing tag.
        v.setTag(viewType);
        RecyclerViewViewHolder holder = new RecyclerViewViewHolder(v);
        return holder;
    }


    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RecyclerViewViewHolder viewHolder = (RecyclerViewViewHolder) holder;
        // Replaces the creation-time tag with the bound position.
        viewHolder.itemView.setTag(position);

        final TomatoLabel label = labels.get(position);

        // Position 0 always shows the add icon and never a delete icon, even in edit mode.
        if (position == 0) {
            viewHolder.icon.setBackgroundResource(R.drawable.timer_add_icon);
            viewHolder.labelText.setText("新建");
            viewHolder.deleteIcon.setVisibility(View.GONE);
        } else {
            if (StringUtils.isEmpty(label.getLabel())) {
                viewHolder.labelText.setText("未加标签");
            } else {
                viewHolder.labelText.setText(label.getLabel());
            }
            // Out-of-range icon indexes, such as the default -1, fall back to the first icon.
            viewHolder.icon.setBackgroundResource(TomatoLabelStore.getIconResource(label.getIcon()));
            if (editMode) {
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteIcon.setVisibility(View.GONE);
            }

        }

        // position and label are captured at bind time. The click removes that index from the
        // shared list, rebinds everything, then tells the listener which index and label were
        // deleted.
        viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                labels.remove(position);
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onLabelDelete(position, label);
                }

            }
        });


        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLabelClick(position, label);
                }
            }
        });

    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView labelText;
        public ImageView deleteIcon;
        RelativeLayout itemLayout;

        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
            // The tag must already be set, as onCreateViewHolder does, for this unboxing to
            // succeed; the value itself is not used.
            int position = (Integer) itemView.getTag();

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            labelText = (TextView) itemView.findViewById(R.id.label_text);
            deleteIcon = (ImageView) itemView.findViewById(R.id.delete_icon);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // A single view type; row 0 differs only in what onBindViewHolder puts into it.
        return 0;
    }

}
