/*
 * Reports one promotion event to a configured address on a new thread, so the caller never waits
 * on the network. The event type and time are appended as query parameters, and the address passes
 * through AppConstants.server. The request is made with 5-second connect and read timeouts. A
 * failed attempt starts a fresh call with retryCount raised by one.
 */
package com.taltedex.alarmcolck.util;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

import app.alarm.AppConstants;
import common.StringUtils;

/**
 * 推广应用的事件上报 (req/cli/dis/down/open/ins): 在后台线程请求配置给出的 eventUrl。
 */
public class AdEventSender {

    /**
     * @param type       事件类型, 见 AppConstants.KEY_*
     * @param url        开屏配置里的上报地址
     * @param time       事件发生的时间
     * @param retryCount 已重试次数, 失败时最多再试两次
     */
    public static void reportEventAsync(final Context context, final String type, final String url,
                                        final long time, final int retryCount) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    // An address with a query gets '&': "/e?a=1" becomes
                    // "/e?a=1&event=cli&time=123", while "/e" becomes "/e?event=cli&time=123".
                    String full = url + (url.contains("?") ? "&" : "?") + "event=" + type + "&time=" + time;
                    HttpURLConnection conn = (HttpURLConnection) new URL(AppConstants.server(full)).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    // Only HTTP 200 counts as success; any other status or any exception leaves ok
                    // false.
                    ok = conn.getResponseCode() == 200;
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Starting from 0, retries run with 1 and 2, so there are at most three attempts,
                // each on its own thread with no delay between them.
                if (!ok && retryCount < 2) {
                    reportEventAsync(context, type, url, time, retryCount + 1);
                }
            }
        }).start();
    }
}
