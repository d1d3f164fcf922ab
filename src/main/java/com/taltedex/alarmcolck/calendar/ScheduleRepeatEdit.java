/*
 * An Android screen that edits one schedule's repeat rule. It reads a JSON RepeatRule, an all-day
 * flag and an alarm array from the launching intent and lets the user pick a repeat kind,
 * frequency, weekdays, month-day style and end condition. It returns the rebuilt rule as JSON
 * together with a text summary. On creation it fills the views from the rule and at once opens
 * ScheduleRepeatSelection; the chosen kind is written into repeatData and initRepeatViews redraws
 * everything. Two kind codes coexist: repeatData's rule code (1, 7, 31, 365, 29, 354, 5) and the
 * repeatType field, an index into R.array.repeat_types_solar. Edits mostly end in updateSummary,
 * and saveRepeat turns the views back into a fresh RepeatRule on confirm or back.
 */
package com.taltedex.alarmcolck.calendar;

import app.alarm.LunarCalendar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleAlarmManager;
import com.taltedex.alarmcolck.calendar.scheduledata.RepeatRule;
import com.taltedex.alarmcolck.calendar.scheduledata.RepeatRuleConverter;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.alarmcolck.calendar.view.picker.DateTimePickerDialog;

import app.calendar.reminder.DateHelper;

import schedule.repeat.AbsScheduleRepeatExpand;

import settings.AppPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.taltedex.alarmcolck.util.SystemUtils;
/**
 * Every listener below reads and writes the same instance fields, and nothing is restored from
 * savedInstanceState, so this state lives only as long as this activity instance.
 */
public class ScheduleRepeatEdit extends AppCompatActivity {

    /**
     * Keys used both in the launching intent's extras and in the result intent; the alarm array
     * travels under the literal key "alarms" instead.
     */
    public static final String EXTRA_REPEAT = "repeat";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_ALLDAY = "allday";

    /**
     * Request codes told apart in onActivityResult; any non-OK result from either child screen
     * closes this editor.
     */
    private static final int REQUEST_ALARMS = 0;
    private static final int REQUEST_REPEAT = 1;


    // 原始的日程重复
    RepeatRule originalRepeat;
    // 当前的日程重复
    RepeatRule repeatData = new RepeatRule();

    /**
     * Current all-day flag: the begin picker can change it, it decides whether a time appears in
     * the summary and which alarm label slot 0 uses, and it is returned under EXTRA_ALLDAY.
     */
    boolean allDay;
    // 初始的是否为全天
    boolean initialAllDay;

    // 每周的哪几天
    boolean[] weekChecked;
    // 提醒
    boolean[] alarmsChecked;

    /**
     * Row containers found in onCreate; initRepeatViews shows or hides the frequency, date, time
     * and end rows per repeat kind, while the begin and alarm rows are hidden in onCreate.
     */
    View repeatTypeLayout;
    View frequencyLayout;
    View dateLayout;
    View timeLayout;
    View beginLayout;
    View endLayout;
    View summaryLayout;
    View periodEndTimeLayout;
    View alarmLayout;


    /**
     * frequencyText and endCountText hold the editable numbers that updateSummary checks and
     * saveRepeat parses; timeText holds the comma list of checked weekdays that updateSummary
     * splits again.
     */
    TextView repeatTypeText;
    TextView frequencyText;
    TextView timeText;
    TextView beginText;
    TextView beginLunarText;
    TextView beginTimeText;
    TextView endCountText;
    TextView endTimeText;
    TextView alarmText;
    TextView summaryText;
    TextView periodEndText;
    TextView periodEndLunarText;
    TextView periodEndTimeText;

    /**
     * Each box keeps its checked state as a Boolean tag, read with getTag().equals(true), so a tag
     * must be set before updateSummary or saveRepeat runs. monthDayBox and weekDayBox form one
     * radio pair and the three end boxes another.
     */
    ImageView monthDayBox;
    ImageView weekDayBox;
    ImageView endNeverBox;
    ImageView endCountBox;
    ImageView repeatEndTimeBox;

    /**
     * beginDatePicker is rebuilt by updateBeginDisplay and read by updateSummary and saveRepeat
     * for day, month and calendar; endDatePicker backs the end-date text.
     */
    DateTimePickerDialog beginDatePicker;
    DateTimePickerDialog endDatePicker;
    DateTimePickerDialog periodEndDatePicker;

    /**
     * UI index of the chosen kind, set by initRepeatViews from the rule code: 1→0, 7→1, 31→2,
     * 365→3, 29→4, 354→5, 5→6, and the three weekday presets →7, 8, 9. It is also sent to the
     * chooser as "type".
     */
    int repeatType = 0;


    /**
     * Reopens the kind chooser with the current index preselected; the answer arrives in
     * onActivityResult under REQUEST_REPEAT.
     */
    View.OnClickListener repeatTypeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(ScheduleRepeatEdit.this, ScheduleRepeatSelection.class);

            intent.putExtra("type", repeatType);

