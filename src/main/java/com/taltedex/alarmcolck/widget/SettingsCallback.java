/*
 * Callback reporting a selected position, and a scale change with distance and color.
 */
package com.taltedex.alarmcolck.widget;

public interface SettingsCallback {

    void onSelected(final int position);

    void onScaleChanged(final float distance, final int color);
}
