package widget;

import android.content.Context;
import android.content.Intent;

import app.alarm.BroadcastActions;

/**
 * Tells the home-screen widgets that birthday data changed, so they redraw.
 */
public class BirthdayWidgetUpdater {

    public void updateWidgets(Context context) {
        if (context != null) {
            context.sendBroadcast(new Intent(BroadcastActions.WIDGET_UPDATE).setPackage(context.getPackageName()));
        }
    }

    public void update(Context context) {
        updateWidgets(context);
    }
}
