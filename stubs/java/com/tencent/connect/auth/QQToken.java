// Stand-in for the QQ (Tencent Open SDK) access token; without QQ no token is ever granted.
package com.tencent.connect.auth;

public class QQToken {

    public QQToken(String appId) {
    }
}
