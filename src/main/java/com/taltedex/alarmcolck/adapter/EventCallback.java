package com.taltedex.alarmcolck.adapter;

/**
 * A single event without data, e.g. the unlocking swipe of UpGlideFrameLayout.
 */
public interface EventCallback {

    void onEvent();
}
