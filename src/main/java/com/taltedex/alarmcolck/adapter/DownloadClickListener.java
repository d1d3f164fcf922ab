/*
 * Handles taps on a promoted-app row. It starts a download while the row's progress bar is hidden
 * and asks for cancellation while the bar is shown. The cancelling flag and cancelAttempts limit
 * repeated cancel broadcasts from one listener instance.
 */
package com.taltedex.alarmcolck.adapter;

import android.view.View;
import android.widget.Toast;

import com.taltedex.alarmcolck.App;

class DownloadClickListener implements View.OnClickListener {

    final AppSpreadAdapter owner;
    final AppSpreadAdapter.RecyclerViewViewHolder holder;
    final int position;

    boolean cancelling;
    int cancelAttempts;

    DownloadClickListener(AppSpreadAdapter owner, AppSpreadAdapter.RecyclerViewViewHolder holder, int position) {
        this.owner = owner;
        this.holder = holder;
        this.position = position;

        cancelling = false;
        cancelAttempts = 0;
    }

    public synchronized void onClick(View v) {
        if (holder.progressView.getVisibility() == View.VISIBLE) {
            // After a cancel is sent, further taps only count up while the bar stays visible.
            // Trace: tap 1 sends; taps 2 to 5 raise the count to 4; tap 6 sees 4 > 3 and sends
            // again.
            if (!cancelling || cancelAttempts > 3) {
                cancelling = true;
                cancelAttempts = 0;
                App.backgroundExecutor.execute(new CancelDownloadTask(this));
                Toast.makeText(owner.context, "停止下载", Toast.LENGTH_SHORT).show();
            } else {
                cancelAttempts++;
            }
            // Clearing selected stops the next bind from forcing the bar visible at 0.
            owner.items.get(position).selected = false;
        } else {
            cancelling = false;
            cancelAttempts = 0;
            owner.startDownload(holder, position);
        }
    }

}
