/*
 * Shows the stored account once, in onCreate, and routes three buttons through one click handler.
 * Changing the password opens the login screen on top and keeps this one; back and log out close
 * it with the same transition.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.AccountInfo;
import com.teltenex.accounts.entities.AccountManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The logged-in account: name, id and VIP term, with change password and log out. Logging out
 * clears the stored account, broadcasts doudou.action.account.logout and returns RESULT_OK.
 */
public class MemberInfoActivity extends Activity implements View.OnClickListener {

    private AccountManager accountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_member_info);
        accountManager = new AccountManager(this);
        // Never null; with no stored account the fields are empty. A VIP expiry in the past, or 0,
        // shows the non-member text; a future one is shown as its date in yyyy-MM-dd.
        AccountInfo info = accountManager.getAccountInfo();
        ((TextView) findViewById(R.id.nick_name)).setText(
                TextUtils.isEmpty(info.getNickName()) ? info.getUserId() : info.getNickName());
        ((TextView) findViewById(R.id.user_id)).setText("ID: " + info.getUserId());
        ((TextView) findViewById(R.id.vip_info)).setText(info.getVipExpireTime() > System.currentTimeMillis()
                ? "VIP会员，有效期至" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(info.getVipExpireTime()))
                : "您当前还不是VIP会员");
        findViewById(R.id.accounts_top_back).setOnClickListener(this);
        findViewById(R.id.accounts_change_password).setOnClickListener(this);
        findViewById(R.id.accounts_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.accounts_change_password) {
            Intent intent = new Intent(this, LoginActivity.class);
            // Extras read by LoginActivity; the return skips finish so this screen stays under it.
            intent.putExtra("show_view_type", 4);
            intent.putExtra("fromChangePsw", true);
            startActivity(intent);
            return;
        }
        if (id == R.id.accounts_logout) {
            accountManager.clearAccount();
            sendBroadcast(new Intent("doudou.action.account.logout"));
            // Then falls through to finish; back also finishes, but without setting a result.
            setResult(RESULT_OK);
        }
        finish();
        // Called after finish to replace the default closing animation.
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }
}
