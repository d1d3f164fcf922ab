/*
 * Shows a popup grid of reminder offsets for a schedule and hands the chosen list to an
 * OnConfirmListener. selectedValues is the shared state: the click handler adds to or removes from
 * it and keeps it sorted through ReminderOffsets. The inner adapter rebuilds every cell's checked
 * state from it on each notifyDataSetChanged. The offsets offered depend on isAllDay and isGroup,
 * and only the non-group variants have a custom cell that opens ReminderPickerDialog for any
 * value. The popup is shown from the constructor, so the listener must be attached right after.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;
import com.taltedex.alarmcolck.calendar.view.GroupGridView;
import com.taltedex.alarmcolck.calendar.view.PopupHelper;
import com.taltedex.alarmcolck.calendar.view.ReminderPickerDialog;

import app.calendar.reminder.ReminderOffsets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 日程编辑界面提醒选择组件
 *
 */
public class ReminderPicker {

    Schedule schedule;
    Context context;
    GroupGridView gridView;
    TextView positiveButton;
    TextView negativeButton;
    private OnConfirmListener listener;
    /**
     * Guards enableConfirm so that the confirm button is enabled only on the first tap.
     */
    boolean changed = false;
    ReminderOffsets reminderOffsets;
    PopupHelper dialog;

    View view;

    /**
     * Read by the adapter's constructor to pick the preset list, so it must be set before
     * setupViews runs.
     */
    boolean isAllDay;
    boolean isGroup = false;

    /**
     * Current offsets. The handlers never add a value that is already present, and the list is
     * sorted after each change.
     */
    ArrayList<Integer> selectedValues = new ArrayList<Integer>();

    public interface OnConfirmListener {
        void onConfirm(ArrayList<Integer> values);
    }

    /**
     * Copies the incoming values, so taps change only the picker's own list; a null values starts
     * empty. A null isAllDay throws when it is unboxed.
     */
    public ReminderPicker(Context context, Schedule schedule, ArrayList<Integer> values, Boolean isAllDay) {
        this.context = context;
        this.schedule = schedule;
        this.isAllDay = isAllDay;
        if (values != null) {
            selectedValues.clear();
            selectedValues.addAll(values);
        }
        dialog = new PopupHelper(context);
        view = dialog.inflatePopup(R.layout.schedule_repeat_layout);
        reminderOffsets = new ReminderOffsets();
        setupViews();
        dialog.showPopup();
    }

    private void enableConfirm() {
        if (!changed) {
            changed = true;
            positiveButton.setEnabled(true);
        }
    }

