package com.teltenex.accounts.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user as the account server sends it (field names are its JSON keys) and as
 * AccountManager stores it. The points fields carry the app's own meanings: accountName is the
 * points balance, score the points per yuan, email the points label, loginType the withdrawable
 * points and mobile a note. level, videoReward (1 = the sign-in video reward is offered), basePoints
 * and multiplePercent are the account's points standing for the sign-in.
 */
public class AccountInfo {

    private String sessionKey;
    private String userId;
    private String nickName;
    private String avatar;
    private String wechatId;
    private String accountName;
    private int score;
    private String email;
    private String loginType;
    private String mobile;
    private long vipExpireTime;
    private int level;
    private int videoReward;
    private int basePoints;
    private int multiplePercent;
    private List<String> themeIds;
    private Extension extension;
    /** The account and password typed on a login page; never stored. */
    private transient String typedAccount;
    private transient String typedPassword;

    public static class Extension {
        private boolean syncEnabled;

        public boolean isSyncEnabled() {
            return syncEnabled;
        }

        public void setSyncEnabled(boolean syncEnabled) {
            this.syncEnabled = syncEnabled;
        }
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getWechatId() {
        return wechatId;
    }

    public String getPointsBalance() {
        return accountName;
    }

    public int getPointsPerYuan() {
        return score;
    }

    public String getPointsLabel() {
        return email;
    }

    public String getWithdrawablePoints() {
        return loginType;
    }

    public String getNote() {
        return mobile;
    }

    public long getVipExpireTime() {
        return vipExpireTime;
    }

    public int getLevel() {
        return level;
    }

    public boolean isVideoRewardOn() {
        return videoReward == 1;
    }

    public int getBasePoints() {
        return basePoints;
    }

    public int getMultiplePercent() {
        return multiplePercent;
    }

    public List<String> getThemeIds() {
        return themeIds != null ? themeIds : new ArrayList<String>();
    }

    public Extension getExtension() {
        if (extension == null) {
            extension = new Extension();
        }
        return extension;
    }

    public String getTypedAccount() {
        return typedAccount;
    }

    public void setTypedAccount(String typedAccount) {
        this.typedAccount = typedAccount;
    }

    public String getTypedPassword() {
        return typedPassword;
    }

    public void setTypedPassword(String typedPassword) {
        this.typedPassword = typedPassword;
    }
}
