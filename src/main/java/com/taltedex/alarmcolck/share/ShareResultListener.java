/*
 * Reports the QQ share outcome: success marks the task finished and toasts, error toasts, and
 * every outcome finishes the activity.
 */
package com.taltedex.alarmcolck.share;

import android.widget.Toast;

import com.tencent.tauth.UiError;

class ShareResultListener extends ShareActivity.ShareUiListener {

    final ShareActivity shareActivity;

    ShareResultListener(ShareActivity shareActivity) {
        shareActivity.super();
        this.shareActivity = shareActivity;
    }

    @Override
    public void onCancel() {
        shareActivity.finish();
    }

    @Override
    public void onComplete(Object o) {
        // Overriding onComplete bypasses doComplete; this call does nothing when taskId is blank.
        shareActivity.notifyTaskFinished();
        Toast.makeText(shareActivity, "分享成功", Toast.LENGTH_SHORT).show();
        shareActivity.finish();
    }

    @Override
    public void onError(UiError e) {
        Toast.makeText(shareActivity, "分享失败", Toast.LENGTH_SHORT).show();
        shareActivity.finish();
    }

}
