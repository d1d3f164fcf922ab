/*
 * Reports a wheel's old and new item index; DateTimePickerDialog uses it to rebuild dependent
 * lists.
 */
package com.taltedex.alarmcolck.calendar.view.picker;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
