/*
 * Backs a ringtone list with RingBean rows. Each row shows the ring's name, and only the row at
 * selectedIndex shows the check icon; the caller sets that index through setSelectedIndex.
 */
package com.taltedex.alarmcolck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.bean.RingBean;

import java.util.List;

/**
 * 铃声列表（RingtonePickerDialog）：铃声名，选中的行显示勾选图标
 */
public class RingAdapter extends BaseAdapter {

    private final List<RingBean> rings;
    private final LayoutInflater inflater;
    /**
     * -1 matches no position, so no row is checked until setSelectedIndex is called. A new index
     * shows only when the list redraws its rows.
     */
    private int selectedIndex = -1;

    public RingAdapter(List<RingBean> rings, Context context) {
        this.rings = rings;
        this.inflater = LayoutInflater.from(context);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return rings.size();
    }

    @Override
    public Object getItem(int position) {
        return rings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an id follows the place in the list, not the
        // ring.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows skip inflation, and every field below is set again so no text or icon
        // state carries over from the row they showed before.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ring_list_item_text, parent, false);
        }
        TextView titleView = convertView.findViewById(R.id.text);
        ImageView iconView = convertView.findViewById(R.id.icon);
        titleView.setText(rings.get(position).getAlarmBell());
        iconView.setBackgroundResource(R.drawable.music_icon);
        // INVISIBLE rather than GONE keeps the icon's space, so names line up whether or not a row
        // is checked.
        iconView.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
