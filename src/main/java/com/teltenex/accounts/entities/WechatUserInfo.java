package com.teltenex.accounts.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A third-party user: the WeChat "userinfo" reply (read with Gson), an Alipay user, or a QQ login
 * whose access token is kept in extra.
 */
public class WechatUserInfo {

    @SerializedName("openid")
    private String openId;
    @SerializedName("unionid")
    private String unionId;
    @SerializedName("nickname")
    private String nickName;
    @SerializedName("headimgurl")
    private String headImgUrl;
    private String extra;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
