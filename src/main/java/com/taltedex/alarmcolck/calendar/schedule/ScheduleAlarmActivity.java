/*
 * Lets the user pick reminder offsets for a schedule from a grid of preset, clear and custom
 * cells, then returns the chosen list to the caller. onCreate reads the starting offsets, the
 * all-day and group flags and the schedule from the intent, then initViews builds the grid, the
 * title bar and the all-day hint. selectedAlarms is the single shared state: each grid tap changes
 * it, and AlarmTimeAdapter rebuilds its cells from it. refreshAlarmDesc lists each selected offset
 * with its computed alarm time. Saving returns selectedAlarms with RESULT_OK; leaving returns
 * RESULT_CANCELED, after a confirm dialog if anything was edited.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.ScheduleAlertSetup;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.alarmcolck.calendar.view.GroupGridView;
import com.taltedex.alarmcolck.calendar.view.ReminderPickerDialog;
import app.calendar.reminder.AlarmScheduler;
import app.calendar.reminder.DateHelper;
import app.calendar.reminder.ReminderOffsets;
import app.prefs.AlarmPreferences;
import app.prefs.GuidePreferences;
import common.ScreenMetrics;
import common.ScreenUtils;
import common.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScheduleAlarmActivity extends AppCompatActivity {

    /**
     * Request code used to start the all-day alert setup screen; onActivityResult matches on it.
     */
    public static final int REQUEST_ALERT_SETUP = 1;
    /**
     * Intent key for the offset list, used both for the required input and for the result returned
     * on save.
     */
    public static final String EXTRA_ALARMS = "alarms";
    public static final String EXTRA_ALLDAY = "allday";
    public static final String EXTRA_SCHEDULE = "schedule";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ALARM_HINT = "alarm_hint";
    public static final String EXTRA_IS_GROUP = "is_group";

    GroupGridView gridView;
    TextView leftText;
    TextView rightText;
    /**
     * Sorts offsets and turns them into labels; it must exist before initViews, because
     * refreshAlarmDesc uses it.
     */
    ReminderOffsets alarmHelper;
    /**
     * Becomes true on the first change and never goes back to false; it decides whether leaving
     * asks for confirmation.
     */
    boolean edited = false;

    String title;
    String alarmHint;
    boolean allDay;
    boolean isGroup = false;
    Schedule schedule;
    /**
     * Selected reminder offsets, shared by the click handler, the adapter and the description
     * list, and returned as the result; kept sorted by alarmHelper after every change.
     */
    ArrayList<Integer> selectedAlarms = new ArrayList<Integer>();

    /**
     * Needs allDay, isGroup, title, alarmHint and selectedAlarms already filled in by onCreate,
     * because the adapter constructor and the hint text read them.
     */
    private void initViews() {

        TextView alarmHintTv = (TextView) findViewById(R.id.alarm_hint);
        alarmHintTv.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(alarmHint)) {
            alarmHintTv.setText(alarmHint);
        }

        findViewById(R.id.summary_relative_layout).setVisibility(View.GONE);
        gridView = (GroupGridView) findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Any tap counts as an edit, even a tap on the clear cell while it is already
                // checked, which leaves the selection unchanged.
                markEdited();

                final AlarmTimeAdapter.AlarmItem item = (AlarmTimeAdapter.AlarmItem) parent
                        .getItemAtPosition(position);

                // Tapping a checked cell removes only the offsets that cell stands for; the clear
                // cell has no times, so tapping it while checked removes nothing.
                if (item.checked) {
                    selectedAlarms.removeAll(item.times);
                } else {

                    switch (item.type) {
                        case AlarmTimeAdapter.ITEM_CLEAR:
                            selectedAlarms.clear();
                            break;
                        // Preset cells add their offset only if it is missing, so selectedAlarms
                        // never holds duplicates from presets.
                        case AlarmTimeAdapter.ITEM_GROUP:
                            for (int t : item.times) {
                                if (!selectedAlarms.contains(t)) {
                                    selectedAlarms.add(t);
                                }
                            }
                            break;
                        case AlarmTimeAdapter.ITEM_CUSTOM:

                            // The picker opens on the first offset not covered by a preset, or on
                            // 0 when there is none; for example, with selectedAlarms [10, 45] on a
                            // non-all-day schedule, the custom cell holds [45], so the picker
                            // starts at 45.
                            int time = item.times.size() > 0 ? item.times.get(0)
                                    : 0;
                            ReminderPickerDialog dialog = new ReminderPickerDialog(
                                    ScheduleAlarmActivity.this,
                                    time, schedule);

                            dialog.setOnTimeSelectedListener(new ReminderPickerDialog.TimeSelectListener() {

                                // Runs later, when a time is chosen, so it repeats the sort, the
                                // adapter rebuild and the description refresh; the refresh at the
                                // end of the click handler does not see a time chosen afterwards.
                                @Override
                                public void onTimeSelected(int time) {
                                    if (!selectedAlarms.contains(time)) {
                                        selectedAlarms.add(time);
                                    }
                                    alarmHelper.sortOffsets(selectedAlarms);
                                    ((AlarmTimeAdapter) parent.getAdapter())
                                            .notifyDataSetChanged();
                                    refreshAlarmDesc();
                                }
                            });

                            dialog.show();

                            break;
                    }

                }

                // Common tail for every branch; the adapter's notifyDataSetChanged also rebuilds
                // the cells, so the checked states follow the new selection.
                alarmHelper.sortOffsets(selectedAlarms);
                ((AlarmTimeAdapter) parent.getAdapter()).notifyDataSetChanged();
                refreshAlarmDesc();

            }
        });
        gridView.setAdapter(new AlarmTimeAdapter(this));

        TextView titleTextView = (TextView) findViewById(R.id.center_text);
        if (StringUtils.isEmpty(title)) {
            titleTextView.setText(R.string.schedule_activity_alarm);
        } else {
            titleTextView.setText(title);
        }

        leftText = (TextView) findViewById(R.id.left_text);
        leftText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same path as the hardware back key, which onKeyDown sends here.
                if (edited) {
                    // ask before discarding the unsaved changes
                    new CustomDialog.Builder(ScheduleAlarmActivity.this)
                            .setTitle(R.string.edit_des_cancellation)
                            .setMessage("本次编辑的内容将不保存")
                            .setPositiveButton("退出",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            setResult(Activity.RESULT_CANCELED);
                                            finish();
                                        }
                                    })
                            .setNegativeButton(R.string.alert_dialog_cancel,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                        }
                                    }).create().show();
                } else {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
        });

        rightText = (TextView) findViewById(R.id.right_text);
        // The save button stays disabled and greyed until markEdited runs, so an untouched screen
        // can only be cancelled.
        rightText.setEnabled(false);
        rightText.setTextColor(getResources().getColor(R.color.white_4));
        rightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns the current list, which is already sorted; an empty list is a valid
                // result and means no reminders.
                intent.putIntegerArrayListExtra(EXTRA_ALARMS, selectedAlarms);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        AlarmPreferences alp = new AlarmPreferences(ScheduleAlarmActivity.this);
        // The default time is read as seconds since midnight; for example, 32400 gives hour 9 and
        // minute 0, and 34200 gives hour 9 and minute 30.
        int hour = alp.getDefaultTime() / 3600;
        int mins = (alp.getDefaultTime() % 3600) / 60;

        TextView hintTv = (TextView) findViewById(R.id.hint);
        if (allDay) {
            hintTv.setVisibility(View.VISIBLE);
            SpannableString hint = new SpannableString("全天提醒时间为："
                    + DateHelper.padTwo(hour) + ":" + DateHelper.padTwo(mins)
                    + "   更改");
            // Colours only the last two characters of the hint, the trailing action word that
            // opens the setup screen.
            hint.setSpan(new ForegroundColorSpan(0xFF33ABEE),
                    hint.length() - 2, hint.length(), Spanned.SPAN_MARK_MARK);
            hintTv.setText(hint);
            hintTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result comes back through onActivityResult, and onResume then redraws
                    // this hint with the new default time.
                    startActivityForResult(new Intent(
                            ScheduleAlarmActivity.this,
                            ScheduleAlertSetup.class), REQUEST_ALERT_SETUP);
                    StatService.onEvent(ScheduleAlarmActivity.this,
                            "点全天提醒设置", "点全天提醒设置");
                }
            });
        } else {
            hintTv.setVisibility(View.GONE);
        }

        // Shows the description rows for the offsets passed in, before the user has tapped
        // anything.
        refreshAlarmDesc();

    }

    /**
     * Rebuilds the list below the grid: one row for each selected offset, with its label and the
     * date and time the alarm will fire, from AlarmScheduler for this schedule.
     */
    private void refreshAlarmDesc() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout alarmDescLayout = (LinearLayout) findViewById(R.id.alarm_desc_layout);

        // Sorting here too keeps the rows in order when callers change selectedAlarms without
        // sorting it.
        alarmHelper.sortOffsets(selectedAlarms);

        if (selectedAlarms.size() > 0) {
            alarmDescLayout.setVisibility(View.VISIBLE);
            // Old rows are dropped first, so repeated refreshes from clicks and onResume never
            // stack duplicate rows.
            alarmDescLayout.removeAllViews();

            for (int i = 0; i < selectedAlarms.size(); i++) {
                int offset = selectedAlarms.get(i);

                String label = alarmHelper.formatReminderLabel(offset);

                View itemView = inflater.inflate(
                        R.layout.schedule_alarm_desc_item_layout, null);

                TextView labelText = (TextView) itemView
                        .findViewById(R.id.left_text);
                labelText.setText(label + ":");

                TextView dateText = (TextView) itemView
                        .findViewById(R.id.right_text);
                // Formats as year-month-day hour:minute; each row is computed from the schedule
                // and the offset, so it follows changes to the default all-day time.
                dateText.setText(format.format(AlarmScheduler.getAlarmTime(this, schedule, offset)));

                alarmDescLayout.addView(itemView);

            }
        } else {
            // With nothing selected the whole block is hidden; its old rows are left in place but
            // not shown.
            alarmDescLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Turns the preset tables into grid cells and derives each cell's checked state from
     * selectedAlarms; being an inner class, it reads the activity's flags and selection directly.
     */
    public class AlarmTimeAdapter extends BaseAdapter {

        /**
         * The three markers are negative, so they do not clash with the zero or positive minute
         * offsets in the values lists; resolveTimes switches on them.
         */
        public static final int ITEM_CLEAR = -1;
        public static final int ITEM_GROUP = -3;
        public static final int ITEM_CUSTOM = -2;
        private String[] labels;
        private int[] types;
        private final Float density;
        private LayoutInflater inflater;
        /**
         * Holds one entry per cell, either an offset in minutes or a marker; it must have the same
         * length as labels and types, because rebuildItems indexes all three with the same
         * position.
         */
        private List<Integer> values;
        private List<AlarmItem> items = new ArrayList<AlarmItem>();

        /**
         * Chooses one of four layouts from allDay and isGroup; group schedules get no custom cell,
         * and all-day schedules get only the 0, 1-day and 3-day presets.
         */
        public AlarmTimeAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            density = context.getResources().getDisplayMetrics().density;

            // values are reminder offsets in minutes; negative values mark special items
            if (allDay) {

                if (isGroup) {
                    labels = context.getResources().getStringArray(
                            R.array.group_alarm_allday_times);
                    // For example, in the all-day group layout 24 * 60 = 1440 minutes (one day)
                    // and 72 * 60 = 4320 minutes (three days).
                    values = Arrays.asList(ITEM_CLEAR, 0, 24 * 60, 72 * 60);
                    types = new int[]{ITEM_CLEAR, ITEM_GROUP,
                            ITEM_GROUP, ITEM_GROUP};
                } else {
                    labels = context.getResources().getStringArray(
                            R.array.alarm_allday_times);
                    values = Arrays.asList(ITEM_CLEAR, 0, 24 * 60, 72 * 60,
                            ITEM_CUSTOM);
                    types = new int[]{ITEM_CLEAR, ITEM_GROUP, ITEM_GROUP,
                            ITEM_GROUP, ITEM_CUSTOM};
                }

            } else {

                if (isGroup) {
                    labels = context.getResources().getStringArray(
                            R.array.group_alarm_times);
                    // Non-all-day presets in minutes: at the time, 5, 10 and 30 minutes, 1 hour, 1
                    // day and 3 days before.
                    values = Arrays.asList(ITEM_CLEAR, 0, 5, 10, 30, 60,
                            24 * 60, 72 * 60);
                    types = new int[]{ITEM_CLEAR, ITEM_GROUP, ITEM_GROUP, ITEM_GROUP, ITEM_GROUP, ITEM_GROUP,
                            ITEM_GROUP, ITEM_GROUP};
                } else {
                    labels = context.getResources().getStringArray(
                            R.array.alarm_times);
                    values = Arrays.asList(ITEM_CLEAR, 0, 5, 10, 30, 60,
                            24 * 60, 72 * 60, ITEM_CUSTOM);
                    types = new int[]{ITEM_CLEAR, ITEM_GROUP, ITEM_GROUP, ITEM_GROUP, ITEM_GROUP, ITEM_GROUP,
                            ITEM_GROUP, ITEM_GROUP, ITEM_CUSTOM};
                }

            }

            // Builds the first set of cells from the incoming selection, so pre-selected offsets
            // show as checked.
            rebuildItems();
        }

        /**
         * Recreates every cell from selectedAlarms; notifyDataSetChanged calls it, so cell state
         * is never edited in place.
         */
        private void rebuildItems() {
            items.clear();
            for (int i = 0; i < labels.length; i++) {
                AlarmItem item = new AlarmItem();
                item.label = createLabel(i);
                item.type = types[i];
                item.times = resolveTimes(i);
                // The clear cell is checked exactly when the selection is empty; every other cell
                // is checked when any of its offsets is selected.
                if (item.type == ITEM_CLEAR) {
                    if (selectedAlarms.size() == 0) {
                        item.checked = true;
                    } else {
                        item.checked = false;
                    }
                } else {
                    item.checked = hasSelection(item.times);
                }
                items.add(item);
            }

        }

        /**
         * Positions 0 and 1 get a uniform 15sp label. Positions 2 to 7 put a newline after the
         * first one or two characters, draw that head at 32sp and the rest at 10sp. Any position
         * without a case, such as the custom cell at position 8, keeps the plain text.
         */
        private SpannableString createLabel(int position) {
            String original = labels[position];
            SpannableString result = new SpannableString(original);
            // For example, a four-character label under case 2 becomes first char, newline, then
            // the other three, five characters in all; 32sp covers index 0 and 10sp covers indexes
            // 1 to 5, the newline included.
            switch (position) {
                case 0:
                    result.setSpan(
                            new AbsoluteSizeSpan(15, true), 0,
                            result.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                case 1:
                    result.setSpan(
                            new AbsoluteSizeSpan(15, true), 0,
                            result.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                case 2:

                    // Both branches of this case do the same thing; only case 3 and case 4 differ
                    // by layout.
                    if (allDay) {
                        result = new SpannableString(original
                                .substring(0, 1)
                                + "\n"
                                + original
                                .substring(1));
                        result.setSpan(
                                new AbsoluteSizeSpan(32, true), 0,
                                1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        result.setSpan(
                                new AbsoluteSizeSpan(10, true), 1,
                                result.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        result = new SpannableString(original
                                .substring(0, 1)
                                + "\n"
                                + original
                                .substring(1));
                        result.setSpan(
                                new AbsoluteSizeSpan(32, true), 0,
                                1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        result.setSpan(
                                new AbsoluteSizeSpan(10, true), 1,
                                result.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    break;
                case 3:

                    if (allDay) {
                        result = new SpannableString(original
                                .substring(0, 1)
                                + "\n"
                                + original.substring(1));
                        result.setSpan(
                                new AbsoluteSizeSpan(32, true), 0,
                                1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        result.setSpan(
                                new AbsoluteSizeSpan(10, true), 1,
                                result.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        // In the non-all-day layout the head of this label is two characters, so
                        // both the split and the 32sp span use index 2.
                        result = new SpannableString(original
                                .substring(0, 2)
                                + "\n"
                                + original
                                .substring(2));
                        result.setSpan(
                                new AbsoluteSizeSpan(32, true), 0,
                                2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        result.setSpan(
                                new AbsoluteSizeSpan(10, true), 2,
                                result.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    break;
                case 4:

                    // In the all-day, non-group layout position 4 is the custom cell, so it gets
                    // the same flat 15sp style as the first two cells.
                    if (allDay) {
                        result = new SpannableString(original);
                        result.setSpan(
                                new AbsoluteSizeSpan(15, true), 0,
                                result.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        result = new SpannableString(original
                                .substring(0, 2)
                                + "\n"
                                + original
                                .substring(2));
                        result.setSpan(
                                new AbsoluteSizeSpan(32, true), 0,
                                2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        result.setSpan(
                                new AbsoluteSizeSpan(10, true), 2,
                                result.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    break;
                case 5:

                    result = new SpannableString(original.substring(0, 1)
                            + "\n" + original.substring(1));
                    result.setSpan(new AbsoluteSizeSpan(32, true), 0, 1,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    result.setSpan(new AbsoluteSizeSpan(10, true), 1,
                            result.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    break;
                case 6:

                    result = new SpannableString(original.substring(0, 1)
                            + "\n" + original.substring(1));
                    result.setSpan(new AbsoluteSizeSpan(32, true), 0, 1,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    result.setSpan(new AbsoluteSizeSpan(10, true), 1,
                            result.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    break;
                case 7:

                    result = new SpannableString(original.substring(0, 1)
                            + "\n" + original.substring(1));
                    result.setSpan(new AbsoluteSizeSpan(32, true), 0, 1,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    result.setSpan(new AbsoluteSizeSpan(10, true), 1,
                            result.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    break;
            }

            return result;
        }

        /**
         * Returns the offsets that the cell at position stands for: one offset for a preset, none
         * for clear, and for custom every selected offset that no preset covers.
         */
        private ArrayList<Integer> resolveTimes(int position) {

            ArrayList<Integer> result = new ArrayList<Integer>();
            switch (values.get(position)) {
                case ITEM_CUSTOM:
                    // the custom item holds every selected offset that no preset covers
                    for (int time : selectedAlarms) {
                        // Checks against the whole values list, markers included, so an offset
                        // counts as custom only if no preset equals it.
                        if (!values.contains(time)) {
                            result.add(time);
                        }
                    }
                    break;
                // The clear cell has an empty list, which is why tapping it while checked removes
                // nothing.
                case ITEM_CLEAR:
                    break;
                default:
                    result.add(values.get(position));
                    break;
            }

            return result;

        }

        /**
         * An empty list gives false, so the custom cell shows unchecked while there are no custom
         * offsets.
         */
        private boolean hasSelection(ArrayList<Integer> times) {
            for (int time : times) {
                if (selectedAlarms.contains(time)) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public AlarmItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // The cell count comes from the string array, so the array must be the same length as
            // values and types.
            return labels.length;
        }

        /**
         * Cached on the cell view through its tag, so recycled cells skip the lookups by id.
         */
        class ItemHolder {
            TextView nameText;
            ImageView selectionImage;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ItemHolder holder;
            View view = convertView;
            if (view == null) {
                holder = new ItemHolder();
                view = inflater.inflate(
                        R.layout.schedule_select_grid_item, null);
                holder.nameText = (TextView) view
                        .findViewById(R.id.name_text);

                holder.selectionImage = (ImageView) view
                        .findViewById(R.id.selection_image);

                // Called before the static getters, which read the screen values after this call.
                ScreenMetrics.getInstance(ScheduleAlarmActivity.this);
                float screenWidth = ScreenMetrics.getWidthPixels();

                // square cells, four per row
                int width = (int) (screenWidth - ScreenMetrics.getDensity() * 46.0F) / 4;

                // Square cells: for example, a 1080 px wide screen at density 3 gives (1080 - 138)
                // / 4 = 235 px; the size is set only when the view is first inflated, and recycled
                // views keep it.
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                        width, width);
                view.setLayoutParams(param);
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
            }

            final AlarmItem item = getItem(position);
            holder.nameText.setText(item.label);

            // Only the background is set for both states, because a recycled view may carry the
            // other state.
            if (item.checked) {
                view.setBackgroundColor(getResources().getColor(
                        R.color.main_color));
            } else {
                holder.selectionImage.setImageDrawable(null);
                view.setBackgroundColor(getResources().getColor(
                        R.color.item_bg_color));
            }

            return view;
        }

        /**
         * A grid cell: type is one of the three markers; times are the offsets it adds or removes;
         * checked is derived from selectedAlarms by rebuildItems.
         */
        class AlarmItem {
            int type;
            SpannableString label;
            ArrayList<Integer> times;
            boolean checked;
        }

        /**
         * Rebuilds the items before the base class tells the grid to redraw, so every refresh
         * reflects the current selectedAlarms.
         */
        @Override
        public void notifyDataSetChanged() {
            rebuildItems();
            super.notifyDataSetChanged();
        }

    }

    /**
     * Runs its body only once; it enables saving and switches the save text to its active colour.
     */
    private void markEdited() {
        if (!edited) {
            edited = true;
            rightText.setEnabled(true);
            rightText.setTextColor(getResources().getColorStateList(
                    R.color.title_text_color_selector));
        }
    }

    /**
     * A successful return from the all-day setup counts as an edit, so saving is enabled even if
     * the offsets are unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_ALERT_SETUP && resultCode == RESULT_OK) {
            markEdited();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Order matters: alarmHelper and the intent fields must be set before initViews, because the
     * adapter and refreshAlarmDesc use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_select_grid_layout);

        ScreenUtils.setStatusBar(this, 0);

        Bundle bundle = getIntent().getExtras();

        alarmHelper = new ReminderOffsets();

        // With no extras the screen still opens, with an empty selection, not all-day, not a
        // group, and no schedule.
        if (bundle != null) {
            // Extras that lack the offset list close the screen at once, without setting a result.
            if (!bundle.containsKey(EXTRA_ALARMS)) {
                finish();
                return;
            }

            // Copies into the existing list, so the field keeps one identity for the click
            // handlers and the adapter.
            selectedAlarms.addAll(bundle.getIntegerArrayList(EXTRA_ALARMS));

            allDay = bundle.getBoolean(EXTRA_ALLDAY);

            schedule = bundle.getParcelable(EXTRA_SCHEDULE);

            if (bundle.containsKey(EXTRA_TITLE)) {
                title = bundle.getString(EXTRA_TITLE);
            }

            if (bundle.containsKey(EXTRA_ALARM_HINT)) {
                alarmHint = bundle.getString(EXTRA_ALARM_HINT);
            }

            if (bundle.containsKey(EXTRA_IS_GROUP)) {
                isGroup = bundle.getBoolean(EXTRA_IS_GROUP);
            }
        }

        final GuidePreferences guidePreferences = new GuidePreferences(this);

        // The guide dialog shows on each open until its positive button is pressed; that press
        // turns the guide off.
        if (guidePreferences.isGuideEnabled("alarm_white_list")) {
            new CustomDialog.Builder(this)
                    .setTitle("为了保证您能够收到日程提醒，请务必保证以下几点:")
                    .setTitleColor(Color.parseColor("#1b1d1f"))
                    .setTitleSize(20)
                    .setTitleLineSpacing(1.3f)
                    .setMessageColor(Color.parseColor("#888e92"))
                    .setMessageSize(16)
                    .setMessageLineSpacing(1.4f)
                    .setMessage("1.请为“豆豆闹钟”开启系统通知。\n2.请把“豆豆闹钟”加入360手机助手等各类手机助手的白名单内。\n这样才能保证您顺利收到提醒。")
                    .setPositiveButton("我知道了",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    guidePreferences.disableGuide("alarm_white_list");
                                }
                            }).create().show();
        }

        // Called last, once every field the views depend on is set.
        initViews();
    }

    /**
     * Sends back presses through the cancel button, so the unsaved-changes dialog applies there
     * too.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            leftText.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs after onCreate and after returning from the setup screen; it redraws the hint from the
     * stored default time and recomputes the alarm rows. setText leaves the click listener from
     * initViews in place.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AlarmPreferences alp = new AlarmPreferences(ScheduleAlarmActivity.this);
        int hour = alp.getDefaultTime() / 3600;
        int mins = (alp.getDefaultTime() % 3600) / 60;

        TextView hintTv = (TextView) findViewById(R.id.hint);
        if (allDay) {
            hintTv.setVisibility(View.VISIBLE);
            SpannableString hint = new SpannableString("全天提醒时间为："
                    + DateHelper.padTwo(hour) + ":" + DateHelper.padTwo(mins)
                    + "   更改");
            hint.setSpan(new ForegroundColorSpan(0xFF2DD8AA),
                    hint.length() - 2, hint.length(), Spanned.SPAN_MARK_MARK);
            hintTv.setText(hint);
        } else {
            hintTv.setVisibility(View.GONE);
        }

        // Dates are computed again because they depend on the stored default all-day time, which
        // the setup screen may have changed.
        refreshAlarmDesc();
    }

}
