/*
 * Downloads a recommended app's banner image on a worker thread and hands the decoded bitmap to
 * the UI thread through BannerImageShower. Any failure sends message 238 to the activity's handler
 * instead, which moves on to the main screen.
 */
package com.taltedex.alarmcolck;

import app.alarm.AppConfig;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 将耗时操作移到子线程中
class BannerImageLoader implements Runnable {
	final SplashActivity activity;
	final ViewGroup container;
	final AppConfig config;

	BannerImageLoader(SplashActivity activity, AppConfig config, ViewGroup viewGroup) {
		this.activity = activity;
		this.config = config;
		this.container = viewGroup;
	}

	@Override
	public void run() {
		try {
			URL url = new URL(app.alarm.AppConstants.server(config.imgUrl));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(1000);
			connection.setReadTimeout(3000);
			connection.setDoInput(true);
			connection.setUseCaches(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			input.close();
			// decodeStream returns null for data it cannot decode, so a reply that is not an image
			// takes the same 238 path as a network error.
			if (bitmap != null) {
				activity.runOnUiThread(new BannerImageShower(this, bitmap));
			} else {
				activity.handler.sendEmptyMessage(238);
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(238);
		}
	}

}
