package app.alarm;

/**
 * A page that handles the back key itself.
 */
public interface HolidayItem {

    void onBackPressed();
}
