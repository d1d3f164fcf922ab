/*
 * Builds the city list once from ICU time-zone data: each canonical location zone with a Chinese
 * exemplar city and a region becomes an address "city，country" paired with its zone id. Typing
 * filters these pairs into the shown lists, which back the ListView's adapter. Tapping a row
 * returns that pair. The full list and the shown list are kept as parallel lists that share
 * indices.
 */
package com.taltedex.alarmcolck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ibm.icu.text.TimeZoneNames;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;
import com.taltedex.alarmcolck.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a city for the world clock (request 9901 of UniversalActivity). The cities are the time
 * zones' example cities with their Chinese names; typing filters them by Chinese or English name.
 * The chosen one is returned with result 9909 and the extras address ("东京，日本") and timezone.
 */
public class UniversalSearchActivity extends AppCompatActivity implements View.OnClickListener {

    TextView titleText;
    FrameLayout citysListLayout;

    /**
     * addresses and zoneIds are parallel, with the same index meaning the same zone.
     * shownAddresses and shownZoneIds are a parallel filtered subset.
     */
    private final List<String> addresses = new ArrayList<>();
    private final List<String> zoneIds = new ArrayList<>();
    private final List<String> shownAddresses = new ArrayList<>();
    private final List<String> shownZoneIds = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universal_search);
        ButterKnife.bind(this);
        titleText.setText("添加城市");
        searchText = findViewById(R.id.universal_search_edittext);
        loadCities();
        ListView listView = new ListView(this);
        // The adapter reads shownAddresses directly, so search only has to refill that list and
        // notify.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, shownAddresses);
        listView.setAdapter(adapter);
        citysListLayout.addView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The row position indexes the shown lists, not the full ones.
                data.putExtra("address", shownAddresses.get(position));
                data.putExtra("timezone", shownZoneIds.get(position));
                // Result 9909 carries the chosen address and zone id back to the caller.
                setResult(9909, data);
                finish();
            }
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The list is refiltered after every edit.
                search(s.toString());
            }
        });
        // An empty query fills the list with every city at start.
        search("");
    }

    private void loadCities() {
        TimeZoneNames names = TimeZoneNames.getInstance(ULocale.SIMPLIFIED_CHINESE);
        // Only zones tied to a location are asked for; the region and offset filters are left
        // null.
        for (String id : TimeZone.getAvailableIDs(TimeZone.SystemTimeZoneType.CANONICAL_LOCATION, null, null)) {
            String city = names.getExemplarLocationName(id);
            String region = TimeZone.getRegion(id);
            // Entries without a city name or region are skipped, because the address needs both.
            // Region "001" is skipped as well.
            if (city == null || region == null || "001".equals(region)) {
                continue;
            }
            // The country name is in Simplified Chinese and is joined to the city with a
            // full-width comma.
            String country = new ULocale("", region).getDisplayCountry(ULocale.SIMPLIFIED_CHINESE);
            addresses.add(city + "，" + country);
            zoneIds.add(id);
        }
    }

    private void search(String text) {
        // The query is trimmed and lower-cased before matching.
        String query = text.trim().toLowerCase();
        shownAddresses.clear();
        shownZoneIds.clear();
        for (int i = 0; i < addresses.size(); i++) {
            // The English name comes from the last segment of the zone id with underscores as
            // spaces. For example, "America/New_York" gives "New York", so the query "york"
            // matches it.
            String english = zoneIds.get(i).substring(zoneIds.get(i).lastIndexOf('/') + 1).replace('_', ' ');
            // An empty query matches everything. A Chinese query is matched against the address as
            // it is stored.
            if (query.isEmpty() || addresses.get(i).contains(query) || english.toLowerCase().contains(query)) {
                shownAddresses.add(addresses.get(i));
                shownZoneIds.add(zoneIds.get(i));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    @OnClick({R.id.back_bt, R.id.universal_search_edittext, R.id.universal_search_bt})
    public void onClick(View v) {
        // A tap on the search field falls to default and does nothing. The search button reruns
        // the filter on the current text.
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.universal_search_bt:
                search(searchText.getText().toString());
                break;
            default:
                break;
        }
    }
}
