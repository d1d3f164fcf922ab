package com.taltedex.alarmcolck.calendar.view.picker;

/**
 * Wheel items from an array; an item's text is its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private T[] items;
    private int length;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
        for (T item : items) {
            length = Math.max(length, String.valueOf(item).length());
        }
    }

    /** The flag is accepted for the callers that pass it; items show as they are either way. */
    public ArrayWheelAdapter(T[] items, boolean flag) {
        this(items);
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getMaxLength() {
        return length;
    }
}
