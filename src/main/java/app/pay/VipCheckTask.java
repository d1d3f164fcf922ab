/*
 * Holds everything the delayed order check needs and runs it off the UI thread. run waits three
 * seconds, then queries QUERY_ORDER_URL with the session key and the order id. It hands the reply
 * to VerifyCallback, and that callback, ReloginCallback and the dialog listeners read these fields
 * back.
 */
package app.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import com.teltenex.accounts.entities.AccountManager;
import com.teltenex.accounts.entities.AccountRequestTask;
import com.teltenex.accounts.entities.ApiUrls;

import common.ApiParams;

final class VipCheckTask implements Runnable {
    final Activity activity;
    final String orderId;
    /**
     * PayHelper shows this dialog before the task starts; the callbacks dismiss it.
     */
    final ProgressDialog progressDialog;
    final String imageUrl;
    final Handler handler;
    final String errorMessage;

    VipCheckTask(Activity activity, String orderId, ProgressDialog progressDialog, String imageUrl, Handler handler, String errorMessage) {
        this.activity = activity;
        this.orderId = orderId;
        this.progressDialog = progressDialog;
        this.imageUrl = imageUrl;
        this.handler = handler;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        try {
            // An interrupt only cuts the wait short; the query still runs.
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        AccountManager accountManager = new AccountManager(activity);
        String params = "access_token=" + accountManager.getAccountInfo().getSessionKey()
                + "&orderId=" + orderId + ApiParams.getCommonParams(activity);
        new AccountRequestTask(activity, new VerifyCallback(this, accountManager))
                .execute(ApiUrls.QUERY_ORDER_URL, params);
    }
}
