/*
 * Decides at launch whether to show a third-party splash ad, the app's own recommended-app banner,
 * or nothing, and then opens MainActivity. onCreate either runs the first-run flow through
 * SplashAdUtil or goes straight to launchFlow, which queues a 3-second startup timeout and fetches
 * the splash configuration on a worker thread. That request fills banners, App.splashRecommendApp
 * and static App fields, then sends 237 or 238 to mainHandler, which makes the display decision on
 * the main thread. SDK callbacks, the banner loader and clicks all converge on finishToMain, whose
 * finished flag lets only its first call start MainActivity.
 */
package com.taltedex.alarmcolck.activity;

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

import com.baidu.mobstat.StatService;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.teltenex.accounts.entities.AccountManager;
import com.taltedex.alarmcolck.App;
import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.bean.SplashBannerBean;
import com.taltedex.alarmcolck.commonVip.WebViewActivity;
import com.taltedex.alarmcolck.service.DownLoadManagerService;
import com.taltedex.alarmcolck.util.ClickStatUtil;
import com.taltedex.alarmcolck.util.SplashAdUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import codec.ApiParamUtil;
import codec.CipherUtil;
import codec.StringCodec;

import ads.AdSdkHelper;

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

import model.RecommendApp;
import model.ServerUrls;

import org.json.JSONArray;
import org.json.JSONObject;

import settings.AppSettings;

import common.StringUtils;

