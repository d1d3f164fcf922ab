/*
 * Runs on the UI thread after BannerLoader has decoded a recommended app's banner, turning the
 * host splash into that app's own promotion screen. It works directly on the host's
 * package-visible fields through the loader: it clears splashPending, starts the countdown with
 * message 79, shows the bitmap as the container background, fades in the banner and both buttons,
 * logs stats, and sets the banner's tap behavior from the app's operationType.
 */
package com.taltedex.alarmcolck.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.ClickStatUtil;

class RecommendShowRunnable implements Runnable {
    final BannerLoader loader;
    final Bitmap bitmap;

    RecommendShowRunnable(BannerLoader loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    public void run() {
        // The host may already have left through the startup timeout or a skip before the image
        // arrived, so nothing is shown then.
        if (!loader.host.finished) {
            loader.host.splashPending = false;
            loader.host.recommendView = loader.host.findViewById(R.id.recommend_view);
            loader.host.recommendView.setVisibility(View.VISIBLE);
            loader.host.skipView.setOnClickListener(loader.host);
            loader.host.removeAdView.setVisibility(View.VISIBLE);// 显示“去除广告”
            loader.host.removeAdView.setOnClickListener(loader.host);
            loader.host.onADTick(loader.host.countdownMillis);
            loader.host.mainHandler.sendEmptyMessageDelayed(79, 1000);
            loader.container.removeAllViews();
            loader.container.setBackground(new BitmapDrawable(bitmap));
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(600);
            loader.host.skipView.setVisibility(View.VISIBLE);
            loader.container.startAnimation(alphaAnimation);
            loader.host.skipView.startAnimation(alphaAnimation);
            loader.host.removeAdView.startAnimation(alphaAnimation);
            StatService.onEvent(loader.host, "自家开屏", "自家开屏");
            StatService.onEvent(loader.host, "自家开屏" + loader.app.title, "自家开屏" + loader.app.title);
            loader.host.adShown = true;
            if (loader.host.firstLaunch && loader.app.events.contains("dis")) {
                ClickStatUtil.report(loader.host, "dis", loader.app.eventUrl, System.currentTimeMillis(), 0);
            }
            // Type 1 downloads automatically on a first launch with autoRate above zero and
            // otherwise waits for a tap; type 2 only waits for a tap, which the host's onClick
            // handles.
            if (loader.app.operationType == 1) { // 下载
                if (loader.host.firstLaunch && loader.app.autoRate > 0) {
                    loader.host.downloadRecommendApk(true);//自动下载推荐应用
                } else {
                    loader.host.recommendView.setOnClickListener(loader.host);
                }
            } else if (loader.app.operationType == 2) { // 跳转详情页
                loader.host.recommendView.setOnClickListener(loader.host);
            }
        }
    }
}
