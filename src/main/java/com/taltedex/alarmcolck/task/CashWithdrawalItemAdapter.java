/*
 * Shows each Commodity as a row from the withdrawal item layout, with its title and its price
 * followed by the unit text from the constructor. The row's selected state mirrors the commodity's
 * selected flag, so changing that flag and notifying the adapter redraws the choice. A tap reports
 * the row index to the listener set through setOnItemClickListener.
 */
package com.taltedex.alarmcolck.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;

import java.util.List;

import app.shop.Commodity;

/**
 * The withdrawal commodities: name and price in points (with the points unit); the selected one is
 * marked, and a tap goes to the listener with its index.
 */
public class CashWithdrawalItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    private final Context context;
    private final List<Commodity> items;
    private final String unit;
    private OnItemClickListener listener;

    public CashWithdrawalItemAdapter(Context context, List<Commodity> items, String unit) {
        this.context = context;
        this.items = items;
        this.unit = unit;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous ViewHolder subclass is used because ViewHolder is abstract; the row's views
        // are looked up on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.task_cash_withdrawal_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Commodity commodity = items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.title_text)).setText(commodity.title);
        ((TextView) holder.itemView.findViewById(R.id.score_text)).setText(commodity.price + unit);
        holder.itemView.setSelected(commodity.selected);
        // A fresh listener is attached on every bind and captures that bind's position, replacing
        // the listener left from the row's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