import com.taltedex.alarmcolck.util.SystemUtils;
public class SplashActivityGDT extends Activity implements
        TTSplashAd.AdInteractionListener, TTAdNative.SplashAdListener, SplashADListener, View.OnClickListener {

    /**
     * Completion hook passed to SplashAdUtil.show; the implementation in doFirstLaunch stores the
     * version, clears the init-pending flag and continues into launchFlow.
     */
    public static interface LaunchCallback {
        void onComplete();
    }

    // 第三方-splash
    private ViewGroup splashContainer;
    private SplashAD splashAd;
    /**
     * Decrypted splash-ad slots from parseSplashAds; showRandomSplashAd chooses between the first
     * two by their percent weights.
     */
    private List<SplashBannerBean> banners;
    /**
     * Set when the config has is_recomapp equal to 1; onNoAD needs it together with a parsed
     * App.splashRecommendApp before falling back to the own banner.
     */
    private boolean hasRecommend;
    /**
     * Set by finishToMain when it runs while paused, so onResume starts MainActivity instead.
     */
    private boolean returnToMain;
    /**
     * True from onRestart until the end of the next onResume; while set, finishDelayed exits at
     * once without its 300 ms wait.
     */
    private boolean restarted;
    private boolean paused;

    AppSettings appSettings;
    /**
     * Two-step flag: onPause clears it and the first onResume sets it, so it is only true at
     * onResume if onADDismissed ran while paused, in which case that resume ends the splash.
     * onADDismissed itself finishes at once when it is already true.
     */
    public boolean resumeReady = false;
    ImageView logoView;
    TextView skipView;

    protected View recommendView;
    protected View removeAdView;// “去广告”布局
    protected View removeAdBtView;// “去广告”布局
    /**
     * Replaced by splash_open_nettype from the config when present; message 237 checks the current
     * network against it before any splash is chosen.
     */
    protected int splashOpenNetType = 1; // 0 未出开屏,1只出wifi下,2流量和wifi下都出,3 都出
    /**
     * Built lazily by finishToMain and onResume unless onClick has already made one carrying
     * download or removeAdClick extras, which then reach MainActivity.
     */
    protected Intent launchIntent;
    /**
     * 开屏尚未展示时为 true，启动超时后直接进入主页面
     */
    boolean splashPending = true;

    /**
     * Set only in finishToMain; mainHandler, onNoAD and the banner runnable check it so callbacks
     * arriving after the exit do nothing.
     */
    boolean finished;
    /**
     * Still false at finishToMain means nothing was displayed, and a no-splash stats event is
     * logged.
     */
    boolean adShown;

    /**
     * Filled by requestSplashConfig from the response's aesKey before any encrypted field is read;
     * while it is empty the parse methods keep no ad entries and leave the recommendation's
     * eventUrl and redirectUrl unset.
     */
    String aesKey = "";

    /**
     * True when comment_event has no upgradeVersionCode; it gates event reporting, automatic
     * downloads, spot parsing and the splashStatus switch, and status 3 clears it.
     */
    boolean firstLaunch = false;

    /**
     * -1无开屏，1=全局，2=推荐规则
     */
    int splashStatus = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_gdt);
        banners = new ArrayList<>();
        // Static App values from an earlier launch are reset first, because requestSplashConfig
        // only overwrites the fields present in its response.
        App.splashRecommendApp = null; // 开屏推荐应用
        App.preps = 0;
        App.spotFirstOpen = false;
        App.spotHotOpen = false;
        App.spotDayNum = 0;
        App.spotInterval = 0;
        App.spotDelayDay = 0;
        App.spotAds.clear();
        appSettings = new AppSettings(this);
        splashContainer = (ViewGroup) findViewById(R.id.splash_container);
        skipView = (TextView) findViewById(R.id.skip_view);
        removeAdView = findViewById(R.id.remove_ad);
        removeAdBtView = findViewById(R.id.remove_ad_bt);
        logoView = (ImageView) findViewById(R.id.logo_view);
        final SharedPreferences commentPrefs = getSharedPreferences("comment_event", MODE_PRIVATE);
        // An upgradeVersionCode of 0, which is also what a missing key reads as, marks a first
        // launch and records the install time now.
        int upgradeVersionCode = commentPrefs.getInt("upgradeVersionCode", 0);
        if (upgradeVersionCode == 0) {
            // 第一次启动
            firstLaunch = true;
            long curTime = Calendar.getInstance().getTimeInMillis();
            appSettings.setInstallTime(curTime);
        } else {
            firstLaunch = false;
            // A repeat launch with no stored install time gets one dated 100 days back.
            if (appSettings.getInstallTime() == 0) {
                Calendar instance = Calendar.getInstance();
                instance.add(Calendar.DATE, -100);
                appSettings.setInstallTime(instance.getTimeInMillis());
            }
            // A still-pending init on a repeat launch is cleared here and App.onCreate is called
            // directly, so the check below then takes launchFlow.
            if (appSettings.isInitPending()) {
                appSettings.setInitPending(false);
                App.getInstance().onCreate();
            }
        }
        // Only a first launch can still have init pending here; doFirstLaunch then reaches
        // launchFlow from its callback.
        if (appSettings.isInitPending())
            doFirstLaunch(true);
        else launchFlow();
    }

    /**
     * Common no-ad path for SDK errors and timeouts, an empty or zero-weight banner list, a null
     * bean and message 78. It shows the recommended banner only when one was parsed and
     * showSplashByStatus did not pick first-launch status 1; otherwise it leaves after
     * finishDelayed's wait. adError may be null and is not read.
     */
    @Override
    public synchronized void onNoAD(AdError adError) {
        if (!finished) {
            if (hasRecommend && App.splashRecommendApp != null && !waitingForSplash) {
                splashPending = false;
                showRecommend(splashContainer, App.splashRecommendApp);
            } else {
                finishDelayed();
            }
        }
    }

    /**
     * Created during field initialization, so it runs on the thread that builds the activity;
     * worker threads send here to act on the UI. 237 runs the network check, 238 leaves after a
     * short wait, 76 is the startup timeout, 77 leaves at once after an ad tap, 78 reports no ad
     * and 79 is the countdown tick.
     */
    Handler mainHandler = new Handler(new Handler.Callback() {
        @Override
        public synchronized boolean handleMessage(Message message) {
            if (finished)
                return true;
            if (message.what == 237) {
                // For example, type 1 on mobile data ends the splash, type 2 with any connection
                // goes on to showSplashByStatus, and type 3 skips the check.
                switch (splashOpenNetType) {
                    case 1:
                        if (!SystemUtils.isWifiConnected(SplashActivityGDT.this)) { // 判断是否是wifi
                            finishDelayed();
                        } else {
                            showSplashByStatus();
                        }
                        break;
                    case 2:
                        if (!SystemUtils.isNetworkAvailable(SplashActivityGDT.this)) { // 2流量和wifi
                            finishDelayed();
                        } else {
                            showSplashByStatus();
                        }
                        break;
                    case 3:
                        showSplashByStatus();
                        break;
                    default:
                        finishDelayed();
                        break;
                }
            } else if (message.what == 238) {
                finishDelayed();
            } else if (message.what == 76) {
                // 启动初始化超时
                if (splashPending) {
                    // Clearing queued messages stops the countdown and any pending decision before
                    // the direct exit.
                    mainHandler.removeCallbacksAndMessages(null);
                    finishToMain();
                }
            } else if (message.what == 77) {
                // 点击广告关闭时直接进入主页面
                finishToMain();
            } else if (message.what == 78) {
                onNoAD(null);
            } else if (message.what == 79) { // 倒计时
                // Starting at 5000 the label reads 4, 3, 2, 1 and 0 on successive ticks; the tick
                // after 0 drops to -1000 and ends the splash.
                countdownMillis -= 1000;
                if (countdownMillis >= 0) {
                    onADTick(countdownMillis);
                    mainHandler.sendEmptyMessageDelayed(79, 1000);
                } else {
                    finishDelayed();
                }
            }
            return true;
        }
    });

    /**
     * Starting value shown by onADTick and lowered only by message 79, shared by the TT splash
     * path and the recommended banner.
     */
    long countdownMillis = 5 * 1000;

    /**
     * 为 true 时没有广告也不再展示推荐应用
     */
    boolean waitingForSplash = false;

    /**
     * Repeat launches always load an SDK ad. On a first launch, status 1 loads one and sets
     * waitingForSplash so a failure does not fall back to the banner, status 2 shows the
     * recommended banner or exits, status 3 clears firstLaunch and loads an ad as on a repeat
     * launch, and any other status goes straight to MainActivity.
     */
    private void showSplashByStatus() {
        waitingForSplash = false;
        if (firstLaunch) {
            switch (splashStatus) {
                case 1:
                    waitingForSplash = true;
                    showRandomSplashAd();
                    break;
                case 2:
                    if (App.splashRecommendApp != null) {
                        showRecommend(splashContainer, App.splashRecommendApp);
                    } else {
                        finishToMain();
                    }
                    break;
                case 3:
                    firstLaunch = false;
                    showRandomSplashAd();
                    break;
                default:
                    finishToMain();
                    break;
            }
        } else {
            showRandomSplashAd();
        }
    }

    /**
     * Weighted pick between the first two banners: a draw in [0, total percent) below the first
     * banner's percent loads it, any other draw loads the second. With percents 30 and 70 the
     * total is 100, so draws 0 to 29 pick the first and 30 to 99 the second; further entries add
     * only to the total and so to the second banner's share.
     */
    private void showRandomSplashAd() {
        if (banners.size() == 0) {
            onNoAD(null);
            return;
        }
        int totalPercent = 0;
        for (int i = 0; i < banners.size(); i++) {
            totalPercent = totalPercent + banners.get(i).percent;
        }
        // A zero total means no ad, and returning here also keeps nextInt from being called with a
        // bound of 0, which throws.
        if (totalPercent == 0) {
            onNoAD(null);
            return;
        }
        Random random = new Random();
        if (totalPercent > 0) {
            int randomNum = random.nextInt(totalPercent);
            // If loading throws, the choice is made again below with an even coin flip between the
            // same two entries.
            try {
                if (randomNum < banners.get(0).percent) {
                    loadBanner(banners.get(0));
                } else {
                    loadBanner(banners.get(1));
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 按比例选择失败时随机选择
        if (random.nextInt(2) == 0) {
            loadBanner(banners.get(0));
        } else {
            loadBanner(banners.get(1));
        }
    }

    /**
     * Dispatches on the decrypted platfrom: one value goes to loadGdtSplash with this activity as
     * SplashADListener, the other initializes the TT SDK with the slot's appid and requests a 1080
     * by 1620 splash whose result arrives in onSplashAdLoad or onError. The parse methods keep
     * only these two values.
     */
    private void loadBanner(SplashBannerBean bean) {
        if (bean == null) {
            onNoAD(null);
            return;
        }
        if ("广点通".equals(bean.platfrom)) {
            loadGdtSplash(this, splashContainer, skipView, bean.appid, bean.asid, this, 0);
        } else if ("穿山甲".equals(bean.platfrom)) {
            AdSdkHelper.initTTAdSdk(this, bean.appid);
            TTAdManager ttAdManager = TTAdSdk.getAdManager();
            TTAdNative ttAdNative = ttAdManager.createAdNative(this);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(bean.asid)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1620)
                    .build();
            ttAdNative.loadSplashAd(adSlot, SplashActivityGDT.this);
        }
    }

    /**
     * Called only from onResume while resumeReady is true, so it reaches finishDelayed there.
     */
    private void finishIfResumed() {
        if (resumeReady)
            finishDelayed();
        else
            resumeReady = true;
    }

    /**
     * A non-empty appId is saved to settings before the SDK is initialized; the SplashAD is only
     * created once the SDK reports a successful start, and it fetches into the container and
     * reports back through this activity's SplashADListener methods. If the start fails nothing
     * follows, and the 3-second message 76 ends the splash.
     */
    private void loadGdtSplash(Activity activity, ViewGroup container, View skipContainer,
                               String appId, String posId, SplashADListener adListener, int fetchDelay) {
        if (!StringUtils.isEmpty(appId))
            appSettings.setGdtAppId(appId);
        GDTAdSdk.initWithoutStart(activity, appId);
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                splashAd = new SplashAD(activity, posId, adListener, fetchDelay);
                splashAd.fetchAndShowIn(container);
            }

            @Override
            public void onStartFailed(Exception e) {

            }
        });
    }

    /**
     * Reached from onCreate, doFirstLaunch's callback, or message 75 on uiHandler. The first call
     * after install only clears the permissionLaunch flag and proceeds; later calls skip all ads
     * for a logged-in account whose VIP expiry is still in the future.
     */
    private void launchFlow() {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(2019, 7, 29, 0, 0, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(2019, 8, 1, 0, 0, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);
        long curTime = System.currentTimeMillis();
        final SharedPreferences permissionPrefs = getSharedPreferences("permission", MODE_PRIVATE);
        boolean permissionLaunch = permissionPrefs.getBoolean("permissionLaunch", true);
        if (permissionLaunch) {
            SharedPreferences.Editor editor = permissionPrefs.edit();
            editor.putBoolean("permissionLaunch", false);
            editor.apply();
        } else {
            final AccountManager accountManager = new AccountManager(this);
            if (AccountManager.isLoggedIn(this)) {
                boolean isValid = accountManager.getAccount().getVipExpireTime() > System.currentTimeMillis();
                if (isValid) {
                    finishDelayed();
                    return;
                }
            }
        }
        // 启动超时定时器
        mainHandler.sendEmptyMessageDelayed(76, 3000);
        // The timeout is queued before the request so it covers the network time too; if no splash
        // has appeared within 3 seconds, message 76 opens MainActivity.
        requestSplashConfig();
    }

    private void showRecommend(ViewGroup splashContainer, final RecommendApp recommendApp) {
        if (recommendApp == null || StringUtils.isEmpty(recommendApp.imgUrl)) {
            // The exit is posted on a new Handler with no callback, which also replaces
            // mainHandler, so later messages sent to mainHandler are no longer handled by its
            // switch.
            mainHandler = new Handler();
            mainHandler.postDelayed(new FinishRunnable(this), 300);
        } else {
            // The image download runs on its own thread; BannerLoader reports back through
            // runOnUiThread or message 238.
            new Thread(new BannerLoader(this, recommendApp, splashContainer)).start();
        }
    }

    /**
     * Used when a TT splash view has just been added: it clears splashPending so the startup
     * timeout no longer applies, and fades in the skip and remove-ad controls. If the activity
     * already finished, the container is emptied first.
     */
    public void showSplashViews() {
        if (finished) {
            splashContainer.removeAllViews();
        }
        splashPending = false;
        skipView.setVisibility(View.VISIBLE);
        removeAdView.setVisibility(View.VISIBLE);
        removeAdView.setOnClickListener(this);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(600);
        splashContainer.startAnimation(alphaAnimation);
        skipView.startAnimation(alphaAnimation);
        removeAdView.startAnimation(alphaAnimation);
        StatService.onEvent(this, "广点通开屏", "广点通开屏");
        adShown = true;
    }

    /**
     * Keeps each entry whose apkname is not installed, skipping installed ones, and returns one of
     * them picked uniformly at random, or null when none remain. eventUrl and redirectUrl are
     * decrypted only when aesKey is set, which requestSplashConfig does before calling this.
     * Fields absent from an entry keep RecommendApp's defaults.
     */
    private RecommendApp parseRecommendApps(JSONArray recommendApps) {
        List<RecommendApp> candidates = new ArrayList<>();
        if (recommendApps != null && recommendApps.length() > 0) {
            for (int i = 0; i < recommendApps.length(); i++) {
                JSONObject obj = recommendApps.optJSONObject(i);
                if (obj != null) {
                    boolean isNotInstalled = !SystemUtils.isAppInstalled(SplashActivityGDT.this, obj.optString("apkname"));
                    if (!isNotInstalled)
                        continue;
                    RecommendApp recommendApp = new RecommendApp();
                    recommendApp.apkName = obj.optString("apkname");
                    recommendApp.title = obj.optString("title");
                    recommendApp.imgUrl = obj.optString("imgUrl");
                    recommendApp.apkUrl = obj.optString("apkUrl");
                    if (obj.has("autoRate"))
                        recommendApp.autoRate = obj.optInt("autoRate");
                    if (obj.has("events"))
                        recommendApp.events = obj.optString("events");
                    if (obj.has("eventUrl")) {
                        String url = obj.optString("eventUrl");
                        if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(aesKey)) {
                            recommendApp.eventUrl = CipherUtil.decrypt(url, aesKey);
                        }
                    }
                    if (obj.has("operationType"))
                        recommendApp.operationType = obj.optInt("operationType");
                    if (obj.has("redirectAutoRate"))
                        recommendApp.redirectAutoRate = obj.optInt("redirectAutoRate");
                    if (obj.has("redirectUrl")) {
                        String url = obj.optString("redirectUrl");
                        if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(aesKey)) {
                            recommendApp.redirectUrl = CipherUtil.decrypt(url, aesKey);
                        }
                    }
                    candidates.add(recommendApp);
                }
            }
        }
        int randomSizeRecommends = candidates.size();
        if (randomSizeRecommends > 0) {
            int randomNum = new Random().nextInt(randomSizeRecommends);
            return candidates.get(randomNum);
        }
        return null;
    }

    /**
     * Clearing resumeReady means the next onResume only re-arms it unless onADDismissed runs
     * meanwhile.
     */
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        resumeReady = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restarted = true;
    }

    /**
     * A finish requested while paused is carried out here through returnToMain. Otherwise
     * resumeReady is true here only after onADDismissed ran while paused, and then the splash ends
     * via finishIfResumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (returnToMain) {
            if (launchIntent == null)
                launchIntent = new Intent(this, MainActivity.class);
            startActivity(launchIntent);
            overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            finish();
            return;
        }
        if (resumeReady)
            finishIfResumed();
        resumeReady = true;
        restarted = false;
    }

    /**
     * Runs on a new thread: it POSTs the encrypted parameters as a single form field and reads the
     * whole JSON reply. Fields are applied in a set order, aesKey first because the spot, splash
     * and recommendation entries are encrypted with it, then preps and spot settings into static
     * App fields, then the network type and splash flags. Each outcome ends in one message to
     * mainHandler: 237 when a splash may show, 238 for none, a non-200 status or any exception.
     */
    private void requestSplashConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    String serverUrl = ServerUrls.getSplashUrl();
                    conn = (HttpURLConnection) new URL(app.alarm.AppConstants.server(serverUrl))
                            .openConnection();
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestProperty("Charset", "utf-8");
                    String requestParams = buildRequestParams(SplashActivityGDT.this, 0, 0);
                    // 计算长度
                    conn.setRequestProperty("Content-Length", String.valueOf(requestParams.length()));
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.connect();
                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    dos.writeBytes(requestParams);
                    dos.flush();
                    dos.close();
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();
                        int sz;
                        byte[] data = new byte[1024];
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        while ((sz = is.read(data)) != -1) {
                            bos.write(data, 0, sz);
                        }
                        is.close();
                        String content = bos.toString();
                        JSONObject jsonObject = new JSONObject(content);
                        if (jsonObject.has("aesKey")) { // 全局安全因子
                            aesKey = StringCodec.decode(jsonObject.optString("aesKey"));
                        }
                        if (jsonObject.has("preps")) { // 全局,下一步从哪块开始处理
                            App.preps = jsonObject.optInt("preps");
                        }
                        if (jsonObject.has("extra")) {
                            JSONObject extrObject = jsonObject.getJSONObject("extra");
                            if (extrObject.has("spotFirstOpen")) { // 第一次开启，是否展示插屏广告
                                App.spotFirstOpen = extrObject.getBoolean("spotFirstOpen");
                            }
                            if (extrObject.has("spotHotOpen")) { // 非第一次开启，是否展示插屏广告
                                App.spotHotOpen = extrObject.getBoolean("spotHotOpen");
                            }
                            if (extrObject.has("spotDayNum")) { // 每天弹出的次数
                                App.spotDayNum = extrObject.getInt("spotDayNum");
                            }
                            if (extrObject.has("spotInterval")) { // 插屏之间的间隔时长
                                App.spotInterval = extrObject.getInt("spotInterval");
                            }
                            if (extrObject.has("spotDelayDay")) { // 安装激活几天后，开始显示插屏
                                App.spotDelayDay = extrObject.optInt("spotDelayDay", 0);
                            }
                        }
                        // Spot ads are parsed only when is_spot is 1; a first launch additionally
                        // needs spotFirstOpen from extra to be true.
                        if (firstLaunch) {
                            if (App.spotFirstOpen) {
                                // 第一次启动，是否展示插屏
                                if (jsonObject.has("is_spot") && jsonObject.optInt("is_spot") == 1) {
                                    parseSpotAds(jsonObject.getJSONArray("spotAdVos"));
                                }
                            }
                        } else {
                            // 第n次启动，是否展示插屏
                            if (jsonObject.has("is_spot") && jsonObject.optInt("is_spot") == 1) {
                                parseSpotAds(jsonObject.getJSONArray("spotAdVos"));
                            }
                        }
                        if (jsonObject.has("splash_open_nettype")) {
                            // 0 未出开屏, 1只出wifi下,2流量和wifi下都出, 3 都出
                            splashOpenNetType = jsonObject.optInt("splash_open_nettype", 1);
                        }
                        // Type 0 ends the splash before is_splash is even read.
                        if (splashOpenNetType == 0) {
                            // 不出开屏
                            mainHandler.sendEmptyMessage(238);
                            return;
                        }
                        // optInt reads a missing is_splash as 0, which means no splash.
                        int showSplash = jsonObject.optInt("is_splash");
                        if (showSplash == 1) {
                            splashStatus = jsonObject.optInt("splashStatus");
                            int recommendInSplash = jsonObject.optInt("is_recomapp");
                            if (recommendInSplash == 1) {
                                hasRecommend = true;
                                JSONArray recommendApps = jsonObject.optJSONArray("recomApps");
                                App.splashRecommendApp = parseRecommendApps(recommendApps);
                            }
                            // getJSONArray throws if splashAdVos is missing, sending 238 from the
                            // catch even when a recommended app was parsed.
                            JSONArray splashBanners = jsonObject.getJSONArray("splashAdVos");
                            parseSplashAds(splashBanners);
                            mainHandler.sendEmptyMessage(237);
                        } else {
                            mainHandler.sendEmptyMessage(238);
                        }
                    } else {
                        // 请求失败
                        mainHandler.sendEmptyMessage(238);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // 超时报错
                    mainHandler.sendEmptyMessage(238);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Replaces App.spotAds with the decrypted entries of the two supported platforms. An entry
     * that fails to read or decrypt, or whose percent is not a number, is logged and skipped while
     * the rest are still read.
     */
    private void parseSpotAds(JSONArray spotBanners) {
        App.spotAds.clear();
        for (int i = 0; i < spotBanners.length(); i++) {
            try {
                JSONObject splashAd = spotBanners.getJSONObject(i);
                if (!StringUtils.isEmpty(aesKey)) {
                    SplashBannerBean bean = new SplashBannerBean();
                    bean.platfrom = CipherUtil.decrypt(splashAd.getString("platfrom"), aesKey);
                    if ("穿山甲".equals(bean.platfrom) || "广点通".equals(bean.platfrom)) {
                        bean.appid = CipherUtil.decrypt(splashAd.getString("appid"), aesKey);
                        bean.asid = CipherUtil.decrypt(splashAd.getString("asid"), aesKey);
                        bean.percent = Integer.parseInt(CipherUtil.decrypt(splashAd.getString("percent"), aesKey));
                        App.spotAds.add(bean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same decoding as parseSpotAds but appends to banners, which onCreate creates empty for each
     * launch.
     */
    private void parseSplashAds(JSONArray splashBanners) {
        for (int i = 0; i < splashBanners.length(); i++) {
            SplashBannerBean splashBannerBean = new SplashBannerBean();
            try {
                JSONObject ad = splashBanners.getJSONObject(i);
                if (!StringUtils.isEmpty(aesKey)) {
                    splashBannerBean.platfrom = CipherUtil.decrypt(ad.getString("platfrom"), aesKey);
                    if ("穿山甲".equals(splashBannerBean.platfrom) || "广点通".equals(splashBannerBean.platfrom)) {
                        splashBannerBean.appid = CipherUtil.decrypt(ad.getString("appid"), aesKey);
                        splashBannerBean.asid = CipherUtil.decrypt(ad.getString("asid"), aesKey);
                        splashBannerBean.percent = Integer.parseInt(CipherUtil.decrypt(ad.getString("percent"), aesKey));
                        banners.add(splashBannerBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins channel, version, device id, package name, MAC and the common params into a
     * query-style string, encrypts it whole with rsaEncryptChunked and returns it as the single
     * data field.
     */
    private String buildRequestParams(Context context, int i, int selection) {
        StringBuilder builder = new StringBuilder();
        int versionCode = SystemUtils.getVersionCode(context);
        builder.append("aidx=10&source=");
        String cnl = SystemUtils.getMetaData(getBaseContext(), "BaiduMobAd_CHANNEL");
        builder.append(cnl);
        builder.append("&currentversion=");
        builder.append(versionCode);
        String imei = SystemUtils.getDeviceId(context);
        builder.append("&imei=");
        builder.append(imei);
        String apk = context.getPackageName();
        builder.append("&apkname=");
        builder.append(apk);
        builder.append("&mac=");
        builder.append(SystemUtils.getMacAddress());
        builder.append(ApiParamUtil.buildCommonParams(context, "&apiv=100"));
        SharedPreferences sharedPref = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        // With i of 0, a stored button of positive sends the previous version when it is older and
        // deletes that version's apk: stored 40 and current 42 give lastversion=40. The prefs are
        // then reset to button negative and the current version; every other case sends an empty
        // lastversion.
        if (i == 0) {
            String button = sharedPref.getString("button", "negative");
            if (button.equals("positive")) {
                SharedPreferences.Editor editor = sharedPref.edit();
                int version = sharedPref.getInt("version", versionCode);
                if (version < versionCode) {
                    builder.append("&lastversion=");
                    builder.append(version);
                    SystemUtils.deleteApkFile(context, version);
                } else {
                    builder.append("&lastversion=");
                }
                editor.putInt("version", versionCode);
                editor.putString("button", "negative");
                editor.apply();
            } else {
                builder.append("&lastversion=");
            }
        } else {
            if (selection != -1) {
                builder.append("&selection=");
                builder.append(selection);
            }
        }
        String postData = SystemUtils.rsaEncryptChunked(builder.toString());
        return "data=" + postData;
    }

    /**
     * Only the first call acts, guarded by finished. It logs the no-splash event when nothing was
     * shown, then starts MainActivity with launchIntent, or when paused sets returnToMain so
     * onResume does it.
     */
    final void finishToMain() {
        if (!finished) {
            finished = true;
            if (!adShown) {
                StatService.onEvent(this, "未出开屏", "未出开屏");
            }
            if (!paused) {
                if (launchIntent == null)
                    launchIntent = new Intent(this, MainActivity.class);
                startActivity(launchIntent);
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                finish();
            } else {
                returnToMain = true;
            }
        }
    }

    /**
     * Right after a restart the exit is immediate; otherwise it waits 300 ms on a new Handler that
     * clearing mainHandler does not cancel, and finishToMain's finished check still prevents a
     * second exit.
     */
    private void finishDelayed() {
        if (restarted)
            finishToMain();
        else
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishToMain();
                }
            }, 300);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 在按下返回或Home键时不做任何处理
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages such as the countdown and the startup timeout so none arrive after
        // destruction.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.skip_view:
                skipView.setClickable(false);
                finishDelayed();
                break;
            case R.id.recommend_view:
                recommendView.setClickable(false);
                // The tap now decides the exit, so the countdown and startup timeout are dropped.
                mainHandler.removeCallbacksAndMessages(null);
                if (App.splashRecommendApp != null) {
                    StatService.onEvent(this, "点击自家开屏", "点击自家开屏");
                    StatService.onEvent(this, "点击自家开屏" + App.splashRecommendApp.title,
                            "点击自家开屏" + App.splashRecommendApp.title);
                    if (App.splashRecommendApp.operationType == 1) {
                        // APP 下载
                        if (firstLaunch && App.splashRecommendApp.events.contains("cli")) {
                            ClickStatUtil.report(this, "cli",
                                    App.splashRecommendApp.eventUrl, System.currentTimeMillis(), 0);
                        }
                        // A fresh launchIntent carries the download state to MainActivity: without
                        // a finished apk the download starts and url, title and start time are
                        // passed; with one, its path goes as tempUrl.
                        launchIntent = new Intent(this, MainActivity.class);
                        String tempUrl = DownLoadManagerService.findDownloadedApk(this, App.splashRecommendApp.apkUrl);
                        if (TextUtils.isEmpty(tempUrl)) { // 没有下载成功
                            downloadRecommendApk(firstLaunch);
                            launchIntent.putExtra("downTime", System.currentTimeMillis());
                            launchIntent.putExtra("url", App.splashRecommendApp.apkUrl);
                            launchIntent.putExtra("title", App.splashRecommendApp.title);
                        } else {
                            launchIntent.putExtra("tempUrl", tempUrl);
                            launchIntent.putExtra("title", App.splashRecommendApp.title);
                        }
                    } else if (!StringUtils.isEmpty(App.splashRecommendApp.redirectUrl)) {
                        // 跳转到网页
                        if (firstLaunch && App.splashRecommendApp.events.contains("cli")) {
                            ClickStatUtil.report(this, "cli",
                                    App.splashRecommendApp.eventUrl, System.currentTimeMillis(), 0);
                        }
                        // Other operation types open the decrypted redirectUrl in WebViewActivity;
                        // without one the tap only ends the splash.
                        WebViewActivity.start(SplashActivityGDT.this, App.splashRecommendApp.redirectUrl, false, "", "", "");
                    }
                }
                finishDelayed();
                break;
            // Both remove-ad buttons stop the countdown and open MainActivity with removeAdClick
            // directly, without going through finishToMain.
            case R.id.remove_ad:
                StatService.onEvent(this, "开屏会员去广告", "开屏会员去广告");
                mainHandler.removeMessages(79);
                launchIntent = new Intent(this, MainActivity.class);
                launchIntent.putExtra("removeAdClick", true);
                startActivity(launchIntent);
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                finish();
                break;
            case R.id.remove_ad_bt:
                StatService.onEvent(this, "开屏会员去广告", "开屏会员去广告");
                mainHandler.removeMessages(79);
                launchIntent = new Intent(this, MainActivity.class);
                launchIntent.putExtra("removeAdClick", true);
                startActivity(launchIntent);
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns early without a recommended app, without an apkUrl, or when the apk is already
     * downloaded. Otherwise, on App.executor, it starts DownLoadManagerService while
     * App.downloadServiceStarted is false, as a foreground service on Android O and later, pauses
     * 700 ms, and then broadcasts the URL; autoDownload is true only when auto is set on a first
     * launch.
     */
    void downloadRecommendApk(final boolean auto) {
        // APP 下载
        if (App.splashRecommendApp == null) {
            return;
        }
        if (StringUtils.isEmpty(App.splashRecommendApp.apkUrl)) {
            return;
        }
        String tempUrl = DownLoadManagerService.findDownloadedApk(this, App.splashRecommendApp.apkUrl);
        if (!TextUtils.isEmpty(tempUrl)) {
            return;
        }
        App.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!App.downloadServiceStarted) {
                    Intent innerIntent = new Intent(SplashActivityGDT.this, DownLoadManagerService.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(innerIntent);
                    } else {
                        startService(innerIntent);
                    }
                    try {
                        Thread.sleep(700);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    App.downloadServiceStarted = true;
                }
                Intent i = new Intent("DouDouDownloadUrl.com.taltedex.alarmcolck");
                i.putExtra("downloadUrl", App.splashRecommendApp.apkUrl);
                i.putExtra("new", "yes");
                if (firstLaunch && auto) {
                    i.putExtra("autoDownload", auto);
                } else {
                    i.putExtra("autoDownload", false);
                }
                getApplication().sendBroadcast(i);
            }
        });
    }

    /**
     * Reported by the SplashAD SDK; only the second remove-ad button is faded in, and its taps
     * reach onClick.
     */
    @Override
    public void onADExposure() {
        removeAdBtView.setVisibility(View.VISIBLE);
        removeAdBtView.setOnClickListener(this);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(600);
        removeAdBtView.startAnimation(alphaAnimation);
    }

    /**
     * Clearing splashPending keeps the startup timeout from replacing a visible ad; a splash
     * presented after the exit is removed from the container.
     */
    @Override
    public void onADPresent() {
        if (finished) {
            splashContainer.removeAllViews();
        }
        splashPending = false;
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(600);
        splashContainer.startAnimation(alphaAnimation);
        StatService.onEvent(this, "广点通开屏", "广点通开屏");
        adShown = true;
    }

    /**
     * Prepares and shows SplashAdUtil's flow with uiHandler. Its callback stores the current
     * version under versionCode in comment_event synchronously with commit, clears the
     * init-pending flag, calls App.onCreate when shouldLaunch is set and enters launchFlow.
     */
    private void doFirstLaunch(final boolean shouldLaunch) {
        SplashAdUtil.prepare(this, true);

        SplashAdUtil.show(this, uiHandler, new SplashActivityGDT.LaunchCallback() {
            @Override
            public void onComplete() {
                int m_iCurVersion = SystemUtils.getVersionCode(SplashActivityGDT.this);
                final SharedPreferences prefs = getSharedPreferences("comment_event", MODE_PRIVATE);
                prefs.edit().putInt("versionCode", m_iCurVersion).commit();

                appSettings.setInitPending(false);
                if (shouldLaunch) {
                    App.getInstance().onCreate();
                }
                launchFlow();
            }
        });
    }

    /**
     * Message 75 enters launchFlow; any other code is consumed and ignored.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 75:
                    launchFlow();
                    break;
            }
            return true;
        }
    });

    @Override
    public void onAdShow(View view, int i) {

    }

    /**
     * A tap on the TT splash stops the countdown and leaves through message 77 after 300 ms, which
     * calls finishToMain directly.
     */
    @Override
    public void onAdClicked(View view, int i) {
        mainHandler.removeMessages(79);// 清除倒计时
        mainHandler.sendEmptyMessageDelayed(77, 300);// 延迟进入主页面
    }

    @Override
    public void onAdSkip() {

    }

    @Override
    public void onAdTimeOver() {
    }

    @Override
    public void onTimeout() {
        onNoAD(null);
    }

    /**
     * Places the TT splash view in the container and drives this activity's own countdown through
     * message 79 in place of the SDK's. A null ad, a missing container or a finishing activity
     * falls back to onNoAD.
     */
    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        if (ad == null) {
            onNoAD(null);
            return;
        }
        View view = ad.getSplashView();
        if (splashContainer != null && !SplashActivityGDT.this.isFinishing()) {
            splashContainer.removeAllViews();
            splashContainer.addView(view);
            skipView.setOnClickListener(this);
            showSplashViews();
            mainHandler.sendEmptyMessage(79); // 开启倒计时
            //设置不开启开屏广告倒计时功能以及不显示跳过按钮
            ad.setNotAllowSdkCountdown();
            ad.setSplashInteractionListener(this);
        } else {
            onNoAD(null);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onADClicked() {
    }

    /**
     * Rounds to whole seconds: 4600 ms shows 5 and 4400 ms shows 4; message 79 always passes whole
     * thousands.
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        skipView.setText(String.format(Locale.CHINA, "跳过 %d", Math.round(millisUntilFinished / 1000f)));
    }

    /**
     * Finishes at once if resumeReady is already set; otherwise, for example when dismissed while
     * paused, it arms the flag so the next onResume ends the splash.
     */
    @Override
    public void onADDismissed() {
        if (resumeReady) {
            finishToMain();
        } else {
            resumeReady = true;
        }
    }

    @Override
    public void onADLoaded(long expireTimestamp) {

    }

    /**
     * Any TT load error is handled like having no ad.
     */
    @Override
    public void onError(int i, String s) {
        onNoAD(null);
    }
}
