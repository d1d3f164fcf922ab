/*
 * Plain holder pairing a notification with a post time and a remote-views layout.
 */
package app.alarm;

import android.app.Notification;
import android.widget.RemoteViews;

public class NotificationHolder {
    public Notification notification;
    public long postTime;
    public RemoteViews remoteViews;
}
