package callback;

/**
 * Text answer of a points-shop request (the account-info or auth-code data).
 */
public interface StringCallback {

    void onSuccess(String response);

    void onFailure();
}
