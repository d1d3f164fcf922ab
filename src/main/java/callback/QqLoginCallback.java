package callback;

import com.teltenex.accounts.entities.WechatUserInfo;

/**
 * Result of a QQ authorisation: the QQ access token arrives in WechatUserInfo.getExtra().
 */
public interface QqLoginCallback {

    void onSuccess(WechatUserInfo info);

    void onFailure();
}
