/*
 * Sends two account-server requests through AccountRequestTask and reports back through the
 * caller's Handler by message code. The two loaders differ on failure. loadBanners posts nothing
 * when a request fails, so the handler hears only about successes. loadVipInfoList posts 92 after
 * success, a parse error or a failure alike, so 92 always arrives once per call and the handler
 * then reads whatever the list holds.
 */
package app.pay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.vip.VipInfo;

import com.teltenex.accounts.entities.AccountRequestTask;
import com.teltenex.accounts.entities.ApiUrls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import common.ApiParams;

/**
 * Loads the "my" page banners (message 12, the reply text in the "data" extra) and the VIP pager
 * pages (message 92, after filling the caller's list).
 */
public class BannerLoader {

    public static final String BANNERS_URL = ApiUrls.BASE_URL + "/auth/api/getVipBanners";
    public static final String VIP_INFO_URL = ApiUrls.BASE_URL + "/auth/api/getVipInfos";

    public static void loadBanners(Context context, final Handler handler) {
        new AccountRequestTask(context, new AccountRequestTask.Callback() {
            @Override
            public void onSuccess(String body) {
                Message message = handler.obtainMessage(12);
                Bundle data = new Bundle();
                data.putString("data", body);
                message.setData(data);
                message.sendToTarget();
            }

            @Override
            public void onFailure() {
            }
        }).execute(BANNERS_URL, "aidx=10" + ApiParams.getCommonParams(context));
    }

    /**
     * userKey names the logged-in user (empty when logged out), whose pages may differ.
     */
    public static void loadVipInfoList(Context context, String userKey, final Handler handler,
                                       final ArrayList<VipInfo> list) {
        new AccountRequestTask(context, new AccountRequestTask.Callback() {
            @Override
            public void onSuccess(String body) {
                try {
                    // optJSONArray gives null when "data" is missing or is not an array. The loop
                    // condition then adds nothing. A missing field in an entry becomes "" through
                    // optString.
                    JSONArray array = new JSONObject(body).optJSONArray("data");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        // getJSONObject throws for an entry that is not an object. The catch below
                        // then keeps the entries added before it and drops the later ones.
                        JSONObject item = array.getJSONObject(i);
                        VipInfo info = new VipInfo();
                        info.title = item.optString("title");
                        info.imageUrl = item.optString("imageUrl");
                        info.clickUrl = item.optString("clickUrl");
                        list.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted after the try/catch, so it is sent even when parsing fails. The list is
                // never cleared, so each call appends to what earlier calls added.
                handler.sendEmptyMessage(92);
            }

            @Override
            public void onFailure() {
                handler.sendEmptyMessage(92);
            }
        }).execute(VIP_INFO_URL, "aidx=10&userKey=" + (userKey == null ? "" : android.net.Uri.encode(userKey))
                + ApiParams.getCommonParams(context));
    }
}
