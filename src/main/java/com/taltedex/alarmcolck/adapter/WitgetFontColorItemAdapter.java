package com.taltedex.alarmcolck.adapter;

import android.content.Context;

/**
 * 字体颜色选择: the background-colour list with every row a colour (no default or photo row).
 */
public class WitgetFontColorItemAdapter extends WitgetBgItemAdapter {

    public WitgetFontColorItemAdapter(Context context, String[] colors) {
        super(context, colors);
        colorRowsFrom = 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        setOnColorSelectListener(listener::onItemClick);
    }

    public interface ColorSelectListener extends OnColorSelectListener {
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
