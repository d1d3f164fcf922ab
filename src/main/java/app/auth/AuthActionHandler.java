/*
 * Turns the authorization result in a callback intent into a call on the listener registered under
 * one request code. handle fetches that listener first, then branches on the result code. On
 * success the data must pass checkAuthJsonDataValid before it is repackaged as a login intent for
 * the listener manager; cancel maps to onCancel, and anything else maps to onError.
 */
package app.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.common.UIListenerManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import log.Logger;

/**
 * 处理授权回调结果。
 */
public class AuthActionHandler implements IntentHandler {

    /**
     * Reads the JSON text stored under key_response. A missing or empty value, or text that fails
     * to parse, yields false. optString returns an empty string for absent keys, so missing fields
     * count as empty.
     */
    private static boolean checkAuthJsonDataValid(Bundle bundle) {
        try {
            String response = bundle.getString("key_response");
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = new JSONObject(response);
                //openid 与 access_token 都不为空，或 proxy_code 不为空且 proxy_expires_in 不为 0，才视为有效。
                String openid = jsonObject.optString("openid");
                String accessToken = jsonObject.optString("access_token");
                String proxyCode = jsonObject.optString("proxy_code");
                // optLong gives 0 for a missing or non-numeric value, so a response with a
                // proxy_code but no expiry field is rejected.
                long proxyExpiresIn = jsonObject.optLong("proxy_expires_in");
                // The token pair is tested first, so a response with both openid and access_token
                // is accepted without looking at the proxy fields.
                if (!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(accessToken)) {
                    Logger.info("AuthActionHandler", "--checkAuthJsonDataValid--openid and token not empty, setResult ACTIVITY_OK");
                    return true;
                } else if (!TextUtils.isEmpty(proxyCode) && proxyExpiresIn != 0) {
                    Logger.info("AuthActionHandler", "--checkAuthJsonDataValid--proxy_code and proxy_expires_in are valid");
                    return true;
                } else {
                    Logger.warn("AuthActionHandler", "--checkAuthJsonDataValid--openid or token is empty, setResult ACTIVITY_CANCEL");
                    return false;
                }
            }
        } catch (Exception e) {
            Logger.error("AuthActionHandler", "--checkAuthJsonDataValid--parse response failed");
            Logger.exception("AuthActionHandler", "--checkAuthJsonDataValid--parse response exception", e);
        }
        return false;
    }

    @Override
    public void handle(Intent intent, Bundle bundle) {
        IUiListener listener = UIListenerManager.getInstance().getListnerWithRequestCode(
                11101);
        // With no listener registered there is nothing to notify, so this path only logs and
        // returns.
        if (listener == null) {
            Logger.error("AuthActionHandler", "handleActionAuth listener is null");
            return;
        }
        if (intent == null) {
            Logger.error("AuthActionHandler", "handleActionAuth intent null");
            listener.onError(new UiError(
                    -6,
                    "\u65e0\u6cd5\u89e3\u6790\u56de\u8c03\u6570\u636e\uff1aintent\u6570\u636e\u4e3a\u7a7a",
                    "\u65e0\u6cd5\u89e3\u6790\u56de\u8c03\u6570\u636e\uff1aintent\u6570\u636e\u4e3a\u7a7a"));
            return;
        }
        // Integer.MIN_VALUE marks a missing extra. It equals neither RESULT_OK (-1) nor
        // RESULT_CANCELED (0), so it lands in the default error branch with the code in the
        // message.
        int resultCode = intent.getIntExtra("key_auth_result_code", Integer.MIN_VALUE);
        Logger.info("AuthActionHandler", "handleActionAuth resultCode: " + resultCode);
        switch (resultCode) {
            case Activity.RESULT_OK:
                Bundle data = intent.getBundleExtra("key_auth_result_data");
                // Null data and invalid data are checked in this order, and the listener gets a
                // different error message for each.
                if (data == null) {
                    Logger.error("AuthActionHandler", "handleActionAuth resultOk but data is null");
                    listener.onError(new UiError(-6,
                            "\u65e0\u6cd5\u89e3\u6790\u56de\u8c03\u6570\u636e\uff1adata\u4e3a\u7a7a",
                            "\u65e0\u6cd5\u89e3\u6790\u56de\u8c03\u6570\u636e\uff1adata\u4e3a\u7a7a"));
                    return;
                }
                if (!checkAuthJsonDataValid(data)) {
                    Logger.error("AuthActionHandler", "handleActionAuth resultOk but data is invalid");
                    listener.onError(new UiError(-6,
                            "\u65e0\u6cd5\u89e3\u6790\u56de\u8c03\u6570\u636e\uff1adata\u89e3\u6790\u5f02\u5e38",
                            "\u65e0\u6cd5\u89e3\u6790\u56de\u8c03\u6570\u636e\uff1adata\u89e3\u6790\u5f02\u5e38"));
                    return;
                }
                // 转为登录结果交给监听器处理
                Intent loginIntent = new Intent();
                // key_action is set before the data is copied in, so a key_action inside the data
                // would replace action_login.
                loginIntent.putExtra("key_action", "action_login");
                loginIntent.putExtras(data);
                UIListenerManager.getInstance().handleDataToListener(loginIntent, listener);
                break;
            case Activity.RESULT_CANCELED:
                listener.onCancel();
                break;
            default:
                listener.onError(new UiError(-6,
                        "\u65e0\u6cd5\u89e3\u6790\u56de\u8c03\u6570\u636e\uff1aresultCode=" + resultCode,
                        "\u65e0\u6cd5\u89e3\u6790\u56de\u8c03\u6570\u636e\uff1aresultCode=" + resultCode));
                break;
        }
    }
}
