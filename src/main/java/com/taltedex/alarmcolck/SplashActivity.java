/*
 * Shows the launch screen. After the privacy agreement, it posts device data to a config endpoint
 * on a worker thread, which fills App's static spot-ad settings and a weighted list of splash
 * entries. It then shows a GDT or CSJ splash ad, a recommended-app banner or nothing, before
 * opening MainActivity. Worker threads and SDK callbacks report back through the message codes on
 * handler, which ignores everything once mainLaunched is set. jumpToMain is the one-way exit:
 * inBackground and pendingLaunch defer it while paused, and adReady pairs onResume with
 * onADDismissed so a returning user is forwarded.
 */
package com.taltedex.alarmcolck;

import app.alarm.AppConfig;
import app.alarm.AppConstants;
import settings.AppPrefs;
import common.StringUtils;
import common.AesCrypto;
import common.ApiParams;
import common.CryptoUtils;
import adsdk.AdSdkManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.teltenex.accounts.entities.AccountManager;
import com.taltedex.alarmcolck.bean.SplashBannerBean;
import com.taltedex.alarmcolck.commonVip.WebViewActivity;
import com.taltedex.alarmcolck.service.DownLoadManagerService;
import com.taltedex.alarmcolck.util.AdEventSender;
import com.taltedex.alarmcolck.util.AppUtils;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.umeng.commonsdk.UMConfigure;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the GDT splash listener and as the click listener for the skip, remove-ad and
 * recommended-banner views.
 */
public class SplashActivity extends Activity implements SplashADListener, View.OnClickListener {

    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    /**
     * True while the activity is resumed, since onResume sets it and onPause clears it.
     * onADDismissed jumps at once when it is true and otherwise sets it, so the next onResume
     * forwards through checkAdReadyJump; dismissing and leaving in either order still ends on the
     * main screen.
     */
    public boolean adReady = false;

    /**
     * Built lazily as a plain MainActivity intent, or earlier by onClick with download extras;
     * jumpToMain and onResume start whatever it holds.
     */
    protected Intent launchIntent;

    boolean adShown;

    protected View recommendView;
    protected View removeAdView;
    /**
     * Second remove-ad control, made visible only when GDT reports exposure.
     */
    protected View removeAdButton;

    private SplashAD gdtSplashAd;
    private CSJSplashAd csjSplashAd;

    private ViewGroup splashContainer;
    TextView skipView;

    AppPrefs prefs;
    ImageView logoView;

    /**
     * Set once by jumpToMain before MainActivity starts; handler, onNoAD and BannerImageShower
     * check it so late callbacks do nothing.
     */
    boolean mainLaunched;

    /**
     * True between onPause and onResume; jumpToMain then only records pendingLaunch for onResume
     * to act on.
     */
    private boolean inBackground;
    private boolean pendingLaunch;
    /**
     * Set in onRestart and cleared at the end of onResume, so a jumpWhenReady issued from that
     * onResume through checkAdReadyJump runs without the 300 ms delay.
     */
    private boolean restarted;
    /**
     * Network rule from the server, read when message 237 arrives: 0 never shows a splash, 1 needs
     * Wi-Fi, 2 needs any network, 3 always shows, and other values leave.
     */
    protected int openNetType = 1;

    /**
     * Stays true until some ad or banner is on screen; while true, timeout message 76 abandons
     * loading and jumps to main.
     */
    boolean waitingForAd = true;

    /**
     * Set from the config reply; the ad and URL fields in that same reply are decrypted only when
     * it is non-empty.
     */
    String aesKey = "";
    private boolean hasRecommend;
    /**
     * True when comment_event holds no versionCode, which onReady writes after the agreement is
     * accepted. splashStatus handling, the dis and cli event reports, and auto-download all depend
     * on it.
     */
    boolean firstInstall = false;
    /**
     * First-install mode from the server, used by showSplashAd: 1 shows an SDK splash without
     * banner fallback, 2 shows the recommended banner, and 3 shows an SDK splash as if not a first
     * install. It stays -1 until the config arrives.
     */
    int splashStatus = -1;

    /**
     * CSJ reports load and render failures through separate callbacks; whichever fails first calls
     * onNoAD, and its flag stops the other from calling it again.
     */
    boolean csjLoadFailed = false;
    boolean csjRenderFailed = false;

    /**
     * Filled on the config thread before message 237 is sent, then read on the UI thread by
     * showRandomBanner.
     */
    private List<SplashBannerBean> splashBanners;

