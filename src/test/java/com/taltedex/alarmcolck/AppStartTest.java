/*
 * Runs the app's launch path in Robolectric. It covers SplashActivity's consent dialog, the
 * splash-config request to BackendServer, the hand-off Intent to MainActivity, and MainActivity's
 * tabs and start intents. Each test starts a server and re-enables bound clicks before anything is
 * clicked. Waiting uses loops that sleep in real time and idle the main looper, which lets
 * background threads answer and posted handlers run. Several tests take a server call count before
 * acting and compare against it afterwards.
 */
package com.taltedex.alarmcolck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;

import com.taltedex.alarmcolck.calendar.CalendarActivity;
import com.taltedex.alarmcolck.commonVip.MyFragment;
import com.taltedex.alarmcolck.fragments.AlarmColckFragment;
import com.taltedex.alarmcolck.fragments.ClockTimerFragment;
import com.taltedex.alarmcolck.fragments.ToolsFragment;
import com.taltedex.alarmcolck.service.DownLoadManagerService;
import com.taltedex.alarmcolck.util.Md5Utils;
import com.google.gson.Gson;
import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.accounts.entities.AccountInfo;
import com.teltenex.accounts.entities.AccountManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import settings.AppPrefs;

/**
 * The start as a person sees it: the launcher (SplashActivity) shows the consent dialog; agreeing
 * asks the local back end for the splash config and goes on to MainActivity with its four tabs.
 * Prints the texts on screen and writes target/app-start.png (or -Dapp.start.png=FILE).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.forTests();
        ClickDebounce.enable();
    }

    /** Lets the splash-config thread answer and the splash handler run, a little fake time at a step. */
    static Intent awaitStart(SplashActivity splash) throws Exception {
        Intent next = null;
        // Runs up to 400 rounds of 10 ms real sleep plus 10 ms of looper time, about four seconds.
        // The sleep gives background threads time, and idleFor runs delayed main-looper posts that
        // fall due. Returns null if no activity was started.
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void agreeingLeadsFromTheSplashToMainWithFourWorkingTabs() throws Exception {
        // Both counts are taken before the splash is built, so only calls made by this test are
        // compared below.
        int asked = server.received("/app/doWhat").size();
        int holidaysAsked = server.received("/auth/api/getHolidays").size();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // Tapping OK on the consent dialog is what leads to the splash-config call counted below.
        consent.findViewById(R.id.dialog_ok).performClick();

        Intent next = awaitStart(splash);
        assertNotNull("splash did not go on", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(asked + 1, server.received("/app/doWhat").size());
        assertTrue(splash.isFinishing());
        // the app's start asks for this year's holidays, in October to December for next year's too
        int years = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) >= java.util.Calendar.OCTOBER ? 2 : 1;
        for (int i = 0; i < 200 && server.received("/auth/api/getHolidays").size() < holidaysAsked + years; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(holidaysAsked + years, server.received("/auth/api/getHolidays").size());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Class<?>[] tabs = {AlarmColckFragment.class, ClockTimerFragment.class, ToolsFragment.class, MyFragment.class};
        for (int i = tabs.length - 1; i >= 0; i--) {
            // Idling after each click lets the tab switch finish before the visible fragment and
            // the selected tab are checked.
            main.tabLayout.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = visibleFragment(main);
            assertTrue(tabs[i].isInstance(shown));
            assertNotNull(shown.getView());
            assertTrue(main.tabLayout.getChildAt(i).isSelected());
        }

        // The collected texts and the PNG are printed or written for a person to look at. No
        // assertion rests on them.
        View screen = main.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        System.out.println("MainActivity shows: " + texts);
        writePng(screen, new File(System.getProperty("app.start.png", "target/app-start.png")));
    }

    @Test
    public void disagreeingClosesTheAppWithoutAsking() throws Exception {
        int asked = server.received("/app/doWhat").size();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Cancel must finish the splash without starting another activity and without any
        // splash-config call.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(asked, server.received("/app/doWhat").size());
    }

    @Test
    public void aReturningUserIsNotTakenForAFirstInstall() throws Exception {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On the first launch firstInstall is true. Agreeing and reaching the next activity
        // records the first-open time.
        assertTrue(first.firstInstall);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
        assertNotNull(awaitStart(first));
        long firstOpen = new AppPrefs(first).getFirstOpenAppTime();

        // The 5 ms pause makes any rewritten first-open time differ, so the equality below shows
        // the second launch kept the first one.
        Thread.sleep(5);
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(again.firstInstall);
        assertEquals(firstOpen, new AppPrefs(again).getFirstOpenAppTime());
        assertNotNull(awaitStart(again));
    }

    @Test
    public void aVipUserSkipsTheSplashContent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With the agreement and the launch permission flag both off, the splash goes on without
        // showing a dialog.
        new AppPrefs(app).setShowAgreement(false);
        app.getSharedPreferences("permission", Context.MODE_PRIVATE).edit().putBoolean("permissionLaunch", false).commit();
        // Only this test's own account makes the user a member; the server never does.
        long tomorrow = System.currentTimeMillis() + 24 * 3600 * 1000L;
        AccountInfo vip = new Gson().fromJson("{\"sessionKey\":\"k\",\"vipExpireTime\":" + tomorrow + "}", AccountInfo.class);
        new AccountManager(app).saveAccount(vip);

        int asked = server.received("/app/doWhat").size();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = awaitStart(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // An unchanged count shows the member's launch made no splash-config call.
        assertEquals(asked, server.received("/app/doWhat").size());
    }

    /** On Wi-Fi, agreeing to the consent shows the promoted app of the back end's splash.tsv. */
    static SplashActivity splashOnWifi() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Reports a connected Wi-Fi network as the active connection before the splash is built.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
        View promoted = splash.findViewById(R.id.recommend_view);
        // Polls up to 400 rounds of 10 ms for the promoted view to become visible. The assertion
        // below fails if it never does.
        for (int i = 0; i < 400 && promoted.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, promoted.getVisibility());
        return splash;
    }

    @Test
    public void onWifiTheSplashShowsThePromotedAppAndATapDownloadsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SplashActivity splash = splashOnWifi();
        assertEquals("跳过 5", splash.skipView.getText().toString());

        click(splash.findViewById(R.id.recommend_view));
        String download = null;
        for (int i = 0; i < 200 && download == null; i++) {
            Thread.sleep(10);
            // Scans every broadcast sent so far for the app's download action. A matching intent
            // supplies the URL, and other intents leave the value unchanged.
            for (Intent sent : shadowOf((android.app.Application) app).getBroadcastIntents()) {
                download = "DouDouDownloadUrl.com.taltedex.alarmcolck".equals(sent.getAction()) ? sent.getStringExtra("downloadUrl") : download;
            }
        }
        // The broadcast URL is the server's APK path, and the splash still goes on to MainActivity
        // afterwards.
        assertEquals(server.baseUrl() + "/apk/weather-1.0.apk", download);
        assertEquals(MainActivity.class.getName(), awaitStart(splash).getComponent().getClassName());
    }

    @Test
    public void tappingAPromotedAppSavedTodayInstallsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String apkUrl = server.baseUrl() + "/apk/weather-1.0.apk";
        // The file name is the MD5 hex of the APK URL, then "$#&", then today's date as
        // yyyy-MM-dd, then .apk. A file with today's date is found, so the tap passes its path to
        // MainActivity as tempUrl.
        File saved = new File(DownLoadManagerService.getApkDir(app), Md5Utils.md5HexChars(apkUrl.getBytes("UTF-8")) + "$#&"
                + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()) + ".apk");
        assertTrue(saved.createNewFile());
        SplashActivity splash = splashOnWifi();

        click(splash.findViewById(R.id.recommend_view));
        Intent next = awaitStart(splash);
        assertEquals(saved.getAbsolutePath(), next.getStringExtra("tempUrl"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // MainActivity started with tempUrl at once starts a view intent for the file with the
        // package-archive type.
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /**
     * Clicks, then drains the main looper so that work posted by the click runs before the caller
     * checks anything.
     */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void removeAdFromTheSplashAsksALoggedOutUserToLogIn() {
        Intent removeAd = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("removeAdClick", true);
        // The removeAdClick extra opens the MyFragment tab. With nobody signed in, it starts
        // LoginActivity for a result with MyFragment.REQUEST_LOGIN.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, removeAd).setup().get();
        assertTrue(visibleFragment(main) instanceof MyFragment);
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(MyFragment.REQUEST_LOGIN, login.requestCode);
    }

    @Test
    public void tappingTheClockFaceHidesTheTabBarAndTheWeekNotificationOpensTheCalendar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.tabLayout.getChildAt(MainActivity.TAB_CLOCK));
        // With the clock tab selected, this broadcast hides the tab bar once the looper has run.
        main.sendBroadcast(new Intent("com.taltedex.alarmcolck.tablayout.update"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.tabLayout.getVisibility());

        // onNewIntent is called directly with notify_week, and the next started activity must be
        // CalendarActivity.
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("notify_week", true));
        assertEquals(CalendarActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the first fragment that is not hidden, or null. The tab test expects that fragment
     * to belong to the tab just clicked.
     */
    static Fragment visibleFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /**
     * A depth-first walk that skips a view and its whole subtree unless the view is visible. It
     * collects non-empty TextView texts in child order.
     */
    static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of its laid-out size and writes it as PNG at quality
     * 100, creating parent folders first. NATIVE graphics mode lets the draw produce real pixels.
     * A view with zero width or height makes createBitmap throw.
     */
    static void writePng(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file.getAbsolutePath());
    }
}
