/*
 * Tests the membership purchase screen, the in-app web pages and the "my" tab of the main screen
 * under Robolectric. setUp logs in a fresh test account before every test. Product loading,
 * payment, page data and login all finish later, so tests poll with await before reading views.
 * Toasts, popup windows, loaded URLs and started activities are read through Robolectric shadows.
 * The purchase tests expect the account to stay non-VIP whatever the payment SDK answers. The web
 * tests check which address is loaded and when the error layout replaces the page.
 */
package com.taltedex.alarmcolck.commonVip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.teltenex.accounts.entities.TestAccounts.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.BackupsActivity;
import com.taltedex.alarmcolck.NewWebViewActivity;
import com.taltedex.alarmcolck.PermissionActivity;
import com.taltedex.alarmcolck.SettingActivity;
import com.taltedex.alarmcolck.WidgetActivity;
import com.taltedex.alarmcolck.activity.ADActivityTwo;
import com.taltedex.alarmcolck.activity.FeedBackActivity;
import com.taltedex.alarmcolck.activity.LockThemeActivity;
import com.taltedex.alarmcolck.activity.RecordNumWebViewActivity;
import com.taltedex.alarmcolck.task.TaskActivity;
import com.teltenex.accounts.activity.MemberInfoActivity;
import com.taltedex.alarmcolck.task.SignInActivity;
import com.teltenex.accounts.activity.LoginActivity;
import org.robolectric.shadows.ShadowActivity;



import com.alipay.sdk.app.PayTask;
import com.taltedex.alarmcolck.R;
import com.teltenex.accounts.entities.AccountManager;
import com.teltenex.accounts.entities.TestAccounts;


import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The "my" page and buying VIP: logging in from the main screen shows the user there, not VIP;
 * the products are listed, the purchase answers unpaid and the account stays non-VIP; an in-app
 * web page loads its address through the server setting.
 */
@RunWith(RobolectricTestRunner.class)
public class VipJobsTest {

    private Application context;

    @Before
    public void setUp() throws Exception {
        butterknife.internal.ClickDebounce.enable();
        context = RuntimeEnvironment.getApplication();
        // nanoTime makes each run's login address unique, so tests do not share one account's
        // state.
        TestAccounts.logIn(context, "vip" + System.nanoTime() + "@example.com");
    }

    /**
     * Builds the screen through its whole lifecycle, then blocks until its adapter field is
     * assigned. The tests take that as the sign that the product list has arrived.
     */
    private BuyMemberActivity openWithProducts() throws Exception {
        final BuyMemberActivity buy = Robolectric.buildActivity(BuyMemberActivity.class).setup().get();
        await(() -> buy.adapter != null);
        return buy;
    }

    @Test
    public void theVipPageShowsANonVipUserAndItsProducts() throws Exception {
        BuyMemberActivity buy = openWithProducts();

        assertEquals("您当前还不是VIP会员", buy.vipInfo.getText().toString());
        assertEquals(context.getString(R.string.vip_20), buy.vipTipText.getText().toString());
        // Two products are listed and the first is preselected. The pay button shows the selected
        // product's price with two decimals.
        assertEquals(2, buy.items.size());
        assertEquals("VIP月卡", buy.adapter.getSelectedItem().subject);
        assertEquals("立即支付 ¥15.00", buy.vipButton.getText().toString());
    }

