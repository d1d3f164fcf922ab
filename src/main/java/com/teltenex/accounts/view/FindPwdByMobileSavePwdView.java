/*
 * Sends the account and code from page 7 with the typed new password to the reset address as a
 * URL-encoded form. On a code-0 reply it shows a notice, then either closes the host when opened
 * for a password change, or logs in with the account and new password.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.taltedex.alarmcolck.R;
import com.teltenex.accounts.entities.ApiUrls;

/**
 * Page 8: saves the new password; a password change from the settings then closes, a forgotten
 * password logs in with the new one.
 */
public class FindPwdByMobileSavePwdView extends AccountPageView {

    private String account;
    private String code;

    public FindPwdByMobileSavePwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listen(R.id.accounts_save_button);
    }

    /**
     * Page 7 calls this before switching here; the values stay until the next call.
     */
    public void setAccount(String account, String code) {
        this.account = account;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        final String password = text(R.id.accounts_password_input);
        if (TextUtils.isEmpty(password)) {
            toast("请输入新密码");
            return;
        }
        // 8 is this page's number, passed to the host's failure callback when the reply code is
        // not 0.
        request(8, ApiUrls.RESET_PASSWORD_URL, "account=" + Uri.encode(account) + "&password=" + Uri.encode(password)
                + "&code=" + Uri.encode(code), new Runnable() {
            @Override
            public void run() {
                toast("密码已重置");
                if (fromChangePassword) {
                    container.finish();
                } else {
                    login(account, password);
                }
            }
        });
    }
}
