package callback;

import app.shop.ShopDetail;

/**
 * Answer of the sign-in summary request (ShopApi.fetchDetail).
 */
public interface ShopDetailCallback {

    void onSuccess(ShopDetail detail);

    void onFailure();
}
