/*
 * Gathers the endpoint URLs for the life-service features in one place by appending fixed paths
 * under /auth/api/ to the shared BASE_URL taken from ApiUrls; every field is static final.
 */
package app.almanac;

import com.teltenex.accounts.entities.ApiUrls;

public class ApiConfig {

    public static final String PLACEHOLDER_A = "";
    public static final String PLACEHOLDER_B = "";
    public static final String PLACEHOLDER_C = "";
    public static final String PLACEHOLDER_D = "";
    public static final String PLACEHOLDER_E = "";
    public static final String PLACEHOLDER_b = "";
    public static final String PLACEHOLDER_c = "";
    public static final String PLACEHOLDER_d = "";
    public static final String PLACEHOLDER_e = "";
    public static final String PLACEHOLDER_f = "";
    public static final String PLACEHOLDER_g = "";
    public static final String PLACEHOLDER_i = "";
    public static final String PLACEHOLDER_j = "";
    public static final String PLACEHOLDER_k = "";
    public static final String PLACEHOLDER_l = "";
    public static final String PLACEHOLDER_m = "";
    public static final String PLACEHOLDER_n = "";
    public static final String PLACEHOLDER_o = "";
    public static final String PLACEHOLDER_r = "";
    public static final String PLACEHOLDER_s = "";
    public static final String PLACEHOLDER_t = "";
    public static final String PLACEHOLDER_u = "";
    public static final String PLACEHOLDER_v = "";
    public static final String PLACEHOLDER_w = "";
    public static final String PLACEHOLDER_x = "";
    public static final String PLACEHOLDER_y = "";
    public static final String PLACEHOLDER_z = "";

    /**
     * Every endpoint below is this value plus a path that begins with a slash, so a trailing slash
     * on BASE_URL would yield a double slash in each URL.
     */
    public static final String BASE_URL = ApiUrls.BASE_URL;

    public static final String EXPLAIN_DREAM_URL = BASE_URL + "/auth/api/explainDream";
    /**
     * LifeAppService sends its list request to LIFE_APPS_URL and its open events to
     * SEND_LIFE_APP_EVENT_URL.
     */
    public static final String LIFE_APPS_URL = BASE_URL + "/auth/api/getLifeApps";
    public static final String SEND_LIFE_APP_EVENT_URL = BASE_URL + "/auth/api/sendLifeAppEvent";

}