    /**
     * Stores the app id, starts the GDT SDK and, once it has started, fetches a splash into
     * gdtSplashAd with this activity as listener, so onADLoaded and onNoAD receive the result. A
     * failed start reports nothing, leaving timeout 76 to move on.
     */
    private void loadGdtSplash(final Activity activity, final ViewGroup container,
                                           final View skipContainer, final String appId, final String posId,
                                           final SplashADListener listener, final int fetchDelay) {
        if (!StringUtils.isEmpty(appId)) {
            prefs.setGdtKey(appId);
        }
        GDTAdSdk.initWithoutStart(activity, appId);
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {

            @Override
            public void onStartSuccess() {
                // 拉取开屏广告
                gdtSplashAd = new SplashAD(activity, posId, listener, fetchDelay);
                // fetchAdOnly loads without displaying; onADLoaded shows the ad with showAd.
                gdtSplashAd.fetchAdOnly();
            }

            @Override
            public void onStartFailed(Exception e) {
            }
        });
    }

    /**
     * Requests a CSJ splash sized to the full width and five sixths of the screen height. For
     * example, a 1080×2340 px screen gives an image slot of 1080×1950, and 3500 ms is passed as
     * the load timeout.
     */
    private void loadCsjSplash(final SplashBannerBean spotAd) {
        float width = SystemUtils.getScreenWidthDp(this);
        int screenWidthPx = SystemUtils.getScreenWidth(this);
        int screenHeightPx = SystemUtils.getScreenHeight(this);
        float screenHeightDp = SystemUtils.pxToDp(this, screenHeightPx);
        float height = screenHeightDp * 5.0f / 6.0f;

        AdSdkManager.init(this, spotAd.appid);
        AdSdkManager.get().createAdNative(this).
                loadSplashAd(new AdSlot.Builder()
                                .setCodeId(spotAd.asid)
                                .setSupportDeepLink(true)
                                .setExpressViewAcceptedSize(width, height)
                                .setImageAcceptedSize(screenWidthPx, (int) ((5 * screenHeightPx) / 6.0f)).build(),
                        new TTAdNative.CSJSplashAdListener() {
                            @Override
                            public void onSplashLoadSuccess(CSJSplashAd ad) {
                            }

                            @Override
                            public void onSplashLoadFail(CSJAdError csjError) {
                                if (csjError != null) {
                                    System.out.println("@@@@@ onSplashLoadFail: " + csjError.getCode()
                                            + "  " + csjError.getMsg());
                                }
                                csjLoadFailed = true;
                                if (!csjRenderFailed) {
                                    onNoAD(null);
                                }
                            }

                            @Override
                            public void onSplashRenderSuccess(CSJSplashAd ad) {
                                // The view is attached only while the activity is not finishing
                                // and the container exists; anything else counts as no ad.
                                if (ad == null) {
                                    onNoAD(null);
                                    return;
                                }
                                csjSplashAd = ad;
                                View view = csjSplashAd.getSplashView();
                                if (view != null && splashContainer != null && !SplashActivity.this.isFinishing()) {
                                    splashContainer.removeAllViews();
                                    splashContainer.addView(view);
                                    // The activity's own skip and remove-ad controls replace the
                                    // SDK's skip button, which is hidden below. Message 79 starts
                                    // the countdown at once, so the first label shows 4.
                                    showSkipControls();
                                    handler.sendEmptyMessage(79);

                                    csjSplashAd.hideSkipButton();
                                    csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                                        @Override
                                        public void onSplashAdShow(CSJSplashAd ad) {
                                        }

                                        @Override
                                        public void onSplashAdClick(CSJSplashAd ad) {
                                            // A click stops the countdown and schedules message
                                            // 77, which calls jumpToMain 300 ms later.
                                            handler.removeMessages(79);
                                            handler.sendEmptyMessageDelayed(77, 300);
                                        }

                                        @Override
                                        public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                                        }
                                    });
                                } else {
                                    onNoAD(null);
                                }
                            }

                            @Override
                            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError csjError) {
                                if (csjError != null) {
                                    System.out.println("@@@@@ onSplashRenderFail: " + csjError.getCode()
                                            + "  " + csjError.getMsg());
                                }
                                csjRenderFailed = true;
                                if (!csjLoadFailed) {
                                    onNoAD(null);
                                }
                            }
                        }
                        , 3500);
    }

    /**
     * Leaves immediately after a restart, otherwise after 300 ms. The delay uses a new Handler, so
     * handler.removeCallbacksAndMessages does not cancel it, and jumpToMain's own guard absorbs
     * repeated calls.
     */
    private void jumpWhenReady() {
        if (restarted) {
            jumpToMain();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToMain();
                }
            }, 300);
        }
    }

    /**
     * Decrypts each entry with aesKey and keeps only the two SDK platform labels. An entry that
     * fails to decrypt, lacks a field or has a non-numeric percent is skipped on its own because
     * the catch is inside the loop; results are appended without clearing the list.
     */
    private void parseSplashBanners(JSONArray banners) {
        for (int i = 0; i < banners.length(); i++) {
            SplashBannerBean adVo = new SplashBannerBean();
            try {
                JSONObject banner = banners.getJSONObject(i);
                if (!StringUtils.isEmpty(aesKey)) {
                    adVo.platfrom = CryptoUtils.decrypt(banner.getString("platfrom"), aesKey);
                    if ("穿山甲".equals(adVo.platfrom) || "广点通".equals(adVo.platfrom)) {
                        adVo.appid = CryptoUtils.decrypt(banner.getString("appid"), aesKey);
                        adVo.asid = CryptoUtils.decrypt(banner.getString("asid"), aesKey);
                        adVo.percent = Integer.parseInt(CryptoUtils.decrypt(banner.getString("percent"), aesKey));
                        splashBanners.add(adVo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same decoding as parseSplashBanners but writes into App.spotAds, which is cleared
     * first so the latest reply replaces the list.
     */
    private void parseSpotAds(JSONArray spotAds) {
        App.spotAds.clear();
        for (int i = 0; i < spotAds.length(); i++) {
            try {
                JSONObject banner = spotAds.getJSONObject(i);
                if (!StringUtils.isEmpty(aesKey)) {
                    SplashBannerBean adVo = new SplashBannerBean();
                    adVo.platfrom = CryptoUtils.decrypt(banner.getString("platfrom"), aesKey);
                    if ("穿山甲".equals(adVo.platfrom) || "广点通".equals(adVo.platfrom)) {
                        adVo.appid = CryptoUtils.decrypt(banner.getString("appid"), aesKey);
                        adVo.asid = CryptoUtils.decrypt(banner.getString("asid"), aesKey);
                        adVo.percent = Integer.parseInt(CryptoUtils.decrypt(banner.getString("percent"), aesKey));
                        App.spotAds.add(adVo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * mainLaunched is set before the background check, so a call while paused survives only
     * through pendingLaunch, which onResume carries out; every later call returns at once.
     */
    private void jumpToMain() {
        if (!mainLaunched) {
            mainLaunched = true;
            if (inBackground) {
                pendingLaunch = true;
                return;
            }
            if (launchIntent == null) launchIntent = new Intent(this, MainActivity.class);
            startActivity(launchIntent);
            overridePendingTransition(com.taltedex.alarmcolck.R.anim.enter_activity,
                    com.taltedex.alarmcolck.R.anim.return_activity);
            finish();
        }
    }

    /**
     * Posts the encrypted form body on a new thread with 3-second timeouts. Success sends 237 once
     * splash entries are parsed; a server that disables splashes, a non-200 reply or any exception
     * sends 238.
     */
    private void requestSplashConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                DataOutputStream dos = null;
                InputStream in = null;
                try {
                    URL url = new URL(AppConstants.getDoWhatUrl());
                    conn = (HttpURLConnection)
                            url.openConnection();
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestProperty("Charset", "utf-8");

                    // Called with doWhatShow 0, so the body carries the lastversion field rather
                    // than selection.
                    String content = buildRequestBody(SplashActivity.this, 0, 0);
                    conn.setRequestProperty("Content-Length", String.valueOf(content.length()));
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.connect();
                    dos = new DataOutputStream(conn.getOutputStream());
                    dos.writeBytes(content);
                    dos.flush();
                    dos.close();
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        in = conn.getInputStream();
                        // Reads the whole reply in 1 KB chunks; new String(byte[]) decodes with
                        // the platform default charset.
                        byte[] temp = new byte[1024];
                        int size = 0;
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        while ((size = in.read(temp)) != -1) {
                            bos.write(temp, 0, size);
                        }
                        in.close();
                        String response = new String(bos.toByteArray());
                        JSONObject jo = new JSONObject(response);
                        // aesKey has to be set before the arrays below are parsed, because their
                        // decryption checks it.
                        if (jo.has("aesKey")) {
                            aesKey = AesCrypto.decrypt(jo.optString("aesKey"));
                        }
                        if (jo.has("preps")) {
                            // These land in static App fields that onCreate reset to defaults, so
                            // any key missing from the reply keeps its default.
                            App.preps = jo.optInt("preps");
                        }
                        if (jo.has("extra")) {
                            JSONObject extra = jo.getJSONObject("extra");
                            if (extra.has("spotFirstOpen")) {
                                App.spotFirstOpen = extra.getBoolean("spotFirstOpen");
                            }
                            if (extra.has("spotHotOpen")) {
                                App.spotHotOpen = extra.getBoolean("spotHotOpen");
                            }
                            if (extra.has("spotDayNum")) {
                                App.spotDayNum = extra.getInt("spotDayNum");
                            }
                            if (extra.has("spotInterval")) {
                                App.spotInterval = extra.getInt("spotInterval");
                            }
                            if (extra.has("spotDelayDay")) {
                                App.spotDelayDay = extra.optInt("spotDelayDay", 0);
                            }
                        }
                        // On first install, spot ads also require the spotFirstOpen value just
                        // read from extra.
                        if (firstInstall) {
                            if (App.spotFirstOpen && jo.has("is_spot") && jo.optInt("is_spot") == 1) {
                                JSONArray spotAds = jo.getJSONArray("spotAdVos");
                                parseSpotAds(spotAds);
                            }
                        } else {
                            if (jo.has("is_spot") && jo.optInt("is_spot") == 1) {
                                JSONArray spotAds = jo.getJSONArray("spotAdVos");
                                parseSpotAds(spotAds);
                            }
                        }

                        if (jo.has("splash_open_nettype")) {
                            openNetType = jo.optInt("splash_open_nettype", 1);
                        }
                        // openNetType 0 leaves straight away, so this path never reaches the 237
                        // switch in handler.
                        if (openNetType == 0) {
                            handler.sendEmptyMessage(238);
                        } else {
                            int isSplash = jo.optInt("is_splash");
                            if (isSplash == 1) {
                                // splashStatus and the recommended app are set only when is_splash
                                // is 1; otherwise 238 is sent and showSplashAd never runs.
                                splashStatus = jo.optInt("splashStatus");
                                int isRecommendApp = jo.optInt("is_recomapp");
                                if (isRecommendApp == 1) {
                                    // hasRecommend lets onNoAD fall back to the banner;
                                    // pickRecommendApp can still return null when every listed app
                                    // is installed.
                                    hasRecommend = true;
                                    App.recommendApp = pickRecommendApp(jo.optJSONArray("recomApps"));
                                }
                                JSONArray splashAdVos = jo.getJSONArray("splashAdVos");
                                parseSplashBanners(splashAdVos);
                                // Sent after splashBanners is filled, so the UI thread sees the
                                // complete list.
                                handler.sendEmptyMessage(237);
                            } else {
                                handler.sendEmptyMessage(238);
                            }
                        }
                    } else {
                        handler.sendEmptyMessage(238);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(238);
                } finally {
                    try {
                        if (dos != null) dos.close();
                    } catch (Exception ignored) {
                    }
                    try {
                        if (in != null) in.close();
                    } catch (Exception ignored) {
                    }
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }

    /**
     * Given to AppUtils.showPrivacyDialog; when it receives message 75, the same config loading
     * starts as after accepting the agreement.
     */
    private Handler permissionHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 75) {
                initAndRequestConfig();
            }
            return true;
        }
    });

    /**
     * Countdown for the skip label, in milliseconds. BannerImageShower first shows 5; each message
     * 79 then subtracts 1000 and shows 4, 3, 2, 1, 0, and the tick that reaches -1000 calls
     * jumpWhenReady, about 6 seconds in total.
     */
    long remainingMillis = 5000;

    /**
     * When true, onNoAD leaves instead of showing the recommended banner; showSplashAd resets it
     * on every call and sets it only for splashStatus 1.
     */
    boolean bannerFallback = false;

    /**
     * Called by the privacy dialog after acceptance; the implementation in onCreate stores the
     * version and starts config loading.
     */
    public interface AgreementCallback {
        void onReady();
    }

    // 237: 配置已加载 238: 进入主页 76: 等待超时 77: 广告点击 78: 无广告 79: 倒计时
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public synchronized boolean handleMessage(Message msg) {
            if (mainLaunched) {
                return true;
            }
            if (msg.what == 237) {
                // The network rule chooses between a splash and leaving. For example, openNetType
                // 1 with no Wi-Fi connection leaves immediately even if mobile data is up.
                switch (openNetType) {
                    case 0:
                        jumpWhenReady();
                        break;
                    case 1:
                        if (!SystemUtils.isWifiConnected(SplashActivity.this)) {
                            jumpWhenReady();
                        } else {
                            showSplashAd();
                        }
                        break;
                    case 2:
                        if (!SystemUtils.isNetworkAvailable(SplashActivity.this)) {
                            jumpWhenReady();
                        } else {
                            showSplashAd();
                        }
                        break;
                    case 3:
                        showSplashAd();
                        break;
                    default:
                        jumpWhenReady();
                        break;
                }
            } else if (msg.what == 238) {
                jumpWhenReady();
            } else if (msg.what == 76) {
                // 76 is the 5-second timeout armed in initAndRequestConfig. It acts only while
                // nothing is shown yet, and it clears every other queued message first, including
                // countdown ticks.
                if (waitingForAd) {
                    handler.removeCallbacksAndMessages(null);
                    jumpToMain();
                }
            } else if (msg.what == 77) {
                jumpToMain();
            } else if (msg.what == 78) {
                onNoAD(null);
            } else if (msg.what == 79) {
                // Each tick schedules the next one a second later, so a single 79 message keeps
                // the countdown running until it expires or is removed.
                remainingMillis -= 1000;
                if (remainingMillis >= 0) {
                    onADTick(remainingMillis);
                    handler.sendEmptyMessageDelayed(79, 1000);
                } else {
                    jumpWhenReady();
                }
            }
            return true;
        }
    });

    /**
     * Called from onResume only when adReady is already true, so there it always takes the jump
     * branch.
     */
    private void checkAdReadyJump() {
        if (adReady) {
            jumpWhenReady();
        } else {
            adReady = true;
        }
    }

    /**
     * Initialises analytics and then decides whether ads are fetched. A logged-in account whose
     * VIP expiry is still in the future skips them and leaves, except on the very first call. The
     * 76 timeout is armed before the request so that the splash gives up after 5 seconds with no
     * visible ad.
     */
    private void initAndRequestConfig() {
        UMConfigure.init(this, UMENG_APP_KEY, SystemUtils.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, "");
        SharedPreferences sp = getSharedPreferences("permission", Context.MODE_PRIVATE);
        // permissionLaunch defaults to true, so the first call only flips it to false and skips
        // the VIP check.
        if (sp.getBoolean("permissionLaunch", true)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("permissionLaunch", false);
            editor.apply();
        } else {
            AccountManager accountManager = new AccountManager(this);
            if (AccountManager.isLoggedIn(this)
                    && accountManager.getAccountInfo().getVipExpireTime() > System.currentTimeMillis()) {
                jumpWhenReady();
                return;
            }
        }

        handler.sendEmptyMessageDelayed(76, 5000);
        requestSplashConfig();
    }

    /**
     * Builds an AppConfig for each entry whose package is not installed, decrypting eventUrl and
     * redirectUrl with aesKey, and returns one uniformly at random, or null when none qualify. For
     * example, 3 entries with 1 installed leave 2, each picked with probability 1/2.
     */
    private AppConfig pickRecommendApp(JSONArray apps) {
        List<AppConfig> list = new ArrayList<>();
        if (apps != null && apps.length() > 0) {
            for (int i = 0; i < apps.length(); i++) {
                JSONObject o = apps.optJSONObject(i);
                if (o != null) {
                    if (SystemUtils.isAppInstalled(SplashActivity.this, o.optString("apkname"))) {
                        continue;
                    }
                    AppConfig config = new AppConfig();
                    config.apkName = o.optString("apkname");
                    config.title = o.optString("title");
                    config.imgUrl = o.optString("imgUrl");
                    config.apkUrl = o.optString("apkUrl");

                    if (o.has("autoRate")) {
                        config.autoRate = o.optInt("autoRate");
                    }
                    if (o.has("events")) {
                        config.events = o.optString("events");
                    }
                    if (o.has("eventUrl")) {
                        String url = o.optString("eventUrl");
                        if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(aesKey)) {
                            config.eventUrl = CryptoUtils.decrypt(url, aesKey);
                        }
                    }
                    if (o.has("operationType")) {
                        config.operationType = o.optInt("operationType");
                    }
                    if (o.has("redirectAutoRate")) {
                        config.redirectAutoRate = o.optInt("redirectAutoRate");
                    }
                    if (o.has("redirectUrl")) {
                        String url = o.optString("redirectUrl");
                        if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(aesKey)) {
                            config.redirectUrl = CryptoUtils.decrypt(url, aesKey);
                        }
                    }

                    list.add(config);
                }
            }
        }
        int t = list.size();
        if (t > 0) {
            int r = new Random().nextInt(t);
            return list.get(r);
        } else {
            return null;
        }
    }

    /**
     * Without a banner image it leaves after 300 ms; otherwise a new thread runs
     * BannerImageLoader, which ends in BannerImageShower or message 238.
     */
    private void showRecommendImage(ViewGroup container, AppConfig recommendApp) {
        if (recommendApp == null || StringUtils.isEmpty(recommendApp.imgUrl)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToMain();
                }
            }, 300);
        } else {
            new Thread(new BannerImageLoader(this, recommendApp, container)).start();
        }
    }

    /**
     * Dispatches on the decrypted platform label, 广点通 to the GDT loader and 穿山甲 to the CSJ loader;
     * a null entry counts as no ad.
     */
    private void showBanner(SplashBannerBean adVo) {
        if (adVo != null) {
            if ("广点通".equals(adVo.platfrom)) {
                loadGdtSplash(SplashActivity.this, splashContainer, skipView, adVo.appid, adVo.asid, SplashActivity.this, 0);
            } else if ("穿山甲".equals(adVo.platfrom)) {
                loadCsjSplash(adVo);
            }
        } else {
            onNoAD(null);
        }
    }

    /**
     * Picks one entry with probability proportional to its percent; an empty list or a weight
     * total of zero counts as no ad.
     */
    private void showRandomBanner() {
        if (splashBanners.size() != 0) {
            int total = 0;
            for (int i = 0; i < splashBanners.size(); i++) {
                int percent = splashBanners.get(i).percent;
                total += percent;
            }
            if (total != 0) {
                if (total > 0) {
                    Random r = new Random();
                    int percentNum = r.nextInt(total);
                    try {
                        // 按权重选择
                        int index = 0;
                        // With percents 30 and 70, nextInt(100) gives 0 to 99. A draw of 45 is not
                        // below 30, so 30 is subtracted to leave 15, which is below 70 and selects
                        // the second entry.
                        while (percentNum >= splashBanners.get(index).percent) {
                            percentNum -= splashBanners.get(index++).percent;
                        }
                        showBanner(splashBanners.get(index));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached when the weights sum to a negative total or the weighted loop throws; a
                // coin flip then picks the first or second entry.
                Random r = new Random();
                if (r.nextInt(2) == 0) {
                    //显示第一个
                    SplashBannerBean adVo = splashBanners.get(0);
                    showBanner(adVo);
                } else {
                    //显示第二个
                    SplashBannerBean adVo = splashBanners.get(1);
                    showBanner(adVo);
                }
            } else {
                onNoAD(null);
            }
        } else {
            onNoAD(null);
        }
    }

    /**
     * Only first installs consult splashStatus; later launches always try a weighted SDK splash,
     * with the recommended banner as onNoAD's fallback when one exists. splashStatus 3 clears
     * firstInstall, which also stops the first-install event reports and auto-download for the
     * rest of this screen.
     */
    private void showSplashAd() {
        bannerFallback = false;
        if (firstInstall) {
            if (splashStatus == 1) {
                // 显示广点通或者穿山甲开屏
                bannerFallback = true;
                showRandomBanner();
            } else if (splashStatus == 2) {
                // 显示推荐图片
                if (App.recommendApp != null) {
                    showRecommendImage(splashContainer, App.recommendApp);
                } else {
                    jumpToMain();
                }
            } else if (splashStatus == 3) {
                // 显示广点通或者穿山甲开屏
                firstInstall = false;
                showRandomBanner();
            } else {
                // 不做处理
                jumpToMain();
            }
        } else {
            showRandomBanner();
        }
    }

    /**
     * Resets App's static ad settings so a relaunch in the same process starts from defaults,
     * binds the views, then either shows the privacy dialog or starts config loading directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_gdt);

        splashBanners = new ArrayList<>();

        App.recommendApp = null;
        App.preps = 0;
        App.spotFirstOpen = false;
        App.spotHotOpen = false;
        App.spotDayNum = 0;
        App.spotInterval = 0;
        App.spotDelayDay = 0;
        App.spotAds.clear();

        prefs = new AppPrefs(this);
        splashContainer = findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        removeAdView = findViewById(R.id.remove_ad);
        removeAdButton = findViewById(R.id.remove_ad_bt);
        logoView = findViewById(R.id.logo_view);

        final SharedPreferences sp = getSharedPreferences("comment_event", Context.MODE_PRIVATE);
        int versionCode = sp.getInt("versionCode", 0);
        // versionCode 0 means onReady has never stored a version, so this launch counts as a first
        // install and the first-open time is recorded now.
        if (versionCode == 0) {
            firstInstall = true;
            prefs.setFirstOpenAppTime(Calendar.getInstance().getTimeInMillis());
        } else {
            firstInstall = false;
            if (prefs.getFirstOpenAppTime() == 0) {
                // A returning install without a first-open time is backdated by 100 days.
                Calendar now = Calendar.getInstance();
                now.add(Calendar.DAY_OF_MONTH, -100);
                prefs.setFirstOpenAppTime(now.getTimeInMillis());
            }
            // 处理之前已经同意并确认初始化的情况
            if (prefs.isShowAgreement()) {
                // Clearing the flag here lets the agreement check just below go straight to config
                // loading.
                prefs.setShowAgreement(false);
                App.getInstance().onCreate();
            }
        }
        if (prefs.isShowAgreement()) {
            AppUtils.setAgreementShowing(this, true);
            AppUtils.showPrivacyDialog(this, permissionHandler, new AgreementCallback() {

                @Override
                public void onReady() {
                    // commit writes synchronously, so the version is stored before App is
                    // initialised and config loading begins.
                    sp.edit().putInt("versionCode", SystemUtils.getVersionCode(SplashActivity.this)).commit();
                    prefs.setShowAgreement(false);
                    App.getInstance().onCreate();
                    initAndRequestConfig();
                }
            });
        } else {
            initAndRequestConfig();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued countdown ticks and the 76 timeout; delays posted by jumpWhenReady use
        // their own Handler and are not removed here.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back, and Home where it is delivered, so only the skip and remove-ad controls
        // or the timers move on.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared failure path for the GDT listener, both CSJ failure callbacks and empty banner lists.
     * It shows the recommended banner if one was picked and bannerFallback is off, and otherwise
     * leaves.
     */
    @Override
    public synchronized void onNoAD(AdError error) {
        if (!mainLaunched) {
            if (hasRecommend && App.recommendApp != null && !bannerFallback) {
                waitingForAd = false;
                showRecommendImage(splashContainer, App.recommendApp);
            } else {
                jumpWhenReady();
            }
        }
    }

    @Override
    public void onADClicked() {
        //表示用户点击了广告
    }

    @Override
    public void onADDismissed() {
        // GDT's ad ended: leaves at once while resumed, otherwise sets adReady so the next
        // onResume forwards.
        if (adReady) {
            jumpToMain();
        } else {
            adReady = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        inBackground = true;
        // Cleared so that a dismissal arriving while paused only sets the flag and waits for
        // onResume.
        adReady = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restarted = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
        // Carried out here directly, because mainLaunched is already set and calling jumpToMain
        // again would return without doing anything.
        if (pendingLaunch) {
            if (launchIntent == null) launchIntent = new Intent(this, MainActivity.class);
            startActivity(launchIntent);
            overridePendingTransition(com.taltedex.alarmcolck.R.anim.enter_activity,
                    com.taltedex.alarmcolck.R.anim.return_activity);
            finish();
            return;
        }
        if (adReady) {
            checkAdReadyJump();
        }
        adReady = true;
        restarted = false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onADLoaded(long total) {
        if (gdtSplashAd != null && splashContainer != null) {
            // Shows the ad that fetchAdOnly loaded inside the splash container.
            gdtSplashAd.showAd(splashContainer);
        }
    }

    @Override
    public void onADPresent() {
        if (mainLaunched) {
            splashContainer.removeAllViews();
        }
        // Marks the ad as visible, which stops timeout 76 from acting, then fades the container in
        // over 600 ms.
        waitingForAd = false;
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(600);
        splashContainer.startAnimation(animation);
        adShown = true;
    }

    @Override
    public void onADTick(long millis) {
        // Rounds to whole seconds for the label; for example 3000 ms shows 3, and 2500 ms also
        // rounds to 3.
        skipView.setText(String.format(Locale.CHINA, "跳过 %d", Math.round(millis / 1000f)));
    }

    /**
     * CSJ counterpart of BannerImageShower's setup: it shows skip and remove-ad, sends their
     * clicks to onClick and fades them in with the container.
     */
    public void showSkipControls() {
        if (mainLaunched) {
            splashContainer.removeAllViews();
        }
        waitingForAd = false;
        skipView.setVisibility(View.VISIBLE);
        skipView.setOnClickListener(this);
        removeAdView.setVisibility(View.VISIBLE);
        removeAdView.setOnClickListener(this);
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(600);
        splashContainer.startAnimation(animation);
        skipView.startAnimation(animation);
        removeAdView.startAnimation(animation);
        adShown = true;
    }

    @Override
    public void onADExposure() {
        // GDT exposure reveals the separate remove_ad_bt button and routes its click to onClick.
        removeAdButton.setVisibility(View.VISIBLE);
        removeAdButton.setOnClickListener(this);
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(600);
        removeAdButton.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skip_view:
                // Disabled at once so a second tap cannot queue another jump.
                skipView.setClickable(false);
                jumpWhenReady();
                break;
            case R.id.recommend_view:
                recommendView.setClickable(false);
                // A banner tap cancels the countdown and timeout. For operationType 1 it either
                // starts the APK download and passes its URL and start time to MainActivity, or
                // passes an already downloaded file; other types open redirectUrl in a WebView
                // when one is set. Either way the splash then leaves.
                handler.removeCallbacksAndMessages(null);
                if (App.recommendApp != null) {
                    int operationType = App.recommendApp.operationType;
                    if (operationType == 1) {
                        if (firstInstall && App.recommendApp.events.contains("cli")) {
                            AdEventSender.reportEventAsync(this, "cli", App.recommendApp.eventUrl, System.currentTimeMillis(), 0);
                        }
                        launchIntent = new Intent(SplashActivity.this, MainActivity.class);
                        String tempFile = DownLoadManagerService.findDownloadedApk(SplashActivity.this, App.recommendApp.apkUrl);
                        if (TextUtils.isEmpty(tempFile)) {
                            downloadRecommendApp(firstInstall);
                            launchIntent.putExtra("downTime", System.currentTimeMillis());
                            launchIntent.putExtra("url", App.recommendApp.apkUrl);
                            launchIntent.putExtra("title", App.recommendApp.title);
                        } else {
                            launchIntent.putExtra("tempUrl", tempFile);
                            launchIntent.putExtra("title", App.recommendApp.title);
                        }
                    } else if (!StringUtils.isEmpty(App.recommendApp.redirectUrl)) {
                        if (firstInstall && App.recommendApp.events.contains("cli")) {
                            AdEventSender.reportEventAsync(this, "cli", App.recommendApp.eventUrl, System.currentTimeMillis(), 0);
                        }
                        WebViewActivity.startWithShare(this, App.recommendApp.redirectUrl, false, "", "", "");
                    }
                }
                jumpWhenReady();
                break;
            case R.id.remove_ad:
                // Both remove-ad controls start MainActivity with removeAdClick directly, without
                // going through jumpToMain or setting mainLaunched.
                handler.removeMessages(79);
                launchIntent = new Intent(SplashActivity.this, MainActivity.class);
                launchIntent.putExtra("removeAdClick", true);
                startActivity(launchIntent);
                overridePendingTransition(com.taltedex.alarmcolck.R.anim.enter_activity,
                        com.taltedex.alarmcolck.R.anim.return_activity);
                finish();
                break;
            case R.id.remove_ad_bt:
                handler.removeMessages(79);
                launchIntent = new Intent(SplashActivity.this, MainActivity.class);
                launchIntent.putExtra("removeAdClick", true);
                startActivity(launchIntent);
                overridePendingTransition(com.taltedex.alarmcolck.R.anim.enter_activity,
                        com.taltedex.alarmcolck.R.anim.return_activity);
                finish();
                break;
        }
    }

    /**
     * Joins the channel, version, device id, package, MAC and common params, adds lastversion or
     * selection, then RSA-encrypts the string in chunks and returns it as a data= form field.
     */
    private String buildRequestBody(Context context, int doWhatShow, int selection) {
        StringBuilder sb = new StringBuilder();
        int currentverison = SystemUtils.getVersionCode(context);
        String params = "aidx=10"
                + "&source="
                + SystemUtils.getMetaData(getBaseContext(), "BaiduMobAd_CHANNEL")
                + "&currentversion="
                + currentverison
                + "&imei="
                + SystemUtils.getDeviceId(context)
                + "&apkname="
                + context.getPackageName()
                + "&mac="
                + SystemUtils.getMacAddress()
                + ApiParams.appendCommonParams(context, "&apiv=100");
        sb.append(params);
        SharedPreferences sp = context.getSharedPreferences("app",
                Context.MODE_PRIVATE);
        switch (doWhatShow) {
            case 0:
                // When button is positive, a stored version below the current one, such as 12
                // against 14, sends lastversion=12, deletes that APK and stores 14; otherwise
                // lastversion is sent empty.
                if (sp.getString("button", "negative").equals("positive")) {
                    // 点了确定按钮
                    SharedPreferences.Editor editor = sp.edit();
                    int version = sp.getInt("version", currentverison);
                    if (version < currentverison) {
                        sb.append("&lastversion=" + version);
                        SystemUtils.deleteApkFile(context, version);
                    } else {
                        sb.append("&lastversion=");
                    }
                    editor.putInt("version", currentverison);
                    editor.putString("button", "negative");
                    editor.apply();
                } else {
                    sb.append("&lastversion=");
                }
                break;
            default:
                // Other doWhatShow values send selection unless it is -1; this file only passes 0.
                if (selection != -1) {
                    sb.append("&selection=" + selection);
                }
                break;
        }
        String content = SystemUtils.rsaEncryptChunked(sb.toString());
        return "data=" + content;
    }

    /**
     * Does nothing without an APK URL or when the APK is already downloaded. Otherwise, on the
     * background executor, it starts DownLoadManagerService unless App.isReadyForAds is set, as a
     * foreground service on Android 8 and later, followed by a 700 ms sleep. It then broadcasts
     * the URL, with autoDownload true only when both the argument and firstInstall are true.
     */
    final void downloadRecommendApp(final boolean autoDownload) {
        if (App.recommendApp != null && !StringUtils.isEmpty(App.recommendApp.apkUrl)) {
            if (TextUtils.isEmpty(DownLoadManagerService.findDownloadedApk(this, App.recommendApp.apkUrl))) {
                App.backgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!App.isReadyForAds) {
                            Intent intent = new Intent(SplashActivity.this, DownLoadManagerService.class);
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                startForegroundService(intent);
                            } else {
                                startService(intent);
                            }
                            try {
                                Thread.sleep(700);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            App.isReadyForAds = true;
                        }
                        Intent intent = new Intent("DouDouDownloadUrl.com.taltedex.alarmcolck");
                        intent.putExtra("downloadUrl", App.recommendApp.apkUrl);
                        intent.putExtra("new", "yes");
                        if (firstInstall && autoDownload) {
                            intent.putExtra("autoDownload", true);
                        } else {
                            intent.putExtra("autoDownload", false);
                        }
                        getApplication().sendBroadcast(intent);
                    }
                });
            }
        }
    }

}
