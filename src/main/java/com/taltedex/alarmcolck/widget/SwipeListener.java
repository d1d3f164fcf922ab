package com.taltedex.alarmcolck.widget;

/**
 * A swipe on the ringing screen, with its direction ("UP" or "DOWN").
 */
public interface SwipeListener {

    void onSwipe(String orientation);
}
