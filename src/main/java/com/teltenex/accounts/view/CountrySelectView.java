/*
 * Fills a plain list with the country entries from resources each time show runs. On a click it
 * splits the entry at its spaces and passes the name and calling code to the listener set by
 * setOnCountryItemClickListener.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltedex.alarmcolck.R;

/**
 * Page 9: the list of countries and their calling codes ("中国 +86").
 */
public class CountrySelectView extends AccountPageView {

    public interface OnCountrySelectedListener {
        void onCountrySelected(String name, String code);
    }

    private OnCountrySelectedListener listener;

    public CountrySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountryItemClickListener(OnCountrySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        ListView list = findViewById(R.id.accounts_country_list);
        final String[] countries = getResources().getStringArray(R.array.accounts_countries);
        // A new adapter and click listener replace the old ones on every show.
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, countries));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each entry must hold a name, a space and a code, so "中国 +86" gives "中国" and
                // "+86". An entry without a space makes parts[1] throw, and words after a second
                // space are dropped.
                String[] parts = countries[position].split(" ");
                // With no listener set, a click does nothing.
                if (listener != null) {
                    listener.onCountrySelected(parts[0], parts[1]);
                }
            }
        });
    }
}
