/*
 * Application entry point that sets up process-wide state. onCreate applies the stored theme,
 * pre-initialises UMeng analytics and publishes the instance and context. It stops there while the
 * agreement still has to be shown. Once past that point, it sets device-id read consent for one
 * channel and loads a native library. It then starts foreground tracking, which reports visits and
 * adds foreground time to a daily count. Finally it registers a screen-state receiver, initialises
 * alarms and requests holiday data. Public static fields hold state that other parts of the app
 * share.
 */
package com.taltedex.alarmcolck;

import app.alarm.AppConfig;
import app.alarm.ThemeHelper;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.taltedex.alarmcolck.activity.LockScreenActivity;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.teltenex.accounts.entities.AccountInfo;
import com.teltenex.accounts.entities.AccountManager;
import com.teltenex.accounts.entities.AccountRequestTask;
import com.teltenex.accounts.entities.ApiUrls;
import com.teltenex.accounts.entities.DailyCountManager;
import com.teltenex.accounts.entities.ForegroundTracker;
import com.taltedex.alarmcolck.bean.SplashBannerBean;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.umeng.commonsdk.UMConfigure;

import common.SecurityChecks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import settings.AppPrefs;

public class App extends Application {

    public static boolean shouldInitSdk = true;
    public static AppConfig appConfig;
    public static boolean isReadyForAds = false;

    /**
     * One worker thread with a queue of twenty tasks. When the thread is busy and twenty tasks
     * already wait, DiscardPolicy drops the next task silently, without an exception, so the
     * caller gets no sign its work was skipped.
     */
    public static final ThreadPoolExecutor backgroundExecutor = new ThreadPoolExecutor(
            1, 1, 100, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(20),
            new ThreadPoolExecutor.DiscardPolicy());

    /**
     * Reset to false every time the app moves to the background.
     */
    public static boolean isWaitingResult = false;
    public static Map<String, String> paramMap = new HashMap<>();

    private static App instance;
    private static Context appContext;

    public static boolean isUpdating = false;

    public static App getInstance() {
        return instance;
    }

    public static boolean isInitDone = false;
    public static boolean isSplashShown = false;
    public static List<SplashBannerBean> splashBanners = new ArrayList<>();
    public static boolean isAdShowing = false;
    public static boolean isAdLoaded = false;

    // 开屏配置 (SplashActivity)
    public static AppConfig recommendApp;
    public static List<SplashBannerBean> spotAds = new ArrayList<>();
    public static boolean spotFirstOpen = false;
    public static boolean spotHotOpen = false;
    public static int spotDayNum = 0;
    public static int spotInterval = 0;
    public static int spotDelayDay = 0;
    public static int preps = 0;

    // 提醒界面关闭后回到主页
    public static boolean returnToMainOnFinish = false;

    public static Map<String, String> getParamMap() {
        return paramMap;
    }

    private static MessageHandler messageHandler = null;

    public static MessageHandler getMessageHandler() {
        return messageHandler;
    }

    public static int activityCount = 0;
    public static int serviceCount = 0;

    public static int launchCount = 0;

    public static int retryCount = 0;
    /**
     * Set to null every time the app moves to the background, so any list held here is dropped
     * then.
     */
    public static List<PackageInfo> installedPackages = null;

    public static List<ActivityManager.RunningAppProcessInfo> runningAppProcesses;
    public static ArrayList<ActivityManager.RunningServiceInfo> runningServices;

    public static String sourceTag = "";
    public static String userAgent = "";
    public static String deviceModelTag = "";

    private ScreenReceiver screenReceiver;
    AppPrefs settings;
    DailyCountManager dailyCountManager;

    public static Context getContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that creates it.
     */
    public static class MessageHandler extends Handler {

        private Context context;

        public MessageHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 先应用主题
        if (settings == null) {
            settings = new AppPrefs(this);
        }
        // Any theme value other than "light" falls back to dark. This runs in
        // Application.onCreate, so the theme is in place before any activity of the process
        // starts.
        if (settings != null && settings.getThemeType().equals("light")) {
            ThemeHelper.applyTheme(this, "light");
        } else {
            ThemeHelper.applyTheme(this, "dark");
        }

        // UMeng 统计 SDK 预初始化
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", SystemUtils.getChannel(this));

        // Both are set before the agreement check, so getContext and getInstance work even while
        // the agreement is pending.
        appContext = getApplicationContext();
        instance = this;

        // While isShowAgreement is true, onCreate ends here. No consent flags, native library,
        // tracking, screen receiver, alarms or holiday requests are set up in this process.
        if (settings.isShowAgreement()) {
            return;
        }

        // Only for the samsung channel: visitor mode withholds consent to read the Android ID and
        // device ID, and a normal user grants it.
        if (SystemUtils.getChannel(this).equals("samsung")) {
            if (!settings.isVisitorMode()) {
                GlobalSetting.setAgreeReadAndroidId(true);
                GlobalSetting.setAgreeReadDeviceId(true);
            } else {
                GlobalSetting.setAgreeReadAndroidId(false);
                GlobalSetting.setAgreeReadDeviceId(false);
            }
        }

        System.loadLibrary("msaoaidsec");

