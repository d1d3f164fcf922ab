/*
 * Endpoint addresses of the account server as constants built on one base address, plus four
 * builders for web page addresses on that same base.
 */
package com.teltenex.accounts.entities;

/**
 * Addresses of the account server. The host is the code's own; AccountRequestTask (like every
 * request sender) points it at the configured server through AppConstants.server.
 */
public class ApiUrls {

    /**
     * This and every constant built from it are constant expressions, so the compiler copies their
     * values into each class that reads them. After this base changes, those classes must be
     * recompiled to see it.
     */
    public static final String BASE_URL = "https://api.teltenex.example";

    public static final String LOGIN_URL = BASE_URL + "/auth/user/login";
    public static final String USER_INFO_URL = BASE_URL + "/auth/user/info";
    /**
     * Page 4 posts account, password and code here and logs in after a code-0 reply.
     */
    public static final String REGISTER_URL = BASE_URL + "/auth/user/register";
    /**
     * Posted by page 3 with type=register and by page 6 with type=findPwd; both pages move on only
     * when the reply carries code 0.
     */
    public static final String SEND_CODE_URL = BASE_URL + "/auth/user/sendCode";
    /**
     * Page 8 posts account, password and code here.
     */
    public static final String RESET_PASSWORD_URL = BASE_URL + "/auth/user/resetPassword";
    public static final String REMOVE_AD_URL = BASE_URL + "/auth/pay/removeAd";
    public static final String ORDER_PRODUCT_URL = BASE_URL + "/auth/pay/orderProduct";
    public static final String QUERY_ORDER_URL = BASE_URL + "/auth/pay/queryOrder";
    public static final String SELECT_COMMODITY_INFO_URL = BASE_URL + "/auth/shop/commodities";
    public static final String HOLIDAY_URL = BASE_URL + "/auth/api/getHolidays";
    public static final String QUERY_HOLIDAY_DESC_URL = BASE_URL + "/auth/api/getHolidayDesc";
    public static final String SEND_VISIT_EVENT_URL = BASE_URL + "/auth/api/sendVisitEvent";
    public static final String REQUEST_DEV_ID_URL = BASE_URL + "/auth/api/getDevId";
    public static final String PULL_BACKUPS_URL = BASE_URL + "/auth/api/pullBackups";
    public static final String UPLOAD_BACKUPS_URL = BASE_URL + "/auth/api/uploadBackups";

    // The page addresses end ready for a query: callers append "source=...&aidx=10".

    public static String getVipAgreementUrl() {
        return BASE_URL + "/page/vipAgreement.html?";
    }

    public static String getPrivacyUrl() {
        return BASE_URL + "/page/privacy.html?";
    }

    public static String getPartnersInfoUrl() {
        return BASE_URL + "/page/partnersInfo.html?";
    }

    public static String getPersonalInfoCollectUrl() {
        return BASE_URL + "/page/personalInfoCollect.html?";
    }
}
