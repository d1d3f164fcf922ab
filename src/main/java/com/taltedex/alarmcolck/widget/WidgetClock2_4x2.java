package com.taltedex.alarmcolck.widget;

import com.taltedex.alarmcolck.R;

/** 桌面小部件 日历和钟表 4x2: the 2x2's three themes on the 4x2 layout, with its own stored theme. */
public class WidgetClock2_4x2 extends WidgetClock2_2x2 {

    @Override
    protected int getLayoutId() {
        return R.layout.widget_clock2_4x2_layout;
    }

    @Override
    protected int getStoredTheme() {
        return settings.getClock2_4x2Bg();
    }
}
