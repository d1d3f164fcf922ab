/*
 * Item source for a WheelView: a count, a label per index and the widest label length.
 */
package com.taltedex.alarmcolck.calendar.view.picker;

public interface WheelAdapter {

    public int getItemsCount();

    public String getItem(int index);

    public int getMaxLength();
}
