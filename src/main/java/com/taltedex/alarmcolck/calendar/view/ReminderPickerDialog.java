/*
 * Lets the user pick how long before a schedule a reminder fires, with one wheel for the unit and
 * one for the count. The constructor turns a minute offset into a unit and a value. setupDialog
 * lays out the bottom-aligned window and its buttons, and setupWheels fills both wheels and keeps
 * a prompt updated with the offset label and the resulting alarm time. Confirming converts the
 * wheel positions back to minutes and passes them to the TimeSelectListener. For all-day schedules
 * the unit wheel offers only days.
 */
package com.taltedex.alarmcolck.calendar.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calendar.reminder.AlarmScheduler;
import app.calendar.reminder.ReminderOffsets;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;
import com.taltedex.alarmcolck.calendar.view.picker.ArrayWheelAdapter;
import com.taltedex.alarmcolck.calendar.view.picker.NumericWheelAdapter;
import com.taltedex.alarmcolck.calendar.view.picker.OnWheelChangedListener;
import com.taltedex.alarmcolck.calendar.view.picker.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ReminderPickerDialog extends Dialog {

    /**
     * These equal the unit wheel indexes for timed schedules, because buildUnitOptions lists
     * minutes, hours and days in that order.
     */
    public static final int UNIT_MINUTE = 0;
    public static final int UNIT_HOUR = 1;
    public static final int UNIT_DAY = 2;

    private TextView promptView;
    private WheelView unitWheel;
    private WheelView valueWheel;
    private boolean allDay;
    private Schedule schedule;

    private TimeSelectListener listener;

    public ReminderPickerDialog(Context context, int minutes, Schedule schedule) {
        super(context);
        this.schedule = schedule;
        this.allDay = schedule.isAllDayEvent();

        int type = UNIT_MINUTE;
        int minuteValue = minutes;
        // Picks the largest unit reached, and integer division drops the remainder. For
        // example, 60 gives UNIT_HOUR with 1, 90 UNIT_HOUR with 1, and 3000 UNIT_DAY with 2.
        if (minutes >= 24 * 60) {
            type = UNIT_DAY;
            minuteValue /= 60 * 24;
        } else if (minutes >= 60) {
            type = UNIT_HOUR;
            minuteValue /= 60;
        }
        this.setupDialog(context, allDay, type, minuteValue);
    }

    private String formatTime(int reminderMinutes) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The trigger time comes from AlarmScheduler for this schedule and offset, so the prompt
        // shows the actual date and time the alarm would fire.
        long triggerTime = AlarmScheduler.getAlarmTime(this.getContext(), this.schedule, reminderMinutes).getTime();
        return sdf.format(triggerTime);
    }

    private String buildPromptText() {
        // Reads both wheels, so it can be called only after setupWheels has assigned them.
        int reminderMinutes = getReminderMinutes();
        return new ReminderOffsets().formatReminderLabel(reminderMinutes) + "(" + formatTime(reminderMinutes) + ")";
    }

    private int getReminderMinutes() {
        int minuteValue = getMinuteValue();
        // All-day schedules show a single unit, days, at index 0, which would otherwise read as
        // UNIT_MINUTE, so here the value is always scaled as days.
        if (this.allDay) {
            minuteValue *= 24 * 60;
        } else {
            // For timed schedules, 2 on the hour unit gives 120 minutes and 3 on the day unit
            // gives 4320.
            int type = getType();
            switch (type) {
                case UNIT_HOUR:
                    minuteValue *= 60;
                    break;
                case UNIT_DAY:
                    minuteValue *= 24 * 60;
                    break;
                default:
                    break;
            }
        }
        return minuteValue;
    }

    private String[] buildUnitOptions(boolean allDay) {
        List<String> options = new ArrayList<>();
        // Keeping the entries in this order makes each index match its UNIT_ constant.
        if (!allDay) {
            options.add("分钟");
            options.add("小时");
        }
        options.add("天");
        String[] result = new String[options.size()];
        options.toArray(result);
        return result;
    }

    private void setupDialog(Context context, boolean allDay, int predefinedType, int predefinedValue) {
        // Must run before setContentView, because Android requires window features to be requested
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.custom_picker_time_layout);

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;

        this.setCanceledOnTouchOutside(false);

        View negView = findViewById(R.id.negative_button);
        negView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ReminderPickerDialog.this.dismiss();
            }
        });
        View positiveView = findViewById(R.id.positive_button);
        positiveView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed first and the wheels are read afterwards. The listener
                // is optional.
                ReminderPickerDialog.this.dismiss();
                if (listener != null) {
                    listener.onTimeSelected(getReminderMinutes());
                }
            }
        });

        // Assigned before setupWheels because that method writes the prompt text.
        promptView = (TextView) findViewById(R.id.prompt_time);
        setupWheels(allDay, predefinedType, predefinedValue);
    }

    /**
     * 提醒的类型
     */
    public int getType() {
        // Returns the unit wheel's index, which maps to a UNIT_ constant only for timed schedules.
        return unitWheel.getCurrentItem();
    }

    /**
     * 值
     */
    public int getMinuteValue() {
        // Every value adapter starts at 0, so the wheel index equals the count in the current
        // unit.
        return valueWheel.getCurrentItem();
    }

    public void setupWheels(boolean allDay, int predefinedType, int predefinedValue) {

        View contentView = findViewById(R.id.picker_layout);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Margins of 46 dp on each side, for example 138 pixels at density 3.
        int margin = (int) (this.getContext().getResources().getDisplayMetrics().density * 46F);
        params.setMargins(margin, 2, margin, 2);
        contentView.setLayoutParams(params);
        // 单位
        unitWheel = (WheelView) findViewById(R.id.hour);
        unitWheel.setVisibility(View.VISIBLE);
        unitWheel.setAdapter(new ArrayWheelAdapter<>(buildUnitOptions(allDay)));
        unitWheel.setCyclic(false);
        // Set before the change listener is attached, so this initial choice triggers no listener
        // call.
        unitWheel.setCurrentItem(predefinedType);
        // 提醒的值
        OnWheelChangedListener unitChangedListener = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Each unit caps its count: 0 to 59 minutes, 0 to 23 hours and 0 to 365 days.
                switch (newValue) {
                    case UNIT_MINUTE:
                        valueWheel.setAdapter(new NumericWheelAdapter(true, 0, 59));
                        break;
                    case UNIT_HOUR:
                        valueWheel.setAdapter(new NumericWheelAdapter(true, 0, 23));
                        break;
                    case UNIT_DAY:
                        valueWheel.setAdapter(new NumericWheelAdapter(true, 0, 365));
                        break;
                }
                // A real unit change resets the count to 0 so an old index does not carry over
                // into the new range.
                if (newValue != oldValue) {
                    valueWheel.setCurrentItem(0);
                }
                promptView.setText(buildPromptText());
            }
        };
        unitWheel.addChangingListener(unitChangedListener);

        valueWheel = (WheelView) findViewById(R.id.min);

        valueWheel.setVisibility(View.VISIBLE);
        valueWheel.setCyclic(false);

        // All-day schedules use the day range whatever the preset type is.
        if (allDay) {
            valueWheel.setAdapter(new NumericWheelAdapter(true, 0, 365));
        } else {
            switch (predefinedType) {
                case UNIT_MINUTE:
                    valueWheel.setAdapter(new NumericWheelAdapter(true, 0, 59));
                    break;
                case UNIT_HOUR:
                    valueWheel.setAdapter(new NumericWheelAdapter(true, 0, 23));
                    break;
                case UNIT_DAY:
                    valueWheel.setAdapter(new NumericWheelAdapter(true, 0, 365));
                    break;
            }
        }

        valueWheel.setCurrentItem(predefinedValue);

        OnWheelChangedListener minuteChangedListener = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                promptView.setText(buildPromptText());
            }
        };

        valueWheel.addChangingListener(minuteChangedListener);

        // Runs last, once both wheels exist, to show the prompt for the preset values.
        promptView.setText(buildPromptText());
    }

    public ReminderPickerDialog setOnTimeSelectedListener(TimeSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public interface TimeSelectListener {
        void onTimeSelected(int minutes);
    }

}
