package com.taltedex.alarmcolck.task;

import android.widget.Toast;

import com.tencent.tauth.UiError;

/**
 * Result callback for the QQ image share. Errors and completions show a toast; cancel is silent.
 * A completed share reports the task.
 */
class ShareResultListener extends SignInShareActivity.ShareListener {
    final SignInShareActivity activity;

    ShareResultListener(SignInShareActivity activity) {
        // A qualified super call is needed because ShareListener is an inner class of the
        // activity.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(UiError arg0) {

        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(Object arg0) {

        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        activity.notifyTaskFinished();
    }


}
