/*
 * Stores the account as one Gson JSON string in private shared preferences and exposes it through
 * getAccountInfo, which every read goes through. login and refreshAccount post form parameters
 * with AccountRequestTask, parse the code/data reply into an AccountInfo, save it and broadcast,
 * then report to an optional callback; submitRemoveAd reports only to its callback. Failures in
 * parsing and in the request end in the same onFailure path.
 */
package com.teltenex.accounts.entities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

import callback.AccountCallback;
import callback.RequestCallback;

/**
 * Keeps the logged-in account on the device and talks to the account server. Logged in means a
 * session key is stored. Login and refresh announce themselves by the broadcasts
 * doudou.action.account.login.success / .login.fail and doudou.action.account.info.success.
 */
public class AccountManager {

    private static final String PREFS_NAME = "teltenex_account";
    private static final String KEY_ACCOUNT = "account_info";

    private final Context context;
    private final SharedPreferences prefs;

    public AccountManager(Context context) {
        // The application context is kept, so an AccountManager made from an activity does not
        // hold on to it.
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Builds a manager and reads and parses the stored JSON on each call; true only for a
     * non-empty session key.
     */
    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(new AccountManager(context).getAccountInfo().getSessionKey());
    }

    /**
     * The stored account; an empty one when nobody is logged in.
     */
    public AccountInfo getAccountInfo() {
        String json = prefs.getString(KEY_ACCOUNT, null);
        AccountInfo info = null;
        // A missing or empty entry, or JSON Gson cannot parse, falls back to an empty AccountInfo
        // instead of null.
        if (!TextUtils.isEmpty(json)) {
            try {
                info = new Gson().fromJson(json, AccountInfo.class);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return info != null ? info : new AccountInfo();
    }

    public void saveAccount(AccountInfo accountInfo) {
        // apply writes to disk asynchronously, but a getAccountInfo right after already sees the
        // new value through the same preferences.
        prefs.edit().putString(KEY_ACCOUNT, new Gson().toJson(accountInfo)).apply();
    }

    public void clearAccount() {
        // Only the account entry is removed, so isLoggedIn becomes false at once.
        prefs.edit().remove(KEY_ACCOUNT).apply();
    }

    /**
     * Ids of the themes the account has bought.
     */
    public Collection<String> getThemeIds() {
        return getAccountInfo().getThemeIds();
    }

    /**
     * Logs in with an account and password (type "member"), or with a third-party user (type
     * "qqLogin" / "wxLogin", account = its union id). code is an SMS / mail code when the page has one.
     */
    public void login(String account, String password, WechatUserInfo userInfo, String code, String type,
                      final RequestCallback callback) {
        // Every value is URL-encoded, null becoming empty, and appId is fixed at 10; e.g. account
        // "a b" with no password gives account=a+b&password=&code=...
        StringBuilder params = new StringBuilder()
                .append("account=").append(encode(account))
                .append("&password=").append(encode(password))
                .append("&code=").append(encode(code))
                .append("&type=").append(encode(type))
                .append("&appId=10");
        // Third-party logins add the user's open id, union id, nick name and avatar URL.
        if (userInfo != null) {
            params.append("&openId=").append(encode(userInfo.getOpenId()))
                    .append("&unionId=").append(encode(userInfo.getUnionId()))
                    .append("&nickName=").append(encode(userInfo.getNickName()))
                    .append("&headImgUrl=").append(encode(userInfo.getHeadImgUrl()));
        }
        new AccountRequestTask(context, new AccountRequestTask.Callback() {
            @Override
            public void onSuccess(String body) {
                AccountInfo info = null;
                String message = null;
                try {
                    JSONObject json = new JSONObject(body);
                    message = json.optString("message");
                    // Success needs code 0 and a data object; anything else, including unparsable
                    // JSON, leaves info null.
                    if (json.optInt("code", -1) == 0 && json.optJSONObject("data") != null) {
                        info = new Gson().fromJson(json.getJSONObject("data").toString(), AccountInfo.class);
                    }
                } catch (JSONException | RuntimeException e) {
                    e.printStackTrace();
                }
                // A reply without a session key is also a failure, since a stored account counts
                // as logged in only with one.
                if (info != null && !TextUtils.isEmpty(info.getSessionKey())) {
                    saveAccount(info);
                    context.sendBroadcast(new Intent("doudou.action.account.login.success"));
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    // The server's message, if any, is shown before the failure path runs.
                    if (!TextUtils.isEmpty(message)) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                    // Calls this callback's own onFailure, so parse and server failures broadcast
                    // login.fail just like a network failure.
                    onFailure();
                }
            }

            @Override
            public void onFailure() {
                context.sendBroadcast(new Intent("doudou.action.account.login.fail"));
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }).execute(ApiUrls.LOGIN_URL, params.toString());
    }

    /**
     * Reloads the stored account from the server. Not logged in: onCancel. Session refused by the
     * server (status 401): onReloginRequired. onComplete follows every outcome.
     */
    public void refreshAccount(final AccountCallback callback) {
        // Snapshot taken before the request; its session key and sync setting are carried into the
        // refreshed account.
        final AccountInfo current = getAccountInfo();
        if (TextUtils.isEmpty(current.getSessionKey())) {
            if (callback != null) {
                callback.onCancel();
                callback.onComplete();
            }
            return;
        }
        new AccountRequestTask(context, new AccountRequestTask.Callback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    // A body without status counts as 200; only 401 leads to relogin, and the
                    // stored account is kept.
                    if (json.optInt("status", 200) == 401) {
                        if (callback != null) {
                            callback.onReloginRequired();
                            callback.onComplete();
                        }
                        return;
                    }
                    if (json.optInt("code", -1) == 0 && json.optJSONObject("data") != null) {
                        AccountInfo info = new Gson().fromJson(json.getJSONObject("data").toString(), AccountInfo.class);
                        // The reply's session key and sync flag are overwritten with the local
                        // ones, so a refresh never changes either.
                        info.setSessionKey(current.getSessionKey());
                        info.getExtension().setSyncEnabled(current.getExtension().isSyncEnabled());
                        saveAccount(info);
                        context.sendBroadcast(new Intent("doudou.action.account.info.success"));
                        if (callback != null) {
                            callback.onSuccess(info);
                            callback.onComplete();
                        }
                        return;
                    }
                } catch (JSONException | RuntimeException e) {
                    e.printStackTrace();
                }
                // Reached for a non-zero code, missing data or a parse error, which then report as
                // onFailure plus onComplete.
                onFailure();
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                    callback.onComplete();
                }
            }
        }).execute(ApiUrls.USER_INFO_URL, "access_token=" + current.getSessionKey() + "&appId=10");
    }

    /**
     * Reports a paid ad removal; params already hold the access token.
     */
    public void submitRemoveAd(String params, final RequestCallback callback) {
        // The callback is called without a null check, so it must not be null.
        new AccountRequestTask(context, new AccountRequestTask.Callback() {
            @Override
            public void onSuccess(String body) {
                try {
                    if (new JSONObject(body).optInt("code", -1) == 0) {
                        callback.onSuccess();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onFailure();
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        }).execute(ApiUrls.REMOVE_AD_URL, params);
    }

    /**
     * Null becomes an empty string; otherwise URL form encoding in UTF-8, e.g. "a b&c" becomes
     * "a+b%26c".
     */
    static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
