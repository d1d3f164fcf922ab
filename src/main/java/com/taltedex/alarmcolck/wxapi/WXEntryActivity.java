/*
 * Receives results that WeChat sends back to the app and acts on authorisation results only. A
 * successful authorisation code is traded for an access token, then for the user's JSON, over two
 * chained HTTP requests; the result goes to onUser, which chooses by the request state between a
 * withdrawal broadcast and an account login. The activity finishes right after dispatching, so the
 * network callbacks run on the application context.
 */
package com.taltedex.alarmcolck.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.teltenex.accounts.entities.AccountManager;
import com.teltenex.accounts.entities.HttpUtil;
import com.teltenex.accounts.entities.WechatUserInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * WeChat returns here after a share or an authorisation. An authorisation code is exchanged for
 * the WeChat user; state "doudou_wx_login" then logs in with it, state "doudou_wx_withdraw" hands
 * the user JSON to the cash withdrawal screen (broadcast ...action.wx.empower.success).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent parses the incoming intent and calls back onReq or onResp on this activity.
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent keeps getIntent in step with the result being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            // A failed or cancelled authorisation is reported only for the login state; other
            // states and non-auth responses just finish.
            if (auth.errCode == BaseResp.ErrCode.ERR_OK) {
                fetchUser(auth.code, auth.state);
            } else if ("doudou_wx_login".equals(auth.state)) {
                sendBroadcast(new Intent("doudou.action.account.login.fail"));
            }
        }
        finish();
    }

    private void fetchUser(String code, final String state) {
        // Captured because this activity finishes as soon as onResp returns, before either request
        // completes.
        final android.content.Context context = getApplicationContext();
        HttpUtil.get("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + APP_ID + "&secret=" + APP_SECRET
                + "&code=" + code + "&grant_type=authorization_code", new HttpUtil.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A missing access_token or openid throws here and ends as a failure with no
                    // user.
                    JSONObject token = new JSONObject(response);
                    HttpUtil.get("https://api.weixin.qq.com/sns/userinfo?access_token=" + token.getString("access_token")
                            + "&openid=" + token.getString("openid"), new HttpUtil.ResultCallback<String>() {
                        @Override
                        public void onSuccess(String userJson) {
                            onUser(context, state, userJson);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            onUser(context, state, null);
                        }
                    });
                } catch (Exception e) {
                    onUser(context, state, null);
                }
            }

            @Override
            public void onFailure(Exception e) {
                onUser(context, state, null);
            }
        });
    }

    /**
     * With no JSON, or JSON Gson cannot parse, info stays null. The withdraw state broadcasts the
     * raw user JSON only when it parsed and otherwise does nothing; any other state logs in by
     * union id as wxLogin, or broadcasts the login failure when there is no user or union id.
     */
    static void onUser(android.content.Context context, String state, String userJson) {
        WechatUserInfo info = null;
        try {
            info = userJson == null ? null : new Gson().fromJson(userJson, WechatUserInfo.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if ("doudou_wx_withdraw".equals(state)) {
            if (info != null) {
                context.sendBroadcast(new Intent("com.taltedex.alarmcolck.action.wx.empower.success")
                        .putExtra("response", userJson));
            }
        } else if (info != null && info.getUnionId() != null) {
            new AccountManager(context).login(info.getUnionId(), null, info, "", "wxLogin", null);
        } else {
            context.sendBroadcast(new Intent("doudou.action.account.login.fail"));
        }
    }
}
