package com.taltedex.alarmcolck.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.alarm.BroadcastActions;

/**
 * Switched on when the first widget is placed. A change of date, time or time zone redraws all
 * widgets, so their day counts, progress bars and lunar texts roll over.
 */
public class WidgetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent update = new Intent(BroadcastActions.WIDGET_UPDATE);
        update.setPackage(context.getPackageName());
        context.sendBroadcast(update);
    }
}
