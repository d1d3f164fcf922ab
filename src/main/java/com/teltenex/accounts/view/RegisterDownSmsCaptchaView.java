/*
 * Registers the phone number handed over by page 3, with the typed code and password, as a
 * URL-encoded form. A code-0 reply logs in with the same account and password through the host's
 * login callback.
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
 * Page 4: the code sent to the phone of page 3 and the new password; registers, then logs in.
 */
public class RegisterDownSmsCaptchaView extends AccountPageView {

    private String account;

    public RegisterDownSmsCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listen(R.id.accounts_register_button);
    }

    /**
     * Page 3 calls this before switching here; the value stays until it is replaced.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public void onClick(View view) {
        String code = text(R.id.accounts_code_input);
        final String password = text(R.id.accounts_password_input);
        // The code is checked before the password, so with both empty only the code message shows.
        if (TextUtils.isEmpty(code)) {
            toast("请输入验证码");
        } else if (TextUtils.isEmpty(password)) {
            toast("请输入密码");
        } else {
            // 4 is this page's number for the host's failure callback.
            request(4, ApiUrls.REGISTER_URL, "account=" + Uri.encode(account) + "&password=" + Uri.encode(password)
                    + "&code=" + Uri.encode(code), new Runnable() {
                @Override
                public void run() {
                    login(account, password);
                }
            });
        }
    }
}
