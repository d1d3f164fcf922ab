/*
 * Contract for code run on a callback intent together with its decoded parameters.
 */
package app.auth;

import android.content.Intent;
import android.os.Bundle;

public interface IntentHandler {
    void handle(Intent intent, Bundle bundle);
}
