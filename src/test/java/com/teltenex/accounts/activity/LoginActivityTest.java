/*
 * Robolectric tests that drive LoginActivity by typing into its EditTexts and clicking its
 * buttons, and that call AccountManager directly. Before each test, setUp calls
 * BackendServer.forTests() and clears the stored account. Answers arrive after the click returns,
 * so tests wait with TestAccounts.await. That helper sleeps 25 ms and idles the main looper up to
 * 400 times, and it returns quietly on timeout, so each test asserts the same condition again
 * afterwards. The registration and password-reset tests read the sent code back with
 * server.lastCode(phone, purpose). Their phone numbers take a System.nanoTime() suffix so repeated
 * runs tend to use an account not yet created at the shared backend.
 */
package com.teltenex.accounts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.teltenex.accounts.entities.TestAccounts.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import callback.AccountCallback;

import com.taltedex.alarmcolck.R;
import com.teltenex.accounts.entities.AccountInfo;
import com.teltenex.accounts.entities.AccountManager;
import com.teltenex.accounts.entities.TestAccounts;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Logging in through the account pages against the stand-in sign-in, and the stored account's
 * rules (session, VIP expiry, relogin).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The application context that every AccountManager here is built from, so all of them read
     * and write the same stored account.
     */
    private Context context;

    @Before
    public void setUp() {
        BackendServer.forTests();
        context = RuntimeEnvironment.getApplication();
        // Clearing the stored account makes each test start logged out, which the isLoggedIn
        // asserts and the login pages rely on.
        new AccountManager(context).clearAccount();
    }

    @Test
    public void loginWithPhoneStoresANonVipAccountAndReturnsOk() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.login_view).findViewById(R.id.accounts_account_input)).setText("13800001111");
        ((EditText) activity.findViewById(R.id.login_view).findViewById(R.id.accounts_password_input)).setText("secret");
        activity.findViewById(R.id.login_view).findViewById(R.id.accounts_login_button).performClick();

        // await gives up after 400 rounds of 25 ms without failing, so the assertTrue on the next
        // line is what reports a login that never finished.
        await(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // shadowOf reads the result code the activity set before finishing; RESULT_OK is -1, so a
        // plain finish with no result fails here.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(AccountManager.isLoggedIn(context));
        AccountInfo account = new AccountManager(context).getAccountInfo();
        // Any expiry at or before now counts as not VIP, so both 0 and a past time pass.
        assertTrue("not VIP", account.getVipExpireTime() <= System.currentTimeMillis());
    }

    @Test
    public void registerWithAPhoneCodeThenLogsIn() throws Exception {
        // The returned server is kept to read back the code it issued for this phone.
        BackendServer server = BackendServer.forTests();
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.accounts_register_link).performClick();
        final android.view.View phonePage = activity.findViewById(R.id.register_down_sms_view);
        assertTrue(phonePage.isShown());
        // The suffix has up to four digits: 1370000 with 4821 gives 13700004821, but a suffix of 7
        // gives the shorter 13700007.
        String phone = "1370000" + (System.nanoTime() % 10000);
        ((EditText) phonePage.findViewById(R.id.accounts_phone_input)).setText(phone);
        phonePage.findViewById(R.id.accounts_send_code).performClick();
        final android.view.View codePage = activity.findViewById(R.id.register_down_sms_captcha_view);
        // The code page is shown only after the send-code answer, so the test waits for it before
        // reading the code.
        await(codePage::isShown);

        ((EditText) codePage.findViewById(R.id.accounts_code_input)).setText(server.lastCode(phone, "register"));
        ((EditText) codePage.findViewById(R.id.accounts_password_input)).setText("newpass");
        codePage.findViewById(R.id.accounts_register_button).performClick();
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(AccountManager.isLoggedIn(context));
    }

    @Test
    public void backFromTheRegisterPageReturnsToLogin() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.accounts_register_link).performClick();
        assertTrue(activity.findViewById(R.id.register_down_sms_view).isShown());

        // Calling onKeyDown directly checks the activity's own back handling, which here switches
        // page instead of finishing.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(activity.findViewById(R.id.login_view).isShown());
        assertFalse(activity.findViewById(R.id.register_down_sms_view).isShown());
    }

    @Test
    public void aForgottenPasswordIsResetWithAPhoneCodeAndTheMemberPageLogsOut() throws Exception {
        BackendServer server = BackendServer.forTests();
        String phone = "1350000" + (System.nanoTime() % 10000);
        // TestAccounts.logIn creates the account at the backend with password "pw". Clearing it
        // locally on the next line leaves the activity logged out while the server still knows the
        // phone.
        TestAccounts.logIn(context, phone);
        new AccountManager(context).clearAccount();

        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.login_view).findViewById(R.id.accounts_findpwd_link).performClick();
        android.view.View phonePage = activity.findViewById(R.id.findpwd_by_mobile_view);
        ((EditText) phonePage.findViewById(R.id.accounts_phone_input)).setText(phone);
        phonePage.findViewById(R.id.accounts_next_button).performClick();
        final android.view.View codePage = activity.findViewById(R.id.findpwd_by_mobile_captcha_view);
        await(codePage::isShown);
        ((EditText) codePage.findViewById(R.id.accounts_code_input)).setText(server.lastCode(phone, "findPwd"));
        // The code was read with purpose "findPwd", unlike the "register" code in the registration
        // test.
        codePage.findViewById(R.id.accounts_next_button).performClick();
        android.view.View savePage = activity.findViewById(R.id.findpwd_by_mobile_savePwd);
        ((EditText) savePage.findViewById(R.id.accounts_password_input)).setText("newpw");
        savePage.findViewById(R.id.accounts_save_button).performClick();
        // the reset logs in with the new password
        await(activity::isFinishing);
        assertTrue(AccountManager.isLoggedIn(context));

        // Built after the reset, so it sees the stored account; its logout button must clear it
        // and set RESULT_OK.
        MemberInfoActivity member = Robolectric.buildActivity(MemberInfoActivity.class).setup().get();
        member.findViewById(R.id.accounts_logout).performClick();
        assertFalse(AccountManager.isLoggedIn(context));
        assertEquals(Activity.RESULT_OK, shadowOf(member).getResultCode());
    }

    @Test
    public void emptyPasswordDoesNotLogIn() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_view).findViewById(R.id.accounts_account_input)).setText("13800001111");
        activity.findViewById(R.id.login_view).findViewById(R.id.accounts_login_button).performClick();
        // With no await, idling once runs the main-thread work the click posted; the test then
        // expects no finish and no stored account.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertFalse(AccountManager.isLoggedIn(context));
    }

    @Test
    public void aSessionTheServerRefusesAsksForANewLogin() throws Exception {
        AccountInfo stale = new AccountInfo();
        stale.setSessionKey("no-such-session");
        // The saved account carries only a session key, so refreshAccount has nothing else to send
        // and the backend must reject that key.
        new AccountManager(context).saveAccount(stale);
        // Carries whichever callback runs back to the test thread; null means no answer yet.
        final AtomicReference<String> outcome = new AtomicReference<>();

        new AccountManager(context).refreshAccount(new AccountCallback() {
            @Override
            public void onSuccess(AccountInfo accountInfo) {
                outcome.set("success");
            }

            @Override
            public void onReloginRequired() {
                outcome.set("relogin");
            }

            @Override
            public void onFailure() {
                outcome.set("failure");
            }
        });
        await(() -> outcome.get() != null);

        // A refused session must end in onReloginRequired, not onFailure or onSuccess.
        assertEquals("relogin", outcome.get());
    }
}
