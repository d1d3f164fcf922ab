package com.teltenex.accounts.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;


/**
 * The waiting dialogs and the agreement page of the account screens.
 */
public class DialogUtil {

    /**
     * A waiting dialog, already shown; type 1 is the third-party login wait.
     */
    public static LoadingDialog createProgressDialog(Activity activity, int type) {
        LoadingDialog dialog = new LoadingDialog(activity, type == 1 ? "正在登录..." : null);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /** A waiting dialog with a message, not yet shown. */
    public static LoadingDialog createLoadingDialog(Activity activity, String title, String message) {
        LoadingDialog dialog = new LoadingDialog(activity, message);
        dialog.setTitle(title);
        return dialog;
    }

    public static void hideDialog(Activity activity, Dialog dialog) {
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.hide();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Opens the user agreement in the app's web page screen (commonVip.WebViewActivity, named by
     * class name: the account library does not build against the app).
     */
    public static void showAgreement(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.taltedex.alarmcolck.commonVip.WebViewActivity");
        intent.putExtra("KEY_URL", "http://www.vendor.example/app/userAgreement.html");
        intent.putExtra("KEY_TITLE", "用户协议");
        activity.startActivity(intent);
    }
}
