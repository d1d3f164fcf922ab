/*
 * Maps an action name, ignoring case, to its handler; unknown names give null.
 */
package app.auth;

class AuthHandlerFactory {

    public static IntentHandler create(String action) {
        if ("action_auth".equalsIgnoreCase(action)) {
            return new AuthActionHandler();
        }
        return null;
    }
}
