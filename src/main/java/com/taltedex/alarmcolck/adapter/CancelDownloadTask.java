/*
 * Builds a cancel broadcast on a background executor for the row bound to the given
 * DownloadClickListener, using that item's download URL and order in the same way as the start
 * broadcast. The item is read from the adapter list at run time, so the list must still hold that
 * index when the task runs.
 */
package com.taltedex.alarmcolck.adapter;

import android.content.Intent;

class CancelDownloadTask implements Runnable {

    final DownloadClickListener listener;

    CancelDownloadTask(DownloadClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Intent intent = new Intent("DouDouDownloadUrl.com.alarmcolock.calculator.remove");
        intent.putExtra("downloadUrl", listener.owner.items.get(listener.position).summary);
        intent.putExtra("position", listener.owner.items.get(listener.position).order);
        listener.owner.context.sendBroadcast(intent);
    }
}
