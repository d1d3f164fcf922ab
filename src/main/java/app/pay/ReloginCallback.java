/*
 * Receives the result of the account refresh that VerifyCallback starts once an order is reported
 * paid. Every outcome first dismisses the VipCheckTask progress dialog. A failure shows a
 * network-error toast. A relogin requirement shows a non-cancelable dialog whose buttons go to
 * LoginClickListener and LogoutClickListener. Success sets activity result 10, shows the VIP image
 * alert when there is an image url, posts 10 to the handler and shows toast th_5.
 */
package app.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltenex.accounts.entities.AccountInfo;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.alarmcolck.R;

import callback.AccountCallback;

class ReloginCallback implements AccountCallback {
    final VerifyCallback verifyCallback;

    ReloginCallback(VerifyCallback verifyCallback) {
        this.verifyCallback = verifyCallback;
    }

    @Override
    public void onFailure() {
        verifyCallback.vipCheckTask.progressDialog.dismiss();
        Activity activity = verifyCallback.vipCheckTask.activity;
        Toast.makeText(activity, activity.getString(R.string.vip_net_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReloginRequired() {
        verifyCallback.vipCheckTask.progressDialog.dismiss();
        new CustomDialog.Builder(verifyCallback.vipCheckTask.activity)
                .setTitle("提示")
                .setMessage(verifyCallback.vipCheckTask.activity.getResources().getString(R.string.relogin))
                .setCancelable(false)
                .setPositiveButton(R.string.alert_dialog_ok, new LoginClickListener(this))
                .setNegativeButton(R.string.alert_dialog_cancel, new LogoutClickListener(this))
                .create()
                .show();
    }

    @Override
    public void onSuccess(AccountInfo accountInfo) {
        verifyCallback.vipCheckTask.progressDialog.dismiss();
        verifyCallback.vipCheckTask.activity.setResult(10);
        // showVipAlert ignores empty urls on its own, so this check only saves the call.
        if (!TextUtils.isEmpty(verifyCallback.vipCheckTask.imageUrl)) {
            PayHelper.showVipAlert(verifyCallback.vipCheckTask.activity, verifyCallback.vipCheckTask.imageUrl);
        }
        verifyCallback.vipCheckTask.handler.sendEmptyMessage(10);
        Activity activity2 = verifyCallback.vipCheckTask.activity;
        Toast.makeText(activity2, activity2.getString(R.string.th_5), Toast.LENGTH_SHORT).show();
    }
}
