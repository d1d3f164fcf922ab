package com.taltedex.alarmcolck.widget;

import android.appwidget.AppWidgetManager;

/**
 * The 4x2 日历和钟表 has the same three themes as the 2x2; only its stored theme and provider differ.
 */
public class WidgetClock2_4x2Configure extends WidgetClock2_2x2Configure {

    @Override
    protected int getStoredTheme() {
        return settings.getClock2_4x2Bg();
    }

    @Override
    protected void storeTheme(int theme) {
        settings.setClock2_4x2Bg(theme);
    }

    @Override
    protected void updateWidget(AppWidgetManager appWidgetManager, int appWidgetId) {
        new WidgetClock2_4x2().updateWidget(this, appWidgetManager, appWidgetId);
    }
}
