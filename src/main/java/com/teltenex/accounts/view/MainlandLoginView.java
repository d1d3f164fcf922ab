/*
 * Dispatches every click on the page by view id. The login button checks that account and password
 * are filled, then hands them to login when the host allows it. Links switch the host to pages 2,
 * 6 and 10, while WeChat, QQ and agreement clicks call the host. OverseaLoginView reuses this by
 * overriding getAccount and adding one click.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.taltedex.alarmcolck.R;

/**
 * Page 0: login with a phone number or e-mail and a password, or with WeChat / QQ; links to
 * register, find password and the oversea login.
 */
public class MainlandLoginView extends AccountPageView {

    public MainlandLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listen(R.id.accounts_login_button, R.id.accounts_register_link, R.id.accounts_findpwd_link,
                R.id.accounts_oversea_link, R.id.accounts_wechat_login, R.id.accounts_qq_login,
                R.id.accounts_agreement);
        // The oversea link stays hidden until the host turns support on; OverseaLoginView inherits
        // this step too.
        setSupportOversea(false);
    }

    @Override
    public void setSupportOversea(boolean supportOversea) {
        super.setSupportOversea(supportOversea);
        View link = findViewById(R.id.accounts_oversea_link);
        if (link != null) {
            link.setVisibility(supportOversea ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Overridable so the oversea page can put a calling code before a phone number.
     */
    protected String getAccount() {
        return text(R.id.accounts_account_input);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.accounts_login_button) {
            String account = getAccount();
            String password = text(R.id.accounts_password_input);
            // The account is checked before the password, so with both empty only the account
            // message shows.
            if (TextUtils.isEmpty(account)) {
                toast("请输入手机号或邮箱");
            } else if (TextUtils.isEmpty(password)) {
                toast("请输入密码");
            } else if (container.isLoginEnabled()) {
                // Reached only when the host allows login; otherwise a filled-in click does
                // nothing and shows no message.
                login(account, password);
            }
        } else if (id == R.id.accounts_register_link) {
            container.switchView(2);
        } else if (id == R.id.accounts_findpwd_link) {
            container.switchView(6);
        } else if (id == R.id.accounts_oversea_link) {
            container.switchView(10);
        } else if (id == R.id.accounts_wechat_login) {
            container.loginWithWechat();
        } else if (id == R.id.accounts_qq_login) {
            container.loginWithQq();
        } else if (id == R.id.accounts_agreement) {
            container.showAgreement();
        }
    }
}
