/*
 * Handles the cancel button of the relogin dialog built by ReloginCallback. It clears the stored
 * account and broadcasts the logout action, as LoginClickListener does, but it does not open the
 * login screen.
 */
package app.pay;

import android.content.DialogInterface;
import android.content.Intent;

class LogoutClickListener implements DialogInterface.OnClickListener {
    final ReloginCallback reloginCallback;

    LogoutClickListener(ReloginCallback reloginCallback) {
        this.reloginCallback = reloginCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        reloginCallback.verifyCallback.accountManager.clearAccount();
        reloginCallback.verifyCallback.vipCheckTask.activity.sendBroadcast(new Intent("doudou.action.account.logout"));
    }
}
