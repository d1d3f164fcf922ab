package callback;

import app.shop.AdItem;

import java.util.List;

/**
 * Answer of the task (ad) list request (ShopApi.fetchAdList).
 */
public interface AdListCallback {

    void onSuccess(List<AdItem> items);

    void onFailure();
}
