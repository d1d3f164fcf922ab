/*
 * Lets the user pick how a schedule repeats from a grid of preset options, starting from a repeat
 * rule passed in as JSON, and returns the chosen rule as JSON with RESULT_OK. onCreate decodes the
 * rule into three copies and maps it to a grid position with initRepeatType: originalRepeat stays
 * fixed as the reference, workingRepeat is what gets returned, and baseRepeat seeds the custom
 * editor. Grid clicks set repeatIndex and call updateRepeatRule, which rebuilds workingRepeat from
 * originalRepeat's start time and duration. Position 8 instead opens ScheduleRepeatEdit, whose
 * result returns through onActivityResult. The dayOfMonth and selectedMonthOption fields carry the
 * monthly choice across dialog callbacks, and the back key reuses the left button's discard path.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.alarm.LunarCalendar;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.ScheduleRepeatEdit;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleAlarmManager;
import com.taltedex.alarmcolck.calendar.scheduledata.RepeatRule;
import com.taltedex.alarmcolck.calendar.scheduledata.RepeatRuleConverter;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.alarmcolck.calendar.view.CustomListDialog;

import common.ScreenMetrics;
import common.ScreenUtils;
import common.StringUtils;

import java.util.Calendar;
import java.util.Date;

import schedule.repeat.AbsScheduleRepeatExpand;

public class ScheduleRepeatActivity extends AppCompatActivity {

    public static final String EXTRA_REPEAT = "repeat";
    public static final String EXTRA_ALLDAY = "allday";
    public static final String EXTRA_START_TIME = "startTime";

    public static final int REQUEST_CODE = 10;

    // Longest duration, in seconds, that each repeat option allows
    public static long[] REPEAT_INTERVALS = new long[]{
            Long.MAX_VALUE,
            86400,
            86400 * 7,
            86400 * 30,
            86400 * 365,
            86400,
            86400 * 29,
            86400 * 354,
            Long.MAX_VALUE,
    };

    /**
     * Grid position of the selected option. It stays -1 when the activity starts without extras or
     * the rule's type matches no case in initRepeatType, and while it is -1 the adapter highlights
     * every cell.
     */
    private int repeatIndex = -1;
    /**
     * Position held before the latest click, restored when the custom editor returns without
     * RESULT_OK.
     */
    private int previousIndex = -1;

    TextView summaryText;
    GridView gridView;

    RepeatRule workingRepeat = new RepeatRule();  // working repeat
    RepeatRule originalRepeat = new RepeatRule(); // original repeat
    /**
     * Replaced by the editor's result on RESULT_OK, so reopening the custom editor starts from the
     * last custom rule rather than the original one.
     */
    RepeatRule baseRepeat = new RepeatRule();  // origin custom rule

    boolean allDay;
    /**
     * Set on the first grid click. From then on the right button is enabled and cancelling asks
     * for confirmation.
     */
    boolean modified = false;

    TextView leftText;
    TextView rightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.schedule_select_grid_layout);

        ScreenUtils.setStatusBarColor(this, Color.TRANSPARENT);

        // Without extras, all three rules stay empty RepeatRule instances and repeatIndex stays
        // -1.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            originalRepeat = RepeatRuleConverter.fromJson(bundle.getString(EXTRA_REPEAT));
            // Clones keep later edits to workingRepeat and baseRepeat from changing the reference
            // rule that updateRepeatRule rebuilds from.
            workingRepeat = (RepeatRule) originalRepeat.clone();
            baseRepeat = (RepeatRule) originalRepeat.clone();
            allDay = bundle.getBoolean(EXTRA_ALLDAY);

            initRepeatType();
        }

        // Must follow initRepeatType, because initViews reads repeatIndex to choose the summary
        // text.
        initViews();

        // If the event's duration cannot fit the preset it maps to, the dialog's only button
        // finishes without setting a result, so the caller gets RESULT_CANCELED.
        if (repeatIndex != -1 && REPEAT_INTERVALS[repeatIndex] < originalRepeat.getDuration()) {

            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("此重复设置不可修改");
            builder.setMessage("此重复设置在新版中不可用，您可以尝试重新创建一个新的重复日程。");
            builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Wires the summary line, the grid and the two header buttons. The right (confirm) button
     * starts disabled and greyed until the first change.
     */
    private void initViews() {

        summaryText = (TextView) findViewById(R.id.summary_text);
        if (repeatIndex == -1) {
            summaryText.setText("不重复");
        } else {
            summaryText.setText(ScheduleAlarmManager.getRuleText(this, workingRepeat, allDay));
        }

        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Clicking the already selected preset toggles back to position 0, no repeat;
                // position 8 is excluded so the custom editor can be reopened. workingRepeat is
                // not rebuilt on this path: the confirm button does that through updateRepeatRule.
                if (repeatIndex == i && repeatIndex != 8) {

                    repeatIndex = 0;

                    summaryText.setText("不重复");

                } else {

                    previousIndex = repeatIndex;

                    repeatIndex = i;

                    // The editor is seeded with baseRepeat, all-day forced to true and a
                    // seven-entry all-false alarms array. Execution continues below, where
                    // updateRepeatRule returns early for 8 and only the summary is refreshed.
                    if (repeatIndex == 8) {
                        Intent intent = new Intent(ScheduleRepeatActivity.this, ScheduleRepeatEdit.class);
                        intent.putExtra(ScheduleRepeatActivity.EXTRA_REPEAT, RepeatRuleConverter.toJson(baseRepeat));
                        intent.putExtra(EXTRA_ALLDAY, true);
                        intent.putExtra("alarms", new boolean[7]);
                        startActivityForResult(intent, REQUEST_CODE);
                    }

                    // A monthly choice whose start date is the last day of its month asks whether
                    // to repeat on that date number or on the month's last day. Otherwise
                    // dayOfMonth comes from the start date, for example 15 for a start on the
                    // 15th.
                    if (isLastDayOfMonth() && i == 3) {

                        showMonthEndDialog();

                    } else {

                        Calendar originalStartCalendar = Calendar.getInstance();
                        originalStartCalendar.setTime(originalRepeat.getStartTime());
                        dayOfMonth = originalStartCalendar.get(Calendar.DAY_OF_MONTH);

                        updateRepeatRule();

                        summaryText.setText(ScheduleAlarmManager.getRuleText(ScheduleRepeatActivity.this, workingRepeat, allDay));

                    }
                }

                ((RepeatAdapter) gridView.getAdapter()).notifyDataSetChanged();

                // Runs once, because later clicks find modified already true.
                if (!modified) {
                    modified = true;
                    rightText.setEnabled(true);
                    rightText.setTextColor(getResources().getColorStateList(R.color.title_text_color_selector));
                }

            }
        });
        gridView.setAdapter(new RepeatAdapter(this));

        ((TextView) findViewById(R.id.center_text)).setText(R.string.schedule_activity_repeat);

        leftText = (TextView) findViewById(R.id.left_text);
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unsaved changes require confirmation. Both exit paths return RESULT_CANCELED, so
                // the caller keeps its previous rule.
                if (modified) {

                    CustomDialog.Builder builder = new CustomDialog.Builder(ScheduleRepeatActivity.this);
                    builder.setTitle(R.string.edit_des_cancellation);
                    builder.setMessage("本次编辑的内容将不保存");
                    builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                    });
                    builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();

                } else {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
        });

        rightText = (TextView) findViewById(R.id.right_text);
        rightText.setEnabled(false);
        rightText.setTextColor(getResources().getColor(R.color.white_4));
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Monthly keeps the rule already built when it was chosen, including a last-day
                // choice stored as -1. For position 8, updateRepeatRule returns early, so the
                // editor's rule is returned unchanged.
                if (repeatIndex != 3) {
                    updateRepeatRule();
                }

                Intent intent = new Intent();
                intent.putExtra(EXTRA_REPEAT, RepeatRuleConverter.toJson(workingRepeat));

                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * Compares the start day with the month's actual length. A start on 28 February in a non-leap
     * year gives 28 == 28 and returns true; 30 January gives 30 vs 31 and returns false.
     */
    private boolean isLastDayOfMonth() {
        Calendar originalStartCalendar = java.util.Calendar.getInstance();
        java.util.Date originalStartDate = new Date();
        originalStartDate.setTime(originalRepeat.getStartTime().getTime());
        originalStartCalendar.setTime(originalStartDate);
        int day = originalStartCalendar.get(Calendar.DAY_OF_MONTH);
        int lastDayOfDefaultMonth = originalStartCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        return day == lastDayOfDefaultMonth;
    }

    /**
     * Option 0 keeps the start date's day number and option 1 stores -1 in dayOfMonth, meaning the
     * month's last day. Touching outside cannot close the dialog, so only OK or back end it.
     */
    private void showMonthEndDialog() {
        Calendar originalStartCalendar = java.util.Calendar.getInstance();
        originalStartCalendar.setTime(originalRepeat.getStartTime());

        final String[] monthEndChoice = {"每月" + originalStartCalendar.get(Calendar.DAY_OF_MONTH) + "重复", "每月最后一天重复"};
        // Reset so that it matches the item shown as pre-selected (0) when the user presses OK
        // without tapping a row.
        selectedMonthOption = 0;

        final Dialog endDialog = new CustomListDialog
                .ListBuilder(this)
                .setTitle("您的开始时间是当月最后一天，请选择")
                .setItems(monthEndChoice, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedMonthOption = which;
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (selectedMonthOption) {
                            case -1: {
                                repeatIndex = 0;
                                summaryText.setText("不重复");
                                ((RepeatAdapter) gridView.getAdapter()).notifyDataSetChanged();
                                break;
                            }
                            case 0: {
                                dayOfMonth = originalStartCalendar.get(Calendar.DAY_OF_MONTH);
                                break;
                            }
                            case 1: {
                                dayOfMonth = -1;
                                break;
                            }
                        }

                        // Runs after every case. In the -1 case repeatIndex is already 0, so the
                        // result is a no-repeat rule.
                        updateRepeatRule();

                        summaryText.setText(ScheduleAlarmManager.getRuleText(ScheduleRepeatActivity.this, workingRepeat, allDay));
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back abandons the monthly choice and falls back to no repeat. Returning
                        // false leaves the key to the dialog's default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            repeatIndex = 0;
                            summaryText.setText("不重复");
                            ((RepeatAdapter) gridView.getAdapter()).notifyDataSetChanged();
                        }
                        return false;
                    }
                })
                .create();

        endDialog.setCanceledOnTouchOutside(false);
        endDialog.show();
    }

    /**
     * List choice kept between the item click and the OK button of the month-end dialog.
     */
    int selectedMonthOption;

    /**
     * Rules that use a frequency above 1, a repeat count, a stop time, or a monthly type with an
     * empty month day map to the custom position 8, since the presets are built with frequency 1
     * and none of these. Types map to positions as 0→0, 1→1, 7→2, 31→3, 365→4, 5→5, 29→6, 354→7;
     * any other type leaves repeatIndex unchanged.
     */
    private void initRepeatType() {

        if (originalRepeat.getRepeatFrequency() > 1) {
            repeatIndex = 8;
            return;

        } else if (originalRepeat.getRepeatCount() != 0) {
            repeatIndex = 8;
            return;

        } else if (originalRepeat.getRepeatStopTime() != null) {
            repeatIndex = 8;
            return;
        }

        if (originalRepeat.getRepeatType() == 31 && StringUtils.isEmpty(originalRepeat.getRepeatMonthDay())) {
            repeatIndex = 8;
            return;
        }

        switch (originalRepeat.getRepeatType()) {

            case 0: {
                repeatIndex = 0;
                break;
            }
            case 365: {
                repeatIndex = 4;
                break;
            }
            case 31: {
                repeatIndex = 3;
                break;
            }
            case 1: {
                repeatIndex = 1;
                break;
            }
            case 29: {
                repeatIndex = 6;
                break;
            }
            case 354: {
                repeatIndex = 7;
                break;
            }
            case 7: {

                // Monday to Friday, or any other set of more than one weekday, maps to custom.
                // Only a single parsed weekday, or none, maps to the weekly preset.
                if (AbsScheduleRepeatExpand.parseWeekDays(originalRepeat.getRepeatDay()).size() == 5
                        && originalRepeat.getRepeatDay().contains("MON")
                        && originalRepeat.getRepeatDay().contains("TUE")
                        && originalRepeat.getRepeatDay().contains("WED")
                        && originalRepeat.getRepeatDay().contains("THU")
                        && originalRepeat.getRepeatDay().contains("FRI")) {
                    repeatIndex = 8;
                } else if (AbsScheduleRepeatExpand.parseWeekDays(originalRepeat.getRepeatDay()).size() > 1) {
                    repeatIndex = 8;
                } else {
                    repeatIndex = 2;
                }

                break;
            }
            case 5: {
                repeatIndex = 5;
                break;
            }
        }
    }

    /**
     * Month day for the monthly preset: the start date's day number, -1 for the month's last day,
     * and 0 whenever another preset is active.
     */
    private int dayOfMonth;

    /**
     * Builds a fresh rule from the original start time and duration with frequency 1, so count,
     * stop time and other fields of the old rule are dropped. Position 8 is left untouched because
     * its rule comes from the editor.
     */
    private void updateRepeatRule() {

        if (repeatIndex == 8) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(originalRepeat.getStartTime());
        workingRepeat = new RepeatRule();

        workingRepeat.setStartTime(originalRepeat.getStartTime());
        workingRepeat.setDuration(originalRepeat.getDuration());
        workingRepeat.setRepeatFrequency(1);

        if (repeatIndex != 3) {
            // Cleared so that a later monthly rule never picks up a stale value without going
            // through the click or dialog path.
            dayOfMonth = 0;
        }

        switch (repeatIndex) {

            case 0: {
                workingRepeat.setRepeatType(0);
                break;
            }
            case 1: {
                workingRepeat.setRepeatType(1);
                break;
            }
            case 2: {
                // The weekday of the original start date becomes the repeat day, converted to a
                // code by weekdayCode.
                int weekday = calendar.get(Calendar.DAY_OF_WEEK);
                workingRepeat.setRepeatDay(ScheduleAlarmManager.weekdayCode(weekday));
                workingRepeat.setRepeatType(7);
                break;
            }
            case 3: {
                workingRepeat.setRepeatMonthDay(dayOfMonth + "");
                workingRepeat.setRepeatType(31);
                break;
            }
            case 4: {
                workingRepeat.setRepeatMonthDay(calendar.get(Calendar.DAY_OF_MONTH) + "");
                // Calendar.MONTH is zero-based, so a start in March stores "2".
                workingRepeat.setRepeatMonth(calendar.get(Calendar.MONTH) + "");
                workingRepeat.setRepeatType(365);
                break;
            }
            case 5: {
                workingRepeat.setRepeatType(5);
                break;
            }
            case 6: {
                // Lunar presets take the lunar day, and for position 7 also the lunar month, of
                // the original start date.
                LunarCalendar lunarCalendar = (new LunarCalendar(calendar));
                workingRepeat.setRepeatMonthDay(lunarCalendar.getLunarDay() + "");
                workingRepeat.setRepeatType(29);
                break;
            }
            case 7: {
                LunarCalendar lunarCalendar = (new LunarCalendar(calendar));
                workingRepeat.setRepeatMonthDay(lunarCalendar.getLunarDay() + "");
                workingRepeat.setRepeatMonth(lunarCalendar.getLunarMonth() + "");
                workingRepeat.setRepeatType(354);
                break;
            }
        }

    }

    /**
     * One cell per entry of R.array.repeat_types. Cell positions use the same numbering as
     * repeatIndex and REPEAT_INTERVALS.
     */
    public class RepeatAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private final Float density;
        private String[] repeatTypes;

        public RepeatAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            density = context.getResources().getDisplayMetrics().density;
            repeatTypes = context.getResources().getStringArray(R.array.repeat_types);
        }

        public String getItem(int position) {
            return repeatTypes[position];
        }

        @Override
        public int getCount() {
            return repeatTypes.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.schedule_select_grid_item, null);
                holder.nameText = (TextView) view.findViewById(R.id.name_text);
                holder.selectionImage = (ImageView) view.findViewById(R.id.selection_image);
                // Each new cell is a square a quarter of the width left after 46 dp. For example,
                // 1080 px at density 3 gives (1080 − 138) = 942, and 942 / 4 is 235 px by integer
                // division.
                ScreenMetrics.getInstance(ScheduleRepeatActivity.this);
                float screenWidth = ScreenMetrics.getWidthPixels();
                int divide = (int) (screenWidth - ScreenMetrics.getDensity() * 46.0F) / 4;
                view.setLayoutParams(new AbsListView.LayoutParams(divide, divide));
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            holder.nameText.setText(getItem(position));

            // The selected cell gets the main colour. While repeatIndex is -1 every cell does.
            if (repeatIndex == position || repeatIndex == -1) {
                view.setBackgroundColor(getResources().getColor(R.color.main_color));
            } else {
                holder.selectionImage.setImageDrawable(null);
                view.setBackgroundColor(getResources().getColor(R.color.item_bg_color));
            }

            return view;
        }

        class ViewHolder {
            TextView nameText;
            ImageView selectionImage;
        }
    }

    /**
     * On RESULT_OK the editor's rule becomes both the working rule and the new editor seed.
     * Otherwise the previous preset is restored and its rule rebuilt; if that preset was 8,
     * updateRepeatRule leaves workingRepeat as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                workingRepeat = RepeatRuleConverter.fromJson(data.getStringExtra(EXTRA_REPEAT));
                baseRepeat = (RepeatRule) workingRepeat.clone();
                summaryText.setText(ScheduleAlarmManager.getRuleText(ScheduleRepeatActivity.this, workingRepeat, allDay));
            } else {
                repeatIndex = previousIndex;
                updateRepeatRule();
                summaryText.setText(ScheduleAlarmManager.getRuleText(ScheduleRepeatActivity.this, workingRepeat, allDay));
                ((RepeatAdapter) gridView.getAdapter()).notifyDataSetChanged();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back goes through the left button so it gets the same confirmation. Returning true keeps
        // the default handler from finishing the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            leftText.performClick();

            return true;

        }

        return super.onKeyDown(keyCode, event);
    }

}