            startActivityForResult(intent, REQUEST_REPEAT);

        }
    };


    /**
     * Both month-style boxes are cleared and then the tapped one is checked, so exactly one tag is
     * true when updateSummary and saveRepeat choose between the day-of-month and weekday-in-month
     * forms.
     */
    View.OnClickListener dayBoxClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            monthDayBox.setImageResource(R.drawable.box_uncheck);
            monthDayBox.setTag(false);

            weekDayBox.setImageResource(R.drawable.box_uncheck);
            weekDayBox.setTag(false);

            ImageView box = (ImageView) v;
            box.setImageResource(R.drawable.box_check);
            box.setTag(true);

            updateSummary();

        }
    };

    /**
     * Radio behaviour for the three end options: every box and both inputs are reset first, then
     * only the tapped option is enabled and filled.
     */
    View.OnClickListener endTypeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            endNeverBox.setImageResource(R.drawable.box_uncheck);
            endNeverBox.setTag(false);

            endCountBox.setImageResource(R.drawable.box_uncheck);
            endCountBox.setTag(false);
            endCountText.setCursorVisible(false);
            endCountText.setFocusable(false);

            repeatEndTimeBox.setImageResource(R.drawable.box_uncheck);
            repeatEndTimeBox.setTag(false);
            endTimeText.setFocusable(false);

            ImageView box = (ImageView) v;
            box.setImageResource(R.drawable.box_check);
            box.setTag(true);

            // Count option: the count field becomes editable and gets 5 when empty; with any other
            // option the count text is cleared.
            if (v.equals(endCountBox)) {
                endCountText.setClickable(true);
                endCountText.setFocusable(true);
                endCountText.setFocusableInTouchMode(true);
                endCountText.setCursorVisible(true);

                if (endCountText.getText().toString().equals("")) {
                    endCountText.setText("5");
                }
            } else {
                endCountText.setText(null);
            }

            // End-date option: the default end is start + ruleCode × frequency × 5 days, so weekly
            // code 7 with frequency 2 gives 70 days and monthly code 31 with frequency 1 gives 155
            // days.
            if (v.equals(repeatEndTimeBox)) {
                endTimeText.setFocusable(true);
                endTimeText.setClickable(true);
                endTimeText.setFocusableInTouchMode(true);
                endTimeText.requestFocus();

                Calendar endTimeCal = Calendar.getInstance();
                endTimeCal.setTime(repeatData.getStartTime());

                // An empty frequency becomes 1 so parseInt below gets a number; this setText also
                // fires textWatcher.
                if (frequencyText.getText().toString().equals("")) {
                    frequencyText.setText("1");
                }

                endTimeCal.add(Calendar.DATE, repeatData.getRepeatType() * Integer.parseInt(frequencyText.getText().toString()) * 5);

                SimpleDateFormat dateFormat = DateHelper.createMinuteFormat();
                dateFormat.applyPattern("yyyy-MM-dd");
                endTimeText.setText(dateFormat.format(endTimeCal.getTime()));

                // The picker opens on that default date with -1 hour and minute; tapping the end
                // text then shows it through endDateClickListener.
                endDatePicker = new DateTimePickerDialog(ScheduleRepeatEdit.this, true,
                        endTimeCal.get(Calendar.YEAR),
                        endTimeCal.get(Calendar.MONTH),
                        endTimeCal.get(Calendar.DAY_OF_MONTH),
                        -1, -1);

                endTimeText.setOnClickListener(endDateClickListener);

            } else {
                endTimeText.setText(null);
            }


            updateSummary();

        }

    };

    /**
     * Opens the end-date picker; the chosen date is shown at once, and updateSummary runs only
     * when it is not before the rule's start.
     */
    View.OnClickListener endDateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            endDatePicker.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

                @Override
                public void onDateTimeSet(DateTimePickerDialog dialog) {
                    // Written as yyyy-MM-dd because saveRepeat parses the same text back with that
                    // pattern into the stop time.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar endTime = endDatePicker.getCalendar();

                    endTimeText.setText(dateFormat.format(endTime.getTime()));
                    // A date before the start shows an error dialog. Its OK button rebuilds
                    // endDatePicker on the stored stop time, or if there is none on the start +
                    // code × frequency × 5 days default, and performClick reopens the picker so
                    // another date must be picked.
                    if (endTime.getTime().before(
                            repeatData.getStartTime())) {
                        new CustomDialog.Builder(
                                ScheduleRepeatEdit.this)
                                .setMessage(R.string.chongfujieshushijianbunengzaoyukaishishijian)
                                .setPositiveButton(
                                        R.string.alert_dialog_ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichButton) {
                                                Calendar newEndTimeCal = Calendar
                                                        .getInstance();

                                                if (repeatData.getRepeatStopTime() != null) {
                                                    newEndTimeCal.setTime(repeatData
                                                            .getRepeatStopTime());
                                                } else {
                                                    newEndTimeCal.setTime(repeatData
                                                            .getStartTime());

                                                    if (frequencyText
                                                            .getText()
                                                            .toString()
                                                            .equals("")) {
                                                        frequencyText
                                                                .setText("1");
                                                    }

                                                    newEndTimeCal
                                                            .add(Calendar.DATE,
                                                                    repeatData
                                                                            .getRepeatType()
                                                                            * Integer
                                                                            .parseInt(frequencyText
                                                                                    .getText()
                                                                                    .toString())
                                                                            * 5);
                                                }

                                                endDatePicker = new DateTimePickerDialog(
                                                        ScheduleRepeatEdit.this,
                                                        true,
                                                        newEndTimeCal
                                                                .get(Calendar.YEAR),
                                                        newEndTimeCal
                                                                .get(Calendar.MONTH),
                                                        newEndTimeCal
                                                                .get(Calendar.DAY_OF_MONTH),
                                                        -1, -1);

                                                endTimeText.performClick();
                                            }
                                        }).create().show();

                    } else {
                        updateSummary();
                    }
                }
            }).show();
        }
    };

    /**
     * Shows an untitled dialog with a grid of weekday names near timeText. Tapping a cell flips
     * its weekChecked entry, and the choice is applied only when the dialog is cancelled, by
     * touching outside or pressing back.
     */
    View.OnClickListener weekClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {

            final Dialog dialog = new Dialog(ScheduleRepeatEdit.this);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.note_folder_view);

            dialog.setCanceledOnTouchOutside(true);

            GridView weekGrid = (GridView) dialog.findViewById(R.id.foldergrid);
            weekGrid.setSelector(android.R.color.transparent);
            weekGrid.setNumColumns(4);
            // Padding converted from dp to pixels: at density 2.0 the grid gets 40 left, 30 top
            // and 20 right and bottom.
            float density = getResources().getDisplayMetrics().density;
            int padding = (int) (density * 10);
            int top = (int) (density * 15);
            int left = (int) (density * 20);
            weekGrid.setPadding(left, top, padding, padding);
            weekGrid.setAdapter(new WeekAdapter(ScheduleRepeatEdit.this));
            weekGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The colour set here is for the state after the flip below: a checked cell
                    // turns white and an unchecked one takes the selected colour, matching what
                    // WeekAdapter draws.
                    if (weekChecked[position]) {
                        ((TextView) view).setTextColor(getResources()
                                .getColorStateList(R.color.white));
                    } else {
                        ((TextView) view).setTextColor(getResources()
                                .getColorStateList(R.color.edit_view_dialog_selected));
                    }
                    weekChecked[position] = !weekChecked[position];
                }
            });

            DisplayMetrics dm = new DisplayMetrics();
            Context context = ScheduleRepeatEdit.this.getApplicationContext();
            dm = context.getResources().getDisplayMetrics();
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.repeat_week_time_pop_bg);
            Drawable d = getResources().getDrawable(R.drawable.repeat_week_time_pop_bg);

            // The window takes the background drawable's intrinsic size and is placed from the
            // top-left at the tapped view's horizontal centre minus 144 dp and 20 dp above its
            // bottom. At density 2 with the view spanning x 100 to 300 and bottom 500, x is -88
            // and y is 460.
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.height = d.getIntrinsicHeight();
            attrs.width = d.getIntrinsicWidth();
            attrs.dimAmount = 0.3f;
            Rect rect = new Rect();
            v.getGlobalVisibleRect(rect);
            attrs.gravity = Gravity.LEFT | Gravity.TOP;

            attrs.x = (int) ((rect.right + rect.left) / 2.0f - 72 * 2 * dm.density);
            attrs.y = (int) (rect.bottom - 10 * 2 * dm.density);

            window.setAttributes(attrs);
            window.setAttributes(attrs);

            dialog.getWindow().setGravity(Gravity.TOP);

            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.show();

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // At least one day must stay checked. If any is, the weekday text and summary
                    // are refreshed; if none is, the dialog reopens through timeText and a toast
                    // is shown, because updateWeekText and saveRepeat build their lists from the
                    // checked days.
                    for (boolean c : weekChecked) {
                        if (c) {
                            updateWeekText();
                            updateSummary();
                            return;
                        }
                    }
                    timeText.performClick();
                    Toast.makeText(ScheduleRepeatEdit.this, "请选择周几重复", Toast.LENGTH_LONG).show();
                }
            });
        }

    };

    /**
     * Grid adapter over R.array.week_times. Each cell's position doubles as its weekChecked index,
     * so the array order must follow the Monday-first indexing and hold at most eight names.
     */
    public class WeekAdapter extends BaseAdapter {

        private String[] weekNames;

        public WeekAdapter(Context context) {
            weekNames = context.getApplicationContext().getResources().getStringArray(R.array.week_times);
        }

        @Override
        public int getCount() {
            return weekNames.length;
        }

        @Override
        public String getItem(int position) {
            return weekNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are plain TextViews 30 dp high; a recycled view is reused and only its colour
            // and text are reset.
            TextView grid;
            if (convertView == null) {
                grid = new TextView(ScheduleRepeatEdit.this);
                grid.setTextSize(14);
                float density = ScheduleRepeatEdit.this.getResources().getDisplayMetrics().density;
                int height = (int) (density * 30);
                grid.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        height));
                grid.setGravity(Gravity.CENTER);
            } else {
                grid = (TextView) convertView;
            }
            if (weekChecked[position]) {
                grid.setTextColor(getResources().getColorStateList(R.color.edit_view_dialog_selected));
            } else {
                grid.setTextColor(getResources().getColorStateList(R.color.white));
            }
            grid.setText(getItem(position));
            return grid;
        }
    }

    /**
     * Opens AlarmSelection with the current alarm flags and all-day state; the returned array
     * replaces alarmsChecked in onActivityResult.
     */
    View.OnClickListener alarmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            Intent intent = new Intent(ScheduleRepeatEdit.this,
                    AlarmSelection.class);
            intent.putExtra(AlarmSelection.ALARMS_KEY, alarmsChecked);
            intent.putExtra(AlarmSelection.ALLDAY_KEY, allDay);

            startActivityForResult(intent, REQUEST_ALARMS);
        }
    };

    /**
     * Attached to frequencyText and endCountText in initRepeatViews, so any edit to either number
     * rebuilds the summary and reruns its validation toasts.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSummary();
        }
    };

    /**
     * Labels the title bar's right button; onCreate calls it as its last step.
     */
    private void setConfirmText() {
        TextView rightView = (TextView) findViewById(R.id.title_right_button);
        rightView.setText("确定");
    }

    /**
     * Rebuilds beginDatePicker from repeatData's start time and refreshes the begin date, lunar
     * date and time views. Lunar kinds (codes 29 and 354) make the lunar text the tappable field,
     * and other kinds use the solar date text. updateSummary and saveRepeat read beginDatePicker,
     * so this must run before them, as initRepeatViews does.
     */
    private void updateBeginDisplay() {

        Calendar beginTimeCal = Calendar.getInstance();
        beginTimeCal.setTime(repeatData.getStartTime());

        LunarCalendar beginLunar = new LunarCalendar(beginTimeCal);

        if (repeatData.getRepeatType() == 29
                || repeatData.getRepeatType() == 354) {

            // 根据日期显示阴历

            if (allDay) {
                // All-day lunar rule: the picker gets -1 for hour and minute and the time view is
                // hidden.
                beginDatePicker = new DateTimePickerDialog(this, false, beginTimeCal.get(Calendar.YEAR),
                        beginTimeCal.get(Calendar.MONTH),
                        beginTimeCal.get(Calendar.DAY_OF_MONTH),
                        -1, -1);

                beginTimeText.setVisibility(View.GONE);

            } else {
                beginDatePicker = new DateTimePickerDialog(this, false, beginTimeCal.get(Calendar.YEAR),
                        beginTimeCal.get(Calendar.MONTH),
                        beginTimeCal.get(Calendar.DAY_OF_MONTH),
                        beginTimeCal.get(Calendar.HOUR_OF_DAY),
                        beginTimeCal.get(Calendar.MINUTE));


                beginTimeText.setVisibility(View.VISIBLE);
                beginTimeText.setText(DateHelper.padTwo(beginTimeCal
                        .get(Calendar.HOUR_OF_DAY)) + ":"
                        + DateHelper.padTwo(beginTimeCal.get(Calendar.MINUTE)));
            }

            SimpleDateFormat dateFormat = DateHelper.createMinuteFormat();
            dateFormat.applyPattern("yyyy-MM-dd");
            beginText.setText(dateFormat.format(repeatData.getStartTime()));
            beginText.setTextSize(16);
            beginText.setBackgroundColor(Color.TRANSPARENT);
            beginText.setClickable(false);

            beginLunarText.setText(beginLunar.getLunarDateText());
            beginLunarText.setTextSize(14);
            beginLunarText
                    .setBackgroundResource(R.drawable.repeat_edit_text_shape);
            beginLunarText.setClickable(false);
            // setOnClickListener makes the view clickable again on Android, so the
            // setClickable(false) above does not stop this picker from opening.
            beginLunarText
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            beginDatePicker
                                    .setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

                                        @Override
                                        public void onDateTimeSet(
                                                DateTimePickerDialog dialog) {
                                            // A new lunar start updates allDay and the start time,
                                            // then re-enters this method so the picker and texts
                                            // follow the new date.
                                            allDay = beginDatePicker
                                                    .isAllDay();
                                            repeatData
                                                    .setStartTime(beginDatePicker
                                                            .getCalendar().getTime());
                                            updateBeginDisplay();
                                            updateSummary();
                                        }
                                    })
                                    .show();

                        }
                    });

            beginText.setPadding(0, 0, 8, 0);
            beginLunarText.setPadding(8, 0, 8, 0);

        } else {

            // Solar kinds use the constructor that takes the all-day flag and the full calendar,
            // so the picker itself can toggle all-day.
            beginDatePicker = new DateTimePickerDialog(this, true, allDay,
                    beginTimeCal, true);

            if (allDay) {
                beginTimeText.setVisibility(View.GONE);

            } else {
                beginTimeText.setVisibility(View.VISIBLE);
                beginTimeText.setText(DateHelper.padTwo(beginTimeCal
                        .get(Calendar.HOUR_OF_DAY)) + ":"
                        + DateHelper.padTwo(beginTimeCal.get(Calendar.MINUTE)));
            }

            SimpleDateFormat dateFormat = DateHelper.createMinuteFormat();
            dateFormat.applyPattern("yyyy-MM-dd");
            beginText.setText(dateFormat.format(repeatData.getStartTime()));
            beginText.setTextSize(14);
            beginText
                    .setBackgroundResource(R.drawable.repeat_edit_text_shape);
            beginText.setClickable(true);
            beginText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    beginDatePicker
                            .setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

                                @Override
                                public void onDateTimeSet(
                                        DateTimePickerDialog dialog) {
                                    Calendar startTime = beginDatePicker
                                            .getCalendar();
                                    allDay = beginDatePicker.isAllDay();
                                    // With a positive duration the event end stays fixed: end =
                                    // old start + duration. Moving the start from 10:00 to 11:00
                                    // with 7200 s gives 3600 s, while moving it past the old end
                                    // resets the duration to 86400 s, one day. The old start must
                                    // still be in repeatData, so setStartTime comes after this
                                    // block.
                                    if (repeatData.getDuration() > 0) {
                                        Calendar endTime = Calendar
                                                .getInstance();
                                        endTime.setTime(repeatData
                                                .getStartTime());
                                        endTime.add(Calendar.SECOND,
                                                repeatData.getDuration());
                                        if (endTime.before(startTime)) {
                                            repeatData
                                                    .setDuration(86400);
                                        } else {

                                            repeatData
                                                    .setDuration((int) (
                                                            (endTime
                                                                    .getTimeInMillis() / 1000) - (startTime
                                                                    .getTimeInMillis() / 1000)));
                                        }
                                    }
                                    repeatData.setStartTime(startTime
                                            .getTime());

                                    updateBeginDisplay();
                                    updateSummary();
                                }
                            })
                            .show();
                }
            });

            beginLunarText.setText(beginLunar.getLunarDateText());
            beginLunarText.setTextSize(16);
            beginLunarText
                    .setBackgroundColor(Color.TRANSPARENT);
            beginLunarText.setClickable(false);


            beginText.setPadding(8, 0, 8, 0);
            beginLunarText.setPadding(8, 0, 0, 0);
        }

        // The alarm text depends on allDay, which the picker may have just changed.
        updateAlarmText();
    }

    /**
     * Builds a comma list of checked alarms from R.array.repeat_alarm_times, with slot 0 showing
     * R.string.dangtian when all-day. alarmsChecked must be set first. With nothing checked the
     * text stays empty.
     */
    private void updateAlarmText() {
        String[] alarmTimes = getResources().getStringArray(
                R.array.repeat_alarm_times);
        String alarmString = "";
        for (int i = 0; i < alarmsChecked.length; i++) {
            if (alarmsChecked[i]) {
                if (i == 0
                        && allDay) {
                    alarmString += getString(R.string.dangtian) + ", ";
                } else {
                    alarmString += alarmTimes[i] + ", ";
                }
            }
        }
        // Each entry ends with ", ", so cutting two characters drops the last separator: names A
        // and C in slots 0 and 2, not all-day, give "A, C, " and then "A, C".
        if (alarmString.length() > 1) {
            alarmString = alarmString.substring(0,
                    alarmString.length() - 2);
        }
        alarmText.setText(alarmString);
    }

    /**
     * Writes the checked days to timeText as a comma list, Monday to Saturday through
     * LunarCalendar.toChineseNumber(1..6) and Sunday as R.string.ri. The trailing-comma removal
     * needs at least one checked day; every caller here sets one first.
     */
    private void updateWeekText() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (weekChecked[i]) {
                if (i == 6) {
                    builder.append(getString(R.string.ri));
                    builder.append(",");
                } else {
                    builder.append(LunarCalendar.toChineseNumber(i + 1));
                    builder.append(",");
                }
            }
        }
        builder.deleteCharAt(builder.lastIndexOf(","));
        timeText.setText(builder.toString());
    }

    /**
     * Rebuilds summaryText from the kind, frequency, begin date and time, and end option. An empty
     * or below-1 frequency shows a toast, refocuses the field through performClick and returns
     * early, so summaryText keeps its previous value.
     */
    private void updateSummary() {
        String summary;
        // Indexes 0 to 3 use fixed strings; any other index takes the label already shown in
        // repeatTypeText.
        switch (repeatType) {
            case 0:
                summary = getString(R.string.meitian); // 1 每天
                break;
            case 1:
                summary = getString(R.string.meizhou); // 7 每周
                break;
            case 2:
                summary = getString(R.string.meiyue); // 31 每月
                break;
            case 3:
                summary = getString(R.string.meinian); // 365 每年
                break;
            default:
                summary = repeatTypeText.getText().toString();
                break;
        }

        if (frequencyText.getText().toString().equals("")) {
            Toast.makeText(ScheduleRepeatEdit.this, R.string.chongfupinlvbunengweikong, Toast.LENGTH_SHORT).show();
            frequencyText.performClick();
            return;
        } else if (Integer.parseInt(frequencyText.getText().toString()) < 1) {
            Toast.makeText(ScheduleRepeatEdit.this, R.string.chongfupinlvdayu0, Toast.LENGTH_SHORT).show();
            frequencyText.performClick();
            return;
        } else if (Integer.parseInt(frequencyText.getText().toString()) > 1) {
            // A frequency above 1 is spliced in just after the first R.string.mei text, treated as
            // one character. Codes 31 and 29 get the number then R.string.ge, others get
            // R.string.ge_name then the number. If R.string.mei is absent, indexOf gives -1 and
            // the insertion lands at the front.
            int insertPoint = summary.indexOf(getString(R.string.mei)) + 1;
            if (repeatData.getRepeatType() == 31
                    || repeatData.getRepeatType() == 29) {

                summary = summary.substring(0, insertPoint)
                        + frequencyText.getText().toString() + getString(R.string.ge) +
                        summary.substring(insertPoint);
            } else {
                summary = summary.substring(0, insertPoint)
                        + getString(R.string.ge_name)
                        + frequencyText.getText().toString()
                        + summary.substring(insertPoint);
            }
        }

        if (repeatData.getRepeatType() == 354) {
            summary += " " + beginLunarText.getText().toString();
        }

        if (repeatData.getRepeatType() == 365) {
            // Picker months are zero-based like Calendar.MONTH, so day 5 of the third month gives
            // 2 + 1 = 3 before R.string.yue and 5 before R.string.ri.
            summary += " " + (beginDatePicker.getMonth() + 1) + getString(R.string.yue)
                    + beginDatePicker.getDay() + getString(R.string.ri);
        }

        if (repeatType == 4) {
            LunarCalendar beginLunar = new LunarCalendar(
                    beginDatePicker.getCalendar());
            summary += " " + LunarCalendar.getLunarDayName(beginLunar.getLunarDay());
        }
        // Only index 1 gets the weekday list: each split item is prefixed with R.string.zhou, with
        // ", " between items and R.string.he before the last. For items A, B, C, i=0 leaves 3 > 2
        // and adds ", ", i=1 leaves 2 and adds R.string.he, and i=2 adds nothing.
        if (repeatType == 1) {
            String[] weekSum = timeText.getText().toString().split(",");
            String timeSum = " ";
            for (int i = 0; i < weekSum.length; i++) {
                timeSum += getString(R.string.zhou) + weekSum[i];

                if (weekSum.length - i > 2) {
                    timeSum += ", ";
                }
                if (weekSum.length - i == 2) {
                    timeSum += getString(R.string.he);
                }
            }
            summary += timeSum;
        }

        // The month-day box gives day N of the month. Otherwise the weekday and its ordinal in the
        // month are shown, where DAY_OF_WEEK_IN_MONTH is (day - 1) / 7 + 1, so day 15 is the third
        // such weekday.
        if (repeatType == 2) {
            if (monthDayBox.getTag().equals(true)) {
                summary += " " + getString(R.string.zaidi) + beginDatePicker.getDay() + getString(R.string.tian);
            } else {
                Calendar cal = Calendar.getInstance();
                cal.set(beginDatePicker.getYear(),
                        beginDatePicker.getMonth(),
                        beginDatePicker.getDay());

                // 根据时间获取周
                int num = cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);

                int day = cal.get(Calendar.DAY_OF_WEEK);

                summary += " " + getString(R.string.zaidi)
                        + LunarCalendar.toChineseNumber(num)
                        + getString(R.string.ge)
                        + DateHelper.getWeekLabel(day).replaceAll("周", getString(R.string.zhou));
            }
        }

        if (!allDay) {
            summary += " " + beginTimeText.getText().toString();
        }

        summary += ", " + getString(R.string.cong)
                + beginText.getText().toString() + getString(R.string.kaishi);

        // An empty count shows a toast and refocuses the field, but unlike the frequency check the
        // summary is still built, with an empty count in it.
        if (endCountBox.getTag().equals(true)) {
            if (endCountText.getText().toString().equals("")) {
                Toast.makeText(
                        ScheduleRepeatEdit.this,
                        R.string.chongfucishubunengweikong,
                        Toast.LENGTH_SHORT).show();
                endCountText.performClick();
            }
            summary += " " + getString(R.string.fasheng)
                    + endCountText.getText().toString()
                    + getString(R.string.cihoujieshu);
        }

        if ((repeatEndTimeBox.getTag().equals(true))) {
            summary += " " + getString(R.string.dao)
                    + endTimeText.getText().toString()
                    + getString(R.string.jieshu);
        }

        summaryText.setText(summary);
    }

    /**
     * Resets every option view from repeatData. It maps the rule code to repeatType, shows rows
     * per kind, rebuilds weekChecked, chooses the end option and month-day style, then redraws the
     * begin views and summary. onCreate and each kind choice in onActivityResult call it.
     */
    private void initRepeatViews() {
        // Slots 0 (Monday) to 6 (Sunday) plus one spare; the array is replaced on each call, so
        // earlier weekday taps are dropped.
        weekChecked = new boolean[7 + 1];
        // “每几个”布局
        frequencyLayout.setVisibility(View.VISIBLE);
        if (repeatData.getRepeatFrequency() > 0) {
            frequencyText.setText("" + repeatData.getRepeatFrequency());
        } else {
            frequencyText.setText("1");
        }
        // 按日期，按周几布局
        dateLayout.setVisibility(View.VISIBLE);
        // 几点，之上……
        timeLayout.setVisibility(View.VISIBLE);
        // 边框，结束时间
        endLayout.setVisibility(View.VISIBLE);

        periodEndTimeLayout.setVisibility(View.GONE);

        // 选择哪个span
        switch (repeatData.getRepeatType()) {
            case 1:
                dateLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                TextView frequencyUnitText = (TextView) frequencyLayout
                        .findViewById(R.id.repeat_frequency_unit_text);
                frequencyUnitText.setText(R.string.tian);
                repeatType = 0;
                break;
            case 7:
                dateLayout.setVisibility(View.GONE);
                List<Integer> days = AbsScheduleRepeatExpand
                        .parseWeekDays(repeatData.getRepeatDay());
                if (days.size() > 0) {
                    // At frequency 1, weekly rules matching a preset show as that preset with the
                    // frequency and day rows hidden. Five days with neither Saturday nor Sunday is
                    // index 7, Calendar days 2, 4, 6 (Monday, Wednesday, Friday) index 8, and 3, 5
                    // (Tuesday, Thursday) index 9. The weekChecked entries set here are what
                    // saveRepeat turns back into day codes.
                    if (days.size() == 5
                            && !days.contains(Calendar.SUNDAY)
                            && !days.contains(Calendar.SATURDAY)
                            && frequencyText.getText().toString()
                            .equals("1")) {
                        frequencyLayout.setVisibility(View.GONE);
                        timeLayout.setVisibility(View.GONE);

                        weekChecked[0] = true;
                        weekChecked[1] = true;
                        weekChecked[2] = true;
                        weekChecked[3] = true;
                        weekChecked[4] = true;
                        repeatType = 7;
                    } else if (days.size() == 3 && days.contains(2)
                            && days.contains(4) && days.contains(6)
                            && frequencyText.getText().toString()
                            .equals("1")) { // 周一周三周五
                        frequencyLayout.setVisibility(View.GONE);
                        timeLayout.setVisibility(View.GONE);

                        weekChecked[0] = true;
                        weekChecked[2] = true;
                        weekChecked[4] = true;
                        repeatType = 8;
                    } else if (days.size() == 2 && days.contains(3)
                            && days.contains(5)
                            && frequencyText.getText().toString()
                            .equals("1")) { // 周二周四
                        frequencyLayout.setVisibility(View.GONE);
                        timeLayout.setVisibility(View.GONE);

                        weekChecked[1] = true;
                        weekChecked[3] = true;
                        repeatType = 9;
                    } else {
                        timeText.setOnClickListener(weekClickListener);

                        TextView frequencyUnitText2 = (TextView) frequencyLayout
                                .findViewById(R.id.repeat_frequency_unit_text);
                        frequencyUnitText2.setText(R.string.zhou);

                        for (Integer day : days) {
                            // Calendar weekday to weekChecked index: Sunday (1) goes to 6, and
                            // Monday (2) through Saturday (7) go to 0 through 5.
                            int index = day == 1 ? 6 : day - 2;
                            weekChecked[index] = true;
                        }
                        repeatType = 1;
                    }
                } else {

                    // With no stored days, only the start date's weekday is checked.
                    timeText.setOnClickListener(weekClickListener);

                    TextView frequencyUnitText2 = (TextView) frequencyLayout
                            .findViewById(R.id.repeat_frequency_unit_text);
                    frequencyUnitText2.setText(R.string.zhou);

                    Calendar startTime = Calendar.getInstance();
                    startTime.setTime(repeatData.getStartTime());
                    int index = startTime.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 6
                            : (startTime.get(Calendar.DAY_OF_WEEK) - 2);
                    weekChecked[index] = true;
                    repeatType = 1;
                }

                updateWeekText();
                break;
            case 31:
                timeLayout.setVisibility(View.GONE);
                TextView frequencyUnitText3 = (TextView) frequencyLayout
                        .findViewById(R.id.repeat_frequency_unit_text);
                frequencyUnitText3.setText(R.string.geyue);
                // Only the monthly kind keeps the date row, and this sets its two box labels.
                TextView dayInMonth = (TextView) findViewById(R.id.day_in_month);
                TextView dayInWeek = (TextView) findViewById(R.id.day_in_week);
                repeatType = 2;
                dayInMonth.setText(R.string.yigeyuedemoutian);
                dayInWeek.setText(R.string.yizhoudemoutian);
                break;
            case 365:
                dateLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                TextView frequencyUnitText4 = (TextView) frequencyLayout
                        .findViewById(R.id.repeat_frequency_unit_text);
                frequencyUnitText4.setText(R.string.nian);
                repeatType = 3;
                break;
            case 354:
                dateLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                TextView frequencyUnitText5 = (TextView) frequencyLayout
                        .findViewById(R.id.repeat_frequency_unit_text);
                frequencyUnitText5.setText(R.string.nian);
                repeatType = 5;
                break;
            case 29:
                dateLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                TextView frequencyUnitText6 = (TextView) frequencyLayout
                        .findViewById(R.id.repeat_frequency_unit_text);
                frequencyUnitText6.setText(R.string.geyue);
                repeatType = 4;
                break;
            // Code 5 hides the frequency, date and time rows and maps to index 6.
            case 5:
                dateLayout.setVisibility(View.GONE);
                frequencyLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                repeatType = 6;
                break;
        }

        String[] repeatTypeArray = getResources().getStringArray(
                R.array.repeat_types_solar);
        // repeatType indexes this label array directly, so the array needs at least ten entries to
        // cover preset index 9.
        repeatTypeText.setText(repeatTypeArray[repeatType]);

        endNeverBox.setImageResource(R.drawable.box_uncheck);
        endNeverBox.setTag(false);

        endCountBox.setImageResource(R.drawable.box_uncheck);
        endCountBox.setTag(false);
        endCountText.setCursorVisible(false);
        endCountText.setFocusable(false);
        endCountText.setText(null);

        repeatEndTimeBox.setImageResource(R.drawable.box_uncheck);
        repeatEndTimeBox.setTag(false);
        endTimeText.setFocusable(false);

        // End option precedence: a positive count wins, then a stored stop time, then never. All
        // three boxes are unchecked first so exactly one ends up checked.
        if (repeatData.getRepeatCount() > 0) {
            endCountBox.setImageResource(R.drawable.box_check);
            endCountBox.setTag(true);
            endCountText.setClickable(true);
            endCountText.setFocusable(true);
            endCountText.setFocusableInTouchMode(true);
            endCountText.setCursorVisible(true);
            endCountText.setText("" + repeatData.getRepeatCount());
        } else {
            if (repeatData.getRepeatStopTime() != null) {
                Calendar stopTimeCal = Calendar.getInstance();
                stopTimeCal.setTime(repeatData.getRepeatStopTime());

                // The end picker starts on the stored stop date so reopening it shows that date.
                endDatePicker = new DateTimePickerDialog(ScheduleRepeatEdit.this, true,
                        stopTimeCal.get(Calendar.YEAR),
                        stopTimeCal.get(Calendar.MONTH),
                        stopTimeCal.get(Calendar.DAY_OF_MONTH),
                        -1, -1);

                endTimeText.setOnClickListener(endDateClickListener);

                repeatEndTimeBox.setImageResource(R.drawable.box_check);
                repeatEndTimeBox.setTag(true);
                endTimeText.setFocusable(true);
                endTimeText.setFocusableInTouchMode(true);
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd");
                endTimeText.setText(dateFormat.format(repeatData
                        .getRepeatStopTime()));
            } else {
                endNeverBox.setImageResource(R.drawable.box_check);
                endNeverBox.setTag(true);
            }
        }

        monthDayBox.setImageResource(R.drawable.box_uncheck);
        monthDayBox.setTag(false);
        weekDayBox.setImageResource(R.drawable.box_uncheck);
        weekDayBox.setTag(false);

        // A blank or missing repeatDay checks the day-of-month box; any other value checks the
        // weekday box.
        if (repeatData.getRepeatDay() == null
                || repeatData.getRepeatDay().trim().equals("")) {
            monthDayBox.setImageResource(R.drawable.box_check);
            monthDayBox.setTag(true);
        } else {
            weekDayBox.setImageResource(R.drawable.box_check);
            weekDayBox.setTag(true);
        }

        // The watchers are attached after the setText calls above, so on the first call those
        // calls cannot reach updateSummary before beginDatePicker exists.
        frequencyText.addTextChangedListener(textWatcher);
        frequencyText.setSelectAllOnFocus(true);
        endCountText.addTextChangedListener(textWatcher);
        endCountText.setSelectAllOnFocus(true);

        // Order matters: updateBeginDisplay builds beginDatePicker, which updateSummary reads for
        // yearly, lunar and monthly summaries.
        updateBeginDisplay();
        updateSummary();
    }

    /**
     * Replaces repeatData with a new RepeatRule that keeps only the type code, start time and
     * timezone, taking the duration from originalRepeat. It then refills frequency, the end
     * condition and kind-specific day fields from the views and beginDatePicker. originalRepeat
     * must be set, which onCreate does only when the intent has extras.
     */
    public void saveRepeat() {

        int type = repeatData.getRepeatType();
        Date startTime = repeatData.getStartTime();
        String timeZone = repeatData.getTimezone();
        repeatData = new RepeatRule();
        repeatData.setRepeatType(type);
        repeatData.setStartTime(startTime);
        repeatData.setDuration(originalRepeat
                .getDuration());
        repeatData.setTimezone(timeZone);

        // An empty or below-1 frequency is saved as 1, and the field is updated to match.
        if (frequencyText.getText().toString().equals("")
                || Integer.parseInt(frequencyText.getText().toString()) < 1) {
            frequencyText.setText("1");
        }
        repeatData.setRepeatFrequency(Integer.parseInt(frequencyText
                .getText().toString()));

        // Count option: an empty field becomes 5, and a count of "0" leaves the new rule without a
        // count. Stop-time option: the yyyy-MM-dd text is parsed to midnight of that day, and on a
        // parse failure the trace is printed and no stop time is stored. The never option sets
        // neither.
        if (endCountBox.getTag().equals(true)) {
            if (endCountText.getText().toString().equals("")) {
                endCountText.setText("5");
            }
            if (!endCountText.getText().toString().equals("0")) {
                repeatData.setRepeatCount(Integer.parseInt(endCountText
                        .getText().toString()));
            }
        } else if (repeatEndTimeBox.getTag().equals(true)) {
            SimpleDateFormat dateFormat = DateHelper.createMinuteFormat();
            dateFormat.applyPattern("yyyy-MM-dd");
            try {
                repeatData.setRepeatStopTime(dateFormat
                        .parse(endTimeText.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        LunarCalendar beginLunar = new LunarCalendar(
                beginDatePicker.getCalendar());

        switch (repeatData.getRepeatType()) {
            case 31: // yuefen
                // Monthly stores either the picker's day of month, or an ordinal weekday such as
                // "3WED" for the third Wednesday, built as ordinal + code + ":" with the colon
                // trimmed.
                if (monthDayBox.getTag().equals(true)) {
                    repeatData
                            .setRepeatMonthDay(beginDatePicker.getDay() + "");
                } else {
                    String weekChoose = "";
                    Calendar cal = beginDatePicker.getCalendar();

                    // 根据时间获取周
                    weekChoose += cal
                            .get(Calendar.DAY_OF_WEEK_IN_MONTH);

                    int day = cal.get(Calendar.DAY_OF_WEEK);
                    // Shifts Calendar's Sunday-first numbering to Monday-first: Sunday (1) becomes
                    // 7 and Monday (2) becomes 1.
                    switch (day != 1 ? day - 1 : 7) {
                        case 1:
                            weekChoose += "MON:";
                            break;
                        case 2:
                            weekChoose += "TUE:";
                            break;
                        case 3:
                            weekChoose += "WED:";
                            break;
                        case 4:
                            weekChoose += "THU:";
                            break;
                        case 5:
                            weekChoose += "FRI:";
                            break;
                        case 6:
                            weekChoose += "SAT:";
                            break;
                        case 7:
                            weekChoose += "SUN:";
                            break;
                    }
                    weekChoose = weekChoose.substring(0, weekChoose.length() - 1);
                    repeatData.setRepeatDay(weekChoose);
                }
                break;
            case 7:
                // Weekly, presets included: checked indexes 0 to 6 become MON to SUN joined by
                // ":". Monday, Wednesday and Friday give "MON:WED:FRI:", trimmed to "MON:WED:FRI".
                // The trim needs at least one checked day.
                String weekChoose = "";
                for (int i = 0; i < 7; i++) {
                    if (weekChecked[i]) {
                        switch (i + 1) {
                            case 1:
                                weekChoose += "MON:";
                                break;
                            case 2:
                                weekChoose += "TUE:";
                                break;
                            case 3:
                                weekChoose += "WED:";
                                break;
                            case 4:
                                weekChoose += "THU:";
                                break;
                            case 5:
                                weekChoose += "FRI:";
                                break;
                            case 6:
                                weekChoose += "SAT:";
                                break;
                            case 7:
                                weekChoose += "SUN:";
                                break;
                        }
                    }
                }
                weekChoose = weekChoose.substring(0, weekChoose.length() - 1);
                repeatData.setRepeatDay(weekChoose);
                break;
            case 365:
                // Yearly stores the picker's zero-based month and its day; the lunar kinds store
                // LunarCalendar's month and day for the begin date.
                repeatData.setRepeatMonth("" + beginDatePicker.getMonth());
                repeatData.setRepeatMonthDay("" + beginDatePicker.getDay());
                break;
            case 354:
                repeatData.setRepeatMonth("" + beginLunar.getLunarMonth());
                repeatData.setRepeatMonthDay("" + beginLunar.getLunarDay());
                break;
            case 29:
                repeatData.setRepeatMonthDay("" + beginLunar.getLunarDay());
                break;
            case 0:
                Calendar beginTimeCal = beginDatePicker.getCalendar();

                Calendar periodEndTimeCal = periodEndDatePicker.getCalendar();

                repeatData
                        .setDuration((int) ((periodEndTimeCal
                                .getTimeInMillis() - beginTimeCal
                                .getTimeInMillis()) / 1000));
                break;
        }
    }


    /**
     * Handles both child screens. A result other than RESULT_OK, including backing out of the
     * chooser opened in onCreate, finishes this editor without a result, so the caller gets
     * Android's default RESULT_CANCELED.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (resultCode != RESULT_OK) {
            finish();
        } else {

            switch (requestCode) {
                case REQUEST_ALARMS:
                    // The returned array replaces the flags from the launching intent and is what
                    // the result intent carries under "alarms".
                    alarmsChecked = intent.getBooleanArrayExtra(AlarmSelection.ALARMS_KEY);
                    updateAlarmText();
                    break;
                case REQUEST_REPEAT:

                    int selectValue = intent.getIntExtra(ScheduleRepeatSelection.SELECTED_KEY, 0);

                    // Chooser index to rule code: 0→1, 1→7 with the start's weekday, 2→31, 3→365,
                    // 4→29, 5→354, 6→5, and 7 to 9 →7 with a fixed day list. initRepeatViews then
                    // maps the code back and detects the presets from those lists.
                    switch (selectValue) {
                        case 0:
                            repeatData.setRepeatType(1);
                            break;
                        case 1:
                            repeatData.setRepeatType(7);

                            Calendar startTime = Calendar.getInstance();
                            startTime.setTime(repeatData.getStartTime());

                            repeatData.setRepeatDay(
                                    ScheduleAlarmManager.weekdayCode(startTime.get(Calendar.DAY_OF_WEEK)));

                            break;
                        case 2:
                            repeatData.setRepeatType(31);
                            break;
                        case 3:
                            repeatData.setRepeatType(365);
                            break;
                        case 4:
                            repeatData.setRepeatType(29);
                            break;
                        case 5:
                            repeatData.setRepeatType(354);
                            break;
                        case 6:
                            repeatData.setRepeatType(5);
                            break;
                        case 7:
                            repeatData.setRepeatType(7);
                            repeatData.setRepeatDay("MON:TUE:WED:THU:FRI");
                            break;
                        case 8:
                            repeatData.setRepeatType(7);
                            repeatData.setRepeatDay(
                                    "MON:WED:FRI");
                            break;
                        case 9:
                            repeatData.setRepeatType(7);
                            repeatData.setRepeatDay("TUE:THU");
                            break;
                    }
                    initRepeatViews();
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * Back also saves, but returns RESULT_CANCELED when the rebuilt rule equals originalRepeat
     * under RepeatRule.equals; otherwise it returns the same extras as the confirm button.
     */
    @Override
    public void onBackPressed() {
        saveRepeat();
        if (repeatData.equals(originalRepeat)) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_REPEAT, RepeatRuleConverter.toJson(repeatData));
            data.putExtra(EXTRA_SUMMARY, summaryText.getText());
            data.putExtra(EXTRA_ALLDAY, allDay);
            data.putExtra("alarms", alarmsChecked);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the screen, wires the listeners, loads the rule, flag and alarms from the extras,
     * fills the views and then opens the kind chooser at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SystemUtils.setStatusBarColorCompat(this, Color.TRANSPARENT, new AppPrefs(this).getThemeType().equals("light"));

        setContentView(R.layout.schedule_edit_repeat_view);

        TextView titleTextButton = (TextView) findViewById(R.id.title_text_button);
        titleTextButton.setText(R.string.chongfushezhi);
        TextView leftButton = (TextView) this.findViewById(R.id.title_left_button);
        leftButton.setVisibility(View.VISIBLE);
        // The left button cancels without calling saveRepeat.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        TextView rightButton = (TextView) this.findViewById(R.id.title_right_button);
        rightButton.setVisibility(View.VISIBLE);
        // Confirm always returns RESULT_OK with the JSON rule, the summary text, allDay and the
        // alarm array, even when nothing changed.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveRepeat();
                Intent data = new Intent();
                data.putExtra(EXTRA_REPEAT, RepeatRuleConverter.toJson(repeatData));
                data.putExtra(EXTRA_SUMMARY, summaryText.getText());
                data.putExtra(EXTRA_ALLDAY, allDay);
                data.putExtra("alarms", alarmsChecked);
                setResult(RESULT_OK, data);
                finish();
            }
        });


        repeatTypeLayout = findViewById(R.id.repeat_type_layout);
        frequencyLayout = findViewById(R.id.repeat_frequency_layout);
        dateLayout = findViewById(R.id.repeat_date_layout);
        timeLayout = findViewById(R.id.repeat_time_layout);
        beginLayout = findViewById(R.id.repeat_begin_layout);
        // The begin and alarm rows are hidden, but updateBeginDisplay still builds beginDatePicker
        // from the start time.
        beginLayout.setVisibility(View.GONE);
        endLayout = findViewById(R.id.repeat_end_layout);
        summaryLayout = findViewById(R.id.repeat_summary_layout);
        periodEndTimeLayout = findViewById(R.id.period_end_time_layout);
        alarmLayout = findViewById(R.id.repeat_alarm_layout);
        alarmLayout.setVisibility(View.GONE);
        alarmLayout.setOnClickListener(alarmClickListener);

        repeatTypeText = (TextView) findViewById(R.id.repeat_type_text);
        repeatTypeText.setOnClickListener(repeatTypeClickListener);

        frequencyText = (TextView) findViewById(R.id.repeat_frequency_text);

        timeText = (TextView) findViewById(R.id.repeat_time_text);

        beginText = (TextView) findViewById(R.id.repeat_begin_text);

        beginLunarText = (TextView) findViewById(R.id.repeat_begin_lunar_text);

        beginTimeText = (TextView) findViewById(R.id.repeat_begin_time_text);

        endCountText = (TextView) findViewById(R.id.repeat_end_count_text);
        endTimeText = (TextView) findViewById(R.id.repeat_end_time_text);

        alarmText = (TextView) findViewById(R.id.repeat_alarm_text);
        summaryText = (TextView) findViewById(R.id.repeat_summary_text);

        periodEndText = (TextView) findViewById(R.id.period_end_text);
        periodEndLunarText = (TextView) findViewById(R.id.period_end_lunar_text);
        periodEndTimeText = (TextView) findViewById(R.id.period_end_time_text);


        monthDayBox = (ImageView) findViewById(R.id.month_day_box);
        // Initial tags so the month-style pair can be read before initRepeatViews sets them again
        // from the rule.
        monthDayBox.setTag(true);
        monthDayBox.setOnClickListener(dayBoxClickListener);
        weekDayBox = (ImageView) findViewById(R.id.week_day_box);
        weekDayBox.setTag(false);
        weekDayBox.setOnClickListener(dayBoxClickListener);

        endNeverBox = (ImageView) findViewById(R.id.repeat_end_never_box);
        endNeverBox.setOnClickListener(endTypeClickListener);
        endCountBox = (ImageView) findViewById(R.id.repeat_end_count_box);
        endCountBox.setOnClickListener(endTypeClickListener);
        repeatEndTimeBox = (ImageView) findViewById(R.id.repeat_end_time_box);
        repeatEndTimeBox.setOnClickListener(endTypeClickListener);


        // originalRepeat and alarmsChecked are only set here and later code reads both, so the
        // launcher must pass the rule, the all-day flag and the alarm array.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            originalRepeat = RepeatRuleConverter.fromJson(extras
                    .getString(EXTRA_REPEAT));
            // repeatData starts as originalRepeat.clone(); onBackPressed later compares the
            // rebuilt rule with originalRepeat.
            repeatData = (RepeatRule) originalRepeat
                    .clone();
            initialAllDay = extras.getBoolean(EXTRA_ALLDAY);
            allDay = initialAllDay;

            alarmsChecked = extras.getBooleanArray("alarms");
            updateAlarmText();
        }

        initRepeatViews();

        // The chooser opens right after the views are filled, with the current index preselected;
        // cancelling it finishes this screen through onActivityResult.
        Intent intent = new Intent(ScheduleRepeatEdit.this,
                ScheduleRepeatSelection.class);

        intent.putExtra("type", repeatType);

        startActivityForResult(intent, REQUEST_REPEAT);

        setConfirmText();

    }
}
