package callback;

import com.teltenex.accounts.entities.AccountInfo;

/**
 * The account pages report to their host through this: a finished login, or the account and
 * password typed on a page (AccountInfo.getTypedAccount / getTypedPassword), or a failed login.
 */
public interface LoginCallback {

    void onLoginSuccess(AccountInfo account);

    void onAccountLoaded(AccountInfo account);

    void onLoginFailed(int mode, int reason, String result);
}
