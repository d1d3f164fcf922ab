/*
 * Wraps the shop's account-backed HTTP requests: commodity lists, task completion, account info,
 * auth-code binding, score exchange, ads, exchange orders, the exchange page detail and boost.
 * Every method reads the session key from AccountManager and builds a form-style query that starts
 * with access_token and includes ApiParams.getCommonParams. It then hands the URL and query to
 * AccountRequestTask. The response callback parses JSON with org.json, treats a present non-200
 * "status" or a nonzero "code" as failure, and often toasts the server "message". Results go back
 * through callback interfaces, or through Handler messages for the one static method.
 */
package app.shop;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.teltenex.accounts.entities.AccountInfo;
import com.teltenex.accounts.entities.AccountManager;
import com.teltenex.accounts.entities.AccountRequestTask;
import com.teltenex.accounts.entities.ApiUrls;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callback.AdListCallback;
import callback.OrderListCallback;
import callback.ShopDetailCallback;
import callback.StringCallback;
import callback.RequestCallback;
import common.ApiParams;
import common.StringUtils;
import com.taltedex.alarmcolck.util.ToastUtil;
/**
 * Instance methods reuse the Context given to the constructor, while fetchCommodities is static
 * and takes its own Context and a Handler instead of a callback object.
 */
public class ShopApi {

    /**
     * Shared by every instance method for network checks, AccountManager lookups, common request
     * parameters, toasts and AccountRequestTask construction.
     */
    private Context context;

    /**
     * The Context is kept for the object's lifetime and is the only state the instance methods
     * share.
     */
    public ShopApi(Context context) {

        this.context = context;

    }

    /**
     * 获取道具商品
     */
    public static void fetchCommodities(final Context context, final Handler handler, List<Commodity> commodities) {

        // A logged-out user returns here without sending any Handler message, so the caller gets
        // no success or failure signal and the list is left untouched.
        if (!AccountManager.isLoggedIn(context)) {
            return;
        }

        // Unlike the instance methods, the account info is not null-checked here; the isLoggedIn
        // gate above comes first.
        AccountManager accountManager = new AccountManager(context);

        String sessionKey = accountManager.getAccountInfo().getSessionKey();

        // The common parameters are concatenated straight onto the end of the fixed query below
        // with no separator inserted, so the query relies on them bringing their own leading '&'.
        String params = ApiParams.getCommonParams(context);

        // The request filters for payMode=2 and fixed classification values; results are reported
        // through Handler messages: 1 for failure, 2 for success and 3 when the server returns
        // status 401.
        new AccountRequestTask(context, new AccountRequestTask.Callback() {

            @Override
            public void onFailure() {
                // Transport failure maps to message 1, the same code used for empty, unparsable or
                // nonzero-code responses.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onSuccess(String result) {

                // An empty result skips parsing and falls through to the final message 1.
                if (!StringUtils.isEmpty(result)) {
                    try {
                        JSONObject data = new JSONObject(result);

                        // Only a 401 status is acted on here; any other status value is ignored
                        // and the decision rests on "code" alone.
                        if (data.has("status")) {
                            int status = data.optInt("status");
                            if (status == 401) {
                                handler.sendEmptyMessage(3);
                                return;
                            }
                        }

                        // A missing "code" defaults to -1, so a response without it is treated as
                        // failure and reaches message 1.
                        int code = data.optInt("code", -1);
                        if (code == 0) {

                            if (data.has("data")) {
                                // A success response without a "data" key still sends message 2
                                // with no items added.
                                JSONArray dataArray = data.getJSONArray("data");
                                for (int i = 0; i < dataArray.length(); i++) {
                                    Commodity commodity = new Commodity();
                                    JSONObject object = dataArray.getJSONObject(i);

                                    // Items are filtered again on the client, so any entry whose
                                    // payMode is not 2 is skipped even though the query already
                                    // asks for payMode=2.
                                    int payMode = object.getInt("payMode");
                                    if (payMode != 2) {
                                        continue;
                                    }

                                    // getString, getLong and getInt throw JSONException when a key
                                    // is missing or of the wrong type; that jumps to the catch and
                                    // sends message 1, but items already added earlier in the loop
                                    // stay in the caller's list.
                                    commodity.title = object.getString("title");
                                    commodity.price = object.getLong("price");
                                    commodity.score = object.getInt("score");
                                    commodity.orderNum = object.getInt("orderNum");
                                    commodity.commodityId = object.getString("commodityId");
                                    commodity.selected = false;
                                    // Items are appended to the caller's list as-is, without
                                    // clearing it first, so anything already in it is kept and
                                    // sorted along with the new entries.
                                    commodities.add(commodity);
                                }

                                if (commodities != null && commodities.size() > 0) {
                                    // 从小到大排序
                                    Collections.sort(commodities, new Comparator<Commodity>() {
                                        @Override
                                        public int compare(Commodity lhs, Commodity rhs) {
                                            // Null elements compare as equal to everything, so
                                            // they do not make the comparator throw.
                                            if (lhs == null || rhs == null) {
                                                return 0;
                                            }
                                            // Ordering is ascending by orderNum; for example
                                            // orderNum values 3, 1, 2 end up as 1, 2, 3.
                                            // Collections.sort is stable, so items with equal
                                            // orderNum keep the order the server returned them in.
                                            int lhsValue = lhs.orderNum;
                                            int rhsValue = rhs.orderNum;
                                            if (lhsValue > rhsValue) {
                                                return 1;
                                            } else if (lhsValue < rhsValue) {
                                                return -1;
                                            } else {
                                                return 0;
                                            }
                                        }
                                    });
                                }

                            }

                            // Message 2 is sent once the list has been filled and sorted, so the
                            // handler can read the mutated list straight away.
                            handler.sendEmptyMessage(2);
                            return;
                        }
                    } catch (JSONException e) {
                        // A parse error is only logged; control then leaves the try and reaches
                        // the shared failure message below.
                        e.printStackTrace();
                    }
                }

                // Reached for an empty result, a nonzero or missing code, or a JSON error; a 401
                // status and success both return before this point.
                handler.sendEmptyMessage(1);
            }
        }).execute(ApiUrls.SELECT_COMMODITY_INFO_URL, "access_token=" + sessionKey + "&aidx=10&pClassification=5&sClassification=6&payMode=2" + params);

    }

