package com.teltenex.accounts.entities;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import callback.QqLoginCallback;

/**
 * Receives the QQ authorisation: a reply with an access token and openid becomes a WechatUserInfo
 * (token in extra) for the login callback; an error, a cancel or a reply without token is a failure.
 */
public class QqAuthListener implements IUiListener {

    private final QqLoginCallback callback;

    public QqAuthListener(Tencent tencent, Context context, Activity activity, QqLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(Object response) {
        JSONObject json = response instanceof JSONObject ? (JSONObject) response : null;
        String token = json != null ? json.optString("access_token") : "";
        String openId = json != null ? json.optString("openid") : "";
        if (token.isEmpty() || openId.isEmpty()) {
            callback.onFailure();
            return;
        }
        WechatUserInfo info = new WechatUserInfo();
        info.setOpenId(openId);
        info.setExtra(token);
        callback.onSuccess(info);
    }

    @Override
    public void onError(UiError error) {
        callback.onFailure();
    }

    @Override
    public void onCancel() {
        callback.onFailure();
    }

    @Override
    public void onWarning(int code) {
    }
}