        // 每次进入应用，初始化时间
        foregroundTime = 0;

        // Created before the listener is registered, which is why onBackground also checks it for
        // null.
        dailyCountManager = new DailyCountManager(this);


        ForegroundTracker.init(this);
        ForegroundTracker.getInstance().addListener(new ForegroundTracker.ForegroundListener() {

            @Override
            public void onForeground() {

                // foregroundTime holds the moment the app came to the foreground, and onBackground
                // measures from it. It is set before the visitor-mode return, so the interval is
                // timed in every mode.
                foregroundTime = System.currentTimeMillis();

                if (settings.isVisitorMode()) {
                    return;
                }

                // Only logged-in users report a visit. The body is form-style key=value pairs with
                // fixed appId 10 and v 101, plus brand, model, network type, screen resolution and
                // the session key as access_token.
                if (AccountManager.isLoggedIn(getApplicationContext())) {
                    StringBuilder postBody = new StringBuilder()
                            .append("appId=").append(10)
                            .append("&devBrand=").append(Build.BRAND)
                            .append("&devModel=").append(Build.MODEL)
                            .append("&v=").append(101)
                            .append("&netType=").append(SystemUtils.getNetworkType(getApplicationContext()))
                            .append("&screen=").append(SystemUtils.getScreenResolution(getApplicationContext()));
                    if (AccountManager.isLoggedIn(getApplicationContext())) {
                        AccountInfo accountInfo = new AccountManager(appContext).getAccountInfo();
                        postBody.append("&access_token=").append(accountInfo.getSessionKey());
                    }

                    // Both callbacks are empty, so the outcome of the visit report has no effect.
                    new AccountRequestTask(getApplicationContext(), new AccountRequestTask.Callback() {
                        @Override
                        public void onSuccess(String body) {
                        }

                        @Override
                        public void onFailure() {
                        }
                    }).execute(ApiUrls.SEND_VISIT_EVENT_URL, postBody.toString());
                }
            }

            @Override
            public void onBackground() {

                isWaitingResult = false;

                installedPackages = null;

                // onCreate zeroes foregroundTime, so zero means onForeground has not yet run in
                // this process and there is no interval to count.
                if (foregroundTime == 0) {
                    return;
                }

                long currentTime = System.currentTimeMillis();
                // Whole seconds, truncated by integer division. Example: foreground at 1,000,000
                // ms and background at 1,125,500 ms give 125,500 / 1000 = 125 seconds.
                long deltaTime = (currentTime - foregroundTime) / 1000;


                // Time is added to today's count only for a logged-in user.
                if (AccountManager.isLoggedIn(getApplicationContext()) && dailyCountManager != null) {
                    dailyCountManager.addToToday((int) deltaTime);
                }
            }
        });

        if (!shouldInitSdk) {
            SecurityChecks.enforceIntegrity(this.getApplicationContext());
        }
        // Screen-on and user-present broadcasts are registered too, but onReceive acts only on
        // screen off.
        screenReceiver = new ScreenReceiver();
        IntentFilter screenIntentFilter = new IntentFilter();
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, screenIntentFilter);
        new com.taltedex.alarmcolck.calendar.alarm.AlarmScheduler(this).initAlarms();
        new app.calendar.reminder.HolidayManager().requestHolidays(true, this);
        // 十月至十二月加载明年的节假日信息 (next year's, by the rule HolidayFragment keeps)
        if (java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) >= java.util.Calendar.OCTOBER) {
            new app.calendar.reminder.HolidayManager().requestHolidays(false, this);
        }
    }

    /**
     * Holds the epoch milliseconds of the latest move to the foreground. onCreate zeroes it,
     * onForeground sets it, and onBackground measures from it.
     */
    long foregroundTime = 0;
    long sessionStart = 0;

    /**
     * Inner class, so it reads the app's settings instance; it is registered in onCreate only
     * after the agreement check.
     */
    private class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            // Does nothing while settings is missing or the agreement is still pending.
            if (settings == null || settings.isShowAgreement()) {
                return;
            }
            // With the themed lock screen switched on (LockThemeActivity), screen-off opens the
            // host of the chosen theme; it starts the theme's lock screen.
            SharedPreferences lockTheme = context.getSharedPreferences("lock_theme", Context.MODE_PRIVATE);
            // Skipped while LockScreenActivity reports that a lock screen is already showing, so
            // repeated screen-off events do not stack lock screens.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && lockTheme.getBoolean("openTheme", false)
                    && !LockScreenActivity.lockScreenShowing) {
                String[] themes = {"", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight"};
                // The stored theme is clamped to 1–8 and then mapped to a class name suffix.
                // Example: 3 gives themes[2] = "Three", so LockShadingThreeActivity starts; 1
                // gives the empty suffix, so LockShadingActivity starts; 0 is raised to 1 and 12
                // is lowered to 8.
                int theme = Math.max(1, Math.min(8, lockTheme.getInt("targetTheme", 1)));
                Intent lock = new Intent();
                lock.setClassName(context, getPackageName() + ".activity.LockShading" + themes[theme - 1] + "Activity");
                // The receiver's context is not an activity, and Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
                lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(lock);
            }
        }
    }
}
