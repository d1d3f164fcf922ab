/*
 * Supplies app id, name and key, custom and user maps, integer extras and filter strings;
 * AppState.init passes one to AppSettings.
 */
package app.config;

import java.util.List;
import java.util.Map;

public interface AppInfo {
    String getAppId();
    String getAppName();
    Map<String, Object> getCustomInfo();
    String getAppKey();
    Map<String, Integer> getExtras();
    List<String> getCustomFilters();
    Map<String, Object> getUserData();
}
