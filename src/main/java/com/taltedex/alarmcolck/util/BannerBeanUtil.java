/*
 * Chooses one banner at random, with a chance proportional to its percent field.
 */
package com.taltedex.alarmcolck.util;

import com.taltedex.alarmcolck.bean.SplashBannerBean;

import java.util.List;
import java.util.Random;

/**
 * 按各广告位的 percent 权重随机挑一个。
 */
public class BannerBeanUtil {

    /**
     * 没有广告位时返回 null; 权重都为 0 时取第一个。
     */
    public static SplashBannerBean pickBanner(List<SplashBannerBean> banners) {
        if (banners == null || banners.isEmpty()) {
            return null;
        }
        int total = 0;
        for (SplashBannerBean banner : banners) {
            // Negative weights count as 0, so such banners are never picked while any weight is
            // positive.
            total += Math.max(banner.percent, 0);
        }
        if (total <= 0) {
            return banners.get(0);
        }
        // With percents 30, 0 and 70 the total is 100; a draw of 45 leaves 15, then still 15, then
        // -55, so the third banner is returned.
        int num = new Random().nextInt(total);
        for (SplashBannerBean banner : banners) {
            num -= Math.max(banner.percent, 0);
            if (num < 0) {
                return banner;
            }
        }
        return banners.get(banners.size() - 1);
    }
}
