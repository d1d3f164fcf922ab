/*
 * Lists WidgetItem entries in a RecyclerView with a preview, a name and a label that tells whether
 * the widget is added. Row clicks go to a ListClickListener set through setOnItemClickListener,
 * along with the row's position at the time of the click.
 */
package com.taltedex.alarmcolck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.bean.WidgetItem;

import java.util.List;

/**
 * 小部件列表: preview, name and whether the widget is already on the home screen.
 */
public class WitgetListAdapter extends RecyclerView.Adapter<WitgetListAdapter.ItemViewHolder> {

    private final LayoutInflater inflater;
    private final List<WidgetItem> items;
    /**
     * Null until setOnItemClickListener runs, and clicks before then are dropped by the null check
     * in the click handler.
     */
    private ListClickListener listener;

    public WitgetListAdapter(Context context, List<WidgetItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setOnItemClickListener(ListClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.widget_list_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        WidgetItem item = items.get(position);
        holder.previewImg.setImageResource(item.picID);
        holder.nameText.setText(item.widgetName);
        // isAdded picks the label: true shows 已添加 and false shows 添加.
        holder.addedText.setText(item.isAdded ? "已添加" : "添加");
        // A new click handler is set on every bind and replaces the one the recycled view held, so
        // it always refers to this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition is read at click time instead of the bound position, so
                    // the listener gets the row's current place even if rows moved after binding.
                    // It can be RecyclerView.NO_POSITION (-1) while a change is pending.
                    listener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView previewImg;
        TextView nameText;
        TextView addedText;

        ItemViewHolder(View itemView) {
            super(itemView);
            previewImg = itemView.findViewById(R.id.preview_img);
            nameText = itemView.findViewById(R.id.name_text);
            addedText = itemView.findViewById(R.id.added_text);
        }
    }

    public interface ListClickListener {
        void onItemClick(View view, int position);
    }
}
