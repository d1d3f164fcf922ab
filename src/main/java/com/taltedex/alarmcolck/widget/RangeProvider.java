/*
 * Contract for an indexed list of entries, each with a positive value and a label.
 */
package com.taltedex.alarmcolck.widget;

import androidx.annotation.IntRange;

public interface RangeProvider {

    int getCount();

    @IntRange(from = 1)
    int getPositiveValue(final int index);

    String getLabel(final int index);
}
