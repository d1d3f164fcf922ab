/*
 * Handles the order-status reply fetched by VipCheckTask. A missing or nonzero code shows the
 * server message as a toast, or posts 247 when the message is empty. A data status of 1 starts an
 * account refresh with a ReloginCallback; any other status shows the task's errorMessage. A
 * request failure or a parse exception posts 247.
 */
package app.pay;

import android.text.TextUtils;

import com.teltenex.accounts.entities.AccountManager;
import com.teltenex.accounts.entities.AccountRequestTask;

import org.json.JSONObject;

class VerifyCallback implements AccountRequestTask.Callback {
    final VipCheckTask vipCheckTask;
    final AccountManager accountManager;

    VerifyCallback(VipCheckTask vipCheckTask, AccountManager accountManager) {
        this.vipCheckTask = vipCheckTask;
        this.accountManager = accountManager;
    }

    @Override
    public void onFailure() {
        vipCheckTask.handler.sendEmptyMessage(247);
        vipCheckTask.progressDialog.dismiss();
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (!json.has("code") || json.getInt("code") != 0) {
                if (json.has("message") && !TextUtils.isEmpty(json.getString("message"))) {
                    PayHelper.showToast(vipCheckTask.activity, json.getString("message"));
                } else {
                    vipCheckTask.handler.sendEmptyMessage(247);
                }
            } else {
                JSONObject data = json.getJSONObject("data");
                if (data.getInt("status") == 1) {
                    accountManager.refreshAccount(new ReloginCallback(this));
                    // Returning here skips the dismiss below, because ReloginCallback dismisses
                    // the dialog when the refresh finishes.
                    return;
                } else {
                    PayHelper.showToast(vipCheckTask.activity, vipCheckTask.errorMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            vipCheckTask.handler.sendEmptyMessage(247);
        }
        vipCheckTask.progressDialog.dismiss();
    }
}
