/*
 * Handles the OK button of the relogin dialog built by ReloginCallback. It reaches back through
 * VerifyCallback to VipCheckTask for the account manager and activity, clears the stored account,
 * broadcasts the logout action, and then opens LoginActivity from the activity that started the
 * VIP check.
 */
package app.pay;

import android.content.DialogInterface;
import android.content.Intent;

import com.teltenex.accounts.activity.LoginActivity;

class LoginClickListener implements DialogInterface.OnClickListener {
    final ReloginCallback reloginCallback;

    LoginClickListener(ReloginCallback reloginCallback) {
        this.reloginCallback = reloginCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        reloginCallback.verifyCallback.accountManager.clearAccount();
        reloginCallback.verifyCallback.vipCheckTask.activity.sendBroadcast(new Intent("doudou.action.account.logout"));
        Intent intent = new Intent(reloginCallback.verifyCallback.vipCheckTask.activity, LoginActivity.class);
        reloginCallback.verifyCallback.vipCheckTask.activity.startActivity(intent);
    }
}
