package com.taltedex.alarmcolck.view.picker;

import com.taltedex.alarmcolck.calendar.view.picker.WheelAdapter;

/**
 * Wheel items taken from an int array, shown as plain numbers.
 */
public class IntArrayWheelAdapter implements WheelAdapter {

    private final int[] items;

    public IntArrayWheelAdapter(int[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < items.length) {
            return String.valueOf(items[index]);
        }
        return null;
    }

    @Override
    public int getMaxLength() {
        int max = 0;
        for (int item : items) {
            max = Math.max(max, String.valueOf(item).length());
        }
        return max;
    }
}
