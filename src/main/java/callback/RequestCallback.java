package callback;

/**
 * Plain success / failure answer of an account-server request (login, task, sync upload...).
 */
public interface RequestCallback {

    void onSuccess();

    void onFailure();
}
