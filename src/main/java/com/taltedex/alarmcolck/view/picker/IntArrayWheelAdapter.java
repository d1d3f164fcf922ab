package com.taltedex.alarmcolck.view.picker;

import com.taltedex.alarmcolck.calendar.view.picker.ArrayWheelAdapter;

/**
 * Wheel items taken from an int array, shown as plain numbers.
 */
public class IntArrayWheelAdapter extends ArrayWheelAdapter<Integer> {

    public IntArrayWheelAdapter(int[] items) {
        super(java.util.Arrays.stream(items).boxed().toArray(Integer[]::new));
    }
}
