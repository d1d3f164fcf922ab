/*
 * Share callback whose completion, cancel and error handlers are empty, so unlike the base
 * ShareUiListener it never finishes the activity.
 */
package com.taltedex.alarmcolck.share;

import com.tencent.tauth.UiError;

import org.json.JSONObject;

class NoOpShareListener extends ShareActivity.ShareUiListener {

    final ShareActivity shareActivity;

    NoOpShareListener(ShareActivity shareActivity) {
        shareActivity.super();
        this.shareActivity = shareActivity;
    }

    @Override
    void doComplete(JSONObject values) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(UiError e) {
    }
}