    private void setupViews() {
        gridView = (GroupGridView) view.findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                enableConfirm();
                ReminderAdapter.ReminderItem item = (ReminderAdapter.ReminderItem) parent.getItemAtPosition(position);
                // A checked cell is unchecked by removing all of its values. For the custom cell
                // that drops every non-preset offset at once; the clear cell's list is empty, so
                // nothing changes.
                if (item.checked) {
                    selectedValues.removeAll(item.values);
                } else {
                    switch (item.type) {
                        case ReminderAdapter.TYPE_ADD:
                            for (Integer value : item.values) {
                                if (!selectedValues.contains(value)) {
                                    selectedValues.add(value);
                                }
                            }
                            break;
                        // The dialog starts from the first custom offset, or 0 when there is none.
                        // Its callback runs later, so it sorts and refreshes on its own rather
                        // than relying on the lines after the switch.
                        case ReminderAdapter.TYPE_CUSTOM:
                            int time = 0;
                            if (item.values.size() > 0) {
                                time = item.values.get(0);
                            }
                            new ReminderPickerDialog(context, time, schedule)
                                    .setOnTimeSelectedListener(new ReminderPickerDialog.TimeSelectListener() {
                                        @Override
                                        public void onTimeSelected(int minutes) {
                                            if (!selectedValues.contains(minutes)) {
                                                selectedValues.add(minutes);
                                            }
                                            reminderOffsets.sortOffsets(selectedValues);
                                            ((ReminderAdapter) parent.getAdapter()).notifyDataSetChanged();
                                        }
                                    })
                                    .show();
                            break;
                        // Emptying the list leaves only the clear cell checked after the refresh.
                        case ReminderAdapter.TYPE_CLEAR:
                            selectedValues.clear();
                            break;
                        default:
                            break;
                    }
                }

                // Runs immediately, before any custom time is picked. The adapter's overridden
                // notifyDataSetChanged rebuilds the items first, so checked states match the new
                // list.
                reminderOffsets.sortOffsets(selectedValues);
                ((ReminderAdapter) parent.getAdapter()).notifyDataSetChanged();
            }
        });
        ReminderAdapter adapter = new ReminderAdapter(context);
        gridView.setAdapter(adapter);
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setText("提醒");

        negativeButton = (TextView) view.findViewById(R.id.negative_button);
        negativeButton.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  dialog.dismissPopup();
                                              }
                                          }
        );

        positiveButton = (TextView) view.findViewById(R.id.positive_button);
        positiveButton.setOnClickListener(new View.OnClickListener() {

                                              @Override
                                              public void onClick(View v) {
                                                  if (listener != null) {
                                                      // Passes the picker's own selectedValues list,
                                                      // already sorted and free of duplicates.
                                                      listener.onConfirm(selectedValues);
                                                  }
                                                  dialog.dismissPopup();
                                              }

                                          }
        );


    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Inner class that reads the picker's isAllDay, isGroup and selectedValues. labels, values and
     * types are parallel by index, and getCount uses labels.length, so each string-array resource
     * must have as many entries as its matching values array (4, 5, 8 or 9).
     */
    public class ReminderAdapter extends BaseAdapter {

        /*
         * for type field
         */
        public static final int TYPE_CLEAR = -1;
        /**
         * TYPE_CLEAR and TYPE_CUSTOM equal the sentinels -1 and -2 used in values, which lets
         * buildValues switch on a cell's value to find those cells. TYPE_ADD (-3) never appears in
         * values.
         */
        public static final int TYPE_CUSTOM = -2;
        public static final int TYPE_ADD = -3;

        private String[] labels;
        private List<Integer> values;
        private int[] types;
        private List<ReminderItem> items = new ArrayList<ReminderItem>();
        private LayoutInflater inflater;
        private final Float density;

        public ReminderAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            density = context.getResources().getDisplayMetrics().density;
            if (isAllDay) {
                if (isGroup) {
                    labels = context.getResources().getStringArray(R.array.group_alarm_allday_times);
                    // Preset offsets in the same minutes the custom dialog reports; -1 marks the
                    // clear cell. The group variants have no custom cell.
                    Integer[] tmpValues = {-1, 0, 1440, 4320};
                    values = Arrays.asList(tmpValues);
                    types = new int[]{TYPE_CLEAR, TYPE_ADD, TYPE_ADD, TYPE_ADD};
                } else {
                    labels = context.getResources().getStringArray(R.array.alarm_allday_times);
                    Integer[] tmpValues = {-1, 0, 1440, 4320, -2};
                    values = Arrays.asList(tmpValues);
                    types = new int[]{TYPE_CLEAR, TYPE_ADD, TYPE_ADD, TYPE_ADD, TYPE_CUSTOM};

                }
            } else {
                if (isGroup) {
                    labels = context.getResources().getStringArray(R.array.group_alarm_times);
                    Integer[] tmpValues = {-1, 0, 5, 10, 30, 60, 1440, 4320};
                    values = Arrays.asList(tmpValues);
                    types = new int[]{TYPE_CLEAR, TYPE_ADD, TYPE_ADD,
                            TYPE_ADD, TYPE_ADD, TYPE_ADD,
                            TYPE_ADD, TYPE_ADD};
                } else {
                    labels = context.getResources().getStringArray(R.array.alarm_times);
                    Integer[] tmpValues = {-1, 0, 5, 10, 30, 60, 1440, 4320, -2};
                    values = Arrays.asList(tmpValues);
                    types = new int[]{TYPE_CLEAR, TYPE_ADD, TYPE_ADD,
                            TYPE_ADD, TYPE_ADD, TYPE_ADD, TYPE_ADD,
                            TYPE_ADD, TYPE_CUSTOM};
                }
            }
            refreshItems();
        }

        /**
         * Rebuilds every item from selectedValues. The clear cell is checked only when nothing is
         * selected; any other cell is checked when one of its values is selected. Example: a
         * selection of [10, 25] checks the 10 cell and the custom cell, whose values become [25].
         */
        private void refreshItems() {
            items.clear();
            for (int i = 0; i < labels.length; i++) {
                ReminderItem item = new ReminderItem();
                item.label = new SpannableString(labels[i]);
                item.type = types[i];
                item.values = buildValues(i);
                if (item.type == TYPE_CLEAR) {
                    item.checked = selectedValues.size() == 0;
                } else {
                    item.checked = containsAnySelected(item.values);
                }
                items.add(item);
            }
        }

        /**
         * The clear cell gets an empty list, the custom cell gets each selected offset that is not
         * a preset, and any other cell gets its single preset value.
         */
        private ArrayList<Integer> buildValues(int listPos) {
            ArrayList<Integer> list = new ArrayList<Integer>();
            switch (values.get(listPos)) {
                case TYPE_CLEAR:
                    break;
                case TYPE_CUSTOM:
                    for (Integer value : selectedValues) {
                        if (!values.contains(value)) {
                            list.add(value);
                        }
                    }
                    break;
                default:
                    list.add(values.get(listPos));
                    break;
            }
            return list;
        }

        private boolean containsAnySelected(ArrayList<Integer> values) {
            for (Integer value : values) {
                if (selectedValues.contains(value)) {
                    return true;
                }
            }
            return false;
        }

        class ReminderItem {
            SpannableString label;
            int type;
            boolean checked;
            ArrayList<Integer> values;
        }

        class ReminderItemHolder {
            TextView label;
        }


        @Override
        public ReminderItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are positions here, and the click handler reads items through
            // getItemAtPosition rather than by id.
            return position;
        }

        @Override
        public int getCount() {
            return labels.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReminderItemHolder holder;
            if (convertView == null) {
                holder = new ReminderItemHolder();
                convertView = inflater.inflate(R.layout.schedule_select_grid_item, null);
                holder.label = (TextView) convertView.findViewById(R.id.name_text);
                convertView.setTag(holder);
            } else {
                holder = (ReminderItemHolder) convertView.getTag();
            }
            ReminderItem item = getItem(position);
            holder.label.setText(item.label);

            if (item.checked) {
                holder.label.setTextColor(context.getResources().getColor(R.color.main_color));
                convertView.setBackgroundResource(R.drawable.dialog_item_bg_selected);
            } else {
                holder.label.setTextColor(context.getResources().getColor(R.color.main_text_color));
                convertView.setBackgroundResource(R.drawable.dialog_item_bg);
            }

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            refreshItems();
            super.notifyDataSetChanged();
        }
    }

}
