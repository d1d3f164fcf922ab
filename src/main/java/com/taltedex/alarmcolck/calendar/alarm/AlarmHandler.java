/*
 * The contract a handler class must meet so the scheduler can build it by reflection, configure it
 * with its saved extra, and then run it.
 */
package com.taltedex.alarmcolck.calendar.alarm;

import android.content.Context;

public interface AlarmHandler {

    // 配置信息
    void configure(Context context, String action);

    // 定时器到达时调用，一般在这里面编写业务逻辑。
    void onAlarm(Context context);

    // 系统时间变化时回调
    void onTimeSet(Context context);
}
