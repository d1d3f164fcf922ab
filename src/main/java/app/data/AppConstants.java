/*
 * Fixed strings shared across the app: a version label, an on-device cache file path, and two
 * server addresses.
 */
package app.data;

public class AppConstants {

    public static final String VERSION = "1.1.3";
    public static final String HOLIDAY_CACHE_PATH = "data/data/com.example.app/files/holiday_data_cache";

    /**
     * Ends with a question mark, so query parameters can be appended straight onto it.
     */
    public static final String UPDATE_URL = "http://www.vendor.example:8080/app/AppUpdate?";

    // 帮助信息地址
    public static final String HELP_WIDGET_URL = "https://www.vendor.example/appchanneldata/clock_help_widget?source=&aidx=10";
}
