/*
 * Login callback that, on successful completion, goes on to the QQ share through shareToQq instead
 * of finishing.
 */
package com.taltedex.alarmcolck.share;

import org.json.JSONObject;

class QqLoginListener extends ShareActivity.ShareUiListener {
    final ShareActivity shareActivity;

    QqLoginListener(ShareActivity shareActivity) {
        shareActivity.super();
        this.shareActivity = shareActivity;
    }

    @Override
    void doComplete(JSONObject values) {
        shareActivity.shareToQq();
    }
}
