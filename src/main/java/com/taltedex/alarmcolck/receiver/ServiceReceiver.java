package com.taltedex.alarmcolck.receiver;

import com.taltedex.droidzou.alarmcolck.keepappalive.receiver.KeepAliveReceiver;

/**
 * Target of KeepAliveService's restart broadcast (BroadcastActions.RESTART_SERVICE): like the
 * keep-alive receiver it extends, it starts the alarm service TimerDetectionService again.
 */
public class ServiceReceiver extends KeepAliveReceiver {
}
