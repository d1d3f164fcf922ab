/*
 * Declares what the account pages need from their host. This covers switching pages by number and
 * reaching sibling pages as Views, which callers cast to their page class to hand data forward. It
 * also covers the login and failure callbacks, third-party login, going back and closing.
 */
package com.teltenex.accounts.entities;

import android.os.Looper;
import android.view.View;

import com.teltenex.accounts.view.CountrySelectView;

import callback.LoginCallback;
import callback.LoginFailureCallback;

/**
 * The host of the account pages (LoginActivity). The page views reach the activity, and each other,
 * only through this.
 */
public interface AccountView {

    void refresh();

    Looper getLooper();

    void loginWithQq();

    void loginWithWechat();

    LoginFailureCallback getLoginFailureCallback();

    boolean isBackEnabled();

    View getMainlandLoginView();

    View getOverseaLoginView();

    View getRegisterDownSmsView();

    View getRegisterDownSmsCaptchaView();

    View getFindPwdCaptchaView();

    View getRegisterEmailActiveView();

    View getFindPwdByMobileView();

    View getFindPwdSavePwdView();

    boolean isLoginEnabled();

    void goBack();

    LoginCallback getLoginCallback();

    boolean isUpSmsRegisterSupported();

    /**
     * Numbers as the pages use them: 0 mainland login, 1 from the e-mail registration button, 2
     * from the register link, 3 and 4 phone registration, 6 to 8 password reset, 9 country list,
     * 10 oversea login.
     */
    void switchView(int viewType);

    /**
     * OverseaLoginView sets this each time it is shown, so the country list reports back to it.
     */
    void setOnCountryItemClickListener(CountrySelectView.OnCountrySelectedListener listener);

    String getSourceTag();

    boolean isSmsRegisterMode();

    void showAgreement();

    void finish();
}
