/*
 * Calls ShopApi's sign-in, detail, task, commodity and exchange requests against BackendServer. It
 * checks both the callback outcome and what the server recorded. Callback calls are turned into
 * values through AtomicReference holders that await polls until they are set. fetchCommodities
 * instead reports through a main-looper handler whose messages are copied into a list. Each test
 * starts with BackendServer.forTests(). The withdrawal test goes through signed out, stale session
 * and logged in, in that order, on the same handler and item list.
 */
package app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.teltenex.accounts.entities.TestAccounts.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import callback.RequestCallback;
import callback.AdListCallback;
import callback.ShopDetailCallback;

import com.teltenex.accounts.entities.AccountInfo;
import com.teltenex.accounts.entities.AccountManager;
import com.teltenex.accounts.entities.TestAccounts;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The points shop: sign-in, tasks, the withdrawal list and the exchange, against the stand-in back end.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopApiTest {

    private BackendServer server;
    private Context context;
    private ShopApi shopApi;

    @Before
    public void setUp() {
        server = BackendServer.forTests();
        context = RuntimeEnvironment.getApplication();
        shopApi = new ShopApi(context);
    }

    private void login() throws Exception {
        // The name is made unique with nanoTime, so each login uses a name not used before.
        TestAccounts.logIn(context, "shop" + System.nanoTime());
    }

    /** Records onSuccess as true, onFailure as false. */
    private static class Outcome implements RequestCallback {
        final AtomicReference<Boolean> result;

        Outcome(AtomicReference<Boolean> result) {
            this.result = result;
        }

        @Override
        public void onSuccess() {
            result.set(true);
        }

        @Override
        public void onFailure() {
            result.set(false);
        }
    }

    /**
     * Calls requestBoost with 0 and waits until either callback has set a value. A null holder
     * means still waiting, so the returned Boolean is never null.
     */
    private Boolean signIn() throws Exception {
        AtomicReference<Boolean> result = new AtomicReference<>();
        shopApi.requestBoost(new Outcome(result), 0);
        await(() -> result.get() != null);
        return result.get();
    }

    /**
     * On failure the holder gets a string instead of a ShopDetail. The instanceof assertion then
     * fails with that value in its message.
     */
    private ShopDetail detail() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        shopApi.fetchDetail(new ShopDetailCallback() {
            @Override
            public void onSuccess(ShopDetail detail) {
                result.set(detail);
            }

            @Override
            public void onFailure() {
                result.set("failure");
            }
        });
        await(() -> result.get() != null);
        assertTrue("detail: " + result.get(), result.get() instanceof ShopDetail);
        return (ShopDetail) result.get();
    }

    @Test
    public void signInCountsOnceADayAndShowsInTheDetail() throws Exception {
        login();
        assertTrue(signIn());
        // A second sign-in the same day is answered "already signed" (304), which counts as done.
        assertTrue(signIn());

        ShopDetail detail = detail();
        // After the two sign-ins, the detail shows 10 points and one day both continuous and
        // total, so the second call added nothing.
        assertEquals(10, detail.getScore());
        assertEquals(1, detail.getContinuousDays());
        assertEquals(1, detail.getTotalDays());
        // Today is formatted as yyyy-MM-dd to match SignInDay.date. The loop ORs over all days, so
        // one matching entry with status 1 is enough.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        boolean todaySigned = false;
        for (ShopDetail.SignInDay day : detail.signInDays) {
            todaySigned |= today.equals(day.date) && day.getStatus() == 1;
        }
        assertTrue(todaySigned);
    }

    @Test
    public void signedOutRequestsFail() throws Exception {
        // With the account cleared, both the sign-in and the ad-list request end in onFailure.
        new AccountManager(context).clearAccount();
        assertFalse(signIn());

        final AtomicReference<Boolean> result = new AtomicReference<>();
        shopApi.fetchAdList(new AdListCallback() {
            @Override
            public void onSuccess(List<AdItem> items) {
                result.set(true);
            }

            @Override
            public void onFailure() {
                result.set(false);
            }
        });
        await(() -> result.get() != null);
        assertFalse(result.get());
    }

    @Test
    public void tasksAreListedAndADoneTaskAddsItsPoints() throws Exception {
        login();
        final AtomicReference<List<AdItem>> tasks = new AtomicReference<>();
        shopApi.fetchAdList(new AdListCallback() {
            @Override
            public void onSuccess(List<AdItem> items) {
                tasks.set(items);
            }

            @Override
            public void onFailure() {
                // A failure is stored as an empty list, so the isEmpty assertion below catches it.
                tasks.set(new ArrayList<AdItem>());
            }
        });
        await(() -> tasks.get() != null);
        assertFalse(tasks.get().isEmpty());
        AdItem task = tasks.get().get(0);
        assertNotNull(task.getTaskId());
        assertNotNull(task.getType());
        assertTrue(task.getScore() > 0);

        AtomicReference<Boolean> done = new AtomicReference<>();
        shopApi.completeTask(task.getTaskId(), new Outcome(done));
        await(() -> done.get() != null);
        assertTrue(done.get());
        // The account was just created, so after one completed task its balance equals that task's
        // score.
        assertEquals(task.getScore(), detail().getScore());

        AtomicReference<Boolean> unknown = new AtomicReference<>();
        // A task id the server does not know ends in onFailure.
        shopApi.completeTask("no-such-task", new Outcome(unknown));
        await(() -> unknown.get() != null);
        assertFalse(unknown.get());
    }

    @Test
    public void withdrawalItemsAreSortedAndAnExchangeNeedsEnoughPoints() throws Exception {
        final List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The handler stores copies, since the looper recycles each Message after
                // handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        List<Commodity> items = new ArrayList<>();

        // Signed out: nothing is asked and nothing is told.
        new AccountManager(context).clearAccount();
        ShopApi.fetchCommodities(context, handler, items);
        // Idling runs anything already posted, so an empty list here shows no message was sent at
        // all.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(messages.isEmpty());

        // A session the server does not know: message 3 asks for a new login.
        AccountInfo stale = new com.google.gson.Gson().fromJson("{\"sessionKey\":\"stale\"}", AccountInfo.class);
        new AccountManager(context).saveAccount(stale);
        ShopApi.fetchCommodities(context, handler, items);
        await(() -> !messages.isEmpty());
        assertEquals(3, messages.get(0).what);

        login();
        messages.clear();
        ShopApi.fetchCommodities(context, handler, items);
        await(() -> !messages.isEmpty());
        // Message 2 reports success. items is filled in place with three commodities, and the loop
        // checks that orderNum never decreases.
        assertEquals(2, messages.get(0).what);
        assertEquals(3, items.size());
        for (int i = 1; i < items.size(); i++) {
            assertTrue(items.get(i - 1).orderNum <= items.get(i).orderNum);
        }

        // No payout account: refused before any request.
        Commodity first = items.get(0);
        AtomicReference<Boolean> noAccount = new AtomicReference<>();
        // The empty third argument is the payout account. The refusal comes back during the call,
        // so the holder is read without await.
        shopApi.exchangeScore((int) first.price, 3, "", "", first.commodityId, new Outcome(noAccount));
        assertFalse(noAccount.get());

        // A new account has no points, so the exchange is refused.
        AtomicReference<Boolean> poor = new AtomicReference<>();
        // With a payout id the request does go out, and it fails for lack of points. The server's
        // last recorded exchange names the first commodity.
        shopApi.exchangeScore((int) first.price, 3, "openid", "", first.commodityId, new Outcome(poor));
        await(() -> poor.get() != null);
        assertFalse(poor.get());
        assertEquals(first.commodityId, server.received("/auth/shop/exchange").get(server.received("/auth/shop/exchange").size() - 1).get("commodityId"));
    }
}
