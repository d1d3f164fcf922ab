package app.shop;

import com.teltenex.accounts.entities.ApiUrls;

/**
 * Addresses of the points shop, on the account server.
 */
public class ShopUrls {

    public static final String COMPLETE_TASK_URL = ApiUrls.BASE_URL + "/auth/shop/completeTask";
    public static final String ACCOUNT_INFO_URL = ApiUrls.BASE_URL + "/auth/shop/accountInfo";
    public static final String BIND_AUTH_CODE_URL = ApiUrls.BASE_URL + "/auth/shop/bindAuthCode";
    public static final String EXCHANGE_URL = ApiUrls.BASE_URL + "/auth/shop/exchange";
    public static final String AD_LIST_URL = ApiUrls.BASE_URL + "/auth/shop/tasks";
    public static final String ORDER_LIST_URL = ApiUrls.BASE_URL + "/auth/shop/orders";
    public static final String DETAIL_URL = ApiUrls.BASE_URL + "/auth/shop/detail";
    // The daily sign-in; boost=1 asks for the boosted (video) reward.
    public static final String BOOST_URL = ApiUrls.BASE_URL + "/auth/shop/signIn";

    public static String getAdConfigUrl() {
        return ApiUrls.BASE_URL + "/app/adConfig";
    }
}
