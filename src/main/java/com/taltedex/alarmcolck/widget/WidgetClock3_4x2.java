package com.taltedex.alarmcolck.widget;

import com.taltedex.alarmcolck.R;

/**
 * Provider for the 4x2 clock widget 3: clock 4's colour/photo background with its own layout and
 * stored background (default #A161F1).
 */
public class WidgetClock3_4x2 extends WidgetClock4_4x2 {

    @Override
    protected int getLayoutId() {
        return R.layout.widget_clock3_4x2_layout;
    }

    @Override
    protected int getBgColorAlpha() {
        return settings.getClock3_4x2BgColorAlpha();
    }

    @Override
    protected String getBgColor() {
        return settings.getClock3_4x2BgColor();
    }

    @Override
    protected String getBgImg() {
        return settings.getClock3_4x2BgImg();
    }
}
