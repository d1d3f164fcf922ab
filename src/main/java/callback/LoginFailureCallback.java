package callback;

/**
 * Lets the host handle a failed account request first; false means the page shows the message.
 */
public interface LoginFailureCallback {

    boolean onFailureHandled(int request, int error, String message);
}
