/*
 * Lets the user sign in for base points or watch a rewarded video for multiplied points, and
 * returns the choice as the Intent extra "sign_type". onCreate picks a banner from
 * MainActivity.videoBanners and fills in the point texts, or returns SIGN_TYPE_NORMAL at once when
 * there is none. The video button hides the layout, shows a loading dialog and uses
 * banner.platfrom to start one of two SDKs: the com.qq.e SDK (initGdtAd plus this activity's
 * RewardVideoADListener callbacks) or the openadsdk SDK (loadRewardVideoAd). Both paths share the
 * rewarded flag, which a reward callback sets and the close callback maps to
 * SIGN_TYPE_VIDEO_REWARDED or SIGN_TYPE_VIDEO.
 */
package com.taltedex.alarmcolck;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.taltedex.alarmcolck.bean.SplashBannerBean;
import com.taltedex.alarmcolck.util.BannerBeanUtil;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.text.DecimalFormat;
import java.util.Map;

import points.PointsCalculator;

import com.taltedex.alarmcolck.util.SystemUtils;
import common.StringUtils;

import adsdk.AdSdkManager;

/**
 * 签到视频广告
 */
public class SignRewardVideoDialog extends Activity implements
        RewardVideoADListener {

    private static final String TAG = "SignRewardVideoDialog";

    /**
     * Values of the "sign_type" result extra. VIDEO is returned when a video path closes without a
     * confirmed reward, or when the openadsdk load yields a null ad. VIDEO_REWARDED is returned
     * when a reward callback set rewarded first. NORMAL covers the plain button, a missing banner
     * and an unrecognised platform.
     */
    public static final int SIGN_TYPE_VIDEO = 0;
    public static final int SIGN_TYPE_VIDEO_REWARDED = 1;
    public static final int SIGN_TYPE_NORMAL = 2;

    @BindView(R.id.desc_text)
    TextView descText;
    @BindView(R.id.desc_text1)
    TextView descText1;
    @BindView(R.id.desc_text_num)
    TextView descTextNum;


    boolean isEnabled = true;
    /**
     * Created only in onStartSuccess, so it stays null until the com.qq.e SDK has started;
     * onADLoad checks it before showing.
     */
    private RewardVideoAD rewardVideoAD;
    /**
     * Both flags are reset to false before each loadAD. adLoaded is set in onADLoad and
     * videoCached in onVideoCached.
     */
    private boolean adLoaded;//视频广告是否加载完成
    private boolean videoCached;//视频是否缓存完成

    /**
     * Chosen once in onCreate. Its appid initialises whichever SDK is used, and its asid is the ad
     * slot id on both platforms.
     */
    SplashBannerBean bannerBean;
    PointsCalculator pointsHelper;

    /**
     * Built lazily on the first video request and reused afterwards; every load result, error path
     * and onDestroy cancels it.
     */
    private Dialog loadingDialog;


    /**
     * Defaults only: onCreate replaces both values from PointsCalculator before they are shown.
     */
    int basePoints = 5;
    int doublePoints = 10;

    /**
     * Stays false until a reward callback of either SDK sets it; it is read only when the ad
     * closes.
     */
    boolean rewarded = false;

    private TTAdNative ttAdNative;

    /**
     * Holds the loaded ad only long enough to attach listeners and show it, and is then cleared.
     */
    private TTRewardVideoAd ttRewardVideoAd;

    /**
     * Requests one openadsdk reward video for slot posId, with the full screen size converted to
     * dp. ttAdNative must already have been set by showRewardAd. The listener below either
     * finishes the activity or shows the ad.
     */
    private void loadRewardVideoAd(String posId){

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)  //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(SystemUtils.pxToDp(this, SystemUtils.getScreenWidth(this)), SystemUtils.pxToDp(this, SystemUtils.getScreenHeight(this))) //期望模板广告view的size,单位dp
                //用户id
                .setUserID("user123")
                .setOrientation(1) //视频播放方向
                .build();


        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                // On a load failure no setResult is called, so the caller receives RESULT_CANCELED
                // with no "sign_type".
                Toast.makeText(SignRewardVideoDialog.this, "获取视频失败", Toast.LENGTH_LONG).show();
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                SignRewardVideoDialog.this.finish();
                SignRewardVideoDialog.this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                Log.e(TAG, "onError: "+code+", "+message );
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e(TAG, "onRewardVideoAdLoad" );
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                // A null ad still returns SIGN_TYPE_VIDEO, not SIGN_TYPE_NORMAL.
                if (ad == null) {
                    Intent intent = new Intent();
                    intent.putExtra("sign_type", SIGN_TYPE_VIDEO);
                    SignRewardVideoDialog.this.setResult(Activity.RESULT_OK, intent);
                    SignRewardVideoDialog.this.finish();
                    SignRewardVideoDialog.this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                    return;
                }
                ttRewardVideoAd = ad;
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onSkippedVideo() {

                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onAdClose() {
                        // The result depends on rewarded, which onRewardVerify may have set
                        // earlier; closing before any verification yields SIGN_TYPE_VIDEO.
                        Intent intent = new Intent();

                        if (rewarded) {
                            intent.putExtra("sign_type", SIGN_TYPE_VIDEO_REWARDED);
                        }else {
                            intent.putExtra("sign_type", SIGN_TYPE_VIDEO);

                        }
                        SignRewardVideoDialog.this.setResult(Activity.RESULT_OK, intent);
                        SignRewardVideoDialog.this.finish();
                        SignRewardVideoDialog.this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                    }

                    @Override
                    public void onVideoError() {
                        // A playback failure finishes without a result, even if rewarded was
                        // already set.
                        Toast.makeText(SignRewardVideoDialog.this, "视频播放失败", Toast.LENGTH_LONG).show();
                        SignRewardVideoDialog.this.finish();
                        SignRewardVideoDialog.this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                    }

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,int code, String codeId) {
                        // rewarded takes the verify flag as given, so a failed verification leaves
                        // the close result at SIGN_TYPE_VIDEO.
                        notifyRewardUi();
                        rewarded = rewardVerify;

                    }

                });
                // The download callbacks only log progress and never touch the result.
                ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes="+totalBytes+",fileName="+fileName+",appName="+appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==,fileName="+fileName+",appName="+appName);
                    }
                });

                // The ad is shown over this activity, and the reference is then dropped; the
                // listeners attached above go on driving the result.
                ttRewardVideoAd.showRewardVideoAd(SignRewardVideoDialog.this);
                ttRewardVideoAd = null;
            }
        });
    }


    private void loadTtRewardAd() {
        // Reads the bannerBean field, which is the same object onClick passes to showRewardAd as
        // banner.
        loadRewardVideoAd(bannerBean.asid);
    }

    private void notifyRewardUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


    /**
     * Shows the loading dialog, then picks the SDK by banner.platfrom. For an unrecognised
     * platform it hides the dialog and returns NORMAL, as when no banner is usable.
     */
    private void showRewardAd(SplashBannerBean banner) {
        // A null banner does nothing here: no dialog is shown, no result is set and the activity
        // stays open.
        if (banner != null) {
            // The transparent window background leaves only progress_layout visible. Touches
            // outside the dialog do not dismiss it.
            if (loadingDialog == null) {
                loadingDialog = new Dialog(this, R.style.progress_dialog);
                loadingDialog.setContentView(R.layout.progress_layout);
                loadingDialog.setCanceledOnTouchOutside(false);
                if (loadingDialog.getWindow() != null) {
                    loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
            }
            // Prevents calling show on a dialog that is already visible after a repeated tap.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            if ("广点通".equals(banner.platfrom)) {
                initGdtAd();
            }else if ("穿山甲".equals(banner.platfrom)) {

                // ttAdNative must be assigned before loadTtRewardAd, because loadRewardVideoAd
                // uses it without a null check.
                AdSdkManager.init(this, banner.appid);     //初始化SDK
                ttAdNative = AdSdkManager.get().createAdNative(App.getContext());
                loadTtRewardAd();
            }else {
                loadingDialog.cancel();
                Intent intent = new Intent();
                intent.putExtra("sign_type", SIGN_TYPE_NORMAL);
                setResult(Activity.RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        }
    }

    /**
     * The ad is created and loaded only in onStartSuccess. onStartFailed hides the loading
     * dialog and finishes without a result, like the load error path.
     */
    public void initGdtAd() {

        //初始化SDK
        com.qq.e.comm.managers.GDTAdSdk.initWithoutStart(this, bannerBean.appid);
        //初始化完毕／成功的回调
        com.qq.e.comm.managers.GDTAdSdk.start(new com.qq.e.comm.managers.GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                //在SDK 初始化完成之后加载广告！！！！！
                // 1. 实例化RewardVideoAD对象
                rewardVideoAD = new RewardVideoAD(SignRewardVideoDialog.this,// 展示广告的Activity
                        bannerBean.asid,// 广告位ID
                        SignRewardVideoDialog.this// 广告状态监听器
                );
                // Resetting the flags here gives each load a fresh start, including the reload
                // that onADLoad triggers.
                adLoaded = false;
                videoCached = false;
                // 2. 加载广告
                rewardVideoAD.loadAD();
            }

            @Override
            public void onStartFailed(Exception e) {
                Log.e(TAG, "onStartFailed", e);
                // Runs through runOnUiThread so the toast, the dialog cancel and finish happen on
                // the main thread, whatever thread delivers this callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SignRewardVideoDialog.this, "获取视频失败", Toast.LENGTH_LONG).show();
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        SignRewardVideoDialog.this.finish();
                        SignRewardVideoDialog.this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                    }
                });
            }
        });
    }

    /**
     * Called by the com.qq.e SDK after loadAD succeeds; it hides the loading dialog and shows the
     * ad at once. Because adLoaded was just set, only a null rewardVideoAD reaches the final
     * toast.
     */
    @Override
    public void onADLoad() {

        adLoaded = true;
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        if (adLoaded && rewardVideoAD != null) {
            // 3. 展示广告
            if (!rewardVideoAD.hasShown()) {
                rewardVideoAD.showAD();
            } else {
                // An ad that has already been shown triggers initGdtAd again, which builds and
                // loads a new RewardVideoAD, so this callback can run a second time.
                initGdtAd();
                Toast.makeText(this, "此条广告已经展示过，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "成功加载广告后再进行广告展示！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onVideoCached() {

        // Recorded only; onADLoad shows the ad without waiting for caching.
        videoCached = true;
    }

    @Override
    public void onADShow() {

    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onReward(Map<String, Object> map) {

        // Marks the sign-in as rewarded for onADClose to read.
        rewarded = true;
        notifyRewardUi();
    }

    @Override
    public void onADClick() {

    }

    @Override
    public void onVideoComplete() {

    }

    /**
     * Mirrors the openadsdk onAdClose: it returns VIDEO_REWARDED only if onReward ran before the
     * close.
     */
    @Override
    public void onADClose() {

        Intent intent = new Intent();

        if (rewarded) {
            intent.putExtra("sign_type", SIGN_TYPE_VIDEO_REWARDED);
        }else {
            intent.putExtra("sign_type", SIGN_TYPE_VIDEO);

        }
        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }

    @Override
    public void onError(AdError adError) {
        // A load error finishes without setResult, the same as the openadsdk load failure.
        Toast.makeText(this, "获取视频失败", Toast.LENGTH_LONG).show();
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }

        finish();
        overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }

    /**
     * Kept from onCreate so onClick can clear the dim behind the window later.
     */
    Window window;
    @BindView(R.id.layout)
    RelativeLayout layout;

    @Override
    public void onBackPressed() {

        // super finishes with no result set, so the caller gets RESULT_CANCELED.
        super.onBackPressed();
        overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sign_reward_video_layout);
        window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            // The window is 85% of the screen width, for example 1080 px gives 918 px, and
            // whatever lies behind it is dimmed by 0.9.
            wlp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
            wlp.dimAmount = 0.9f;
            window.setAttributes(wlp);
        }
        // Fills descText, descText1, descTextNum and layout through
        // SignRewardVideoDialog_ViewBinding before they are used below.
        ButterKnife.bind(this);

        bannerBean = BannerBeanUtil.pickBanner(MainActivity.videoBanners);
        // With no banner the NORMAL result is returned at once, without the exit animation used on
        // the other paths.
        if (bannerBean == null) {

            Intent intent = new Intent();
            intent.putExtra("sign_type", SIGN_TYPE_NORMAL);
            SignRewardVideoDialog.this.setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        }

        pointsHelper = new PointsCalculator(this);
        basePoints = pointsHelper.getBasePoints();
        // The percentage becomes a factor, and the cast truncates. For example, base 5 at 200
        // gives multiple 2.0 and doublePoints 10, while base 5 at 150 gives 7.
        float multiple = pointsHelper.getMultiplePercent() / 100f;
        doublePoints = (int) (basePoints * multiple);

        String descString = "基础奖励<font color='#fee966'><big>+" + basePoints + "</big></font>，"
                + " 或翻倍奖励<font color='#fee966'><big>+" + doublePoints + "</big></font>";
        // Html.fromHtml renders the font and big tags, so both numbers appear enlarged in the
        // given colour.
        descText.setText(Html.fromHtml(descString));

        DecimalFormat fnum = new DecimalFormat("0.0");
        // The factor is formatted to one decimal and ".0" is stripped: 2.0 becomes "2" and 1.5
        // stays "1.5". DecimalFormat rounds half-even, so 1.25 becomes "1.2".
        String numText = fnum.format(multiple).replace(".0", "");
        if (!StringUtils.isEmpty(numText)) {

            String text = "观看完整视频，即可获取" + numText + "倍积分";
            descText1.setText(text);
            descTextNum.setText(numText);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a showing loading dialog so it does not outlive the activity's window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    @OnClick({R.id.normal_sign, R.id.video_sign})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.normal_sign:
                Intent intent = new Intent();
                intent.putExtra("sign_type", SIGN_TYPE_NORMAL);
                SignRewardVideoDialog.this.setResult(Activity.RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);

                break;
            case R.id.video_sign:
                //隐藏背景
                layout.setVisibility(View.GONE);
                // Removing the layout and its dim leaves only the loading dialog, and then the ad,
                // visible over the caller.
                if (window != null) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.dimAmount = 0.0f;
                    window.setAttributes(params);
                }

                showRewardAd(bannerBean);
                break;
        }
    }
}
