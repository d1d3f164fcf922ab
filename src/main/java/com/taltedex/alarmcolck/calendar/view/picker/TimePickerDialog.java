/*
 * Bottom-anchored dialog with only hour and minute wheels. init stores the initial time, styles
 * the window, and wires the buttons and title. initWheels then builds 0..23 and 0..59 wheels
 * selected at the given time. OK dismisses and then calls the listener, which reads getHour and
 * getMinute. The cancel button only dismisses, without notifying.
 */
package com.taltedex.alarmcolck.calendar.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.alarmcolck.R;

import common.StringUtils;

public class TimePickerDialog extends Dialog {

    private WheelView hourWheel;
    private WheelView minuteWheel;

    private int initMinute;
    private int initHour;

    private OnTimeSetListener listener;

    public TimePickerDialog(Context context, int hour,
                            int minute) {
        super(context);
        init("", hour, minute);
    }

    public TimePickerDialog(Context context, String title, int hour,
                            int minute) {
        super(context);
        init(title, hour, minute);
    }

    private void init(String title, int hour, int minute) {

        this.initMinute = minute;
        this.initHour = hour;

        // Must come before setContentView; full width, wrapped height and bottom gravity then
        // anchor the sheet to the bottom edge.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.picker_time_layout);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;

        findViewById(R.id.negative_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        findViewById(R.id.positive_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs after dismiss and reads the wheels through the
                        // getters.
                        dismiss();
                        if (listener != null) {
                            listener.onTimeSet(TimePickerDialog.this);
                        }
                    }
                });

        TextView titleView = (TextView) findViewById(R.id.title);
        // The layout's own title stays whenever StringUtils.isEmpty accepts the passed title.
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        initWheels(hour, minute);
    }

    /**
     * Indices equal the hour and minute because both adapters start at 0.
     */
    public int getHour() {
        return hourWheel.getCurrentItem();
    }

    public int getMinute() {
        return minuteWheel.getCurrentItem();
    }

    public void initWheels(int hour, int minute) {

        View pickerLayout = findViewById(R.id.picker_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The 46 dp side margins are converted to pixels with density, so at density 2.0 they are
        // 92 px; the top and bottom 2 are raw pixels.
        float offset = 46;
        DisplayMetrics d = getContext().getResources().getDisplayMetrics();
        int sideMargin = (int) (d.density * offset);
        params.setMargins(sideMargin, 2, sideMargin, 2);
        pickerLayout.setLayoutParams(params);

        hourWheel = (WheelView) findViewById(R.id.hour);
        minuteWheel = (WheelView) findViewById(R.id.min);
        hourWheel.setVisibility(View.VISIBLE);
        minuteWheel.setVisibility(View.VISIBLE);

        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
                0, 23);
        hourWheel.setAdapter(numericWheelAdapter);
        hourWheel.setCyclic(true);
        hourWheel.setCurrentItem(hour);

        numericWheelAdapter = new NumericWheelAdapter(0, 59);
        minuteWheel.setAdapter(numericWheelAdapter);
        minuteWheel.setCyclic(true);
        minuteWheel.setCurrentItem(minute);

    }

    /**
     * Returns this for chaining after the constructor.
     */
    public TimePickerDialog setOnTimeSetListener(OnTimeSetListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Receives the dialog itself, so the caller reads the chosen hour and minute from it.
     */
    public interface OnTimeSetListener {
        void onTimeSet(TimePickerDialog dialog);
    }
}
