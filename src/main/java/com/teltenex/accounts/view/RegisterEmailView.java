/*
 * Checks the e-mail and password typed on the registration page and posts them form-encoded to the
 * register endpoint. On success it hands both values to the activation page and switches to it,
 * which is how that page's login gets its credentials.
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
 * Page 1: register with an e-mail address and a password; page 5 then waits for the activation.
 */
public class RegisterEmailView extends AccountPageView {

    public RegisterEmailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listen(R.id.accounts_register_button);
    }

    @Override
    public void onClick(View view) {
        final String email = text(R.id.accounts_email_input);
        final String password = text(R.id.accounts_password_input);
        // The address check is only the presence of '@', and any non-empty password passes.
        // Invalid input shows a toast and sends nothing.
        if (!email.contains("@")) {
            toast("请输入正确的邮箱");
        } else if (TextUtils.isEmpty(password)) {
            toast("请输入密码");
        } else {
            // Uri.encode escapes characters such as '&', '=' and '@', so a value cannot split or
            // break the form body.
            request(1, ApiUrls.REGISTER_URL, "account=" + Uri.encode(email) + "&password=" + Uri.encode(password),
                    new Runnable() {
                @Override
                public void run() {
                    ((RegisterEmailActiveView) container.getRegisterEmailActiveView()).setAccount(email, password);
                    // The activation page gets the account first, so its tip text and login fields
                    // are set before it is shown.
                    container.switchView(5);
                }
            });
        }
    }
}
