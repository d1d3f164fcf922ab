package com.taltedex.alarmcolck.widget;

/**
 * Texts of a TimerSettingTimeView dial as it turns: hours (mode 1), minutes (mode 2) or seconds
 * (mode 3).
 */
public interface TimeCallBack {

    void onHourChanged(String hour);

    void onMinuteChanged(String minute);

    void onSecondChanged(String second);
}
