/*
 * Handles taps on share buttons: with no network it shows a toast and stops, otherwise it stores
 * the view's tag as the activity's shareChannel and calls onChannelClicked when isChannelReady
 * passes.
 */
package com.taltedex.alarmcolck.share;

import android.view.View;
import android.widget.Toast;

import com.taltedex.alarmcolck.R;

import com.taltedex.alarmcolck.util.SystemUtils;
class ChannelClickListener implements View.OnClickListener {
    final ShareActivity shareActivity;

    ChannelClickListener(ShareActivity shareActivity) {
        this.shareActivity = shareActivity;
    }

    @Override
    public void onClick(View v) {
        if (!SystemUtils.isNetworkAvailable(this.shareActivity)) {
            Toast.makeText(this.shareActivity, R.string.please_check_network_status, Toast.LENGTH_LONG).show();
            return;
        }
        // The tag must be an Integer, as initShareButtons sets it; storing it before the readiness
        // check lets onActivityResult see the tapped channel.
        this.shareActivity.shareChannel = (Integer) v.getTag();
        if (this.shareActivity.isChannelReady(this.shareActivity.shareChannel)) {
            this.shareActivity.onChannelClicked(shareActivity.shareChannel);
        }
    }
}
