/*
 * Callback pair a WheelView can report at the start and end of scrolling.
 */
package com.taltedex.alarmcolck.calendar.view.picker;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
