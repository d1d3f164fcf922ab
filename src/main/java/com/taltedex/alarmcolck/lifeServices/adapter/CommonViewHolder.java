/*
 * Wraps one row view for CommonAdapter; setText looks the TextView up by id on every call, and
 * setOnItemClickListener turns the listener into a click handler on the whole row.
 */
package com.taltedex.alarmcolck.lifeServices.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of CommonAdapter; its setters return the holder so calls chain.
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    public CommonViewHolder setText(int viewId, String text) {
        ((TextView) itemView.findViewById(viewId)).setText(text);
        return this;
    }

    public CommonViewHolder setOnItemClickListener(final OnItemClickListener listener) {
        itemView.setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when clicked, so it follows rows that moved since binding;
                // it may be RecyclerView.NO_POSITION while the row is being removed.
                listener.onItemClick(v, getAdapterPosition());
            }
        });
        return this;
    }
}
