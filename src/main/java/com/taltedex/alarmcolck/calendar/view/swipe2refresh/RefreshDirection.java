package com.taltedex.alarmcolck.calendar.view.swipe2refresh;

/**
 * Where a pull-to-refresh starts: pulling down at the top, up at the bottom, or either.
 */
public enum RefreshDirection {
    TOP, BOTTOM, BOTH
}
