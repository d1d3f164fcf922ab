/*
 * Fetches the VIP products for the logged-in account and reports the outcome only through messages
 * posted to the caller's handler. It sends the stored session key with the commodity query through
 * AccountRequestTask. The reply is parsed as JSON, and the caller's list is refilled with the paid
 * items before the success message goes out. The list is shared with the caller and is rewritten
 * only when a reply succeeds, so a failed reply leaves the earlier contents in place.
 */
package pay;

import android.app.Activity;
import android.os.Handler;

import com.teltenex.accounts.entities.AccountManager;
import com.teltenex.accounts.entities.AccountRequestTask;
import com.teltenex.accounts.entities.ApiUrls;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import payment.PayProduct;

/**
 * Loads the VIP products (the commodities paid in money, payMode 1) into the caller's list and
 * tells the handler, with the codes of its twin ShopApi.fetchCommodities: 2 loaded, 1 failed, 3 the
 * session is no longer valid (log in again).
 */
public class VipChecker {

    public static void loadProducts(Activity activity, final Handler handler, final List<PayProduct> products) {
        // Without a login the method posts 3 at once and sends no request at all.
        if (!AccountManager.isLoggedIn(activity)) {
            handler.sendEmptyMessage(3);
            return;
        }
        String sessionKey = new AccountManager(activity).getAccountInfo().getSessionKey();
        new AccountRequestTask(activity, new AccountRequestTask.Callback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    // The 401 status is tested before the code, so an expired session yields 3
                    // whatever the reply's code field holds.
                    if (json.optInt("status") == 401) {
                        handler.sendEmptyMessage(3);
                        return;
                    }
                    // A reply without a code defaults to -1, so it counts as a failure and reaches
                    // the final 1.
                    if (json.optInt("code", -1) == 0) {
                        JSONArray data = json.optJSONArray("data");
                        // The list is cleared only here, after a code 0 reply, so the caller's old
                        // items survive any failure.
                        products.clear();
                        // A null or missing data array leaves the list empty but still reports
                        // success (2).
                        for (int i = 0; data != null && i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            // Items of any other payMode are skipped, even though the query
                            // already asks for payMode 1.
                            if (item.optInt("payMode") == 1) {
                                PayProduct product = new PayProduct();
                                product.productId = item.optString("commodityId");
                                product.subject = item.optString("title");
                                // A missing price reads as 0.
                                product.amount = item.optLong("price");
                                product.imageUrl = item.optString("imageUrl");
                                products.add(product);
                            }
                        }
                        handler.sendEmptyMessage(2);
                        return;
                    }
                } catch (Exception e) {
                    // A parse error falls through to the failure message below.
                    e.printStackTrace();
                }
                // This is reached for a non-zero code and after any exception in parsing.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure() {
                // A failed request reports the same code as a bad reply, so the caller cannot tell
                // them apart.
                handler.sendEmptyMessage(1);
            }
        }).execute(ApiUrls.SELECT_COMMODITY_INFO_URL, "access_token=" + sessionKey + "&aidx=10&payMode=1");
    }
}
