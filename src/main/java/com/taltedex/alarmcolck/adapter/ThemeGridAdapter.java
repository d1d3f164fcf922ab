/*
 * Fills a grid with Theme pictures. Each cell's check mark follows that Theme's own select flag,
 * so the chosen theme is marked in the list itself and shows when the grid redraws.
 */
package com.taltedex.alarmcolck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.bean.Theme;

import java.util.List;

/**
 * The lock-screen themes: each theme's picture, with a check mark on the selected one.
 */
public class ThemeGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<Theme> themes;

    public ThemeGridAdapter(Context context, List<Theme> themes) {
        this.context = context;
        this.themes = themes;
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Object getItem(int position) {
        return themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, and only its picture and check mark are set again.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.lock_theme_grid_item, parent, false);
        Theme theme = themes.get(position);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(theme.imageRes);
        // GONE removes the check mark from layout entirely when select is false.
        view.findViewById(R.id.check_icon).setVisibility(theme.select ? View.VISIBLE : View.GONE);
        return view;
    }
}
