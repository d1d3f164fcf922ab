package com.taltedex.alarmcolck.lifeServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.taltedex.alarmcolck.R;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LifeServicesTest {

    BackendServer server;

    @Before
    public void startServer() {
        server = BackendServer.forTests();
    }

    /** Lets the request run on its thread and its result reach the main looper. */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void todayInHistoryListsTheChosenDaysEventsAndOpensOne() throws Exception {
        final TodayHistoryActivity activity = Robolectric.buildActivity(TodayHistoryActivity.class).setup().get();
        activity.calendar.set(2024, Calendar.OCTOBER, 1);
        activity.findViewById(R.id.query_bt).performClick();
        await(() -> activity.dataList.size() == 3 && activity.mRecyclerView.getAdapter().getItemCount() == 3);
        assertEquals("中华人民共和国成立", activity.dataList.get(0).getSlot3());
        assertEquals("10/1", server.received("/life/todayHistory").get(server.received("/life/todayHistory").size() - 1).get("date"));

        RecyclerView list = activity.mRecyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TodayHistoryDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9101, next.getIntExtra("e_id", 0));

        final TodayHistoryDetailActivity detail = Robolectric.buildActivity(TodayHistoryDetailActivity.class, next).setup().get();
        await(() -> detail.desText.getText().length() > 0);
        assertEquals("中华人民共和国成立", detail.titleText.getText().toString());
        assertEquals(View.VISIBLE, detail.img.getVisibility()); // the event has one picture
        assertEquals(View.VISIBLE, detail.scrollView.getVisibility());
    }

    @Test
    public void lotteryCalculatorPaysTheTiersOfSevenRedBallsWithTwoHits() throws Exception {
        Intent intent = new Intent().putExtra(LifeServiceActivity.EXTRA_PAGE, LifeServiceActivity.PAGE_LOTTERY)
                .putExtra("type", "ssq").putExtra("title", "双色球计算器");
        LifeServiceActivity activity = Robolectric.buildActivity(LifeServiceActivity.class, intent).setup().get();
        final com.taltedex.alarmcolck.lifeServices.fragment.LotteryCalculatorFragment fragment =
                (com.taltedex.alarmcolck.lifeServices.fragment.LotteryCalculatorFragment)
                        activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        await(() -> fragment.getView() != null && ((TextView) fragment.getView().findViewById(R.id.result_7)).getText().length() > 0);
        View root = fragment.getView();
        assertEquals("第2024115期", ((TextView) root.findViewById(R.id.lottery_no)).getText().toString());

        choose(root, R.id.bet_red_ball_num, 1);   // 7 red balls
        choose(root, R.id.hit_red_ball_num, 2);   // 2 of them hit
        choose(root, R.id.hit_blue_ball_num, 1);  // the blue ball hits
        root.findViewById(R.id.lottery_cal).performClick();

        assertEquals("共7注，14元", ((TextView) root.findViewById(R.id.bet_num_and_money)).getText().toString());
        // 5 tickets hold 2+1 and 2 hold 1+1: seven 六等奖 of 5 元
        assertEquals("35元", ((TextView) root.findViewById(R.id.prize_money)).getText().toString());
        assertTrue(((TextView) root.findViewById(R.id.prize_money_text)).getText().toString().contains("中奖"));
    }

    @Test
    public void exchangeConvertsTheTypedAmountAtTheServedRate() throws Exception {
        final TaxExchangeActivity activity = Robolectric.buildActivity(TaxExchangeActivity.class).setup().get();
        await(() -> activity.data.buyRate > 0 && !activity.currencies.isEmpty());
        assertEquals("1USD = 7.0709CNY", activity.binding.rateText.getText().toString());
        activity.binding.fromAmountEdit.setText("100");
        assertEquals("707.09", activity.binding.toAmountText.getText().toString());

        activity.binding.swapBt.performClick(); // now CNY -> USD, the rate is asked again
        await(() -> "USD".equals(activity.data.getToCurrency()) && activity.data.buyRate > 0);
        assertEquals("14.14", activity.binding.toAmountText.getText().toString());
        assertEquals("$", activity.binding.toSymbolText.getText().toString());
    }

    private static void choose(View root, int id, int item) {
        root.findViewById(id).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
