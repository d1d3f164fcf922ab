package callback;

import com.teltenex.accounts.entities.AccountInfo;

/**
 * Answer of an account refresh or login check (AccountManager.refreshAccount / checkLogin). Callers
 * override only the outcomes they handle.
 */
public interface AccountCallback {

    /** The account was loaded from the server and saved. */
    default void onSuccess(AccountInfo accountInfo) {
    }

    /** The request failed (no network or a bad reply). */
    default void onFailure() {
    }

    /** No account is logged in, so nothing was asked. */
    default void onCancel() {
    }

    /** The server no longer accepts the stored session: the user must log in again. */
    default void onReloginRequired() {
    }

    /** Called last, after any of the outcomes above. */
    default void onComplete() {
    }
}
