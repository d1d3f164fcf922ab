/*
 * Exercises PayHelper's pay popup, order placement and order verification, and the owner check on
 * a bought theme colour. setUp makes a new test server and activity, signs in a new account, and
 * installs a main-looper handler that records a copy of each message PayHelper sends. The message
 * and payWithAlipay helpers read those records. Background work is waited on with
 * TestAccounts.await. The verification test needs verifyOrderDelayed to be called on the same
 * order once before and once after server.markPaid.
 */
package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.teltenex.accounts.entities.TestAccounts.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.PopupWindow;


import backend.BackendServer;


import com.taltedex.alarmcolck.R;
import com.google.gson.Gson;
import com.teltenex.accounts.entities.AccountInfo;
import com.teltenex.accounts.entities.AccountManager;
import com.teltenex.accounts.entities.TestAccounts;

import java.io.File;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import settings.AppPrefs;

/**
 * Buying VIP: the order goes to the server, Alipay answers unpaid, and only an order the server
 * reports paid unlocks VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {

    private BackendServer server;
    private Activity activity;
    /**
     * Message.obtain(msg) stores a copy, because the looper recycles the original once
     * handleMessage returns.
     */
    private final List<Message> messages = new ArrayList<>();
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.forTests();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
        TestAccounts.logIn(activity, "pay" + System.nanoTime());
    }

    /**
     * Returns the first recorded message with the given what, or null if none has arrived yet. The
     * tests poll it through await.
     */
    private Message message(int what) {
        for (Message m : messages) {
            if (m.what == what) {
                return m;
            }
        }
        return null;
    }

    /**
     * Opens the popup for product vip_month with amount 1800, taps the Alipay button, and checks
     * that the tap closed the popup. It then waits for message 242, which carries the result map.
     * The order id is read only afterwards, through PayHelper.getLastOrderId.
     */
    private String payWithAlipay() throws Exception {
        PayHelper.showPayPopup(activity, handler, 1, "会员", 1800, "vip_month");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_zhifubao).performClick();
        assertFalse(popup.isShowing());
        await(() -> message(242) != null);
        return PayHelper.getLastOrderId();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void alipayPlacesTheOrderAndAnswersUnpaid() throws Exception {
        String orderId = payWithAlipay();

        Map<String, String> result = (Map<String, String>) message(242).obj;
        // "6001" is the resultStatus this test expects for the unpaid answer.
        assertEquals("6001", result.get("resultStatus"));
        assertFalse(orderId.isEmpty());
        // The last call the server recorded on the order path is checked field by field. After the
        // Alipay tap it carries payType "10" and the signed-in account's session key as
        // access_token.
        List<Map<String, String>> orders = server.received("/auth/pay/orderProduct");
        Map<String, String> order = orders.get(orders.size() - 1);
        assertEquals("10", order.get("payType"));
        assertEquals("vip_month", order.get("commodityId"));
        assertEquals("1", order.get("commodityType"));
        assertEquals("1800", order.get("amount"));
        assertEquals(new AccountManager(activity).getAccountInfo().getSessionKey(), order.get("access_token"));
    }

    @Test
    public void onlyAnOrderTheServerReportsPaidUnlocksVip() throws Exception {
        String orderId = payWithAlipay();

        // Unpaid: the caller's message is shown, VIP stays locked.
        PayHelper.verifyOrderDelayed(activity, handler, "", orderId, "尚未完成支付");
        await(() -> "尚未完成支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("尚未完成支付", ShadowToast.getTextOfLatestToast());
        assertEquals(null, message(10));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // Paid on the server: the account is reloaded, the caller told (10) and the screen's result set.
        server.markPaid(orderId);
        PayHelper.verifyOrderDelayed(activity, handler, "", orderId, "尚未完成支付");
        await(() -> message(10) != null);
        assertNotNull(message(10));
        // After the paid verification, the activity's result code is 10, the same number as the
        // message's what.
        assertEquals(10, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.th_5), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatPayNeedsWechatInstalled() {
        PayHelper.showPayPopup(activity, handler, 1, "会员", 1800, "vip_month");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_weixin).performClick();
        assertEquals(activity.getString(R.string.th_15), ShadowToast.getTextOfLatestToast());
        // Passes if no order was sent, or if the last one is not of pay type "0". Either way, the
        // WeChat tap placed no order of that type.
        assertTrue(server.received("/auth/pay/orderProduct").isEmpty()
                || !"0".equals(server.received("/auth/pay/orderProduct").get(server.received("/auth/pay/orderProduct").size() - 1).get("payType")));
    }

    @Test
    public void aBoughtThemeColourIsOnlyAppliedToItsOwner() throws Exception {
        // Slot 5 gets a colour file and a unique-id file naming T5, and the preference selects
        // slot 5. The first comma-separated value of the colour file is what getThemePos returns
        // to the owner.
        File dir = new File(ThemeStore.getThemeDir(activity, 5));
        assertTrue(dir.isDirectory() || dir.mkdirs());
        ThemeStore.writeFile("-16711936,0", dir + "/theme_color.txt");
        ThemeStore.writeFile("T5", dir + "/theme_unique_id.txt");
        activity.getSharedPreferences("preferences", 0).edit().putInt(AppPrefs.THEME_POS_KEY, 5).commit();
        AccountManager accounts = new AccountManager(activity);

        // Signed in (setUp) without the theme, then signed out: no colour.
        assertEquals(0, new AppPrefs(activity).getThemePos(activity));
        accounts.clearAccount();
        assertEquals(0, new AppPrefs(activity).getThemePos(activity));

        // This account lists T5 in themeIds, so it owns the theme, and getThemePos returns the
        // stored colour value instead of 0.
        accounts.saveAccount(new Gson().fromJson("{\"sessionKey\":\"k\",\"themeIds\":[\"T5\"]}", AccountInfo.class));
        assertEquals(-16711936, new AppPrefs(activity).getThemePos(activity));
    }
}
