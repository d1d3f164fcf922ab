/*
 * Screen that lets the user toggle a list of repeat choices and returns them to the caller as a
 * boolean array. The caller passes a seven-slot array under ALARMS_KEY and a flag under
 * ALLDAY_KEY. In all-day mode, onCreate shrinks the array to three slots, and the OK handler
 * expands it back. Row taps flip entries in selectedItems and set modified, and updateTitleBar
 * then shows an OK button as well as cancel. The adapter draws each row's check from the same
 * array, so onCreate must set selectedItems and allDay before initList builds the adapter.
 */
package com.taltedex.alarmcolck.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

public class AlarmSelection extends AppCompatActivity {

    /**
     * One extra key serves both the incoming array and the returned result, so the caller reads
     * back the same shape it sent.
     */
    public static final String ALARMS_KEY = "alarms";
    /**
     * When true, the screen works on three rows instead of the full seven-slot array.
     */
    public static final String ALLDAY_KEY = "allday";

    /**
     * Indexed by row position, so its length must cover every row the adapter shows. The click
     * listener, the adapter and the OK handler all share this one array.
     */
    boolean[] selectedItems;
    boolean allDay;
    ListView listView;
    /**
     * Becomes true on the first tap and is never reset; it alone decides whether OK is offered.
     */
    boolean modified = false;

    private void initList() {
        listView = (ListView) findViewById(R.id.setup_list);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                modified = true;
                // Updates the tapped row's icon directly rather than refreshing the whole adapter.
                // getView draws the same state from selectedItems whenever a row is rebound.
                selectedItems[position] = !selectedItems[position];
                ImageView ivSelection = (ImageView) v.findViewById(R.id.selection);
                if (!selectedItems[position]) {
                    ivSelection.setImageDrawable(null);
                } else {
                    ivSelection.setImageResource(android.R.drawable.checkbox_on_background);
                }
                // Rebuilt after every tap, so the OK button appears as soon as the first change is
                // made.
                updateTitleBar();
            }
        });
        listView.setAdapter(new AlarmChoiceAdapter(this));
        listView.setDivider(new ColorDrawable(Color.parseColor("#bfbfbf")));
        listView.setDividerHeight(1);

        // The first call runs with modified false, so only the cancel button is wired.
        updateTitleBar();
    }

    /**
     * Sets the title and assigns fresh click listeners each time it is called, replacing the ones
     * from the previous call.
     */
    private void updateTitleBar() {

        TextView title = (TextView) findViewById(R.id.title_text_button);
        title.setText(R.string.tixing);

        TextView cancelButton = (TextView) findViewById(R.id.title_left_button);
        TextView okButton = (TextView) findViewById(R.id.title_right_button);

        if (modified) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setBackgroundResource(R.drawable.back_selector);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED); // Notify caller that no changes were made
                    finish(); // Close activity
                }
            });

            okButton.setVisibility(View.VISIBLE);
            okButton.setBackgroundResource(R.drawable.back_selector);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: the three all-day flags {true, false, true} become {true, false,
                    // false, false, false, false, true}. The four middle slots always come back
                    // false in this mode.
                    if (allDay) {
                        // Expand the all-day choices back to the full seven-slot layout
                        selectedItems = new boolean[]{selectedItems[0], false, false, false, false, selectedItems[1], selectedItems[2]};
                    }
                    Intent intent = new Intent();
                    intent.putExtra(ALARMS_KEY, selectedItems);
                    setResult(RESULT_OK, intent);
                    finish(); // Close activity
                }
            });
        } else {
            // With no changes there is nothing to confirm, so only cancel, which returns
            // RESULT_CANCELED, is offered.
            okButton.setVisibility(View.GONE);
            cancelButton.setBackgroundResource(R.drawable.back_selector);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED); // Notify caller that no changes were made
                    finish(); // Close activity
                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alarm_selection_layout);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (!extras.containsKey(ALARMS_KEY)) {
                // Without an array to edit, setup stops here and initList never runs.
                return;
            }
            selectedItems = extras.getBooleanArray(ALARMS_KEY);
            allDay = extras.getBoolean(ALLDAY_KEY);
            // The all-day list shows slots 0, 5 and 6 of the seven, as the result writes them back.
            if (allDay) {
                // Example: a seven-slot array {a, b, c, d, e, f, g} becomes {a, f, g}.
                selectedItems = new boolean[]{selectedItems[0], selectedItems[5], selectedItems[6]};
            }
        }
        // Must come after allDay is read, because the adapter's constructor uses allDay to choose
        // its string array.
        initList();

    }

    /**
     * Inner class, so it reads the activity's selectedItems and allDay directly instead of keeping
     * its own copies.
     */
    public class AlarmChoiceAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private final Float density;
        private String[] timeOptions;

        public AlarmChoiceAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            density = context.getResources().getDisplayMetrics().density;
            // The row labels come from a different resource array in all-day mode. Its length
            // should match the three-slot selectedItems array.
            if (allDay) {
                timeOptions = context.getResources().getStringArray(R.array.repeat_alarm_allday_times);
            }else {
                timeOptions = context.getResources().getStringArray(R.array.repeat_alarm_times);
            }
        }

        class ItemHolder {
            TextView nameView;
            ImageView checkView;
        }

        @Override
        public String getItem(int position) {
            return timeOptions[position];
        }

        @Override
        public int getCount() {
            return timeOptions.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v;
            ItemHolder holder;

            // A new row is inflated, and its views are cached in a holder stored as the view's
            // tag. Recycled rows skip the lookups and reuse that holder.
            if (convertView == null) {

                holder = new ItemHolder();
                v = inflater.inflate(R.layout.alarm_selection_item, null);
                // Forty density-independent pixels converted to pixels; for example, at density
                // 2.0 the minimum height is 80 px.
                v.setMinimumHeight((int) (40 * getResources().getDisplayMetrics().density));

                holder.nameView = (TextView) v.findViewById(R.id.name);
                holder.nameView.setTextColor(Color.parseColor("#363636"));
                holder.nameView.setTextSize(18);
                holder.checkView = (ImageView) v.findViewById(R.id.selection);

                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ItemHolder) v.getTag();
            }

            holder.nameView.setText(getItem(position));
            // The icon is set in both branches, because a recycled row may still show the check
            // from whatever row it last displayed.
            if (!selectedItems[position]) {
                holder.checkView.setImageDrawable(null);
            } else {
                holder.checkView.setImageResource(android.R.drawable.checkbox_on_background);
            }
            return v;
        }
    }

}