    @Test
    public void buyingAnswersUnpaidAndTheAccountStaysNonVip() throws Exception {
        BuyMemberActivity buy = openWithProducts();
        buy.vipButton.performClick();
        // Clicking the pay button opens a chooser popup. The application shadow records the most
        // recent popup window, which is that chooser.
        PopupWindow popup = shadowOf(context).getLatestPopupWindow();
        assertNotNull(popup);
        popup.getContentView().findViewById(R.id.btn_zhifubao).performClick();
        // Polls until the toast matches, then asserts the same text again below so a failure shows
        // the actual toast.
        await(() -> context.getString(R.string.th_6).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(context.getString(R.string.th_6), ShadowToast.getTextOfLatestToast());
        // Non-VIP is checked as a VIP expiry time that is not later than now.
        assertFalse(new AccountManager(context).getAccountInfo().getVipExpireTime() > System.currentTimeMillis());
        // 0 is Activity.RESULT_CANCELED, so the screen set no success result for its caller.
        assertEquals(0, shadowOf(buy).getResultCode());
    }

    @Test
    public void aPaidAnswerFromAlipayStillNeedsTheServerOrderCheck() throws Exception {
        BuyMemberActivity buy = openWithProducts();
        // Makes the payment SDK answer with the status this test treats as paid.
        PayTask.setResultStatusForTest("9000");
        buy.vipButton.performClick();
        shadowOf(context).getLatestPopupWindow().getContentView().findViewById(R.id.btn_zhifubao).performClick();
        Thread.sleep(3500);
        await(() -> context.getString(R.string.th_6).equals(ShadowToast.getTextOfLatestToast()));

        // the server's order stays unpaid: no VIP, no result 10 for the "my" page
        assertEquals(context.getString(R.string.th_6), ShadowToast.getTextOfLatestToast());
        assertFalse(new AccountManager(context).getAccountInfo().getVipExpireTime() > System.currentTimeMillis());
        assertEquals(0, shadowOf(buy).getResultCode());
    }

    @Test
    public void aWebPageLoadsItsAddressFromTheConfiguredServer() {
        Intent intent = new Intent(context, WebViewActivity.class);
        // The address given here has another host. The page is expected to keep only its path and
        // load it from the server named by the alarmcolck.server system property.
        intent.putExtra(WebViewActivity.EXTRA_URL, "http://www.vendor.example/ddn/ddnUserAgreement.html");
        intent.putExtra(WebViewActivity.EXTRA_TITLE, "用户协议");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        String loaded = shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(System.getProperty("alarmcolck.server") + "/ddn/ddnUserAgreement.html", loaded);
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.title)).getText().toString());

        // the recommend page and the record-number page load the address they are given
        String address = System.getProperty("alarmcolck.server") + "/page/privacy.html";
        // The recommend and record-number screens read the plain "url" extra and load it exactly
        // as given.
        for (Class<? extends Activity> web : Arrays.asList(ADActivityTwo.class, RecordNumWebViewActivity.class)) {
            Activity screen = Robolectric.buildActivity(web, new Intent(context, web).putExtra("url", address)).setup().get();
            assertEquals(address, shadowOf((android.webkit.WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }

    @Test
    public void aFailedPictureKeepsTheWebPageButALaterFailedPageShowsTheError() {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, "http://www.vendor.example/ddn/ddnUserAgreement.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        android.webkit.WebView web = page.findViewById(R.id.web_view);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        View error = page.findViewById(R.id.lay_content);
        String first = shadowOf(web).getLastLoadedUrl();

        // The failed request is an image and is marked as not for the main frame. That failure
        // must leave the page visible and the error layout hidden.
        client.onPageStarted(web, first, null);
        client.onReceivedError(web, request(first.replace(".html", ".png"), false), failure());
        client.onPageFinished(web, first);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, error.getVisibility());

        // a link on the loaded page leads to a page that cannot be reached
        String next = first.replace("ddnUserAgreement", "missing");
        // This time the failure is marked for the main frame. That makes the screen swap to the
        // lay_content error layout and hide the web view.
        client.onPageStarted(web, next, null);
        client.onReceivedError(web, request(next, true), failure());
        client.onPageFinished(web, next);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
    }

    /**
     * Builds a minimal request that reports only the URL and frame flag the test passes. It is a
     * GET with no headers, no redirect and no gesture.
     */
    private static android.webkit.WebResourceRequest request(final String url, final boolean mainFrame) {
        return new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    /**
     * Builds a host-lookup failure, the error type that an unreachable address produces.
     */
    private static android.webkit.WebResourceError failure() {
        return new android.webkit.WebResourceError() {
            public int getErrorCode() { return android.webkit.WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }

    @Test
    public void theMyPageShowsItsBannersAndTasksAndItsEntriesOpenTheirScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.tab_layout)).getChildAt(MainActivity.TAB_SETTING).performClick();
        // Idling the main looper runs the pending fragment transaction, so the "my" fragment is
        // attached before the search below. If several match, the last one found wins.
        shadowOf(Looper.getMainLooper()).idle();
        MyFragment my = null;
        for (androidx.fragment.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            my = tab instanceof MyFragment ? (MyFragment) tab : my;
        }
        final MyFragment shown = my;
        // Waits until the banner list has rows and the task view is visible, that is, until both
        // kinds of data have been loaded.
        await(() -> shown.integralRecycler.getChildCount() > 0 && shown.taskView.getVisibility() == View.VISIBLE);
        // Each call removes one recorded activity start. Draining the starts made while opening
        // means each later assert sees only the start caused by its own click.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened
        }
        // its picture arrives from the back end
        android.widget.ImageView picture = shown.integralRecycler.getChildAt(0).findViewById(R.id.icon);
        await(() -> picture.getDrawable() != null);
        assertNotNull(picture.getDrawable());
        // the back end's VIP banner (localType 1) opens the purchase screen
        shown.integralRecycler.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BuyMemberActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        View page = shown.getView();
        // Each row pairs an entry's view id with the screen it must open. All four legal and
        // information pages share WebViewActivity.
        Object[][] entries = {{R.id.account_info, MemberInfoActivity.class}, {R.id.setting_bt, SettingActivity.class},
                {R.id.screen_setting, LockThemeActivity.class}, {R.id.widget_bt, WidgetActivity.class},
                {R.id.feedback_bt, FeedBackActivity.class}, {R.id.user_protocol, WebViewActivity.class},
                {R.id.privacy_policy, WebViewActivity.class}, {R.id.third_party_info_layout, WebViewActivity.class},
                {R.id.personal_infor_layout, WebViewActivity.class}, {R.id.data_backups, BackupsActivity.class},
                {R.id.help_layout, NewWebViewActivity.class}, {R.id.go_setting, PermissionActivity.class},
                {R.id.record_number_text, RecordNumWebViewActivity.class}, {R.id.score_text, TaskActivity.class}};
        // After each click the looper is idled and exactly one start is taken. A click that starts
        // nothing yields null and fails the test at getComponent.
        for (Object[] entry : entries) {
            page.findViewById((Integer) entry[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void logInFromTheMyPageAndSeeTheNameThere() throws Exception {
        // With no account, the page shows the vip_12 placeholder instead of a name, and the
        // account entry opens login rather than the member screen.
        new AccountManager(context).clearAccount();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.tab_layout)).getChildAt(MainActivity.TAB_SETTING).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final TextView name = main.findViewById(R.id.nick_name);
        assertEquals(context.getString(R.string.vip_12), name.getText().toString());

        main.findViewById(R.id.account_info).performClick();
        // Logged out, the account entry starts the login screen for a result, which is recorded
        // here with its request.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        final LoginActivity page = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        // The suffix has up to four digits and is not zero-padded, so the phone number's length
        // can vary between runs.
        final String phone = "1360000" + (System.nanoTime() % 10000);
        ((EditText) page.findViewById(R.id.login_view).findViewById(R.id.accounts_account_input)).setText(phone);
        ((EditText) page.findViewById(R.id.login_view).findViewById(R.id.accounts_password_input)).setText("pw");
        page.findViewById(R.id.login_view).findViewById(R.id.accounts_login_button).performClick();
        await(page::isFinishing);
        // Robolectric does not pass a result back by itself. Handing RESULT_OK to the main screen
        // is what triggers the refresh that shows the new name.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        await(() -> phone.equals(name.getText().toString()));

        assertEquals(phone, name.getText().toString());
        // A newly logged-in account has no VIP decoration and a score of "0".
        assertEquals(View.INVISIBLE, main.findViewById(R.id.vip_decorate).getVisibility());
        assertEquals("0", ((TextView) main.findViewById(R.id.score_text)).getText().toString());

        main.findViewById(R.id.sign_in_bt).performClick();
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from the 0 that the sign-in entry is
        // expected to send.
        assertEquals(0, signIn.getIntExtra("boost", -1));
    }
}
