/*
 * Fetches a recommended app's banner image on a background thread and passes the decoded bitmap to
 * the host's UI thread, where RecommendShowRunnable displays it. When decoding yields no bitmap or
 * any step throws, it sends message 238 to the host's mainHandler, which ends the splash through
 * finishDelayed.
 */
package com.taltedex.alarmcolck.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.alarm.AppConstants;
import model.RecommendApp;

class BannerLoader implements Runnable {
    final SplashActivityGDT host;
    final RecommendApp app;
    final ViewGroup container;

    BannerLoader(SplashActivityGDT host, RecommendApp app, ViewGroup container) {
        this.host = host;
        this.app = app;
        this.container = container;
    }

    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(AppConstants.server(app.imgUrl))
                    .openConnection();
            // The short connect and read limits bound how long the splash waits on the image; a
            // timeout throws into the catch below and ends the splash the same way as a failed
            // decode.
            conn.setConnectTimeout(1000);
            conn.setReadTimeout(3000);
            conn.setDoInput(true);
            conn.setUseCaches(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            final Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            if (bitmap != null) {
                host.runOnUiThread(new RecommendShowRunnable(this, bitmap));
            } else {
                host.mainHandler.sendEmptyMessage(238);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 超时报错
            host.mainHandler.sendEmptyMessage(238);
        }
    }
}
