package com.taltedex.alarmcolck.adapter;

import android.content.Context;
import android.view.View;

import com.taltedex.alarmcolck.bean.WidgetItem;

import java.util.List;

/**
 * The widget list of the 小号/中号/大号 tabs: the same rows as the gallery's, clicked by position.
 */
public class WitgetItemAdapter extends WitgetListAdapter {

    public WitgetItemAdapter(Context context, List<WidgetItem> items) {
        super(context, items);
    }

    public void setOnItemClickListener(final ItemClickListener listener) {
        setOnItemClickListener(new ListClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                listener.onItemClick(position);
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
