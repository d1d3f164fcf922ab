/*
 * Shows a list of repeat types and returns the one tapped to the caller. The current type arrives
 * in the "type" extra and is highlighted in the list. Tapping a row finishes with RESULT_OK and
 * that row's position under SELECTED_KEY; the cancel button finishes with RESULT_CANCELED. List
 * positions follow the order of the repeat_types_solar string array, so the returned value is an
 * index into that array.
 */
package com.taltedex.alarmcolck.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.SystemUtils;

import settings.AppPrefs;

/**
 * 重复设置列表
 */

@SuppressLint("ResourceAsColor")
public class ScheduleRepeatSelection extends AppCompatActivity {

    /**
     * Result extra key; its value is the tapped row's position.
     */
    public static final String SELECTED_KEY = "selected";

    ListView listView;

    /**
     * Position of the currently chosen type. It is 0 when no extras arrive, and also when the
     * extras lack "type", because Bundle.getInt returns 0 for a missing key.
     */
    int repeatType;

    public class RepeatTypeAdapter extends BaseAdapter {

        private String[] types;
        private LayoutInflater inflater;

        public RepeatTypeAdapter(Context context) {
            super();
            inflater = LayoutInflater.from(context);
            // Both the row count and the row labels come from this array.
            types = context.getResources().getStringArray(R.array.repeat_types_solar);
        }

        @Override
        public String getItem(int position) {
            return types[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return types.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Rows are recycled: a new row is inflated and tagged with a ViewHolder only when
            // convertView is null; otherwise the existing row and its tag are reused.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.alarm_selection_item, null);
                DisplayMetrics dm = getResources().getDisplayMetrics();
                // Minimum row height of 55dp converted to pixels, for example 110 px at density
                // 2.0.
                int minHeight = (int) (55 * dm.density);
                view.setMinimumHeight(minHeight);
                holder.nameText = (TextView) view.findViewById(R.id.name);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            holder.nameText.setText(getItem(position));
            // The row whose position equals repeatType is drawn in main_color and every other row
            // is reset to main_text_color. The reset matters because a recycled row may still
            // carry the highlight.
            if (repeatType == position) {
                holder.nameText.setTextColor(getResources().getColor(R.color.main_color));
            } else {
                holder.nameText.setTextColor(getResources().getColor(R.color.main_text_color));
            }

            return view;
        }

        class ViewHolder {
            TextView nameText;
            ImageView iconView;
        }


    }

    private void initList() {
        listView = (ListView) findViewById(R.id.setup_list);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                // The returned position is the same index into repeat_types_solar.
                result.putExtra(SELECTED_KEY, position);
                setResult(RESULT_OK, result);
                finish();
            }
        });

        RepeatTypeAdapter adapter = new RepeatTypeAdapter(this);
        listView.setAdapter(adapter);

        // setupTitleBar hides the right button, so a choice is returned only by tapping a row.
        setupTitleBar();
    }

    private void setupTitleBar() {
        TextView rightButton = (TextView) findViewById(R.id.title_right_button);
        rightButton.setVisibility(View.GONE);

        TextView title = (TextView) findViewById(R.id.title_text_button);
        title.setText(R.string.chongfuleixing);

        TextView cancelButton = (TextView) findViewById(R.id.title_left_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SystemUtils.setStatusBarColorCompat(ScheduleRepeatSelection.this, Color.TRANSPARENT, new AppPrefs(this).getThemeType().equals("light"));

        setContentView(R.layout.schedule_type_selection);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Read before initList, so the adapter highlights the right row when the list is first
            // drawn.
            repeatType = extras.getInt("type");
        }

        initList();


    }

}
