/*
 * Shows a settings screen with two on/off switches, one for ads and one for news, whose states are
 * kept in AppPrefs. onCreate binds the views through ButterKnife, and then refresh() reads both
 * flags to pick each switch's on or off drawable. Each tap in onClick flips one flag, repaints
 * that switch from the stored value and calls sendAdRequest. That call sends the ad config URL
 * together with the encrypted device payload built by buildRequestData.
 */
package com.taltedex.alarmcolck;

import app.alarm.HttpTask;
import app.shop.ShopUrls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.util.SystemUtils;

import common.ApiParams;

import java.util.concurrent.Executors;

import settings.AppPrefs;

public class AdSettingActivity  extends Activity {

    /**
     * Preference wrapper for both toggles; refresh() replaces it with a new instance each time it
     * runs.
     */
    AppPrefs adSettings;

    @BindView(R.id.switch_btn)
    ImageView adSwitchBtn;

    @BindView(R.id.switch_btn1)
    ImageView newsSwitchBtn;

    /**
     * Receives clicks for the back button and both switches; AdSettingActivity_ViewBinding
     * attaches the listeners that call it.
     */
    @OnClick({R.id.back_bt,R.id.switch_btn,R.id.switch_btn1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                onBackPressed();
                break;
            case R.id.switch_btn:
                // The flag is written first and then read back, so the drawable shows what
                // AppPrefs returns rather than the local copy.
                boolean adOn = adSettings.isAdSetting();
                adOn = !adOn;
                adSettings.setAdSetting(adOn);
                if (adSettings.isAdSetting()) {
                    adSwitchBtn.setBackgroundResource(R.drawable.task_switch_on);
                } else {
                    adSwitchBtn.setBackgroundResource(R.drawable.task_switch_off);
                }
                // Sent after either switch changes, with the same payload for both; the callbacks
                // leave the screen unchanged whatever the reply.
                sendAdRequest();
                break;
            case R.id.switch_btn1:
                boolean newsOn = adSettings.isNewsSetting();
                newsOn = !newsOn;
                adSettings.setNewsSetting(newsOn);
                if (adSettings.isNewsSetting()) {
                    newsSwitchBtn.setBackgroundResource(R.drawable.task_switch_on);
                } else {
                    newsSwitchBtn.setBackgroundResource(R.drawable.task_switch_off);
                }
                sendAdRequest();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition has to follow finish() so the app's enter and return
        // animations replace the default exit animation.
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils.setStatusBarColorCompat(this, Color.WHITE, true);
        setContentView(R.layout.ad_setting_layout);
        ButterKnife.bind(this);

        // Must run after ButterKnife.bind, because refresh() touches adSwitchBtn and
        // newsSwitchBtn. It also creates adSettings, which onClick relies on.
        refresh();
    }

    /**
     * Reads only local preferences and sets drawables; no request is sent when the screen opens.
     */
    private void refresh(){
        adSettings = new AppPrefs(this);
        if (adSettings.isAdSetting()) {
            adSwitchBtn.setBackgroundResource(R.drawable.task_switch_on);
        } else {
            adSwitchBtn.setBackgroundResource(R.drawable.task_switch_off);
        }
        if (adSettings.isNewsSetting()) {
            newsSwitchBtn.setBackgroundResource(R.drawable.task_switch_on);
        } else {
            newsSwitchBtn.setBackgroundResource(R.drawable.task_switch_off);
        }
    }

    private void sendAdRequest() {
        // The task runs on a newly created cached thread pool, with the URL and the "data=..."
        // body passed as its two parameters.
        new HttpTask(AdSettingActivity.this, new HttpTask.Callback() {
            @Override
            public void onSuccess(String results) {
            }

            @Override
            public void onFailure() {
            }
        },true).executeOnExecutor(Executors
                .newCachedThreadPool(), ShopUrls.getAdConfigUrl(), buildRequestData(this, 0, 0));
    }

    /**
     * Builds a query string of app and device fields, encrypts it like the splash request and prefixes it
     * with "data=". The raw form starts like
     * "aidx=8&source=<channel>&currentversion=<code>&imei=...". phoneInfo is appended with no
     * separator added here.
     */
    public static String buildRequestData(Context context, int index, int adSlot) {
        StringBuilder rawData = new StringBuilder();
        int versionCode = SystemUtils.getVersionCode(context);
        // The value read under the key BaiduMobAd_CHANNEL is sent as the source field.
        String channel = SystemUtils.getMetaData(context, "BaiduMobAd_CHANNEL");
        String imei = SystemUtils.getDeviceId(context);
        String apkName = context.getPackageName();
        String localMac = SystemUtils.getMacAddress();
        // Called with an empty base string, so phoneInfo holds only the common parameters.
        String phoneInfo = ApiParams.appendCommonParams(context, "");
        rawData.append("aidx=8")
                .append("&source=").append(channel)
                .append("&currentversion=").append(versionCode)
                .append("&imei=").append(imei)
                .append("&apkname=").append(apkName)
                .append("&mac=").append(localMac)
                .append(phoneInfo);
        return "data=" + SystemUtils.rsaEncryptChunked(rawData.toString());
    }
}