    /**
     * 完成任务
     */
    public void completeTask(String taskId, final RequestCallback callback) {
        // 判断网络是否可用
        if (!SystemUtils.isNetworkAvailable(context)) {
            // Without a network connection the user sees a toast and the callback fails at once,
            // without any request being made.
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();

            if (callback != null) {
                callback.onFailure();
            }

            return;
        }

        // A missing account info fails the callback without a toast, unlike the no-network case
        // above.
        AccountManager accountManager = new AccountManager(context);
        AccountInfo accountInfo = accountManager.getAccountInfo();
        if (accountInfo == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        String sessionKey = accountInfo.getSessionKey();

        String params = ApiParams.getCommonParams(context);

        // For taskId "7" the query becomes "access_token=" + session key + "&taskId=7&appId=10"
        // followed by the common parameters; taskId is inserted as given, without URL encoding.
        final String query = "access_token=" + sessionKey + "&taskId=" + taskId + "&appId=10" + params;

        // Each callback method is forwarded to the caller's RequestCallback only when it is
        // non-null, so a null callback turns the request into fire-and-forget.
        new AccountRequestTask(context, new AccountRequestTask.Callback() {

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(String result) {

                // In this method, break means success and leads to onSuccess below. Every failure
                // path calls onFailure and returns inside the loop body. The other
                // methods use break the opposite way.
                do {

                    // An empty response body is a failure even though the transport succeeded.
                    if (StringUtils.isEmpty(result)) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return;
                    }

                    try {
                        JSONObject data = new JSONObject(result);

                        // A response without a "status" key skips this check, and the outcome then
                        // depends only on "code".
                        if (data.has("status")) {
                            int status = data.optInt("status");
                            // Any non-200 status fails and shows the server message when one is
                            // present and non-empty.
                            if (status != 200) {
                                if (data.has("message")) {
                                    String message = data.optString("message");
                                    if (!StringUtils.isEmpty(message)) {
                                        ToastUtil.show(context, message);
                                    }
                                }

                                if (callback != null) {
                                    callback.onFailure();
                                }
                                return;
                            }
                        }

                        // Success needs a "code" key equal to 0; optInt would give 0 for a missing
                        // key, which is why has("code") is checked first.
                        if (data.has("code") && data.optInt("code") == 0) {
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Reached when code is missing or nonzero, or after a JSON parse error has
                    // been logged.
                    if (callback != null) {
                        callback.onFailure();
                    }

                    return;

                } while (false);

                // Only the break on code 0 leads here, so onSuccess runs only after the status and
                // code checks have passed.
                if (callback != null) {
                    callback.onSuccess();
                }

            }
        }).execute(ShopUrls.COMPLETE_TASK_URL, query);
    }


    /**
     * 获取账户信息
     */
    public void fetchAccountInfo(final StringCallback callback) {

        // No network check is made here; with no network the failure comes back through the
        // request task's onFailure.
        AccountManager accountManager = new AccountManager(context);
        AccountInfo accountInfo = accountManager.getAccountInfo();
        if (accountInfo == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        String sessionKey = accountInfo.getSessionKey();

        String params = ApiParams.getCommonParams(context);

        // The query holds only the token, the appId and the common parameters; the account is
        // identified by the session key alone.
        final String query = "access_token=" + sessionKey + "&appId=10" + params;

        new AccountRequestTask(context, new AccountRequestTask.Callback() {

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(String result) {
                do {

                    // Declared inside the loop and only assigned on the success path just before
                    // it is passed to the callback.
                    String wxAccount = null;

                    if (StringUtils.isEmpty(result)) {
                        break;
                    }

                    try {
                        JSONObject data = new JSONObject(result);

                        // This method never checks "status": a missing or nonzero code fails and
                        // shows the server message if one is present.
                        if (!data.has("code") || data.optInt("code") != 0) {
                            if (data.has("message")) {
                                String message = data.optString("message");
                                if (!StringUtils.isEmpty(message)) {
                                    ToastUtil.show(context, message);
                                }
                            }
                            break;
                        }

                        // optString returns an empty string when "data" is missing, so the
                        // callback can receive "" as a successful result rather than null.
                        wxAccount = data.optString("data");

                        if (callback != null) {
                            callback.onSuccess(wxAccount);
                        }

                        // Returning here skips the shared failure call after the loop, so the
                        // callback gets exactly one of onSuccess or onFailure.
                        return;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } while (false);

                // Reached for an empty body, a bad code, or a JSON parse error.
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }).execute(ShopUrls.ACCOUNT_INFO_URL, query);


    }


    /**
     * 绑定授权码
     */
    public void bindAuthCode(String authCode, final StringCallback callback) {
        // Only the account info is checked up front; there is no network check and authCode is not
        // validated, so an empty code is still sent.
        AccountManager accountManager = new AccountManager(context);
        AccountInfo accountInfo = accountManager.getAccountInfo();
        if (accountInfo == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        String sessionKey = accountInfo.getSessionKey();

        String params = ApiParams.getCommonParams(context);

        // The auth code is concatenated as given, so characters such as '&' or '=' in it would
        // change how the query is split.
        final String query = "access_token=" + sessionKey + "&appId=10&authCode=" + authCode + params;

        new AccountRequestTask(context, new AccountRequestTask.Callback() {

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(String result) {
                do {

                    String wxAccount = null;

                    if (StringUtils.isEmpty(result)) {
                        break;
                    }

                    try {
                        JSONObject data = new JSONObject(result);

                        // Unlike fetchAccountInfo, a failing code here shows no server message;
                        // the caller only sees onFailure.
                        if (!data.has("code") || data.optInt("code") != 0) {
                            break;
                        }

                        // As in fetchAccountInfo, the "data" string is passed on, or "" if the key
                        // is absent.
                        wxAccount = data.optString("data");

                        if (callback != null) {
                            callback.onSuccess(wxAccount);
                        }

                        return;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } while (false);

                if (callback != null) {
                    callback.onFailure();
                }
            }
        }).execute(ShopUrls.BIND_AUTH_CODE_URL, query);
    }


    /**
     * 兑换积分
     */
    public void exchangeScore(int score, int commodityType, String wxOpenId, String aliAccount, String commodityId, final RequestCallback callback) {
        AccountManager accountManager = new AccountManager(context);
        AccountInfo accountInfo = accountManager.getAccountInfo();
        // At least one payout target is needed: if both wxOpenId and aliAccount are empty, or
        // there is no account, the callback fails without a request.
        if (accountInfo == null || (StringUtils.isEmpty(wxOpenId) && StringUtils.isEmpty(aliAccount))) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // Example: score 100, commodityType 1, commodityId "c9" gives "access_token=" + key +
        // "&appId=10&commodityId=c9&score=100&commodityType=1", then the common parameters, then
        // the payout fields.
        StringBuilder builder = new StringBuilder();

        String sessionKey = accountInfo.getSessionKey();
        builder.append("access_token=");
        builder.append(sessionKey);

        builder.append("&appId=");
        builder.append(10);

        builder.append("&commodityId=");
        builder.append(commodityId);

        builder.append("&score=");
        builder.append(score);

        builder.append("&commodityType=");
        builder.append(commodityType);

        // Here the common parameters come before the optional payout fields rather than at the
        // very end of the query.
        String params = ApiParams.getCommonParams(context);
        builder.append(params);

        // When both payout targets are given, both are sent; choosing between them is left to the
        // server.
        if (!StringUtils.isEmpty(wxOpenId)) {
            builder.append("&wxOpenId=");
            builder.append(wxOpenId);
        }

        // aliAccount is appended without encoding, so its characters go into the query as they
        // are.
        if (!StringUtils.isEmpty(aliAccount)) {
            builder.append("&aliAccount=");
            builder.append(aliAccount);
        }

        // Only the code is checked in this response handler; a "status" field is ignored.
        new AccountRequestTask(context, new AccountRequestTask.Callback() {

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(String result) {
                do {

                    if (StringUtils.isEmpty(result)) {
                        break;
                    }

                    try {
                        JSONObject data = new JSONObject(result);

                        // A failing code shows the server message, if present, before the callback
                        // is told of the failure.
                        if (!data.has("code") || data.optInt("code") != 0) {
                            if (data.has("message")) {
                                String message = data.optString("message");
                                if (!StringUtils.isEmpty(message)) {
                                    ToastUtil.show(context, message);
                                }
                            }
                            break;
                        }

                        // A successful exchange returns nothing from the body; only code 0 is
                        // needed.
                        if (callback != null) {
                            callback.onSuccess();
                        }

                        return;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } while (false);

                if (callback != null) {
                    callback.onFailure();
                }
            }
        }).execute(ShopUrls.EXCHANGE_URL, builder.toString());
    }

    /**
     * 获取广告列表
     */
    public void fetchAdList(final AdListCallback callback) {
        // 判断网络是否可用
        if (!SystemUtils.isNetworkAvailable(context)) {
            // The no-network branch works the same way as completeTask: a toast, then an immediate
            // failure.
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();

            if (callback != null) {
                callback.onFailure();
            }

            return;
        }

        AccountManager accountManager = new AccountManager(context);
        AccountInfo accountInfo = accountManager.getAccountInfo();

        // Breaking out of this outer loop skips the request and falls through to the failure
        // callback at the end of the method.
        do {

            if (accountInfo == null) {
                break;
            }

            // An account without an avatar counts as not eligible for ads, and the request is not
            // sent.
            if (StringUtils.isEmpty(accountInfo.getAvatar())) {
                break;
            }

            String sessionKey = accountInfo.getSessionKey();

            // The ad channel is read from the manifest meta-data key shown and sent as the source
            // parameter.
            String source = SystemUtils.getMetaData(context, "BaiduMobAd_CHANNEL");

            // The app version code is sent so the server can return ads for the installed version.
            int versionCode = SystemUtils.getVersionCode(context);

            String params = ApiParams.getCommonParams(context);

            // Example: source "web" and versionCode 12 give "access_token=" + key +
            // "&appId=10&source=web&version=12" followed by the common parameters; a null source
            // would be sent as the text "null".
            final String query = "access_token=" + sessionKey + "&appId=10&source=" + source + "&version=" + versionCode + params;

            new AccountRequestTask(context, new AccountRequestTask.Callback() {

                @Override
                public void onFailure() {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

                @Override
                public void onSuccess(String result) {

                    do {

                        if (StringUtils.isEmpty(result)) {
                            break;
                        }

                        try {
                            JSONObject data = new JSONObject(result);

                            // A present non-200 status fails before the code is checked, showing
                            // the server message if one exists.
                            if (data.has("status")) {
                                int status = data.optInt("status");
                                if (status != 200) {
                                    if (data.has("message")) {
                                        String message = data.optString("message");
                                        if (!StringUtils.isEmpty(message)) {
                                            ToastUtil.show(context, message);
                                        }
                                    }
                                    break;
                                }
                            }

                            // A missing or nonzero code fails without any toast.
                            if (!data.has("code") || data.optInt("code") != 0) {
                                break;
                            }

                            // "data" is read as a string and parsed again as an array; if it is
                            // missing, optString gives "", new JSONArray throws JSONException, and
                            // the failure path follows.
                            String adsStr = data.optString("data");
                            List<AdItem> adItems = new ArrayList<>();

                            // Each array element is read back as a JSON string and bound to AdItem
                            // by Gson; null results are dropped.
                            JSONArray adArray = new JSONArray(adsStr);
                            for (int i = 0; i < adArray.length(); i++) {
                                String str = adArray.getString(i);
                                Gson gson = new GsonBuilder().
                                        enableComplexMapKeySerialization().
                                        disableHtmlEscaping().
                                        create();

                                // The anonymous TypeToken subclass supplies the AdItem type for
                                // Gson's reflective binding.
                                AdItem adItem = gson.fromJson(str, new TypeToken<AdItem>() {
                                }.getType());

                                if (adItem != null) {
                                    adItems.add(adItem);
                                }

                            }

                            // An empty ad list counts as failure, unlike fetchOrders, where an
                            // empty list is a success.
                            if (adItems.size() <= 0) {
                                break;
                            }

                            if (callback != null) {
                                callback.onSuccess(adItems);
                            }

                            return;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } while (false);

                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }).execute(ShopUrls.AD_LIST_URL, query);

            // The method returns right after queuing the request, so the final failure below only
            // runs for the early breaks.
            return;

        } while (false);

        // Reached only when there is no account or the avatar is empty.
        if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * 获取兑换订单列表
     * <p>
     * firstText 和 secondText 不参与请求。
     */
    public void fetchOrders(String firstText, String secondText, String lastId, int state, final OrderListCallback callback) {

        // 判断网络是否可用
        if (!SystemUtils.isNetworkAvailable(context)) {
            // No network gives a toast and an immediate failure, and no page is requested.
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();

            if (callback != null) {
                callback.onFailure();
            }

            return;
        }

        AccountManager accountManager = new AccountManager(context);
        AccountInfo accountInfo = accountManager.getAccountInfo();
        if (accountInfo == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // The page size is fixed at 20 and sent as limit.
        final int limit = 20;

        StringBuilder builder = new StringBuilder();

        String sessionKey = accountInfo.getSessionKey();
        builder.append("access_token=");
        builder.append(sessionKey);

        builder.append("&limit=");
        builder.append(limit);

        String params = ApiParams.getCommonParams(context);
        builder.append(params);

        // lastId works as a paging cursor: it is left out for the first page and sent for later
        // pages.
        if (!StringUtils.isEmpty(lastId)) {
            builder.append("&lastId=");
            builder.append(lastId);
        }

        // 2:待兑换，3:已兑换
        if (state == 3) {
            // Any state other than 2 or 3 sends no consumed parameter, so all orders are listed.
            // For example, lastId "a1" with state 3 gives "access_token=" + key + "&limit=20" +
            // common parameters + "&lastId=a1&consumed=true".
            builder.append("&consumed=");
            builder.append(true);
        } else if (state == 2) {
            builder.append("&consumed=");
            builder.append(false);
        }

        new AccountRequestTask(context, new AccountRequestTask.Callback() {

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(String result) {

                do {

                    if (StringUtils.isEmpty(result)) {
                        break;
                    }

                    try {

                        // The status and code checks follow the same order as fetchAdList: status
                        // first, with a toast, then a silent code check.
                        JSONObject object = new JSONObject(result);

                        if (object.has("status")) {
                            int status = object.optInt("status");
                            if (status != 200) {
                                if (object.has("message")) {
                                    String message = object.optString("message");
                                    if (!StringUtils.isEmpty(message)) {
                                        ToastUtil.show(context, message);
                                    }
                                }
                                break;
                            }
                        }


                        // optInt gives 0 for a missing key, so has("code") is checked to keep a
                        // missing code from passing as success.
                        if (!object.has("code") || object.optInt("code") != 0) {
                            break;
                        }

                        // A missing "data" gives "" and a JSONException, so the callback fails
                        // instead of receiving an empty list.
                        String orders = object.optString("data");
                        JSONArray items = new JSONArray(orders);

                        List<Order> orderList = new ArrayList<>();

                        for (int i = 0; i < items.length(); i++) {

                            Gson gson = new GsonBuilder().
                                    enableComplexMapKeySerialization().
                                    disableHtmlEscaping().
                                    create();

                            String jsonString = items.getString(i);

                            Order order = gson.fromJson(jsonString, new TypeToken<Order>() {
                            }.getType());

                            if (order != null) {
                                orderList.add(order);
                            }
                        }

                        // An empty order list is still passed to onSuccess, which lets the caller
                        // tell "no more orders" apart from a failed request.
                        if (callback != null) {
                            callback.onSuccess(orderList);
                        }

                        return;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (false);

                if (callback != null) {
                    callback.onFailure();
                }
            }
        }).execute(ShopUrls.ORDER_LIST_URL, builder.toString());
    }

    /**
     * 获取兑换页信息
     */
    public void fetchDetail(final ShopDetailCallback callback) {

        // Same network gate as the other list methods: a toast and an immediate failure.
        if (!SystemUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();

            if (callback != null) {
                callback.onFailure();
            }

            return;
        }

        AccountManager accountManager = new AccountManager(context);
        AccountInfo accountInfo = accountManager.getAccountInfo();
        if (accountInfo == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        String sessionKey = accountInfo.getSessionKey();

        String params = ApiParams.getCommonParams(context);

        // The detail query carries only the token and the common parameters, with no appId.
        final String query = "access_token=" + sessionKey + params;

        new AccountRequestTask(context, new AccountRequestTask.Callback() {

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(String result) {

                do {

                    if (StringUtils.isEmpty(result)) {
                        break;
                    }

                    try {

                        JSONObject object = new JSONObject(result);

                        if (object.has("status")) {
                            int status = object.optInt("status");
                            if (status != 200) {
                                if (object.has("message")) {
                                    String message = object.optString("message");
                                    if (!StringUtils.isEmpty(message)) {
                                        ToastUtil.show(context, message);
                                    }
                                }
                                break;
                            }
                        }

                        // A missing or nonzero code fails without showing a message.
                        if (!object.has("code") || object.optInt("code") != 0) {
                            break;
                        }

                        // The whole "data" value is bound to a single ShopDetail object, not to a
                        // list.
                        String detailStr = object.optString("data");
                        Gson gson = new GsonBuilder().
                                enableComplexMapKeySerialization().
                                disableHtmlEscaping().
                                create();

                        ShopDetail detail = gson.fromJson(detailStr, new TypeToken<ShopDetail>() {
                        }.getType());

                        // Gson gives null for empty input, so a missing "data" ("" from optString)
                        // ends up here as a failure.
                        if (detail == null) {
                            break;
                        }

                        if (callback != null) {
                            callback.onSuccess(detail);
                        }

                        return;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } while (false);

                if (callback != null) {
                    callback.onFailure();
                }
            }
        }).execute(ShopUrls.DETAIL_URL, query);

    }


    /**
     * 发送 boost 请求，boost 为 1 时附带 boost 参数
     */
    public void requestBoost(final RequestCallback callback, int boost) {

        // No network check here either; without a connection the request task's onFailure reports
        // the failure.
        AccountManager accountManager = new AccountManager(context);
        AccountInfo accountInfo = accountManager.getAccountInfo();
        if (accountInfo == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        StringBuilder builder = new StringBuilder();

        String sessionKey = accountInfo.getSessionKey();
        builder.append("access_token=");
        builder.append(sessionKey);

        builder.append("&appId=");
        builder.append(10);

        String params = ApiParams.getCommonParams(context);
        builder.append(params);

        // The boost parameter is sent only when boost is exactly 1; any other value sends the
        // request without it.
        if (boost == 1) {
            builder.append("&boost=");
            builder.append(boost);
        }

        new AccountRequestTask(context, new AccountRequestTask.Callback() {

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(String result) {

                do {

                    if (StringUtils.isEmpty(result)) {
                        break;
                    }

                    try {
                        JSONObject data = new JSONObject(result);

                        // A present non-200 status fails quietly, without the toast the other
                        // methods show.
                        if (data.has("status")) {
                            int status = data.optInt("status");
                            if (status != 200) {
                                break;
                            }
                        }

                        // A response without "code" falls through the loop and fails.
                        if (data.has("code")) {
                            int code = data.getInt("code");

                            // The server message is shown whenever one is present, whether the
                            // code means success or failure.
                            if (data.has("message")) {
                                String message = data.optString("message");
                                if (!StringUtils.isEmpty(message)) {
                                    ToastUtil.show(context, message);
                                }
                            }

                            // 0 和 304 都视为成功
                            if (code == 0 || code == 304) {
                                if (callback != null) {
                                    callback.onSuccess();
                                }

                                return;
                            }
                        }

                    } catch (Exception e) {
                        // Catching Exception rather than JSONException also turns runtime errors
                        // from parsing into the failure callback.
                        e.printStackTrace();
                    }

                } while (false);

                // Reached for an empty body, a bad status, a missing code, any code other than the
                // two accepted values, or an exception.
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }).execute(ShopUrls.BOOST_URL, builder.toString());
    }

}
