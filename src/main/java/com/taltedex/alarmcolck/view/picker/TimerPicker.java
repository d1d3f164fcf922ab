/*
 * Lays out three cyclic wheels in a row for hours, minutes and seconds, each listing the numbers
 * from 0 to its maximum. setTime() moves the wheels to a calendar's fields, and the getters read
 * back each wheel's current item. Any wheel change is passed on to the one PickerChangeListener,
 * if one is set.
 */
package com.taltedex.alarmcolck.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.taltedex.alarmcolck.calendar.view.picker.NumericWheelAdapter;
import com.taltedex.alarmcolck.calendar.view.picker.OnWheelChangedListener;
import com.taltedex.alarmcolck.calendar.view.picker.WheelView;

import java.util.Calendar;

/**
 * 倒计时时长选择：时（0-23）、分（0-59）、秒（0-59）三个滚轮
 */
public class TimerPicker extends LinearLayout {

    private final WheelView hourWheel;
    private final WheelView minuteWheel;
    private final WheelView secondWheel;
    /**
     * Only one listener is kept; a later setOnChangeListener call replaces it.
     */
    private PickerChangeListener listener;

    public TimerPicker(Context context) {
        this(context, null);
    }

    public TimerPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        hourWheel = addWheel(context, 23, "时");
        minuteWheel = addWheel(context, 59, "分");
        secondWheel = addWheel(context, 59, "秒");
    }

    private WheelView addWheel(Context context, int max, String label) {
        WheelView wheel = new WheelView(context);
        // The second argument is the highest number, so the hour wheel lists 0 to 23 and the other
        // two list 0 to 59.
        wheel.setAdapter(new NumericWheelAdapter(0, max));
        // Cyclic, so scrolling past 59 goes on to 0.
        wheel.setCyclic(true);
        wheel.setVisibleItems(5);
        wheel.setLabel(label);
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (listener != null) {
                    // The listener gets the picker, not the wheel, and must read the values
                    // through the getters.
                    listener.onChange(TimerPicker.this);
                }
            }
        });
        // Zero width with weight 1, so the three wheels share the width equally.
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * 显示 calendar 的时、分、秒
     */
    public void setTime(Context context, Calendar calendar) {
        // HOUR_OF_DAY is used, so the hour wheel gets 0 to 23, matching its range.
        hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
        secondWheel.setCurrentItem(calendar.get(Calendar.SECOND));
    }

    public int getHour() {
        // With the adapter starting at 0, the item index is read as the number itself.
        return hourWheel.getCurrentItem();
    }

    public int getMinute() {
        return minuteWheel.getCurrentItem();
    }

    public int getSecond() {
        return secondWheel.getCurrentItem();
    }

    public void setOnChangeListener(PickerChangeListener listener) {
        this.listener = listener;
    }

    public interface PickerChangeListener {
        void onChange(TimerPicker view);
    }
}
