/*
 * Produces a label for each integer in an inclusive range, picking the form from the item count
 * alone. 12 items get '月'. 24 and 60 items, and counts from 13 to 31, go through
 * DateHelper.padTwo, the last group with '日'. All other counts get '年'. A non-null format replaces
 * the suffix through String.format, and plainValues gives bare numbers for 24, 60 and 366 items.
 */
package com.taltedex.alarmcolck.calendar.view.picker;

import app.calendar.reminder.DateHelper;

public class NumericWheelAdapter implements WheelAdapter {

    public static final int DEFAULT_MAX_VALUE = 9;

    private static final int DEFAULT_MIN_VALUE = 0;

    private int minValue;

    private int maxValue;

    private String format;
    /**
     * Set only by the boolean constructor, which leaves format null.
     */
    private boolean plainValues = false;

    public NumericWheelAdapter() {
        this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public NumericWheelAdapter(boolean plainValues, int minValue,
                               int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.plainValues = plainValues;
    }


    @Override
    public int getItemsCount() {
        // Inclusive range, so 1..31 gives 31; when max is below min the count is zero or negative
        // and getItem returns null.
        return maxValue - minValue + 1;
    }


    @Override
    public int getMaxLength() {
        // Length of the wider bound plus one for a minus sign, so -5..12 gives 3.
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int maxLen = Integer.toString(max).length();
        if (minValue < 0) {
            maxLen++;
        }
        return maxLen;
    }


    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;

            // A 1..30 adapter takes the 13-31 branch, so index 4 reads as padTwo(5) followed by
            // '日'; the 149-item year range 1901..2049 takes the final branch.
            if (this.getItemsCount() == 12) {
                return format != null ? String.format(format, value) : value
                        + "月";
            } else if (this.getItemsCount() == 24) {
                // 24小时
                if (plainValues) {
                    return value + "";
                } else {

                    return format != null ? String.format(format,
                            DateHelper.padTwo(value)) : DateHelper.padTwo(value);
                }

            } else if (this.getItemsCount() == 60) {
                // 60分钟
                if (plainValues) {
                    return value + "";
                } else {

                    return format != null ? String.format(format,
                            DateHelper.padTwo(value)) : DateHelper.padTwo(value);
                }
            } else if (this.getItemsCount() > 12 && this.getItemsCount() < 32) {
                return format != null ? String.format(format,
                        DateHelper.padTwo(value)) : DateHelper.padTwo(value) + "日";
            } else if (this.getItemsCount() == 366) {
                if (plainValues) {
                    return "" + value;
                }
                return format != null ? String.format(format, value) : value
                        + "年";
            } else {

                return format != null ? String.format(format, value) : value
                        + "年";
            }

        }
        return null;
    }
}
