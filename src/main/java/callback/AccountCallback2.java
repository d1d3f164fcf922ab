package callback;

/**
 * Plain success / failure answer of an account-server request (login, task, sync upload...).
 */
public interface AccountCallback2 {

    void onSuccess();

    void onFailure();
}
