/*
 * Runs on the UI thread once BannerImageLoader has a bitmap. It turns the splash screen into the
 * recommended-app banner, starts the countdown with message 79, and wires clicks according to the
 * app's operationType; it does nothing if the activity has already launched the main screen.
 */
package com.taltedex.alarmcolck;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.taltedex.alarmcolck.util.AdEventSender;

// 在UI线程中显示推广
class BannerImageShower implements Runnable {
	final BannerImageLoader loader;
	final Bitmap bitmap;

	BannerImageShower(BannerImageLoader loader, Bitmap bitmap) {
		this.loader = loader;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		// The image arrives asynchronously, so the timeout or a skip may already have left the
		// splash; this check stops a banner being drawn over a finishing activity.
		if (!loader.activity.mainLaunched) {
			// Clearing waitingForAd makes the 5-second timeout message 76 do nothing, so the
			// banner keeps its full countdown.
			loader.activity.waitingForAd = false;
			loader.activity.recommendView = loader.activity.findViewById(R.id.recommend_view);
			loader.activity.recommendView.setVisibility(View.VISIBLE);
			loader.activity.skipView.setOnClickListener(loader.activity);
			loader.activity.removeAdView.setVisibility(View.VISIBLE);
			loader.activity.removeAdView.setOnClickListener(loader.activity);
			loader.activity.onADTick(loader.activity.remainingMillis);
			loader.activity.handler.sendEmptyMessageDelayed(79, 1000);

			loader.container.removeAllViews();
			loader.container.setBackground(new BitmapDrawable(bitmap));
			AlphaAnimation animation = new AlphaAnimation(0, 1);
			animation.setDuration(600);
			loader.activity.skipView.setVisibility(View.VISIBLE);
			loader.container.startAnimation(animation);
			loader.activity.skipView.startAnimation(animation);
			loader.activity.removeAdView.startAnimation(animation);
			loader.activity.adShown = true;
			if (loader.activity.firstInstall) {
				if (loader.config.events.contains("dis")) {
					AdEventSender.reportEventAsync(loader.activity, "dis",
							loader.config.eventUrl, System.currentTimeMillis(), 0);
				}
			}
			int operationType = loader.config.operationType;
			// On first install, operationType 1 with autoRate above 0 starts the download at once
			// and leaves the banner without a click listener. Otherwise a tap goes to
			// SplashActivity.onClick, and any other type gets no listener.
			if (operationType == 1) {
				if (loader.activity.firstInstall && loader.config.autoRate > 0) {
					loader.activity.downloadRecommendApp(true);
				} else {
					loader.activity.recommendView.setOnClickListener(loader.activity);
				}
			} else if (operationType == 2) {
				loader.activity.recommendView.setOnClickListener(loader.activity);
			}
		}
	}

}
