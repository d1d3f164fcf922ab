package app.alarm;

/**
 * A page that handles the back key itself.
 */
public interface BackPressHandler {

    void onBackPressed();
}
