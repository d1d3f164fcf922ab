/*
 * Runs the life-service screens against a local back end started by BackendServer.forTests()
 * before each test, whose received(path) returns the parameter maps of the requests made to that
 * path. Replies come back on another thread and reach the UI through the main looper, so each test
 * waits with await(), which sleeps and idles the looper until its condition holds. Row views are
 * created by giving a RecyclerView an explicit measure and layout before fetching a holder, and
 * dialogs are reached through Robolectric's latest-dialog shadows. The texts and counts checked
 * are those the back end serves.
 */
package com.taltedex.alarmcolck.lifeServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import butterknife.internal.ClickDebounce;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LifeServicesTest {

    /**
     * Handle to the test back end, read to see which requests the screens sent.
     */
    BackendServer server;

    @Before
    public void rearmButterKnifeClicks() throws Exception {
        ClickDebounce.enable();
    }

    @Before
    public void startServer() {
        server = BackendServer.forTests();
    }

    /** Lets the request run on its thread and its result reach the main looper. */
    static void await(Callable<Boolean> done) throws Exception {
        // At most 200 polls of 25 ms, about 5 s; on timeout it returns quietly and the assertion
        // after it reports the failure.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void todayInHistoryListsTheChosenDaysEventsAndOpensOne() throws Exception {
        final TodayHistoryActivity activity = Robolectric.buildActivity(TodayHistoryActivity.class).setup().get();
        // The calendar field is set directly before the query, so the request carries 1 October,
        // which the last /life/todayHistory request shows as "10/1".
        activity.calendar.set(2024, Calendar.OCTOBER, 1);
        activity.findViewById(R.id.query_bt).performClick();
        // Waits on both the data list and the adapter count, so the rows exist before the list is
        // laid out.
        await(() -> activity.dataList.size() == 3 && activity.mRecyclerView.getAdapter().getItemCount() == 3);
        assertEquals("中华人民共和国成立", activity.dataList.get(0).getTitle());
        assertEquals("10/1", server.received("/life/todayHistory").get(server.received("/life/todayHistory").size() - 1).get("date"));

        RecyclerView list = activity.mRecyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Tapping row 0 starts the detail screen with that event's id in e_id.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TodayHistoryDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9101, next.getIntExtra("e_id", 0));

        // The detail activity is built from the captured intent, so it loads the same event id.
        final TodayHistoryDetailActivity detail = Robolectric.buildActivity(TodayHistoryDetailActivity.class, next).setup().get();
        await(() -> detail.desText.getText().length() > 0);
        assertEquals("中华人民共和国成立", detail.titleText.getText().toString());
        assertEquals(View.VISIBLE, detail.img.getVisibility()); // the event has one picture
        assertEquals(View.VISIBLE, detail.scrollView.getVisibility());
    }

    @Test
    public void lotteryCalculatorPaysTheTiersOfSevenRedBallsWithTwoHits() throws Exception {
        // EXTRA_PAGE and the "ssq" type select the lottery calculator fragment inside
        // LifeServiceActivity.
        Intent intent = new Intent().putExtra(LifeServiceActivity.EXTRA_PAGE, LifeServiceActivity.PAGE_LOTTERY)
                .putExtra("type", "ssq").putExtra("title", "双色球计算器");
        LifeServiceActivity activity = Robolectric.buildActivity(LifeServiceActivity.class, intent).setup().get();
        final com.taltedex.alarmcolck.lifeServices.fragment.LotteryCalculatorFragment fragment =
                (com.taltedex.alarmcolck.lifeServices.fragment.LotteryCalculatorFragment)
                        activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Waits until the fragment has a view and result_7 has text, which shows the served draw
        // data has arrived.
        await(() -> fragment.getView() != null && ((TextView) fragment.getView().findViewById(R.id.result_7)).getText().length() > 0);
        View root = fragment.getView();
        assertEquals("第2024115期", ((TextView) root.findViewById(R.id.lottery_no)).getText().toString());

        choose(root, R.id.bet_red_ball_num, 1);   // 7 red balls
        choose(root, R.id.hit_red_ball_num, 2);   // 2 of them hit
        choose(root, R.id.hit_blue_ball_num, 1);  // the blue ball hits
        root.findViewById(R.id.lottery_cal).performClick();

        // Seven red balls make C(7,6) = 7 tickets of six reds each, and 14 元 over 7 tickets is 2 元
        // a ticket.
        assertEquals("共7注，14元", ((TextView) root.findViewById(R.id.bet_num_and_money)).getText().toString());
        // 5 tickets hold 2+1 and 2 hold 1+1: seven 六等奖 of 5 元
        assertEquals("35元", ((TextView) root.findViewById(R.id.prize_money)).getText().toString());
        assertTrue(((TextView) root.findViewById(R.id.prize_money_text)).getText().toString().contains("中奖"));
    }

    @Test
    public void exchangeConvertsTheTypedAmountAtTheServedRate() throws Exception {
        final TaxExchangeActivity activity = Robolectric.buildActivity(TaxExchangeActivity.class).setup().get();
        await(() -> activity.data.buyRate > 0 && !activity.currencies.isEmpty());
        // The served rate is shown per 1 USD in CNY; typing 100 gives 100 × 7.0709 = 707.09 in the
        // target field without a button press.
        assertEquals("1USD = 7.0709CNY", activity.binding.rateText.getText().toString());
        activity.binding.fromAmountEdit.setText("100");
        assertEquals("707.09", activity.binding.toAmountText.getText().toString());

        activity.binding.swapBt.performClick(); // now CNY -> USD, the rate is asked again
        await(() -> "USD".equals(activity.data.getToCurrency()) && activity.data.buyRate > 0);
        // After the swap the target is USD, with symbol "$", and the converted amount is shown to
        // two decimals.
        assertEquals("14.14", activity.binding.toAmountText.getText().toString());
        assertEquals("$", activity.binding.toSymbolText.getText().toString());
    }

    @Test
    public void theMyPageGridListsTheServedAppsAndATapOpensItsScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.tab_layout)).getChildAt(MainActivity.TAB_SETTING).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The grid sits on the settings tab, which the click above selects.
        final RecyclerView grid = main.findViewById(R.id.life_services_recycler);
        await(() -> grid.getAdapter().getItemCount() == 8);      // 7 of the 9 served apps and "更多"
        assertEquals(View.VISIBLE, main.findViewById(R.id.life_services_layout).getVisibility());

        tap(grid, 1);                                             // 汇率换算
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TaxExchangeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("汇率换算", next.getStringExtra("title"));
        // The tap also reports the app to the back end; the last event names lifeAppId "2" for the
        // 汇率换算 entry.
        await(() -> !server.received("/auth/api/sendLifeAppEvent").isEmpty());
        List<java.util.Map<String, String>> events = server.received("/auth/api/sendLifeAppEvent");
        assertEquals("2", events.get(events.size() - 1).get("lifeAppId"));

        tap(grid, 7);                                             // 更多: every app under its type
        Dialog all = ShadowDialog.getLatestDialog();
        // The dialog's content root holds the list as its first child.
        RecyclerView list = (RecyclerView) ((ViewGroup) all.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3 + 9, list.getAdapter().getItemCount());   // a title row per type
        tap(list, 2);                                             // 生活查询: 历史上的今天, 星座运势
        next = shadowOf(main).getNextStartedActivity();
        // The tapped row opens LifeServiceActivity on the horoscope page, and the dialog is
        // dismissed.
        assertEquals(LifeServiceActivity.PAGE_HOROSCOPE, next.getStringExtra(LifeServiceActivity.EXTRA_PAGE));
        assertTrue(!all.isShowing());
    }

    @Test
    public void horoscopeQuotesAndDrawHistoryShowTheServedRows() throws Exception {
        final LifeServiceActivity horoscope = open(LifeServiceActivity.PAGE_HOROSCOPE, null);
        await(() -> horoscope.viewPager.getAdapter() != null);
        // Four pages, the first titled 白羊座; after idling, the first page's all_text shows the
        // served index.
        assertEquals(4, horoscope.viewPager.getAdapter().getCount());
        assertEquals("白羊座", horoscope.viewPager.getAdapter().getPageTitle(0).toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("综合指数：80", ((TextView) horoscope.findViewById(R.id.all_text)).getText().toString());

        // The gold, futures and lottery-history pages each list 3 served rows; one cell of row 0
        // or row 1 is compared.
        assertEquals("Au99.99", firstRow(open(LifeServiceActivity.PAGE_GOLD, null), 3, R.id.id_name));
        assertEquals("-1.62%", secondRow(open(LifeServiceActivity.PAGE_FUTURES, null), 3, R.id.id_tv_change));
        assertEquals("[2024115期]", firstRow(open(LifeServiceActivity.PAGE_LOTTERY_HISTORY, "ssq"), 3, R.id.lottery_name));
    }

    private static LifeServiceActivity open(String page, String type) {
        // type may be null; only the lottery history page is given one here.
        Intent intent = new Intent().putExtra(LifeServiceActivity.EXTRA_PAGE, page).putExtra("type", type);
        return Robolectric.buildActivity(LifeServiceActivity.class, intent).setup().get();
    }

    private static String firstRow(LifeServiceActivity activity, int rows, int id) throws Exception {
        return row(activity, rows, 0, id);
    }

    private static String secondRow(LifeServiceActivity activity, int rows, int id) throws Exception {
        return row(activity, rows, 1, id);
    }

    private static String row(final LifeServiceActivity activity, int rows, int position, int id) throws Exception {
        // Waits for the adapter, checks the row count, lays the list out, then returns the text of
        // view id in the row at position.
        await(() -> activity.recyclerView.getAdapter() != null);
        assertEquals(rows, activity.recyclerView.getAdapter().getItemCount());
        layout(activity.recyclerView);
        View row = activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void layout(RecyclerView list) {
        // AT_MOST 4000 lets the list measure to the height of its rows, capped at 4000, and the
        // layout then uses that measured height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    private static void tap(RecyclerView list, int position) {
        layout(list);
        // Clicks the row's item view, then idles so the click's posted work has run.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void choose(View root, int id, int item) {
        // Opens the selector by clicking the view, picks index item in the latest AlertDialog,
        // then idles so the choice is applied.
        root.findViewById(id).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
